/*
 * A new discussion's title, body and group ids; the group list starts empty.
 */
package com.evnovik.myparish.model;

import java.util.ArrayList;
import java.util.List;

public class NewDiscussion {
    public String title;
    public String body;

    public List<GroupId> groups = new ArrayList<GroupId>();

    public static class GroupId {
        public int id;
    }
}
