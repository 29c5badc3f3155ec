/*
 * A plain holder for one server notice, whose five String values are filled one by one through
 * setters. Only the message text and the date can be read back from it; id, title and type have
 * setters but no getters.
 */
package com.prilenex.callcenter.customer.model;

/**
 * A notice from the server (Message/GetDailyNews), shown in the user's notice list.
 */
public class Message {
    private String id;
    private String title;
    private String message;
    private String date;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }
}
