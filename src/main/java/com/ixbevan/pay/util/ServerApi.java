/*
 * Builds and sends the order request and the token check. Both calls share one recipe: a query
 * string with pay channel, app extension, protocol version "1.5" and channel SDK version. The same
 * path goes to a primary and a backup host. A fresh random key is placed in the form parameters.
 * The parameters are xor-base64 encoded under a fixed key name and posted as "content=" through
 * postWithFallback. The reply is parsed with the same key, and the outcome is recorded as a stat
 * event. All exceptions are logged, and the possibly unfilled result object is returned.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.model.LoginResult;
import com.ixbevan.pay.model.OrderInfo;
import com.ixbevan.stat.AStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ServerApi {
	private static String tag = "IXServerApi";

	/**
	 * Returns an OrderInfo whose empty orderId means the order failed. data must be non-null: a
	 * null value throws inside the try, so no request is sent and an empty OrderInfo comes back.
	 */
	public static OrderInfo requestOrder(Context ctx,
			String channelId, String productName, String productId,
			String amount, String extraInfo, String notifyUrl, String createTime,
			IXUserGameData data) {
		OrderInfo info = new OrderInfo();
		try {
			String appChan = AppUtils.getAppExtensionData(ctx);
		    String baseServerUrl = "/pm/reqorder?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel())
                    + "&i=" + urlEncode(appChan) + "&v=" + urlEncode("1.5")
                    + "&c=" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
			// The backup URL uses the same path and query and differs only in host;
			// postWithFallback uses it when the primary reply is empty or not a JSON object.
			String url = "http://" + ServerHost.getPrimaryHost(ctx) + baseServerUrl;
			
			// 如果 http 访问失败时的备用访问地址
			String secondUrl = "http://" + ServerHost.getBackupHost(ctx) + baseServerUrl;
			// The same key is sent in the payload and passed to info.parse for the reply.
			String key = AppUtils.generateRandomDigits();
			
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append("channId=").append(urlEncode(channelId));
            paramBuilder.append("&productName=").append(urlEncode(productName));
            paramBuilder.append("&productId=").append(urlEncode(productId));
            paramBuilder.append("&amount=").append(urlEncode(amount));
            paramBuilder.append("&notifyUrl=").append(urlEncode(notifyUrl));
			paramBuilder.append("&createTime=").append(createTime);
            paramBuilder.append("&vc=").append(AppUtils.getVersionCode(ctx));
            paramBuilder.append("&vn=").append(urlEncode(AppUtils.getVersionName(ctx)));
            paramBuilder.append("&m1=").append(AppUtils.getImeiHash(ctx));
            paramBuilder.append("&m2=").append(AppUtils.getDeviceHash(ctx));
            paramBuilder.append("&key=").append(key);
            paramBuilder.append("&packName=").append(ctx.getPackageName());
            paramBuilder.append("&extraInfo=").append(urlEncode(extraInfo));
            paramBuilder.append("&mzid=").append(AppUtils.getMetaData(ctx, "MAZE_APPID"));
			// The lt and ctime parameters are added only when a stored pair exists, as elements 0
			// and 1.
			String[] lt_ctime = AppUtils.getStoredValueWithFlag(ctx);
			if (lt_ctime != null) {
			    paramBuilder.append("&lt=").append(lt_ctime[0]);
	            paramBuilder.append("&ctime=").append(lt_ctime[1]);
			}
			
            // 附加玩家信息
            StringBuilder roleInfoBuilder = new StringBuilder();
            
            // Role details form a nested query string of the non-empty fields, which is
            // URL-encoded into the single "user" parameter. For example, role id "7" and name "A"
            // give "ri=7&rn=A".
            if (!TextUtils.isEmpty(data.getUserRoleId())) {
            	roleInfoBuilder.append("ri=").append(data.getUserRoleId());
            }
            if (!TextUtils.isEmpty(data.getUserRoleName())) {
            	roleInfoBuilder.append("&rn=").append(data.getUserRoleName());
            }
            if (!TextUtils.isEmpty(data.getUserBalance())) {
            	roleInfoBuilder.append("&ba=").append(data.getUserBalance());
            }
            if (!TextUtils.isEmpty(data.getUserRoleLevel())) {
            	roleInfoBuilder.append("&rl=").append(data.getUserRoleLevel());
            }
            if (!TextUtils.isEmpty(data.getUserVipLevel())) {
            	roleInfoBuilder.append("&vl=").append(data.getUserVipLevel());
            }
            if (!TextUtils.isEmpty(data.getUserZoneId())) {
            	roleInfoBuilder.append("&zi=").append(data.getUserZoneId());
            }
            if (!TextUtils.isEmpty(data.getUserZoneName())) {
            	roleInfoBuilder.append("&zn=").append(data.getUserZoneName());
            }
            if (!TextUtils.isEmpty(data.getUserPartyName())) {
            	roleInfoBuilder.append("&pn=").append(data.getUserPartyName());
            }
            paramBuilder.append("&user=").append(urlEncode(roleInfoBuilder.toString()));
            
            paramBuilder.append("&ixid=").append(AppUtils.getAppExtensionData(ctx));
            paramBuilder.append("&sign=").append(AppUtils.getSignatureHash(ctx));
            paramBuilder.append("&md5=").append(AppUtils.getApkHash(ctx));
			String xxzsChannel = AppUtils.getMetaData(ctx, "IXBEVAN_CHANNEL");
			if (!TextUtils.isEmpty(xxzsChannel)) {
            	paramBuilder.append("&channel=").append(xxzsChannel);
			}
			
			// 生成数据
			String content = "content=" + urlEncode(AppUtils.xorBase64Encode("CONTENT_KEY", paramBuilder.toString()));
			// 执行 Http 请求
			String response = HttpUtils.postWithFallback(ctx, url, secondUrl, content);
			info.parse(key, response);
			
			// 统计订单是否成功
			if (!TextUtils.isEmpty(info.orderId)) {
				Map<String,String> params = new HashMap<String,String>();
	            params.put("productId", productId);
                params.put("amount", amount);
                params.put("extraInfo", extraInfo);
                params.put("productName", productName);
	            params.put("orderId", info.orderId);
	            params.put("status", "ok");
	            AStatAgent.event(ctx, "order", params);
			}
			else {
				Map<String,String> params = new HashMap<String,String>();
	            params.put("productId", productId);
                params.put("amount", amount);
                params.put("extraInfo", extraInfo);
                params.put("productName", productName);
	            params.put("status", "fail");
	            AStatAgent.event(ctx, "order", params);
			}
		} catch (Exception e) {
			ErrorLogger.log(tag, e);
		}

		return info;
	}

	/**
	 * Returns a LoginResult whose non-empty userId means the token was accepted. channelId and
	 * channelAppKeyId are sent only when non-empty.
	 */
	public static LoginResult checkToken(Context ctx, String token, String channelId, final String channelAppKeyId) {
		LoginResult info = new LoginResult();
		
		try {
            String appChan = AppUtils.getAppExtensionData(ctx);
            String baseServerUrl = "/pm/checktoken?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel())
                    + "&i=" + urlEncode(appChan) + "&v=" + urlEncode("1.5")
                    + "&c=" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
            String url = "http://" + ServerHost.getPrimaryHost(ctx) + baseServerUrl;

            // 如果 http 访问失败时的备用访问地址
            String secondUrl = "http://" + ServerHost.getBackupHost(ctx) + baseServerUrl;

			// A null token is sent as an empty value rather than left out.
			if (token == null) {
				token = "";
			}
			String key = AppUtils.generateRandomDigits();
			
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("token=").append(urlEncode(token));
            if (!TextUtils.isEmpty(channelId)) {
            	paramBuilder.append("&channId=").append(urlEncode(channelId));
            }
            if (!TextUtils.isEmpty(channelAppKeyId)) {
            	paramBuilder.append("&channAppKeyId=").append(urlEncode(channelAppKeyId));
            }
            paramBuilder.append("&vc=").append(AppUtils.getVersionCode(ctx));
            paramBuilder.append("&vn=").append(urlEncode(AppUtils.getVersionName(ctx)));
            paramBuilder.append("&m1=").append(AppUtils.getImeiHash(ctx));
            paramBuilder.append("&m2=").append(AppUtils.getDeviceHash(ctx));
            paramBuilder.append("&key=").append(key);
            paramBuilder.append("&packName=").append(ctx.getPackageName());
			paramBuilder.append("&ixid=").append(AppUtils.getAppExtensionData(ctx));
            paramBuilder.append("&mzid=").append(AppUtils.getMetaData(ctx, "MAZE_APPID"));
			String[] lt_ctime = AppUtils.getStoredValueWithFlag(ctx);
			if (lt_ctime != null) {
			    paramBuilder.append("&lt=").append(lt_ctime[0]);
	            paramBuilder.append("&ctime=").append(lt_ctime[1]);
			}
			String xxzsChannel = AppUtils.getMetaData(ctx, "IXBEVAN_CHANNEL");
			if (!TextUtils.isEmpty(xxzsChannel)) {
            	paramBuilder.append("&channel=").append(xxzsChannel);
			}
            
            String content = "content=" + urlEncode(AppUtils.xorBase64Encode("CONTENT_KEY", paramBuilder.toString()));
			String response = HttpUtils.postWithFallback(ctx, url, secondUrl, content);
			info.parse(key, response);
			
			// 统计是否登录成功
			if (!TextUtils.isEmpty(info.userId)) {
			    if (lt_ctime != null && lt_ctime[0].equals("0")) {
			        AppUtils.putStoredValue(ctx, lt_ctime[1]);
			    }
			    if (!TextUtils.isEmpty(info.xip)) {
					// xip is stored xor-base64 encoded under the name "xip".
					ServerHost.saveString(ctx, "xip", AppUtils.xorBase64Encode("xip", info.xip));
			    }
			    
				AStatAgent.setQid(ctx, info.userId, "STAT_APP_KEY");
				AStatAgent.player(info.userId, info.nickName, 
				        AppUtils.parseIntSafe(info.age), 
				        AppUtils.parseIntSafe(info.gender), 
				        IXAppConfigs.getIxbevanPayChannel(), "", "", "");
				
				Map<String,String> params = new HashMap<String,String>();
				params.put("status", "ok");
				params.put("id", info.userId);
				AStatAgent.event(ctx, "login", params);
			}
			else {
	            Map<String,String> params = new HashMap<String,String>();
	            params.put("status", "fail");
	            // A rejected or unreadable reply is recorded with reason "-9".
	            params.put("reason", "-9");
	            AStatAgent.event(ctx, "login", params);
			}
		} catch (Exception e) {
			ErrorLogger.log(tag, e);
		} catch (Error e) {
			ErrorLogger.log(tag, e);
		}
		
		return info;
	}

	/**
	 * Treats null as an empty string and encodes as UTF-8. Returns "" if the encoding is rejected.
	 */
	private static String urlEncode(String value) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ErrorLogger.log(tag, e);
		}
		return encoded;
	}

}
