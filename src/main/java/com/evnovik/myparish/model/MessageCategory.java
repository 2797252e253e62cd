package com.evnovik.myparish.model;

import D1.c_2;

import java.util.List;

public class MessageCategory implements Comparable<MessageCategory> {
    public static class MessageCategories {
        public List<MessageCategory> getMessageCategories() {
            return messageCategories;
        }

        @c_2("message_categories")
        private List<MessageCategory> messageCategories;
    }

    @c_2("id")
    public int id;

    @c_2("church_id")
    public int churchId;

    @c_2("name")
    public String name;


    /**
     * Names are ordered ignoring case, so "abc" sorts before "ABD". If either name is null the two
     * compare as equal.
     */
    @Override
    public int compareTo(MessageCategory messageCategory) {
        if (this.name != null && messageCategory.name != null) {
            return this.name.compareToIgnoreCase(messageCategory.name);
        } else {
            return 0;
        }
    }
}
