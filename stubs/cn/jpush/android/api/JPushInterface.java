// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service; the served
// io.github.jpush:jiguang-sdk is a server SDK): plain stand-in with no push server behind it. It
// keeps the alias and whether push was resumed (off until resumePush).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;
    private static boolean resumed;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void resumePush(Context context) {
        resumed = true;
    }
}
