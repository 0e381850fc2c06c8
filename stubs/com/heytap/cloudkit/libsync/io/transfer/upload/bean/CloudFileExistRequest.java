// Stand-in for the cloud SDK: asks whether files (by checksum) are already in the cloud.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudFileExistRequest {
    public List<String> shas = new ArrayList<>();
}
