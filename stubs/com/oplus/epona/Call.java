// Stand-in for the vendor cross-app call framework (epona): a call, of which the app only uses the
// callback interface for asynchronous responses.
package com.oplus.epona;

public class Call {
    public interface Callback {
        void onReceive(Response response);
    }
}
