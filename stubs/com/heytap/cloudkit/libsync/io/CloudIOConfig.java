// Stand-in for the cloud SDK: the file-transfer settings (parallel files and slices).
package com.heytap.cloudkit.libsync.io;

public class CloudIOConfig {
    private volatile int parallelFileCount = 1;
    private volatile int parallelSliceCount = 1;

    public int getParallelFileCount() { return parallelFileCount; }
    public void setParallelFileCount(int count) { parallelFileCount = count; }
    public int getParallelSliceCount() { return parallelSliceCount; }
    public void setParallelSliceCount(int count) { parallelSliceCount = count; }

    private static volatile double selfMinDownSpeed = 0;
    private static volatile double selfMinUpSpeed = 0;

    public static void setSelfMinDownSpeed(double speed) { selfMinDownSpeed = speed; }
    public static double getSelfMinDownSpeed() { return selfMinDownSpeed; }
    public static void setSelfMinUpSpeed(double speed) { selfMinUpSpeed = speed; }
    public static double getSelfMinUpSpeed() { return selfMinUpSpeed; }
}
