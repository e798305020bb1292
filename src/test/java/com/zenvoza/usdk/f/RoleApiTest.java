package com.zenvoza.usdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenvoza.usdk.TestServer;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.c.HttpUtil;
import com.zenvoza.usdk.c.RequestParams;
import com.zenvoza.usdk.c.ResponseCallback;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleApiTest {

	private TestServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new TestServer();
		BaseRequest.setServerUrl(mServer.url());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private RoleApi.RoleResult upload() {
		return new RoleApi().uploadRoleInfo("usdk_1", "key1", "r9", "Hero", "s1", "Server 1", "12", 0);
	}

	@Test
	public void uploadRoleInfoPostsCmd602AndParsesSuccess() throws Exception {
		mServer.reply(200, "[{\"cmd\":601,\"code\":0,\"message\":\"other\"},{\"cmd\":602,\"code\":1,\"message\":\"\"}]");
		RoleApi.RoleResult result = upload();
		assertTrue(result.isSuccess());

		TestServer.Request request = mServer.take();
		assertEquals("POST", request.mMethod);
		assertEquals("/usdk", request.mUri);
		JSONObject sent = new JSONObject(request.mBody.substring(1, request.mBody.length() - 1));
		assertEquals(602, sent.getInt("cmd"));
		assertEquals("usdk_1", sent.getString("userid"));
		assertEquals("key1", sent.getString("username"));
		assertEquals("r9", sent.getString("role"));
		assertEquals("Hero", sent.getString("rolename"));
		assertEquals("s1", sent.getString("serverid"));
		assertEquals("Server 1", sent.getString("servername"));
		assertEquals("12", sent.getString("rolelevel"));
	}

	@Test
	public void refusedOrMissingReplyIsNoSuccess() {
		mServer.reply(200, "[{\"cmd\":602,\"code\":0,\"message\":\"no such user\"}]");
		RoleApi.RoleResult refused = upload();
		assertFalse(refused.isSuccess());
		assertEquals("no such user", refused.getMsg());

		mServer.reply(200, "[{\"cmd\":601,\"code\":1,\"message\":\"\"}]");
		RoleApi.RoleResult missing = upload();
		assertFalse(missing.isSuccess());
		assertNull(missing.getMsg());
	}

	@Test
	public void statusOutside200To206FailsAndIsRethrown() {
		mServer.reply(500, "[]");
		assertNull(upload());

		mServer.reply(302, "[]");
		final String[] failure = new String[1];
		try {
			HttpUtil.execute(new BaseRequest(), new ResponseCallback<Object>() {
				public void onResponse(byte[] body) {
					fail("no response expected");
				}

				public void onFailure(RequestParams params, String msg) {
					failure[0] = msg;
				}

				public void fillResult(Object result) {
				}
			});
			fail("the status must be rethrown");
		} catch (Exception e) {
			assertEquals("error statusCode(302)", e.getMessage());
		}
		assertEquals("error statusCode(302)", failure[0]);
	}

	@Test
	public void getSendsQueryStringAndFixedHeaders() throws Exception {
		final String[] body = new String[1];
		mServer.reply(206, "partial");
		HttpUtil.execute(new RequestParams() {
			{
				mUrl = mServer.url() + "?a=1";
				mQueryString = "b=2";
				mRequestType = 1;
				mHeaders = new Hashtable<String, String>();
				mHeaders.put("User-Agent", "game");
				mHeaders.put("Connection", "close");
				mHeaders.put("X-Game", "demo");
			}
		}, new ResponseCallback<Object>() {
			public void onResponse(byte[] data) {
				body[0] = new String(data);
			}

			public void onFailure(RequestParams params, String msg) {
				fail(msg);
			}

			public void fillResult(Object result) {
			}
		});
		assertEquals("partial", body[0]);
		TestServer.Request request = mServer.take();
		assertEquals("GET", request.mMethod);
		assertEquals("/usdk?a=1&b=2", request.mUri);
		assertEquals("Android", request.mHeaders.getFirst("User-Agent"));
		assertEquals("Keep-Alive", request.mHeaders.getFirst("Connection"));
		assertEquals("demo", request.mHeaders.getFirst("X-Game"));
	}
}
