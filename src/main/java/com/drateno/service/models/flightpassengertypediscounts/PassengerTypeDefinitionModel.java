/*
 * Read-only set of flags, one per special passenger category, marking which categories the
 * response defines; each defaults to false when absent.
 */
package com.drateno.service.models.flightpassengertypediscounts;

public class PassengerTypeDefinitionModel {
    /**
     * Each flag has its own is-getter, and there is no combined view, so a caller checking
     * categories must read them one by one.
     */
    private boolean student;
    private boolean senior;
    private boolean young;
    private boolean military;
    private boolean disable;
    private boolean teacher;
    private boolean laborer;
    private boolean itxperson;

    public boolean isStudent() {
        return student;
    }

    public boolean isSenior() {
        return senior;
    }

    public boolean isYoung() {
        return young;
    }

    public boolean isMilitary() {
        return military;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public boolean isLaborer() {
        return laborer;
    }

    public boolean isItxperson() {
        return itxperson;
    }
}
