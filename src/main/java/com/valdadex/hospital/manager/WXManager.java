/*
 * Holds the single WeChat Open SDK handle (IWXAPI) and uses it to send share requests. init must
 * run first: it stores the application context, creates the API with the app id, registers the
 * app, and listens for the SDK's refresh broadcast to register again. Until init runs, api and
 * context are null, so the share methods and getWXAPI depend on it. sharePicture sends an existing
 * local image to a chat. ShareToWx sends a web-page link with a title, a description and, when no
 * image path is given, the app logo as a thumbnail, either to moments or to a chat.
 */
package com.valdadex.hospital.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valdadex.hospital.R;
import com.valdadex.hospital.util.WXUtils;
import com.lib.config.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信 API 注册与微信分享
 */
public class WXManager {
    /**
     * TAG
     */
    private static final String TAG = "WXManager";
    /**
     * 微信开放平台的应用 appId
     */
    private static final String APP_ID = AppConfig.APP_ID;
    /**
     * Edge length in pixels of the square thumbnail scaled from the app logo.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 单例模式
     */
    private static volatile WXManager instance;

    public static WXManager getInstance() {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager();
                }
            }
        }
        return instance;
    }

    private WXManager() {
    }

    /**
     * IWXAPI 是第三方app和微信通信的API接口
     */
    private IWXAPI api;
    private Context context;

    /**
     * 初始化WXManager
     */
    public void init(Context context) {
        // The application context is kept instead of the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        regToWx();
    }


    /**
     * 初始化
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将APP_ID注册到微信
        api.registerApp(APP_ID);
        // When the SDK broadcasts ACTION_REFRESH_WXAPP, the app id is registered again with the
        // same api instance.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将APP_ID注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));


    }


    /**
     * 分享图片
     *
     * @param path 图片地址
     */
    public void sharePicture(String path) {
        // If the path does not point to an existing file, the method returns and nothing is sent.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXUtils.buildTransaction("img");//transaction字段用于唯一标识一个请求
        req.message = msg;
        // Picture shares always go to a chat session, never to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;//发送到会话
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享到微信，到好友或朋友圈
     *
     * @param title     标题（没有则为应用名称）
     * @param desc      描述（没有则为空）
     * @param imagePath 图片地址（为空时使用应用图标作缩略图）
     * @param targetUrl 跳转的url地址
     * @param scene     指定分享场景（1为朋友圈，其他为微信好友）
     */
    public void ShareToWx(String title, String desc, String imagePath, String targetUrl, int scene) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        // 填写跳转网页的url
        webpageObject.webpageUrl = targetUrl;

        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // 填写标题
        if (TextUtils.isEmpty(title)) {
            // A null or empty title falls back to the app name from resources.
            msg.title = context.getString(R.string.app_name);
        } else {
            msg.title = title;
        }
        // 填写描述
        if (TextUtils.isEmpty(desc)) {
            // A null description is replaced with an empty string rather than left null.
            msg.description = "";
        } else {
            msg.description = desc;
        }
        // 填写图片
        if (TextUtils.isEmpty(imagePath)) {
            // Only an empty imagePath sets a thumbnail: the logo is decoded, scaled to 150x150
            // with filtering, and the full-size source is recycled once scaled, since only the
            // thumbnail is needed.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = WXUtils.bmpToByteArray(thumbBmp, true);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = WXUtils.buildTransaction("webpage");
        req.message = msg;
        // 判断分享的类型
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Returns null until init has been called.
     */
    public IWXAPI getWXAPI() {
        return api;
    }
}
