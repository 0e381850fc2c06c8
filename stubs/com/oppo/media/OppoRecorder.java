// Stand-in for the vendor OS media recorder (older name). The app only uses its listener interfaces, which
// the app's recorder listeners implement alongside MediaRecorder's.
package com.oppo.media;

public class OppoRecorder {

    public interface OnErrorListener {
        void onError(OppoRecorder recorder, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(OppoRecorder recorder, int what, int extra);
    }
}
