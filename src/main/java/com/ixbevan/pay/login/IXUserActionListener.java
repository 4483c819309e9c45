/*
 * Receives login outcomes: the user on success, a reason on failure, and logouts.
 */
package com.ixbevan.pay.login;

/**
 * 登录、登出结果的回调接口。
 */
public interface IXUserActionListener {
    void onLoginSuccess(IXUser user);

    void onLoginFail(String reason);

    void onLogout();
}
