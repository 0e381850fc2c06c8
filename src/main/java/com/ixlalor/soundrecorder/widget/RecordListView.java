/*
 * Lists the audio recordings found in the device media store, plays them through a bound recorder
 * service, and lets the user select, share, rename or delete them. A content query run by an
 * AsyncQueryHandler fills a cursor-backed adapter. A background observer thread reports file
 * changes back into the view through a listener that moves UI work onto the main thread. Playback
 * progress is redrawn by a self-reposting runnable on a Handler, and its position index is shared
 * with the click handlers. Most actions do nothing until both the adapter, created by the first
 * completed query, and the service set by setRecordService are present.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixlalor.lib.app.OPAlertDialog;
import com.ixlalor.lib.widget.OPToast;
import com.ixlalor.soundrecorder.MediaScannerFile;
import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.Recorder;
import com.ixlalor.soundrecorder.SoundRecorder;
import com.ixlalor.soundrecorder.Tools;
import com.ixlalor.soundrecorder.adapters.RecordListAdapter;
import com.ixlalor.soundrecorder.databases.MarkPoint;
import com.ixlalor.soundrecorder.databases.MarkPointDao;
import com.ixlalor.soundrecorder.service.IOpRecorderService;
import com.ixlalor.soundrecorder.tools.OPSoundSettings;
import com.ixlalor.soundrecorder.tools.ObserverFileThread;
import com.ixlalor.soundrecorder.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class RecordListView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "RecordListView";

    /**
     * Interval in milliseconds between progress refreshes of the playing row, used both for the
     * first delayed post and for each repost.
     */
    private static final long SLEEP_TIME = 100;

    /**
     * Every query, update and delete in this view runs against the external audio table of the
     * media store.
     */
    private static final Uri RECORD_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Column order matters: the click handler reads the row id at index 0 and the file path at
     * index 3 straight from the adapter's cursor.
     */
    private static final String[] PROJECTION = new String[] {
            "_id", "date_added", "_size", "_data", "duration", "date_modified"
    };

    private ListView mListView;

    /**
     * Filled by scanAllFile and cleared at the start of each scan, so it holds only the paths from
     * the latest pass.
     */
    private ArrayList<String> mSdcardRecordFile = new ArrayList<>();

    private View mNoFileView;

    private ProgressBar mProgressBar;

    private RecordListAdapter mRecordListAdapter;

    /**
     * Created on the thread that builds the view; it runs the progress runnable and the posted UI
     * updates.
     */
    private Handler mHandler = new Handler();

    private boolean isShowSetting = false;

    private DeleteFileTask mDeleteFileTask;

    private ObserverFileThread mObserverFileThread;

    /**
     * Set to true when an observer pass starts and cleared by notify when the reported id is the
     * record now playing; onFinish stops playback only while it is still true.
     */
    private boolean isDelete = true;

    private ProgressRunnable mProgressRunnable;

    private MediaScannerConnection mScannerConnection;

    /**
     * Last state given to onPlayStateChange while an adapter existed; onResume asks the service
     * for the state again only when this is nonzero.
     */
    private int mPlaySate = 0;

    private MarkPointDao mMarkPointDao;

    private IOpRecorderService mIOpRecorderService;

    /**
     * Record id restored from saved state, or -1; the first query result uses it to mark the
     * current row again.
     */
    private long recordId = -1;

    /**
     * List position of the playing row, shared with ProgressRunnable and updateProgressView; -1
     * means no row.
     */
    private int mPosition = -1;

    private SoundRecorder mOpSoundRecorder;

    /**
     * Callbacks from ObserverFileThread. start, delete and notify run on the thread that reports
     * them, and onFinish posts its view changes to the main looper.
     */
    private ObserverFileThread.OnObserverListener mOnObserverListener = new ObserverFileThread.OnObserverListener() {

        @Override
        public void start() {
            // Each pass begins by assuming playback must stop and by clearing the selected ids;
            // notify can then restore ids that still exist.
            isDelete = true;
            if (mRecordListAdapter != null) {
                mRecordListAdapter.clearCheckId();
            }
        }

        @Override
        public void onFinish(boolean isHasChange) {
            // Views may only be touched on the main thread, so the whole result is posted to a
            // Handler bound to the main looper.
            new Handler(getContext().getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mRecordListAdapter != null) {
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            int fileCount = mRecordListAdapter.getCount();
                            if (fileCount > 0) {// 如果文件数>0
                                mListView.setVisibility(View.VISIBLE);
                                mNoFileView.setVisibility(View.GONE);
                                mRecordListAdapter.notifyDataSetChanged();
                                // The title shows how many items are checked, and that count may
                                // have dropped during the pass, so it is refreshed only while edit
                                // mode is active.
                                if (mActionMode != null) {
                                    updateActionTitle(mRecordListAdapter.getCheckedSize());
                                }
                            } else {// 如果文件数为0
                                mListView.setVisibility(View.GONE);
                                mNoFileView.setVisibility(View.VISIBLE);
                                // An empty list leaves nothing to select, so edit mode is closed
                                // here.
                                exitEditMode(true);
                            }
                            // Playback stops unless notify reported the playing record during this
                            // pass.
                            if (isDelete && mIOpRecorderService != null) {
                                try {
                                    mIOpRecorderService.stopMusic();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        @Override
        public void delete(final long id) {
            // The deleted id is removed from the selection at once, on the reporting thread.
            if (mRecordListAdapter != null) {
                mRecordListAdapter.deleteCheckById(id);
            }
            // Stopping playback goes through mHandler, and only when the deleted id is the one
            // being played.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mRecordListAdapter != null && mIOpRecorderService != null) {
                        // Only the record that is currently playing causes playback to stop;
                        // deleting other rows leaves it running.
                        if (mRecordListAdapter.getCurrentRecordId() == id) {
                            try {
                                mIOpRecorderService.stopMusic();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void notify(long id) {
            // A null adapter also clears isDelete, so onFinish will not stop playback for this
            // pass.
            if (mRecordListAdapter == null) {
                isDelete = false;
            } else {
                mRecordListAdapter.updateCheckId(id);
                // The record now playing still exists, so onFinish should not stop it.
                if (mRecordListAdapter.getCurrentRecordId() == id) {
                    isDelete = false;
                }
            }
        }
    };

    /**
     * Media scanner callbacks arrive off the main thread, so clearing the adapter's scan flag is
     * posted to the main looper.
     */
    private MediaScannerConnection.OnScanCompletedListener mOnScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mRecordListAdapter != null) {
                        mRecordListAdapter.setScanState(false);
                    }
                }
            });
        }
    };

    /**
     * Non-null while the selection action mode is shown; updateActionTitle, the rename dialog and
     * the delete task all use it.
     */
    public ActionMode mActionMode;

    /**
     * Selection arguments for AUDIO_FILE_SELECTION_8994, in placeholder order: the path prefix for
     * _data like, five mime types, then the temporary-file pattern for _data not like; seven
     * values for seven placeholders.
     */
    private static final String[] aacAcceptableAudioTypes = new String[] {
            Recorder.DEFAULT_RECORD_FILE_PATH + "%", "audio/aac-adts", "audio/aac",
            "audio/x-wav", "audio/amr", "audio/amr-wb", Recorder.RECORD_FILE_PATH + ".tmp.%"
    };

    /**
     * Selection arguments for AUDIO_FILE_SELECTION_8974: the path prefix, two mime types, and the
     * temporary-file pattern; four values for four placeholders.
     */
    private static final String[] sAcceptableAudioTypes = new String[] {
            Recorder.DEFAULT_RECORD_FILE_PATH + "%", "audio/amr", "audio/x-wav",
            Recorder.RECORD_FILE_PATH + ".tmp.%"
    };

    /**
     * Matches rows under a path prefix with one of two mime types and a size above zero, and
     * excludes paths that match the last pattern.
     */
    private static final String AUDIO_FILE_SELECTION_8974 = "_data like ? and (mime_type=? or mime_type=?) and _size>0"
            + " and _data not like ?";

    /**
     * Same filter as the shorter selection, but it accepts five mime types.
     */
    private static final String AUDIO_FILE_SELECTION_8994 = "_data like ? and (mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?)"
            + " and _size>0 and _data not like ?";

    public RecordListView(Context context) {
        super(context);
        initView(context);
    }

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Stores the binder that every playback and recording call in this view goes through; most
     * methods skip their work while it is null.
     */
    public void setRecordService(IOpRecorderService service) {
        mIOpRecorderService = service;
        if (recordId == -1) {
        }
    }

    public void initView(Context context) {
        // The cast requires the hosting context to be a SoundRecorder activity, because edit mode,
        // mark points and saving call back into it.
        mOpSoundRecorder = (SoundRecorder)context;
        mProgressRunnable = new ProgressRunnable();
        mMarkPointDao = MarkPointDao.getInstance(context);
        // The layout is inflated into this LinearLayout itself, and the list, empty view and
        // spinner are looked up in it.
        View view = inflate(context, R.layout.op_record_list, this);

        mListView = (ListView)view.findViewById(R.id.id_file_list);
        mNoFileView = view.findViewById(R.id.id_no_file);
        mProgressBar = (ProgressBar)view.findViewById(R.id.id_progress);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Nothing is saved before the first query has created the adapter, so a restore then falls
     * back to -1 for both values.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mRecordListAdapter != null) {
            outState.putLong("recordId", mRecordListAdapter.getCurrentRecordId());
            outState.putInt("position", mPosition);
        }
    }

    /**
     * Only fills recordId and mPosition; they take effect when onQueryComplete first builds the
     * adapter.
     */
    public void restoreInstance(Bundle outState) {
        if (outState != null) {
            recordId = outState.getLong("recordId", -1);
            mPosition = outState.getInt("position", -1);
        }
    }

    /**
     * The spinner is shown and both the list and the empty view are hidden until the observer's
     * onFinish decides which of them to show.
     */
    public void onResume(int state) {
        mProgressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mNoFileView.setVisibility(View.GONE);
        // The old observer thread is cancelled first, so that only one pass reports into the
        // shared listener at a time.
        if (mObserverFileThread != null) {
            mObserverFileThread.cancelThread();
        }
        mObserverFileThread = new ObserverFileThread(getContext(), mOnObserverListener);
        mObserverFileThread.setMarkPointDao(mMarkPointDao);
        mObserverFileThread.start();
        // With state 1 the play state is read again from the service, but only if the last known
        // state was nonzero, so the row's progress and pause look match the service.
        if (state == 1 && mIOpRecorderService != null) {
            try {
                if (mPlaySate != 0) {
                    onPlayStateChange(mIOpRecorderService.getPlayState());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the progress refresh loop while the view is in the background; the row's pause flag is
     * set to false as well.
     */
    public void onPause() {
        if (mRecordListAdapter != null) {
            mHandler.removeCallbacks(mProgressRunnable);
            mRecordListAdapter.setPasue(false);
        }
    }

    /**
     * Closes the cursor from the last query and stops both the observer thread and any open media
     * scanner connection.
     */
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
        stopScanFile();
    }

    /**
     * Marks the adapter as scanning, collects every visible non-empty file under the default
     * record path, and hands the list to MediaScannerFile; the scan flag is cleared in
     * mOnScanCompletedListener.
     */
    private void startScanFile() {
        if (mRecordListAdapter != null) {
            mRecordListAdapter.setScanState(true);
        }
        mSdcardRecordFile.clear();
        scanAllFile(Recorder.DEFAULT_RECORD_FILE_PATH);
        mScannerConnection = MediaScannerFile.scanFile(getContext().getApplicationContext(),
                mSdcardRecordFile, null,
                mOnScanCompletedListener);
    }

    /**
     * The scanner connection is disconnected only while it is still connected.
     */
    private void stopScanFile() {
        if (mObserverFileThread != null) {
            mObserverFileThread.cancelThread();
        }
        if (mScannerConnection != null && mScannerConnection.isConnected()) {
            mScannerConnection.disconnect();
        }
    }

    /**
     * Depth-first walk that appends file paths to mSdcardRecordFile. A missing root adds nothing,
     * and listFiles returning null, as it does for unreadable directories, skips that level.
     */
    public void scanAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            File[] subFile = file.listFiles();
            if (subFile != null) {
                int len = subFile.length;
                for (int i = 0; i < len; i++) {
                    File tmpfile = subFile[i];
                    String tmp = tmpfile.getAbsolutePath();
                    // Directories recurse; files are kept unless they are the recording now being
                    // written, hidden, or zero bytes long.
                    if (tmpfile.isDirectory()) {
                        scanAllFile(tmpfile.getPath());
                    } else if (!tmp.equals(Recorder.CURRENT_RECORD_ABSOLUTE_PATH)
                            && !tmpfile.isHidden() && tmpfile.length() > 0) {
                        mSdcardRecordFile.add(tmp);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends this level of the walk, but paths already collected stay in the
            // list.
            return;
        }
    }

    /**
     * Runs the media store query off the main thread; the result arrives in
     * WorkAsyncTask.onQueryComplete.
     */
    public void startTask() {
        WorkAsyncTask asyncTask = new WorkAsyncTask(getContext().getContentResolver());
        // Below API level 22 the narrower mime filter is used and rows are sorted by modification
        // time; from 22 up the wider filter is used and rows are sorted by time added. Both break
        // ties by title, newest and highest first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            asyncTask.startQuery(0, null, RECORD_URI, PROJECTION,
                    AUDIO_FILE_SELECTION_8974,
                    sAcceptableAudioTypes,
                    MediaStore.Audio.AudioColumns.DATE_MODIFIED + " DESC,"
                            + MediaStore.Audio.AudioColumns.TITLE + " DESC");

        } else {
            asyncTask.startQuery(0, null, RECORD_URI, PROJECTION,
                    AUDIO_FILE_SELECTION_8994,
                    aacAcceptableAudioTypes,
                    MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC,"
                            + MediaStore.Audio.AudioColumns.TITLE + " DESC");
        }
    }

    /**
     * Receives the query result on the thread that created it, then either creates the adapter or
     * swaps its cursor.
     */
    private class WorkAsyncTask extends AsyncQueryHandler {

        public WorkAsyncTask(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            MyLog.d(TAG,
                    "onQueryComplete:" + (cursor == null ? 0 : cursor.getCount()));
            // A null or empty cursor shows the empty view; otherwise the list is shown; the
            // spinner is hidden in both cases.
            if (cursor != null && cursor.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mNoFileView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mNoFileView.setVisibility(View.VISIBLE);
            }
            MyLog.d(TAG, "mRecordListAdapter:" + mRecordListAdapter);
            // Kept so that onDestroy can close the last cursor received.
            mCursor = cursor;
            // The first result creates the adapter and attaches it to the list; later results only
            // swap the cursor, so the adapter's selection and current record stay.
            if (mRecordListAdapter == null) {
                mRecordListAdapter = new RecordListAdapter(getContext(), cursor);
                mRecordListAdapter.setRecordListView(RecordListView.this);
                // A record id restored from saved state marks that row as current again, and the
                // service supplies its position and play state.
                if (recordId > -1) {
                    mRecordListAdapter.setCurrentRecordId(recordId);
                    try {
                        if (mIOpRecorderService != null) {
                            mRecordListAdapter.setCurrentTime(mIOpRecorderService
                                    .getCurrentPosition());
                            onPlayStateChange(mIOpRecorderService.getPlayState());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (mListView != null) {
                    mListView.setAdapter(mRecordListAdapter);
                }
            } else {
                // Later query results replace the cursor of the existing adapter.
                mRecordListAdapter.changeCursor(cursor);
            }

            super.onQueryComplete(token, cookie, cursor);
        }
    };

    /**
     * A tap does one of three things. While recording it offers to save the recording. On a
     * different row it opens that record. On the row already current it toggles pause and resume
     * through the service.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // During recording a tap on any row saves the recording: a progress value below 1100
            // shows a tip, anything else opens the naming dialog.
            if (isRecording()) {
                try {
                    if (mIOpRecorderService != null) {
                        long time = mIOpRecorderService.getProgress();
                        if (time < 1100) {
                            OPToast.makeText(getContext(), R.string.op_too_low_tips,
                                    0).show();
                        } else {
                            showSaveDialog();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                if (mRecordListAdapter != null && mIOpRecorderService != null) {
                    // The adapter's cursor is moved to the tapped row before reading, so column 3
                    // gives that row's file path and column 0 its id.
                    mRecordListAdapter.getCursor().moveToPosition(position);
                    String path = mRecordListAdapter.getCursor().getString(3);
                    long clickedRecordId = mRecordListAdapter.getCursor().getLong(0);
                    try {
                        mOpSoundRecorder.updatePressButton();
                        // A different row stops the old progress loop and records the new position
                        // for updateProgressView before the service opens the file.
                        if (mRecordListAdapter.getCurrentRecordId() != clickedRecordId) {
                            mHandler.removeCallbacks(mProgressRunnable);
                            mProgressRunnable.setPosition(position);
                            mRecordListAdapter.setCurrentHoldView(view);
                            // Paths that contain emoji are passed to the service as a raw file
                            // path; all other records are opened by their media store content URI,
                            // for example the content URI followed by "/42" for id 42.
                            if (Tools.isContainEmoji(path)) {
                                mIOpRecorderService.openMusic(path);
                            } else {
                                mIOpRecorderService.openMusic(
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + clickedRecordId);
                            }
                            mOpSoundRecorder.addMarkPoints(mRecordListAdapter.getCurrentMarkPoints());
                        } else {
                            // Tapping the row that is already current toggles the player instead
                            // of reopening it.
                            mIOpRecorderService.pauseOrResum();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Before the first query the spinner is shown and the query starts; after it, only progress
     * and play state are refreshed from the service.
     */
    public void startGetFile() {
        if (mRecordListAdapter == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoFileView.setVisibility(View.GONE);
            startTask();
        } else {
            try {
                if (mIOpRecorderService != null) {
                    updateProgressView();
                    onPlayStateChange(mIOpRecorderService.getPlayState());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the list and scrolls back to the top.
     */
    public void updateRecordList() {
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mNoFileView.setVisibility(View.GONE);
        mListView.setSelection(0);
    }

    /**
     * The refresh is posted to mHandler, so it runs on that handler's thread even when called from
     * elsewhere.
     */
    public void updateRecordListviews() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mRecordListAdapter != null) {
                    mRecordListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Needs the adapter, the service and the activity; if any is missing, the long press selects
     * nothing.
     */
    private void enterEditMode() {
        if (mRecordListAdapter == null || mIOpRecorderService == null || mOpSoundRecorder == null) {
            return;
        }
        Cursor cursor = mRecordListAdapter.getCursor();
        if (cursor != null) {
            // Reads the id of the row the cursor points at, so the long-click handler must move
            // the cursor to the pressed row before calling this.
            long id = cursor.getLong(0);
            try {
                mIOpRecorderService.stopMusic();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Playback is stopped first, then the pressed row becomes the first checked item and
            // the adapter switches to state 2.
            mRecordListAdapter.addSelectItem(id);
            mRecordListAdapter.updateState(2, false);
            // The action mode uses the activity's callback. Recording stays disabled until
            // exitEditMode enables it again.
            mActionMode = mOpSoundRecorder.startActionMode(mOpSoundRecorder.mCallback);
            updateActionTitle(mRecordListAdapter.getCheckedSize());
            mOpSoundRecorder.setRecordButtonEnable(false);
        }
    }

    /**
     * Sets the title to the checked count and enables the menu items by that count; it needs
     * mActionMode to be non-null.
     */
    public void updateActionTitle(int count) {
        mActionMode.setTitle(getContext().getString(R.string.select_file1, count));
        Menu menu = mActionMode.getMenu();
        // With nothing checked, every item is disabled and dimmed.
        if (count == 0) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(false);
                menu.getItem(i).getIcon().setAlpha(102); // 40%
            }
        } else if (count > 1) {
            // With two or more checked, only the first menu item is disabled and dimmed. The
            // post-increment moves start to 1, so the loop enables the rest: with three items,
            // item 0 is off and items 1 and 2 are on.
            int start = 0;
            menu.getItem(start).setEnabled(false);
            menu.getItem(start++).getIcon().setAlpha(102); // 40%
            for (int i = start; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(true);
                menu.getItem(i).getIcon().setAlpha(255); // 100%
            }
        } else {
            // With exactly one checked, every item is enabled and fully opaque.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(true);
                menu.getItem(i).getIcon().setAlpha(255);
            }
        }

    }

    /**
     * Does nothing outside edit mode. Otherwise it enables recording again and sets the adapter
     * back to state 0, passing isSlide along.
     */
    private void exitEditMode(boolean isSlide) {
        if (mRecordListAdapter == null || mOpSoundRecorder == null) {
            return;
        }
        if (mRecordListAdapter.isEditMode()) {
            mOpSoundRecorder.setRecordButtonEnable(true);
            mRecordListAdapter.updateState(0, isSlide);
        }
    }

    /**
     * Playback is always stopped when a service is bound. The result is true only when edit mode
     * was open and has now been closed, so the caller knows the back press was used here.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mIOpRecorderService != null) {
            try {
                mIOpRecorderService.stopMusic();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecordListAdapter != null) {
            if (mRecordListAdapter.isEditMode()) {
                exitEditMode(false);
                result = true;
            }
        }
        return result;
    }

    /**
     * Without an adapter, only the saved record id and position are cleared. Otherwise the state
     * is stored in mPlaySate and handled by value.
     */
    public void onPlayStateChange(int state) {
        if (mRecordListAdapter == null) {
            recordId = -1;
            mPosition = -1;
        } else {
            mPlaySate = state;
            // State 0 clears the current record and stops the progress loop. State 2 restarts the
            // loop after SLEEP_TIME and sets the row's pause flag. State 3 stops the loop and
            // clears the flag. Other values change nothing but are still stored.
            switch (state) {
                case 0:
                    recordId = -1;
                    mPosition = -1;
                    mHandler.removeCallbacks(mProgressRunnable);
                    mRecordListAdapter.updateState(0, false);
                    break;
                // removeCallbacks comes before postDelayed, so repeated state-2 calls never run
                // two refresh loops at once.
                case 2:
                    mHandler.removeCallbacks(mProgressRunnable);
                    mHandler.postDelayed(mProgressRunnable, SLEEP_TIME);
                    mRecordListAdapter.setPasue(true);
                    break;
                case 3:
                    mHandler.removeCallbacks(mProgressRunnable);
                    mRecordListAdapter.setPasue(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Long press opens edit mode only when no recording is in progress, and returns true so the
     * tap handler does not also fire.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isRecording()) {
                // Points the adapter's cursor at the pressed row, because enterEditMode reads the
                // id from wherever the cursor is.
                mRecordListAdapter.getCursor().moveToPosition(position);
                enterEditMode();
                return true;
            }
            return false;
        }
    };

    /**
     * Refresh loop for the playing row: every run redraws the progress and posts itself again, so
     * it keeps going until removeCallbacks is called.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            updateProgressView();
            // This repost is what makes the loop repeat every SLEEP_TIME milliseconds.
            mHandler.postDelayed(this, SLEEP_TIME);
        }

        /**
         * Writes the outer mPosition field, which updateProgressView checks against the visible
         * range.
         */
        public void setPosition(int pos) {
            mPosition = pos;
        }
    }

    private Cursor mCursor;

    /**
     * Reads the current position and total duration from the service and passes both to the
     * adapter for the playing row.
     */
    private void updateProgressView() {
        if (mIOpRecorderService != null && mRecordListAdapter != null && mListView != null) {
            try {
                long current = mIOpRecorderService.getCurrentPosition();
                long total = mIOpRecorderService.getDuration();
                // The row is redrawn only while it is on screen: if the first visible position is
                // 3 and the last is 10, position 12 is skipped and position 5 is drawn.
                if (mPosition >= mListView.getFirstVisiblePosition()
                        && mPosition <= mListView.getLastVisiblePosition()) {
                    mRecordListAdapter.updateItemView(current, total);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * False when no service is bound or the call fails, so taps then act as playback taps.
     */
    private boolean isRecording() {
        boolean result = false;
        if (mIOpRecorderService != null) {
            try {
                result = mIOpRecorderService.isRecording();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Naming dialog for saving the recording in progress; it is not cancelable, so it closes only
     * through its buttons.
     */
    private void showSaveDialog() {
        if (mIOpRecorderService != null) {
            try {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rename,
                        null);
                final EditText rename = contentView.findViewById(R.id.editTextRename);
                contentView.findViewById(R.id.id_message).setVisibility(View.VISIBLE);
                // The field is filled with the service's current record name and the cursor is put
                // at its end.
                rename.setText(mIOpRecorderService.getRecordName());
                rename.setSelection(mIOpRecorderService.getRecordName().length());
                final OPAlertDialog mSaveDeleteDialog = new OPAlertDialog.Builder(getContext())
                        .setTitle(R.string.name_and_save)
                        .setView(contentView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, null)
                        .setNegativeButton(
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                mSaveDeleteDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mSaveDeleteDialog.show();
                // The positive button is fetched after show() and given its own listener, so
                // pressing it does not close the dialog by itself; it stays open for an empty name
                // or a failed save.
                mSaveDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A name of only spaces counts as empty and shows a tip instead of
                                // saving.
                                if (!rename.getText().toString().trim().equals("")) {
                                    mOpSoundRecorder.updateTimerView();
                                    // The dialog closes only when the activity reports that the
                                    // save worked.
                                    if (mOpSoundRecorder.saveRecordFile(rename.getText().toString())) {
                                        mSaveDeleteDialog.dismiss();
                                    }
                                } else {
                                    OPToast.makeText(getContext(), R.string.input_file_name_please,
                                            0).show();
                                }
                            }
                        });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Default returned for a null path or a read failure; a successful read returns whatever
        // extractMetadata gives, which may be null.
        String mime = "audio/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException e) {
                return mime;
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            } finally {
                try {
                    // The finally block runs after the early returns in the catch blocks too, so
                    // the retriever is released on every path.
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mime;
    }

    /**
     * Shares the checked records through a system chooser and then leaves edit mode after 100 ms.
     * If nothing is checked, no chooser opens, but edit mode is still left.
     */
    public void doShare() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        getShareUris(uris);

        // Several files use SEND_MULTIPLE with the generic audio type; a single file uses
        // ACTION_SEND with the type read from that file.
        if (uris.size() > 1) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.setType("audio/*");
            getContext().startActivity(
                    Intent.createChooser(intent, getResources().getString(R.string.menu_share)));
        } else if (uris.size() == 1) {
            // The URIs are file URIs, so getPath gives the path on disk that the retriever can
            // open.
            String minetype = getMimeType(uris.get(0).getPath());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            shareIntent.setType(minetype);
            getContext().startActivity(Intent.createChooser(shareIntent,
                    getResources().getString(R.string.menu_share)));
        }
        // Edit mode is left after a 100 ms delay rather than at once, as the chooser is being
        // started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitEditMode(false);
            }
        }, 100);
    }

    /**
     * Turns the checked ids into file URIs by reading their paths from the media store. It returns
     * without adding anything when there is no adapter or nothing is checked.
     */
    private void getShareUris(ArrayList<Uri> uris) {
        if (mRecordListAdapter == null || mRecordListAdapter.getCheckedSize() == 0) {
            return;
        }
        Iterator<Long> items = mRecordListAdapter.getChecklist();
        StringBuilder builder = new StringBuilder();
        // The selection is built as an IN list. Ids 5 and 9 give "_id IN(5,9," first.
        builder.append(MediaStore.Audio.Media._ID + " IN(");
        while (items.hasNext()) {
            builder.append(items.next().longValue() + ",");
        }
        // Removes the trailing comma, giving "_id IN(5,9)"; the early return above ensures at
        // least one id, so the removed character is always a comma.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        // Only the path column is requested. Each returned path becomes a file URI, and the cursor
        // is closed afterwards.
        Cursor cursor = getContext().getContentResolver().query(RECORD_URI,
                new String[] {
                        MediaStore.Audio.Media.DATA
                }, builder.toString(), null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                File file = new File(cursor.getString(0));
                Uri uri = Uri.fromFile(file);
                uris.add(uri);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Renames the first checked record on disk, in the media store and in the mark point table. It
     * does nothing when no adapter exists or nothing is checked.
     */
    public void showRenameDialog() {
        if (mRecordListAdapter == null || mRecordListAdapter.getCheckedSize() == 0) {
            return;
        }
        // Only the first id from the checked set is renamed, which fits the action menu enabling
        // the first item only when one record is checked.
        final long selectId = mRecordListAdapter.getChecklist().next();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rename, null);
        final EditText rename = contentView.findViewById(R.id.editTextRename);
        final String filePath = getFilePath(selectId);
        final String oldName = Tools.getFileNameWithoutExtension(filePath);
        rename.setText(oldName);
        rename.setSelection(oldName.length());
        final OPAlertDialog mSaveDeleteDialog = new OPAlertDialog.Builder(getContext())
                .setTitle(R.string.name_and_save)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_save, null)
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        }).create();
        mSaveDeleteDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mSaveDeleteDialog.show();
        mSaveDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The action mode is finished before the name is checked, so it closes
                        // even when the name is then rejected and the dialog stays open.
                        mActionMode.finish();
                        if (!rename.getText().toString().trim().equals("")) {
                            // The new file always goes into the record directory, whatever
                            // directory the old file was in.
                            String newPath = Recorder.RECORD_FILE_PATH +
                                    rename.getText().toString();
                            // The extension is taken from the last dot of the old path. For
                            // example, a file named "a.wav" renamed to "b" becomes "b.wav" in the
                            // record directory.
                            int index = filePath.lastIndexOf(".");
                            // Without any dot in the old path, the extension comes from the
                            // settings: ".aac" for the default type, otherwise ".wav".
                            if (index == -1) {
                                if (OPSoundSettings.getInstatnce(getContext()).isDefaultType()) {
                                    newPath += ".aac";
                                } else {
                                    newPath += ".wav";
                                }
                            } else {
                                newPath += filePath.substring(index, filePath.length());
                            }
                            String errorFileNameTips = null;
                            Log.d(TAG, "newPath = " + newPath);
                            File newFile = new File(newPath);
                            // Another file already at the target path blocks the rename; keeping
                            // the same name is allowed, because then the path matches the old one.
                            if (newFile.exists() && !newPath.equals(filePath)) {
                                OPToast.makeText(getContext(), R.string.record_file_exited,
                                        0).show();
                            } else {
                                // Names that Tools flags as containing special characters are
                                // refused, with a tip built from the listed characters.
                                if (Tools.checkStringIsContainSpecialString(rename.getText().toString())) {
                                    String errorFileNameFormat = getResources().getString(R.string.input_file_name_error);
                                    errorFileNameTips = String.format(errorFileNameFormat,""+"\\/:*?\"<>|."+"");
                                    OPToast.makeText(getContext(),
                                            errorFileNameTips, 0)
                                            .show();
                                } else {
                                    File oldFile = new File(filePath);
                                    // If the file system rename fails, the method returns with the
                                    // dialog still open and the database unchanged.
                                    if (!oldFile.renameTo(newFile)) {
                                        return;
                                    }

                                    // update data base
                                    Uri uri = ContentUris.withAppendedId(
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                            selectId);
                                    // The media store row keeps its id but gets the new display
                                    // name and path, so the list and later lookups by id find the
                                    // renamed file.
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                                            newFile.getName());
                                    values.put(MediaStore.MediaColumns.DATA, newPath);
                                    getContext().getContentResolver().update(uri, values, null,
                                            null);
                                    MarkPoint mark = new MarkPoint();
                                    mark.setFileName(rename.getText().toString());
                                    mark.setRecord_id(selectId);
                                    // Mark points stored under the old name are updated to the new
                                    // name and record id, keeping them attached to the file.
                                    mMarkPointDao.updatePointByName(oldName, mark);
                                    mSaveDeleteDialog.dismiss();
                                    exitEditMode(false);
                                }
                            }
                        } else {
                            OPToast.makeText(getContext(), R.string.input_file_name_please,
                                    0).show();
                        }
                    }
                });
    }

    /**
     * Looks up one record's path by its id in the media store; with no cursor or no row, the path
     * stays empty.
     */
    private String getFilePath(long selectId) {
        String path = "";
        final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                selectId);
        final String[] PROJECTION = new String[] {
                MediaStore.Audio.AudioColumns.DATA
        };
        final Cursor cursor = getContext().getContentResolver().query(uri, PROJECTION, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Adds a mark at the service's current position for the playing record, stored under that
     * file's name without extension. It returns null when there is no adapter, no service, no
     * current record or the call fails.
     */
    public MarkPoint insertMarkPoint() {
        MarkPoint mark = null;
        if (mRecordListAdapter != null && mIOpRecorderService != null) {
            long recordId = mRecordListAdapter.getCurrentRecordId();
            if (recordId != -1) {
                String filePath = getFilePath(recordId);
                filePath = Tools.getFileNameWithoutExtension(filePath);
                try {
                    long postion = mIOpRecorderService.getCurrentPosition();
                    // The position is stored as text.
                    mark = new MarkPoint(filePath, "" + postion, recordId);
                    mMarkPointDao.insertMarkPoint(mark);
                    mRecordListAdapter.notifyDataSetChanged();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return mark;
    }

    /**
     * Asks before deleting; the deletion itself runs in DeleteFileTask off the main thread.
     */
    public void showDeleteDialog() {
        OPAlertDialog alertDialog = new OPAlertDialog.Builder(getContext())
                .setTitle(R.string.menu_delete).setMessage(R.string.whether_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeleteFileTask = new DeleteFileTask();
                                mDeleteFileTask.execute();
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * Deletes the checked records in the background, then fixes up the views on the main thread.
     */
    class DeleteFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the same "_id IN(...)" selection as getShareUris, for example "_id IN(5,9)"
            // for ids 5 and 9.
            if (mRecordListAdapter != null && mRecordListAdapter.getCheckedSize() != 0) {
                Iterator<Long> items = mRecordListAdapter.getChecklist();
                StringBuilder builder = new StringBuilder();
                builder.append(MediaStore.Audio.Media._ID + " IN(");
                while (items.hasNext()) {
                    builder.append(items.next().longValue() + ",");
                }
                builder.deleteCharAt(builder.length() - 1);
                builder.append(")");
                Log.i(TAG, "builder:" + builder.toString());
                Cursor cursor = getContext().getContentResolver().query(RECORD_URI,
                        new String[] {
                                MediaStore.Audio.Media.DATA
                        }, builder.toString(), null, null);
                // Each checked path is deleted from disk when it exists; the query only supplies
                // the paths.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        File file = new File(cursor.getString(0));
                        if (file.exists()) {
                            file.delete();
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The media store rows are removed with the same selection once the files are
                // gone.
                getContext().getContentResolver().delete(RECORD_URI, builder.toString(), null);
                // The column name is swapped so the same list fits the mark point table: "_id
                // IN(5,9)" becomes "record_id IN(5,9)".
                String where = builder.toString().replace(MediaStore.Audio.Media._ID,
                        "record_id");
                MyLog.d(TAG, "where:" + where);
                mMarkPointDao.deletePointByRecordIds(where);
            }
            return null;
        }

        /**
         * Leaves edit mode, shows the empty view if the adapter's cursor has no rows, and finishes
         * the action mode.
         */
        @Override
        protected void onPostExecute(Void result) {
            exitEditMode(false);
            // The count comes from the cursor the adapter holds when the task ends.
            int fileCount = mRecordListAdapter.getCursor().getCount();
            if (fileCount == 0) {
                mListView.setVisibility(View.GONE);
                mNoFileView.setVisibility(View.VISIBLE);
            }
            mActionMode.finish();
        }

    }

    /**
     * Stores the flag passed in by the caller.
     */
    public void upadteSettingButton(boolean isShowSetting) {
        this.isShowSetting = isShowSetting;
    }

    public void upateEditeBar(int count) {
    }
}
