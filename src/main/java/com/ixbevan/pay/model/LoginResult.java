/*
 * Parsed result of a token check: the public fields start with defaults and parse overwrites them
 * from the server reply.
 */
package com.ixbevan.pay.model;

import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.ErrorLogger;

import org.json.JSONObject;

/**
 * 支付服务器 /pm/checktoken 的验证结果。
 */
public class LoginResult {
    public boolean success = false;
    public String userId = "";
    public String token = "";
    public String extension = "";
    public String signature = "";
    public String xip = "";
    public String nickName = "";
    public String age = "";
    public String gender = "";

    /**
     * 解析服务器应答 {"content": "..."}：content 是以请求的 key 做 XOR 再 Base64 的 JSON。
     * 其它应答不改变任何字段。
     */
    public void parse(String key, String response) {
        try {
            // All throwing steps sit on this line (outer JSON, the "content" lookup, the decode,
            // inner JSON); the opt getters after it never throw, so the fields update all together
            // or not at all.
            JSONObject json = new JSONObject(AppUtils.xorBase64Decode(key, new JSONObject(response).getString("content")));
            // Absent keys become false or "" rather than keeping earlier values.
            success = json.optBoolean("success");
            userId = json.optString("userId");
            token = json.optString("token");
            extension = json.optString("extension");
            signature = json.optString("signature");
            xip = json.optString("xip");
            nickName = json.optString("nickName");
            age = json.optString("age");
            gender = json.optString("gender");
        } catch (Exception e) {
            ErrorLogger.log("LoginResult", e);
        }
    }
}
