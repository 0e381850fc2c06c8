/*
 * Runs audio recording and playback for bound clients and keeps a status-bar notification in step
 * with the recording. Binder calls reach IServiceConnection, which forwards to private methods
 * that drive a Recorder for capture and one MediaPlayer, with a Visualizer on it, for playback.
 * Recorder state changes come back through onStateChanged; they are posted on to registered client
 * callbacks and switch the foreground notification and a 500 ms disk-space check on or off. Phone
 * calls, audio-focus loss, notification button taps and system broadcasts feed into the same
 * pause, stop and save paths. Every save path calls stopRecorder, then saveRecord, then
 * clearRecord, in that order.
 */
package com.ixlalor.soundrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixlalor.lib.widget.OPToast;
import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.Recorder;
import com.ixlalor.soundrecorder.SoundRecorder;
import com.ixlalor.soundrecorder.Tools;
import com.ixlalor.soundrecorder.tools.OPSoundSettings;
import com.ixlalor.soundrecorder.utils.MyLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The service is its Recorder's state listener, so every start, pause and stop of recording
 * returns through onStateChanged and onError.
 */
public class OpRecorderService extends Service implements Recorder.OnStateChangedListener {
    private static final String TAG = "OpRecorderService";
    public static final String NOTIFY_BTN_RECEVIE = "com.ixlalor.notify_btn";
    public static final String NOTIFY_STOP_RECEVIE = "com.ixlalor.soundrecord.stop";
    /**
     * Values for mPlayState, the playback state. It is kept apart from the Recorder's own state,
     * which this class also sets while playing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STATED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    private static final int NOTIFICATION_ID = 1001;
    private static final String NOTIFICATION_CHANNEL_ID = "op_sound_recorder";
    public static final String ARM_END = ".amr";
    public static final String WAV_END = ".wav";
    public static final String AAC_END = ".aac";
    /**
     * Builder methods looked up by reflection. They are static, so the lookup in initRejectMethods
     * runs at most once per process while all eight stay non-null.
     */
    private static Method mSetShowOnStatusBar = null;
    private static Method mSetUsesChronometerOnStatusBar = null;
    private static Method mSetChronometerState = null;
    private static Method mSetChronometerBase = null;
    private static Method mSetBackgroundColorOnStatusBar = null;
    private static Method mSetIconOnStatusBar = null;
    private static Method mSetIntentOnStatusBar = null;
    private static Method mSetPriorityOnStatusBar = null;

    private NotificationManager mNotificationManager;
    private AudioManager mAudioManager;
    private TelephonyManager mTelephonyManager;
    private RecordBroadcoastReceiver mRecordBroadcoastReceiver;
    /**
     * Client callbacks, newest first, because addIRecorderServiceCallback uses addFirst.
     */
    private LinkedList<IRecorderServiceCallback> mIRecorderServiceCallbacks = new LinkedList<IRecorderServiceCallback>();
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private MediaPlayer mPlayer = null;
    private Visualizer mVisualizer = null;
    /**
     * Peak byte magnitude of the last playback capture, written by mDataCaptureListener and read
     * by getMaxAmplitude.
     */
    private int mPlayMaxAlplitude = 0;
    private int mPlayState = STATE_IDLE;
    private Handler mHandler = new Handler();
    /**
     * Limit compared with getProgress while recording in the non-default (WAV) format; passing it
     * forces a stop and save.
     */
    private long WAV_MAX_DURATION = 18000000;
    /**
     * Size limit from the last startRecorder call. -1 selects WAV in startRecorder and saveRecord
     * when the format setting is not the default, and a value other than -1 changes how onError
     * notifies callbacks.
     */
    private long mMaxFileSize = -1;
    private Recorder mRecorder;
    /**
     * Auto-save after a long pause. pauseRecorder schedules it, while startRecorder on resume and
     * stopRecorder cancel it. It only acts if recording is still active or paused, so a stale post
     * does nothing.
     */
    private Runnable mPauseSaveRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecording()) {
                stopRecorder();
                saveRecord();
                clearRecord();
                showAutoSaveNotification();
            }
        }
    };

    /**
     * Output format code passed to the Recorder when the WAV extension is chosen.
     */
    private static final int WAVE = 21;
    /**
     * Set only when a call paused the recording, so a call never pauses twice. It is cleared when
     * the call ends while still paused, or on stop. Recording is not resumed automatically.
     */
    private boolean mPauseRecordByPhone = false;
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            MyLog.d(TAG, "mPhoneStateListener:" + state + " getState():" + getState()
                    + " mPauseRecordByPhone:" + mPauseRecordByPhone);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Raw state 1 is the running recording state in getState, so only an active
                    // recording is paused, not a paused or idle one.
                    if (getState() == STATE_STATED && !mPauseRecordByPhone) {
                        mPauseRecordByPhone = true;
                        pauseRecorder();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (getState() == STATE_STATED && !mPauseRecordByPhone) {
                        mPauseRecordByPhone = true;
                        pauseRecorder();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The flag is cleared only if the recording is still paused. A recording
                    // resumed during the call keeps it set until stopRecorder clears it.
                    if (mPauseRecordByPhone && getState() == STATE_PAUSE) {
                        mPauseRecordByPhone = false;
                    }
                    break;
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            // Playback finished: drop the wake lock taken in openMusic, put both state machines
            // back to idle and stop FFT capture. The player is left as is; openMusic resets it on
            // the next use.
            if (mRecorder != null) {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mRecorder.setState(Recorder.IDLE_STATE);
                setPlayState(STATE_IDLE);
                if (mVisualizer != null) {
                    mVisualizer.setEnabled(false);
                }
            }
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer also call the completion listener, so its idle and
            // visualizer cleanup runs after stopMusic as well.
            stopMusic();
            return false;
        }
    };

    /**
     * openMusic uses prepareAsync, so playback starts here. Only now does mPlayState reach
     * STATE_PLAYING, which requests audio focus in setPlayState.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            MyLog.d(TAG, "mOnPreparedListener");
            mp.start();
            if (mVisualizer != null) {
                mVisualizer.setEnabled(true);
            }
            setPlayState(STATE_PLAYING);
        }
    };

    private Visualizer.OnDataCaptureListener mDataCaptureListener = new Visualizer.OnDataCaptureListener() {

        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            // setDataCaptureListener is called with waveform off and FFT on, so in practice only
            // onFftDataCapture updates the amplitude.
            mPlayMaxAlplitude = findMaxAlplitude(waveform);
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            mPlayMaxAlplitude = findMaxAlplitude(fft);
        }
    };

    /**
     * Marks a pause caused by focus loss, so that regaining focus resumes only playback that this
     * listener paused, never playback the user paused.
     */
    private boolean mPauseByfocus = false;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            MyLog.d(TAG, "focusChange:" + focusChange);
            if (mPlayer != null) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Transient and permanent loss are handled the same way: pauseOrResum
                        // pauses whatever is playing. Ducking is ignored and playback continues at
                        // full volume.
                        mPauseByfocus = true;
                        pauseOrResum();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (mPauseByfocus) {
                            pauseOrResum();
                        }
                        mPauseByfocus = false;
                        break;
                }
            }
        }
    };
    /**
     * Chronometer state passed through invokeMethods: START while recording, STOP while paused.
     */
    private static final int HIGHLIGHT_HINT_CHRONOMETER_START = 0;
    private static final int HIGHLIGHT_HINT_CHRONOMETER_STOP = 1;
    private int stopwatchState = HIGHLIGHT_HINT_CHRONOMETER_START;
    /**
     * Base time for the status-bar chronometer. showNotification sets it to elapsedRealtime minus
     * progress, and stopRecorder zeroes it.
     */
    private long clockBaseTime = 0;
    /**
     * Whether the status-bar extension shows this recording. Clients set it through
     * setShowOnStatusBar; each new start and each stop resets it to false.
     */
    private boolean isShowStatus = false;

    /**
     * Tells the user that a long pause was ended by an automatic save. Tapping it opens
     * SoundRecorder with extra "fromto" = 1.
     */
    private void showAutoSaveNotification() {
        Intent intent = new Intent();
        intent.setClass(this, SoundRecorder.class);
        intent.putExtra("fromto", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder mbuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(
                        getResources().getString(R.string.op_auto_save_recorder_notification_title))
                .setContentText(
                        getResources().getString(
                                R.string.op_auto_save_recorder_notification_content))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.op_sound_status_bar)
                .setAutoCancel(true).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(2);
        Notification notification = mbuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 1 differs from NOTIFICATION_ID, so this notice is not replaced when the foreground
        // notification is removed or rebuilt.
        mNotificationManager.notify(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub that holds the service only weakly.
        return new IServiceConnection(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The partial wake lock is used for playback only: openMusic acquires it and the stop,
        // completion and release paths drop it.
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "oprecord");
        mRecorder = new Recorder(this);
        mRecorder.setOnStateChangedListener(this);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before showNotification or showAutoSaveNotification builds
        // against NOTIFICATION_CHANNEL_ID.
        mNotificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                getString(R.string.legacy_recorder_label), NotificationManager.IMPORTANCE_LOW));
        initPlayer();
        IntentFilter intentFilter = new IntentFilter(NOTIFY_STOP_RECEVIE);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction("com.ixlalor.permission.result");
        intentFilter.addAction("com.ixlalor.camera.ACTION_CAMERA_START");
        mRecordBroadcoastReceiver = new RecordBroadcoastReceiver();
        // Exported: the camera and other apps send the stop actions.
        registerReceiver(mRecordBroadcoastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // The notification button action is registered apart from the other actions and is not
        // exported, so only this app's own PendingIntent reaches it.
        registerReceiver(mRecordBroadcoastReceiver, new IntentFilter(NOTIFY_BTN_RECEVIE),
                Context.RECEIVER_NOT_EXPORTED);
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE calls do not pause the recording.
            MyLog.e(TAG, "listen call state", e);
        }
        // Looks up the optional status-bar Builder methods once. If any is missing,
        // showNotification skips them.
        if (!isMethodsInited()) {
            initRejectMethods();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after the system kills it; it lives through client binds.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Teardown stops listeners first so no broadcast or call-state event acts on the
        // half-released player or recorder. Playback is released, then recording is stopped, and
        // queued runnables (auto-save, timers) are dropped.
        unregisterReceiver(mRecordBroadcoastReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        releasMusic();
        stopRecorder();
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Store the flag, then rebuild the notification at once if a recording is active or paused, so
     * invokeMethods applies the new value.
     */
    private void setShowOnStatusBar(boolean is) {
        isShowStatus = is;
        if (isRecording()) {
            showNotification();
        }
    }

    /**
     * Starts or resumes recording. The format is chosen first: WAV only when the setting is not
     * the default and size is -1, otherwise AMR below API 22 and AAC from 22 on. Example: default
     * setting on API 30 gives AAC_ADTS with ".aac". saveRecord repeats the same choice to name the
     * file, so the two conditions must change together.
     */
    private void startRecorder(long size) {
        if (null != mRecorder) {
            mMaxFileSize = size;
            int outputfileformat;
            String extension;

            if (!OPSoundSettings.getInstatnce(this).isDefaultType() && size == -1) {
                outputfileformat = WAVE;
                extension = WAV_END;
            } else if (Build.VERSION.SDK_INT < 22) {
                outputfileformat = MediaRecorder.OutputFormat.AMR_NB;
                extension = ARM_END;
            } else {
                outputfileformat = MediaRecorder.OutputFormat.AAC_ADTS;
                extension = AAC_END;
            }

            // State 3 is the paused recording, so this resumes it with the pending auto-save
            // cancelled. If Tools.hasRecord reports true, the resume is refused with a toast and
            // the recording stays paused.
            if (3 == mRecorder.state()) {
                if (Tools.hasRecord(this)) {
                    OPToast.makeText(this, R.string.record_error, 0).show();
                } else {
                    mHandler.removeCallbacks(mPauseSaveRunnable);
                    mRecorder.resumeRecording(outputfileformat, extension);
                }
            } else {
                // A fresh recording starts hidden from the status-bar extension until a client
                // calls setShowOnStatusBar(true).
                isShowStatus = false;
                mRecorder.startRecording(outputfileformat, extension, size);
            }
        }
    }

    private void stopRecorder() {
        // Clears every per-recording trace: the pending auto-save, the call-pause flag, the
        // chronometer base and the status-bar flag. The Recorder's stop then reports a state
        // change that removes the foreground notification.
        mHandler.removeCallbacks(mPauseSaveRunnable);
        mPauseRecordByPhone = false;
        if (null != mRecorder) {
            clockBaseTime = 0;
            isShowStatus = false;
            mRecorder.stop();
        }
    }

    /**
     * Replaces any earlier auto-save timer, so the 10-minute window always counts from the latest
     * pause.
     */
    private void pauseRecorder() {
        if (null != mRecorder) {
            mRecorder.pauseRecording();
            mHandler.removeCallbacks(mPauseSaveRunnable);
            // delay 10 min save
            mHandler.postDelayed(mPauseSaveRunnable, 10 * 60 * 1000);
        }
    }

    private int getState() {
        // Returns 0 when there is no Recorder; callers compare this with both Recorder constants
        // and raw numbers such as 1 and 3.
        return (null == mRecorder) ? (0) : (mRecorder.state());
    }

    /**
     * During playback, reports the player position. While recording or after stopping, it uses the
     * Recorder's live progress, or the sample length when progress is 0 or less. 150 is then
     * subtracted and the result floored at 0: 1000 gives 850, and 100 gives 0.
     */
    private long getProgress() {
        long progress = 0;
        if (null != mRecorder) {
            // states 2 and 4 are playback (playing / paused)
            if (getState() == Recorder.PLAYING_STATE || getState() == Recorder.PLAY_PAUSE_STATE) {
                progress = getCurrentPosition();
            } else {
                progress = mRecorder.progress() > 0 ? mRecorder.progress() : mRecorder
                        .sampleLength();
                progress = (progress < 150) ? (0) : (progress - 150);
                // Reaching the WAV limit cuts off the disk-check timer and posts the
                // stop-save-clear sequence, so it runs after this call returns rather than inside
                // a client's progress query.
                if (progress > WAV_MAX_DURATION && !OPSoundSettings.getInstatnce(this).isDefaultType()) {
                    MyLog.e(TAG, "start reach wav!!");
                    mHandler.removeCallbacks(mUpdatetimeRunnable);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            stopRecorder();
                            saveRecord();
                            clearRecord();
                        }
                    });
                }
            }
        }
        return progress;
    }

    /**
     * Scales both sources to the same range: a recorder amplitude of 32768 gives 32768*150/3276800
     * = 1.5, and a capture peak of 128 gives 128*150/12800 = 1.5. States 1 and 3 use the recorder;
     * every other state uses the last playback capture.
     */
    private float getMaxAmplitude() {
        if (null == mRecorder) {
            return 0f;
        } else {
            int state = getState();
            if (state == 1 || state == 3) {
                return mRecorder.getMaxAmplitude() * 150f / 3276800f;
            } else {
                return mPlayMaxAlplitude * 150f / 12800f;
            }
        }
    }

    private String getRecordName() {
        return (null == mRecorder) ? ("") : (mRecorder.mAudioName);
    }

    private File getSampleFile() {
        return (null == mRecorder) ? null : (mRecorder.sampleFile());
    }

    private String getSampleFilePath() {
        File file = getSampleFile();
        return (file != null) ? (file.getAbsolutePath()) : (null);
    }

    private void clearRecord() {
        if (null != mRecorder) {
            mRecorder.clear();
        }
    }

    /**
     * States 1 and 3 count as recording, so a paused recording still counts. Stop, shutdown and
     * auto-save use this to decide whether to stop.
     */
    private boolean isRecording() {
        return (null == mRecorder) ? (false)
                : ((mRecorder.state() == 1) || (mRecorder.state() == 3));
    }

    /**
     * Builds the single player and its visualizer. If any step throws, the player is released and
     * mPlayer is left null. Every playback method then does nothing until the permission-result
     * broadcast calls this again.
     */
    private void initPlayer() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(mOnCompletionListener);
            mPlayer.setOnErrorListener(onErrorListener);
            mPlayer.setOnPreparedListener(mOnPreparedListener);

            mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
            // Uses the smallest capture size at half the maximum rate, with FFT data only.
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            mVisualizer.setDataCaptureListener(mDataCaptureListener, Visualizer.getMaxCaptureRate() / 2, false, true);
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void openMusic(String path) {
        Log.i(TAG, "mPlayer = " + mPlayer);
        if (mPlayer != null && mRecorder != null) {
            try {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mWakeLock.acquire();
                mPlayer.reset();
                if (path.startsWith("content://")) {
                    mPlayer.setDataSource(this, Uri.parse(path));
                } else {
                    mPlayer.setDataSource(path);
                }
                mPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                return;
            }
            // Reached only if every setup call succeeded. STATE_STATED marks a player that is
            // still preparing, so getDuration and getCurrentPosition still return 0.
            setPlayState(STATE_STATED);
            mRecorder.setState(Recorder.PLAYING_STATE);
        }
    }

    /**
     * Peak absolute byte value: for {3, -128, 40} it returns 128, because Math.abs on a byte
     * widens to int first.
     */
    private int findMaxAlplitude(byte[] data) {
        int max = 0;
        for (byte b : data) {
            if (max < Math.abs(b)) {
                max = Math.abs(b);
            }
        }
        return max;
    }

    /**
     * Toggles on what the player reports right now. Pausing moves both the Recorder state and
     * mPlayState, which gives up audio focus; resuming asks for it again.
     */
    private void pauseOrResum() {
        if (mPlayer != null && mRecorder != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mRecorder.setState(Recorder.PLAY_PAUSE_STATE);
                setPlayState(STATE_PAUSE);
            } else {
                mPlayer.start();
                mRecorder.setState(Recorder.PLAYING_STATE);
                setPlayState(STATE_PLAYING);
            }
        }
    }

    /**
     * When playback is active, it releases the wake lock, stops the player (a stop in the wrong
     * state is only logged), frees player and visualizer and resets the Recorder state. Otherwise
     * it only frees whatever objects exist. mPlayState is not changed in either branch.
     */
    private void releasMusic() {
        if (mPlayer != null && mRecorder != null && mPlayState != STATE_IDLE) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                MyLog.e(TAG, "releasMusic stop error", e);
            }
            mPlayer.release();
            mPlayer = null;
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
                mVisualizer = null;
            }
            mRecorder.setState(Recorder.IDLE_STATE);
        } else {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (mVisualizer != null) {
                mVisualizer.release();
                mVisualizer = null;
            }
        }
    }

    /**
     * Does nothing when idle. Otherwise it stops and then resets the player, so the same instance
     * can be reused by openMusic. Both states go to idle, capture is turned off and the wake lock
     * is dropped.
     */
    private void stopMusic() {
        if (mPlayer != null && mRecorder != null && mPlayState != STATE_IDLE) {
            mPlayer.stop();
            mPlayer.reset();
            mRecorder.setState(Recorder.IDLE_STATE);
            setPlayState(STATE_IDLE);
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    private boolean isPlaying() {
        return (mPlayer == null) ? false : mPlayer.isPlaying();
    }

    private void seekPlay(long pos) {
        if (mPlayer != null && mPlayState != STATE_IDLE) {
            // The position is cast to int, so values beyond int range wrap.
            mPlayer.seekTo((int) pos);
        }
    }

    private long getDuration() {
        // Duration is read only in STATE_PLAYING or STATE_PAUSE (2 or 3); it returns 0 while idle
        // or still preparing.
        return (mPlayer != null && mPlayState >= STATE_PLAYING) ? (mPlayer.getDuration()) : (0);
    }

    private long getCurrentPosition() {
        if (mPlayer != null && mPlayState >= STATE_PLAYING) {
            long currentPosition = mPlayer.getCurrentPosition();
            long duration = getDuration();
            // Clamps reported position to the duration, e.g. 10050 against 10000 returns 10000.
            if (currentPosition > duration) {
                currentPosition = duration;
            }
            return currentPosition;
        } else {
            return 0;
        }
    }

    private int getPlayState() {
        return mPlayState;
    }

    /**
     * Acts only on a real change. It notifies clients and then adjusts audio focus: focus is given
     * up on idle or pause and asked for, transiently, on playing. STATE_STATED leaves focus
     * untouched. One try wraps the whole loop, so a RemoteException ends the loop and later
     * callbacks are not told.
     */
    private void setPlayState(int state) {
        if (state != mPlayState) {
            mPlayState = state;
            try {
                for (IRecorderServiceCallback iRecorderServiceCallback : mIRecorderServiceCallbacks) {
                    iRecorderServiceCallback.onPlayChanged(state);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            switch (state) {
                case STATE_IDLE:
                case STATE_PAUSE:
                    mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    break;
                case STATE_PLAYING:
                    mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    break;
            }
        }
    }

    private void addIRecorderServiceCallback(IRecorderServiceCallback iRecorderServiceCallback) {
        mIRecorderServiceCallbacks.addFirst(iRecorderServiceCallback);
    }

    private void removeIRecorderServiceCallback(IRecorderServiceCallback iRecorderServiceCallback) {
        mIRecorderServiceCallbacks.remove(iRecorderServiceCallback);
    }

    /**
     * Client notification is posted to the handler, while the switch below runs at once on the
     * calling thread. State 1 starts the chronometer, the notification and the 500 ms disk check.
     * State 0 removes the foreground notification. State 3 freezes the chronometer and stops the
     * check.
     */
    @Override
    public void onStateChanged(final int state) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (IRecorderServiceCallback iRecorderServiceCallback : mIRecorderServiceCallbacks) {
                    try {
                        iRecorderServiceCallback.onStateChanged(state);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        switch (state) {
            case 1:
                stopwatchState = HIGHLIGHT_HINT_CHRONOMETER_START;
                showNotification();
                mHandler.removeCallbacks(mUpdatetimeRunnable);
                mHandler.postDelayed(mUpdatetimeRunnable, 500);
                break;
            case 0:
                stopForeground(true);
                mHandler.removeCallbacks(mUpdatetimeRunnable);
                break;
            case 3:
                stopwatchState = HIGHLIGHT_HINT_CHRONOMETER_STOP;
                showNotification();
                mHandler.removeCallbacks(mUpdatetimeRunnable);
                break;
        }
    }

    /**
     * With the default size of -1, each callback gets the error. With a size limit set, the loop
     * stops after the first callback that does not throw, which is the most recently registered
     * one.
     */
    @Override
    public void onError(int error) {
        for (IRecorderServiceCallback iRecorderServiceCallback : mIRecorderServiceCallbacks) {
            try {
                iRecorderServiceCallback.onError(error);
                if (mMaxFileSize != -1) {
                    break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the foreground notification only while the device is interactive. With the screen off
     * nothing is posted, and the screen-on broadcast rebuilds it. The chronometer base is
     * elapsedRealtime minus progress; with progress 60000 the view starts at 01:00, and it counts
     * only while recording.
     */
    private void showNotification() {
        int tempPosition = (int) getProgress();
        if (mPowerManager.isInteractive()) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.op_sound_notify_remoteviews);
            if (getState() == Recorder.RECORDING_STATE) {
                remoteViews.setImageViewResource(R.id.id_record_btn,
                        R.drawable.op_sound_notify_play);
                remoteViews.setTextViewText(R.id.id_title, getString(R.string.recording));
                remoteViews.setChronometer(R.id.id_time, SystemClock.elapsedRealtime()
                        - getProgress(), "%s", true);
            } else {
                remoteViews.setImageViewResource(R.id.id_record_btn,
                        R.drawable.op_sound_notify_pause);
                remoteViews.setTextViewText(R.id.id_title, getString(R.string.record_paused));
                remoteViews.setChronometer(R.id.id_time, SystemClock.elapsedRealtime()
                        - getProgress(), "%s", false);
            }
            PendingIntent pendingIntent;

            // Tapping the button sends the non-exported NOTIFY_BTN_RECEVIE broadcast, which pauses
            // or resumes in RecordBroadcoastReceiver.
            Intent btnIntent = new Intent(NOTIFY_BTN_RECEVIE);
            pendingIntent = PendingIntent.getBroadcast(this, 0, btnIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.id_record_btn, pendingIntent);

            Intent intent = new Intent(OpRecorderService.this, SoundRecorder.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(OpRecorderService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Stored for invokeMethods so the status-bar chronometer uses the same base as the
            // notification view.
            clockBaseTime = SystemClock.elapsedRealtime() - getProgress();

            Notification.Builder mBuilder = new Notification.Builder(OpRecorderService.this, NOTIFICATION_CHANNEL_ID).setCustomContentView(remoteViews).setOngoing(true)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.op_sound_status_bar).setStyle(new Notification.DecoratedCustomViewStyle())
                    .setColor(getResources().getColor(R.color.op_sound_primary_color)).setPriority(2);
            if (isMethodsInited()) {
                invokeMethods(mBuilder, intent);
            }
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // The first call promotes the service to foreground. Later calls replace the same
            // NOTIFICATION_ID notification.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Reposts itself every 500 ms until onStateChanged or the WAV limit removes it. The disk check
     * runs only while actually recording.
     */
    private Runnable mUpdatetimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (getState() == Recorder.RECORDING_STATE) {
                updateTimeRemaining();
            }
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * Progress under 1000 only resets the file-name type, and the sample is not renamed. Otherwise
     * the sample file is renamed to RECORD_FILE_PATH plus the Recorder's name with the extension
     * startRecorder used, and a media scan is broadcast. This must run before clearRecord, while
     * the sample file is still known.
     */
    private void saveRecord() {
        if (getProgress() < 1000) {
            //nothing to do ,just cancel this record
            OPSoundSettings.getInstatnce(this).resetFileNameType();
        } else {
            String fileNewName = null;
            if (OPSoundSettings.getInstatnce(this).isDefaultType() || mMaxFileSize != -1) {
                if (Build.VERSION.SDK_INT < 22) {
                    fileNewName = mRecorder.mAudioName + ARM_END;
                } else {
                    fileNewName = mRecorder.mAudioName + AAC_END;
                }
            } else {
                fileNewName = mRecorder.mAudioName + WAV_END;
            }

            String filepath = getSampleFilePath();
            if (null != filepath && null != fileNewName) {
                File file = new File(filepath);
                if (file.exists()) {
                    // The scan is sent for the new name even though renameTo's result is not
                    // checked.
                    file.renameTo(new File(Recorder.RECORD_FILE_PATH + fileNewName));
                    File broadFile = new File(Recorder.RECORD_FILE_PATH + fileNewName);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(broadFile)));
                }
            }
        }
    }

    /**
     * Runs from the 500 ms timer while recording. When space runs low, it saves what was captured
     * and reports error 1 through onError.
     */
    private void updateTimeRemaining() {
        if (!diskSpaceAvailable()) {
            stopRecorder();
            saveRecord();
            clearRecord();
            onError(1);
        }
    }

    /**
     * True when more than 5 MiB is free on external storage. Example: 1000 free blocks of 4096
     * bytes is 4096000, which is below 5242880, so it returns false and recording stops.
     */
    public boolean diskSpaceAvailable() {
        // Find out if we ran out of space
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            long blocks = fs.getAvailableBlocks();
            long blockSize = fs.getBlockSize();
            long availSdcardSize = blocks * blockSize;
            return availSdcardSize > 1024 * 1024 * 5;
    }

    /**
     * Binder stub for clients. It holds the service weakly so the stub does not keep it alive.
     * Once the service is gone, commands do nothing and queries return 0, "", null or false; 0
     * matches STATE_IDLE and the idle state of getState.
     */
    class IServiceConnection extends IOpRecorderService.Stub {
        private WeakReference<OpRecorderService> mReference;

        public IServiceConnection(OpRecorderService opRecorderService) {
            mReference = new WeakReference<>(opRecorderService);
        }

        @Override
        public void startRecorder(long maxSize) throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.startRecorder(maxSize);
            }
        }

        @Override
        public void stopRecorder() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.stopRecorder();
            }
        }

        @Override
        public void pauseRecorder() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.pauseRecorder();
            }
        }

        @Override
        public int getState() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getState()) : (0);
        }

        @Override
        public void registCallback(IRecorderServiceCallback iRecorderServiceCallback)
                throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.addIRecorderServiceCallback(iRecorderServiceCallback);
            }
        }

        @Override
        public void unregisterRecorderCallback(IRecorderServiceCallback iRecorderServiceCallback)
                throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.removeIRecorderServiceCallback(iRecorderServiceCallback);
            }
        }

        @Override
        public long getProgress() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getProgress()) : (0);
        }

        @Override
        public float getMaxAmplitude() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getMaxAmplitude()) : (0);
        }

        @Override
        public String getRecordName() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getRecordName()) : ("");
        }

        @Override
        public String getSampleFilePath() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getSampleFilePath()) : (null);
        }

        @Override
        public void clearRecord() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.clearRecord();
            }
        }

        @Override
        public boolean isRecording() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.isRecording()) : (false);
        }

        @Override
        public void openMusic(String path) throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.openMusic(path);
            }
        }

        @Override
        public void pauseOrResum() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.pauseOrResum();
            }
        }

        @Override
        public void stopMusic() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.stopMusic();
            }
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.isPlaying()) : (false);
        }

        @Override
        public long getCurrentPosition() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getCurrentPosition()) : (0);
        }

        @Override
        public long getDuration() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getDuration()) : (0);
        }

        @Override
        public void seekPlay(long pos) throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.seekPlay(pos);
            }
        }

        @Override
        public int getPlayState() throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            return (opRecorderService != null) ? (opRecorderService.getPlayState()) : (0);
        }

        @Override
        public void setShowOnStatusBar(boolean is) throws RemoteException {
            OpRecorderService opRecorderService = mReference.get();
            if (opRecorderService != null) {
                opRecorderService.setShowOnStatusBar(is);
            }
        }
    }

    /**
     * One receiver for both registrations made in onCreate; which actions arrive depends on those
     * filters.
     */
    class RecordBroadcoastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(NOTIFY_BTN_RECEVIE)) {
                boolean isInCall = false;
                AudioManager audioMngr = (AudioManager) OpRecorderService.this.getSystemService(Context.AUDIO_SERVICE);
                // A call or VoIP mode blocks the button, so recording cannot be toggled while the
                // microphone is in use for a call.
                if (audioMngr.getMode() == AudioManager.MODE_IN_CALL || audioMngr.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                    isInCall = true;
                }
                if (isInCall) {
                    OPToast.makeText(OpRecorderService.this, R.string.error_in_call, 0).show();
                } else {
                    // Pauses an active recording. Any other state goes through startRecorder(-1),
                    // which resumes a paused recording or starts a new one.
                    if (getState() == Recorder.RECORDING_STATE) {
                        pauseRecorder();
                    } else {
                        startRecorder(-1);
                    }
                }
            } else if (action.equals(NOTIFY_STOP_RECEVIE)
                    || action.equals("com.ixlalor.camera.ACTION_CAMERA_START")) {
                if (isRecording()) {
                    stopRecorder();
                    saveRecord();
                    clearRecord();
                    OPToast.makeText(OpRecorderService.this, getResources().getString(R.string.save_ok), 0).show();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // showNotification skips work while the screen is off, so it refreshes here. A
                // paused recording briefly shows a running chronometer, then is set back to
                // stopped 150 ms later.
                if (getState() == Recorder.RECORDING_STATE) {
                    showNotification();
                } else if (getState() == Recorder.RECORD_PAUSE_STATE) {
                    stopwatchState = HIGHLIGHT_HINT_CHRONOMETER_START;
                    showNotification();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopwatchState = HIGHLIGHT_HINT_CHRONOMETER_STOP;
                            showNotification();
                        }
                    }, 150);
                }

            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                if (isRecording()) {
                    stopRecorder();
                }
                // Save and clear run even when nothing is recording; saveRecord then sees a short
                // or absent sample and changes nothing on disk.
                saveRecord();
                clearRecord();
            } else if (action.equals("com.ixlalor.permission.result")) {
                Log.i(TAG, "com.ixlalor.permission.result");
                // Retries player setup when the earlier attempt failed and left mPlayer null.
                if (mPlayer == null) {
                    initPlayer();
                }
            }
        }
    }

    /**
     * True only if all eight Builder methods were found. invokeMethods calls each one without its
     * own null check.
     */
    private boolean isMethodsInited() {
        return mSetShowOnStatusBar != null &&
                mSetUsesChronometerOnStatusBar != null &&
                mSetChronometerState != null &&
                mSetChronometerBase != null &&
                mSetBackgroundColorOnStatusBar != null &&
                mSetIconOnStatusBar != null &&
                mSetIntentOnStatusBar != null &&
                mSetPriorityOnStatusBar != null;
    }

    /**
     * Looks up the status-bar methods on Notification.Builder by name. The first missing one
     * throws and leaves it and every later field null, so isMethodsInited stays false on platforms
     * without them.
     */
    private void initRejectMethods() {
        try {
            Class<?> clazz = Notification.Builder.class;
            Log.d(TAG, "initRejectMethods getMethods !");
            mSetShowOnStatusBar = clazz.getMethod("setShowOnStatusBar", boolean.class);
            mSetUsesChronometerOnStatusBar = clazz.getMethod("setUsesChronometerOnStatusBar", boolean.class);
            mSetChronometerState = clazz.getMethod("setChronometerState", int.class);
            mSetChronometerBase = clazz.getMethod("setChronometerBase", long.class);
            mSetBackgroundColorOnStatusBar = clazz.getMethod("setBackgroundColorOnStatusBar", int.class);
            mSetIconOnStatusBar = clazz.getMethod("setIconOnStatusBar", int.class);
            mSetIntentOnStatusBar = clazz.getMethod("setIntentOnStatusBar", Intent.class);
            mSetPriorityOnStatusBar = clazz.getMethod("setPriorityOnStatusBar", int.class);
            Log.d(TAG, "initRejectMethods ok!");
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        }
    }

    /**
     * Applies the status-bar extras: visibility from isShowStatus, the chronometer from
     * stopwatchState and clockBaseTime, and a fixed color, icon, tap intent and priority. A
     * reflection failure is only logged, and the notification is still built without the rest of
     * the extras.
     */
    private void invokeMethods(Notification.Builder builder, Intent intent) {
        try {
            mSetShowOnStatusBar.invoke(builder, isShowStatus);
            mSetUsesChronometerOnStatusBar.invoke(builder, true);
            mSetChronometerState.invoke(builder, stopwatchState);
            mSetChronometerBase.invoke(builder, clockBaseTime);
            mSetBackgroundColorOnStatusBar.invoke(builder, Color.parseColor("#ea4f69"));
            mSetIconOnStatusBar.invoke(builder, R.drawable.ic_record_notify);
            mSetIntentOnStatusBar.invoke(builder, intent);
            mSetPriorityOnStatusBar.invoke(builder, 40);
            Log.d(TAG, "invokeMethods ok!");
        } catch (IllegalAccessException ile) {
            ile.printStackTrace();
        } catch (IllegalArgumentException iare) {
            iare.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }
    }
}
