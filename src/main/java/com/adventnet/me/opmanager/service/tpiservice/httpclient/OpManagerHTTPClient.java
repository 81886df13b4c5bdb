/*
 * Owns one Apache HTTP client, built from system properties when the instance is created, and
 * returns it.
 */
package com.adventnet.me.opmanager.service.tpiservice.httpclient;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class OpManagerHTTPClient
{
	private final CloseableHttpClient httpClient = HttpClients.createSystem();

	public CloseableHttpClient getHttpClient()
	{
		return httpClient;
	}
}
