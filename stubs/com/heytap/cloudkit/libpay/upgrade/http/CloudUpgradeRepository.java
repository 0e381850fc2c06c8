// Stand-in for the cloud SDK (payment part): fetches the storage-upgrade offer. There is no cloud
// server here, so the answer is always a network failure with no data.
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

public final class CloudUpgradeRepository {
    private CloudUpgradeRepository() {
    }

    public static CloudBaseResponse<CloudGetUpgradeResponse> getUpgradeInfo(CloudGetUpgradeActivityRequest request) {
        CloudBaseResponse<CloudGetUpgradeResponse> response = new CloudBaseResponse<>();
        response.code = CloudKitError.ERROR_NETWORK.getInnerErrorCode();
        response.errmsg = CloudKitError.ERROR_NETWORK.getErrorMsg();
        response.data = null;
        return response;
    }
}
