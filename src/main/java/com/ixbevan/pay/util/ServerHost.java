/*
 * Resolves the pay-server host from private shared preferences. saveString writes any key there,
 * and a non-empty "xip" entry overrides the default host.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 支付服务器地址。服务器下发的地址("xip"，以 XOR/Base64 保存)优先，否则用默认地址。
 */
public class ServerHost {
    private static final String PREFS_NAME = "ixbevan_server";
    private static final String DEFAULT_HOST = "pay-server.example";
    private static final String BACKUP_HOST = "pay-backup.example";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrimaryHost(Context ctx) {
        String xip = getPreferences(ctx).getString("xip", "");
        if (!TextUtils.isEmpty(xip)) {
            // The stored value is decoded with the literal "xip" as key; an absent or empty value
            // falls back to DEFAULT_HOST.
            return AppUtils.xorBase64Decode("xip", xip);
        }
        return DEFAULT_HOST;
    }

    public static String getBackupHost(Context ctx) {
        return BACKUP_HOST;
    }

    public static void saveString(Context ctx, String key, String value) {
        // commit writes synchronously, and its boolean result is ignored.
        getPreferences(ctx).edit().putString(key, value).commit();
    }
}
