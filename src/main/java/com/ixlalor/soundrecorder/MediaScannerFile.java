package com.ixlalor.soundrecorder;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans a list of files into MediaStore over one scanner connection. Each finished file is
 * reported to the listener; the connection closes itself after the last one.
 */
public class MediaScannerFile {

    public static MediaScannerConnection scanFile(Context context, final List<String> paths,
            final String[] mimeTypes, final MediaScannerConnection.OnScanCompletedListener listener) {
        final ArrayList<String> files = new ArrayList<>(paths);
        final Client client = new Client(files, mimeTypes, listener);
        MediaScannerConnection connection = new MediaScannerConnection(context, client);
        client.mConnection = connection;
        connection.connect();
        return connection;
    }

    private static class Client implements MediaScannerConnection.MediaScannerConnectionClient {
        private final List<String> mPaths;
        private final String[] mMimeTypes;
        private final MediaScannerConnection.OnScanCompletedListener mListener;
        private MediaScannerConnection mConnection;
        private int mNextPath = 0;

        Client(List<String> paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener listener) {
            mPaths = paths;
            mMimeTypes = mimeTypes;
            mListener = listener;
        }

        @Override
        public void onMediaScannerConnected() {
            scanNextPath();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (mListener != null) {
                mListener.onScanCompleted(path, uri);
            }
            scanNextPath();
        }

        /**
         * One file at a time, in list order; the connection is closed once all are done.
         */
        private void scanNextPath() {
            if (mNextPath >= mPaths.size()) {
                mConnection.disconnect();
                return;
            }
            String mimeType = (mMimeTypes != null && mNextPath < mMimeTypes.length)
                    ? mMimeTypes[mNextPath] : null;
            mConnection.scanFile(mPaths.get(mNextPath), mimeType);
            mNextPath++;
        }
    }
}
