/*
 * Error payload with a code, a user message, a description and details.
 */
package com.drateno.service.models.general;

public class RestError {
    private String code;
    private String userMessage;
    private String description;
    /**
     * details has a setter but no getter, userMessage has a getter but no setter, and code and
     * description have both.
     */
    private String details;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
