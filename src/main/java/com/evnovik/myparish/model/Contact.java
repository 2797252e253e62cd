package com.evnovik.myparish.model;

import java.util.List;
import java.util.Objects;

/**
 * A church or school staff contact, in a contact group. JSON keys: church_id, type ("church" or
 * "school"), group_id, group {id, name}, order, title, name, email_address, phone_number.
 */
public class Contact {

    private Integer churchId;
    private String type;
    private Integer groupId;
    private Group group;
    private Integer order;
    private String title;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    public Integer getChurchId() {
        return churchId;
    }

    public String getType() {
        return type;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public Group getGroup() {
        return group;
    }

    public Integer getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Groups are equal when their ids are equal; the name is only the header text.
     */
    public static class Group {

        private Integer id;
        private String name;

        public Group(String name, Integer id) {
            this.name = name;
            this.id = id;
        }

        public Group(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Group && Objects.equals(id, ((Group) o).id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }
    }

    /**
     * Response wrapper: {"contacts": [...]}.
     */
    public static class Contacts {

        private List<Contact> contacts;

        public List<Contact> getContacts() {
            return contacts;
        }
    }
}
