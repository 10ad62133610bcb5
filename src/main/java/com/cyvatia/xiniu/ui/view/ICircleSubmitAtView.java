/*
 * Exposes its list widget and a callback that takes a list of image strings.
 */
package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;

public interface ICircleSubmitAtView {

    LQRRecyclerView getRecyclerView();

    void showImages(ArrayList<String> strings);
}
