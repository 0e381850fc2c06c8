// Stand-in for the cloud SDK: its HTTP clients. There is no cloud server: every request is answered
// inside the client with 503, and nothing leaves the device.
package netconfig;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CloudNetConfig {
    private static final CloudNetConfig INSTANCE = new CloudNetConfig();

    public final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(503)
                    .message("no cloud server")
                    .body(ResponseBody.create("", MediaType.get("application/json; charset=UTF-8")))
                    .build())
            .build();

    /** The client of file transfers; the same no-server client here. */
    public final OkHttpClient mLimitIOHttpClient = mHttpClient;

    private CloudNetConfig() {
    }

    public static CloudNetConfig getInstance() {
        return INSTANCE;
    }
}
