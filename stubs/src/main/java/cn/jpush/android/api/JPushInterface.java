// Stand-in for the JPush Android SDK's JPushInterface (cn.jpush.android.api, not served by any registry here): keeps what it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static Context context;
    public static Set<String> tags;
    public static String alias;

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
