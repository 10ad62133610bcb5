/*
 * Exposes two list widgets, one for members and one general, along with the root view, the name
 * field and the submit button, plus callbacks that add members and three flags for the selection
 * mode.
 */
package com.cyvatia.xiniu.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.xiniu.db.model.Friend;

import java.util.ArrayList;

public interface ICreateGroupAtView {
    LQRRecyclerView getMemberRecyclerView();

    void addMember(Friend friend);

    void addMembers(ArrayList<Friend> results);

    LQRRecyclerView getRecyclerView();

    View getContentView();

    boolean isSingleSelect();

    boolean isMultiSelect();

    boolean isPickingContact();

    EditText getNameEditText();

    Button getSubmitButton();
}
