/*
 * Sends webhook calls through WebhookService.invokeWebhook to a JDK HttpServer on a loopback port.
 * The server's /hook handler stores the method, raw query, X-Alarm header, Content-Type and body
 * of the last request in static fields. Each test builds WebhookParams with the same header, query
 * and fields, changes only the method and body type, and reads the recorded fields right after the
 * call. Connection and URL failures are checked against a port that nothing listens on.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.webhook.WebhookParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** WebhookService.invokeWebhook against a local receiver that records what arrives. */
public class WebhookServiceTest
{
	private static HttpServer receiver;
	private static String url;
	/**
	 * Every request the handler receives overwrites these, so each assertion reads the request
	 * made just before it.
	 */
	private static String method, query, alarmHeader, contentType, body;

	@BeforeClass
	public static void startReceiver() throws Exception
	{
		receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/hook", ex -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			alarmHeader = ex.getRequestHeaders().getFirst("X-Alarm");
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = "received".getBytes(StandardCharsets.UTF_8);
			// For HEAD, the length -1 tells the server that no body follows, so nothing is
			// written.
			ex.sendResponseHeaders(200, method.equals("HEAD") ? -1 : out.length);
			if(!method.equals("HEAD"))
			{
				ex.getResponseBody().write(out);
			}
			ex.close();
		});
		receiver.start();
		url = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook";
	}

	@AfterClass
	public static void stopReceiver()
	{
		receiver.stop(0);
	}

	private static WebhookParams params(String url, String methodType, String bodyType)
	{
		WebhookParams params = new WebhookParams();
		params.setUrl(url);
		params.setMethodType(methodType);
		params.setRequestBodyType(bodyType);
		params.setTimeOut(5);
		params.setHeaderArray(new Header[] { new BasicHeader("X-Alarm", "down") });
		params.setQueryParams(List.<NameValuePair>of(new BasicNameValuePair("severity", "critical")));
		List<NameValuePair> fields = List.of(new BasicNameValuePair("alarm", "CPU high"), new BasicNameValuePair("device", "r1"));
		// Form fields, multipart fields and a raw JSON entity are all set, so only the body type
		// decides what reaches the receiver.
		params.setUrlEncodeParams(fields);
		params.setFormDataParams(fields);
		params.setEntity(new StringEntity("{\"alarm\":\"CPU high\"}", ContentType.APPLICATION_JSON));
		return params;
	}

	private static OpManagerResponse invoke(WebhookParams params) throws TPIException
	{
		OpManagerResponse response = new WebhookService().invokeWebhook(params);
		// Every call also checks that the header, the query string and the method arrived
		// unchanged.
		assertEquals(200, response.getStatusCode());
		assertEquals("down", alarmHeader);
		assertEquals("severity=critical", query);
		assertEquals(params.getMethodType(), method);
		return response;
	}

	@Test
	public void everyMethodAndBodyTypeArrivesAsSent() throws Exception
	{
		for(String methodType : new String[] { "POST", "PUT", "PATCH", "DELETE" })
		{
			assertEquals("received", invoke(params(url, methodType, "form-urlencoded")).getContent());
			// The space in CPU high arrives encoded as a plus sign.
			assertEquals("alarm=CPU+high&device=r1", body);
			assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));

			invoke(params(url, methodType, "form-data"));
			assertTrue(contentType, contentType.startsWith("multipart/form-data"));
			// Only the part names and one value are checked, not the whole multipart body.
			assertTrue(body, body.contains("name=\"alarm\"") && body.contains("CPU high") && body.contains("name=\"device\""));

			invoke(params(url, methodType, "raw"));
			assertEquals("{\"alarm\":\"CPU high\"}", body);
			assertTrue(contentType.startsWith("application/json"));
		}
	}

	@Test
	public void getAndHeadAnswer() throws Exception
	{
		assertEquals("received", invoke(params(url, "GET", null)).getContent());
		// HEAD gets no body back, so the content is empty.
		assertEquals("", invoke(params(url, "HEAD", null)).getContent());
	}

	@Test
	public void unreachableAndMalformedUrlsFailWithTheirMessages() throws Exception
	{
		int freePort;
		// The port is freed when the block ends, so nothing listens there.
		try(ServerSocket socket = new ServerSocket(0))
		{
			freePort = socket.getLocalPort();
		}
		String[][] cases = {
			{ "http://127.0.0.1:" + freePort + "/hook", "Unable to invoke the webhook: the server could not be reached." },
			{ "http://127.0.0.1:" + freePort + "/bad path", "Unable to invoke the webhook: invalid URL." } };
		for(String[] c : cases)
		{
			try
			{
				new WebhookService().invokeWebhook(params(c[0], "POST", "raw"));
				fail(c[0]);
			}
			catch(TPIException e)
			{
				assertEquals(Integer.valueOf(7050), e.getErrorCode());
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}
