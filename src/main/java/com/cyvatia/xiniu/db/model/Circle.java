/*
 * Stores one circle post for LitePal through DataSupport, with its author, text, images, map
 * source, likes and time kept as flat fields behind plain getters and setters, and no other logic.
 */
package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Circle extends DataSupport implements Serializable {

    public String circleId;

    /**
     * All images of the post are held in this single String, not in a collection.
     */
    public String allImg;

    public String avatar;

    /**
     * Read through isMine() and written through setMine(boolean), so the accessor names drop the
     * field's prefix differently.
     */
    public boolean isMine;

    public String content;

    public String mapSrc;

    /**
     * Likes are stored as a String, not as a number, so this class does no counting.
     */
    public String like;

    public String name;

    /**
     * Post time as a long; this class fixes no unit for it.
     */
    public long time;

    public String userId;

    public String getAllImg() {
        return allImg;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getContent() {
        return content;
    }

    public String getLike() {
        return like;
    }

    public String getMapSrc() {
        return mapSrc;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setAllImg(String allImg) {
        this.allImg = allImg;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setMapSrc(String mapSrc) {
        this.mapSrc = mapSrc;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
