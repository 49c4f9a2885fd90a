/*
 * Section header for flight lists, with a title and two int colors fixed at construction; it
 * always reports itself as a section and never as a brand.
 */
package com.drateno.models.sectionitem;

public class SectionItemFlight implements ItemFlight {
    private String title;
    private int titleColor;
    private int backgroundColor;

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public SectionItemFlight(String title, int titleColor, int backgroundColor) {
        this.title = title;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isBrand() {
        return false;
    }
}
