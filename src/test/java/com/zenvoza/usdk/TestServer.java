package com.zenvoza.usdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: an HTTP server on 127.0.0.1 that keeps each request and answers with the replies
 * that the test queued, or 200 "[]" when none is queued.
 */
public class TestServer {

	public static class Request {
		public String mMethod;
		public String mUri;
		public Headers mHeaders;
		public String mBody;
	}

	private final HttpServer mServer;
	private final BlockingQueue<Request> mRequests = new LinkedBlockingQueue<Request>();
	private final BlockingQueue<Object[]> mReplies = new LinkedBlockingQueue<Object[]>();

	public TestServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			Request request = new Request();
			request.mMethod = exchange.getRequestMethod();
			request.mUri = exchange.getRequestURI().toString();
			request.mHeaders = exchange.getRequestHeaders();
			request.mBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object[] reply = mReplies.poll();
			byte[] body = (reply == null ? "[]" : (String) reply[1]).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 200 : (Integer) reply[0], body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			mRequests.add(request);
		});
		mServer.start();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/usdk";
	}

	public void reply(int status, String body) {
		mReplies.add(new Object[] { status, body });
	}

	public Request take() throws InterruptedException {
		return mRequests.poll(10, TimeUnit.SECONDS);
	}

	public void stop() {
		mServer.stop(0);
	}
}
