/*
 * Item of a group's activity, typed as a new comment or a new discussion. isValid checks that the
 * group and the objects that type needs are present.
 */
package com.evnovik.myparish.model;

public class GroupActivity {

    public static final String TYPE_NEW_COMMENT = "new_comment";
    public static final String TYPE_NEW_DISCUSSION = "new_discussion";

    public Comment comment;

    public Discussion discussion;

    public Group group;

    public String type;

    public boolean isValid() {
        if (type == null) {
            return false;
        }
        if (group == null) {
            return false;
        }
        // new_comment needs both a discussion and a comment, new_discussion needs a discussion,
        // and any other type is invalid.
        switch (type) {
        case TYPE_NEW_COMMENT:
            if (discussion == null) {
                return false;
            }
            return !(comment == null);
        case TYPE_NEW_DISCUSSION:
            return !(discussion == null);
        default:
            return false;
        }
    }
}
