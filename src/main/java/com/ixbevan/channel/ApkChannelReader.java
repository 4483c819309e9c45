/*
 * Opens the APK as a zip and returns its trimmed archive comment as the channel; every failure
 * becomes a string starting "err: " instead of an exception.
 */
package com.ixbevan.channel;

import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * 读取写在 APK(zip)注释中的渠道号。
 */
public class ApkChannelReader {

    /**
     * @return 渠道号；读不到时返回以 "err" 开头的说明
     */
    public static String read(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? "err: no channel in " + apkPath : comment.trim();
        } catch (Exception e) {
            return "err: " + e;
        } finally {
            // Closed in finally on every path; a failing close is ignored because the result is
            // already decided.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    // 已读完
                }
            }
        }
    }
}
