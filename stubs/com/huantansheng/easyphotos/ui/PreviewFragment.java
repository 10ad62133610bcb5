// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry): the
// listener of PreviewFragment (the fragment itself is not used by the app).
package com.huantansheng.easyphotos.ui;

public class PreviewFragment {
    public interface OnPreviewFragmentClickListener {
        void onPreviewPhotoClick(int position);
    }
}
