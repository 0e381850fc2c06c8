// Stand-in for the cloud SDK (payment part): the storage-upgrade offer the server would send.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUpgradeResponse {
    public String title;
    public String content;
    public String buttonText;
    public String payUrl;

    @Override
    public String toString() {
        return "CloudGetUpgradeResponse{title=" + title + ", content=" + content + "}";
    }
}
