/*
 * Classifies flight list entries as section headers, brand entries, or neither.
 */
package com.drateno.models.sectionitem;

public interface ItemFlight {
    boolean isSection();

    boolean isBrand();
}
