/*
 * Drives the recorder screen through IOpRecorderService. onCreate builds the two-page pager and
 * the buttons, then starts and binds the service. Work that needs the service waits in
 * onServiceReady, which runs once the activity is both resumed and bound, whichever happens last;
 * it then starts a 100 ms loop that polls the service for time and state. State and error pushes
 * from the service are moved to the main thread before they touch views. Stopping a recording
 * pauses it and asks for a name; saveRecordFile then renames the sample file, has it scanned, and
 * stores the marks from the scale under the new MediaStore id.
 */
package com.ixlalor.soundrecorder;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlalor.lib.app.OPAlertDialog;
import com.ixlalor.lib.widget.OPToast;
import com.ixlalor.soundrecorder.databases.MarkPoint;
import com.ixlalor.soundrecorder.databases.MarkPointDao;
import com.ixlalor.soundrecorder.service.IOpRecorderService;
import com.ixlalor.soundrecorder.service.IRecorderServiceCallback;
import com.ixlalor.soundrecorder.service.OpRecorderService;
import com.ixlalor.soundrecorder.tools.OPSoundSettings;
import com.ixlalor.soundrecorder.utils.MyLog;
import com.ixlalor.soundrecorder.utils.OnSaveDialogClickListener;
import com.ixlalor.soundrecorder.widget.CustomViewPager;
import com.ixlalor.soundrecorder.widget.RecordListView;
import com.ixlalor.soundrecorder.widget.SoundProgressView;
import com.ixlalor.soundrecorder.widget.SoundWaveView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of the older recorder. Page 0 of the pager shows the timer, the wave and the time
 * scale with marks; page 1 lists the saved recordings (RecordListView). The buttons below record or
 * pause, mark, and stop-and-save. All recording and playback runs in OpRecorderService, which this
 * screen starts and binds; Recorder states are 0 idle, 1 recording, 2 playing, 3 paused, 4 play
 * paused.
 */
public class SoundRecorder extends Activity implements SoundWaveView.MaxAmplitudeSource {
    private static final String TAG = "SoundRecorder";
    /**
     * Delay in milliseconds between two runs of mUpdateRunnable, so the timer and scale are
     * refreshed about ten times a second.
     */
    private static final long UPDATE_INTERVAL = 100;
    /**
     * Request code of the microphone permission request; onRequestPermissionsResult acts only on
     * results that carry this code.
     */
    private static final int REQUEST_RECORD_PERMISSION = 1;
    /** Tells OpRecorderService that a permission was granted, so it can set up its player again. */
    private static final String PERMISSION_RESULT_ACTION = "com.ixlalor.permission.result";
    /**
     * Intent extra checked in onCreate and onNewIntent; a value of 1 selects the list page, while
     * any other value or a missing extra leaves the current page.
     */
    private static final String FROM_TO = "fromto";
    /**
     * Page indexes follow the order of the views passed to PagesAdapter in onCreate, so changing
     * that order means changing these too.
     */
    private static final int PAGE_RECORD = 0;
    private static final int PAGE_LIST = 1;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each caller checks for
     * null and returns early or falls back to state 0.
     */
    private IOpRecorderService mService;
    private CustomViewPager mViewPager;
    private TextView mTimerView;
    private SoundWaveView mWaveView;
    private SoundProgressView mProgressView;
    private RecordListView mRecordListView;
    private ImageButton mRecordButton;
    private ImageButton mStopButton;
    private ImageButton mMarkButton;
    /**
     * Runs on the main looper so posted work may touch views; it carries mUpdateRunnable and the
     * list reload posted after a media scan.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Lets onServiceReady run whether binding or resuming finishes second: onResume calls it if
     * the service is already bound, and onServiceConnected calls it if the screen is already
     * resumed.
     */
    private boolean mResumed = false;
    /**
     * The state seen at the last change, so onRecorderStateChanged can tell that a recording or
     * paused recording has just become idle.
     */
    private int mLastState = 0;

    /**
     * Polls the service every UPDATE_INTERVAL by posting itself again after each run; onPause
     * removes it and onServiceReady restarts it.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimerView();
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /**
     * Action mode of the list's edit mode (entered by a long click on a row): rename (one file
     * only), share and delete the checked recordings.
     */
    public final ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the rename, share and delete actions; returning true lets the action mode
            // start.
            mode.getMenuInflater().inflate(R.menu.op_record_edit_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu is not changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.id_menu_rename) {
                mRecordListView.showRenameDialog();
            } else if (id == R.id.id_menu_share) {
                mRecordListView.doShare();
            } else if (id == R.id.id_menu_delete) {
                mRecordListView.showDeleteDialog();
            } else {
                // Items other than these three are reported as not handled.
                return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves the list's edit mode when the action mode closes (done button or back).
            mRecordListView.onBackPressed();
        }
    };

    /**
     * Service callbacks may arrive off the main thread, so each one forwards its value with
     * runOnUiThread before the wave, buttons or list are touched.
     */
    private final IRecorderServiceCallback.Stub mServiceCallback = new IRecorderServiceCallback.Stub() {
        @Override
        public void onStateChanged(final int state) {
            runOnUiThread(() -> onRecorderStateChanged(state));
        }

        @Override
        public void onPlayChanged(final int state) {
            runOnUiThread(() -> mRecordListView.onPlayStateChange(state));
        }

        @Override
        public void onError(final int error) {
            runOnUiThread(() -> showError(error));
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface gives the service object itself when it runs in this process, or a proxy
            // otherwise.
            mService = IOpRecorderService.Stub.asInterface(service);
            try {
                // A failed registration is only logged; the list and the ready step below still
                // get the service.
                mService.registCallback(mServiceCallback);
            } catch (RemoteException e) {
                MyLog.e(TAG, "registCallback", e);
            }
            mRecordListView.setRecordService(mService);
            // If the screen is not resumed yet, onResume calls onServiceReady instead.
            if (mResumed) {
                onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Afterwards getState reports 0 and the click handlers return early until a new
            // connection arrives.
            mService = null;
            mRecordListView.setRecordService(null);
        }
    };

    private final OnSaveDialogClickListener mOnSaveDialogClickListener = new OnSaveDialogClickListener() {
        @Override
        public boolean onSave(String name) {
            // Shows the latest recording time before the file is renamed and the record cleared.
            updateTimerView();
            return saveRecordFile(name);
        }

        @Override
        public void onDelete() {
            discardRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_sound_recorder);
        mViewPager = findViewById(R.id.id_view_pager);
        // Inflated without attaching, because PagesAdapter adds the view to the pager when it
        // builds page 0.
        View recordPage = LayoutInflater.from(this).inflate(R.layout.op_record_page, mViewPager, false);
        mTimerView = recordPage.findViewById(R.id.id_timer);
        mWaveView = recordPage.findViewById(R.id.id_wave_view);
        mProgressView = recordPage.findViewById(R.id.id_sound_progress);
        mRecordListView = new RecordListView(this);
        // The list gets its saved state before it becomes a pager page.
        mRecordListView.restoreInstance(savedInstanceState);
        mViewPager.setAdapter(new PagesAdapter(recordPage, mRecordListView));
        mWaveView.setMaxAmplitudeSource(this);
        mProgressView.setCustomViewPager(mViewPager);
        mProgressView.setOnSeekBarChangeListener(new SoundProgressView.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SoundProgressView seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SoundProgressView seekBar, long progress) {
                // A drag released while unbound moves only the thumb; no seek is sent.
                if (mService != null) {
                    try {
                        mService.seekPlay(progress);
                    } catch (RemoteException e) {
                        MyLog.e(TAG, "seekPlay", e);
                    }
                }
            }

            @Override
            public void onProgressChanged(SoundProgressView seekBar, long progress, boolean fromUser) {
                // While the thumb moves, the timer shows its position as int milliseconds; for
                // example, 65000 shows 01:05.
                mTimerView.setText(Tools.getCorrectDuration((int) progress));
            }
        });
        // Shows 00:00 until the service is bound and the update loop starts.
        mTimerView.setText(Tools.getCorrectDuration(0));
        mRecordButton = findViewById(R.id.id_recorder_record);
        mStopButton = findViewById(R.id.id_recorder_stop);
        mMarkButton = findViewById(R.id.id_recorder_mark);
        mRecordButton.setOnClickListener(v -> onRecordClick());
        mStopButton.setOnClickListener(v -> onStopClick());
        mMarkButton.setOnClickListener(v -> onMarkClick());
        // The auto-save notification opens the list, where the saved recording is.
        if (getIntent().getIntExtra(FROM_TO, 0) == 1) {
            mViewPager.setCurrentItem(PAGE_LIST);
        }
        // Before binding, getState returns 0, so this sets the record icon and disables stop and
        // mark.
        updatePressButton();
        Intent intent = new Intent(this, OpRecorderService.class);
        // Started as well as bound, so a recording goes on after this screen closes.
        startService(intent);
        // The binding is released in onDestroy with unbindService.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        if (intent.getIntExtra(FROM_TO, 0) == 1) {
            mViewPager.setCurrentItem(PAGE_LIST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mService != null) {
            onServiceReady();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        // Stops polling while the screen is not in front; onServiceReady posts the loop again.
        mHandler.removeCallbacks(mUpdateRunnable);
        mRecordListView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRecordListView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Drops the update loop and any list reload posted by a scan callback, so none of them
        // runs after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mService != null) {
            try {
                // The callback is removed before unbinding, while mService can still carry the
                // call.
                mService.unregisterRecorderCallback(mServiceCallback);
            } catch (RemoteException e) {
                MyLog.e(TAG, "unregisterRecorderCallback", e);
            }
        }
        unbindService(mConnection);
        mRecordListView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The list handles back first, for example to leave edit mode; the activity closes only
        // when the list declines.
        if (!mRecordListView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.op_sound_recorder_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The format can be changed only while nothing is being recorded.
        boolean showSetting = !isRecording();
        menu.findItem(R.id.id_menu_settings).setVisible(showSetting);
        // The list's own settings button follows the same rule.
        mRecordListView.upadteSettingButton(showSetting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_menu_settings) {
            startActivity(new Intent(this, AudioFormatChooseActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns empty arrays, which this length check filters out.
        if (requestCode == REQUEST_RECORD_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The broadcast is limited to this package; afterwards the record click that asked for
            // the permission runs again.
            sendBroadcast(new Intent(PERMISSION_RESULT_ACTION).setPackage(getPackageName()));
            onRecordClick();
        }
    }

    /**
     * Runs once the screen is resumed and the service is bound: the list checks its files and
     * loads, and the buttons, wave and timer follow the service's state.
     */
    private void onServiceReady() {
        // The list is resumed and its files are loaded each time the screen comes back with a
        // bound service.
        mRecordListView.onResume(1);
        mRecordListView.startGetFile();
        // mLastState takes the current state first, so the call below never sees a
        // recording-to-idle change and does not reload the list on top of startGetFile.
        mLastState = getState();
        onRecorderStateChanged(mLastState);
        // Removing before posting keeps a single polling loop when this runs twice, for example
        // after a reconnect.
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.post(mUpdateRunnable);
    }

    private void onRecorderStateChanged(int state) {
        updatePressButton();
        switch (state) {
            // Recording brings the record page to the front and shows the wave.
            case 1:
                mViewPager.setCurrentItem(PAGE_RECORD);
                mWaveView.updateIsshow(true);
                break;
            case 2:
                mWaveView.updateIsshow(true);
                break;
            case 3:
            case 4:
                // A paused recording or paused playback hides the wave.
                mWaveView.updateIsshow(false);
                break;
            default:
                // Idle stops the wave and empties the scale.
                mWaveView.stopWave(true);
                mProgressView.clearProgress();
                // A recording that the service saved by itself (notification stop, auto-save,
                // disk full) is now a file: load the list again.
                if (mLastState == 1 || mLastState == 3) {
                    mRecordListView.startTask();
                }
                break;
        }
        // Stored after the switch so the next change is compared with this state.
        mLastState = state;
        updateTimerView();
    }

    private void showError(int error) {
        int resId;
        switch (error) {
            // Each known Recorder error has its own text; any other code shows the general
            // recording error.
            case Recorder.SDCARD_ACCESS_ERROR:
                resId = R.string.error_sdcard_access;
                break;
            case Recorder.IN_CALL_RECORD_ERROR:
                resId = R.string.error_in_call;
                break;
            case Recorder.FILE_SIZE_REACH:
                resId = R.string.record_file_size_reach;
                break;
            default:
                resId = R.string.record_error;
                break;
        }
        OPToast.makeText(this, resId, 0).show();
    }

    /**
     * The service's Recorder state; 0 while it is not bound. Also the wave's state source.
     */
    @Override
    public int getState() {
        if (mService != null) {
            try {
                return mService.getState();
            } catch (RemoteException e) {
                MyLog.e(TAG, "getState", e);
            }
        }
        // Also reached when the remote call fails, so callers see idle.
        return 0;
    }

    private boolean isRecording() {
        int state = getState();
        // A paused recording counts as recording, so the stop button and the settings rule treat
        // it like an active one.
        return state == 1 || state == 3;
    }

    private void onRecordClick() {
        // Clicks before binding do nothing.
        if (mService == null) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again once
            // the permission is granted.
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
            return;
        }
        try {
            int state = mService.getState();
            // State 1 pauses; any other state calls startRecorder, first stopping playback when a
            // file is playing or play-paused (2 or 4).
            if (state == 1) {
                mService.pauseRecorder();
            } else {
                if (state == 2 || state == 4) {
                    mService.stopMusic();
                }
                mService.startRecorder(-1);
            }
        } catch (RemoteException e) {
            MyLog.e(TAG, "onRecordClick", e);
        }
    }

    /**
     * Stops and names the recording: short recordings get a tip instead; otherwise recording is
     * paused while the save dialog is up.
     */
    private void onStopClick() {
        if (mService == null || !isRecording()) {
            return;
        }
        try {
            // getProgress is in milliseconds, as the timer formats it: 900 shows the tip and
            // leaves the recording running, while 1500 goes on to the dialog.
            if (mService.getProgress() < 1100) {
                OPToast.makeText(this, R.string.op_too_low_tips, 0).show();
                return;
            }
            // A recording that is already paused stays as it is.
            if (mService.getState() == 1) {
                mService.pauseRecorder();
            }
            showSaveDialog(mOnSaveDialogClickListener);
        } catch (RemoteException e) {
            MyLog.e(TAG, "onStopClick", e);
        }
    }

    /**
     * While recording, a mark at the current recording time goes on the scale and is stored with
     * the file when it is saved; while playing, the list stores it for the playing file at once.
     */
    private void onMarkClick() {
        if (mService == null) {
            return;
        }
        int state = getState();
        if (state == 1 || state == 3) {
            try {
                // The mark holds the recording time as text; for example, progress 5230 gives
                // "5230". It stays only on the scale until saveRecordFile copies it.
                mProgressView.addMarkPoint(new MarkPoint(null, "" + mService.getProgress()));
                mProgressView.invalidate();
            } catch (RemoteException e) {
                MyLog.e(TAG, "onMarkClick", e);
            }
        } else if (state == 2 || state == 4) {
            // insertMarkPoint returns null when no mark was stored, and the scale is then left as
            // it is.
            MarkPoint mark = mRecordListView.insertMarkPoint();
            if (mark != null) {
                mProgressView.addMarkPoint(mark);
                mProgressView.invalidate();
            }
        }
    }

    private void showSaveDialog(final OnSaveDialogClickListener listener) throws RemoteException {
        View contentView = LayoutInflater.from(this).inflate(R.layout.rename, null);
        final EditText rename = contentView.findViewById(R.id.editTextRename);
        contentView.findViewById(R.id.id_message).setVisibility(View.VISIBLE);
        // The service's current record name fills the field, with the cursor placed after its last
        // character.
        String recordName = mService.getRecordName();
        rename.setText(recordName);
        rename.setSelection(recordName.length());
        final OPAlertDialog dialog = new OPAlertDialog.Builder(this)
                .setTitle(R.string.name_and_save)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_save, null)
                .setNegativeButton(R.string.dialog_delete, (d, which) -> listener.onDelete())
                .create();
        // Asks for the soft keyboard to show together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // Wired after show() so that a rejected name keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = rename.getText().toString();
            // A name made only of spaces is refused with a tip, and the dialog stays open.
            if (name.trim().equals("")) {
                OPToast.makeText(this, R.string.input_file_name_please, 0).show();
            } else if (listener.onSave(name)) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops the recording and stores it as RECORD_FILE_PATH + name + the recording's extension,
     * then has it scanned into MediaStore, where the marks set while recording are stored under
     * its id. Returns false (and the dialog stays open) when the name is not allowed or taken.
     */
    public boolean saveRecordFile(String name) {
        if (mService == null) {
            return false;
        }
        // Leading and trailing spaces are dropped before the name is checked and used.
        final String newName = name.trim();
        // The error text lists the refused characters; because a dot is among them, the name
        // cannot carry its own extension.
        if (Tools.checkStringIsContainSpecialString(newName)) {
            OPToast.makeText(this, String.format(getString(R.string.input_file_name_error),
                    "\\/:*?\"<>|."), 0).show();
            return false;
        }
        try {
            String samplePath = mService.getSampleFilePath();
            // With no sample file there is nothing to save, and returning true closes the dialog.
            if (samplePath == null) {
                return true;
            }
            // The sample's extension is kept: sample "Record-001.aac" and name "Talk" give
            // RECORD_FILE_PATH + "Talk.aac".
            File newFile = new File(Recorder.RECORD_FILE_PATH + newName
                    + samplePath.substring(samplePath.lastIndexOf('.')));
            // A taken name returns false, so the dialog stays open and the recording stays paused.
            if (newFile.exists()) {
                OPToast.makeText(this, R.string.record_file_exited, 0).show();
                return false;
            }
            // The marks are copied before clearProgress below empties the scale.
            final ArrayList<MarkPoint> marks = new ArrayList<>(mProgressView.getMarkPoints());
            // The recording is stopped before the rename so the file is complete when it moves.
            mService.stopRecorder();
            File sampleFile = new File(samplePath);
            // A failed rename still clears the record and returns true; the user then gets the
            // storage error toast instead of the save toast.
            boolean saved = sampleFile.exists() && sampleFile.renameTo(newFile);
            mService.clearRecord();
            mProgressView.clearProgress();
            if (saved) {
                scanSavedFile(newFile.getAbsolutePath(), newName, marks);
                OPToast.makeText(this, R.string.save_ok, 0).show();
            } else {
                OPToast.makeText(this, R.string.error_sdcard_access, 0).show();
            }
            return true;
        } catch (RemoteException e) {
            MyLog.e(TAG, "saveRecordFile", e);
            return false;
        }
    }

    private void scanSavedFile(String path, final String name, final List<MarkPoint> marks) {
        final MarkPointDao markPointDao = MarkPointDao.getInstance(this);
        MediaScannerConnection.scanFile(getApplicationContext(), new String[] {path}, null,
                (scannedPath, uri) -> {
                    // The id stays -1 when the scan gives no uri or the uri has no parsable id,
                    // and the marks are then stored with -1.
                    long recordId = -1;
                    try {
                        if (uri != null) {
                            recordId = ContentUris.parseId(uri);
                        }
                    } catch (RuntimeException e) {
                        MyLog.e(TAG, "scanSavedFile " + uri, e);
                    }
                    for (MarkPoint mark : marks) {
                        // Each copied mark gets the file name and record id before it is inserted.
                        mark.setFileName(name);
                        mark.setRecord_id(recordId);
                        markPointDao.insertMarkPoint(mark);
                    }
                    // The list reload is posted to mHandler so it runs on the main thread.
                    mHandler.post(() -> mRecordListView.startTask());
                });
    }

    /**
     * Drops the current recording: stops it, deletes its file and gives its number back.
     */
    private void discardRecord() {
        if (mService == null) {
            return;
        }
        try {
            // The path is read before stopping; the file is then deleted and the record cleared.
            String samplePath = mService.getSampleFilePath();
            mService.stopRecorder();
            if (samplePath != null) {
                new File(samplePath).delete();
            }
            mService.clearRecord();
            OPSoundSettings.getInstatnce(this).resetFileNameType();
            // Removes the time and marks of the dropped recording from the scale.
            mProgressView.clearProgress();
        } catch (RemoteException e) {
            MyLog.e(TAG, "discardRecord", e);
        }
    }

    /**
     * Shows the service's time: the recording time and scale while recording, the play position
     * while playing, 00:00 otherwise.
     */
    public void updateTimerView() {
        if (mService == null) {
            return;
        }
        try {
            int state = mService.getState();
            if (state == 1 || state == 3) {
                // While recording or paused, the recording time drives both the timer and the
                // scale.
                long progress = mService.getProgress();
                mTimerView.setText(Tools.getCorrectDuration((int) progress));
                mProgressView.updateProgress(progress);
            } else if (state == 2 || state == 4) {
                // While playing or play-paused, the position is shown against the file's duration.
                long current = mService.getCurrentPosition();
                mTimerView.setText(Tools.getCorrectDuration((int) current));
                mProgressView.updatePlayProgress(current, mService.getDuration());
            } else {
                mTimerView.setText(Tools.getCorrectDuration(0));
            }
        } catch (RemoteException e) {
            MyLog.e(TAG, "updateTimerView", e);
        }
    }

    /**
     * Sets the buttons to the service's state: the record button shows pause while recording,
     * stop works only on a recording, mark on a recording or a playing file.
     */
    public void updatePressButton() {
        int state = getState();
        // Only state 1 shows pause; a paused recording shows the record icon, which resumes it
        // through onRecordClick.
        mRecordButton.setBackgroundResource(state == 1 ? R.drawable.op_sound_pause_btn
                : R.drawable.op_sound_record_btn);
        mStopButton.setEnabled(state == 1 || state == 3);
        // Mark works in every state except idle.
        mMarkButton.setEnabled(state != 0);
        // Re-runs onPrepareOptionsMenu so the settings item follows the new state.
        invalidateOptionsMenu();
    }

    /**
     * Off while the list is in edit mode.
     */
    public void setRecordButtonEnable(boolean enable) {
        mRecordButton.setEnabled(enable);
        // A disabled button is drawn at 40 percent opacity.
        mRecordButton.setAlpha(enable ? 1.0f : 0.4f);
    }

    /**
     * The marks of the file that starts playing, shown on the scale.
     */
    public void addMarkPoints(List<MarkPoint> markPoints) {
        // The previous file's marks are removed before the new ones are added.
        mProgressView.clearProgress();
        mProgressView.addMarkPoints(markPoints);
    }

    @Override
    public float getMaxAmplitude() {
        if (mService != null) {
            try {
                return mService.getMaxAmplitude();
            } catch (RemoteException e) {
                MyLog.e(TAG, "getMaxAmplitude", e);
            }
        }
        // With no service, or after a failed call, the wave gets 0.
        return 0f;
    }

    /**
     * The two pages: the record page and the list.
     */
    private static class PagesAdapter extends PagerAdapter {
        /**
         * Page views in pager order; getCount is their number.
         */
        private final View[] mPages;

        PagesAdapter(View... pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added each time; destroyItem removes it so it can be added
            // again later.
            container.addView(mPages[position]);
            return mPages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
