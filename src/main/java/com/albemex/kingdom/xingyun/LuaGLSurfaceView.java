/*
 * Bridges results and key presses into the game engine. Each result is wrapped in a Runnable that
 * queueEvent runs on the GL thread, where the renderer's native hooks are called. The renderer
 * must be installed through setCocos2dxRenderer before any instance-based callback runs, because
 * the queued code dereferences mRenderer. The failed-login and push callbacks go to static
 * renderer methods and do not depend on it.
 */
package com.albemex.kingdom.xingyun;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The game view. Results for the game are queued to the renderer's native callbacks, as every
 * call into the engine is; BACK and MENU are handed to the renderer's key handlers.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	/**
	 * Set only in setCocos2dxRenderer, so it is null until that call.
	 */
	private LuaCocos2dxRenderer mRenderer;

	public LuaGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		super.setCocos2dxRenderer(renderer);
		// The cast requires a LuaCocos2dxRenderer; any other renderer type throws
		// ClassCastException here.
		mRenderer = (LuaCocos2dxRenderer) renderer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK and MENU return true, so the event counts as consumed and no further default key
		// handling runs for it; every other key falls through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.callKeycodeBack();
				}
			});
			return true;
		case KeyEvent.KEYCODE_MENU:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.callKeycodeMenu();
				}
			});
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void callNativeSDKOnExitCallback(final String tag) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeSDKOnExitCallback(tag);
			}
		});
	}

	public void callNativeShowSDKLoginLayerCallback(final String id) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeShowSDKLoginLayerCallback(id);
			}
		});
	}

	public void callNativeLoginOutCallback(final String tag) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeLoginOutCallback(tag);
			}
		});
	}

	public void callNativeOnExitGameCallback(final String tag) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeOnExitGameCallback(tag);
			}
		});
	}

	/**
	 * The parameters are final so the anonymous Runnable can capture them; the captured values are
	 * read when the event later runs on the GL thread.
	 */
	public void callNativeBuyTypeSDKCallback(final String orderNo, final String productId, final int statusCode) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeBuyTypeSDKCallback(orderNo, productId, statusCode);
			}
		});
	}

	public void callNativeBuyTypeWXCallback(final String orderNo, final String tradeNo, final int statusCode) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeBuyTypeWXCallback(orderNo, tradeNo, statusCode);
			}
		});
	}

	public void callNativeOnGetLocationCallback(final String location) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeOnGetLocationCallback(location);
			}
		});
	}

	public void callNativeOnShareCallback(final int shareStatus) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeOnShareCallback(shareStatus);
			}
		});
	}

	public void callNativeLoginToWeChatCallback(final String openId, final String nickname, final String headimgurl, final String sex) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeLoginToWeChatCallback(openId, nickname, headimgurl, sex);
			}
		});
	}

	/**
	 * Uses the static native entry with errCode unchanged and never reads mRenderer.
	 */
	public void callNativeLoginToWeChatFailedCallback(final int errCode) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				LuaCocos2dxRenderer.nativeLoginToWeChatFailedCallback(errCode);
			}
		});
	}

	public void callNativeAppDataWeChatCallback(final String extInfo, final String filePath) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.callNativeAppDataWeChatCallback(extInfo, filePath);
			}
		});
	}

	/**
	 * Push data and push id likewise go through static methods of LuaCocos2dxRenderer rather than
	 * the instance.
	 */
	public void callNativeHandlePushData(final String data) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				LuaCocos2dxRenderer.callNativeHandlePushData(data);
			}
		});
	}

	public void callNativeHandlePushId(final String pushId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				LuaCocos2dxRenderer.callNativeHandlePushId(pushId);
			}
		});
	}
}
