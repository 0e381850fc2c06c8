package com.oplus.utrace.sdk.internal;

import java.util.concurrent.ThreadFactory;

/**
 * Creates plain threads named "UTrace.Sdk.Manager", the same tag the manager logs under.
 */
public final class ManagerThreadFactory implements ThreadFactory {
    public static final ManagerThreadFactory utraceThreadFactory = new ManagerThreadFactory(0);
    public final int kind;

    @Override
    public final Thread newThread(Runnable runnable) {
        // utraceThreadFactory：UTrace管理线程，名称“UTrace.Sdk.Manager”
        return new Thread(runnable, "UTrace.Sdk.Manager");
    }

    public ManagerThreadFactory(int kind) {
        this.kind = kind;
    }
}
