/*
 * Collects device and environment identifiers through static helpers, most of which read the
 * Context held in HelloLua.mainActivityContext. Those that check it return null, "" or -1 when it
 * is absent. Several results are cached in static fields, so the first successful computation is
 * reused for the rest of the process. sID holds a random UUID kept in a private INSTALLATION file.
 * uuid and uuid2 hold name-based UUIDs derived from device data, and info holds a model and OS
 * string. Other helpers read the kernel version, MAC address, CPU serial and SIM operator, or
 * start settings and external activities.
 */
package com.albemex.kingdom.xingyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.albemex.kingdom.xingyun.util.Mylog;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentifier {

	/**
	 * Cache for genUUID; it stays null until the INSTALLATION file has been read once, and is only
	 * touched inside the synchronized genUUID.
	 */
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";
	
	/**
	 * Shared by getDeviceIdnetifier and getUUIDFromString; the latter overwrites it, so a later
	 * getDeviceIdnetifier returns whatever value was stored last.
	 */
	private static String uuid = null;
	private static String uuid2 = null;
	private static String info = null;
	
	/**
	 * Implemented in native code; the library providing it must be loaded before getLinuxMac runs,
	 * or the JVM throws UnsatisfiedLinkError.
	 */
	static private native String nativeGetMacAddress();
	
	static public String getLinuxMac(){
		return nativeGetMacAddress();		
	}
	
	public static String getAndroidId(){
		Context context = HelloLua.mainActivityContext;
		if (null == context) {
			return null;
		}
		
		// Only this check returns null for a missing context; otherwise the value comes straight
		// from Settings.Secure.
		return Settings.Secure.getString(context.getContentResolver()
				, Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId()
	{
		// Unlike getAndroidId, there is no context check here, and TelephonyManager.getDeviceId
		// needs the phone-state permission.
		TelephonyManager tm = (TelephonyManager) HelloLua.mainActivityContext.getSystemService(
				Context.TELEPHONY_SERVICE);
		
		return tm.getDeviceId();
	}
	
	/**
	 * Joins all lines of /proc/version without separators, then keeps the text after "version " up
	 * to the next space. For example, "Linux version 4.14.117-perf (builder@host) ..." gives
	 * "4.14.117-perf". A missing file returns "". When no space follows, substring(0, -1) throws,
	 * the exception is caught, and "" is returned.
	 */
	public static String getKernelVersion() {
		String kernelVersion = "";
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return kernelVersion;
		}

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream), 8 * 1024);
		String info = "";
		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				info += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			if (info != "") {
				final String keyWord = "version ";
				int index = info.indexOf(keyWord);
				line = info.substring(index + keyWord.length());
				index = line.indexOf(" ");
				kernelVersion = line.substring(0, index);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return kernelVersion;
	}
	
	public static String getChannel()
	{
		String info = "";
		Context context = HelloLua.mainActivityContext;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					context.getResources().getAssets().open("ext_id"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			// Only the first line of the asset is used. If the asset cannot be opened or is empty,
			// the result is "".
			info = bufReader.readLine();
			bufReader.close();
			if (info == null) {
				info = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Reads the whole file into an array sized from the file length and decodes it with the
	 * platform default charset.
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		// The 36-character string form of a random UUID is what genUUID later reads back as the
		// id.
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();

	}
	
	/**
	 * Synchronized so that concurrent first calls cannot both create and read the file. The file
	 * is written only when missing and always read back, so the returned id is the one on disk. An
	 * I/O failure is rethrown as RuntimeException and leaves sID null, so the next call tries
	 * again.
	 */
	public synchronized static String genUUID()
	{
		Context context = HelloLua.mainActivityContext;
		if (context == null) {
			return null;
		}
		
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sID;		
	}

	public static String getMACSerial() {
		String str = "";
		String macSerial = null;
		try {		
			// Reads the wlan0 address through a child process rather than the Java file API.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");  

			InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
			LineNumberReader input = new LineNumberReader(ir);  

			// At most two passes: the first reads a line; if it was null, the next pass breaks, so
			// no output gives null. A non-null line is trimmed and returned at once.
			while (true) {
				if (str == null) {
					break;
				}
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}
	
	public static String getCPUSerial() {
		String str = "", strCPU = "", cpuAddress = "0000000000000000";
		try {
			//读取CPU信息
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo"); 
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
			LineNumberReader input = new LineNumberReader(ir);  
			//查找CPU序列号  
			for (int i = 1; i < 100; i++) {  
				str = input.readLine();  
			if (str != null) {  
			    //查找到序列号所在行  
			    if (str.indexOf("Serial") > -1) {
			      //提取序列号  
			      strCPU = str.substring(str.indexOf(":") + 1,  
			      str.length());  
			      //去空格  
			      cpuAddress = strCPU.trim();  
			      break;  
				   }  
				}else{  
				   //文件结尾  
				   break;  
				}  
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {  
			//保留默认值  
			ex.printStackTrace();  
		}
		return cpuAddress;
    } 
	
	public static String getDeviceIdnetifier()
	{	
		Context context = HelloLua.mainActivityContext;
		if (context == null) {
			return null;
		}
		
		if (uuid == null) {
			String id = getDeviceId();
			if (id != null) {
				// nameUUIDFromBytes is an MD5-based type 3 UUID, so the same device id always maps
				// to the same value. A null id leaves uuid null, so the next call retries.
				UUID newuuid = UUID.nameUUIDFromBytes(id.getBytes());
				uuid = newuuid.toString();				
			}
		}
		
		return uuid;
	}
	
	public static String getUUIDFromString(String str)
	{
		// A null str throws NullPointerException.
		UUID newuuid = UUID.nameUUIDFromBytes(str.getBytes());
		uuid = newuuid.toString();
		
		return uuid;
	}
	

	
	public static String getDeviceIdnetifier2()
	{	
		Context context = HelloLua.mainActivityContext;
		if (context == null) {
			// Returns "" rather than null when the context is absent, unlike getDeviceIdnetifier.
			return "";
		}
		
		if (uuid2 == null) {
			String deviceId = getDeviceId();
			// The validity checks here and below only choose a log message; every value, valid or
			// not, still goes into the combined string.
			if (deviceId == null || deviceId.equals("0") 
									|| deviceId.equals("")  
									|| deviceId.equals("*")  
									|| deviceId.equals("null") ) {
				Mylog.d("DeviceIdentifier", "invalid deviceId : " + deviceId);
			}
			else {
				Mylog.d("DeviceIdentifier", "valid deviceId : " + deviceId);
			}
			
			String androidId = getAndroidId();
			if ( 	androidId == null ||
					androidId.equals("9774d56d682e549c") ||
					androidId.equals("0") || 
					androidId.equals("") ||
					androidId.equals("*") || 
					androidId.equals("null"))
			{
				Mylog.d("DeviceIdentifier", "invalid androidId : " + androidId);
			}else if (androidId.equals(deviceId)) {
				Mylog.d("DeviceIdentifier", "invalid, androidId and deviceId are the same: "
						+ androidId);
			}
			else {
				Mylog.d("DeviceIdentifier", "valid androidId : " + androidId);
			}
			
        	String cpuId = getCPUSerial();
			// The all-zero string matches getCPUSerial's default, so "no serial found" is logged
			// as invalid.
			if ( cpuId == null || cpuId.equals("0000000000000000") || cpuId.equals("0") ||
					cpuId.equals("") || cpuId.equals("*") || cpuId.equals("null")) {
				Mylog.d("DeviceIdentifier", "invalid cpuId : " + cpuId);
			}
			else {
				Mylog.d("DeviceIdentifier", "valid cpuId : " + cpuId);
			}
			
			String model = android.os.Build.MODEL;
			Mylog.d("DeviceIdentifier", "model : " + model);
			String tdid = TalkingDataGA.getDeviceId(context);
			Mylog.d("DeviceIdentifier", "tdid : " + tdid);
			
			String channel = getChannel();
			// getChannel never returns null in its shown code, so length() is safe to call here.
			Mylog.d("DeviceIdentifier", "channel : " + channel + ", len : " + channel.length());
			
			String id = "";
			
			// Null parts concatenate as "null", and channel is appended to tdid with no separator.
			// For example, deviceId null, androidId "abc", cpuId "0000000000000000", model "X",
			// tdid "T" and channel "c1" give "null_abc_0000000000000000_X_Tc1", which is then
			// hashed.
			id = deviceId + "_" + androidId + "_" + cpuId 
					+ "_" + model
					+ "_" + tdid
					+ channel;
			
			UUID newuuid = UUID.nameUUIDFromBytes(id.getBytes());
			uuid2 = newuuid.toString();

			Mylog.d("DeviceIdentifier", "concating string : " + id);
			Mylog.d("DeviceIdentifier", "uuid2 : " + uuid2);

		}
		
		return uuid2;
	}
	
	
	public static String getDeviceInfo()
	{
		// Needs no context; built once from Build fields and then reused.
		if (info == null) {
			String model = android.os.Build.MODEL;
			String systemName = "Android";
			String systemVersion = android.os.Build.VERSION.RELEASE;
			
			info = model + ", " + systemName + ", " + systemVersion;

		}
		
		return info;
	}
	
	public static int getDeviceAirPlaneSetting() {
		Context context = HelloLua.mainActivityContext;
		if (context == null)
			return -1;
		String status = Settings.Global.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
		// 0 only for "0"; any other string counts as 1.
		return status.equals("0") ? 0 : 1;		
	}
	
	public static void setDeviceAirPlaneSetting() {
		
		final Context context = HelloLua.mainActivityContext;
		if (context == null) {
			return;
		}
		String status = Settings.Global.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
		
		// Opens wireless settings only when airplane mode is "1"; otherwise nothing happens.
		if (status.equals("1")) {
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// NEW_TASK lets startActivity run from a Context that may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);			
		}
		
	}
	
	public static boolean joinQQGroup(String key) {
        Context context = HelloLua.mainActivityContext;
        if (context == null) return false;

       Intent intent = new Intent();
       // key is appended as is after the already percent-encoded prefix.
       intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // startActivity throws, for instance ActivityNotFoundException, when no app handles
            // the scheme; that case becomes false.
            return false;
        
        }
	}
	
	/**
	 * Returns -1 for no context, a SIM not in READY state, or a null operator; 1, 2 or 3 for the
	 * listed operator codes; and 0 for any other code, including "".
	 */
	public static int getSimState(){
		Context context = HelloLua.mainActivityContext;
		if (context == null)
			return -1;
		
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simStateNum = telManager.getSimState();
		Mylog.d("DeviceIdentifier", "getSimState simStateNum: " + simStateNum);
		if (TelephonyManager.SIM_STATE_READY != simStateNum)
		{
			Mylog.d("DeviceIdentifier", "sim don't exists or sim is not avaliable！");
			return -1;
		}
		
		//获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字  
        //其中前3位是MCC (Mobile Country Code，移动国家码)，  
        //后2位或3位是MNC(Mobile Network Code，移动网络码)  
		String operator = telManager.getSimOperator();
		Mylog.d("DeviceIdentifier", "getSimState operator: " + operator);
		
		if (operator != null){
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				//中国移动
				Mylog.d("DeviceIdentifier", "China Mobile");
				return 1;
			}
			else if (operator.equals("46001")){
				//中国联通
				Mylog.d("DeviceIdentifier", "China Unicom");
				return 2;
			}
			else if (operator.equals("46003")){
				//中国电信
				Mylog.d("DeviceIdentifier", "China Telecom");
				return 3;
			}
			else{
				//其他
				Mylog.d("DeviceIdentifier", "Other");
				return 0;
			}
		}
		return -1;
	}
	
}
