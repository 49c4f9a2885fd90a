/*
 * Read-only node of a request-type tree, holding a name, a numeric id and child nodes.
 */
package com.drateno.service.models.flightExtraSpecial;

import java.util.List;

public class ExtraSpecialRequestTypeModel {
    private String name;
    private int id;
    /**
     * The element type is this same class, so entries nest to any depth; the list stays null
     * unless filled.
     */
    private List<ExtraSpecialRequestTypeModel> subTypes;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public List<ExtraSpecialRequestTypeModel> getSubTypes() {
        return subTypes;
    }
}
