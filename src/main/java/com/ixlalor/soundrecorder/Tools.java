package com.ixlalor.soundrecorder;

import android.content.Context;
import android.media.AudioManager;

import java.util.Locale;

/**
 * Small helpers of the older recorder: file names, durations and input checks.
 */
public class Tools {

    /**
     * Characters a record name may not hold; the rename dialog lists them in its error text.
     */
    private static final String SPECIAL_CHARS = "\\/:*?\"<>|.";

    /**
     * True while some other client captures from the microphone. Asked while our own recording is
     * paused, so any active capture is another app's.
     */
    public static boolean hasRecord(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && !audioManager.getActiveRecordingConfigurations().isEmpty();
    }

    /**
     * "/sdcard/Record/SoundRecord/Record-001.aac" gives "Record-001"; null gives "".
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getCorrectDuration(int duration) {
        long totalSeconds = Math.max(duration, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * True when the text holds a character outside the Basic Multilingual Plane (emoji) or a
     * symbol of the BMP emoji ranges.
     */
    public static boolean isContainEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                    || codePoint == 0x200D || codePoint == 0xFE0F) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * True when the name holds one of \ / : * ? " < > | or a dot.
     */
    public static boolean checkStringIsContainSpecialString(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (SPECIAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
