/*
 * Central launcher that turns app-level requests into Activity starts: login, an in-app web page,
 * an image preview, or external navigation. One shared instance is built on first use. Each method
 * builds its Intent or Bundle from the arguments and starts it on the caller's Context, so callers
 * need no setup beyond getInstance. The goWeb overloads all end in the five-argument form, and
 * goMap reads the stored location from AppPreferenceManager to pick the route origin.
 */
package com.valdadex.hospital.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valdadex.hospital.activity.ActivityImagePreview;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;

import java.util.ArrayList;

public class AppManager {
    private AppManager() {
    }

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully constructed object.
     */
    private volatile static AppManager instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two threads that both passed the first check from each creating an
     * object.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void goLogin(Context context) {
        CommonUtil.startActivity(context, LoginActivity.class);
    }

    public void goWeb(Context context, String url, String title) {
        goWeb(context, url, title, "");
    }

    public void goWeb(Context context, String url, String title, String flag) {
        goWeb(context, url, title, flag, true);
    }

    /**
     * Example: goWeb(ctx, u) becomes goWeb(ctx, u, "", "") and then goWeb(ctx, u, "", "", true),
     * so the flag is empty and the title bar is shown.
     */
    public void goWeb(Context context, String url) {
        goWeb(context, url, "", "");
    }


    /**
     * The keys are the WebExplorerFragment constants, so the fragment hosted by WebActivity must
     * read the same names; renaming one side breaks the hand-off.
     */
    public void goWeb(Context context, String url, String title, String flag, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(WebExplorerFragment.EXTRA_URL, url);
        bundle.putString(WebExplorerFragment.EXTRA_TITLE, title);
        bundle.putString(WebExplorerFragment.WEB_FLAG, flag);
        bundle.putBoolean(WebExplorerFragment.SHOW_TITLE,showTitle);
        CommonUtil.startActivity(context, WebActivity.class, bundle);
    }



    /**
     * 图片预览
     */
    public void imagePreview(Context context, ArrayList<String> list) {
        Intent intent = new Intent(context, ActivityImagePreview.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ActivityImagePreview.PATH, list);
        // The preview always opens at index 0, the first path in the list.
        bundle.putInt(ActivityImagePreview.POS, 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 导航
     */
    public void goMap(final Context context, String address, String lat, String lng) {
        // Each coordinate is checked on its own: a stored non-empty value is used, otherwise the
        // fixed fallback below.
        String sourceApplication = "doctor";
        String myPlatName = "我的位置";

        String startLat = "";
        if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLat())) {
            startLat = AppPreferenceManager.getInstance().getAmapLat();
        } else {
            startLat = "39.909187";
        }

        String startLng = "";

        if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLng())) {
            startLng = AppPreferenceManager.getInstance().getAmapLng();
        } else {
            startLng = "116.397451";
        }
        // The destination strings must parse as doubles, or Double.parseDouble throws before any
        // app is chosen. The converted arrays are used only by the com.baidu.BaiduMap branch,
        // whose URI declares coord_type=bd09ll.
        final double[] doubles_bd = CommonUtil.gcj02_To_Bd09(Double.parseDouble(lat), Double.parseDouble(lng));
        final double[] startCoord_bd = CommonUtil.gcj02_To_Bd09(Double.parseDouble(startLat), Double.parseDouble(startLng));
        // Picks the first installed target in this order: com.autonavi.minimap, then
        // com.baidu.BaiduMap, then a plain web URL.
        if (CommonUtil.isPkgInstalled(context, "com.autonavi.minimap")) {
            try {
                // The route-plan URI names the origin with myPlatName and the destination with
                // address; the values are appended unencoded.
                StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?").
                        append("sourceApplication=" + sourceApplication).
                        append("&sla=" + startLat).
                        append("&slon=" + startLng).
                        append("&sname=" + myPlatName).
                        append("&dlat=" + lat).
                        append("&dlon=" + lng).
                        append("&dname=" + address).
                        append("&dev=" + 0).
                        append("&t=" + 0).
                        append("&m=2");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);

            } catch (Exception e) {
                // If the route-plan intent fails to start, this falls back to a navi URI that
                // carries only the destination. An exception thrown here is not caught and reaches
                // the caller.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?" + "sourceApplication=" + "doctor" + "&poiname=" + address + "&lat=" + lat + "&lon=" + lng + "&dev=1&style=2"));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            }

        } else if (CommonUtil.isPkgInstalled(context, "com.baidu.BaiduMap")) {
            try {
                // Each point is written as the first and second elements of its converted array,
                // e.g. startCoord_bd {a, b} gives origin=a,b.
                StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?").
                        append("mode=").append("driving").
                        append("&origin=" + startCoord_bd[0] + "," + startCoord_bd[1]).
                        append("&destination=" + doubles_bd[0] + "," + doubles_bd[1]).
                        append("&sy=0").
                        append("&coord_type=bd09ll");
                // This Intent has data but no action; a failure to start it is caught, logged and
                // shown as a toast.
                Intent intent = new Intent();
                intent.setData(Uri.parse(stringBuffer.toString()));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("地址错误");
            }
        } else {
            // With neither package installed, an ACTION_VIEW web URL carries the raw from and to
            // coordinates.
            String url = "http://m.amap.com/?from=" + startLat + "," + startLng + "(from)" + "&to=" + lat + "," + lng + "(to)" + "&type=0&opt=0";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
}
