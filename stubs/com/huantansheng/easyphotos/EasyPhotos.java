// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// EasyPhotos.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Entry point: createAlbum / createCamera give an AlbumBuilder. The chosen photos come back as an
 * ArrayList&lt;Photo&gt; under RESULT_PHOTOS in the result of start(requestCode), or to a
 * SelectCallback. Needs ui.EasyPhotosActivity in the app's manifest.
 */
public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /** Photos from the system's picker; with isShowCamera the camera is offered beside it. */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false, isShowCamera);
    }

    /** One photo from the system's camera app; needs setFileProviderAuthority. */
    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, true, true);
    }
}
