/*
 * Holds a group, a discussion and a comment as public mutable fields, set together by the
 * constructor.
 */
package com.evnovik.myparish.event;

import com.evnovik.myparish.model.Comment;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Group;

public class CommentActivityEvent {
    public Group group;
    public Discussion discussion;
    public Comment comment;

    public CommentActivityEvent(Group group, Discussion discussion, Comment comment) {
        this.group = group;
        this.discussion = discussion;
        this.comment = comment;
    }
}
