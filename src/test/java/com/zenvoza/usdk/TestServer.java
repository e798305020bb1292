package com.zenvoza.usdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: an HTTP server on 127.0.0.1 that keeps each request, its body as the attribute
 * "body", and answers with the replies that the test queued, or 200 "[]".
 */
public class TestServer {

	private final HttpServer mServer;
	private final BlockingQueue<HttpExchange> mRequests = new LinkedBlockingQueue<HttpExchange>();
	private final BlockingQueue<String[]> mReplies = new LinkedBlockingQueue<String[]>();

	public TestServer() throws Exception {
		// Port 0 lets the system pick a free port, and url() reports it.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			exchange.setAttribute("body", new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// Replies are used in queue order, one per request. With none queued, the server sends
			// 200 with [].
			String[] reply = mReplies.poll();
			byte[] body = (reply == null ? "[]" : reply[1]).getBytes("UTF-8");
			exchange.sendResponseHeaders(reply == null ? 200 : Integer.parseInt(reply[0]), body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Queued only after the response is sent, so take() returns once the client has its
			// reply.
			mRequests.add(exchange);
		});
		mServer.start();
	}

	public String url() {
		// The context at / serves every path, so any path after the port reaches this handler.
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/usdk";
	}

	public void reply(int status, String body) {
		mReplies.add(new String[] { String.valueOf(status), body });
	}

	/**
	 * Returns null after 10 seconds without a request.
	 */
	public HttpExchange take() throws InterruptedException {
		return mRequests.poll(10, TimeUnit.SECONDS);
	}

	/** The first command of the JSON array posted next. */
	public org.json.JSONObject command() throws Exception {
		return new org.json.JSONArray((String) take().getAttribute("body")).getJSONObject(0);
	}

	public void stop() {
		mServer.stop(0);
	}
}
