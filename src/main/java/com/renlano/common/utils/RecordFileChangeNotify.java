/*
 * Gathers which record types had file changes and announces them in a local broadcast of
 * FILE_UPDATE_ACTION, with the types as an int[] extra under FILE_UPDATE_TYPES. Callers mark
 * changes with setFileChanged and then call notifyBySendBroadcast, which sends only if something
 * was marked and afterwards resets through init. sendAllChangeBroadCast sends types 0 to 3 at once
 * whatever the flag holds.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.content.Intent;


import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordFileChangeNotify {
    public static final String BRENO_FRONT_TO_RECORD = "com.oplus.soundrecorder.browse.to.record";
    public static final String FILE_UPDATE_ACTION = "com.oplus.soundrecorder.recordFileChanged";
    public static final String FILE_UPDATE_TYPES = "com.oplus.soundrecorder.fileUpdateTypes";
    private static final String TAG = "RecordFileChangeNotify";
    private boolean mFilesHasChanged = false;
    /**
     * Types in insertion order, each at most once.
     */
    private ArrayList<Integer> mRecorderTypes = new ArrayList<>();

    private int[] getArrayForList(List<Integer> list) {
        // A null or empty list yields null, so the caller leaves the extra off the intent.
        if (list == null || list.size() == 0) {
            return null;
        }
        int[] types = new int[list.size()];
        for (int index = 0; index < list.size(); index++) {
            types[index] = list.get(index).intValue();
        }
        return types;
    }

    public void init() {
        this.mFilesHasChanged = false;
        this.mRecorderTypes.clear();
    }

    public void notifyBySendBroadcast(Context context) {
        if (this.mFilesHasChanged) {
            Intent intent = new Intent(FILE_UPDATE_ACTION);
            int[] arrayForList = getArrayForList(this.mRecorderTypes);
            if (arrayForList != null) {
                intent.putExtra(FILE_UPDATE_TYPES, arrayForList);
            }
            DebugUtil.i(TAG, new StringBuilder("notifyBySendBroadcast types: ").append(Arrays.toString(this.mRecorderTypes.toArray())).toString());
            BaseUtil.sendLocalBroadcast(context, intent);
            // Reset so the same changes are not broadcast twice.
            init();
        }
    }

    /**
     * Leaves the flag as it was and the list holding 0 to 3, so a later notify that finds the flag
     * set also reports these four types.
     */
    public void sendAllChangeBroadCast(Context context) {
        this.mRecorderTypes.clear();
        this.mRecorderTypes.add(0);
        this.mRecorderTypes.add(1);
        this.mRecorderTypes.add(2);
        this.mRecorderTypes.add(3);
        Intent intent = new Intent(FILE_UPDATE_ACTION);
        int[] arrayForList = getArrayForList(this.mRecorderTypes);
        if (arrayForList != null) {
            intent.putExtra(FILE_UPDATE_TYPES, arrayForList);
        }
        DebugUtil.i(TAG, new StringBuilder("sendAllChangeBroadCast types: ").append(Arrays.toString(this.mRecorderTypes.toArray())).toString());
        BaseUtil.sendLocalBroadcast(context, intent);
    }

    public void setFileChanged(int type) {
        this.mFilesHasChanged = true;
        // A repeated type still sets the flag but is not added again.
        if (this.mRecorderTypes.contains(Integer.valueOf(type))) {
            return;
        }
        DebugUtil.i("RecordFileChangeNotify", "setFileChanged: add " + type);
        this.mRecorderTypes.add(Integer.valueOf(type));
    }
}
