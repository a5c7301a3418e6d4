/*
 * Checks failed responses for two business codes. On either code it shows the error message, posts
 * a TOKEN_OUT refresh event on the default EventBus, and returns true so other after-callbacks are
 * skipped. All other errors pass through with false.
 */
package com.valdadex.hospital.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.net.error.Error;
import com.lib.net.response.IResponseInterceptor;
import com.lib.utils.Logger;
import com.lib.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求回调拦截
 */
public class ResponseIntercept implements IResponseInterceptor {

    /**
     * @param headers  http headers
     * @param error    error类
     * @return true if should not handle other afterCallback.
     */
    @Override
    public boolean shouldIntercept(Map<String, String> headers, Error error) {
        // Only non-HTTP errors with non-empty data are examined, and the data's string form must
        // parse as a JSON object.
        if (error!=null && !error.isHttpCodeError() && error.getData()!=null && !TextUtils.isEmpty(error.getData().toString())){
            JSONObject object = JSON.parseObject(error.getData().toString());
            // A missing "code" key leaves 0, which matches neither code and ends in false.
            int code=0;
            if (object.containsKey("code")){
                code = object.getIntValue("code");
            }
            if (code == 10009){
                Logger.e("aaa ResponseIntercept shouldIntercept line:45  ");
                ToastUtils.showToast(error.getMessage());
                EventBus.getDefault().post(new RefreshDataEvent(Constant.TOKEN_OUT));
                return true;
            }else if (code == 10006){
                ToastUtils.showToast(error.getMessage());
                EventBus.getDefault().post(new RefreshDataEvent(Constant.TOKEN_OUT));
                return true;
            }
        }
        return false;
    }
}
