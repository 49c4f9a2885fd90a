/*
 * Lets a mixed list tell section header entries apart from ordinary items.
 */
package com.drateno.models.sectionitem;

public interface Item {
    boolean isSection();
}
