/*
 * Handles the positive button of the rename and cut naming dialogs for a recording. It returns -1
 * for success or no change, a string resource id for an error, or FAIL_WITH_SECURITY_EXCEPTION. On
 * Android Q and later the file is renamed through MediaStore by rename(). If that throws
 * RecoverableSecurityException, rename() either hands the work to a lazily created
 * CheckOperatorWithPermission or starts the system consent intent with requestCode. Older versions
 * rename the File directly and then patch the MediaStore row. The permission helper is shared by
 * getOperating, resetOperating, getRenameContent and release.
 */
package com.renlano.common.fileoperator.rename;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.R;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.databean.Record;
import com.renlano.common.db.CloudSyncRecorderDbUtil;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.fileoperator.CheckOperatorWithPermission;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.utils.ConvertDbUtil;

import app.action.BrowseFile2;

import java.io.File;

public class NameFileDialogUtil {
    /**
     * Only RENAME and CUT are handled by onPositive; RECORD, MARK and any other type fall to the
     * default and return -1.
     */
    public static final int DIALOG_TYPE_RENAME = 1;
    public static final int DIALOG_TYPE_RECORD = 2;
    public static final int DIALOG_TYPE_CUT = 3;
    public static final int DIALOG_TYPE_MARK = 4;

    private static final String TAG = "NameFileDialogUtil";

    /**
     * Kept apart from resource ids and -1 so the caller can tell that a MediaStore rename did not
     * go through, possibly pending user consent.
     */
    public static final int FAIL_WITH_SECURITY_EXCEPTION = -2;
    /**
     * Set from the constructor's type and used as the request code of startIntentSenderForResult,
     * so the activity result can be matched to this dialog.
     */
    private int requestCode;
    /**
     * Created on the first permission failure in rename() and reused until release() clears it.
     */
    private CheckOperatorWithPermission mOperatePermission = null;

    public NameFileDialogUtil(int type) {
        requestCode = type;
    }

    /**
     * The result is -1 when there is nothing to report, otherwise a string resource id or
     * FAIL_WITH_SECURITY_EXCEPTION.
     */
    public int onPositive(Activity activity, int type, String name, Record record) {
        switch (type) {
            case DIALOG_TYPE_RENAME:
                return renamePositive(activity, record, name);
            case DIALOG_TYPE_CUT:
                return clipPositive(activity, record, name);
            default:
                return -1;
        }
    }

    /**
     * Drops the directory and the last extension, so "/a/rec.mp3" gives "rec"; a name without a
     * dot makes substring throw.
     */
    private String full2Core(String full) {
        File file = new File(full);
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * Keeps the parent folder and the last four characters of full as the extension, so core "new"
     * with "/a/rec.mp3" gives "/a/new.mp3".
     */
    public String core2Full(String core, String full) {
        return new File(full).getParent() + File.separator
                + core + full.substring(full.length() - 4, full.length());
    }

    /**
     * Finds the MediaStore row by the old path, rewrites its path, title and display name, and
     * then updates the cloud sync record.
     */
    private void updateDB(String origin, String target) {
        try {
            String name = full2Core(target);
            // The display name reuses the same last four characters that core2Full appended.
            String fullName = name + target.substring(target.length() - 4, target.length());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, target);
            values.put(MediaStore.Audio.Media.TITLE, name);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fullName);
            // -1 marks that no MediaStore row matched the old path, which skips the update below.
            long id = -1;
            Cursor updateCursor = null;
            try {
                // The path comparison ignores case, and only the first matching row is used.
                updateCursor = BaseApplication.getAppContext().getContentResolver().query(MediaDBUtils.BASE_URI, null,
                        "_data COLLATE NOCASE =?", new String[] { origin }, null);
                if (updateCursor != null && updateCursor.getCount() > 0 && updateCursor.moveToFirst()) {
                    int columnIndex = updateCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                    id = updateCursor.getLong(columnIndex);
                    DebugUtil.i(TAG, "updateDB mediaDBid: " + id);
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "updateDB", e);
            } finally {
                // The cursor is closed in finally, so a failed query does not leak it.
                if (updateCursor != null) {
                    updateCursor.close();
                }
            }
            if (id != -1) {
                Uri newUri = ContentUris.withAppendedId(MediaDBUtils.BASE_URI, id);
                int updateCount = BaseApplication.getAppContext().getContentResolver().update(newUri,
                        values, null, null);
                // The cloud sync record changes only when MediaStore actually updated a row.
                if (updateCount > 0) { // update database also
                    CloudSyncRecorderDbUtil.updateDisplayName(origin, target, true, false);
                } else {
                    DebugUtil.e(TAG, "updateDB, " + FileUtils.getDisplayNameByPath(origin) + " to "
                            + fullName + " failed, updateCount == 0");
                }
            } else {
                DebugUtil.e(TAG, "updateDB id = -1");
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateDB, the e is " + e);
        }
    }

    @SuppressLint("NewApi")
    private int renamePositive(Activity activity, Record record, String name) {
        // Blank names and names starting with a dot are rejected before any file access; trim is
        // used only for these checks.
        if (name.trim().length() == 0) {
            return R.string.error_none_filename;
        } else if (name.trim().startsWith(".")) {
            return R.string.notify_illegal_emoji_new;
        }
        if (BaseUtil.isAndroidQOrLater()) {
            String relativePath = record.getRelativePath();
            String oldName = record.getDisplayName();
            String newFullName = name;
            // The suffix keeps its dot, so "rec.mp3" gives ".mp3" and the new name "new" becomes
            // "new.mp3".
            String oldSuffix = oldName.substring(oldName.lastIndexOf("."));
            newFullName += oldSuffix;

            long rowId = record.getId();
            Uri uri = MediaDBUtils.genUri(rowId);
            boolean newFileAlreadyExist = FileUtils.isFileExist(relativePath, newFullName);
            // The old file is checked through the content uri of its row id rather than by path.
            boolean oldFileAlreadyExist = FileUtils.isFileExist(uri);

            DebugUtil.i(TAG, "rename relativePath: " + relativePath
                    + ", newName: " + name
                    + ", oldName: " + oldName
                    + ", newFileAlreadyExist: " + newFileAlreadyExist
                    + ", oldFileExist: " + oldFileAlreadyExist);

            String originalName = oldName;
            if (!oldFileAlreadyExist) { // old file not exist
                return R.string.record_file_not_exist;
            } else {
                // The current display name in MediaStore is preferred over the record's, which may
                // be stale.
                Record cursorRecord = MediaDBUtils.getRecordFromMediaByUriId(uri);
                if (cursorRecord != null) {
                    originalName = cursorRecord.getDisplayName();
                }
                // An unchanged name returns -1 without touching the file.
                if (originalName.equals(newFullName)) {
                    return -1;
                }
                if (newFileAlreadyExist) {
                    return R.string.error_title;
                }
            }
            // Passing true sends permission failures to the CheckOperatorWithPermission helper
            // when all-files permission is missing.
            boolean renameSuc = rename(activity, uri, name, oldSuffix, record.getMimeType(), true);
            if (renameSuc) {
                String toMedia = name;
                toMedia += oldSuffix;
                boolean updateDbSuc = CloudSyncRecorderDbUtil.updateDisplayName(originalName, toMedia, relativePath, true);
                if (updateDbSuc) {
                    String path = record.getData();
                    // Only the last path segment is replaced; index > 0 leaves a path with no
                    // separator, or only a leading one, unchanged.
                    int index = path.lastIndexOf(File.separator);
                    if (index > 0) {
                        path = path.substring(0, index) + File.separator + toMedia;
                    }
                    // A convert record with the same id gets the new path so it keeps pointing at
                    // the file.
                    ConvertRecord convertRecord = ConvertDbUtil.selectByRecordId(record.getId());
                    boolean isConvertRecord = convertRecord != null;
                    if (isConvertRecord) {
                        convertRecord.setMediaPath(path);
                        ConvertDbUtil.update(convertRecord);
                    }
                    BrowseFile2.onFileUpdateSuccess(rowId, path);
                } else {
                    DebugUtil.i(TAG, " renameSuc ,but db not exist,insert db ");
                }
                DebugUtil.i(TAG, "renameSuc " + renameSuc + ", rowId: " + rowId
                        + ", originalName : " + originalName + ", newName " + name + ", updateDbSuc: " + updateDbSuc);
            } else {
                DebugUtil.i(TAG, "renameSuc " + renameSuc + ", rename failed ");
                return FAIL_WITH_SECURITY_EXCEPTION;
            }
        } else {
            // Before Q the file is renamed on disk and MediaStore is patched afterwards through
            // updateDB.
            String origin = record.getData();
            String target = core2Full(name, origin);
            boolean fileExist = new File(target).exists();
            boolean originFileExist = new File(origin).exists();
            if (!originFileExist) {
                return R.string.record_file_not_exist;
            }
            if (origin.equals(target)) {
                return -1;
            }
            boolean isSuc;
            if (!fileExist) {
                isSuc = new File(origin).renameTo(new File(target));
            } else {
                // An existing target is never overwritten.
                return R.string.error_title;
            }
            if (isSuc) {
                updateDB(origin, target);
            } else {
                return R.string.error_title;
            }
        }
        return -1;
    }

    @SuppressLint("NewApi")
    private int clipPositive(Activity activity, Record record, String name) {
        if (name.trim().length() == 0) {
            return R.string.error_none_filename;
        } else if (name.trim().startsWith(".")) {
            return R.string.notify_illegal_emoji_new;
        }
        String originName = record.getDisplayName();
        String suffix = originName.substring(originName.lastIndexOf("."));
        String newName = name;
        newName += suffix;

        long rowId = record.getId();
        Uri uri = MediaDBUtils.genUri(rowId);
        if (BaseUtil.isAndroidQOrLater()) {
            String relativePath = record.getRelativePath();
            boolean newFileAlreadyExist = FileUtils.isFileExist(relativePath, newName);
            boolean oldFileExist = FileUtils.isFileExist(relativePath, originName);

            DebugUtil.i(TAG, "clip rename relativePath: " + relativePath
                    + ", newName: " + newName
                    + ", oldName: " + originName
                    + ", newFileAlreadyExist: " + newFileAlreadyExist
                    + ", oldFileExist: " + oldFileExist);

            if (!oldFileExist) { // old file not exist
                return R.string.record_file_not_exist;
            } else if (newFileAlreadyExist) {
                return R.string.error_title;
            }
            boolean renameSuc = rename(activity, uri, name, suffix, record.getMimeType(), false);
            if (renameSuc) {
                DebugUtil.i(TAG, "clip renameSuc " + renameSuc + ", rowId: " + rowId
                        + ", originalName : " + originName + ", newName " + name);
            } else {
                return FAIL_WITH_SECURITY_EXCEPTION;
            }
        } else {
            String origin = record.getData();
            File originFile = new File(origin);
            boolean originFileExist = originFile.exists();

            // The target is built in the same folder as the original with the new name and the
            // original suffix.
            String target = new File(originFile.getParent(), newName).getAbsolutePath();
            boolean newFileExist = new File(target).exists();
            if (!originFileExist) {
                return R.string.record_file_not_exist;
            }
            boolean isSuc;
            DebugUtil.i(TAG, "clip originPath: " + origin + ", rowId: " + rowId +
                    ", originalName : " + originName + ", newName " + name
                    + ", oldfile exist: " + originFileExist + ", newFileExist: " + newFileExist);
            // Only a difference beyond letter case counts, so "/a/Rec.mp3" to "/a/rec.mp3" gives
            // false.
            boolean dataChanged = !origin.toLowerCase().equalsIgnoreCase(target.toLowerCase());
            if (!newFileExist) {
                isSuc = new File(origin).renameTo(new File(target));
            } else {
                isSuc = false;
            }
            // If the target is the original itself, it already exists and renameTo is skipped, yet
            // the method goes on to refresh MediaStore instead of failing.
            if (!isSuc && origin.compareTo(target) != 0) {
                return R.string.error_title;
            }
            try {
                // MediaStore is updated after the file is renamed, and a failure here does not
                // change the result.
                MediaDBUtils.updateRealSizeAndDurationAndName(uri, target, dataChanged);
            } catch (Exception e) {
                DebugUtil.e(TAG, "clipPositive updateRealSizeAndDurationAndName error", e);
            }
        }
        return -1;
    }

    /**
     * This returns true only when MediaDBUtils.rename reports at least one changed row. After a
     * RecoverableSecurityException, result stays -1, so it returns false even if the helper or the
     * consent dialog finishes the rename later.
     */
    public boolean rename(Activity activity, Uri uri, String name, String oldSuffix, String mimeType, boolean checkPermission) {
        int result = -1;
        try {
            result = MediaDBUtils.rename(uri, name, oldSuffix, mimeType);
        } catch (RecoverableSecurityException e) {
            boolean hasPermission = PermissionUtils.hasAllFilePermission();
            // When all-files permission is present or checkPermission is false, the method falls
            // through to the system consent intent.
            if (!hasPermission && checkPermission) {
                if (mOperatePermission == null) {
                    mOperatePermission = new CheckOperatorWithPermission(activity);
                }
                mOperatePermission.renameUri(uri, name, oldSuffix, mimeType, this);
            } else {
                DebugUtil.e(TAG, "catch delete RecoverableSecurityException", e);
                try {
                    // The user's answer comes back to the activity under requestCode.
                    activity.startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(),
                            requestCode, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException error) {
                    DebugUtil.e(TAG, "start intent sender error", error);
                }
            }
        }
        return result > 0;
    }

    /**
     * This is false while no permission helper has been created.
     */
    public boolean getOperating() {
        if (mOperatePermission != null) {
            return mOperatePermission.getOperating();
        }
        return false;
    }

    public void resetOperating() {
        if (mOperatePermission != null) {
            mOperatePermission.resetContinueOperator();
        }
    }

    /**
     * This returns an empty string when no permission helper exists.
     */
    public String getRenameContent() {
        if (mOperatePermission != null) {
            return mOperatePermission.getRenameContent();
        }
        return "";
    }

    /**
     * The helper is released and dropped so that the next rename creates a new one with the
     * activity it is given.
     */
    public void release() {
        if (mOperatePermission != null) {
            mOperatePermission.release();
            mOperatePermission = null;
        }
    }
}
