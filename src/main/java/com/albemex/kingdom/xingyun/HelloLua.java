/*
 * Hosts the Cocos2d-x Lua game activity and bridges its native side to the IXProxy login, payment
 * and exit SDK, to the analytics SDK and to a few device helpers. onCreate fills the static
 * context, activity and clipboard fields that the static methods rely on, so those methods only
 * work after it has run. Game requests arrive as messages on mHandler, keyed by string resource
 * ids, and are routed to login, logout, pay, exit and role-data reporting. Results go back through
 * glSurfaceView's callNative methods. Login, payment and pending state live in static fields
 * shared by the SDK listeners and onResume, and most lifecycle overrides forward their event to
 * IXProxy.extFunc.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bie.nhsg.guopan.R;
import com.albemex.kingdom.xingyun.util.Mylog;
import com.albemex.kingdom.xingyun.util.StringUtils;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class HelloLua extends Cocos2dxActivity {
	/**
	 * Holds the application context rather than the activity, so it stays valid for the process;
	 * it is null until onCreate runs.
	 */
	public static Context STATIC_REF = null;// 在需要使用全局的context的地方调用：HelloLua.getContext()
	/**
	 * mainActivityContext, activity and imageContext all end up pointing at the same activity
	 * instance assigned in onCreate; static helpers pick whichever one they were written against.
	 */
	public static Context mainActivityContext = null;
	public  static Context imageContext = null;
	private static Activity activity = null;
	private static ClipboardManager clipboard = null;
	private static LuaGLSurfaceView glSurfaceView = null;
	private static final String WXEntryActivity = null;
	private static final String WE_CHAT_TAG = "WeChat";
	public static String WeChat_APP_ID = "YOUR_WECHAT_APP_ID";
	private static String WeChat_Partnerid = "YOUR_WECHAT_PARTNER_ID";
	private static String WeChat_Url = null;
	private static String WeChat_Entity = null;
	/**
	 * Action of the restart alarm broadcast; setRestartAlarmTimer and cancelRestartAlarmTimer both
	 * build an intent with this action, so the cancel matches the alarm that was set.
	 */
	public static final String RESTART_ALARM_NAME = "com.albemex.kingdom.xingyun.restart"; // 闹钟重启
	static {
		try {
			// Loading in the static initializer binds the native methods declared below before any
			// instance of the activity exists.
			System.loadLibrary("hellolua");
		} catch (Exception e) {
			Mylog.e("loadLibrary", "fail");
		}
	}

	private static native byte[] nativeDecryptionData(byte[] buf);

	private static native void nativeOnStartLocationCallback();

	public static Context getContext() {
		return STATIC_REF;
	}

	private static final String TAG = HelloLua.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mylog.d(TAG, "进入HelloLua的 onCreate 方法");
		// The static fields are assigned first, because the channel lookup, analytics init and SDK
		// calls that follow use them.
		HelloLua.STATIC_REF = getApplicationContext();
		mainActivityContext = this;
		activity = this;
		imageContext = this;
		
		
		//粘贴板
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		// For the birui channel running under a package other than the base one, the analytics
		// channel label is replaced by the prefix plus the package name, so a build with package
		// com.a.b is reported as 星云-com.a.b instead of the default label.
		if("birui".equals(getSDKChannel()) && !"com.bie.nhsg".equals(activity.getPackageName()))
		{
			Log.d(TAG,"当前的包体的包名为: "+activity.getPackageName());
			Channel = "星云-"+activity.getPackageName();
		}
		
		// 初始化统计模块
		TalkingDataGA.sPlatformType = 1;
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", Channel);
		Mylog.d(TAG, "TalkingDataCocos2dx  TalkingData android init "+Channel);
		
	    // The identifier results are only logged here; none of them is stored.
	    String uuid1 = DeviceIdentifier.getDeviceIdnetifier();
	    Mylog.d("DeviceIdentifier","uuid1 : "+uuid1);

	    String genuuid2 = DeviceIdentifier.genUUID();
	    Mylog.d("DeviceIdentifier","genuuid2 : "+genuuid2);
	            
	    DeviceIdentifier.getDeviceIdnetifier2();
	    String uuid22 = DeviceIdentifier.getDeviceIdnetifier2();
	    Mylog.d("DeviceIdentifier","uuid22 : "+uuid22);
	    
	    String uuid23 = DeviceIdentifier.getDeviceIdnetifier2();
	    Mylog.d("DeviceIdentifier","uuid23 : "+uuid23);
	    
	    String kernelVersion = DeviceIdentifier.getKernelVersion();
	    Mylog.d("DeviceIdentifier","kernelVersion : "+kernelVersion);
	    

		String WECHAT_APPDATA_EXTINFO_Data = getIntent().getStringExtra("WECHAT_APPDATA_EXTINFO");
		String WECHAT_APPDATA_FILEPATH_Data = getIntent().getStringExtra("WECHAT_APPDATA_FILEPATH");
		// An extra is taken only while the stored value is empty, so a value not yet handed to the
		// native side is not overwritten; callNativeAppDataWeChatCallback empties both fields
		// after forwarding them.
		if(WECHAT_APPDATA_EXTINFO_Data != null && APP_ExtInfo.equals(""))
		{
			APP_ExtInfo = WECHAT_APPDATA_EXTINFO_Data;
		}
		if(WECHAT_APPDATA_FILEPATH_Data != null && APP_DATAPath.equals(""))
		{
			APP_DATAPath = WECHAT_APPDATA_FILEPATH_Data;
		}
		
		// The user action listener has to be registered before any login request, because login
		// success, failure and logout are reported only through mIxUserActionListener.
		initbySDK();
		
		// SDK 生命周期方法
        Mylog.d(TAG, "星云SDK : onCreate生命周期方法");
        // Forwards creation to the SDK with code 10; the other lifecycle overrides below each pass
        // their own fixed code in the same way.
        IXProxy.getInstance().extFunc(this, null, 10, null);


	}
	
	
	/**
	 * With a logged-in user the native side is told to exit with "000000" and the process keeps
	 * running; without one the SDK is destroyed and the process is killed at once.
	 */
	public static void OnExitGameEnter(){
		Mylog.d(TAG, "进入OnExitGameEnter 方法 退出游戏");
		if(SDK_uid != null)
		{
			Mylog.d(TAG, "设置玩家退出数据 ");
			glSurfaceView.callNativeSDKOnExitCallback("000000");
		}
		else
		{
			IXProxy.getInstance().destroy(activity);
			HelloLua.doExit();
		}
		
		
	}
    /**
     * Combines layout flags with fullscreen and hide-navigation flags; from KitKat on the sticky
     * immersive flag is added so the bars hide again after a swipe, while older versions get the
     * status-bar-hidden flag instead. The window is also kept awake.
     */
    public void hideNavigationBar() {
    	int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.STATUS_BAR_HIDDEN;
		}
		
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // The flags are reapplied each time focus returns, since they may have been cleared while
        // another window had focus.
        if(hasFocus){
        	hideNavigationBar();
        }
        
        // SDK 生命周期方法
        Mylog.d(TAG, "星云SDK : onWindowFocusChanged生命周期方法");
        // The focus state travels to the SDK as the boolean extra ixbevan_hasFocus.
        IXProxy.getInstance().extFunc(this, null, 4, new Intent().putExtra("ixbevan_hasFocus", hasFocus));
    }
	
	
	/**
	 * Returns 2 for Wi-Fi, 1 for mobile data and 0 when there is no active network or it has any
	 * other type, for example Ethernet.
	 */
	public static int getCurrentNetworkState() {
		int state = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Mylog.d(TAG, "getCurrentNetworkState: 无法获取connectivityManager");
			Mylog.d(TAG, "getCurrentNetworkState: 无网络连接");
		} else {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				Mylog.d(TAG, "getCurrentNetworkState: 网络已连接. 为TYPE_WIFI");
				state = 2;
			} else if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				Mylog.d(TAG, "getCurrentNetworkState: 网络已连接. 为TYPE_MOBILE");
				state = 1;
			} else {
				Mylog.d(TAG, "getCurrentNetworkState: 网络已连接. 为未知网络类型");
			}
		}
		return state;
	}

	/**
	 * Returns the SHA-1 digest, 20 bytes, of the first signing certificate of this package; any
	 * exception is printed and the result stays null.
	 */
	public static byte[] getSignature() {
		byte[] tmpdigest = null;
		try {
			MessageDigest mm = MessageDigest.getInstance("SHA1");
			PackageManager pm = mainActivityContext.getPackageManager();
			PackageInfo packageinfo = pm.getPackageInfo(
					mainActivityContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			mm.update(packageinfo.signatures[0].toByteArray());

			tmpdigest = mm.digest();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpdigest;
	}

	/**
	 * Uses the clipboard fetched in onCreate; an empty clipboard gives "" instead of null.
	 */
	public static String getPasteboardText() {
		Mylog.d("getPasteboardText", "text " + clipboard.getText());
		String text;
		if (clipboard.getText() == null) {
			text = "";
		} else {
			text = clipboard.getText().toString();
		}
		System.out.println("粘贴板的内容是：" + text);
		return text;
	}

	@Override
	public Cocos2dxRenderer onCreateRender() {
		return new LuaCocos2dxRenderer(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The view is kept in a static field because every native callback in this class goes
		// through it. The EGL config asks for RGB565 colour, no alpha, a 16-bit depth buffer and
		// an 8-bit stencil buffer.
		glSurfaceView = new LuaGLSurfaceView(this);
		// HelloLua should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * finish is followed at once by killing the process, so later lifecycle callbacks such as
	 * onDestroy may not run; anything that must happen on exit has to be done before this call.
	 */
	public static void doExit() {
		// 结束你的activity
		activity.finish();
		// 杀死当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
    private static final int THUMB_SIZE = 150;
	/**
	 * 是否需要通过渠道ID来请求SDK计费
	 */
    

	private static final String[] PAYIDNUMBER = new String[]
    {
            "ixtest",
            "pyw",
            "ydwy",

    };
	/**
	 * Channels in PAYIDNUMBER get numeric goods ids in paybySDK, and channels in PAYIDNUMBER_1 get
	 * the single id "1".
	 */
	private static final String[] PAYIDNUMBER_1 = new String[]
    {
            "samraw",

    };
	
	private static boolean SDKisONCREATE = false;
	
    /**
     * Linear scan comparing each entry with the current channel; for example channel pyw matches
     * the second entry and returns true, and an unknown channel returns false.
     */
    private static boolean needPayIdNumber() {
        int SDK_number = PAYIDNUMBER.length;
        boolean result = false;
        for (int i = 0; i < SDK_number; i++) {
            if (PAYIDNUMBER[i].equals(getSDKChannel())) {
                result = true;
                break;
            }
        }

        return result;
    }
    
    private static boolean needPayIdNumber_1() {
        int SDK_number = PAYIDNUMBER_1.length;
        boolean result = false;
        for (int i = 0; i < SDK_number; i++) {
            if (PAYIDNUMBER_1[i].equals(getSDKChannel())) {
                result = true;
                break;
            }
        }

        return result;
    }
	
	/**
	 * Set only by a manual login or the hand-over of an automatic one and cleared on logout; a
	 * non-null value sends the exit paths through the native exit callback instead of killing the
	 * process.
	 */
	private static String SDK_uid = null;
	/**
	 * Role data used by setPlayerExtData; these defaults are reported until SDKgetuserInfo
	 * replaces them.
	 */
	private static String UCSDK_id = "001";
	private static int UCSDK_vip_level = 1;
	private static int UCSDK_server_id = 1;
	private static String UCSDK_server_name = "一区";
	private static int UCSDK_balance = 1;
	
    /**
     * 当前是否运行在后台 XINGYUN_onPending 为true 时。 表明当前游戏不再前台，此时获取到支付完成回调后。再回到游戏时会出现效验失败的情况。
     */
    private static boolean XINGYUN_onPending = false;
    
    /**
     * While true, a login success is only stored in XINGYUN_Auto_Login_Uid; loginbySDK switches it
     * off, after which successes go straight to the native side.
     */
    private static boolean XINGYUN_Auto_Login = true;       /* 是否进行自动登录 */
    private static String XINGYUN_Auto_Login_Uid = null;    /* 当前已经自动登录的账号信息 */
    public static String APP_ExtInfo = "";
    public static String APP_DATAPath = "";
	
	private void initbySDK() {
		Mylog.d(TAG, "进入initbySDK()函数");
		// 星云SDK
		IXProxy.getInstance().setUserActionListener(mIxUserActionListener);

	}

	/**
	 * Only stores the values; they are sent to the SDK the next time setPlayerExtData runs.
	 */
	public static void SDKgetuserInfo(String id, int vip_level, int server_id,
			String server_name, int balance) {
		Mylog.d(TAG, "SDKgetuserInfo : id  : " + id + " , balance : " + balance + " , vip_level : " + vip_level + " , server_id : " + server_id + " , server_name : " + server_name);
		UCSDK_id = id;
		UCSDK_vip_level = vip_level;
		UCSDK_server_id = server_id;
		UCSDK_server_name = server_name;
		UCSDK_balance = balance;
	}
	
	private static String getSDKChannel()
	{
		return IXProxy.getInstance().getPayChannel(activity);
	}

	private void loginbySDK() {
		// Clearing the flag first makes any onLoginSuccess that follows the SDK login take the
		// manual branch.
		XINGYUN_Auto_Login = false; /*设置当前进行正常登录*/
		Mylog.d(TAG, "进入正常登录 XINGYUN_Auto_Login :" + XINGYUN_Auto_Login);
		if(XINGYUN_Auto_Login_Uid == null)
		{
			Mylog.d(TAG, "进入loginbySDK()函数");
			IXProxy.getInstance().login(activity);
		}
		else
		{
			// A stored automatic login is handed over without calling the SDK login again. It is
			// cleared so it is used only once, and becomes SDK_uid as a manual login does.
			SDK_uid = XINGYUN_Auto_Login_Uid;
			glSurfaceView.callNativeShowSDKLoginLayerCallback(XINGYUN_Auto_Login_Uid);
			Mylog.d(TAG, "检测到已经自动登录成功 开始自动登录 , XINGYUN_Auto_Login_Uid :" + XINGYUN_Auto_Login_Uid);
			XINGYUN_Auto_Login_Uid = null;
		}
	}
	private void logoutSDK() {
		Mylog.d(TAG, "进入logoutSDK()函数");
		IXProxy.getInstance().logout(activity);
	}

	/**
	 * Set by paybySDK and read by the pay listener and onResume; a new purchase overwrites both,
	 * so callbacks report whichever order was started last.
	 */
	public static String lastTransaction_payId = null;
	public static String lastTransaction_out_trade_no = null;

	private void paybySDK(String id, String price, String tempName,
			String description, String count) {
		Mylog.d(TAG, "进入paybySDK()函数");
		// 星云SDK渠道Id检测
			
	

			Mylog.d(TAG, "进入网游SDK支付方法 参数 :  id = " + id + " , price = " + price
					+ " , tempName = " + tempName + " , description = " + description + " , count = " + count);
			try {
				Intent extraIntent;
				String extraInfo;
				int goodsCount;
				
				String goodsId = id;
				lastTransaction_payId = id;
				String goodsName = tempName;
				// A count or price that is not a whole number throws NumberFormatException, caught
				// at the end of this method, and no payment is started.
				goodsCount = Integer.parseInt(count);


		        // For the listed channels, product ids become numeric goods ids; for example
		        // com.kingdom.98ymcard becomes 002, and any product not listed becomes 999.
		        if (needPayIdNumber()) {
		        	if ("com.kingdom.30ymcard".equals(id)) {
		                goodsId = "001";
		            } else if ("com.kingdom.98ymcard".equals(id)) {
		                goodsId = "002";
		            } else if ("com.kingdom.2048yfirstjew".equals(id)) {
		                goodsId = "003";
		            } else if ("com.kingdom.1098yfirstjew".equals(id)) {
		                goodsId = "004";
		            } else if ("com.kingdom.648yfirstjew".equals(id)) {
		                goodsId = "005";
		            } else if ("com.kingdom.328yfirstjew".equals(id)) {
		                goodsId = "006";
		            } else if ("com.kingdom.198yfirstjew".equals(id)) {
		                goodsId = "007";
		            } else if ("com.kingdom.98yfirstjew".equals(id)) {
		                goodsId = "008";
		            } else if ("com.kingdom.60yfirstjew".equals(id)) {
		                goodsId = "009";
		            } else if ("com.kingdom.30yfirstjew".equals(id)) {
		                goodsId = "010";
		            } else if ("com.kingdom.2048yjew".equals(id)) {
		                goodsId = "011";
		            } else if ("com.kingdom.1098yjew".equals(id)) {
		                goodsId = "012";
		            } else if ("com.kingdom.648yjew".equals(id)) {
		                goodsId = "013";
		            } else if ("com.kingdom.328yjew".equals(id)) {
		                goodsId = "014";
		            } else if ("com.kingdom.198yjew".equals(id)) {
		                goodsId = "015";
		            } else if ("com.kingdom.98yjew".equals(id)) {
		                goodsId = "016";
		            } else if ("com.kingdom.60yjew".equals(id)) {
		                goodsId = "017";
		            } else if ("com.kingdom.30yjew".equals(id)) {
		                goodsId = "018";
		            } else if ("com.kingdom.6yjew".equals(id)) {
		                goodsId = "019";
		            } else {
		            	goodsId = "999";
		            }
		        	Mylog.d(TAG, "朋友玩等渠道, 改变改变显示ID为数字 goodsId :" + goodsId);
		        }
		        
		        // This check runs after the mapping above, so for a matching channel it replaces
		        // any mapped id with "1".
		        if (needPayIdNumber_1()) {
		        	goodsId = "1";
		        	Mylog.d(TAG, "三星渠道, goodsId传入1");
		        }
		        // 订单金额，单位为分
	            int totalPrice = Integer.parseInt(price+"00");
	            //订单号
	            extraInfo = description;
	            // totalPrice above appends "00" to the price string, so price "6" becomes 600 in
	            // cents. The description serves both as extra info and as the order number kept
	            // for the callbacks.
	            lastTransaction_out_trade_no = description;

	            extraIntent = null;
	            
	            Mylog.d(TAG, "进行网游SDK支付 :  goodsId = " + goodsId + " , goodsName = " + goodsName
                    + " , goodsCount = " + goodsCount + " , totalPrice = " + totalPrice + " , extraInfo = " + extraInfo
                    + " , extraIntent = " + extraIntent);
				IXProxy.getInstance().pay(activity, goodsId, goodsName,
						goodsCount, totalPrice, extraInfo, extraIntent,
						new IXPayListener() {
							@Override
							public void onSuccess(IXPayResult ixPayResult) {
								Mylog.d(TAG, "星云支付支付成功  ixPayResult :" + ixPayResult);
								//支付成功
								if(lastTransaction_out_trade_no != null) { 
									int statusCode = 11;
									// A success is reported to the native side with status 11
									// together with the stored order number and product id, as
									// long as an order number was recorded.
									glSurfaceView.callNativeBuyTypeSDKCallback(lastTransaction_out_trade_no, lastTransaction_payId, statusCode);
								}
							}

							@Override
							public void onPending(IXPayResult ixPayResult) {
								Mylog.d(TAG, "星云支付支付进行中  ixPayResult :" + ixPayResult);

								/**
								 * 如果onPending 回调在前台，则直接让游戏访问服务器进行效验。
								 * 如果onPending 回调在游戏在后台，则设置 XINGYUN_onPending 为True，当跳转到游戏时再进行效验。
								 */
								if (StringUtils.isForeground(activity)) {
									Mylog.d(TAG, "onPending 回调在前台 ,直接查询订单");
									if(lastTransaction_out_trade_no != null) {
										int statusCode = 11;
										glSurfaceView.callNativeBuyTypeSDKCallback(
												lastTransaction_out_trade_no, lastTransaction_payId, statusCode);
									}
									XINGYUN_onPending = false;
								} else {
									Mylog.d(TAG, "星云支付支付进行中  设置 XINGYUN_onPending = true");
									Mylog.d(TAG, "onPending 回调在后台");
									// onResume checks this flag and reports the pending order once
									// the game is back in front.
									XINGYUN_onPending = true;
								}
							}

							@Override
							public void onFail(String reason) {
								// A failure is only logged; the native side gets no callback.
								Mylog.d(TAG, "星云支付支付失败  reason :" + reason);

							}
						});

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

	}

	/**
	 * The SDK decides whether the game shows its own exit UI; otherwise the same logged-in or not
	 * logged-in split as OnExitGameEnter is applied.
	 */
	private void ExitbySDK() {
		Mylog.d(TAG, "进入ExitbySDK()函数");
		// 游戏退出接口
		IXProxy.getInstance().exit(this, new IXExitListener() {
			@Override
			public void onExit(Activity activity, boolean showGameExitUI) {
				if(showGameExitUI)
				{
					glSurfaceView.callNativeOnExitGameCallback("000000");
				}
				else
				{
					if(SDK_uid != null)
					{
						Mylog.d(TAG, "设置玩家退出数据 ");
						glSurfaceView.callNativeSDKOnExitCallback("000000");
					}
					else
					{
						IXProxy.getInstance().destroy(HelloLua.this);
						HelloLua.doExit();
					}
				}
				
			}
		});
	}

	private IXUserActionListener mIxUserActionListener = new IXUserActionListener() {

		@Override
		public void onLoginSuccess(IXUser ixUser) {
			Mylog.d(TAG, "进入mIxUserActionListener回调 登陆成功");
			if (ixUser != null) {
				if(XINGYUN_Auto_Login)
				{
					// The uid is built as prefix, channel and channel user id, for example
					// xingyun-pyw-123; in automatic mode it is only stored until loginbySDK hands
					// it over.
					XINGYUN_Auto_Login_Uid = "xingyun-"+getSDKChannel()+"-"+ixUser.getChannelUserId();
					Mylog.d(TAG, "星云自动登录成功, XINGYUN_Auto_Login_Uid : " + XINGYUN_Auto_Login_Uid);
				}
				else
				{
					Mylog.d(TAG, "登陆成功 :玩家 ixUser = " + ixUser.getChannelUserId());
					// After a manual login the same uid format is stored in SDK_uid and sent to
					// the native login callback at once.
					SDK_uid = "xingyun-"+getSDKChannel()+"-"+ixUser.getChannelUserId();
					glSurfaceView.callNativeShowSDKLoginLayerCallback(SDK_uid);
				}
			}
		}

		@Override
		public void onLoginFail(String reason) {
			// A login failure is only logged; the native side is not told.
			Mylog.d(TAG, "进入mIxUserActionListener回调 登陆失败  reason :" + reason);

		}

		/**
		 * 在此接口方法里，游戏开发者处理相关的注销逻辑。
		 */
		@Override
		public void onLogout() {
			Mylog.d(TAG, "进入mIxUserActionListener回调 注销登陆成功");
			SDK_uid = null;
			// A logout during automatic mode drops the stored automatic login and is only logged.
			// After a manual login the native side is told, and SDK_uid is cleared in both cases.
			if(XINGYUN_Auto_Login)
			{
				XINGYUN_Auto_Login_Uid = null;
				Mylog.d(TAG,"自动登录失败");
			}
			else
			{
				glSurfaceView.callNativeLoginOutCallback("000000");
			}
		}

	};


	/**
	 * Packs the stored role data plus the given level, name and times into a Bundle and passes it
	 * to the SDK with a type code derived from dataType.
	 */
	private void setPlayerExtData(int dataType, int level, long create_time,
			long level_up_time, String name) {
		Mylog.d(TAG, "进入setPlayerExtData()函数 , dataType = " + dataType + " , id = " + UCSDK_id
				+ " , name = " + name + " , level = " + level
				+ " , create_time = " + create_time + " , level_up_time = "
				+ level_up_time + " , balance = " + UCSDK_balance
				+ " , vip_level = " + UCSDK_vip_level
				+ " , server_id = " + UCSDK_server_id
				+ " , server_name = " + UCSDK_server_name);
		int Type = 1001;
		Bundle mPlayerData = new Bundle();
		/******************************* 关键参数 *********************************/
		// 角色ID
		mPlayerData.putString("ixbevan_roleId", UCSDK_id);
		// 角色名
		mPlayerData.putString("ixbevan_roleName", name);
		// 玩家角色的等级
		mPlayerData.putInt("ixbevan_roleLevel", level);
		// 角色的创建时间
		if(create_time != 0)
		{
			// A creation time of 0 is left out of the bundle instead of being sent as zero.
			mPlayerData.putLong("ixbevan_roleCreateTime", create_time);
		}
		// 角色等级变化的时间
		mPlayerData.putLong("ixbevan_roleLevelUpTime", level_up_time);
		// 游戏币余额
		mPlayerData.putInt("ixbevan_balance", UCSDK_balance);
		// vip等级
		mPlayerData.putInt("ixbevan_vipLevel", UCSDK_vip_level);
		// 区服
		mPlayerData.putInt("ixbevan_serverId", UCSDK_server_id);
		mPlayerData.putString("ixbevan_serverName", UCSDK_server_name);
		// 角色所属帮派
		mPlayerData.putString("ixbevan_partyName", "无");
		
		
		// dataType 1 to 4 map to 1001 to 1004; any other value keeps the initial 1001, so an
		// unknown type is reported as type 1.
		switch (dataType) {
		case 1:
			Type = 1001;
			break;
		case 2:
			Type = 1002;
			break;
		case 3:
			Type = 1003;
			break;
		case 4:
			Type = 1004;
			break;
		default:
			break;
		}

		Mylog.d(TAG, "setPlayerExtData   Type : " + Type);
		// 退出游戏时上报数据后销毁SDK并退出
		if (Type == 1004) {
			// For type 1004 the data is reported first, then the SDK is destroyed and the process
			// exits, so this order must be kept for the report to go out.
			IXProxy.getInstance().extFunc(this, null, Type,
					new Intent().putExtras(mPlayerData));
			IXProxy.getInstance().destroy(this);
			doExit();
		} else {
			IXProxy.getInstance().extFunc(this, null, Type,
					new Intent().putExtras(mPlayerData));
		}
	}

	/**
	 * Opens the URL in a viewing activity and then kills this process straight away, so the game
	 * does not keep running behind the browser.
	 */
	public static void callURL(final String URL) {
		Uri uri = Uri.parse(URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mainActivityContext.startActivity(intent);
		
		// 应用退出
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void restartAPP(int reserve) {
		// Schedules the restart broadcast about 1000 ms ahead before killing the process, so the
		// alarm outlives the process that set it.
		setRestartAlarmTimer(1000L);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static void setRestartAlarmTimer(long timeInMillis) {
		AlarmManager am = (AlarmManager) mainActivityContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(RESTART_ALARM_NAME);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for this action, so at most one
		// restart is pending; RTC does not wake the device if it is asleep.
		PendingIntent sender = PendingIntent.getBroadcast(mainActivityContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + timeInMillis, sender);
	}

	public static void cancelRestartAlarmTimer() {
		AlarmManager am = (AlarmManager) mainActivityContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(RESTART_ALARM_NAME);
		// An intent with the same action and request code 0 matches the one used when setting the
		// alarm, so cancel removes the pending restart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivityContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
	}

	/**
	 * Scans all installed packages for one fixed package name and returns 1 if found and 0
	 * otherwise, as an int instead of a boolean.
	 */
	public static int isWeChatAvilible() {
		String packageName = "com.tencent.mm";
		PackageManager packageManager = mainActivityContext.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (packageName.equals(pn))
					return 1;
			}
		}
		return 0;
	}

	/**
	 * Appends the current time in milliseconds to the type, so "img" gives img followed by the
	 * millisecond count, and null gives just the count.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	private  static int img_width = 150;
	private  static int img_heigth = 150;
	/**
	 * Stores the requested size in static fields that start at 150 by 150.
	 */
	public void setSharedImageSize(int width,int heigth)
	{
		img_width = width;
		img_heigth = heigth;
	}
	

	
	/**
	 * Inserts the image into the media store, then sends a media scan broadcast for the same path;
	 * a missing file is printed and the broadcast is still sent.
	 */
	public static void saveImageToGallery(String path)
	{
	    try {
	        MediaStore.Images.Media.insertImage(imageContext.getContentResolver(), path, "你好三国", "你好三国");
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    imageContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}
	
	/**
	 * Returns the versionName of this package, not the OS version; it stays "" if the package
	 * cannot be found.
	 */
	public static String getAndroidVersion() {
		String versionName = "";

		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);

			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	public static String getUUIDFromString(String accountNo) {
		return DeviceIdentifier.getUUIDFromString(accountNo);
	}
	
	/**
	 * Default analytics channel label built from the SDK channel; onCreate may replace it before
	 * it is passed to the analytics SDK.
	 */
	private String Channel = "星云-"+getSDKChannel()+"-正式服";
	
	public static void callNativeOnGetLocationCallback(final String location) {
		// These bridge methods call glSurfaceView directly, so they need onCreateView to have run;
		// only callNativeHandlePushId checks for a null view.
		glSurfaceView.callNativeOnGetLocationCallback(location);
	}
	
	public static void callNativeOnShareCallback(final int share_status) {
		glSurfaceView.callNativeOnShareCallback(share_status);
	}
	
	public static void callNativeLoginToWeChatCallback(final String openid,final String wechat_nickname,final String wechat_image_headimgurl, final String wechat_sex) {
		glSurfaceView.callNativeLoginToWeChatCallback(openid, wechat_nickname, wechat_image_headimgurl, wechat_sex);
	}
	
	public static void callNativeLoginToWeChatFailedCallback(final int errCode) {
		glSurfaceView.callNativeLoginToWeChatFailedCallback(-1);
	}
	
	public static void callNativeBuyTypeWXCallback(final String out_trade_no, final String trade_no, final int status) {
		glSurfaceView.callNativeBuyTypeWXCallback(out_trade_no, trade_no, status);

	}
	public static void callNativeAppDataWeChatCallback()
	{
		// Both values are forwarded and then reset to "", so each set of launch data reaches the
		// native side once and new intent extras can fill the fields again.
		glSurfaceView.callNativeAppDataWeChatCallback(APP_ExtInfo,APP_DATAPath);
		APP_ExtInfo = "";
		APP_DATAPath = "";
	}
	

	
	private static native void nativeOnFetchLocationCallback(double latitude, double longitude, String address);
	private static native byte[] nativeDecryptionFile(String path, int reserve);
	public static void callNativeHandlePushData(final String data) {
		glSurfaceView.callNativeHandlePushData(data);
	}
	public static void callNativeHandlePushId(final String id) {
		if(glSurfaceView != null)
		{
			glSurfaceView.callNativeHandlePushId(id);
		}
	}
	
	/**
	 * The handler is created on the thread that builds the activity, so its cases run there;
	 * msg.what is compared with string resource ids that serve as message codes.
	 */
	public Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.ON_LOGIN:   // 点击登陆按钮
				Mylog.d(TAG," ON_LOGIN: 按下登陆按钮 ");
				break;
			case R.string.ON_BUY_Alipay: /*点击充值按钮*/
				Mylog.e(TAG," buyTypeAlipay : 按下购买按钮");
		           
	            // The payment cases for the other two methods and several cases further down only
	            // read their bundles or log; just the SDK cases reach the IXProxy calls.
	            Bundle mbundleAlipay = msg.getData();
				String AlipayPlayerProductId = mbundleAlipay.getString("id");
				String AlipayPlayerProductPrice = mbundleAlipay.getString("price");
				String AlipayPlayerProductTempName = mbundleAlipay.getString("tempName");
				String AlipayPlayerProductDescription = mbundleAlipay.getString("description");
				break;
			case R.string.ON_BUY_WX: /*点击充值按钮*/
				Mylog.e(TAG," buyTypeWX : 按下购买按钮");
		           
	            Bundle mbundleWeChat = msg.getData();
				String WeChat_id = mbundleWeChat.getString("id");
				String WeChat_price = mbundleWeChat.getString("price");
				String WeChat_tempName = mbundleWeChat.getString("tempName");
				String WeChat_description = mbundleWeChat.getString("description");
		    	break;
			case R.string.ON_BUY_SDK: // 点击充值按钮
				Mylog.e(TAG," buyTypeSDK : 按下购买按钮");
		           
	            Bundle bundle = msg.getData();
				String id = bundle.getString("id");
				String price = bundle.getString("price");
				String tempName = bundle.getString("tempName");
				String description = bundle.getString("description");
				String count = bundle.getString("count");
				// All five values are passed as strings; paybySDK parses count and price, so
				// non-numeric values end that purchase there.
				paybySDK(id,price,tempName,description, count);
				break;
			case R.string.KEYCODE_BACK: // 返回按钮
				ExitbySDK();
				break;
			case R.string.ON_YINCANG: // 隐藏HOME按钮
				Mylog.d(TAG," ON_YINCANG: 转变为沉浸式 ");
				hideNavigationBar();
				break;
			case R.string.ON_LOGIN_SDK:   // 点击登陆按钮
				Mylog.d(TAG," ON_LOGIN_SDK: 按下登陆按钮 ");
				loginbySDK();
				break;
				
				//游戏 退出登录 或 注销登录 逻辑 用于执行SDK注销
			case R.string.ON_SDK_LOGOUT:   // 点击注销按钮
				Mylog.d(TAG,"游戏 退出登录 或 注销登录 逻辑 用于执行SDK注销");
				logoutSDK();
				break;
				
				//玩家角色信息改变  dataType ： 1 登录 ，2 更新信息 3 升级 4 退出游戏
			case R.string.ON_SDK_INFO:   // 点击玩家角色信息
				Mylog.d(TAG,"ON_SDK_INFO :SDK角色信息修改");
				Bundle sdkbundleInfo = msg.getData();
				int dataType = sdkbundleInfo.getInt("dataType");
				int level = sdkbundleInfo.getInt("level");
				// Both times are read with getInt and widened to long, so the sender has to put
				// them into the bundle as ints.
				long create_time = sdkbundleInfo.getInt("create_time");
				long level_up_time = sdkbundleInfo.getInt("level_up_time");
				String name = sdkbundleInfo.getString("name");
				
				setPlayerExtData(dataType, level, create_time, level_up_time, name);
				break;
			case R.string.ON_SHARE: /* 微信分享 */
				Bundle mbundleShare = msg.getData();
				String share_title = mbundleShare.getString("title");
				String share_desc = mbundleShare.getString("desc");
				String share_url = mbundleShare.getString("url");
				String share_pic_path = mbundleShare.getString("imgpath");
				int share_scene = mbundleShare.getInt("type");
				int share_pattern = mbundleShare.getInt("decrypt");
				break;
			case R.string.ON_WXHTTP: /*微信 数据上报 回调*/
				Bundle mbundleDataBack = msg.getData();
				byte[] DataBack_byte = mbundleDataBack.getByteArray("buf");
				break;
			
			case R.string.SET_SDK_PRO:  // SDK概率 正常星云包 不包含设置下次启动时启动SDK的概率功能
				Bundle mbundle_SDK_PRO = msg.getData();
				int sdk_pro = mbundle_SDK_PRO.getInt("pro");

				// The requested probability is only logged; nothing is stored.
				Mylog.d("SET_SDK_PRO",	" 正常星云包 不包含设置下次启动时启动SDK的概率功能 pro = " + sdk_pro);
				break;
			case R.string.USE_SELF_SDK : // 正常星云包 不包含转换为独立SDK的功能
				Bundle mbundle_Use_self = msg.getData();
				boolean use_self = mbundle_Use_self.getBoolean("flag");
				Mylog.d("USE_SELF_SDK"," 正常星云包。不包含切换功能 flag = " + use_self);
				break;
			default:
				break;
			}
		}
	};
    
  @Override
    protected void onDestroy() {
        super.onDestroy();

        // SDK 生命周期方法
        Mylog.d(TAG, "星云SDK : onDestroy生命周期方法");
        // Forwards destruction with its own code; after doExit this may not run, because the
        // process is killed.
        IXProxy.getInstance().extFunc(this, null, 13, null);
    }
  
  @Override
  protected void onResume() {
      super.onResume();
      Mylog.d("TalkingDataCocos2dx", "onResume");
      TalkingDataGA.onResume(this);
      hideNavigationBar();

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onResume生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 11, null);

      // 若在后台支付返回需要在前台进行效验
      if (XINGYUN_onPending) {
    	  // A payment that went pending while the game was in the background is reported now with
    	  // status 11, and the flag is cleared so it is reported once.
    	  Mylog.d(TAG, "支付结束回到游戏 查询订单 XINGYUN_onPending :" + XINGYUN_onPending);
			if(lastTransaction_out_trade_no != null) {
				int statusCode = 11;

				glSurfaceView.callNativeBuyTypeSDKCallback(lastTransaction_out_trade_no, lastTransaction_payId, statusCode);

			}
          XINGYUN_onPending = false;
      }
  }
  
  @Override
  protected void onPause() {
      super.onPause();
      Mylog.d("TalkingDataCocos2dx", "onPause");
      TalkingDataGA.onPause(this);

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onPause生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 12, null);
  }
  
  @Override
  public void finish() {
      // Only delegates to the base class; doExit and the SDK exit paths end up here.
      super.finish();
  }
  
  @Override
  protected void onStart() {
      super.onStart();

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onStart生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 3, null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onNewIntent 生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 1, intent);
  }

  @Override
  protected void onRestart() {
      super.onRestart();

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onRestart 生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 2, null);
  }

  @Override
  protected void onStop() {
      super.onStop();

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onStop 生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 0, null);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
      super.onConfigurationChanged(newConfig);

      // SDK 生命周期方法
      Mylog.d(TAG, "星云SDK : onConfigurationChanged 生命周期方法");
      IXProxy.getInstance().extFunc(this, null, 5, null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SDK 生命周期方法
        Mylog.d(TAG, "星云SDK : onActivityResult 生命周期方法");
        // A null result intent is replaced by an empty one so the request and result codes can
        // always be attached as extras for the SDK.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra("ixbevan_requestCode", requestCode);
        data.putExtra("ixbevan_resultCode", resultCode);
        IXProxy.getInstance().extFunc(this, null, 14, data);
  }
  
}
