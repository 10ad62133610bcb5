// Stand-in for previewlibrary (ZoomPreviewPicture, com.previewlibrary, not served by any
// registry): IThumbViewInfo.
package com.previewlibrary.enitity;

/** A picture to preview (implemented by the app's bean.UserViewInfo). */
public interface IThumbViewInfo {
    /** Anything Glide loads: http(s) URL, file path, content or file Uri string. */
    String getUrl();
}
