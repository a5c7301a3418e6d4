/*
 * Connects the header listener and the response interceptor to the network library. init must run
 * before requests that need them.
 */
package com.valdadex.hospital.net;

import com.lib.net.HttpTask;
import com.lib.net.response.ResponseHandler;

public class HttpHelper {

    public static void init(){

        HttpTask.registerBeforeRequestListener(new BeforeRequestListener());

        ResponseHandler.registerResponseInterceptor(new ResponseIntercept());

    }
}
