/*
 * Splash plugin that only forwards its context to AbsSplashPlugin and adds nothing.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class ChaChaSplashPlugin extends AbsSplashPlugin {

	public ChaChaSplashPlugin(Context context) {
		super(context);
	}
}
