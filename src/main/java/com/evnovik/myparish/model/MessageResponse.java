package com.evnovik.myparish.model;

import D1.c_2;

/**
 * Fields are package-private and set only through setters. The TYPE_* constants are the named
 * values for responseType, but nothing here checks that it holds one. Unset ids stay null.
 */
public class MessageResponse
{
    public final static String TYPE_MESSAGE = "message";
    public final static String TYPE_CHURCH = "church";
    public final static String TYPE_BUSINESS = "business";
    public final static String TYPE_RSVP = "rsvp";
    public final static String TYPE_PRAYER = "prayer";

    @c_2("church")
    Integer churchId;

    @c_2("user_email")
    String userEmail;

    @c_2("user_name")
    String userName;

    @c_2("message")
    Integer messageId;

    @c_2("text")
    String text;

    @c_2("response_type")
    String responseType;

    @c_2("event")
    Integer eventId;

    public void setChurchId(Integer churchId) {
        this.churchId = churchId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
