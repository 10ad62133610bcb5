// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry): the
// activity that picks the photos. It shows nothing itself, so the app's manifest declares it with
// @android:style/Theme.Translucent.NoTitleBar.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system's picker (ACTION_GET_CONTENT for images, with the camera offered beside it when
 * asked) or the camera app (ACTION_IMAGE_CAPTURE into a file shared through the given FileProvider
 * authority). Picked images are copied into this app's Pictures folder, so every Photo has a path
 * the app can read; the result is RESULT_OK with the photos under EasyPhotos.RESULT_PHOTOS, or
 * RESULT_CANCELED.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_CAMERA = "easyphotos.camera";
    public static final String EXTRA_SHOW_CAMERA = "easyphotos.showCamera";
    public static final String EXTRA_AUTHORITY = "easyphotos.authority";
    public static final String EXTRA_COUNT = "easyphotos.count";
    private static final String STATE_CAMERA_FILE = "easyphotos.cameraFile";
    private static final int REQUEST = 1;
    private static final String TAG = "EasyPhotos";

    private File cameraFile;

    /**
     * Hands the choice to the system's picker or camera app, unlike EasyPhotos, whose activity
     * draws its own album grid through the ImageEngine; the count limit is therefore applied to
     * the returned images afterwards rather than while choosing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = saved == null ? null : new File(saved);
            return; // the picker is already open
        }
        Intent in = getIntent();
        String authority = in.getStringExtra(EXTRA_AUTHORITY);
        Intent camera = null;
        if (in.getBooleanExtra(EXTRA_SHOW_CAMERA, false) && authority != null) {
            camera = cameraIntent(authority);
        }
        Intent launch;
        if (in.getBooleanExtra(EXTRA_CAMERA, false)) {
            launch = camera;
        } else {
            Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, in.getIntExtra(EXTRA_COUNT, 1) > 1);
            launch = camera == null ? album : Intent.createChooser(album, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        if (launch == null) {
            Log.e(TAG, "the camera needs setFileProviderAuthority");
            finishWith(null);
            return;
        }
        try {
            startActivityForResult(launch, REQUEST);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "no app to pick photos with", e);
            finishWith(null);
        }
    }

    private Intent cameraIntent(String authority) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(this, authority, cameraFile);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST || resultCode != RESULT_OK) {
            finishWith(null);
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        List<Uri> picked = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        for (Uri uri : picked) {
            if (photos.size() >= count) {
                break;
            }
            // Each picked image is copied into this app's Pictures folder to get a readable path,
            // whereas EasyPhotos returns the photos' existing media-store files without copying
            // them.
            File copy = copy(uri);
            if (copy != null) {
                photos.add(photo(copy));
            }
        }
        if (picked.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
            photos.add(photo(cameraFile));
        }
        finishWith(photos.isEmpty() ? null : photos);
    }

    private File copy(Uri uri) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    private static Photo photo(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new Photo(Uri.fromFile(file), file.getPath(), Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    private void finishWith(ArrayList<Photo> photos) {
        if (photos == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }
}
