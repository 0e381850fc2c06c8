// Stand-in for the vendor cross-app call framework (epona): its remote callback interface, named here by
// the decompiler name e_2 that the callers use. Delivery to it may fail with a RemoteException.
package com.oplus.epona;

import android.os.RemoteException;

public interface e_2 {
    void onReceive(Response response) throws RemoteException;
}
