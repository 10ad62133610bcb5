package com.cyvatia.xiniu.ui.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity type a BaseFragmentPresenter holds. It adds nothing to FragmentActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
