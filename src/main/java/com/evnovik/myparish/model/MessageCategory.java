/*
 * A message category read from JSON, with a wrapper for the "message_categories" list, ordered by
 * name.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageCategory implements Comparable<MessageCategory> {
    public static class MessageCategories {
        public List<MessageCategory> getMessageCategories() {
            return messageCategories;
        }

        @SerializedName("message_categories")
        private List<MessageCategory> messageCategories;
    }

    @SerializedName("id")
    public int id;

    @SerializedName("church_id")
    public int churchId;

    @SerializedName("name")
    public String name;


    @Override
    public int compareTo(MessageCategory messageCategory) {
        // Names compare ignoring case, so "advent" and "Advent" tie. If either name is null, the
        // two count as equal.
        if (this.name != null && messageCategory.name != null) {
            return this.name.compareToIgnoreCase(messageCategory.name);
        } else {
            return 0;
        }
    }
}
