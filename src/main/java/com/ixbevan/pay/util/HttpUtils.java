/*
 * Wraps Apache HttpClient for GET and POST. Each request builds a fresh client with its own
 * timeout and APN-based proxy. Failures are logged and turned into an empty string, so callers
 * check for emptiness rather than catching exceptions. postWithFallback retries on a second URL
 * when the first reply does not look like a JSON object.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static String tag = "IXHttpUtils";
	
	/**
	 * Uses a 10 s timeout. Returns the body whatever the status code, or "" when any exception
	 * occurs.
	 */
	public static String httpGet(Context context, String url) {
		String content = "";
		int statusCode = 0;
		try {
			HttpGet req = new HttpGet(url);
			HttpClient client = createClient(context, 10000);
			HttpResponse resp = client.execute(req);
			// The status code is only logged and does not change what is returned.
			if (resp.getStatusLine() != null) {
				statusCode = resp.getStatusLine().getStatusCode();
				content = EntityUtils.toString(resp.getEntity());
			}
		} catch (Exception e) {
			ErrorLogger.log(tag, "ex: ", e.toString());
		}

		ErrorLogger.log(tag, "Get url: ", url, ", Response: ", content, ", statusCode: ", statusCode);
		return content;
	}

	
	/**
	 * Uses a 60 s timeout and does nothing for an empty URL. The data is sent as a plain
	 * StringEntity body.
	 */
	private static String httpPost(Context ctx, String url, String data) {
		String res = "";
	
		if(!TextUtils.isEmpty(url)){
			try {
				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(new StringEntity(data));
				HttpResponse resp = createClient(ctx, 60000).execute(httppost);
				if (resp.getStatusLine() != null) {
					res = EntityUtils.toString(resp.getEntity());
				}
			} catch (Exception e) {
				ErrorLogger.log(tag, e);
	        }
		}
		
		ErrorLogger.log(tag, "Post url: ", url, ", response: ", res);
		return res;
	}
	
	public static String postWithFallback(Context ctx, final String firstUrl, String secondUrl, String data) {
		String res = httpPost(ctx, firstUrl, data);
		// For example, an empty reply or "<html>" from the first URL triggers a retry, while
		// "{...}" is kept. With no second URL, the first reply is returned as is.
		if ((TextUtils.isEmpty(res) || !(res.startsWith("{") && res.endsWith("}")))
		        && !TextUtils.isEmpty(secondUrl)) {
            res = httpPost(ctx, secondUrl, data);
        }
        return res;
	}
	
	/**
	 * Matches the lowercased APN name by prefix and returns a fixed proxy on port 80 for the
	 * listed prefixes. Any other name, including empty or null, returns null and the client
	 * connects directly.
	 */
	private static HttpHost getApnProxy(String apnName) {
		if (!TextUtils.isEmpty(apnName)) {
			apnName = apnName.toLowerCase();
			if (apnName.startsWith("uniwap") || apnName.startsWith("3gwap")) {
				return new HttpHost("10.0.0.172", 80);
			} else if (apnName.startsWith("cmwap")) {
				return new HttpHost("10.0.0.172", 80);
			} else if(apnName.startsWith("ctwap")){
				return new HttpHost("10.0.0.200", 80);
			}
		}
		return null;
	}

	/**
	 * The timeout covers both connecting and reading. The socket buffer is 200 KB and redirects
	 * are followed.
	 */
	private static HttpClient createClient(Context ctx, int timeout) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpConnectionParams.setSocketBufferSize(httpParams, 200 * 1024);
		HttpClientParams.setRedirecting(httpParams, true);

		// 设置代理
		HttpHost httpHost = getApnProxy(getApnName(ctx));
		if (httpHost != null) {
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
		}

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Returns the active network's extra info, which getApnProxy treats as the APN name. Returns
	 * "" when there is no usable network or the lookup throws.
	 */
	private static String getApnName(Context ctx) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				return activeNetInfo.getExtraInfo();
			}
		} catch (Exception e) {
			ErrorLogger.log(tag, e);
		}
		return "";
	}

}
