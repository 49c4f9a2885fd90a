/*
 * Read-only note on a task, holding its text, the author's name and surname, and a creation date
 * kept as a string.
 */
package com.drateno.service.models.orderstask;

public class OrderTaskNoteModel {
    private String note;
    private String name;
    private String surname;
    private String creationDate;

    public String getNote() {
        return note;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCreationDate() {
        return creationDate;
    }
}
