// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// SelectCallback.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/** Gets the chosen photos of AlbumBuilder.start(SelectCallback). */
public abstract class SelectCallback {
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
