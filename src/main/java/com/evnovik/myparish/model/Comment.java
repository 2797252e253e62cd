/*
 * Models one node of a comment tree: a node holds a list of child comments and a link to its
 * parent, plus a depth and a comment count that callers set. A new instance starts with count and
 * depth at zero and not deleted, and no setter changes the deleted flag. The author, the body and
 * the tree links are plain fields filled through setters.
 */
package com.evnovik.myparish.model;

import java.util.List;

public class Comment extends TimestampedModel {

    protected User author;
    protected String body;
    protected List<Comment> children;
    protected Integer commentCount = 0;
    protected Integer depth = 0;
    protected boolean isDeleted = false;
    protected Comment parentComment;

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

    public Integer getDepth() {
        return depth;
    }

    public Comment getParentComment() {
        return parentComment;
    }

    public boolean hasChildren() {
        // A null child list and an empty one both count as having no children.
        return getChildren() != null && getChildren().size() > 0;
    }

    public boolean isDeleted() {
        return isDeleted;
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

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public void setParentComment(Comment parentComment) {
        this.parentComment = parentComment;
    }

    @Override
    public String toString() {
        // The string form is only the body, so a comment without a body turns into null.
        return body;
    }
}
