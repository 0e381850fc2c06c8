// Stand-in for the cloud SDK: watches the network and tells its listeners.
package com.heytap.cloudkit.libcommon.utils;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CloudNetStateUtil {
    public interface NetStateListener {
        void onNetChange(int netState);

        void onNetConnected();
    }

    public static final CloudNetStateUtil INSTANCE = new CloudNetStateUtil();

    public final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            for (NetStateListener listener : INSTANCE.listeners) {
                listener.onNetConnected();
            }
        }

        @Override
        public void onLost(Network network) {
            for (NetStateListener listener : INSTANCE.listeners) {
                listener.onNetChange(0);
            }
        }
    };

    private CloudNetStateUtil() {
    }

    public static CloudNetStateUtil getInstance() {
        return INSTANCE;
    }

    public static ConnectivityManager.NetworkCallback getNetworkCallback() {
        return INSTANCE.networkCallback;
    }
}
