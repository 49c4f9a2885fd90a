/*
 * Section header for an Item list: the title is fixed at construction and isSection always returns
 * true.
 */
package com.drateno.models.sectionitem;

public class SectionItem implements Item {
    private String title;

    public String getTitle() {
        return title;
    }

    public SectionItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
