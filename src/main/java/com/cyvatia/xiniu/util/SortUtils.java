/*
 * Orders a friend list alphabetically by each friend's name spelling, with case ignored.
 */
package com.cyvatia.xiniu.util;

import com.cyvatia.xiniu.db.model.Friend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

    /**
     * Sorts in place by display-name spelling, ignoring case, so equal initials are neighbours.
     */
    public static void sortContacts(List<Friend> friends) {
        Collections.sort(friends, new Comparator<Friend>() {
            @Override
            public int compare(Friend f1, Friend f2) {
                return spelling(f1).compareToIgnoreCase(spelling(f2));
            }
        });
    }

    private static String spelling(Friend friend) {
        // A friend with no spelling sorts as the empty string, so the comparator never meets null
        // and such friends come first. Collections.sort is stable, so friends with equal spellings
        // keep their order.
        return friend.getDisplayNameSpelling() == null ? "" : friend.getDisplayNameSpelling();
    }
}
