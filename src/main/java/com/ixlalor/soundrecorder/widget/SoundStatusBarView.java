/*
 * A status strip that shows a recording label with the elapsed time read from the recorder
 * service, and opens the recorder screen when tapped. Attaching to a window binds to
 * OpRecorderService and starts a loop that rereads the progress every 500 ms. Detaching unbinds,
 * drops the service reference and stops the loop, so attach and detach must come in pairs. The
 * text updates once as soon as the service connects, then on each tick.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.SoundRecorder;
import com.ixlalor.soundrecorder.Tools;
import com.ixlalor.soundrecorder.service.IOpRecorderService;
import com.ixlalor.soundrecorder.service.OpRecorderService;
import com.ixlalor.soundrecorder.utils.MyLog;

public class SoundStatusBarView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "SoundStatusBarView";

    private TextView mTextView;
    /**
     * Created on the constructing thread's looper, so the polling runnable runs on the UI thread
     * that owns mTextView.
     */
    private Handler mHandler = new Handler();
    private IOpRecorderService mIOpRecorderService;

    private Runnable mruRunnable = new Runnable() {
        @Override
        public void run() {
            // Before the service connects, or once the reference is dropped, a tick leaves the
            // text as it is but still reschedules; only removeCallbacks ends the loop.
            if (mIOpRecorderService != null) {
                try {
                    mTextView.setText(getResources().getString(R.string.recording) + "  " +
                            Tools.getCorrectDuration((int) mIOpRecorderService.getProgress()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mHandler.postDelayed(this, 500);
        }
    };


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL interface; the text is refreshed at once
            // instead of waiting up to 500 ms for the next tick.
            mIOpRecorderService = IOpRecorderService.Stub.asInterface(service);
            if (mIOpRecorderService != null) {
                try {
                    mTextView.setText(getResources().getString(R.string.recording) + "  " +
                           Tools.getCorrectDuration((int) mIOpRecorderService.getProgress()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public SoundStatusBarView(Context context) {
        super(context);
        init(context);
    }

    public SoundStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundStatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        MyLog.d(TAG, "init context:" + context + " getContext():" + getContext());
        LayoutInflater.from(context).inflate(R.layout.op_sound_statusbar, this);
        mTextView = (TextView) findViewById(R.id.id_statusbar_info);
        // Initial text, shown until the first service read.
        mTextView.setText(getResources().getString(R.string.recording) + "  00:00");
        mTextView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.d(TAG, "onAttachedToWindow");
        Intent intent = new Intent(getContext(), OpRecorderService.class);
        // BIND_AUTO_CREATE creates the service if needed for this binding.
        getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mHandler.postDelayed(mruRunnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        MyLog.d(TAG, "onDetachedFromWindow");
        // Pairs with the bind in onAttachedToWindow; clearing the reference makes a tick that
        // still runs skip the service call.
        getContext().unbindService(connection);
        mIOpRecorderService = null;
        mHandler.removeCallbacks(mruRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SoundRecorder.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is not an
        // Activity, as a view's context may not be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
