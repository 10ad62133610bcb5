/*
 * Callbacks for adding or listing friends, plus flags reporting selection mode, search state and
 * whether it is enabled.
 */
package com.cyvatia.xiniu.ui.view;

import com.cyvatia.xiniu.db.model.Friend;

import java.util.ArrayList;

public interface ICreateContactAtView {
    void addFriend(Friend friend);

    boolean isMultiSelect();

    boolean isSearching();

    void showFriends(ArrayList<Friend> results);

    boolean isEnabled();
}
