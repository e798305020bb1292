/*
 * Tests ChaChaSDKPlugin and ChaChaSplashPlugin with the channel api in GPApiFactory, a local
 * TestServer for the usdk server and a GameHost that records what the game hears. mInitAnswer,
 * mBuyAnswer and mExitAnswer steer the channel's replies. The main looper is idled where the
 * plugin waits on delayed work.
 */
package com.zenvoza.usdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPApiStandIn;
import com.zenvoza.usdk.GameHost;
import com.zenvoza.usdk.TestServer;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.base.BaseRequest;

import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ChaChaPluginTest {

	/**
	 * A successful 601 reply; the game should then hear key7 as user id and ut7 as token.
	 */
	private static final String VERIFIED = "[{\"cmd\":601,\"code\":1,\"message\":\"\",\"uniquekey\":\"key7\",\"token\":\"ut7\"}]";

	private TestServer mServer;
	private GPApiStandIn mApi;
	private Activity mActivity;
	private ChaChaSDKPlugin mPlugin;
	private GameHost mGame;

	@Before
	public void setUp() throws Exception {
		mServer = new TestServer();
		BaseRequest.setServerUrl(mServer.url());
		// sApi is static, so a fresh one per test resets call counts and answers set by an earlier
		// test.
		mApi = GPApiFactory.sApi = new GPApiStandIn();
		mActivity = Robolectric.buildActivity(Activity.class).create().get();
		mPlugin = new ChaChaSDKPlugin(mActivity.getApplication());
		mPlugin.setSDKParams("{\"appid\":\"a1\",\"appkey\":\"k1\"}");
		mGame = new GameHost(mActivity.getApplication());
		mPlugin.setListener(mGame);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Takes its arguments as key, value pairs and checks each value as a string in the next
	 * command posted.
	 */
	private void assertSent(String... keysAndValues) throws Exception {
		JSONObject sent = mServer.command();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			assertEquals(keysAndValues[i + 1], sent.getString(keysAndValues[i]));
		}
	}

	@Test
	public void initThenLoginChecksTokenWithUsdkServer() throws Exception {
		mServer.reply(200, VERIFIED);
		mPlugin.onCreate(mActivity);
		assertEquals(1, mApi.mInitCalls);
		mPlugin.login(mActivity);
		assertEquals("login key7 ut7", mGame.next());
		// The userid is usdk_ plus the channel uin 10001, and the channel's token is forwarded.
		assertSent("cmd", "601", "userid", "usdk_10001", "uin", "10001", "token", mApi.getLoginToken());
	}

	/**
	 * Idles the main looper for 3 seconds so that delayed init retries and a waiting login run;
	 * poll gives null if nothing was heard.
	 */
	private String loginAfterInitEnds(ChaChaSDKPlugin plugin) {
		plugin.login(mActivity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return mGame.poll();
	}

	@Test
	public void initRetriesThreeTimesAtMostAndLoginWaitsForInit() {
		// Params that are not JSON end in a failed login.
		mPlugin.setSDKParams("a1");
		mPlugin.onCreate(mActivity);
		assertEquals("login failed 登录失败.", loginAfterInitEnds(mPlugin));
		mPlugin.setSDKParams("{\"appid\":\"a1\",\"appkey\":\"k1\"}");
		mApi.mInitAnswer = 2;
		mPlugin.onCreate(mActivity);
		// initSdk has been called 4 times since setUp, with the api answering 2.
		assertEquals(4, mApi.mInitCalls);
		assertEquals("login failed 登录失败.", loginAfterInitEnds(mPlugin));

		ChaChaSDKPlugin plugin = new ChaChaSDKPlugin(mActivity.getApplication());
		plugin.setSDKParams("{\"appid\":\"a1\",\"appkey\":\"\"}");
		plugin.setListener(mGame);
		// With no answer set, the api gives -1 for the empty appkey.
		mApi.mInitAnswer = null;
		plugin.onCreate(mActivity);
		assertEquals("login failed 登录失败.", loginAfterInitEnds(plugin));
		mApi.mInitAnswer = 5;
		plugin.onCreate(mActivity);
		plugin.login(mActivity);
		// At 2.9 s of main-looper time, a successful retryInit still leaves no channel login; the
		// next 100 ms bring it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		mApi.mInitAnswer = 0;
		plugin.retryInit();
		assertNull(mApi.getLoginToken());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(mApi.getLoginToken());
	}

	@Test
	public void loginRefusedFailedOrWithoutUniqueKey() throws Exception {
		mPlugin.onCreate(mActivity);
		mServer.reply(200, "[{\"cmd\":601,\"code\":0,\"message\":\"bad token\"}]");
		mPlugin.login(mActivity);
		// The server's refusal message reaches the game.
		assertEquals("login failed bad token", mGame.next());
		mServer.reply(500, "");
		mPlugin.login(mActivity);
		// A 500 status gives no result, and the game gets the fixed failure message.
		assertEquals("login failed 登录失败.", mGame.next());
		mServer.reply(200, "[{\"cmd\":601,\"code\":1,\"message\":\"\",\"token\":\"ut8\"}]");
		mPlugin.login(mActivity);
		// Without uniquekey, the game's user id falls back to usdk_10001.
		assertEquals("login usdk_10001 ut8", mGame.next());
	}

	@Test
	public void submitGameInfoReportsRoleToServerAndChannel() throws Exception {
		mServer.reply(200, VERIFIED);
		mPlugin.onCreate(mActivity);
		mPlugin.login(mActivity);
		mGame.next();
		// Drops the 601 request so that assertSent reads the 602 upload.
		mServer.take();
		mPlugin.onSubmitGameInfo(new GameInfo("r9", "Hero", "s1", "Server 1", "12"));
		assertSent("cmd", "602", "userid", "usdk_10001", "username", "key7", "role", "r9", "rolename", "Hero",
				"serverid", "s1", "servername", "Server 1", "rolelevel", "12");
		assertEquals("12", mApi.mPlayerInfo.mGameLevel);
	}

	@Test
	public void payWithDefaultRoleFieldsAndEachAnswer() throws Exception {
		mPlugin.onCreate(mActivity);
		// Null and empty role fields: the channel gets level 1, and the payment gets player id 1.
		mPlugin.onSubmitGameInfo(new GameInfo(null, "", "s1", null, ""));
		assertEquals("1", mApi.mPlayerInfo.mGameLevel);
		mPlugin.pay(mActivity, new PayParams("{\"mSerialNumber\":\"o1\",\"mItemPrice\":600}"));
		// The api's default buy answer of 1 ends as pay failed.
		assertEquals("pay failed 支付失败.", mGame.next());
		assertEquals(600, mApi.mPayment.mItemPrice);
		assertEquals("o1 1 s1", mApi.mPayment.mSerialNumber + " " + mApi.mPayment.mPlayerId + " " + mApi.mPayment.mServerId);
		// Buy answer 0 gives paid, and 4 gives cancelled.
		mApi.mBuyAnswer = 0;
		mPlugin.pay(mActivity, new PayParams("{}"));
		assertEquals("paid", mGame.next());
		mApi.mBuyAnswer = 4;
		mPlugin.pay(mActivity, new PayParams("{}"));
		assertEquals("pay cancelled", mGame.next());
		mPlugin.pay(mActivity, new PayParams("{"));
		assertEquals("pay failed 支付失败.", mGame.next());
		mApi.mPayment = null;
		// Empty pay data never reaches buy and no result is heard: mPayment stays null and the
		// queue stays empty.
		mPlugin.pay(mActivity, new PayParams(""));
		assertNull(mApi.mPayment);
		assertTrue(mGame.isEmpty());
	}

	@Test
	public void exitConfirmedGoesHomeAndEndsProcess() {
		mPlugin.onCreate(mActivity);
		mApi.mExitAnswer = 2;
		mPlugin.exit(mActivity, null, null);
		assertFalse(mActivity.isFinishing());

		mApi.mExitAnswer = 1;
		// Turns the process exit into a SecurityException so the test runner survives; every other
		// permission check passes.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			mPlugin.exit(mActivity, null, null);
			fail("exit must end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored even when an assert fails, so later tests are not affected.
			System.setSecurityManager(null);
		}
		assertTrue(mActivity.isFinishing());
		// A confirmed exit finished the activity and started the home screen before ending with
		// status 0.
		assertTrue(shadowOf(mActivity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void channelLogoutOrSwitchRestartsApp() {
		Application app = mActivity.getApplication();
		mPlugin.onCreate(mActivity);
		mApi.fireLogout();
		// Logout relaunches the app: the registered GameActivity starts and the process is marked
		// killed, which Robolectric records instead of ending it.
		assertEquals("GameActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		mApi.fireSwitchAccount();
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void splashHandsControlBackToHost() {
		new ChaChaSplashPlugin(mActivity).showSplash(mActivity, () -> mGame.add("back"));
		assertEquals("back", mGame.poll());
	}
}
