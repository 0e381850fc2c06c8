/*
 * Singleton enum that holds device identifiers gathered by init. init first sets up and checks
 * standard-ID availability through IdHelper. When IDs are available it reads the DUID and,
 * depending on useStdId, the GUID through GuidHelper, or the GUID and OUID through OpenIdHelper
 * using ErrorLog's context. A new random UUID is made on every init call. The matching initializer
 * is then run once the values are read.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.text.TextUtils;

import app.identity.IdHelper;

import java.util.UUID;

import guid.GuidHelper;
import guid.GuidInitializer;

import openid.OpenIdHelper;
import openid.OpenIdInitializer;

import compat.ErrorLog;

public enum OpenIdUtils {
    INSTANCE;

    /**
     * Default "" so the getters return empty strings before init, or when standard IDs are
     * unavailable.
     */
    private String mDUID = "";
    private String mUUID = "";
    private String mGUID = "";
    private String mOUID = "";

    public OpenIdUtils init(Context context) {
        IdHelper.initStdIdState(context);
        boolean isSupport = IdHelper.isStdIdAvailable();
        DebugUtil.d("OpenIdUtils", "isSupport:" + isSupport);
        if (isSupport) {
            mDUID = IdHelper.getDuid(context);
            mGUID = IdHelper.useStdId
                    ? (IdHelper.checkStdIdReady()
                    ? GuidHelper.getInstance().getId(IdHelper.getAppContext(context), "GUID") : "")
                    : (ErrorLog.isEnabled()
                    ? OpenIdHelper.getInstance().getId(ErrorLog.getEnabledContext(context), "GUID") : "");
            // With useStdId set, OUID becomes null rather than "", so getOUID can return null
            // after init.
            mOUID = IdHelper.useStdId ? null : (ErrorLog.isEnabled() ? OpenIdHelper.getInstance().getId(
                            ErrorLog.getEnabledContext(context), "OUID") : "");
        }
        // A new random value on each init call, so calling init again changes getUUID.
        mUUID = UUID.randomUUID().toString();
        DebugUtil.i("OpenIdUtils", "oldId is empty: " + TextUtils.isEmpty(mDUID) + ", mBackUpId: " + mUUID
                + ", other1: " + mDUID + ", other2: " + mGUID + ", other3: "
                + mOUID);
        // The initializer matches the helper used above: GuidInitializer when useStdId is set,
        // otherwise OpenIdInitializer. Each runs only if its readiness check passes.
        if (IdHelper.useStdId) {
            context.getPackageName();
            if (IdHelper.checkStdIdReady()) {
                GuidInitializer.Holder.INSTANCE.init(IdHelper.getAppContext(context));
            }
        } else {
            context.getPackageName();
            if (ErrorLog.isEnabled()) {
                OpenIdInitializer.Holder.INSTANCE.init(ErrorLog.getEnabledContext(context));
            }
        }
        return this;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getDUID() {
        return mDUID;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getOUID() {
        return mOUID;
    }
}
