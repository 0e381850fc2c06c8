/*
 * Handles two events for the record settings fragment: the result of the read-images permission
 * request and a click on the privacy-policy preference. On Android U or later the permission
 * result shows a toast that matches the granted state. When the permission is denied, it also asks
 * the Recorder component, through an interceptor chain and reflection, to show its read-image
 * permission tips. Afterwards the photo-mark recommendation is refreshed from the result code.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;
import com.renlano.common.flexible.FollowHandPanelUtils;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity;

import result.ResultHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import util.ActionFactory;
import util.InterceptorChain;
import util.Logger2;
import util.ReflectHelper;
import app.stitch.StitchRequest;
import app.interceptor.Interceptor;
import component.ClassResolver;
import component.InstanceProvider;
import recording.RecorderAction;
import logging.ErrorLog;
import mode.ModeDialogHost;

public final class SetRecorderListener implements ActivityResultCallback<Integer>, ModeDialogHost.ModeCallback, Preference.OnPreferenceClickListener {
    /**
     * Fragment that both callbacks act on; set once in the constructor.
     */
    public final RecordSettingsFragment settingsFragment;

    @Override
    public void onActivityResult(Integer num) {
        RecordSettingsFragment settingsFragment = this.settingsFragment;
        int resultCode = num;
        int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
        Objects.requireNonNull(settingsFragment);
        DebugUtil.d("SetRecorder", "resultCode == " + resultCode);
        // Below Android U no toast or tips request is made; only the final recommendation update
        // runs.
        if (BaseUtil.isAndroidUOrLater()) {
            if (PermissionUtils.hasReadImagesPermission()) {
                ToastManager.showShortToast(settingsFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_open_toast));
            } else {
                ToastManager.showShortToast(settingsFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_turned_on_toast));
                // The tips request is sent only when the Recorder component is available;
                // otherwise only the denied toast is shown.
                if (RecorderAction.hasComponent()) {
                    StitchRequest.Builder builder = new StitchRequest.Builder("Recorder", "setShowReadImagePermissionTips");
                    // Builds a request for the setShowReadImagePermissionTips action with the
                    // single argument true.
                    StitchRequest request = ActionFactory.build(builder, new Object[]{Boolean.TRUE}, builder);
                    Class targetClass = ClassResolver.resolve(request.componentName);
                    ResultHolder resultHolder = new ResultHolder();
                    ArrayList list = new ArrayList<>();
                    // Default interceptors are combined with the request's own; the first
                    // interceptor that returns true handles the request and stops both the loop
                    // and the reflective call below.
                    InterceptorChain.addDefaults(list);
                    ArrayList interceptors = request.interceptors;
                    Iterator iterator = InterceptorChain.merge(interceptors, list, interceptors);
                    boolean intercepted;
                    while (true) {
                        if (!iterator.hasNext()) {
                            intercepted = false;
                            break;
                        }
                        if (((Interceptor) iterator.next()).intercept(request, resultHolder)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (!intercepted) {
                        // The action name is looked up as a method on the resolved component
                        // class; if none is found, only a message is built and nothing is invoked.
                        Method method = ReflectHelper.findMethod(targetClass, request.actionName);
                        if (method == null) {
                            Logger2.buildMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                        } else {
                            // 8 is the static modifier bit
                            boolean isStatic = (method.getModifiers() & 8) != 0;
                            Object target = null;
                            // Static methods are invoked with a null target; instance methods need
                            // an instance from the provider, and a missing one is logged and not
                            // invoked.
                            if (!isStatic && (target = InstanceProvider.getInstance(request.componentName, targetClass)) == null) {
                                ErrorLog.logInstanceMissing();
                            } else {
                                try {
                                    Object[] args = request.params;
                                    Object invokeResult;
                                    // A null parameter array means the method is called with no
                                    // arguments.
                                    if (args != null) {
                                        invokeResult = ReflectHelper.invoke(method, target, args);
                                    } else {
                                        invokeResult = method.invoke(target);
                                    }
                                    if (invokeResult instanceof Void) {
                                        resultHolder.value = invokeResult;
                                    }
                                } catch (IllegalAccessException e) {
                                    // Every failure in the call is only logged, so the
                                    // recommendation update below still runs.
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
            }
        }
        // Only a result code of -1 turns the recommendation on; any other code, for example 0,
        // turns it off.
        settingsFragment.updatePhotoMarkRecommend(resultCode == -1, false);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment fragment = this.settingsFragment;
        int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
        // The context is null when the fragment is not attached; then the click opens nothing.
        Context context = fragment.getContext();
        if (context != null) {
            FollowHandPanelUtils.startActivity(context, new Intent(context, PrivacyPolicyActivity.class));
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    public SetRecorderListener(RecordSettingsFragment recordSettingsFragment) {
        this.settingsFragment = recordSettingsFragment;
    }
}
