// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): the invisible
// fragment through which aspect.PermissionAspect asks for permissions.
package cn.com.superLei.aoparms.common.permission;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Asks for permissions on behalf of its activity and reports the answer, then removes itself. */
public class PermissionRequestFragment extends Fragment {
    public interface Listener {
        void onGranted();

        void onDenied(List<String> denied, List<String> noAskDenied);
    }

    private static final String TAG = "aoparms_permission";

    private String[] permissions;
    private int requestCode;
    private Listener listener;

    public static void request(FragmentActivity activity, final String[] permissions, int requestCode,
                               String rationale, Listener listener) {
        final PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.permissions = permissions;
        fragment.requestCode = requestCode;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        boolean refusedBefore = false;
        for (String p : permissions) {
            refusedBefore |= fragment.shouldShowRequestPermissionRationale(p);
        }
        if (refusedBefore && rationale != null && !rationale.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> fragment.ask())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> fragment.finish(null))
                    .show();
        } else {
            fragment.ask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // recreated by the system after the request was made: nobody waits for the answer
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("deprecation")
    private void ask() {
        requestPermissions(permissions, requestCode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] asked, @NonNull int[] results) {
        finish(results);
    }

    private void finish(int[] results) {
        List<String> denied = new ArrayList<>();
        List<String> noAskDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (results != null && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            denied.add(permissions[i]);
            if (results != null && !shouldShowRequestPermissionRationale(permissions[i])) {
                noAskDenied.add(permissions[i]);
            }
        }
        Listener l = listener;
        listener = null;
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            l.onDenied(denied, noAskDenied);
        }
    }
}
