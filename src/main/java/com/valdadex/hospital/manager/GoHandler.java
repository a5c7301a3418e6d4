/*
 * Dispatches messages that a web page sends through the X5JsWebView bridge to native actions. go
 * parses the message JSON, reads its TYPE and an optional desJson payload, and switches on TYPE.
 * Depending on the type it opens screens, shows dialogs, returns stored values to the page through
 * the CallBackFunction, or starts a WeChat payment. The web view and hosting WebExplorerFragment
 * are given at construction. The fragment supplies the Context, Activity and child FragmentManager
 * for everything shown, so it must be attached when a message arrives.
 */
package com.valdadex.hospital.manager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.valdadex.hospital.MainActivity;
import com.valdadex.hospital.dialog.ShareBottomDialog;
import com.valdadex.hospital.dialog.SpeechBottomDialog;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.model.WxPayInfo;
import com.valdadex.hospital.net.SimpleNetHandler;
import com.lib.config.AppConfig;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.AppInfo;
import com.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoHandler {

    /**
     * Used to call back into the page, as the voiceRecord handler does.
     */
    private X5JsWebView bridgeWebView;
    private WebExplorerFragment mWebFragment;
    /**
     * Reassigned on every wxApi call.
     */
    private IWXAPI api;

    public GoHandler(
            X5JsWebView bridgeWebView, WebExplorerFragment webFragment) {
        this.bridgeWebView = bridgeWebView;
        this.mWebFragment = webFragment;
    }

    public void go(String info, CallBackFunction callBackFunction) {
        // Null or empty messages are dropped before parsing.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        JSONObject object = JSON.parseObject(info);
        // A missing TYPE becomes the empty string, which matches no case, so the message is
        // ignored instead of the switch failing on null.
        String type = object.containsKey("TYPE") ? object.getString("TYPE") : "";
        // Null when the message carries no desJson.
        JSONObject desJson = object.getJSONObject("desJson");
        Log.e("Type", type);
        switch (type) {
            case "login":
                AppManager.getInstance().goLogin(mWebFragment.getContext());
                break;
            case "loginHome":
            case "goHome":
                Intent intent = new Intent(mWebFragment.getContext(), MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task by finishing the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mWebFragment.startActivity(intent);
                break;
            case "voiceDialog":
                // The name is captured for the callback and sent back to the page together with
                // the recognised text.
                String name = desJson.getString("name");
                SpeechBottomDialog speechBottomDialog = new SpeechBottomDialog.Builder().build();
                speechBottomDialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
                    @Override
                    public void onSubmitted(String text) {
                        // Empty text sends nothing; otherwise the page's voiceRecord handler gets
                        // an object with name and text, and its reply is ignored.
                        if (!TextUtils.isEmpty(text)) {
                            JSONObject object = new JSONObject();
                            object.put("name",name);
                            object.put("text",text);
                            bridgeWebView.callHandler("voiceRecord", JSON.toJSONString(object), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                speechBottomDialog.show(mWebFragment.getChildFragmentManager(), "voice_dialog");
                break;
            case "amap_data":
                // Returns whatever code string AppPreferenceManager holds, unchanged.
                callBackFunction.onCallBack(AppPreferenceManager.getInstance().getAmapCode());
                break;
            case "webClose":
                // Closing is left to EventBus subscribers of RefreshDataEvent carrying
                // Constant.WEB_CLOSE.
                webClose();
                break;
            case "getLocation":
                // Unlike goMap, this case has no fallback coordinates: an unset value is sent as
                // an empty string, e.g. {"lat":"","lng":""}.
                String lat = "";
                if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLat())) {
                    lat = AppPreferenceManager.getInstance().getAmapLat();
                }


                String lng = "";
                if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLng())) {
                    lng = AppPreferenceManager.getInstance().getAmapLng();
                }
                JSONObject json = new JSONObject();
                json.put("lat", lat);
                json.put("lng", lng);
                callBackFunction.onCallBack(JSON.toJSONString(json));

                break;

            case "goIM":
                String targetId = desJson.getString("targetId");
                String targetName = desJson.getString("targetName");
                // Starts a one-to-one RongIM chat with the target id and display name from the
                // payload.
                RongIM.getInstance().startPrivateChat(mWebFragment.getContext(), targetId, targetName);
                break;



            case "share":
                String shareUrl = desJson.getString("url");
                ShareBottomDialog.Builder builder = new ShareBottomDialog.Builder();
                builder.setShareUrl(shareUrl);
                // The title is fixed; only the URL comes from the page.
                builder.setShareTitle("您的好友邀请您注册");
                ShareBottomDialog shareBottomDialog = builder.build();
                shareBottomDialog.setOnBottomClickListener(new ShareBottomDialog.OnBottomEvaluateListener() {
                    @Override
                    public void onWx() {

                    }

                    @Override
                    public void onCircle() {

                    }
                });
                shareBottomDialog.show(mWebFragment.getChildFragmentManager(), "share11");
                break;
            case "aboutUs":
                // The reply holds fixed type and client codes plus the installed version name.
                JSONObject json1 = new JSONObject();
                json1.put("type", "2");
                json1.put("client", "2");
                json1.put("version", AppInfo.versionName);
                callBackFunction.onCallBack(JSON.toJSONString(json1));
                break;
            case "newWeb":
                String url = desJson.getString("url");

                // Opens a new web screen with an empty title and flag and the title bar shown.
                AppManager.getInstance().goWeb(mWebFragment.getContext(), url,"");
                break;

            case "goMap":
                // Missing keys default to empty strings before the call to goMap.
                String address = desJson.containsKey("address") ? desJson.getString("address") : "";  //地理位置

                String latMap = desJson.containsKey("lat") ? desJson.getString("lat") : "";
                String lngMap = desJson.containsKey("lng") ? desJson.getString("lng") : "";

                AppManager.getInstance().goMap(mWebFragment.getContext(), address, latMap, lngMap);
                break;



            case "saveToAlbum":
                String qrcodeimage = desJson.getString("qrcodeimage");
                String urlShare = desJson.getString("url");
                // The image is saved first, then the share dialog for the page's URL is shown on
                // the same fragment.
                OperaManager.getInstance().saveToAlbum(mWebFragment.getActivity(), qrcodeimage);

                ShareBottomDialog.Builder builder1 = new ShareBottomDialog.Builder();
                builder1.setShareUrl(urlShare);
                builder1.setShareTitle("您的好友邀请您注册");
                ShareBottomDialog shareBottomDialog1 = builder1.build();
                shareBottomDialog1.setOnBottomClickListener(new ShareBottomDialog.OnBottomEvaluateListener() {
                    @Override
                    public void onWx() {

                    }

                    @Override
                    public void onCircle() {

                    }
                });
                shareBottomDialog1.show(mWebFragment.getChildFragmentManager(), "share11");

                break;
            case "wxPay":
                // An absent orderNo is sent as an empty string, and the server's answer decides
                // whether payment starts.
                String orderNo = desJson.containsKey("orderNo") ? desJson.getString("orderNo") : "";
                getOrderInfo(orderNo);
                break;





        }
    }

    private void webClose() {
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
    }


    private void shareGo(String url) {
        if (url.contains("doctorH5Invite")) {
            if (url.contains("#")) {
                url = url.replace("#", "");
            }
            Uri uri = Uri.parse(url);

            String inviteCode = uri.getQueryParameter("inviteCode");
            String merchantId = uri.getQueryParameter("merchantId");

            JSONObject json = new JSONObject(true);
            json.put("inviteCode", inviteCode);
            json.put("merchantId", merchantId);

        } else {
            String shareUrl = url;
            String shareImgUrl = "";
            String shareImageText = "";
            dialogShare(shareUrl, shareImgUrl, shareImageText);
        }

    }

    private void dialogShare(String url, String imgUrl, String text) {
    }







    /**
     * Asks the backend at UrlConfig.WX_PAY for signed prepay fields for the order, sent as JSON
     * with fixed source 1 and type 0. Success passes the fields straight to wxApi; failure shows
     * the error message as a toast.
     */
    public void getOrderInfo(String orderNo) {
        HttpParam httpParam = new HttpParam(UrlConfig.WX_PAY)
                .param("orderNo", orderNo)
                .param("source", 1)
                .param("type", 0)
                .json(true).post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<WxPayInfo>() {
                    @Override
                    public void onSuccess(WxPayInfo data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        String partnerid = data.getPartnerid();
                        String prepayid = data.getPrepayid();
                        String nonceStr = data.getNoncestr();
                        String timestamp = data.getTimestamp();
                        String sign = data.getSign();
                        wxApi(partnerid, prepayid, nonceStr, timestamp, sign);
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    public void wxApi(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // A new IWXAPI is created and registered with AppConfig.APP_ID on each payment.
        api = WXAPIFactory.createWXAPI(mWebFragment.getContext(), AppConfig.APP_ID, false);
        api.registerApp(AppConfig.APP_ID);
        PayReq request = new PayReq();
        request.appId = AppConfig.APP_ID;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        // This is the fixed package value the WeChat SDK expects for app payments. The other
        // fields must match the server's signature, so they are passed through unchanged.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        api.sendReq(request);
    }

}
