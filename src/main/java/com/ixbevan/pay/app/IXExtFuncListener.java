package com.ixbevan.pay.app;

/**
 * 扩展功能(IXProxy.extFunc)的回调接口。
 */
public interface IXExtFuncListener {
}
