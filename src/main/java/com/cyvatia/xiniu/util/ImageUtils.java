package com.cyvatia.xiniu.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvatia.xiniu.app.AppConst;

import java.io.File;

/**
 * Image addresses and loading. Server pictures come as full URLs or as paths on the API host;
 * local pictures are file paths.
 */
public class ImageUtils {

    /**
     * A loadable URL: "" for none, a full URL as it is, a server path under AppConst.BASE_URL.
     */
    public static String getImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AppConst.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Loads a URL or file path into the view, showing placeholder meanwhile and on failure.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * For Glide: a URL as it is; a file path as its media-store content URI, else as a file URI.
     */
    public static Uri getImageUri(Context context, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return Uri.parse(path);
        }
        Uri uri = getImageContentUri(context, path);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    /**
     * The media-store content URI of an image file, else its file URI if it exists, else null.
     */
    public static Uri getImageContentUri(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
