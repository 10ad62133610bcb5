package com.cyvatia.xiniu.ui.view;

import com.lqr.recyclerview.LQRRecyclerView;

import java.util.ArrayList;

/**
 * Upload errors and warnings arrive through separate callbacks, each as a string.
 */
public interface IMaterialSubmit {
    LQRRecyclerView getRecyclerView();

    void showImages(ArrayList<String> strings);

    void showUploadError(String msg);

    void showWarning(String msg);
}
