// Stand-in for the vendor backup engine SDK: the engine's configuration for one backup or restore run,
// given to a plug-in when it is created.
package com.oplus.backup.sdk.common.host;

public class BREngineConfig {
    private final String backupRootPath;
    private final String source;
    private final int oldPhoneOSVersion;

    /**
     * @param backupRootPath    the folder the plug-in writes its backup into
     * @param source            who runs the backup, e.g. "PhoneClone" or "BackupRestore"
     * @param oldPhoneOSVersion the OS version of the phone the data comes from
     */
    public BREngineConfig(String backupRootPath, String source, int oldPhoneOSVersion) {
        this.backupRootPath = backupRootPath;
        this.source = source;
        this.oldPhoneOSVersion = oldPhoneOSVersion;
    }

    public String getBackupRootPath() {
        return backupRootPath;
    }

    public String getSource() {
        return source;
    }

    public int getOldPhoneOSVersion() {
        return oldPhoneOSVersion;
    }
}
