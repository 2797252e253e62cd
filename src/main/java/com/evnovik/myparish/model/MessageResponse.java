/*
 * A user's response that Gson maps to the snake_case keys below, filled only through setters. It
 * records who responded, to which church, message or event, the text, and a response type.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

public class MessageResponse
{
    /**
     * These are response type values; setResponseType does not check its argument against them.
     */
    public final static String TYPE_MESSAGE = "message";
    public final static String TYPE_CHURCH = "church";
    public final static String TYPE_BUSINESS = "business";
    public final static String TYPE_RSVP = "rsvp";
    public final static String TYPE_PRAYER = "prayer";

    @SerializedName("church")
    Integer churchId;

    @SerializedName("user_email")
    String userEmail;

    @SerializedName("user_name")
    String userName;

    @SerializedName("message")
    Integer messageId;

    @SerializedName("text")
    String text;

    @SerializedName("response_type")
    String responseType;

    /**
     * The event id goes under the key "event", the message id under "message" and the church id
     * under "church", not under their field names.
     */
    @SerializedName("event")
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
