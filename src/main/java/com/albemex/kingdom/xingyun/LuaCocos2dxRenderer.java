/*
 * Bridges the game's native layer and the hosting HelloLua activity in both directions. Most
 * static methods pack their arguments into a Bundle and post a Message to activity.mHandler, with
 * an R.string id as the message code, so the work runs on that handler's thread. SDKgetuserInfo
 * instead calls HelloLua directly. The callNative* methods go the other way, forwarding login,
 * payment, share, push, exit and key results into native callbacks. The static activity field is
 * set only by the constructor, so the posting methods depend on a renderer having been built.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.bie.nhsg.guopan.R;
import com.albemex.kingdom.xingyun.util.Mylog;

import org.cocos2dx.lib.Cocos2dxRenderer;

class LuaCocos2dxRenderer extends Cocos2dxRenderer {
    /**
     * Each native declaration is implemented in native code and reached through one of the
     * callNative* or callKeycode* wrappers below.
     */
    private static native void nativeLoginToWeChatCallback(
        String openId, String nickname, String headimgurl, String sex);
        public static native void nativeLoginToWeChatFailedCallback(int errorCode);

    private static native void nativeAppDataWeChatCallback(String extInfo, String data);

    private static native void nativeOnGetLocationCallback(String tag);
    private static native void nativeOnShareCallback(int result);
    private static native void nativeBuyTheDiamondCallback(int statusCode, String result);

    /**
     * Its int result decides, in callKeycodeBack, whether the back action is forwarded to the
     * handler.
     */
    public static native int nativeOnKeyCodeBack(String tag);
    private static native int nativeOnKeyCodeMenu(String tag);
    private static native void nativeBuyTypeAlipayCallback(String id,String money, int statusCode);
    private static native void nativeBuyTypeWXCallback(String id,String money, int statusCode);
	private static native void nativeBuyTypeSDKCallback(String id,String money, int statusCode);
	private static native void nativeShowSDKLoginLayerCallback(String id);
    private static native void nativeLoginOutCallback(String pass);

    private static native void nativeSDKOnExitCallback(String pass);
	private static native void nativeOnExitGameCallback(String pass);

    private static native void nativeOnExit(String exitInfo);
    private static native void nativeHandlePushData(String Data);
    private static native void nativeHandlePushId(String pushId);
    private static native void nativeKeyboardEvent(int keyboardHeight, int screenHeight);

    // 设置使用自己第三方SDK启动的概率
    public static void SetSDKPro(int pro)
    {
    	// Sends the value under key "pro". The R.string id is used only as the Message what code,
    	// so the handler must switch on the same ids.
    	Mylog.d("SetSDKPro", " 是否使用自己第三方SDK启动的概率 pro = " + pro);

    	Message msg = activity.mHandler
				.obtainMessage(R.string.SET_SDK_PRO);
		Bundle bundle = new Bundle();
		bundle.putInt("pro", pro);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);

    }
    // 是否使用自己接入的第三方SDK
    public static void UseSelfSDK(int flag)
    {
    	Mylog.d("UseSelfSDK", " 是否使用自己接入的第三方SDK flag = " + flag);


    	boolean UseSelfSDKFlag = false;
    	// Only 1 maps to true; 0, 2 or any other value sends false.
    	if(flag == 1) UseSelfSDKFlag = true;

    	Message msg = activity.mHandler
				.obtainMessage(R.string.USE_SELF_SDK);
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", UseSelfSDKFlag);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);

    }

	/**
	 * 游戏中的角色信息上报
	 * @param id
	 * @param vip_level
	 * @param server_id
	 * @param server_name
	 * @param balance
	 */
	public static void SDKgetuserInfo(String id, int vip_level ,int server_id, String server_name, int balance)
	{
		// Runs on the caller's thread, because it calls HelloLua directly instead of posting to
		// the handler.
		HelloLua.SDKgetuserInfo(id, vip_level ,server_id,  server_name,  balance);
	}

	/**
	 * 游戏中的角色信息上报
	 * @param dataType
	 * @param level
	 * @param create_time
	 * @param level_up_time
	 * @param name
	 */
	public static void SDKsetPlayerExtData(int dataType, int level ,int create_time, int level_up_time, String name)
	{
		// The handler reads these five keys by name, so renaming a key here breaks the receiving
		// side.
		Message msg = activity.mHandler
				.obtainMessage(R.string.ON_SDK_INFO);
		Bundle bundle = new Bundle();
    	bundle.putInt("dataType", dataType);
    	bundle.putInt("level", level);
    	bundle.putInt("create_time", create_time);
    	bundle.putInt("level_up_time", level_up_time);
    	bundle.putString("name", name);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);

	}

    // 支付宝购买 方式 id(订单号)  price(价格) tempName(商品ID) describe(商品描述说明)
    public static void buyTypeAlipay(String id, String price ,String tempName, String describe)
    {
    	Message msg = activity.mHandler
				.obtainMessage(R.string.ON_BUY_Alipay);
		Bundle bundle = new Bundle();
    	bundle.putString("id", id);
    	bundle.putString("price", price);
    	bundle.putString("tempName", tempName);
    	// The describe argument is stored under "description", and price stays a String; the same
    	// keys are used by buyTypeWX and buyTypeSDK.
    	bundle.putString("description", describe);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);
    }
    public void callNativeBuyTypeAlipayCallback(String id, String money, int statusCode) {
    	// Instance method, so the payment result can only be forwarded through a renderer
    	// instance.
    	nativeBuyTypeAlipayCallback(id,money,statusCode);
    }
    
    // 微信购买 方式(订单号)  price(价格) tempName(商品ID) describe(商品描述说明)
    public static void buyTypeWX(String id, String price ,String tempName, String describe)
    {
    	Message msg = activity.mHandler
				.obtainMessage(R.string.ON_BUY_WX);
		Bundle bundle = new Bundle();
    	bundle.putString("id", id);
    	bundle.putString("price", price);
    	bundle.putString("tempName", tempName);
    	bundle.putString("description", describe);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);
    }
    public void callNativeBuyTypeWXCallback(String id, String money, int statusCode) {
    	nativeBuyTypeWXCallback(id,money,statusCode);
    }


	// 各SDK 方式(订单号)  price(价格) tempName(商品ID) describe(商品描述说明) userbalance(充值点数)
	public static void buyTypeSDK(String id, String price ,String tempName, String describe, String userbalance)
	{
		Message msg = activity.mHandler
				.obtainMessage(R.string.ON_BUY_SDK);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("price", price);
		bundle.putString("tempName", tempName);
		bundle.putString("description", describe);
		// userbalance is stored under "count", not under its own name.
		bundle.putString("count", userbalance);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);
	}
	public void callNativeBuyTypeSDKCallback(String id, String money, int statusCode) {
		nativeBuyTypeSDKCallback(id,money,statusCode);
	}

	public static void showSDKLoginLayer()
	{
		Mylog.d("showSDKLoginLayer: ", "道盟登陆按钮.进入java 层 ");
		// The message carries only its what code and no Bundle.
		Message msg = activity.mHandler
				.obtainMessage(R.string.ON_LOGIN_SDK);
		activity.mHandler.sendMessage(msg);
	}

	public static void clickReturnBtn()
	{
		Mylog.d("clickReturnBtn: ", "道盟退出界面.进入java 层 ");
		// Posts the same KEYCODE_BACK code that callKeycodeBack sends when native code returns 1.
		Message msg = activity.mHandler
				.obtainMessage(R.string.KEYCODE_BACK);
		activity.mHandler.sendMessage(msg);
	}
	public void callNativeShowSDKLoginLayerCallback(String tag) {
		Mylog.d("showSDKLoginLayer: ", "callNativehowSDKLoginLayerCallback: " );
		nativeShowSDKLoginLayerCallback(tag);
	}

    public void callNativeLoginOutCallback(String tag) {
        Mylog.d("LoginOutCallback: ", "callNativeLoginOutCallback: " );
        nativeLoginOutCallback(tag);
    }

    public void callNativeOnExitGameCallback(String tag) {
        Mylog.d("OnExitGameCallback: ", "callNativeOnExitGameCallback: " );
        nativeOnExitGameCallback(tag);
    }

    public void callNativeSDKOnExitCallback(String tag) {
        Mylog.d("LoginOutCallback: ", "callNativeLoginOutCallback: " );
        nativeSDKOnExitCallback(tag);
    }
	public static void hideNavigationBarimpl()
	{
		Mylog.d("HelloLua", "hideNavigationBar() 隐藏虚拟按键.进入java 层 ");
		Message msg = activity.mHandler
				.obtainMessage(R.string.ON_YINCANG);
		activity.mHandler.sendMessage(msg);

	}

	public static void SDKonLogout()
	{
		Mylog.d("HelloLua", "游戏退出登录逻辑 用于执行SDK注销");
		Message msg = activity.mHandler
				.obtainMessage(R.string.ON_SDK_LOGOUT);
		activity.mHandler.sendMessage(msg);

	}


    public static void AppDataShareToSceneSession(
        String title, 
        String desc, 
        String appData,
        String imgpath, 
        int decrypt)
    {
        // Type code 3 is used for app-data shares, with appData passed in the url slot;
        // sendToSceneSession passes 1 and sendToTimeline passes 0.
        sendToWeChat(title, desc, appData, imgpath, 3, decrypt);    
    }
    
    public static void sendToSceneSession(
        String title, 
        String desc, 
        String url,
        String imgpath, 
        int decrypt)
    {
        sendToWeChat(title, desc, url, imgpath, 1, decrypt);    
    }
    
    public static void sendToTimeline(
        String title, 
        String desc, 
        String url,
        String imgpath, 
        int decrypt)
    {
        sendToWeChat(title, desc, url, imgpath, 0, decrypt);    

    }
    
    public static void sendToWeChat(
        String title, 
        String desc, 
        String url,
        String imgpath, 
        int type,
        int decrypt)
    {
    }

    public static void buyTheDiamond(
                    String id,
                    String price, 
                    String name, 
                    String mmCode, 
                    String gid)
                {
                }

    /*
        返回结果
    */
    public void callNativeBuyTheDiamondCallback(int statusCode, String result)
    {
        nativeBuyTheDiamondCallback(statusCode, result);
        
    }
	
	public static void callNativeOnExit(String exitInfo)
	{
		// Static, unlike most wrappers, so it can be called without a renderer instance; the push
		// and keyboard wrappers below are static too.
		nativeOnExit(exitInfo);
	}

    public static void push_bind_alise(String aliasStr)
    {
    }
     
    public static String push_get_id()
    {
        return "";
    }


    public static void callNativeHandlePushData(String data)
    {
        nativeHandlePushData(data);
    }

    public static void callNativeHandlePushId(String id)
    {
        nativeHandlePushId(id);
    }
    
    public static void callNativeKeyboardEvent(int keyboardHeight, int screenHeight) {
    	nativeKeyboardEvent(keyboardHeight, screenHeight);
    }
    
    /**
     * Null until the first renderer is constructed and replaced by each later one, so the static
     * posting methods use the activity of the most recent renderer.
     */
    private static HelloLua activity;
    
    public LuaCocos2dxRenderer(Activity context) {
    	super();
		// Passing an Activity that is not a HelloLua throws ClassCastException here.
		activity = (HelloLua) context;
	}

	public void callNativeOnShareCallback(int result) {
        nativeOnShareCallback(result);  
    	}
    
    public void callNativeLoginToWeChatCallback(
        String openId, String nickname, String headimgurl, String sex) {
        nativeLoginToWeChatCallback(openId, nickname, headimgurl, sex);   
    }
    
    public void callNativeAppDataWeChatCallback(String extInfo, String data) {
        nativeAppDataWeChatCallback(extInfo, data);   
    }
    public void callNativeOnGetLocationCallback(String result) {
        nativeOnGetLocationCallback(result);   
    }
    
    public void callKeycodeBack() 
    {   
    	Mylog.d("退出逻辑 :", "进入 callKeycodeBack函数 " );
        // Only a native result of exactly 1 posts KEYCODE_BACK; any other value is just logged as
        // an error.
        if(nativeOnKeyCodeBack("KEYCODE_BACK")==1) {
        	Mylog.d("退出逻辑 :", "进入 nativeOnKeyCodeBack(\"KEYCODE_BACK\")==1 " );
        	Message msg = activity.mHandler
                     .obtainMessage(R.string.KEYCODE_BACK);
        	activity.mHandler.sendMessage(msg);
        	
        }
        else {
            Mylog.e("Lua call OnKeyCodeBack() ", "Lua");   
        }
    }
    

    public void callKeycodeMenu() 
    {
		try {
			// Any Exception from the native call is printed and not propagated.
			nativeOnKeyCodeMenu("KEYCODE_MENU");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
