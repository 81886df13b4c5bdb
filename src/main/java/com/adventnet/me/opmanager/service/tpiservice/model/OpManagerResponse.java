/*
 * Holds the HTTP status line and body text of one answer, and tells whether the status code lies
 * in the success range set by the constants.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;

import org.apache.http.StatusLine;

public class OpManagerResponse
{
	private final StatusLine statusLine;
	private final String content;

	public OpManagerResponse(StatusLine statusLine, String content)
	{
		this.statusLine = statusLine;
		this.content = content;
	}

	public StatusLine getStatusLine()
	{
		return statusLine;
	}

	public int getStatusCode()
	{
		return statusLine.getStatusCode();
	}

	public String getContent()
	{
		return content;
	}

	public boolean isSuccess()
	{
		// Both bounds are inclusive. A null status line makes this throw NullPointerException.
		return getStatusCode() >= TPIConstants.SUCCESS_RESPONSE_FROM && getStatusCode() <= TPIConstants.SUCCESS_RESPONSE_TO;
	}
}
