// Stand-in for the cloud SDK: a paged metadata query.
package com.heytap.cloudkit.libsync.bean;

public class CloudQueryMetaDataRequest {
    public String zone;
    public int pageSize = 100;
    public String startKey;
}
