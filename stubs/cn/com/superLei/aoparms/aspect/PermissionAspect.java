// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): the permission
// aspect. The app calls it from code it weaves by hand (aspectOf().aroundJoinPoint(...)), so this
// class is deliberately no @Aspect: the weaver would otherwise weave those methods a second time.
package cn.com.superLei.aoparms.aspect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

import cn.com.superLei.aoparms.AopArms;
import cn.com.superLei.aoparms.annotation.Permission;
import cn.com.superLei.aoparms.annotation.PermissionDenied;
import cn.com.superLei.aoparms.annotation.PermissionNoAskDenied;
import cn.com.superLei.aoparms.common.permission.PermissionRequestFragment;

/**
 * Proceeds with the annotated method when its permissions are granted; otherwise asks for them
 * (showing the rationale first when the user has refused before) and proceeds once they are
 * granted. When they are refused, the object's @PermissionNoAskDenied method (refused with "don't
 * ask again") or @PermissionDenied method is called with the request code and the refused
 * permissions.
 */
public class PermissionAspect {
    private static final PermissionAspect INSTANCE = new PermissionAspect();
    /** The request code the permissions are asked with and the denied methods are given. */
    private static final int REQUEST_CODE = 0;

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(final ProceedingJoinPoint joinPoint, final Permission permission) throws Throwable {
        final Object target = joinPoint.getThis();
        Activity host = null;
        if (target instanceof Activity) {
            host = (Activity) target;
        } else if (target instanceof Fragment) {
            host = ((Fragment) target).getActivity();
        } else {
            host = AopArms.getCurrentActivity();
        }
        Context context = host != null ? host : AopArms.getContext();
        List<String> missing = new ArrayList<>();
        for (String p : permission.value()) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return joinPoint.proceed();
        }
        if (!(host instanceof FragmentActivity) || host.isFinishing()) {
            callDenied(target, PermissionDenied.class, REQUEST_CODE, missing);
            return null;
        }
        PermissionRequestFragment.request((FragmentActivity) host, missing.toArray(new String[0]),
                REQUEST_CODE, permission.rationale(), new PermissionRequestFragment.Listener() {
                    @Override
                    public void onGranted() {
                        try {
                            joinPoint.proceed();
                        } catch (RuntimeException | Error e) {
                            throw e;
                        } catch (Throwable t) {
                            throw new RuntimeException(t);
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> noAskDenied) {
                        if (!noAskDenied.isEmpty()) {
                            callDenied(target, PermissionNoAskDenied.class, REQUEST_CODE, noAskDenied);
                        } else {
                            callDenied(target, PermissionDenied.class, REQUEST_CODE, denied);
                        }
                    }
                });
        return null;
    }

    private static void callDenied(Object target, Class<? extends Annotation> annotation, int requestCode, List<String> permissions) {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, requestCode, permissions);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
