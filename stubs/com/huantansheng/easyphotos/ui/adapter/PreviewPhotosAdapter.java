// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry): the
// listener of PreviewPhotosAdapter (the adapter itself is not used by the app).
package com.huantansheng.easyphotos.ui.adapter;

public class PreviewPhotosAdapter {
    public interface OnClickListener {
        void onPhotoClick();

        void onPhotoScaleChanged();
    }
}
