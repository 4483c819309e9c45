/*
 * Gathers device and package facts for the pay library (serial number, Android ID, device ID,
 * signature and APK digests, version and channel) and caches most of them in static fields so that
 * later calls skip the lookup. Hashes come from hashBytes, which renders an MD5 digest as
 * uppercase hex that callers lowercase. getStoredKey combines the meta value, the pay channel and
 * the device hash into one key. putStoredValue and getStoredValueWithFlag keep a value under that
 * key in a properties file in the data directory. Only the extension data is filled under
 * cacheLock; the other caches are plain static fields.
 */
package com.ixbevan.pay.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ixbevan.channel.ApkChannelReader;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.task.UpgradeTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

public class AppUtils {
    private static String logTag = "Utils";
    /**
     * Null means not yet computed; getImeiHash fills it only when it is given a non-null context.
     */
    private static String cachedImeiHash = null;
    private static String cachedSerialNo = null;
    private static String cachedAndroidId = null;
    /**
     * Null means not yet computed; the empty string, set on failure, also counts as computed, so a
     * failed hash is not retried.
     */
    private static String cachedDeviceHash = null;
    /**
     * This field and the two hash caches below use the empty string as the not-yet-computed mark,
     * so an empty result is recomputed on the next call.
     */
    private static String cachedMetaValue = "";
    /**
     * Guards only cachedExtensionData; the other caches are read and written without it.
     */
    private static Object cacheLock = new Object();
    private static String cachedExtensionData = null;
    private static String cachedSignatureHash = "";
    private static String cachedApkHash = "";

    /**
     * Reads the ro.serialno system property through reflection on the hidden SystemProperties
     * class, once per process. Any failure, Exception or Error, caches the empty string, so the
     * lookup is not attempted again.
     */
    public static String getSerialNo() {
        if (cachedSerialNo == null) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                cachedSerialNo = (String) c.getMethod("get", String.class).invoke(c, "ro.serialno");
            } catch (Exception e) {
                ErrorLogger.log(logTag, e);
                cachedSerialNo = "";
            } catch (Error e) {
                ErrorLogger.log(logTag, e);
                cachedSerialNo = "";
            }
        }
        return cachedSerialNo;
    }

    /**
     * Caches the first non-null ANDROID_ID; a null result leaves the cache null, so the setting is
     * read again on the next call.
     */
    private static String getAndroidId(ContentResolver cr) {
        if (cachedAndroidId == null) {
            cachedAndroidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        }
        return cachedAndroidId;
    }

    /**
     * Returns the empty string when the ID is null or the call throws; deviceId is still empty in
     * the catch because the assignment never completed.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
            return "";
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
            return deviceId;
        }
    }

    /**
     * Returns the toString of the manifest meta-data entry, so a numeric entry comes back as its
     * decimal text; a missing package, bundle or key gives the empty string.
     */
    public static String getMetaData(Context context, String key) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(appInfo == null || appInfo.metaData == null || appInfo.metaData.get(key) == null)) {
                channel = appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        }
        return channel;
    }

    /**
     * Digest of text's bytes in the platform default charset, as 32 uppercase hex characters.
     */
    public static String hashText(String text) {
        return hashBytes(text.getBytes());
    }

    /**
     * XORs each byte with the key character at the same position modulo the key length and keeps
     * the low 8 bits; for key "ab" and five bytes the key indices run 0,1,0,1,0. The output is
     * URL-safe Base64 without padding or line breaks. An empty key makes the modulo throw, and the
     * catch turns that into an empty result.
     */
    public static String xorBase64Encode(String key, String text) {
        String rt = "";
        try {
            char[] key_arr = new char[key.length()];
            for (int i = 0; i < key.length(); i++) {
                key_arr[i] = key.charAt(i);
            }
            byte[] b_arr = text.getBytes();
            for (int i = 0; i < b_arr.length; i++) {
                b_arr[i] = (byte) (b_arr[i] ^ key_arr[i % key_arr.length]);
            }
            rt = Base64.encodeToString(b_arr, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        }
        return rt;
    }

    /**
     * Writes each digest byte as two hex digits, high nibble first. The shift and mask handle
     * signed bytes: 0xA3 is -93, widening gives 0xFFFFFFA3, >>> 4 then & 15 leaves 10, so the pair
     * is 'A','3'. Returns null if MD5 cannot be obtained.
     */
    private static String hashBytes(byte[] bytes) {
        char[] str = "0123456789ABCDEF".toCharArray();
        String r = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] ds = md.digest();
            int len = ds.length;
            char[] charStr = new char[(len * 2)];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = ds[i];
                charStr[k++] = str[(b >>> 4) & 15];
                charStr[k++] = str[b & 15];
            }
            r = new String(charStr);
            return r;
        } catch (Exception e) {
            return r;
        }
    }

    /**
     * Replaces the file with data in full (append is false), so callers must pass every entry they
     * want kept. Write errors are printed and otherwise ignored.
     */
    private static void saveProperties(Context context, Properties data) {
        File targetFile = new File(getDataDir(context), "ixbevan.properties");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFile, false);
            data.store(fileOutputStream, "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Seeds Random with the current millisecond time, so two calls in the same millisecond give
     * the same number. The remainder by 100000000 keeps at most eight digits, and the text has no
     * zero padding: 4213 gives "4213".
     */
    public static String generateRandomDigits() {
        String preFixStr;
        long out = Math.abs(new Random(new Date().getTime()).nextLong()) % 100000000;
        if (out < 10) {
            preFixStr = "" + out;
        } else if (out < 100) {
            preFixStr = "" + out;
        } else if (out < 1000) {
            preFixStr = "" + out;
        } else if (out < 10000) {
            preFixStr = "" + out;
        } else if (out < 100000) {
            preFixStr = "" + out;
        } else if (out < 1000000) {
            preFixStr = "" + out;
        } else if (out < 10000000) {
            preFixStr = "" + out;
        } else {
            preFixStr = "" + out;
            preFixStr = preFixStr.substring(preFixStr.length() - 8);
        }
        return preFixStr;
    }

    /**
     * Lowercase MD5 of the device ID. With a null context and nothing cached it returns null. An
     * empty device ID is hashed too, so the cache is filled even when no ID is available.
     */
    public static String getImeiHash(Context context) {
        try {
            if (cachedImeiHash == null && context != null) {
                cachedImeiHash = hashText(getDeviceId(context)).toLowerCase();
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        }
        return cachedImeiHash;
    }

    /**
     * Inverse of xorBase64Encode: it decodes with the same flags and XORs with the same key cycle,
     * which restores the bytes because two XORs with one value cancel. It has no catch, so bad
     * Base64 or an empty key throws to the caller.
     */
    public static String xorBase64Decode(String key, String text) {
        char[] key_arr = new char[key.length()];
        for (int i = 0; i < key.length(); i++) {
            key_arr[i] = key.charAt(i);
        }
        byte[] b_arr = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        for (int i = 0; i < b_arr.length; i++) {
            b_arr[i] = (byte) (b_arr[i] ^ key_arr[i % key_arr.length]);
        }
        return new String(b_arr);
    }

    /**
     * Loads the whole file first so that entries stored under other keys survive the full
     * overwrite in saveProperties.
     */
    public static void putStoredValue(Context context, String value) {
        Properties properties = loadProperties(context);
        properties.setProperty(getStoredKey(context), value);
        saveProperties(context, properties);
    }

    /**
     * Scans from the last character towards the first and returns true only after index 0 passes;
     * null and the empty string give false. For "12a" the first check hits 'a' and returns false.
     * Character.isDigit also accepts digits from other scripts.
     */
    public static boolean isDigits(String str) {
        if (str != null) {
            if (!"".equals(str)) {
                int n = str.length();
                do {
                    n--;
                    if (n < 0) {
                        return true;
                    }
                } while (Character.isDigit(str.charAt(n)));
            }
        }
        return false;
    }

    /**
     * Only strings that pass isDigits reach parseInt, so "-5" and " 7" give 0. A digit string too
     * large for int, such as "9999999999", makes parseInt throw, and that also gives 0.
     */
    public static int parseIntSafe(String value) {
        try {
            if (isDigits(value)) {
                return Integer.parseInt(value);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(logTag, "", e.toString());
            return 0;
        }
    }

    /**
     * Lowercase MD5 of device ID, serial number and ANDROID_ID concatenated, so "123", "ABC" and
     * "f00" hash "123ABCf00"; a null ANDROID_ID is appended as the text "null". A failure caches
     * the empty string, which the null check treats as done. getStoredKey uses this hash, so
     * changing its inputs moves stored values to a new key.
     */
    public static String getDeviceHash(Context context) {
        try {
            if (cachedDeviceHash == null) {
                cachedDeviceHash = hashText(getDeviceId(context) + getSerialNo() + getAndroidId(context.getContentResolver())).toLowerCase();
            }
        } catch (Exception e) {
            cachedDeviceHash = "";
            ErrorLogger.log(logTag, e);
        } catch (Error e) {
            cachedDeviceHash = "";
            ErrorLogger.log(logTag, e);
        }
        return cachedDeviceHash;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int VersionNo = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo != null) {
                VersionNo = pinfo.versionCode;
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        }
        return VersionNo;
    }

    /**
     * Returns the empty string if the lookup fails; a package without a versionName yields null.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo != null) {
                versionName = pinfo.versionName;
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        }
        return versionName;
    }

    /**
     * The cache test is isEmpty, so an empty meta-data result is looked up again on every call.
     */
    public static String getAppMetaValue(Context context) {
        if (TextUtils.isEmpty(cachedMetaValue)) {
          cachedMetaValue = getMetaData(context, "");
            if (cachedMetaValue == null) {
             cachedMetaValue = "";
            }
        }
        return cachedMetaValue;
    }

    /**
     * Any failing check falls through to a short toast before false is returned, so callers must
     * be on a thread that can show a toast.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                return true;
            }
        }
        Toast.makeText(context, "无法连接到网络，请检查您的手机网络设置！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The check and the fill share the lock so that concurrent first calls read the APK once.
     * readChannelFromApk does not return an empty string, so once it returns, later calls take the
     * early return and the log line runs only for the call that filled the cache.
     */
    public static String getAppExtensionData(Context context) {
        synchronized (cacheLock) {
            if (!TextUtils.isEmpty(cachedExtensionData)) {
                return cachedExtensionData;
            }
            cachedExtensionData = readChannelFromApk(context);
        }
        ErrorLogger.log(logTag, "getAppExtensionData=", cachedExtensionData);
        return cachedExtensionData;
    }

    /**
     * The key changes if the meta value, the pay channel or the device hash changes, which leaves
     * earlier entries unreachable.
     */
    private static String getStoredKey(Context context) {
        return hashText(getAppMetaValue(context) + IXAppConfigs.getIxbevanPayChannel() + getDeviceHash(context));
    }

    /**
     * Returns {"1", stored value} when an entry exists, else {"0", the current local time as a
     * 14-digit yyyyMMddHHmmss string}. The fallback time is not saved, so each call without an
     * entry gets a fresh one.
     */
    public static String[] getStoredValueWithFlag(Context context) {
        Properties properties = loadProperties(context);
        String key = getStoredKey(context);
        String value = properties.getProperty(key);
        return new String[]{TextUtils.isEmpty(value) ? "0" : "1", TextUtils.isEmpty(value) ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : value};
    }

    /**
     * Uses external storage when it is mounted, otherwise the app's files directory, and creates a
     * data subdirectory there. The file location follows the mount state, so a value written in
     * one place is not read from the other.
     */
    private static File getDataDir(Context context) {
        String owPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            owPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            owPath = context.getFilesDir().getPath();
        }
        File dataDir = new File(new File(owPath, "data"), "");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * Returns an empty Properties when the file is missing; a read error is printed, and whatever
     * was loaded before it is returned.
     */
    private static Properties loadProperties(Context context) {
        Properties properties = new Properties();
        File targetFile = new File(getDataDir(context), "ixbevan.properties");
        if (targetFile.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(targetFile);
                properties.load(fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Reads the channel embedded in the installed APK; empty results and results starting with
     * "err" fall back to "default".
     */
    private static String readChannelFromApk(Context context) {
        String channel;
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (!TextUtils.isEmpty(sourceDir)) {
            channel = ApkChannelReader.read(sourceDir);
            if (!(TextUtils.isEmpty(channel) || channel.startsWith("err"))) {
                return channel;
            }
        }
        channel = "default";
        return channel;
    }

    /**
     * The callback ignores the result, so nothing here reacts to the upgrade outcome.
     */
    public static void runStartupTask(Context context) {
        new UpgradeTask(context, new UpgradeTask.UpgradeCallback() {
            @Override
            public void onResult(boolean successful) {
            }
        }).execute(new String[0]);
    }

    /**
     * Lowercase MD5 of the first signing certificate. Exceptions and Errors are logged and leave
     * the cache empty, so the next call tries again.
     */
    public static String getSignatureHash(Context context) {
        try {
            if (TextUtils.isEmpty(cachedSignatureHash)) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info != null) {
                    byte[] signature = info.signatures[0].toByteArray();
                    if (signature != null) {
                        cachedSignatureHash = hashBytes(signature).toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        } catch (Error e) {
            ErrorLogger.log(logTag, e);
        }
        return cachedSignatureHash;
    }

    /**
     * Streams the installed APK into MD5 in 1024-byte chunks. BigInteger.toString(16) drops
     * leading zeros, so the hex can be shorter than 32 characters; a digest starting 0x0A gives a
     * string starting "a". On failure the cache stays empty, and the finally block closes the
     * stream.
     */
    public static String getApkHash(Context context) {
        FileInputStream fis = null;
        try {
            if (TextUtils.isEmpty(cachedApkHash)) {
                String file = context.getPackageResourcePath();
                byte[] buffer = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(new File(file));
                while (true) {
                    int read = fis.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
                fis.close();
                // Nulled after closing so that the finally block skips a second close.
                fis = null;
                cachedApkHash = new BigInteger(1, digest.digest()).toString(16);
            }
        } catch (Exception e) {
            ErrorLogger.log(logTag, e);
        } catch (Error e) {
            ErrorLogger.log(logTag, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    ErrorLogger.log(logTag, e);
                }
            }
        }
        return cachedApkHash;
    }


}
