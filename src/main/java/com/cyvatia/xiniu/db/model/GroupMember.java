/*
 * A LitePal row for one group member: extending DataSupport lets LitePal store and query it, and
 * Serializable lets it travel in an Intent or Bundle. Its nine public fields are read and written
 * directly; only portraitUri and userId also have getters.
 */
package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One member (userId) of a group (groupId), with the member's and the group's names.
 */
public class GroupMember extends DataSupport implements Serializable {

    public String groupId;
    public String userId;
    public String name;
    public String portraitUri;
    public String displayName;
    public String nameSpelling;
    public String displayNameSpelling;
    public String groupName;
    public String groupNameSpelling;

    /**
     * Sets all nine fields in declaration order with no checks, so a null argument is stored as
     * null.
     */
    public GroupMember(String groupId, String userId, String name, String portraitUri, String displayName,
                       String nameSpelling, String displayNameSpelling, String groupName,
                       String groupNameSpelling) {
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.groupName = groupName;
        this.groupNameSpelling = groupNameSpelling;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
