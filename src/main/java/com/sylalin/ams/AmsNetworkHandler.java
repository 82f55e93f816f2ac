/*
 * Blocking HTTP helpers that wrap NetworkHttpRequest in a fixed retry pattern and report the
 * outcome through an ILeHttpCallback. Each method makes one attempt, and a 308 code causes one
 * repeat of the identical call. A 401 code from either of those attempts causes one more call with
 * the boolean flag set to true. The code and bytes of the last attempt go to onReturn. AmsSession
 * calls the request-based variants from new threads.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.net.NetworkHttpRequest;
import com.sylalin.net.RequestManager;

public class AmsNetworkHandler {

    /**
     * Raw-URL GET that sends no extra parameters; null is passed in their place.
     */
    public static void executeHttpGet(final String url, final RequestManager.ILeHttpCallback response) {
        NetworkHttpRequest request = new NetworkHttpRequest();
        NetworkHttpRequest.HttpReturn ret = request.executeHttpGet(url, false, null);
        if (ret.code == 308) {
            ret = request.executeHttpGet(url, false, null);
            if (ret.code == 308) {
                response.onReturn(ret.code, ret.bytes);
            }
        }
        // This check runs after the 308 branch, so a 401 returned by the repeat is retried as
        // well.
        if (ret.code == 401) {
            ret = request.executeHttpGet(url, true, null);
        }
        response.onReturn(ret.code, ret.bytes);
    }

    /**
     * Raw-URL POST that, like the GET above, passes null instead of parameters.
     */
    public static void executeHttpPost(final Context context, final String url, final String post,
            final RequestManager.ILeHttpCallback response) {
        NetworkHttpRequest request = new NetworkHttpRequest();
        NetworkHttpRequest.HttpReturn ret = request.executeHttpPost(context, url, post, 1, false, null);
        if (ret.code == 308) {
            ret = request.executeHttpPost(context, url, post, 1, false, null);
            if (ret.code == 308) {
                response.onReturn(ret.code, ret.bytes);
            }
        }
        if (ret.code == 401) {
            ret = request.executeHttpPost(context, url, post, 1, true, null);
        }
        response.onReturn(ret.code, ret.bytes);

    }

    /**
     * Request-based GET. The URL comes straight from amsRequest.getUrl, and the caller's
     * parameters go with every attempt.
     */
    public static void executeHttpGet(Context context, final AmsRequest amsRequest,
            AmsRequestParameters parameters, final RequestManager.ILeHttpCallback response) {
        final String url = amsRequest.getUrl();

        NetworkHttpRequest request = new NetworkHttpRequest();
        NetworkHttpRequest.HttpReturn ret = request.executeHttpGet(url, false, parameters);
        if (ret.code == 308) {
            ret = request.executeHttpGet(url, false, parameters);
            if (ret.code == 308) {
                response.onReturn(ret.code, ret.bytes);
            }
        }
        if (ret.code == 401) {
            ret = request.executeHttpGet(url, true, parameters);
        }
        response.onReturn(ret.code, ret.bytes);
    }

    /**
     * POST counterpart that uses the request's URL; the same body and parameters are resent
     * unchanged on each retry.
     */
    public static void executeHttpPost(Context context, final AmsRequest amsRequest, final String post,
            AmsRequestParameters parameters, final RequestManager.ILeHttpCallback response) {
        final String url = amsRequest.getUrl();

        NetworkHttpRequest request = new NetworkHttpRequest();
        NetworkHttpRequest.HttpReturn ret = request.executeHttpPost(context, url, post, 1, false,
                parameters);
        if (ret.code == 308) {
            ret = request.executeHttpPost(context, url, post, 1, false, parameters);
            if (ret.code == 308) {
                response.onReturn(ret.code, ret.bytes);
            }
        }
        if (ret.code == 401) {
            ret = request.executeHttpPost(context, url, post, 1, true, parameters);
        }
        response.onReturn(ret.code, ret.bytes);
    }

    /**
     * Same retry pattern, but through executeFileHttpPost. AmsSession reaches it for mode 1 with
     * priority 'file'.
     */
    public static void executeFileHttpPost(Context context, final AmsRequest amsRequest,
            final String post, AmsRequestParameters parameters,
            final RequestManager.ILeHttpCallback response) {
        final String url = amsRequest.getUrl();

        NetworkHttpRequest request = new NetworkHttpRequest();
        NetworkHttpRequest.HttpReturn ret = request.executeFileHttpPost(context, url, post, 1, false,
                parameters);
        if (ret.code == 308) {
            ret = request.executeFileHttpPost(context, url, post, 1, false, parameters);
            if (ret.code == 308) {
                response.onReturn(ret.code, ret.bytes);
            }
        }
        if (ret.code == 401) {
            ret = request.executeFileHttpPost(context, url, post, 1, true, parameters);
        }
        response.onReturn(ret.code, ret.bytes);
    }

}
