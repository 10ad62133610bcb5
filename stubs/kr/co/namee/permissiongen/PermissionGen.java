// Stand-in for PermissionGen (kr.co.namee.permissiongen, not served by any registry): PermissionGen.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * with(activity).addRequestCode(n).permissions(...).request() asks for the permissions that are
 * not granted yet, then calls the activity's @PermissionSuccess(requestCode = n) method when all
 * are granted, or its @PermissionFail(requestCode = n) method otherwise. The answer is received by
 * an invisible fragment, so the activity forwards nothing.
 */
public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.target = activity;
            fragment.permissions = permissions;
            fragment.requestCode = requestCode;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "permissiongen").commitNow();
            fragment.ask();
        } else {
            // For an activity that is not a FragmentActivity, the answer goes only to the
            // activity's own onRequestPermissionsResult, and this stub has nowhere to forward it,
            // so no annotated method runs. PermissionGen offers a static
            // onRequestPermissionsResult for that forwarding.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(type);
                int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                        : a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
                if (a != null && code == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }

    /** Receives the answer to the request and hands it to the annotated methods. */
    public static class RequestFragment extends Fragment {
        Object target;
        String[] permissions;
        int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (target == null) {
                // recreated by the system: the request it served is gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @SuppressWarnings("deprecation")
        void ask() {
            requestPermissions(permissions, requestCode);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] asked, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int r : results) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            invoke(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
        }
    }
}
