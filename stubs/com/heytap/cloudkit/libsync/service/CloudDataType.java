// Stand-in for the cloud SDK: which cloud area a record or file belongs to.
package com.heytap.cloudkit.libsync.service;

public enum CloudDataType {
    PRIVATE("private"),
    PUBLIC("public");

    private final String type;

    CloudDataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static CloudDataType getCloudDataType(String type) {
        return PUBLIC.type.equals(type) ? PUBLIC : PRIVATE;
    }
}
