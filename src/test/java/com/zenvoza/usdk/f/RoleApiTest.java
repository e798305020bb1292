/*
 * Tests RoleApi.uploadRoleInfo and HttpUtil against a local TestServer. The upload posts command
 * 602, reads only the 602 entry of the reply and gives null for a failed status. HttpUtil passes
 * statuses 200 to 206 and calls onFailure and rethrows for others. For GET it joins the query
 * string to the URL and sends fixed User-Agent and Connection headers.
 */
package com.zenvoza.usdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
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
	private String mBody;
	private String mFailure;
	/**
	 * Records the body or failure message that HttpUtil hands over.
	 */
	private ResponseCallback<Object> mCallback = new ResponseCallback<Object>() {
		public void onResponse(byte[] body) {
			mBody = new String(body);
		}

		public void onFailure(RequestParams params, String msg) {
			mFailure = msg;
		}

		public void fillResult(Object result) {
		}
	};

	@Before
	public void setUp() throws Exception {
		mServer = new TestServer();
		// Points every BaseRequest of this test at the local server's port.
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
		// The 601 entry comes first, with code 0, to show that the parser picks the 602 entry
		// rather than the first.
		mServer.reply(200, "[{\"cmd\":601,\"code\":0,\"message\":\"\"},{\"cmd\":602,\"code\":1,\"message\":\"\"}]");
		assertTrue(upload().isSuccess());
		JSONObject sent = mServer.command();
		assertEquals(602, sent.getInt("cmd"));
	}

	@Test
	public void refusedOrMissingReplyIsNoSuccess() {
		mServer.reply(200, "[{\"cmd\":602,\"code\":0,\"message\":\"no such user\"}]");
		RoleApi.RoleResult refused = upload();
		assertFalse(refused.isSuccess());
		assertEquals("no such user", refused.getMsg());

		// No 602 entry, so the result stays false with a null message.
		mServer.reply(200, "[{\"cmd\":601,\"code\":1,\"message\":\"\"}]");
		RoleApi.RoleResult missing = upload();
		assertFalse(missing.isSuccess());
		assertNull(missing.getMsg());
	}

	@Test
	public void statusOutside200To206FailsAndIsRethrown() {
		mServer.reply(500, "[]");
		// Status 500 makes uploadRoleInfo give null rather than a result.
		assertNull(upload());

		mServer.reply(302, "[]");
		try {
			// The same check in HttpUtil directly: 302 reaches onFailure and is also thrown.
			HttpUtil.execute(new BaseRequest(), mCallback);
			fail("the status must be rethrown");
		} catch (Exception e) {
			assertEquals("error statusCode(302)", e.getMessage());
		}
		assertEquals("error statusCode(302)", mFailure);
	}

	@Test
	public void getSendsQueryStringAndFixedHeaders() throws Exception {
		// 206 is the top of the accepted range, so the body is delivered.
		mServer.reply(206, "partial");
		HttpUtil.execute(new RequestParams() {
			{
				mUrl = mServer.url() + "?a=1";
				mQueryString = "b=2";
				mRequestType = 1;
				mHeaders = new Hashtable<String, String>();
				mHeaders.put("User-Agent", "game");
				mHeaders.put("X-Game", "demo");
			}
		}, mCallback);
		assertEquals("partial", mBody);
		HttpExchange request = mServer.take();
		assertEquals("GET", request.getRequestMethod());
		// The query string is joined with & to a URL that already has one.
		assertEquals("/usdk?a=1&b=2", request.getRequestURI().toString());
		// The fixed User-Agent replaces the one the request set, while other headers pass through.
		assertEquals("Android", request.getRequestHeaders().getFirst("User-Agent"));
		assertEquals("Keep-Alive", request.getRequestHeaders().getFirst("Connection"));
		assertEquals("demo", request.getRequestHeaders().getFirst("X-Game"));
	}
}
