package com.oplus.utrace.sdk.internal;

import java.util.concurrent.ThreadFactory;

import trace.ThreadPools$ExecutorFactory;

/**
 * Kind 0 creates plain threads named "UTrace.Sdk.Manager", the same tag the manager logs under.
 * Any other kind hands thread creation to the shared pool factory.
 */
public final class ManagerThreadFactory implements ThreadFactory {
    public static final ManagerThreadFactory utraceThreadFactory = new ManagerThreadFactory(0);
    public static final ManagerThreadFactory delegatingThreadFactory = new ManagerThreadFactory(1);
    public final int kind;

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            // utraceThreadFactory：UTrace管理线程，名称“UTrace.Sdk.Manager”
            case 0 -> {
                UTraceManager manager = UTraceManager.INSTANCE;
                return new Thread(runnable, "UTrace.Sdk.Manager");
            }
            default -> {
                return ThreadPools$ExecutorFactory.newThread(runnable);
            }
        }
    }

    public ManagerThreadFactory(int kind) {
        this.kind = kind;
    }
}
