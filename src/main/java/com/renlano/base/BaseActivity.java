/*
 * Base activity that applies theme, status bar and orientation settings on creation and passes
 * system events on to its fragments. Back presses, fold-state changes and user switches go to
 * fragments implementing the matching listener, walking the fragment list from last to first;
 * activity results go to every fragment in list order. A folding-window observer is attached on
 * each start, and a user-change observer is registered on create and removed on destroy. A user
 * change finishes the activity unless a subclass overrides userChange, and unfolding can report a
 * hover event through a reflective component call.
 */
package com.renlano.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.renlano.base.backpressed.OnBackPressedListener;
import com.renlano.base.ext.ExtKt;
import com.renlano.base.splitwindow.FoldingWindowObserver;
import com.renlano.base.splitwindow.OnFragmentFoldStateChangedListener;
import com.renlano.base.userchange.OnFragmentUserChangeListener;
import com.renlano.base.userchange.UserChangeManager;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.ScreenUtil;
import com.renlano.base.utils.StatusBarUtil;

import app.action.Common;

import component.ClassResolver;
import component.InstanceProvider;

import app.interceptor.Interceptor;

import logging.ErrorLog;

import app.stitch.StitchRequest;

import result.ResultHolder;

import util.ActionFactory;
import util.InterceptorChain;
import util.Logger2;
import util.ReflectHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private FoldingWindowObserver mFoldingWindowObserver = null;
    /**
     * Registry used by registerForActivityResultByCustom. Each launch first calls the
     * onActivityResultLaunch hook with the request code, then delegates to the activity's own
     * registry, dropping the launch options.
     */
    public ActivityResultRegistry createActivityResultRegistry = new ActivityResultRegistry() {
        @Override
        public <I, O> void onLaunch(final int i, ActivityResultContract<I, O> contract, final I input, ActivityOptionsCompat options) {
            BaseActivity.this.onActivityResultLaunch(i);
            BaseActivity.this.getActivityResultRegistry().onLaunch(i, contract, input, null);
        }
    };
    /**
     * Bridges UserChangeManager updates to onUserChanged; kept in a field so onDestroy can remove
     * the same instance it registered.
     */
    private final Observer<Boolean> mObserver = new Observer<Boolean>() {
        public void onChanged(Boolean bool) {
            BaseActivity.this.onUserChanged(bool);
        }
    };

    /**
     * Runs on every onStart. The observer is created only on the first call, and its fold-state
     * callback routes to onFoldStateChanged.
     */
    private void initFoldingWindowObserver() {
        if (this.mFoldingWindowObserver == null) {
            this.mFoldingWindowObserver = new FoldingWindowObserver(this);
            this.mFoldingWindowObserver.setMOnScreenFoldStateChangeListener(state -> onFoldStateChanged(state));
        }
        getLifecycle().addObserver(this.mFoldingWindowObserver);
    }

    private void onUserChanged(Boolean bool) {
        // Only a true value triggers userChange; false is ignored.
        if (bool.booleanValue()) {
            DebugUtil.d(TAG, getFunctionName() + " User Change Success");
            userChange();
        }
    }

    public void finish() {
        super.finish();
        // The closing slide animation replaces the default transition only in a flexible window;
        // overridePendingTransition has to follow finish to take effect.
        if (ExtKt.isFlexibleWindow(this)) {
            overridePendingTransition(com.support.appcompat.R.anim.coui_close_slide_enter_noalpha,
                    com.support.appcompat.R.anim.coui_close_slide_exit);
        }
    }

    /**
     * Empty by default, which makes onFoldStateChanged skip the hover report; subclasses return a
     * name to enable it.
     */
    public String getFunctionName() {
        return "";
    }

    public void fragmentStateChanged(int i) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the last fragment to the first and notifies every listener; unlike
        // processBackPress, no fragment can stop the walk.
        for (int size = fragments.size() - 1; size >= 0; size--) {
            Fragment fragment = fragments.get(size);
            if (fragment instanceof OnFragmentFoldStateChangedListener) {
                ((OnFragmentFoldStateChangedListener) fragment).onFoldStateChanged(i);
            }
        }
    }

    public void fragmentUserChange() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int size = fragments.size() - 1; size >= 0; size--) {
            Fragment fragment = fragments.get(size);
            if (fragment instanceof OnFragmentUserChangeListener) {
                ((OnFragmentUserChangeListener) fragment).onUserChange();
            }
        }
    }

    public <I, O> ActivityResultLauncher<I> registerForActivityResultByCustom(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, this.createActivityResultRegistry, callback);
    }

    /**
     * Any exception thrown while dispatching a key is logged, and the key is reported as unhandled
     * instead of crashing the activity.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        try {
            return super.dispatchKeyEvent(keyEvent);
        } catch (Exception e) {
            DebugUtil.w(TAG, "dispatchKeyEvent error: " + e.toString());
            return false;
        }
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every attached fragment receives the result, in list order, whether or not it started
        // the request.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i3 = 0; i3 < fragments.size(); i3++) {
            fragments.get(i3).onActivityResult(i, i2, intent);
        }
    }

    /**
     * No-op hook; subclasses can react to launches made through createActivityResultRegistry.
     */
    public void onActivityResultLaunch(int i) {
    }

    public void onBackPressed() {
        // The default back handling runs only when no fragment consumed the press.
        if (!processBackPress()) {
            super.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ResponsiveUIConfig.getDefault(this).onActivityConfigChanged(configuration);
        // Orientation is recomputed because fold and multi-window state can change along with the
        // configuration.
        setRequestedOrientation();
    }

    public void onCreate(Bundle bundle) {
        // Theme overlays, orientation and theme are applied before super.onCreate so they are in
        // place before the base class restores or builds any views.
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        setRequestedOrientation();
        setTheme(R.style.DarkForceTheme);
        super.onCreate(bundle);
        DebugUtil.e(TAG, "baseActivity onCreate clear and set default display");
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this, navigationBarColor());
        // Paired with removeObserver in onDestroy, which uses the same mObserver instance.
        UserChangeManager.initObserveForever(this.mObserver);
    }

    public void onDestroy() {
        this.mFoldingWindowObserver = null;
        UserChangeManager.removeObserver(this.mObserver);
        super.onDestroy();
    }

    public void onFoldStateChanged(int i) {
        DebugUtil.i(TAG, "onFoldStateChanged = " + i);
        String functionName = getFunctionName();
        // Only fold state 1, with a non-empty function name and commonEnabled set, sends the hover
        // report; other states are only logged.
        if (i == 1) {
            DebugUtil.i(TAG, "className = " + functionName);
            if (!TextUtils.isEmpty(functionName)) {
                if (((Boolean) Common.commonEnabled.getValue()).booleanValue()) {
                    // Reports the hover event by calling the component action through reflection
                    StitchRequest.Builder builder = new StitchRequest.Builder("Common", "BURYING_POINT_HOVER");
                    // Builds a request naming the Common component and its hover action, with the
                    // function name as the single argument.
                    StitchRequest request = ActionFactory.build(builder, new Object[]{functionName}, builder);
                    Class componentClass = ClassResolver.findClass(request.componentName);
                    ResultHolder resultHolder = new ResultHolder();
                    ArrayList interceptors = new ArrayList<>();
                    InterceptorChain.prepare(interceptors);
                    ArrayList requestInterceptors = request.interceptors;
                    Iterator iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors);
                    boolean intercepted = false;
                    // The first interceptor returning true claims the request, and the method is
                    // then not invoked.
                    while (iterator.hasNext()) {
                        if (((Interceptor) iterator.next()).intercept(request, resultHolder)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (intercepted) {
                        return;
                    }
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    if (method == null) {
                        Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                        return;
                    }
                    Object instance = null;
                    // Static action methods run with a null instance. Others need an instance from
                    // the provider, and without one the call is abandoned.
                    if (!Modifier.isStatic(method.getModifiers())) {
                        instance = InstanceProvider.getInstance(request.componentName, componentClass);
                        if (instance == null) {
                            ErrorLog.logMissingInstance();
                            return;
                        }
                    }
                    try {
                        Object[] params = request.params;
                        Object value;
                        if (params != null) {
                            value = ReflectHelper.invokeWithArgs(method, instance, params);
                        } else {
                            value = method.invoke(instance);
                        }
                        // The returned value is stored only when it is a Void, and the holder is
                        // not read afterwards. Invocation errors are logged, never rethrown.
                        if (value instanceof Void) {
                            resultHolder.value = value;
                        }
                    } catch (IllegalAccessException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (InvocationTargetException e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    } catch (Exception e) {
                        ErrorLog.logError("StitchManager", "execute", e);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initFoldingWindowObserver();
    }

    public boolean processBackPress() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Newest fragment first; the first listener returning true consumes the press and stops
        // the walk.
        for (int size = fragments.size() - 1; size >= 0; size--) {
            Fragment fragment = fragments.get(size);
            if ((fragment instanceof OnBackPressedListener) && ((OnBackPressedListener) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public int navigationBarColor() {
        return R.color.common_background_color;
    }

    public void userChange() {
        // The default reaction to a user switch is to close the activity.
        finish();
    }

    public void setRequestedOrientation() {
        // Tablets and unfolded multi-window use value 5 only when dragonfly support is present,
        // otherwise 2; every other device uses 5.
        if (FeatureOption.IS_PAD || ScreenUtil.isUnFoldStatusWithMultiWindow(this)) {
            if (FeatureOption.isHasSupportDragonfly()) {
                setRequestedOrientation(5);
            } else {
                setRequestedOrientation(2);
            }
        } else {
            setRequestedOrientation(5);
        }
    }
}
