// Stand-in for the vendor trace SDK (UTrace): a logger the app may plug into the SDK's log (ULog).
// Each method returns what it wrote, like android.util.Log.
package com.oplus.utrace.sdk;

public interface IULogger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int println(int priority, String tag, String msg);
}
