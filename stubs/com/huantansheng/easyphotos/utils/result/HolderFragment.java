// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry): the
// invisible fragment that receives the result of AlbumBuilder.start(SelectCallback).
package com.huantansheng.easyphotos.utils.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class HolderFragment extends Fragment {
    private static final int REQUEST = 0x2a3b;
    private SelectCallback callback;

    public static void start(FragmentActivity activity, Intent intent, SelectCallback callback) {
        HolderFragment fragment = new HolderFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "easyphotos").commitNow();
        fragment.launch(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // recreated by the system: nobody waits for the result any more
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("deprecation")
    private void launch(Intent intent) {
        startActivityForResult(intent, REQUEST);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (requestCode != REQUEST || resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        // The second argument is always false in this stub, so the caller never learns whether the
        // user ticked the original-picture option, which the library reads from the result Intent.
        callback.onResult(photos, false);
    }
}
