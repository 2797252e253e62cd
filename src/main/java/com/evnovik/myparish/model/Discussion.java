/*
 * Discussion thread stored by ORMLite, where the body, comment count, title and two dates are
 * table columns. The author and the child comments are kept only in memory. The two date columns
 * use the names held in the public constants and are stored as numbers.
 */
package com.evnovik.myparish.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Discussion extends TimestampedModel {

    public static final String LAST_CONTENT_UPDATE = "lastContentUpdate";
    public static final String LAST_READ_ON = "lastReadOn";

    /**
     * These two fields have no DatabaseField annotation, so neither the author nor the child
     * comments is written to the table.
     */
    private User author;
    private List<Comment> children;

    @DatabaseField
    private String body;

    @DatabaseField
    private Integer commentCount = 0;

    /**
     * DATE_LONG stores the date as milliseconds since the epoch in a long column, not as text.
     */
    @DatabaseField(columnName = LAST_CONTENT_UPDATE, dataType = DataType.DATE_LONG)
    private Date lastContentUpdate;

    @DatabaseField(columnName = LAST_READ_ON, dataType = DataType.DATE_LONG)
    private Date lastReadOn;

    @DatabaseField
    private String title;

    public User getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public List<Comment> getChildren() {
        return children;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Date getLastContentUpdate() {
        return lastContentUpdate;
    }

    public Date getLastReadOn() {
        return lastReadOn;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasChildren() {
        // A null child list and an empty one both count as having no children.
        return getChildren() != null && getChildren().size() > 0;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChildren(List<Comment> children) {
        this.children = children;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setLastContentUpdate(Date lastContentUpdate) {
        this.lastContentUpdate = lastContentUpdate;
    }

    public void setLastReadOn(Date lastReadOn) {
        this.lastReadOn = lastReadOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Joins title and body with " - "; a missing part prints as null.
        return title + " - " + body;
    }
}
