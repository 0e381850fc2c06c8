/*
 * Builds unique default recording names by counting audio files already in MediaStore and
 * appending the next free number to a base title. Public entry points derive a base title from an
 * existing file name, a record type's mode string or the direct-record string, then call
 * genDefaultTitle or getLastSuffixNum. getLastSuffixNum builds a LIKE query over one or more
 * relative paths, getDefaultNum runs it, and getLastNum pulls the number out of each matching
 * display name. There are two styles: space-separated names, which exclude names holding "_", and
 * underline-separated names.
 */
package com.renlano.common.utils;


import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.R;
import com.renlano.common.constant.RecordModeConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioNameUtils {
    /**
     * Equal to the literal 50 used as the length limit in genDefaultFileName and genDefaultTitle.
     */
    public static final int MAX_CHAR_LENGTH = 50;
    /**
     * Equal to the 2 characters genDefaultTitle cuts from the trimmed title on each shortening
     * pass.
     */
    public static final int SKIP_CHAR_LENGTH = 2;
    private static final String SPLIT_ESCAPE = "@";
    private static final String SPLIT_SPACE = " ";
    private static final String SPLIT_UNDERLINE = "_";
    private static final String TAG = "AudioNameUtils";

    private static String captureTitle(String fileName) {
        int lastIndexOf;
        // Returns the name up to its last ".", e.g. "Memo 3.mp3" gives "Memo 3"; an empty name or
        // one without a dot gives "".
        return (!TextUtils.isEmpty(fileName) && (lastIndexOf = fileName.lastIndexOf(".")) > -1) ? fileName.substring(0, lastIndexOf) : "";
    }

    /**
     * Produces a new space-style file name from an existing one and keeps its extension. fileName
     * must contain a ".", since lastIndexOf returns -1 otherwise and substring(-1) throws.
     */
    public static String genDefaultFileName(String relativePath, String fileName) {
        int lastIndexOf = fileName.lastIndexOf(".");
        String suffix = fileName.substring(lastIndexOf);
        String title = fileName.substring(0, lastIndexOf);
        // A title of 50 or more characters is cut to its first 48 and the method recurses; the cut
        // lies wholly before the dot, so the suffix is kept once.
        if (title.length() >= 50) {
            String shortName = fileName.substring(0, 48);
            DebugUtil.i(TAG, "genDefaultFileName newNme :" + shortName);
            return genDefaultFileName(relativePath, shortName + suffix);
        }

        // Everything from the last "_" on is dropped, e.g. "Memo_3.mp3" gives "Memo "; without an
        // underscore "Memo.mp3" also gives "Memo ". The trailing space is what getLastNum splits
        // on.
        if (fileName.contains(SPLIT_UNDERLINE)) {
            title = fileName.substring(0, fileName.lastIndexOf(SPLIT_UNDERLINE)) + SPLIT_SPACE;
        } else {
            title = fileName.replace(suffix, "") + SPLIT_SPACE;
        }
        // If the path holds "Memo 1.mp3", getLastNum reads 1 and the result is "Memo 2.mp3".
        return genDefaultTitle(relativePath, title, false) + suffix;
    }

    /**
     * Produces an underline-style title with no extension. A digits-only part after the last "_"
     * counts as the old number and is dropped: "Call_12.amr" gives base "Call_", while
     * "My_note.amr" gives "My_note_".
     */
    public static String genDefaultFileTitle(String relativePath, String fileName) {
        int lastIndexOf = fileName.lastIndexOf(".");
        String suffix = fileName.substring(lastIndexOf);
        String title;
        if (fileName.contains(SPLIT_UNDERLINE)) {
            int underlineIndex = fileName.lastIndexOf(SPLIT_UNDERLINE);
            if (isNumeric(fileName.substring(underlineIndex + 1, lastIndexOf))) {
                title = fileName.substring(0, underlineIndex) + SPLIT_UNDERLINE;
            } else {
                title = fileName.replace(suffix, "") + SPLIT_UNDERLINE;
            }
        } else {
            title = fileName.replace(suffix, "") + SPLIT_UNDERLINE;
        }
        return genDefaultTitle(relativePath, title, true);
    }

    /**
     * Returns title followed by the next free number for relativePath.
     */
    private static String genDefaultTitle(String relativePath, String title, boolean useUnderline) {
        int lastSuffixNum = getLastSuffixNum(relativePath, title, useUnderline);
        DebugUtil.i(TAG, "genDefaultTitle = " + title + lastSuffixNum);

        // While title plus number reaches 50 characters, the title is trimmed, loses 2 characters,
        // gets its separator back and is queried again. A 49-character space-style title ending in
        // its space trims to 48, cuts to 46 and becomes 47.
        if ((title + lastSuffixNum).length() >= 50) {
            String shortTitle = title.trim().substring(0, title.trim().length() - 2);
            DebugUtil.i(TAG, "genDefaultTitle second newName = " + shortTitle);
            return genDefaultTitle(relativePath, shortTitle + (useUnderline ? "_" : SPLIT_SPACE), useUnderline);
        }
        return title + lastSuffixNum;
    }

    /**
     * The direct-record string, a space, the next number counted across the relative paths of
     * every record type, then suffix.
     */
    public static String genDirectRecordingName(String suffix) {
        String resString = getResString(R.string.specified_direct_record);
        ArrayList arrayList = new ArrayList();
        for (Integer num : RecordModeConstant.INSTANCE.getALL_RECORD_TYPE_LIST()) {
            arrayList.add(RecordModeUtil.getRelativePathByRecordType(num.intValue(), true));
        }
        // resString has no trailing space here, so a match leaves text like " 3"; the space split
        // in getLastNum skips the leading empty part and reads "3".
        String recordingName = resString + SPLIT_SPACE + getLastSuffixNum(arrayList, resString, false) + suffix;
        DebugUtil.i("AudioNameUtils", "genDirectRecordingName :" + recordingName);
        return recordingName;
    }

    public static String genSaveFileName(int recordType, String saveFileType, boolean useRecordName) {
        String relativePathByRecordType = RecordModeUtil.getRelativePathByRecordType(recordType, true);
        Resources resources = BaseApplication.getAppContext().getResources();
        String modeName = "";
        // Type 0 uses the standard strings, 1 the conference or meeting strings, 2 the interview
        // strings; useRecordName picks the *_record string over the recording_mode_* one. Any
        // other type leaves modeName empty, so the base title is just " ".
        if (recordType != 0) {
            if (recordType != 1) {
                if (recordType == 2) {
                    if (useRecordName) {
                        modeName = resources.getString(R.string.interview_record);
                    } else {
                        modeName = resources.getString(R.string.recording_mode_interview);
                    }
                }
            } else if (useRecordName) {
                modeName = resources.getString(R.string.meeting_record);
            } else {
                modeName = resources.getString(R.string.recording_mode_conference);
            }
        } else if (useRecordName) {
            modeName = resources.getString(R.string.normal_record);
        } else {
            modeName = resources.getString(R.string.recording_mode_standard);
        }

        String saveFileTitle = genDefaultTitle(relativePathByRecordType, modeName + " ", false) + saveFileType;
        DebugUtil.i("AudioNameUtils", "gen save file name :" + saveFileTitle);
        return saveFileTitle;
    }

    /**
     * Returns one more than the largest number found in the matching display names, or 1 when
     * nothing matches or the query throws.
     */
    private static int getDefaultNum(String[] projection, String selection, String[] selectionArgs, String sortOrder, String title, boolean useUnderline) {
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        int nextNum = 1;
        try {
            try {
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                DebugUtil.i(TAG, "getDefaultNum: " + selection + ", whereArgs: " + Arrays.toString(selectionArgs));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int lastNum = getLastNum(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), title, useUnderline);
                        // Matches giving 1 and then 4 move nextNum from 1 to 2 and then to 5; a 0
                        // from a non-numeric name never raises it.
                        if (lastNum >= nextNum) {
                            nextNum = lastNum + 1;
                        }
                    }
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "query exception", e);
            }
            // The finally block closes the cursor on every path, including after a caught
            // exception.
            return nextNum;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Strips the extension and then title from displayName and parses what is left. An empty name
     * or empty leftover gives 1; a leftover that is not an int, including one too large for int,
     * gives 0.
     */
    private static int getLastNum(String displayName, String title, boolean useUnderline) {
        if (TextUtils.isEmpty(displayName)) {
            return 1;
        }
        String numText = captureTitle(displayName).replace(title, "");
        if (useUnderline) {
            // Underline style keeps only the text after the last "_", unless nothing follows it.
            int lastIndexOf = numText.lastIndexOf(SPLIT_UNDERLINE);
            if (lastIndexOf > -1 && numText.length() > lastIndexOf + 1) {
                numText = numText.substring(lastIndexOf + 1);
            }
        } else if (numText.contains(SPLIT_SPACE)) {
            // Space style takes the first non-empty part, so empties from leading or repeated
            // spaces are skipped.
            String[] split = numText.split(SPLIT_SPACE);
            int length = split.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                String part = split[index];
                if (part != null && !part.isEmpty()) {
                    numText = part;
                    break;
                }
                index++;
            }
        }
        if (!TextUtils.isEmpty(numText)) {
            try {
                return Integer.parseInt(numText);
            } catch (NumberFormatException e) {
                DebugUtil.e(TAG, "genDefaultTitle lastNum is no number.", e);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Single-path form; wraps relativePath in a one-element list.
     */
    private static int getLastSuffixNum(final String relativePath, String title, boolean useUnderline) {
        return getLastSuffixNum(new ArrayList<String>() {
            {
                add(relativePath);
            }
        }, title, useUnderline);
    }

    /**
     * 0, 1 and 2 map to the standard, conference and interview mode strings; any other value gives
     * "".
     */
    public static String getRecordModeName(int typpe) {
        Resources resources = BaseApplication.getAppContext().getResources();
        if (typpe != 0) {
            if (typpe != 1) {
                if (typpe != 2) {
                    return "";
                }
                return resources.getString(R.string.interview_mode);
            }
            return resources.getString(R.string.conference_mode);
        }
        return resources.getString(R.string.standard_mode);
    }

    /**
     * Builds the WHERE clause for getDefaultNum. Paths are bound as "?" arguments, one per list
     * entry joined by commas, and compared without case.
     */
    private static int getLastSuffixNum(List<String> list, String title, boolean useUnderline) {
        String[] projection = {"_display_name"};
        // "_" is a LIKE wildcard, so it is escaped with "@" when matching underline names
        String likeTitle = useUnderline ? title.replace("_", "@_") : title;
        StringBuilder placeholders = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                arrayList.add(list.get(index));
                placeholders.append("?");
                if (index != list.size() - 1) {
                    placeholders.append(",");
                }
            }
        }
        String placeholderText = placeholders.toString();

        // The title goes into the SQL text itself after checkSingleQuotes, with "%" so any name
        // starting with it matches.
        String likeClause = " like \'" + RecordModeUtil.checkSingleQuotes(likeTitle) + "%\'";
        String extraClause;
        if (useUnderline) {
            extraClause = " escape '@'";
        } else {
            // Space-style queries skip names holding "_", so underline-style names stay out of the
            // count.
            extraClause = " and instr(_display_name,'_') = 0";
        }
        String selection = "relative_path COLLATE NOCASE in (" + placeholderText + ") AND _display_name" + likeClause + extraClause;
        String[] selectionArgs = new String[arrayList.size()];
        arrayList.toArray(selectionArgs);
        return getDefaultNum(projection, selection, selectionArgs, null, title, useUnderline);
    }

    private static String getResString(int resId) {
        return BaseApplication.getAppContext().getResources().getString(resId);
    }

    /**
     * True only for a non-null string made wholly of one or more digits; "" gives false.
     */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        return text.matches("\\d+");
    }
}
