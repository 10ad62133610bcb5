package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;

/**
 * A successful upload and warnings arrive through separate callbacks, each as a string.
 */
public interface IMaterialSubmit {
    LQRRecyclerView getRecyclerView();

    void showImages(ArrayList<String> strings);

    void showUploadSuccess(String msg);

    void showWarning(String msg);
}
