/*
 * Base of a splash plugin; showSplash runs the end callback at once on the caller's thread, so the
 * host goes on before showSplash returns.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * 闪屏插件基类：没有渠道闪屏
 */
public abstract class AbsSplashPlugin {

	protected Context mContext;

	public AbsSplashPlugin(Context context) {
		mContext = context;
	}

	/**
	 * 宿主闪屏开始时调用；没有渠道闪屏，立即把控制交回宿主
	 */
	public void showSplash(Activity activity, Runnable onSplashEnd) {
		onSplashEnd.run();
	}
}
