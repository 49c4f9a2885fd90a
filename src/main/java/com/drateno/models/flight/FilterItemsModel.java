/*
 * One named filter choice with a checked flag that can be set or flipped.
 */
package com.drateno.models.flight;

public class FilterItemsModel {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The name has no setter, so it stays as given here.
     */
    public FilterItemsModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    /**
     * Flips the flag: true becomes false and false becomes true.
     */
    public void toggleChecked() {
        checked = !checked;
    }
}
