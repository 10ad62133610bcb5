// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// AlbumBuilder.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.huantansheng.easyphotos.utils.result.HolderFragment;

public class AlbumBuilder {
    private final Activity activity;
    private final Intent intent;

    public AlbumBuilder(Activity activity, boolean camera, boolean showCamera) {
        this.activity = activity;
        intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** The app's FileProvider authority, for the camera's output file. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
        return this;
    }

    /** At most this many photos (default 1). */
    public AlbumBuilder setCount(int count) {
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    /** The result reaches the activity's onActivityResult under requestCode. */
    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The result reaches callback (only when photos were chosen); needs a FragmentActivity. */
    public void start(SelectCallback callback) {
        HolderFragment.start((FragmentActivity) activity, intent, callback);
    }
}
