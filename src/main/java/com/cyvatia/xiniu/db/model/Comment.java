/*
 * LitePal row for a comment, linked to its post by circleId. It is Serializable, so it can also
 * travel in an Intent or Bundle.
 */
package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A comment under a Moments post (circleId), written by userId; commentId identifies it.
 */
public class Comment extends DataSupport implements Serializable {

    /**
     * Key that DBManager's upsert matches on, so two comments sharing it overwrite each other.
     */
    public String commentId;
    /**
     * The post this comment belongs to; DBManager lists comments by this value.
     */
    public String circleId;
    public String userId;
    public String content;

    public String getCircleId() {
        return circleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
