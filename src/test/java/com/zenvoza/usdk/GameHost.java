/*
 * Plays the game in tests. Each listener call adds one line, such as "login usdk_10001 ut8" or
 * "paid", to this queue, and a test reads the lines in order. The constructor registers a launcher
 * activity named GameActivity so that the app's launch intent resolves under Robolectric, which
 * restartApp needs.
 */
package com.zenvoza.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.zenvoza.usdk.api.IUSDKListener;
import com.zenvoza.usdk.api.UserInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The game's side for tests and the example: keeps each result heard, registers its launcher. */
public class GameHost extends LinkedBlockingQueue<String> implements IUSDKListener {

	public GameHost(Application app) {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = app.getPackageName();
		launcher.activityInfo.name = "GameActivity";
		// Matches the intent getLaunchIntentForPackage looks up: the main action, the launcher
		// category and this package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
	}

	/**
	 * Waits up to 10 seconds and gives null if no result came, so a missing callback fails the
	 * assert rather than hanging.
	 */
	public String next() throws InterruptedException {
		return poll(10, TimeUnit.SECONDS);
	}

	public void onLoginSuccess(UserInfo userInfo) {
		add("login " + userInfo.getUserId() + " " + userInfo.getToken());
	}

	public void onLoginFailed(String msg) {
		add("login failed " + msg);
	}

	public void onPaySuccess() {
		add("paid");
	}

	public void onPayFailed(String msg) {
		add("pay failed " + msg);
	}

	public void onPayCancel() {
		add("pay cancelled");
	}
}
