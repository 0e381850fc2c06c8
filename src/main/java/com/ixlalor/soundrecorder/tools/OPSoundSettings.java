/*
 * Keeps two recorder settings in the private shared preferences file opsoundrecorder_share: an
 * audio format type and a counter used for record file names. The format type defaults to 1, and
 * isDefaultType reports whether it is still 1. When the recording folder exists, saveFileNameType
 * does not store its argument. It scans the folder for names ending in -number.aac or -number.wav
 * and stores one more than the largest number, or 1 if none match. resetFileNameType goes through
 * the same path.
 */
package com.ixlalor.soundrecorder.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlalor.soundrecorder.Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class OPSoundSettings{
    public static final String OPSOUND_SHARE = "opsoundrecorder_share";
    public static final String OPSOUND_SHARE_AUDIO_FORMAT_TYPE = "audio_format_type";
    public static final String OPSOUND_RECORD_NAME_TYPE = "record_name_type";
    private static final String TAG = "OPSoundSettings";
    
    public static final int AUDIO_FORMAT_TYPE_ONE = 1;
    public static final int AUDIO_FORMAT_TYPE_TWO = 2;

    private static OPSoundSettings mInstance = null;

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * Lazy shared instance; the context from the first caller is kept for the life of the
     * instance.
     */
    public static OPSoundSettings getInstatnce(Context context) {
	if (null == mInstance) {
	    mInstance = new OPSoundSettings(context);
	}
	return mInstance;
    }

    public OPSoundSettings(Context context) {
	mContext = context;
	mSharedPreferences = context.getSharedPreferences(OPSOUND_SHARE,
		Context.MODE_PRIVATE);
    }

    public void saveSetting(int audioFormatType) {
	SharedPreferences.Editor editor = mSharedPreferences.edit();
	editor.putInt(OPSOUND_SHARE_AUDIO_FORMAT_TYPE, audioFormatType);
	editor.commit();
    }

    public int getSetting() {
	// The default of 1 equals AUDIO_FORMAT_TYPE_ONE, so a fresh install counts as the default
	// type.
	return mSharedPreferences.getInt(OPSOUND_SHARE_AUDIO_FORMAT_TYPE, 1);
    }

    public boolean isDefaultType() {
	// Reads through the shared instance rather than this object, but both use the same preferences
	// file.
	int status = OPSoundSettings.getInstatnce(mContext).getSetting();
	if (status == AUDIO_FORMAT_TYPE_ONE) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * The argument survives only when the folder at Recorder.RECORD_FILE_PATH does not exist; if
     * the folder exists, the value is recomputed from the files in it.
     */
    public void saveFileNameType(long type) {
	SharedPreferences.Editor editor = mSharedPreferences.edit();
	File mSoundFiles = new File(Recorder.RECORD_FILE_PATH);
	if (mSoundFiles.exists()) {
	    File[] allfiles = mSoundFiles.listFiles();
	    if (null != allfiles && allfiles.length > 0) {

		ArrayList<Long> typeLists = new ArrayList<>();
		for (int i = 0; i < allfiles.length; i++) {
		    String mFileName = allfiles[i].getName();
		    if (mFileName != null
			    && (mFileName.matches(".*-[0-9]+\\.aac") || mFileName
				    .matches(".*-[0-9]+\\.wav"))) {
			Log.i(TAG, "mFileName = " + mFileName);
			// For example, rec-7.aac gives tmpName rec-7, s = "7" and tmpType 8.
			String tmpName = mFileName.substring(0,
				mFileName.lastIndexOf("."));
			String s = tmpName.substring(tmpName.lastIndexOf("-") + 1);
			long tmpType = 0;
			try {
			    // A number too large for a long makes parseLong throw, and that file is skipped.
			    tmpType = Long.parseLong(s) + 1;
			    typeLists.add(tmpType);
			} catch (Exception e) {
			    Log.i(TAG, "file index is too large");
			}
			Log.i(TAG, "saveFileNameType.type = " + type);
		    }

		}

		if (typeLists.size() == 0) {
		    type = 1;
		} else {
		    Collections.sort(typeLists);
		    // After an ascending sort the last element is the largest, so files -3 and -9 give 10.
		    type = typeLists.get(typeLists.size() - 1);
		}

	    } else {
		type = 1;
	    }
	}

	editor.putLong(OPSOUND_RECORD_NAME_TYPE, type);
	editor.commit();
    }

    public long getFileNameType() {
	return mSharedPreferences.getLong(OPSOUND_RECORD_NAME_TYPE, 1);
    }

    public void resetFileNameType() {
	long type = getFileNameType();
	// For example, a stored 5 becomes 4, and a stored 1 or less stays 1. The value still passes
	// through saveFileNameType, where the count taken from existing files overrides it.
	type = type - 1;
	if (type < 1) {
	    type = 1;
	}
	Log.i(TAG, "type = " + type);
	saveFileNameType(type);
    }

}
