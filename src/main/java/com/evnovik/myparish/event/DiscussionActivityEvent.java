/*
 * Holds a group and a discussion as public mutable fields, set by the constructor.
 */
package com.evnovik.myparish.event;

import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Group;

public class DiscussionActivityEvent {
    public Group group;
    public Discussion discussion;

    public DiscussionActivityEvent(Group group, Discussion discussion) {
        this.group = group;
        this.discussion = discussion;
    }
}
