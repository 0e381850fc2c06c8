// Stand-in for the cloud SDK: a snapshot of the signed-in user.
package com.heytap.cloudkit.libcommon.account;

public class UserSession {
    public final boolean login;
    public final String userId;
    public final String token;

    public UserSession(boolean login, String userId, String token) {
        this.login = login;
        this.userId = userId;
        this.token = token;
    }
}
