// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service; the served
// io.github.jpush:jiguang-sdk is a server SDK): plain stand-in with no push server behind it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void resumePush(Context context) {
    }
}
