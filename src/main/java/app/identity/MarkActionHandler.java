/*
 * Maps an integer kind to a fixed diagnostic message string, and handles a mark being renamed by
 * passing the new name to the recorder service. Each shared static instance carries one kind.
 * get() switches on that kind, while onMarkRenamed ignores it and acts the same for every
 * instance.
 */
package app.identity;

import android.text.TextUtils;

import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.record.RecorderActivity;

import app.recorder.api.RecorderServiceApiKt;

import config.AppCodeRegistry;
import config.ValueSupplier;

import dialog.MarkRenameDialog;

import supplier.Suppliers;

import trackconfig.AppCodeManager;
import trackconfig.ConfigStore;

import trackcore.AppCodeHolder;
import trackcore.LooperThread;

import util.CollectionUtils;

import java.util.HashMap;

public final class MarkActionHandler implements MarkRenameDialog.OnRenameListener, ValueSupplier, Suppliers.ObjectSupplier {
    public static final MarkActionHandler APP_CODE_NOT_SET = new MarkActionHandler(0);
    public static final MarkActionHandler CONFIG_LOAD_FAILED = new MarkActionHandler(1);
    public static final MarkActionHandler APP_CODE_EMPTY = new MarkActionHandler(2);
    public static final MarkActionHandler APP_ID_EMPTY = new MarkActionHandler(3);
    public static final MarkActionHandler PROVIDER_UNSUPPORTED = new MarkActionHandler(4);
    public static final MarkActionHandler RESOLVER_FAILED = new MarkActionHandler(5);
    public static final MarkActionHandler PROVIDER_CLIENT_FAILED = new MarkActionHandler(6);
    public static final MarkActionHandler CONTEXT_EMPTY = new MarkActionHandler(7);
    public static final MarkActionHandler LOOPER_NULL = new MarkActionHandler(8);
    /**
     * Kinds 9 and 10, like kind 0, have no case of their own in get(). Both fall to the default
     * branch and return the same text as APP_CODE_NOT_SET.
     */
    public static final MarkActionHandler FALLBACK_MESSAGE_A = new MarkActionHandler(9);
    public static final MarkActionHandler FALLBACK_MESSAGE_B = new MarkActionHandler(10);

    /**
     * Chooses the branch in get(). It is fixed at construction, so an instance yields the same
     * string on every call.
     */
    public final int kind;


    /**
     * Any int is accepted. A value outside 1 through 8 selects the default message in get().
     */
    public MarkActionHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Renames only when resultId and the mark's show time are both non-empty. The position sent is
     * markData's index in the service's current mark list, as found by CollectionUtils.indexOf.
     * Because && short-circuits, markData is read only after resultId passes the check.
     */
    @Override
    public final void onMarkRenamed(MarkDataBean markData, String resultId) {
        int state = RecorderActivity.DEFAULT_STATE;
        if (!TextUtils.isEmpty(resultId) && !TextUtils.isEmpty(markData.getShowTime())) {
            RecorderServiceApiKt.renameMark(resultId, CollectionUtils.indexOf(RecorderServiceApiKt.getMarkData(), markData));
        }
    }

    @Override
    public final Object get() {
        // Each kind supplies its own log message; the field reads only load the owning classes.
        switch (this.kind) {
            case 1:
                {
                    HashMap configMap = ConfigStore.configMap;
                    return "createDefaultConfig PackageManager.NameNotFoundException.";
                }
            case 2:
                {
                    AppCodeHolder appCodeHolder = AppCodeManager.appCodeHolder;
                    return "AppCode is empty.";
                }
            case 3:
                return "appId is empty";
            case 4:
                return "not support content provider";
            case 5:
                return "get resolver failed.";
            case 6:
                return "get provider client failed.";
            case 7:
                return "context is empty.";
            case 8:
                {
                    int loopState = LooperThread.loopState;
                    return "onLooperPrepared, but looper is null";
                }
            // Reached for kinds 0, 9 and 10, and for any other value outside 1 through 8.
            default:
                {
                    HashMap appCodes = AppCodeRegistry.appCodes;
                    return "AppCode not set. please read the document of OplusTrack SDK.";
                }
        }
    }
}
