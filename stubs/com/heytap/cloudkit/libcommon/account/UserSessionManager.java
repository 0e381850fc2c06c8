// Stand-in for the cloud SDK: reads the user session from the account agent given at init.
package com.heytap.cloudkit.libcommon.account;

public class UserSessionManager {
    public static final class Holder {
        public static final UserSessionManager INSTANCE = new UserSessionManager();

        private Holder() {
        }
    }

    public volatile CloudInitParams initParams;

    public UserSession getUserSession() {
        CloudInitParams params = initParams;
        ICloudAccountAgent agent = params == null ? null : params.accountAgent;
        if (agent == null || !agent.isLogin()) {
            return new UserSession(false, "", "");
        }
        return new UserSession(true, agent.getUserId(), agent.getToken());
    }

    public boolean isLogin() {
        return getUserSession().login;
    }
}
