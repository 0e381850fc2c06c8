// Stand-in for the cloud SDK (payment part): the context the upgrade dialog opens pages from.
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.content.Context;

public class UpgradeDialogHost {
    public final Context context;

    public UpgradeDialogHost(Context context) {
        this.context = context;
    }
}
