/*
 * Records microphone audio into a file named ".tmp" plus the extension in the record folder,
 * pauses and resumes that recording, plays files back, and reports state and error codes to one
 * OnStateChangedListener. startRecording stops any earlier session, picks the next free numbered
 * name into mAudioName, configures and starts MediaRecorder, then begins timing. pauseRecording
 * and resumeRecording call the platform pause and resume and add each finished segment to
 * mSampleLength. stopRecording releases the recorder and undoes the system sound changes.
 * Recording and playback share mState and mSampleStart, and a Handler loop re-posts itself every
 * 200 ms while recording.
 */
package com.ixlalor.soundrecorder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.ixlalor.soundrecorder.tools.OPSoundSettings;
import com.ixlalor.soundrecorder.utils.MyLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String AAC_END = ".aac";
    public static final String ARM_END = ".amr";
    /**
     * Error codes passed to onError use their own number space apart from the state codes; for
     * example 2 is INTERNAL_ERROR as an error but PLAYING_STATE as a state.
     */
    public static final int FILE_SIZE_REACH = 4;
    public static final int IDLE_STATE = 0;
    public static final int INTERNAL_ERROR = 2;
    public static final int IN_CALL_RECORD_ERROR = 3;
    private static final int LPCM = 12;
    public static final int NO_ERROR = 0;
    public static final int PLAYING_STATE = 2;
    public static final int PLAY_PAUSE_STATE = 4;
    public static final int RECORDING_STATE = 1;
    public static final int RECORD_PAUSE_STATE = 3;
    public static final int RESUME_ERROR = 5;
    static final String SAMPLE_LENGTH_KEY = "sample_length";
    static final String SAMPLE_PATH_KEY = "sample_path";
    static final String SAMPLE_PREFIX = "temp_record";
    public static final int SDCARD_ACCESS_ERROR = 1;
    private static final int SPACE = 200;
    private static final String TAG = "Recorder";
    public static final String WAV_END = ".wav";
    /**
     * Static, so the flags outlive any one Recorder. startRecording records which system sounds it
     * switched off, and stopRecording reads the flags to switch those back on.
     */
    private static boolean KEY_BOARD_SOUND_EFFECTS = false;
    private static boolean DTMF_SOUND_EFFECTS = false;
    /**
     * Set by startRecording to the temporary file's name and path, and reset to null by every
     * stop() call.
     */
    public static String current_record = null;
    public static String record_append = null;
    public static String CURRENT_RECORD_ABSOLUTE_PATH = null;
    /**
     * Resolved once at class load, so every record folder hangs off the external storage path
     * present at that moment.
     */
    private static String INTERNAL = Environment.getExternalStorageDirectory().getPath();
    public static String DEFAULT_RECORD_FILE_PATH = (INTERNAL + "/Record/");
    public static String RECORD_FILE_PATH = (INTERNAL + "/Record/SoundRecord/");
    public static String PHONE_RECORD_FILE_PATH = (INTERNAL + "/Record/PhoneRecord/");
    private static int DEFAULT_RATE = 48000;
    /**
     * Holds one of the *_STATE constants. It is changed through setState so that each real change
     * is signalled exactly once.
     */
    int mState;
    OnStateChangedListener mOnStateChangedListener;
    /**
     * The elapsedRealtime value at which the current recording or playback segment began.
     */
    long mSampleStart;
    /**
     * Milliseconds recorded in finished segments, increased on pause and on stop.
     */
    long mSampleLength;
    File mSampleFile;
    /**
     * Copy of mSampleLength taken at pause, so progress() can add the running segment to the time
     * recorded before it; stop and delete reset it to zero.
     */
    long mSampleLength_Resume;
    File mSampleFile_append;
    /**
     * startRecording writes the output path into index 0.
     */
    String[] filePaths;
    int i_pause_count;
    MediaRecorder mRecorder;
    MediaPlayer mPlayer;
    private Context mContext;
    public String mAudioName;
    private final Handler mHandler;
    private Runnable mUpdateMicStatusTimer;
    private AudioManager mAudioManager;
    private Method mResume;

    public interface OnStateChangedListener {
        void onError(int i);

        void onStateChanged(int i);
    }

    /**
     * Returns 0 in every state except recording; otherwise it returns the peak that MediaRecorder
     * reports since its previous call, and updateMIC also makes that call.
     */
    public int getMaxAmplitude() {
        if (this.mState != RECORDING_STATE) {
            return 0;
        }
        return this.mRecorder.getMaxAmplitude();
    }

    public Recorder(Context context) {
        this.mState = IDLE_STATE;
        this.mOnStateChangedListener = null;
        this.mSampleStart = 0;
        this.mSampleLength = 0;
        this.mSampleFile = null;
        this.mSampleLength_Resume = 0;
        this.mSampleFile_append = null;
        this.filePaths = new String[2];
        this.i_pause_count = 0;
        this.mRecorder = null;
        this.mPlayer = null;
        this.mContext = null;
        this.mAudioName = "";
        this.mHandler = new Handler();
        // updateMIC re-posts this runnable, so once started it repeats every 200 ms until stopMic
        // removes it.
        this.mUpdateMicStatusTimer = new Runnable() {
            public void run() {
                Recorder.this.updateMIC();
            }
        };
        this.mResume = null;
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService("audio");
    }

    /**
     * Requires mSampleFile to be set. The path and length saved here are the two values
     * restoreState checks.
     */
    public void saveState(Bundle recorderState) {
        recorderState.putString(SAMPLE_PATH_KEY, this.mSampleFile.getAbsolutePath());
        recorderState.putLong(SAMPLE_LENGTH_KEY, this.mSampleLength);
    }

    /**
     * Adopts the saved file only when both values were stored, the file still exists and its path
     * differs from the current sample; in every other case nothing changes.
     */
    public void restoreState(Bundle recorderState) {
        String samplePath = recorderState.getString(SAMPLE_PATH_KEY);
        if (samplePath != null) {
            long samplelength = recorderState.getLong(SAMPLE_LENGTH_KEY, -1);
            if (samplelength != -1) {
                File file = new File(samplePath);
                if (file.exists() && (this.mSampleFile == null || this.mSampleFile.getAbsolutePath().compareTo(file.getAbsolutePath()) != 0)) {
                    // delete stops any recording and removes the old sample before the restored
                    // one takes its place.
                    delete();
                    this.mSampleFile = file;
                    this.mSampleLength = samplelength;
                    // Notifies the listener with state 0 without touching mState.
                    signalStateChanged(0);
                }
            }
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mOnStateChangedListener = listener;
    }

    public int state() {
        return this.mState;
    }

    /**
     * While recording, this is the time before the last pause plus the running segment: with 5000
     * ms saved and a resume at t=100000, a call at t=103000 gives 5000+3000=8000. In any other
     * state, paused included, it returns 0.
     */
    public long progress() {
        if (this.mState == RECORDING_STATE) {
            return (this.mSampleLength_Resume + SystemClock.elapsedRealtime()) - this.mSampleStart;
        }
        return 0;
    }

    public long sampleLength() {
        return this.mSampleLength;
    }

    public File sampleFile() {
        return this.mSampleFile;
    }

    /**
     * Drops only the reference; unlike delete, the file on disk stays.
     */
    public void setSampleFileNull() {
        this.mSampleFile = null;
        this.mSampleLength = 0;
    }

    public void delete() {
        // Stops first so the recorder is no longer writing the file that is about to be deleted.
        stop();
        if (this.mSampleFile != null) {
            this.mSampleFile.delete();
        }
        this.mSampleFile = null;
        this.mSampleLength = 0;
        this.mSampleLength_Resume = 0;
        signalStateChanged(0);
    }

    /**
     * Works like delete but keeps mSampleFile and the file on disk.
     */
    public void clear() {
        stop();
        this.mSampleLength = 0;
        this.mSampleLength_Resume = 0;
        signalStateChanged(0);
    }

    /**
     * The result of mkdirs is not checked, and the directory object is returned either way.
     */
    public File createRecordFilePath() {
        File mSDCardDirectory = new File(RECORD_FILE_PATH);
        if (!mSDCardDirectory.exists()) {
            mSDCardDirectory.mkdirs();
        }
        return mSDCardDirectory;
    }

    // Finds the first free numbered name, starting at the given index, and stores the next index.
    private String TransRecordName(long type, String extension) {
        // Pads to at least three digits: 7 becomes "007" and 1234 stays "1234". If "-001" and
        // "-002" are taken and the search starts at 1, recursion returns "-003" and saves 4.
        String paddedIndex = String.format("%03d", new Object[]{Long.valueOf(type)});
        String audioName = this.mContext.getResources().getString(R.string.txt_record) + "-" + paddedIndex;
        File compressedFile;
        // The compressed extension is chosen by SDK level, not by the extension argument; a name
        // counts as taken if either its compressed file or its .wav file exists.
        if (Build.VERSION.SDK_INT < 22) {
            compressedFile = new File(RECORD_FILE_PATH, audioName + ARM_END);
        } else {
            compressedFile = new File(RECORD_FILE_PATH, audioName + AAC_END);
        }
        File wavFile = new File(RECORD_FILE_PATH, audioName + WAV_END);
        if (compressedFile.exists() || wavFile.exists()) {
            audioName = TransRecordName(type + 1, extension);
        } else {
            OPSoundSettings.getInstatnce(this.mContext).saveFileNameType(1 + type);
        }
        return audioName;
    }

    /**
     * outputfileformat goes straight to MediaRecorder, and a limitsize of -1 means no size cap.
     * The steps run in a fixed order: name, temporary file, configure, prepare, start, then timing
     * and state.
     */
    public void startRecording(int outputfileformat, String extension, long limitsize) {
        Log.i(TAG, "startRecording");
        stop();
        setSampleFileNull();
        this.i_pause_count = 0;
        // The counter is reset before searching upward, so each recording gets the lowest free
        // number at or above the reset value.
        OPSoundSettings.getInstatnce(this.mContext).resetFileNameType();
        this.mAudioName = TransRecordName(OPSoundSettings.getInstatnce(this.mContext).getFileNameType(), extension);
        // setSampleFileNull ran just above, so this block runs on every start and creates the
        // folder and the temporary file reference.
        if (this.mSampleFile == null) {
            try {
                createRecordFilePath();
                // Every recording uses this same fixed temporary name; the final numbered name is
                // held separately in mAudioName.
                this.mSampleFile = new File(RECORD_FILE_PATH, ".tmp" + extension);
                CURRENT_RECORD_ABSOLUTE_PATH = this.mSampleFile.getAbsolutePath();
                current_record = this.mSampleFile.getName();
            } catch (Exception e) {
                setError(SDCARD_ACCESS_ERROR);
                return;
            }
        }
        this.mRecorder = new MediaRecorder();
        this.mRecorder.setAudioSource(1);
        this.mRecorder.setOutputFormat(outputfileformat);
        this.mRecorder.setAudioChannels(2);
        this.mRecorder.setAudioSamplingRate(DEFAULT_RATE);
        // LPCM is used only when the stored setting is not the default type and there is no size
        // limit. A size-limited recording always gets a compressed encoder chosen by SDK level,
        // and the 156000 bit rate is set only on the newer branch.
        if (!OPSoundSettings.getInstatnce(this.mContext).isDefaultType() && limitsize == -1) {
            this.mRecorder.setAudioEncoder(LPCM);
        } else if (Build.VERSION.SDK_INT < 22) {
            this.mRecorder.setAudioEncoder(1);
        } else {
            this.mRecorder.setAudioEncoder(3);
            this.mRecorder.setAudioEncodingBitRate(156000);
        }
        if (limitsize != -1) {
            try {
                this.mRecorder.setMaxFileSize(limitsize);
            } catch (Exception e2) {
                e2.printStackTrace();
                setError(FILE_SIZE_REACH);
                return;
            }
            // On info code 801 the listener stops the recording, deletes the sample if no time was
            // counted, and reports FILE_SIZE_REACH.
            this.mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == 801) {
                        Recorder.this.stopRecording();
                        // stopRecording adds the running segment, so a zero here means no recorded
                        // time was counted.
                        if (Recorder.this.sampleLength() == 0) {
                            Recorder.this.delete();
                        }
                        Recorder.this.setError(FILE_SIZE_REACH);
                    }
                }
            });
        }
        this.mRecorder.setOutputFile(this.mSampleFile.getAbsolutePath());
        this.filePaths[0] = this.mSampleFile.getAbsolutePath();
        try {
            this.mRecorder.prepare();
        } catch (IOException e3) {
            setError(INTERNAL_ERROR);
            this.mRecorder.reset();
            this.mRecorder.release();
            this.mRecorder = null;
            return;
        }
        boolean isInCall;
        try {
            // Sent just before start; stopRecording sends the matching close parameter.
            this.mAudioManager.setParameters("Myrecorder=open;");
            this.mRecorder.start();
        } catch (RuntimeException exception) {
            AudioManager audioMngr = (AudioManager) this.mContext.getSystemService("audio");
            // AudioManager modes 2 and 3 are treated as being in a call, which reports
            // IN_CALL_RECORD_ERROR instead of INTERNAL_ERROR.
            if (audioMngr.getMode() == 2 || audioMngr.getMode() == 3) {
                isInCall = true;
            } else {
                isInCall = false;
            }
            if (isInCall) {
                setError(IN_CALL_RECORD_ERROR);
            } else {
                setError(INTERNAL_ERROR);
            }
            this.mRecorder.reset();
            this.mRecorder.release();
            this.mRecorder = null;
            return;
        }
        // Timing starts only after a successful start, so a failed start leaves the timing fields
        // as they were.
        this.mSampleStart = SystemClock.elapsedRealtime();
        updateMIC();
        setState(RECORDING_STATE);
        // Mute key and dial tones while recording; stopRecording restores them.
        int keyBoardEffects = 0;
        try {
            keyBoardEffects = Settings.System.getInt(this.mContext.getContentResolver(), "sound_effects_enabled");
        } catch (Exception e4) {
        }
        int dTMFEffects = 0;
        try {
            dTMFEffects = Settings.System.getInt(this.mContext.getContentResolver(), "dtmf_tone");
        } catch (Exception e5) {
        }
        Log.i(TAG, "keyBoardEffects = " + keyBoardEffects);
        if (keyBoardEffects != 0) {
            KEY_BOARD_SOUND_EFFECTS = true;
            Settings.System.putInt(this.mContext.getContentResolver(), "sound_effects_enabled", 0);
        } else {
            KEY_BOARD_SOUND_EFFECTS = false;
        }
        if (dTMFEffects != 0) {
            DTMF_SOUND_EFFECTS = true;
            Settings.System.putInt(this.mContext.getContentResolver(), "dtmf_tone", 0);
            return;
        }
        DTMF_SOUND_EFFECTS = false;
    }

    /**
     * The amplitude value is thrown away; the call only polls. The method then schedules itself
     * again through mUpdateMicStatusTimer.
     */
    private void updateMIC() {
        if (this.mRecorder != null) {
            this.mRecorder.getMaxAmplitude();
        }
        this.mHandler.postDelayed(this.mUpdateMicStatusTimer, 200);
    }

    /**
     * pauseRecording and stopRecording call this; without it the 200 ms loop would keep running.
     */
    private void stopMic() {
        this.mHandler.removeCallbacks(this.mUpdateMicStatusTimer);
    }

    /**
     * Looks up MediaRecorder.resume by reflection. If the lookup fails, mResume stays null and the
     * caller falls back to start().
     */
    private void initResumeMethod() {
        Class recorderClass = MediaRecorder.class;
        try {
            this.mResume = recorderClass.getMethod("resume", new Class[0]);
            Log.d(TAG, "initResumeMethod ok!");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Above API 23 it resumes through the cached reflective method, and otherwise it calls start()
     * on the paused recorder. Any reflection or runtime failure returns early, leaving the state
     * and timing as pause left them.
     */
    public void resumeRecording(int outputfileformat, String extension) {
        boolean useMethod = false;
        try {
            if (Build.VERSION.SDK_INT > 23) {
                useMethod = true;
            }
            if (useMethod) {
                if (this.mResume == null) {
                    initResumeMethod();
                }
                if (this.mResume != null) {
                    try {
                        this.mResume.invoke(this.mRecorder, new Object[0]);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                        return;
                    }
                } else {
                    this.mRecorder.start();
                }
            } else {
                this.mRecorder.start();
            }
        } catch (RuntimeException e2) {
            e2.printStackTrace();
            return;
        }
        // A new segment starts now, and progress() adds it to the mSampleLength_Resume value saved
        // at pause.
        this.mSampleStart = SystemClock.elapsedRealtime();
        updateMIC();
        setState(RECORDING_STATE);
    }

    // Appends the second recording, minus its 6-byte header, to the first and deletes the second.
    protected Void combineRecords(String... filePaths) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            String originalVoiceMessageRecording = filePaths[0];
            String newVoiceMessageRecording = filePaths[1];
            File outputFile = new File(originalVoiceMessageRecording);
            fos = new FileOutputStream(outputFile, true);
            File inputFile = new File(newVoiceMessageRecording);
            fis = new FileInputStream(inputFile);
            // Reads the whole second file into one array sized by its length. Under 6 bytes the
            // new array size would be negative; the catch swallows that exception and nothing is
            // appended.
            byte[] fileContent = new byte[((int) inputFile.length())];
            fis.read(fileContent);
            // For example, a 106-byte input gives 100 bytes, copied from index 6 onward.
            byte[] headerlessFileContent = new byte[(fileContent.length - 6)];
            for (int j = 6; j < fileContent.length; j++) {
                headerlessFileContent[j - 6] = fileContent[j];
            }
            fileContent = headerlessFileContent;
            fos.write(fileContent);
            File file = new File(newVoiceMessageRecording);
            file.delete();
            // Asks the media scanner to scan the URI of the file that was just deleted.
            this.mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            fos.close();
            fis.close();
        } catch (Exception e) {
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }
        return null;
    }

    /**
     * Skips null and ignores close failures, so cleanup in a finally block never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Acts only with a live recorder that is recording. A failed reflective pause is ignored, yet
     * the time, mic loop and state still switch to paused; a segment from t=10000 to t=14000 adds
     * 4000 ms.
     */
    public void pauseRecording() {
        Log.i(TAG, "pauseRecording");
        if (this.mRecorder != null && this.mState == RECORDING_STATE) {
            try {
                MediaRecorder.class.getMethod("pause", new Class[0]).invoke(this.mRecorder, new Object[0]);
            } catch (Exception e) {
            }
            this.mSampleLength += SystemClock.elapsedRealtime() - this.mSampleStart;
            stopMic();
            this.mSampleLength_Resume = this.mSampleLength;
            this.i_pause_count++;
            setState(RECORD_PAUSE_STATE);
        }
    }

    public void stopRecording() {
        Log.i(TAG, "stopRecording");
        // From idle it only resets the pause counters and returns.
        if (this.mState == IDLE_STATE) {
            this.mSampleLength_Resume = 0;
            this.i_pause_count = 0;
            return;
        }
        if (this.mRecorder != null) {
            // Only a running segment is added here; when paused, the time was already counted at
            // pause. With a null recorder outside idle, for example while playing, nothing here
            // runs.
            if (this.mState == RECORDING_STATE) {
                this.mSampleLength += SystemClock.elapsedRealtime() - this.mSampleStart;
            }
            try {
                this.mAudioManager.setParameters("Myrecorder=close;");
                this.mRecorder.stop();
                this.mRecorder.release();
            } catch (Exception e) {
                MyLog.e("devtag", "Error while stopping the recorder", e);
            }
            // Set to null even when stop or release threw, so the failed recorder is not used
            // again.
            this.mRecorder = null;
            stopMic();
            this.mSampleLength_Resume = 0;
            this.i_pause_count = 0;
            setState(IDLE_STATE);
            if (KEY_BOARD_SOUND_EFFECTS) {
                Settings.System.putInt(this.mContext.getContentResolver(), "sound_effects_enabled", 1);
            }
            if (DTMF_SOUND_EFFECTS) {
                Settings.System.putInt(this.mContext.getContentResolver(), "dtmf_tone", 1);
            }
        }
    }

    /**
     * Plays mSampleFile. IllegalArgumentException maps to INTERNAL_ERROR, and any other failure,
     * including a null mSampleFile, maps to SDCARD_ACCESS_ERROR.
     */
    public void startPlayback() {
        stop();
        this.mPlayer = new MediaPlayer();
        try {
            this.mPlayer.setDataSource(this.mSampleFile.getAbsolutePath());
            this.mPlayer.setOnCompletionListener(this);
            this.mPlayer.setOnErrorListener(this);
            this.mPlayer.prepare();
            this.mPlayer.start();
        } catch (IllegalArgumentException e) {
            setError(INTERNAL_ERROR);
            this.mPlayer.release();
            this.mPlayer = null;
            return;
        } catch (Exception e2) {
            setError(SDCARD_ACCESS_ERROR);
            this.mPlayer.release();
            this.mPlayer = null;
            return;
        }
        this.mSampleStart = SystemClock.elapsedRealtime();
        setState(PLAYING_STATE);
    }

    /**
     * Unlike the no-argument form, it never calls setState, and only IllegalArgumentException and
     * IOException are caught.
     */
    public void startPlayback(String path) {
        stop();
        this.mPlayer = new MediaPlayer();
        try {
            this.mPlayer.setDataSource(path);
            this.mPlayer.setOnCompletionListener(this);
            this.mPlayer.setOnErrorListener(this);
            this.mPlayer.prepare();
            this.mPlayer.start();
        } catch (IllegalArgumentException e) {
            setError(INTERNAL_ERROR);
            this.mPlayer.release();
            this.mPlayer = null;
            return;
        } catch (IOException e2) {
            setError(SDCARD_ACCESS_ERROR);
            this.mPlayer.release();
            this.mPlayer = null;
            return;
        }
        this.mSampleStart = SystemClock.elapsedRealtime();
    }

    /**
     * A failed stop is logged but release still runs. The state becomes idle only when a player
     * existed.
     */
    public void stopPlayback() {
        if (this.mPlayer != null) {
            try {
                this.mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stopPlayback stop error: " + e);
            }
            this.mPlayer.release();
            this.mPlayer = null;
            setState(IDLE_STATE);
        }
    }

    /**
     * Changes neither mState nor the timing fields.
     */
    public void pausePlayback() {
        if (this.mPlayer != null) {
            this.mPlayer.pause();
        }
    }

    /**
     * Clears the static current-record fields and ends any recording; a playing MediaPlayer is
     * released only by stopPlayback.
     */
    public void stop() {
        CURRENT_RECORD_ABSOLUTE_PATH = null;
        current_record = null;
        record_append = null;
        stopRecording();
    }

    /**
     * Reports SDCARD_ACCESS_ERROR whatever the what and extra codes are, and returns true to mark
     * the error as handled.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        setError(SDCARD_ACCESS_ERROR);
        return true;
    }

    /**
     * stop() ends any recording, and stopPlayback releases the player and sets the state to idle.
     */
    public void onCompletion(MediaPlayer mp) {
        stop();
        stopPlayback();
    }

    /**
     * A repeated state is ignored, so each real change is signalled once.
     */
    public void setState(int state) {
        if (state != this.mState) {
            this.mState = state;
            signalStateChanged(this.mState);
        }
    }

    /**
     * With no listener set, state and error signals are dropped.
     */
    private void signalStateChanged(int state) {
        if (this.mOnStateChangedListener != null) {
            this.mOnStateChangedListener.onStateChanged(state);
        }
    }

    private void setError(int error) {
        if (this.mOnStateChangedListener != null) {
            this.mOnStateChangedListener.onError(error);
        }
    }
}
