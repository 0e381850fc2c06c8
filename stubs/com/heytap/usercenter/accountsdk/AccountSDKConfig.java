// Stand-in for the vendor account SDK: its configuration, made through the Builder.
package com.heytap.usercenter.accountsdk;

import accountsdk.AccountExtension;
import android.content.Context;

public class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE
    }

    public final Context context;
    public final ENV env;
    public final AccountExtension extension;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.mContext;
        this.env = builder.mEnv;
        this.extension = builder.mExtension;
    }

    public static class Builder {
        Context mContext;
        ENV mEnv = ENV.ENV_RELEASE;
        /** Set directly by the caller. */
        public AccountExtension mExtension;

        public Builder() {
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder env(ENV env) {
            mEnv = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
