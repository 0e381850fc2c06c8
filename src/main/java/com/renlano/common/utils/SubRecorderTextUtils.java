/*
 * Supplies EditText input filters that reject typed or pasted text containing emoji, or characters
 * not allowed in file names, plus the checks behind them. The emoji regex text is assembled once
 * in the static initializer from three alternation fragments. It is compiled lazily on the first
 * containsEmoji call, and the file-name pattern is likewise compiled on first use. When a filter
 * rejects input it raises a static flag that stays set until a caller clears it through the
 * matching setter, so callers can inspect it afterwards.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.RecorderTextUtils;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubRecorderTextUtils extends RecorderTextUtils{
    private static final String TAG = "SubColorTextUtils";
    private static final String BASE_EMOJI = "\u2b55|\u2b50|[\u2600-\u27ff]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]";
    private static final String PLUGIN_EMOJI = "|[\u2190-\u2199]|[\u25a0-\u25a1]|[\u25b2-\u25b3]|[\u25bc-\u25bd]|[\u25c6-\u25c7]|[\u25ce-\u25cf]|[\u25e2-\u25e5]|\\u203b|\\u25cb|\\u534d|\\u2121|\\u2299|\\u32a3|" +
            "\\u2122|\\u3231|\\u56cd|\\u00ae|\\u00a9|\\u21aa|\\u21a3|\\u21d4";
    private static String sEmojiString;
    /**
     * Entries are written as regex escapes (backslash, u, four hex digits) rather than the
     * characters themselves; java.util.regex turns each escape into its character only once the
     * text is compiled as a pattern.
     */
    private static LinkedList<String> sSpecailEmoji = new LinkedList<>();
    private static Pattern sEmojiPattern;
    private static Pattern sFileNameIllegalPattern;
    private static boolean sContainEmoji;
    private static boolean sContainIllgalFileName;
    static {
        sSpecailEmoji.add("\\ufe0f");
        sSpecailEmoji.add("\\u25fd");
        sSpecailEmoji.add("\\u25fe");
        sSpecailEmoji.add("\\u2b1b");
        sSpecailEmoji.add("\\u2b1c");
        sSpecailEmoji.add("\\u23e9");
        sSpecailEmoji.add("\\u23ea");
        sSpecailEmoji.add("\\u23eb");
        sSpecailEmoji.add("\\u23ec");
        sSpecailEmoji.add("\\u231b");
        sSpecailEmoji.add("\\u23f3");
        sSpecailEmoji.add("\\u23f9");
        sSpecailEmoji.add("\\u23f8");
        sSpecailEmoji.add("\\u23fa");
        sSpecailEmoji.add("\\u231a");
        sSpecailEmoji.add("\\u23f0");
        sSpecailEmoji.add("\\u20e3");
        // Joins the pieces as BASE_EMOJI, a separator, the 17 special entries separated by | with
        // no trailing one, then PLUGIN_EMOJI, which brings its own leading |.
        StringBuffer emojiSb = new StringBuffer(BASE_EMOJI);
        emojiSb.append("|");
        for (int i = 0; i < sSpecailEmoji.size(); i++) {
            emojiSb.append(sSpecailEmoji.get(i));
            if (i < sSpecailEmoji.size() - 1) {
                emojiSb.append("|");
            }
        }
        emojiSb.append(PLUGIN_EMOJI);
        sEmojiString = emojiSb.toString();
        DebugUtil.i(TAG, "sEmojiString: " + sEmojiString);
    }

    public static void addEmojiInputFilter(Context context, EditText editText){
        if (context == null) {
            DebugUtil.e(TAG, "input context null, return");
            return;
        }
        context.getApplicationContext();
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                if (containsEmoji(source)) {
                    setContainEmoji(true);
                    if (dest != null) {
                        // Returning the slice of dest that would have been replaced leaves the
                        // field unchanged, so the whole incoming chunk is dropped, not just the
                        // offending characters; for a plain insert dstart equals dend and the
                        // returned slice is empty.
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        };
        addInputFilter(editText, emojiFilter);
    }

    public static void addIllgalFileNameInputFilter(Context context, EditText editText){
        if (context == null) {
            DebugUtil.e(TAG, "input context null, return");
            return;
        }
        context.getApplicationContext();
        InputFilter filenameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Same rejection rule as the emoji filter, driven by the file-name check.
                if (containsIllegalCharFileName(source)) {
                    setContainIllgalFileName(true);
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        };
        addInputFilter(editText, filenameFilter);
    }

    /**
     * Null or empty text returns false. Otherwise it returns true when the text holds at least one
     * backslash, slash, asterisk, colon, ASCII or full-width question mark, angle bracket, pipe or
     * double quote; with find() a single occurrence anywhere is enough, so "a:b" gives true and
     * "ab" false.
     */
    public static boolean containsIllegalCharFileName(CharSequence filterString) {
        if (TextUtils.isEmpty(filterString)) {
            return false;
        }

        if (sFileNameIllegalPattern == null) {
            sFileNameIllegalPattern = Pattern.compile(".*[\\\\/*:?？<>|\"]+?.*");
        }
        return sFileNameIllegalPattern.matcher(filterString).find();

    }

    /**
     * Null or empty text counts as emoji-free; otherwise the result is true as soon as any
     * alternative of the assembled pattern occurs anywhere in the text.
     */
    public static boolean containsEmoji(CharSequence filterString) {
        if (TextUtils.isEmpty(filterString)) {
            return false;
        }

        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(sEmojiString, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        }
        Matcher emojiMatcher = sEmojiPattern.matcher(filterString);
        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Writes every UTF-16 char as backslash, u and its hex value without zero padding, so "A"
     * becomes backslash-u-41 and a surrogate pair yields two escapes; null input throws
     * NullPointerException.
     */
    public static String string2Unicode(CharSequence filterString){
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < filterString.length(); i++){
            char c = filterString.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }

    /**
     * The flag is shared by every field using the emoji filter and only the filters set it to
     * true, so it reports any rejection since the last reset.
     */
    public static boolean isContainEmoji() {
        return sContainEmoji;
    }

    public static boolean isContainIllgalFileName() {
        return sContainIllgalFileName;
    }

    public static void setContainEmoji(boolean containEmoji) {
        sContainEmoji = containEmoji;
    }

    public static void setContainIllgalFileName(boolean containIllgalFileName) {
        sContainIllgalFileName = containIllgalFileName;
    }

}
