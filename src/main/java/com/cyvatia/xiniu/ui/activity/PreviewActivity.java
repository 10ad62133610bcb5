/*
 * A photo-preview screen that only prepares its window. onCreate hands the decor view to
 * SystemUtils, inflates the layout, hides the support action bar and then applies the status-bar
 * style. It registers as the listener type for the preview adapter, for plain view clicks and for
 * the preview fragment.
 */
package com.cyvatia.xiniu.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.huantansheng.easyphotos.ui.PreviewFragment;
import com.huantansheng.easyphotos.ui.adapter.PreviewPhotosAdapter;
import com.huantansheng.easyphotos.utils.Color.ColorUtils;
import com.huantansheng.easyphotos.utils.system.SystemUtils;
import com.cyvatia.xiniu.R;

public class PreviewActivity extends AppCompatActivity implements PreviewPhotosAdapter.OnClickListener, View.OnClickListener, PreviewFragment.OnPreviewFragmentClickListener {
    /**
     * Color read from easy_photos_status_bar. It is set only on API 23 and higher, so it stays 0
     * on older devices.
     */
    public int statusBarColor;
    /**
     * The window's decor view, saved in onCreate before the content is set.
     */
    public View decorView;

    private void applyStatusBarStyle() {
        // Below API 23 neither the color nor the window flags are touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarColor = ContextCompat.getColor(this, R.color.easy_photos_status_bar);

            // The translucent flag is added only when ColorUtils.isWhiteColor returns true for the color;
            // otherwise the window flags stay as they are.
            if (ColorUtils.isWhiteColor(statusBarColor)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // SystemUtils receives the decor view before setContentView runs.
        SystemUtils.getInstance().systemUiInit(this, decorView);

        setContentView(R.layout.activity_preview);

        hideActionBar();
        // Runs last, after the content is set and the action bar is hidden.
        applyStatusBarStyle();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPreviewPhotoClick(int position) {

    }

    @Override
    public void onPhotoClick() {

    }

    @Override
    public void onPhotoScaleChanged() {

    }

    /**
     * 隐藏ActionBar
     */
    private void hideActionBar() {
        // getSupportActionBar returns null when the theme supplies no action bar, which is why
        // there is a null check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
