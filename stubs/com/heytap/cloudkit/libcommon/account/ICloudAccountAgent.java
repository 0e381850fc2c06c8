// Stand-in for the cloud SDK: what the app tells the SDK about the signed-in account.
package com.heytap.cloudkit.libcommon.account;

public interface ICloudAccountAgent {
    boolean isLogin();

    String getUserId();

    String getToken();
}
