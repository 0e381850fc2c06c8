// Stand-in for the cloud SDK: the SDK's databases, one per cloud data type.
package store;

import com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public enum CloudStoreType {
    PUBLIC(CloudCkSpecialBase.class, "cloudkit_public.db"),
    PRIVATE(CloudCkSpecialBase.class, "cloudkit_private.db");

    public final Class<? extends CloudDataBase> cloudDataBaseClass;
    private final String dbName;

    CloudStoreType(Class<? extends CloudDataBase> cloudDataBaseClass, String dbName) {
        this.cloudDataBaseClass = cloudDataBaseClass;
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    public static CloudStoreType getCloudDataBaseType(CloudDataType cloudDataType) {
        return cloudDataType == CloudDataType.PUBLIC ? PUBLIC : PRIVATE;
    }
}
