// Stand-in for the cloud SDK: the body of the init request sent after a push registration.
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public class CloudInitRequest {
    public String pushRegId;
}
