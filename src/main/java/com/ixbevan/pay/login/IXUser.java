/*
 * Holds a user the pay server has checked. All values are set once through the constructor and
 * there are no setters; only the channel user id and name are readable, and toString prints all
 * six fields.
 */
package com.ixbevan.pay.login;

/**
 * 经支付服务器验证过的登录用户。
 */
public class IXUser {
    private String payChannel;
    private String channelUserId;
    private String channelUserName;
    private String token;
    private String extension;
    private String signature;

    public IXUser(String payChannel, String channelUserId, String channelUserName, String token, String extension, String signature) {
        this.payChannel = payChannel;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
        this.token = token;
        this.extension = extension;
        this.signature = signature;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    @Override
    public String toString() {
        // Every field appears in constructor order, token and signature included, and null fields
        // print as "null".
        return "IXUser{payChannel=" + payChannel + ", channelUserId=" + channelUserId + ", channelUserName=" + channelUserName
                + ", token=" + token + ", extension=" + extension + ", signature=" + signature + "}";
    }
}
