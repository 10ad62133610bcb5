/*
 * LitePal row for a contact with public fields, getters and setters; it is Serializable, so it can
 * be passed in an Intent or Bundle. The four-argument constructor sets the identity and names, and
 * the ten-argument one also sets the two spelling fields.
 */
package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A contact, stored through LitePal. userId identifies it; "1000000" is the app user's own entry.
 */
public class Friend extends DataSupport implements Serializable {

    /**
     * Key that DBManager matches on for lookups and upserts, so a second save with the same userId
     * replaces the row.
     */
    public String userId;
    public String name;
    public String portraitUri;
    public String displayName;
    /**
     * Set only by the ten-argument constructor or by the setters; the four-argument constructor
     * leaves both spelling fields null.
     */
    public String nameSpelling;
    public String displayNameSpelling;

    /**
     * Leaves nameSpelling and displayNameSpelling null.
     */
    public Friend(String userId, String name, String portraitUri, String displayName) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
    }

    /**
     * The four arguments between displayName and nameSpelling are not kept; callers pass null.
     */
    public Friend(String userId, String name, String portraitUri, String displayName, String arg5,
                  String arg6, String arg7, String arg8, String nameSpelling, String displayNameSpelling) {
        // Chains to the four-argument constructor so the shared fields are set in one place, then
        // adds the spellings.
        this(userId, name, portraitUri, displayName);
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getName() {
        return name;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayNameSpelling(String displayNameSpelling) {
        this.displayNameSpelling = displayNameSpelling;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
