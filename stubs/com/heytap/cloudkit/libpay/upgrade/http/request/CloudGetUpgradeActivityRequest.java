// Stand-in for the cloud SDK (payment part): the request for the storage-upgrade offer.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetUpgradeActivityRequest {
    public int pageType;
    public int sceneType;
    public boolean needBanner;
    public String module;
    public boolean switchStatus;

    public CloudGetUpgradeActivityRequest(int pageType, int sceneType, boolean needBanner) {
        this.pageType = pageType;
        this.sceneType = sceneType;
        this.needBanner = needBanner;
    }

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public boolean getSwitchStatus() { return switchStatus; }
    public void setSwitchStatus(boolean switchStatus) { this.switchStatus = switchStatus; }
}
