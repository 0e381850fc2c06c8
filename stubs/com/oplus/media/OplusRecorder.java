// Stand-in for the vendor OS media recorder. The app only uses its listener interfaces, which
// the app's recorder listeners implement alongside MediaRecorder's.
package com.oplus.media;

public class OplusRecorder {

    public interface OnErrorListener {
        void onError(OplusRecorder recorder, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(OplusRecorder recorder, int what, int extra);
    }
}
