/*
 * Backs up the recorder's data for a device backup or phone-clone engine through the plugin
 * lifecycle callbacks. onPreview and onPrepare open one cursor over the records table through
 * getMaxCount and fix the record count. onPrepare also starts one XML composer per data set and
 * builds every output path under the Recorder folder of the engine's backup root. onBackup walks
 * the cursor into the record XML, builds the convert, upload, picture-mark, keyword and
 * shared-preference XML, lists the recordings directories to move, and copies private files.
 * onDestroy writes each composed XML, closes the cursor and reports the result, so onPrepare must
 * run before onBackup and onDestroy.
 */
package com.milelia.movepure;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import shared.SharedValue;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.common.utils.ApplicationFileInfo;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.milelia.movepure.spvalue.SharedPreferenceComposer;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.databean.KeyWord;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.UploadRecord;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.CursorHelper;
import com.renlano.common.db.KeyWordDbUtils;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.RecorderDatabaseHelper;
import com.renlano.common.db.DraviRiaDbUtils;
import com.renlano.common.db.UploadDbUtil;
import com.renlano.common.utils.ConvertDbUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-session state in fields; a fresh instance starts with mMaxCount at zero, so the first
 * onPreview or onPrepare runs the count query.
 */
public class RecorderBackupPlugin extends BackupPlugin {

    /**
     * Compared with the engine config's getSource in onPreview; only PHONE_CLONE adds the media
     * file sizes to the estimate.
     */
    public static final String PHONE_CLONE = "PhoneClone";
    public static final String BACKUP_RESTORE = "BackupRestore";

    private String TAG = "RecorderBackupPlugin";
    /**
     * Subfolder of the backup root that holds every XML file and copied file; the amp, convert and
     * picture_mark folders sit beneath it.
     */
    public static final String RECORDER_FOLDER = "Recorder";
    public static final String AMP_FOLDER = "amp";
    public static final String CONVERT_FOLDER = "convert";
    public static final String RECORDER_BACKUP_XML = "recorder_backup.xml";
    public static final String CONVERT_RECORD_BACKUP_XML = "convert_record_backup.xml";
    public static final String UPLOAD_BACKUP_XML = "upload_backup.xml";
    public static final String PICTURE_MARK_XML = "picture_mark.xml";
    public static final String KEY_WORD_XML = "key_word.xml";

    /**
     * Selectors for getExtraFileSize: FILE_AMP counts only .tmp files, while the other two count
     * every regular file.
     */
    private static final int FILE_AMP = 0;
    private static final int FILE_CONVERT = 1;
    private static final int FILE_PICTURE_MARK = 2;


    /**
     * Cursor over the records table, opened lazily by getMaxCount and left on its first row, then
     * consumed by onBackup and closed in onDestroy.
     */
    private Cursor mRecorderCusor = null;
    private Context mContext;
    private RecorderXmlComposer mRecorderXMl = null;


    /**
     * Set by onCancel and cleared by onCreate and onContinue; onBackup skips all XML work when it
     * is set, and onDestroy then reports the cancel result.
     */
    private boolean mIsCancel;

    private String mRecorderBackupXmlPath;

    private String mConvertRecordBackupXmlPath;

    private String mUploadRecordBackupXmlPath;

    private String mDraviRiaBackupXmlPath;

    private String mRecorderBackupPath;

    private String mKeyWordXmlPath;

    private String mSharedPreferenceXmlPath;

    private BREngineConfig mBREngineConfig;

    private ArrayList<ApplicationFileInfo> mOutInfoList;

    /**
     * Records added to the record XML; onDestroy writes recorder_backup.xml only when this is
     * above zero.
     */
    private int mCompletedCount = 0;

    /**
     * Row count of the records cursor, kept once it is non-zero so onPreview and onPrepare do not
     * query twice.
     */
    private int mMaxCount = 0;

    private ConvertRecordXmlComposer mConvertRecordXMl = null;

    private UploadRecordXmlComposer mUploadRecordXmlComposer = null;

    private DraviRiaXmlComposer mDraviRiaXmlComposer = null;

    private BaseXmlComposer<KeyWord> mKeyWordComposer = null;

    /**
     * Maps record id to media path for convert records whose audio still exists;
     * genConvertRecordXML fills it and genKeyWordXml reads it, so the two must run in that order.
     */
    private final Map<Long, String> mMediaMap = new HashMap<>();

    private BaseXmlComposer<SharedValue> mSpComposer = null;

    /**
     * Writes each composer's XML to its path, closes the cursor and builds the result bundle. Only
     * the record and convert writes decide the outcome: a cancel puts 3, a failed write of either
     * puts 2, otherwise 1. The upload, picture-mark, keyword and shared-preference writes are only
     * logged. The bundle also carries the max and completed counts and, after a non-cancelled
     * onBackup, the directory list under the key ApplicationFileInfo.
     */
    @Override
    public Bundle onDestroy(Bundle data) {
        DebugUtil.d(TAG, "onDestroy");
        boolean recordResult = true;
        if (mRecorderXMl != null) {
            String recordXmlInfo = mRecorderXMl.getXmlInfo();
            // An empty table, or a cancel before onBackup, leaves the count at zero, so no record
            // XML file is created.
            if (mCompletedCount > 0 && recordXmlInfo != null) {
                recordResult = writeToFile(mRecorderBackupXmlPath, recordXmlInfo.getBytes(StandardCharsets.UTF_8));
            } else {
                DebugUtil.w(TAG, "recordXmlInfo is null. recorder_backup.xml not created.");
            }
        }
        boolean convertResult = true;
        String convertXmlInfo;
        // The convert composer is always created in onPrepare, so its XML is written whenever
        // getXmlInfo returns non-null, even with no records.
        if (mConvertRecordXMl != null && (convertXmlInfo = mConvertRecordXMl.getXmlInfo()) != null) {
            convertResult = writeToFile(mConvertRecordBackupXmlPath, convertXmlInfo.getBytes(StandardCharsets.UTF_8));
        }
        boolean uploadResult = true;
        if (mUploadRecordXmlComposer != null) {
            String uploadXmlInfo = mUploadRecordXmlComposer.getXmlInfo();
            if (uploadXmlInfo != null) {
                uploadResult = writeToFile(mUploadRecordBackupXmlPath, uploadXmlInfo.getBytes(StandardCharsets.UTF_8));
            }
            DebugUtil.d(TAG, "uploadxml write to file : " + uploadResult);
        }

        if (mDraviRiaXmlComposer != null) {
            String xmlInfo = mDraviRiaXmlComposer.getXmlInfo();
            boolean draviRiaResult = uploadResult;
            if (xmlInfo != null) {
                draviRiaResult = writeToFile(mDraviRiaBackupXmlPath, xmlInfo.getBytes(StandardCharsets.UTF_8));
            }
            DebugUtil.d(TAG, "draviRiaXml write to file : " + draviRiaResult);
        }

        if (mKeyWordComposer != null) {
            String keyWordXmlInfo = mKeyWordComposer.getXmlInfo();
            boolean keyWordResult = false;
            if (keyWordXmlInfo != null) {
                keyWordResult = writeToFile(mKeyWordXmlPath, keyWordXmlInfo.getBytes(StandardCharsets.UTF_8));
            }
            DebugUtil.d(TAG, "keyWordXml write to file : " + keyWordResult);
        }

        if (mSpComposer != null) {
            String spXmlInfo = mSpComposer.getXmlInfo();
            boolean spResult = false;
            if (spXmlInfo != null) {
                spResult = writeToFile(mSharedPreferenceXmlPath, spXmlInfo.getBytes(StandardCharsets.UTF_8));
            }
            DebugUtil.d(TAG, "mSpComposer write to file : " + spResult);
        }


        // Closed here and not in onBackup, so the cursor stays open from the count query through
        // the whole session.
        if (mRecorderCusor != null) {
            mRecorderCusor.close();
            mRecorderCusor = null;
        }
        Bundle result = new Bundle();
        // The cancel check comes first, so a cancelled session reports 3 even when a write also
        // failed.
        if (mIsCancel) {
            ProgressHelper.putBRResult(result, 3);
        } else if (!recordResult || !convertResult) {
            ProgressHelper.putBRResult(result, 2);
        } else {
            ProgressHelper.putBRResult(result, 1);
        }
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);

        if (mOutInfoList != null) {
            result.putParcelableArrayList("ApplicationFileInfo", mOutInfoList);
        }

        return result;
    }

    /**
     * Only raises the flag; an onBackup already looping keeps going, because the flag is checked
     * once on entry.
     */
    @Override
    public void onCancel(Bundle data) {
        DebugUtil.d(TAG, "onCancel");
        mIsCancel = true;
    }


    /**
     * Resets the cancel flag and keeps the context and engine config that later supply the paths,
     * the old OS version and the source.
     */
    @Override
    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig engineConfig) {
        DebugUtil.d(TAG, "onCreate");
        mContext = context;
        mIsCancel = false;
        mBREngineConfig = engineConfig;
        super.onCreate(context, pluginHandler, engineConfig);
    }

    @Override
    public void onContinue(Bundle data) {
        DebugUtil.d(TAG, "onContinue");
        mIsCancel = false;
    }

    @Override
    public void onPause(Bundle data) {
        DebugUtil.d(TAG, "onPause");
    }

    /**
     * Reuses a count already found by onPreview. The record composer is created only when rows
     * exist, which is why onDestroy null-checks it. Every other composer is started
     * unconditionally.
     */
    @Override
    public Bundle onPrepare(Bundle data) {
        DebugUtil.d(TAG, "onPrepare");
        if (mMaxCount == 0) {
            mMaxCount = getMaxCount();
        }
        DebugUtil.d(TAG, "onPrepare mMaxCount = " + mMaxCount);
        if (mMaxCount > 0) {
            mRecorderXMl = new RecorderXmlComposer();
            mRecorderXMl.startCompose();
        }
        mConvertRecordXMl = new ConvertRecordXmlComposer();
        mConvertRecordXMl.startCompose();

        mUploadRecordXmlComposer = new UploadRecordXmlComposer();
        mUploadRecordXmlComposer.startCompose();

        mDraviRiaXmlComposer = new DraviRiaXmlComposer();
        mDraviRiaXmlComposer.startCompose();

        mKeyWordComposer = new KeyWordComposer();
        mKeyWordComposer.startCompose();

        mSpComposer = new SharedPreferenceComposer();
        mSpComposer.startCompose();

        // The picture-mark XML path, mDraviRiaBackupXmlPath, points at picture_mark.xml.
        String backupPath = mBREngineConfig.getBackupRootPath();
        mRecorderBackupPath = backupPath + File.separator + RECORDER_FOLDER;
        mRecorderBackupXmlPath = mRecorderBackupPath + File.separator + RECORDER_BACKUP_XML;
        mConvertRecordBackupXmlPath = mRecorderBackupPath + File.separator + CONVERT_RECORD_BACKUP_XML;
        mUploadRecordBackupXmlPath = mRecorderBackupPath + File.separator + UPLOAD_BACKUP_XML;
        mDraviRiaBackupXmlPath = mRecorderBackupPath + File.separator + PICTURE_MARK_XML;
        mKeyWordXmlPath = mRecorderBackupPath + File.separator + KEY_WORD_XML;
        mSharedPreferenceXmlPath = mRecorderBackupPath + File.separator + "sharedPreference.xml";

        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mMaxCount);
        return result;
    }

    /**
     * Reports the record count and an estimated data size. A phone clone adds the summed size of
     * the recording media files from getFolderSize. Backup-restore and any other source count only
     * the XML estimates and the private files.
     */
    @Override
    public Bundle onPreview(Bundle data) {
        Bundle result = new Bundle();
        if (mMaxCount == 0) {
            mMaxCount = getMaxCount();
        }
        DebugUtil.d(TAG, "movepure onPreview mMaxCount = " + mMaxCount);

        ProgressHelper.putMaxCount(result, mMaxCount);
        long estimatedDataSize;

        String source = getBREngineConfig().getSource();
        if (PHONE_CLONE.equals(source)) {
            estimatedDataSize = getBackupDataSize() + getFolderSize();
            DebugUtil.d(TAG, "PHONE_CLONE size:" + estimatedDataSize);
        } else if (BACKUP_RESTORE.equals(source)) {
            estimatedDataSize = getBackupDataSize();
            DebugUtil.d(TAG, "BACKUP_RESTORE size:" + estimatedDataSize);
        } else {
            //其他迁移或者备份
            estimatedDataSize = getBackupDataSize();
            DebugUtil.d(TAG, "other size:" + estimatedDataSize);
        }
        ProgressHelper.putPreviewDataSize(result, estimatedDataSize);

        return result;
    }

    @Override
    public void onBackup(Bundle data) {
        DebugUtil.d(TAG, "onBackup");
        if (!mIsCancel) {
            if (mMaxCount != 0) {
                Bundle result = new Bundle();
                do {
                    Record record = parseCursor(mRecorderCusor);
                    // A row that fails to parse is skipped without counting, so the completed
                    // count can end below the max count.
                    if (record != null) {
                        mRecorderXMl.addOneRecorderRecord(record);
                        mCompletedCount++;

                        ProgressHelper.putMaxCount(result, mMaxCount);
                        ProgressHelper.putCompletedCount(result, mCompletedCount);
                        getPluginHandler().updateProgress(result);
                    }
                } while (mRecorderCusor.moveToNext());
                mRecorderXMl.endCompose();
                // Must run before genKeyWordXml, because it fills mMediaMap, which the keyword
                // filter reads.
                genConvertRecordXML();
                genUploadXml();
                genDraviRiaXml();
                genKeyWordXml();
            }
            // Runs even when the table is empty, so the shared-preference XML is composed in every
            // non-cancelled backup.
            backUpSharedPreferenceXml();

            // Each entry describes a recordings directory under phone storage; a second entry for
            // the Record folder is added only when BaseUtil's device check passes.
            mOutInfoList = new ArrayList<>();
            ApplicationFileInfo recorderFileInfo = new ApplicationFileInfo();
            File recorderDir = BaseUtil.getPhoneStorageFile(mContext);
            if (recorderDir != null) {
                recorderFileInfo = getMoveRecordingsDirInfo(recorderDir);

                mOutInfoList.add(recorderFileInfo);
                if (BaseUtil.isOnePlus()) {
                    ApplicationFileInfo recorderOpFileInfo = getMoveOPRecordDirInfo(recorderDir);
                    mOutInfoList.add(recorderOpFileInfo);
                }
            }
        }

        // These copies sit outside the cancel check and run on every onBackup call.
        backupConvertRecordFile();
        backupAmpFile();
        backupDraviRiaFile();
    }

    /**
     * Adds the single SharedValue.INSTANCE snapshot and ends the composer; the XML itself is
     * written in onDestroy.
     */
    private void backUpSharedPreferenceXml() {
        if (mSpComposer != null) {
            mSpComposer.addData(SharedValue.INSTANCE);
            mSpComposer.endCompose();
        }
    }

    /**
     * Copies each regular file in files/picture_mark into picture_mark under the backup folder,
     * overwriting existing copies.
     */
    private void backupDraviRiaFile() {
        DebugUtil.i(TAG, "backupDraviRiaFile: start");
        String targetFolder = mRecorderBackupPath + File.separator + "picture_mark";
        File[] files = getBackupDataFiles("picture_mark");
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.isFile()) {
                String destPath = targetFolder + File.separator + file.getName();

                MoveUtils.copyOverwriteFileForBackup(this, file, destPath);
                DebugUtil.d(TAG, "backupDraviRiaFile: destpath= " + destPath);
            }
        }
    }

    /**
     * Copies each regular file in files/convert into convert under the backup folder with the same
     * name.
     */
    private void backupConvertRecordFile() {
        File[] files = getBackupDataFiles(CONVERT_FOLDER);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.isFile()) {
                String targetFolder = mRecorderBackupPath + File.separator + CONVERT_FOLDER + File.separator + file.getName();
                MoveUtils.copyOverwriteFileForBackup(this, file, targetFolder);
            }
        }
    }

    /**
     * Copies only .tmp files from the top level of the files directory into amp; subfolders and
     * other files are skipped.
     */
    private void backupAmpFile() {
        File[] files = getBackupDataFiles(null);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.isFile() && file.getName().endsWith(".tmp")) {
                String targetFolder = mRecorderBackupPath + File.separator + AMP_FOLDER + File.separator + file.getName();
                MoveUtils.copyOverwriteFileForBackup(this, file, targetFolder);
                DebugUtil.i(TAG, "backupAmpFile:" + file.getName());
            }
        }
    }

    /**
     * Lists files/folderName, or the files directory itself when folderName is null. Returns null
     * when listing fails or phone storage is unavailable, and each caller treats null as nothing
     * to copy or count.
     */
    private File[] getBackupDataFiles(String folderName) {
        File sourceFolder = mContext.getFilesDir();
        File externalFolder;
        if (folderName != null) {
            externalFolder = new File(sourceFolder, folderName);
        } else {
            externalFolder = sourceFolder;
        }
        File recorderFileInfo = BaseUtil.getPhoneStorageFile(mContext);
        File[] files = externalFolder.listFiles();
        if (files == null || recorderFileInfo == null) {
            return null;
        }
        return files;
    }

    /**
     * The source and split paths follow this device: Music/Recordings on Android Q or later, plain
     * Recordings otherwise. The replace path follows the old phone: plain Recordings when its
     * reported OS version is below 15, Music/Recordings otherwise.
     */
    private ApplicationFileInfo getMoveRecordingsDirInfo(File recorderDir) {
        ApplicationFileInfo recorderFileInfo = new ApplicationFileInfo();

        String recordingsDir = BaseUtil.isAndroidQOrLater() ? Environment.DIRECTORY_MUSIC + File.separator + "Recordings" : "Recordings";

        recorderFileInfo.mDataFileSrc = recorderDir.getAbsolutePath() + File.separator + recordingsDir;
        if (BaseUtil.isAndroidQOrLater()) {
            recorderFileInfo.mDataFileSplit = recorderDir.getAbsolutePath() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + "Recordings";
        } else {
            recorderFileInfo.mDataFileSplit = recorderDir.getAbsolutePath() + File.separator + "Recordings";
        }
        if (oldVersionSmallQ(mBREngineConfig)) {
            recorderFileInfo.mDataReplace = recorderDir.getAbsolutePath() + File.separator + "Recordings";
        } else {
            recorderFileInfo.mDataReplace = recorderDir.getAbsolutePath() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + "Recordings";
        }
        return recorderFileInfo;
    }

    /**
     * Used only to choose the mDataReplace path in the two directory builders.
     */
    private boolean oldVersionSmallQ(BREngineConfig config) {
        return config.getOldPhoneOSVersion() < 15;
    }

    /**
     * Same layout as getMoveRecordingsDirInfo, but for the Record folder: Music/Record or plain
     * Record.
     */
    private ApplicationFileInfo getMoveOPRecordDirInfo(File csaAppDir) {
        ApplicationFileInfo recorderFileInfo = new ApplicationFileInfo();
        String opRecorderFolder = "Record";
        if (BaseUtil.isAndroidQOrLater()) {
            opRecorderFolder = Environment.DIRECTORY_MUSIC + File.separator + opRecorderFolder;
        }
        recorderFileInfo.mDataFileSrc = csaAppDir.getAbsolutePath() + File.separator + opRecorderFolder;
        if (BaseUtil.isAndroidQOrLater()) {
            recorderFileInfo.mDataFileSplit = csaAppDir.getAbsolutePath() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + "Record";
        } else {
            recorderFileInfo.mDataFileSplit = csaAppDir.getAbsolutePath() + File.separator + "Record";
        }

        if (oldVersionSmallQ(mBREngineConfig)) {
            recorderFileInfo.mDataReplace = csaAppDir.getAbsolutePath() + File.separator + "Record";
        } else {
            recorderFileInfo.mDataReplace = csaAppDir.getAbsolutePath() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + "Record";
        }

        return recorderFileInfo;
    }

    /**
     * Writes through a descriptor that the plugin base provides for the path, not through a stream
     * opened on the path. Returns false on a null descriptor or a write IOException; a close
     * failure is only logged and keeps true.
     */
    private boolean writeToFile(String recordXmlPath, byte[] data) {
        boolean result = true;
        FileOutputStream fos = null;
        FileDescriptor fd = getFileDescriptor(recordXmlPath);
        if (fd == null) {
            DebugUtil.d(TAG, "writeToFile fileDescriptor is null");
            return false;
        }
        try {
            fos = new FileOutputStream(fd);
            fos.write(data, 0, data.length);
            fos.flush();
        } catch (IOException e) {
            result = false;
            DebugUtil.e(TAG, "writeToFile has a exception", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugUtil.e(TAG, "writeToFile close exception", e);
                }
            }
        }
        return result;
    }

    /**
     * Estimates the record XML size from the cursor's current row: 50 plus mMaxCount times (13
     * plus the digit count of its modified time) times 35. A 10-digit time with 4 records gives 50
     * + 4 × 23 × 35 = 3270. A row that fails to parse leaves 50.
     */
    private long estimateRecordBackupSize() {
        Record record = parseCursor(mRecorderCusor);
        long totalSize = 50;
        if (record != null) {
            long oneRecordSize = (13 + Long.toString(record.getDateModied()).length())
                    * 5 * 7;
            totalSize += mMaxCount * oneRecordSize;
        }
        DebugUtil.d(TAG, "RecordBackup size:" + totalSize);
        return totalSize;
    }

    /**
     * Queries MediaStore for the ids of audio matching the recorder's where clause and accepted
     * types, then sums each id's file size through its content URI. A query exception is printed,
     * and any ids read before it are still summed.
     */
    private long getFolderSize() {
        long totalSize = 0;
        ArrayList<Long> recordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, CursorHelper.getAllRecordContainCallWhereClause(mContext),
                    CursorHelper.getsAcceptableAudioTypes(), null);
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("_id");
                while (cursor.moveToNext()) {
                    // A missing _id column adds nothing, so the loop only drains the cursor.
                    if (idIndex != -1) {
                        recordList.add(cursor.getLong(idIndex));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (recordList.size() == 0) {
            return totalSize;
        }
        for (int i = 0; i < recordList.size(); i++) {
            Uri uri = MediaDBUtils.genUri(recordList.get(i));
            totalSize += FileUtils.getFileSize(uri);
        }
        DebugUtil.d(TAG, "record folder size:" + totalSize);
        return totalSize;
    }

    /**
     * Sums the five XML estimates with the private files that the three copy methods would copy,
     * counted with the same filters.
     */
    private long getBackupDataSize() {
        long xmlSize = 0;
        long recordXmlSize = estimateRecordBackupSize();
        xmlSize += recordXmlSize;
        long convertXmlSize = BackupFileUtil.INSTANCE.estimateConvertRecordSize();
        xmlSize += convertXmlSize;
        long uploadXmlSize = BackupFileUtil.INSTANCE.estimateUploadSize();
        xmlSize += uploadXmlSize;
        long txtMarkPictureXmlSize = BackupFileUtil.INSTANCE.estimateDraviRiaSize();
        xmlSize += txtMarkPictureXmlSize;
        long keywordXmlSize = BackupFileUtil.INSTANCE.estimateKeywordSize();
        xmlSize += keywordXmlSize;
        DebugUtil.d(TAG, "all xml size:" + xmlSize);


        long ampFileSize = getExtraFileSize(getBackupDataFiles(null),FILE_AMP );

        long convertFileSize = getExtraFileSize(getBackupDataFiles(CONVERT_FOLDER),FILE_CONVERT );

        long draviRiaFileSize = getExtraFileSize(getBackupDataFiles("picture_mark"),FILE_PICTURE_MARK );

        DebugUtil.i(TAG, "BackupFile size, ampFileSize:" + ampFileSize + " convertFileSize:" + convertFileSize + " draviRiaFileSize:" + draviRiaFileSize);
        return xmlSize + ampFileSize + convertFileSize + draviRiaFileSize + 0;
    }

    /**
     * Sums the lengths of regular files, applying the .tmp filter only for FILE_AMP. A null array
     * gives 0, and an unknown type adds nothing.
     */
    private long getExtraFileSize(File[] files,int fileType) {
        long totalSize = 0;
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            switch (fileType) {
                case FILE_AMP:
                    if (file != null && file.isFile() && file.getName().endsWith(".tmp")) {
                        totalSize += file.length();
                    }
                    break;
                case FILE_CONVERT:
                case FILE_PICTURE_MARK:
                    if (file != null && file.isFile()) {
                        totalSize += file.length();
                    }
                    break;
            }
        }
        return totalSize;
    }

    /**
     * Builds a Record from the cursor's current row with the argument 2; a null cursor or a
     * constructor exception gives null, which is logged and not thrown.
     */
    private Record parseCursor(Cursor cursor) {
        Record myRecord = null;
        try {
            if (cursor != null) {
                myRecord = new Record(cursor, 2);
            }
        } catch (Exception e) {
            DebugUtil.w(TAG, "parseCursor error: " + e, false);
        }
        return myRecord;
    }

    /**
     * Opens the records cursor only once and reuses it on later calls. Each call moves it to the
     * first row, which onBackup's loop and estimateRecordBackupSize rely on. A failed query leaves
     * the cursor null and returns 0, which makes onBackup skip all record-dependent XML.
     */
    private int getMaxCount() {
        int count = 0;
        if (mRecorderCusor == null) {
            try {
                // The records table is read from recorder.db itself: no provider serves its uri.
                mRecorderCusor = RecorderDatabaseHelper.getInstance(mContext).getReadableDatabase().query(
                        DatabaseConstant.TABLE_NAME_RECORDER, DatabaseConstant.getRecordProjection(), null, null, null, null, null);
            } catch (Exception e) {
                DebugUtil.e(TAG, "getMaxCount query recorder exception:" + e.toString());
            }
        }

        if (mRecorderCusor != null) {
            mRecorderCusor.moveToFirst();
            count = mRecorderCusor.getCount();
        } else {
            DebugUtil.e(TAG, "getMaxCount - mRecorderCursor is null");
        }
        return count;
    }

    /**
     * Adds every upload record and ends the composer even when the list is empty.
     */
    private void genUploadXml() {
        List<UploadRecord> uploadList = UploadDbUtil.getAllUploadRecords(BaseApplication.getAppContext());
        if (uploadList.size() > 0) {
            for (UploadRecord uploadRecord : uploadList) {
                mUploadRecordXmlComposer.addUploadRecord(uploadRecord);
            }
        }
        mUploadRecordXmlComposer.endCompose();
    }

    /**
     * Adds every picture mark and ends the composer even when the list is empty.
     */
    private void genDraviRiaXml() {
        List<MarkDataBean> draviRiaBeans = DraviRiaDbUtils.queryAllPictureMarks();
        if (draviRiaBeans.size() > 0) {
            for (MarkDataBean bean : draviRiaBeans) {
                mDraviRiaXmlComposer.addDraviRia(bean);
            }
        }
        mDraviRiaXmlComposer.endCompose();
    }

    //判断关键字记录对应的录音是否有效，只保存有效的关键字记录
    private void genKeyWordXml() {
        // A keyword is dropped when its record id has no non-empty path in mMediaMap; a kept
        // keyword gets that path set before it is composed.
        List<KeyWord> keywordList = KeyWordDbUtils.queryAllKeyWords();
        int keywordListSize = keywordList.size();
        int size = 0;
        for (KeyWord keyword : keywordList) {
            String path = mMediaMap.get(keyword.getRecordId());
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            size++;
            keyword.setMediaPath(path);
            mKeyWordComposer.addData(keyword);
        }
        DebugUtil.e(TAG, "genKeyWordXml total:" + keywordListSize + " 有效：" + size);
        mKeyWordComposer.endCompose();
    }

    /**
     * When a convert record's media file exists, its id and path go into mMediaMap and the record
     * is composed. When the media is missing, its convert text file is deleted, and its database
     * rows are deleted only if the file delete succeeded. Records with no text path are just
     * skipped.
     */
    private void genConvertRecordXML() {
        List<ConvertRecord> convertList = ConvertDbUtil.selectAll();
        for (ConvertRecord convertRecord : convertList) {
            long recordId = convertRecord.getRecordId();
            if (FileUtils.isFileExist(MediaDBUtils.genUri(recordId))) {
                mMediaMap.put(recordId,convertRecord.getMediaPath());
                // The composed record carries -1; the real id survives only as the mMediaMap key.
                convertRecord.setRecordId(-1);
                mConvertRecordXMl.addConvertRecord(convertRecord);
            } else {
                int deleteResult = -1;
                if (TextUtils.isEmpty(convertRecord.getConvertTextfilePath())) {
                    DebugUtil.v(TAG, "record convertTextFile is null with id:" + recordId);
                    continue;
                }
                File convertFile = new File(convertRecord.getConvertTextfilePath());
                boolean delete = convertFile.delete();
                if (delete) {
                    deleteResult = ConvertDbUtil.deleteByRecordId(recordId);
                }
                DebugUtil.v(TAG, "genConvertRecordXML  delete:" + delete + "   path:" + convertFile.getName()+"  deleteResult:"+deleteResult);
            }
        }
        DebugUtil.d(TAG, "genConvertRecordXML mediaMap:" + mMediaMap);
        mConvertRecordXMl.endCompose();
    }
}
