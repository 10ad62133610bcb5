// Stand-in for networklibs (com.carlt.networklibs, not served by any registry): NetworkManager.
package com.carlt.networklibs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.carlt.networklibs.annotation.NetWork;
import com.carlt.networklibs.utils.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * init(application) registers a receiver of connectivity changes; on each change the @NetWork
 * methods of the registered objects are called with the new connection type (those whose netType
 * is AUTO or that type).
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final Map<Object, List<Method>> observers = new LinkedHashMap<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                post(NetworkUtils.getNetType(context));
            }
        }
    };

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void init(Application app) {
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerObserver(Object register) {
        if (observers.containsKey(register)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = register.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.isAnnotationPresent(NetWork.class) && params.length == 1 && params[0] == NetType.class) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        observers.put(register, methods);
    }

    public void unRegisterObserver(Object register) {
        observers.remove(register);
    }

    private void post(NetType type) {
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(observers.entrySet())) {
            for (Method method : entry.getValue()) {
                NetType wanted = method.getAnnotation(NetWork.class).netType();
                if (wanted == NetType.AUTO || wanted == type) {
                    try {
                        method.invoke(entry.getKey(), type);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
