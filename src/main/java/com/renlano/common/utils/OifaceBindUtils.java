/*
 * Binds a thread to the system oiface service by one of two routes, picked by whether the OS
 * version code is 19 or higher. On that route an OifaceManager obtained in the constructor calls
 * bindGameTask; otherwise the "oiface" binder is found through ServiceManager by reflection and
 * sent a raw one-way transaction. getInstance creates the single shared object. mRemote holds the
 * raw binder, is cleared when the binder dies or a transaction fails, and is fetched again on the
 * next bind.
 */
package com.renlano.common.utils;


import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.oiface.OifaceManager;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.ReflectionCache;
import com.renlano.common.constant.DatabaseConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OifaceBindUtils {
    /**
     * 2 binds and UNBIND_TASK (0) unbinds; these are the only types the manager route accepts.
     */
    public static final int BIND_TASK = 2;
    private static final String OIFACE_DESCRIPTOR = "com.oppo.oiface.IOIfaceService";
    private static final String TAG = "OifaceBindUtils";
    /**
     * Transaction code for the raw route; bindTaskWithOiface passes the literal 7.
     */
    private static final int TRANSACTION_BIND_TASK = 7;
    public static final int UNBIND_TASK = 0;
    private static OifaceBindUtils sInstance;
    private OifaceManager mOifaceManager = null;
    private IBinder mRemote = null;
    /**
     * Clears mRemote when the remote process dies, so the next raw-route bind reconnects.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            OifaceBindUtils.clearRemote(OifaceBindUtils.this);
        }
    };

    private OifaceBindUtils() {
        // Only one route is set up. If OifaceManager.getInstance throws, mOifaceManager stays null
        // and each later manager-route bind just logs an error.
        if (isAfterOS11()) {
            try {
                this.mOifaceManager = OifaceManager.getInstance(DatabaseConstant.PACKAGE_NAME);
                DebugUtil.i(TAG, "INIT OifaceBindUtils success");
                return;
            } catch (Exception e) {
                DebugUtil.e(TAG, "INIT OifaceBindUtils faled, ", e);
                return;
            }
        }
        connectOifaceService();
        DebugUtil.i(TAG, "INIT OifaceBindUtils: connectOifaceService");
    }

    /**
     * Looks up "oiface" through ServiceManager.checkService and stores it in mRemote. Any
     * reflection failure returns null and leaves mRemote unchanged; a failed linkToDeath clears
     * mRemote, so no unwatched binder is kept.
     */
    private IBinder connectOifaceService() {
        try {
            Class forName = ReflectionCache.build().forName("android.os.ServiceManager");
            try {
                Method method = ReflectionCache.build().getMethod(forName, "checkService", String.class);
                try {
                    IBinder iBinder = (IBinder) method.invoke(null, "oiface");
                    this.mRemote = iBinder;
                    if (iBinder != null) {
                        try {
                            iBinder.linkToDeath(this.mDeathRecipient, 0);
                        } catch (RemoteException e) {
                            this.mRemote = null;
                        }
                    }
                    return this.mRemote;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lazy, synchronized creation of the one shared instance.
     */
    public static synchronized OifaceBindUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OifaceBindUtils();
        }
        return sInstance;
    }

    /**
     * Checked again on every call, not cached; if the version lookup throws, the raw route is
     * used.
     */
    private boolean isAfterOS11() {
        boolean afterOs11 = false;
        try {
            afterOs11 = COUIVersionUtil.getOSVersionCode() >= 19;
        } catch (Exception e) {
            DebugUtil.e(TAG, "isOsVervionAfter11", e);
        }
        DebugUtil.i("OifaceBindUtils", "isOsVervionAfter11: " + afterOs11);
        return afterOs11;
    }

    /**
     * Drops the held raw binder so the next bind calls connectOifaceService again.
     */
    public static void clearRemote(OifaceBindUtils oifaceBindUtils) {
        oifaceBindUtils.mRemote = null;
    }

    /**
     * Binds (2) or unbinds (0) the calling thread, identified by Process.myTid().
     */
    public void bindTaskWithOiface(int type) {
        if (isAfterOS11()) {
            int myTid = Process.myTid();
            OifaceManager oifaceManager = this.mOifaceManager;
            if (oifaceManager != null) {
                // Only 2 and 0 reach bindGameTask; any other value is logged and ignored.
                if (type == 2) {
                    boolean bindGameTask = oifaceManager.bindGameTask(2, myTid);
                    DebugUtil.i("OifaceBindUtils", "OifaceBindUtils bindTaskWithOiface: bindGameTask silver " + bindGameTask);
                    return;
                } else if (type == 0) {
                    boolean unbindGameTask = oifaceManager.bindGameTask(0, myTid);
                    DebugUtil.i("OifaceBindUtils", "OifaceBindUtils bindTaskWithOiface: bindGameTask unbind silver " + unbindGameTask);
                    return;
                } else {
                    DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: input type illegal: " + type);
                    return;
                }
            }
            DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: no OifaceManager ");
        } else if (this.mRemote == null && connectOifaceService() == null) {
            this.mRemote = null;
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int myTid = Process.myTid();
            try {
                // The parcel carries the interface token, then type, then thread id, the order the
                // service reads them in.
                data.writeInterfaceToken(OIFACE_DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(myTid);
                // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and reply
                // stays empty.
                DebugUtil.i(TAG, "OifaceBindUtils bindTaskWithOiface: old: " + this.mRemote.transact(7, data, reply, 1) + ", input type: " + type);
            } catch (Exception e) {
                DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: old error ", e);
                // A failed transaction drops the binder, forcing a reconnect on the next call.
                this.mRemote = null;
                e.printStackTrace();
            } finally {
                // Both parcels go back to the pool on every path.
                data.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Same as the one-argument form, but acts on the given thread id instead of the caller's.
     */
    public void bindTaskWithOiface(int type, int tid) {
        if (isAfterOS11()) {
            OifaceManager oifaceManager = this.mOifaceManager;
            if (oifaceManager != null) {
                if (type == 2) {
                    boolean bindGameTask = oifaceManager.bindGameTask(2, tid);
                    DebugUtil.i("OifaceBindUtils", "OifaceBindUtils bindTaskWithOiface: bindGameTask silver " + bindGameTask);
                    return;
                } else if (type == 0) {
                    boolean unbindGameTask = oifaceManager.bindGameTask(0, tid);
                    DebugUtil.i("OifaceBindUtils", "OifaceBindUtils bindTaskWithOiface: bindGameTask unbind silver " + unbindGameTask);
                    return;
                } else {
                    DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: input type illegal: " + type);
                    return;
                }
            }
            DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: no OifaceManager ");
        } else if (this.mRemote == null && connectOifaceService() == null) {
            this.mRemote = null;
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(OIFACE_DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(tid);
                DebugUtil.i(TAG, "OifaceBindUtils bindTaskWithOiface: old: " + this.mRemote.transact(7, data, reply, 1) + ", input type: " + type + ", inputTid: " + tid);
            } catch (Exception e) {
                DebugUtil.e(TAG, "OifaceBindUtils bindTaskWithOiface: old error ", e);
                this.mRemote = null;
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
