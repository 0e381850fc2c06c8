package app.settings;

import android.app.Activity;
import android.view.View;

import com.renlano.base.BaseActivity;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.view.RootViewPersistentInsetsCallback;
import com.renlano.common.utils.taskbar.TaskBarUtil;

import androidx.core.view.WindowInsetsCompat;

/**
 * Insets callback that, after the base handling, recolors the navigation bar on task-bar devices
 * using the bottom navigation inset and the activity's own bar color.
 */
public final class SetRecorderInsetsCallback extends RootViewPersistentInsetsCallback {
    public final Activity activity;

    public SetRecorderInsetsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApplyInsets(View view, WindowInsetsCompat insets) {
        super.onApplyInsets(view, insets);
        DebugUtil.i("SetRecorder", "onApplyInsets");
        // The activity must be a BaseActivity, or this cast throws; the bottom navigation-bar
        // inset height is passed as the first argument.
        TaskBarUtil.setNavigationColorOnSupportTaskBar(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom, this.activity, Integer.valueOf(((BaseActivity) this.activity).navigationBarColor()));
    }
}
