package com.ixlalor.soundrecorder.databases;

/**
 * Names used in record.db. The column strings are the stored names, so changing one breaks access
 * to existing data unless the schema changes with it.
 */
public class RecordContants {
    /** The database file name */
    public static final String DATABASE_NAME = "record.db";

    /**
     * The database version
     */
    public static final int DATABASE_VERSION = 1;
    /** The table that holds the markpoint data */
    public static final String MARKPOINT_TABLE = "markpoint_table";

    /**
     * Column name for the sign ID
     */
    public static final String MARKPOINT_ID = "mark_id";

    /**
     * Column name for the sign
     */
    public static final String MARKPOINT_SIGIN = "mark_sign";

    /**
     * Column name for the sign's record id
     */
    public static final String MARKPOINT_RECORD_ID = "record_id";

    /**
     * Column name for the sign's record filename
     */
    public static final String MARKPOINT_FILE_NAME = "flie_name";
}
