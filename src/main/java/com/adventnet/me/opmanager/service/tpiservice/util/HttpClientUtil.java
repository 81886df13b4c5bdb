/*
 * Reads a google-http-client response fully into an OpManagerResponse with an HTTP/1.1 status
 * line, turns a read failure into a TPIException, and disconnects the response whether the read
 * succeeds or fails.
 */
package com.adventnet.me.opmanager.service.tpiservice.util;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;
import java.util.logging.Logger;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicStatusLine;

public class HttpClientUtil
{
	/**
	 * Turns a google-http-client response into an OpManagerResponse, reading its whole body.
	 */
	public static OpManagerResponse httpToOpManagerResponse(HttpResponse response) throws TPIException
	{
		try
		{
			// parseAsString consumes the body, so the response cannot be read again; a null body
			// is stored as an empty string.
			String content = response.parseAsString();
			return new OpManagerResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, response.getStatusCode(), response.getStatusMessage()), content == null ? "" : content);
		}
		catch(IOException ioex)
		{
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioex.getMessage());
			// Only the message is logged, and the thrown TPIException carries fixed codes and not
			// the IOException.
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("IO_Exception"), TPIConstants.TPI_CONN_ERROR_CODE);
		}
		finally
		{
			try
			{
				// In finally, so it runs after a read and after a failure alike; a failure here is
				// only logged and replaces neither the result nor the thrown exception.
				response.disconnect();
			}
			catch(IOException e)
			{
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
			}
		}
	}
}
