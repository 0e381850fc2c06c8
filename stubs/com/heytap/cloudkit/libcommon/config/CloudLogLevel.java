// Stand-in for the cloud SDK: the console log level of the SDK logger.
package com.heytap.cloudkit.libcommon.config;

public enum CloudLogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARN,
    LEVEL_ERROR,
    LEVEL_NONE
}
