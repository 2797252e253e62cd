/*
 * Group record stored by ORMLite, with flags for membership, locking, visibility and a pending
 * join request. Counts, the lists of churches, dioceses and users, and the subscription and
 * moderator flags are kept only in memory. The getters for joined, locked, pending and
 * new-and-unjoined turn a null column into false. canInteract and canOpen combine those answers
 * with the moderator flag.
 */
package com.evnovik.myparish.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class Group extends TimestampedModel {

    public static final String LAST_CONTENT_UPDATE = "lastContentUpdate";
    public static final String LAST_VIEWED = "lastViewed";

    @DatabaseField
    private String description;

    @DatabaseField
    private Boolean isDeleted;

    @DatabaseField
    private Boolean isGlobal;

    @DatabaseField
    private Boolean isHidden;

    @DatabaseField
    private Boolean isJoined;

    @DatabaseField
    private Boolean isLocked;

    @DatabaseField
    private Boolean isNewAndUnjoined;

    /**
     * Not stored in the table; both start false and have no setters.
     */
    private boolean isSubscribed = false;
    private boolean isModerator = false;

    @DatabaseField
    private Boolean joinRequestPending;

    @DatabaseField(columnName = LAST_CONTENT_UPDATE, dataType = DataType.DATE_LONG)
    private Date lastContentUpdate;

    @DatabaseField(columnName = LAST_VIEWED, dataType = DataType.DATE_LONG)
    private Date lastViewed;

    @DatabaseField
    private String name;

    /**
     * Neither count is a column; userCount is public and also has a setter.
     */
    private int discussionCount;

    public int userCount;

    /**
     * churches and dioceses start as empty lists, while users stays null until setUsers is called.
     */
    private List<Church> churches = new ArrayList<Church>();

    private List<Diocese> dioceses = new ArrayList<Diocese>();

    private List<User> users = null;

    /**
     * Only a moderator can interact with a locked group; a null locked flag counts as unlocked, so
     * it gives true.
     */
    public boolean canInteract() {
        return !isLocked() || isModerator();
    }

    /**
     * True for a joined group or for a moderator; a null join flag counts as not joined.
     */
    public Boolean canOpen() {
        return isJoined() || isModerator();
    }

    public List<Church> getChurches() {
        return churches;
    }

    public String getDescription() {
        return description;
    }

    public List<Diocese> getDioceses() {
        return dioceses;
    }

    public int getDiscussionCount() {
        return discussionCount;
    }

    public Date getLastContentUpdate() {
        return lastContentUpdate;
    }

    public Date getLastViewed() {
        return lastViewed;
    }

    public String getName() {
        return name;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * These three return the raw column value, which can be null, unlike the getters below that
     * default to false.
     */
    public Boolean isDeleted() {
        return isDeleted;
    }

    public Boolean isGlobal() {
        return isGlobal;
    }

    public Boolean isHidden() {
        return isHidden;
    }

    public Boolean isJoinRequestPending() {
        return joinRequestPending == null ? false : joinRequestPending;
    }

    public Boolean isJoined() {
        return isJoined == null ? false : isJoined;
    }

    public Boolean isLocked() {
        return this.isLocked == null ? false : this.isLocked;
    }

    public boolean isModerator() {
        return isModerator;
    }

    public Boolean isNewAndUnjoined() {
        return this.isNewAndUnjoined == null ? false : this.isNewAndUnjoined;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setJoinRequestPending(Boolean joinRequestPending) {
        this.joinRequestPending = joinRequestPending;
    }

    public void setLastViewed(Date lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return getId() + " - " + name;
    }

    /**
     * Marks the group joined in memory and leaves joinRequestPending unchanged.
     */
    public void wasAutoApproved() {
        isJoined = true;
    }
}
