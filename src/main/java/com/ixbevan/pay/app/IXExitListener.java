package com.ixbevan.pay.app;

import android.app.Activity;

/**
 * 退出游戏的回调接口。
 */
public interface IXExitListener {
    /**
     * @param activity       上下文环境
     * @param showGameExitUI 是否由游戏显示自己的退出界面
     */
    void onExit(Activity activity, boolean showGameExitUI);
}
