// Stand-in for the cloud SDK: the sync host's account requests (retrofit interface).
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface CloudHostService {
    @POST("logout")
    Call<CloudBaseResponse<Object>> requestLogout();
}
