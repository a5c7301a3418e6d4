/*
 * Handles Rong push callbacks: arrivals are left to the base receiver, and clicks on non-admin
 * notifications are decided here. An empty target id opens MainActivity. A target id equal to one
 * of three fixed ids is consumed with no further action, and all other cases return false.
 */
package com.valdadex.hospital.rongpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valdadex.hospital.MainActivity;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType
            pushType, PushNotificationMessage pushNotificationMessage) {
        // Returning false means this receiver does not take over handling of the event.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {
        // Notifications from the admin source skip every branch and return false.
        if (!pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)){
            String targetId = pushNotificationMessage.getTargetId();
            if (!TextUtils.isEmpty(targetId)){
                String userType = WebUrlConfig.NOTICE_TYPE;
                // Each of these three ids returns true, marking the click handled without opening
                // any screen.
                if (targetId.equals(Constant.SY_XIAOZHU)){
                    return true;
                }else if (targetId.equals(Constant.SY_SERVICE)){
                    return true;
                }else if (targetId.equals(Constant.SY_BAODAO)){
                    return true;
                }

            }else {
                Intent intent = new Intent(context, MainActivity.class);
                // The context need not be an activity, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }


        }


        // Reached for admin-source messages and for non-empty target ids that match none of the
        // three ids.
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }

}
