package com.cyvatia.xiniu.db.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A group chat, stored through LitePal; its group session uses groupId as sessionId.
 */
public class Groups extends DataSupport implements Serializable {

    public String groupId;
    public String name;
    public String portraitUri;

    /**
     * The last argument is not kept; the only caller passes "0".
     */
    public Groups(String groupId, String name, String portraitUri, String arg4) {
        this.groupId = groupId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
