// Stand-in for the cloud SDK (payment part): what the upgrade dialog shows.
package com.heytap.cloudkit.libpay.upgrade.ui;

import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

public class UpgradeDialogParams {
    public UpgradeDialogHost host;
    public CloudGetUpgradeResponse response;
}
