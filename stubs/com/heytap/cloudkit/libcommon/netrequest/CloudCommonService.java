// Stand-in for the cloud SDK: the common cloud requests (retrofit interface).
package com.heytap.cloudkit.libcommon.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudCommonService {
    @POST("init")
    Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest request);
}
