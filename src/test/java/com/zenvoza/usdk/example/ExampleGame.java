/*
 * Walks one session against a live usdk server: splash, plugin onCreate, login, role upload, pay,
 * a channel logout that restarts the app, then exit. Each result the game hears is printed; next
 * prints null when none comes within 10 seconds.
 */
package com.zenvoza.usdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPApiFactory;
import com.zenvoza.usdk.GameHost;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.plugin.ChaChaSDKPlugin;
import com.zenvoza.usdk.plugin.ChaChaSplashPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example (not a test): the game's part under Robolectric, against the usdk server at the
 * system property usdk.server. Run by the README's start command; exit ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// Set before the plugin builds any request, since BaseRequest reads the URL when it is
		// constructed.
		BaseRequest.setServerUrl(System.getProperty("usdk.server"));
		GameHost game = new GameHost(activity.getApplication());
		ChaChaSDKPlugin plugin = new ChaChaSDKPlugin(activity.getApplication());
		plugin.setSDKParams("{\"appid\":\"demo\",\"appkey\":\"demo-key\"}");
		plugin.setListener(game);

		new ChaChaSplashPlugin(activity).showSplash(activity, () -> System.out.println("splash: back to the game"));
		plugin.onCreate(activity);
		plugin.login(activity);
		System.out.println(game.next());
		plugin.onSubmitGameInfo(new GameInfo("r1", "Hero", "s1", "Server 1", "10"));
		// The role upload runs on its own thread; the pause lets it finish before pay.
		Thread.sleep(1000);
		plugin.pay(activity, new PayParams("{\"mSerialNumber\":\"order-1\",\"mItemName\":\"Gems\",\"mItemPrice\":600}"));
		System.out.println(game.next());
		((GPApiStandIn) GPApiFactory.getGPApi()).fireLogout();
		// The logout just fired restarts the app; this prints the launch intent it started.
		System.out.println("restart: " + shadowOf(activity.getApplication()).getNextStartedActivity());
		// Registered before exit, which ends the process, so the intent that exit started is still
		// printed.
		Runtime.getRuntime().addShutdownHook(new Thread(
				() -> System.out.println("exit: " + shadowOf(activity).getNextStartedActivity())));
		plugin.exit(activity, null, null);
	}
}
