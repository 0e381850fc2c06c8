/*
 * Record consumer that dispatches on the kind given at construction: 0 passes each Record to
 * RecorderRestorePlugin.handleRecord, any other value to handleAlternateRecord, both with the
 * stored plugin.
 */
package com.milelia.movepure;

import com.renlano.common.databean.Record;

import java.util.function.Consumer;

public final class RecorderRecordConsumer implements Consumer {
    public final int kind;

    public final RecorderRestorePlugin plugin;

    public RecorderRecordConsumer(RecorderRestorePlugin plugin, int i) {
        this.kind = i;
        this.plugin = plugin;
    }

    @Override
    public void accept(Object t) {
        switch (this.kind) {
            case 0:
                // Input that is not a Record fails the cast.
                RecorderRestorePlugin.handleRecord(this.plugin, (Record) t);
                return;
            default:
                RecorderRestorePlugin.handleAlternateRecord(this.plugin, (Record) t);
                return;
        }
    }
}
