/*
 * One HTTP call is built and run per builder. A create* method must run first, because setHeaders,
 * setTimeout and execute dereference method and throw NullPointerException otherwise. Query
 * parameters and the body are held until execute, which adds the parameters to url and attaches
 * the body when the verb can carry one. It then runs the request on the OpManagerHTTPClient's
 * client and reads the whole reply as UTF-8 text. I/O failures become TPIExceptions, and the
 * connection is released on every path.
 */
package com.adventnet.me.opmanager.service.tpiservice.httpclient;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Builds and runs one HTTP request over an OpManagerHTTPClient.
 */
public class HttpMethodBuilder
{
	private final OpManagerHTTPClient httpClient;
	private final String url;
	/**
	 * Each create* call replaces this request, dropping headers and timeouts set on the earlier
	 * one. Query parameters and the entity are kept, since they live on the builder.
	 */
	private HttpRequestBase method;
	private List<NameValuePair> queryParams;
	/**
	 * setPostParams, setMultipartParams and setEntity all write this field, so the last call wins.
	 */
	private HttpEntity entity;

	public HttpMethodBuilder(OpManagerHTTPClient httpClient, String url)
	{
		this.httpClient = httpClient;
		this.url = url;
	}

	public HttpMethodBuilder createGet()
	{
		method = new HttpGet();
		return this;
	}

	public HttpMethodBuilder createPost()
	{
		method = new HttpPost();
		return this;
	}

	public HttpMethodBuilder createPut()
	{
		method = new HttpPut();
		return this;
	}

	public HttpMethodBuilder createPatch()
	{
		method = new HttpPatch();
		return this;
	}

	public HttpMethodBuilder createDelete()
	{
		// a DELETE that carries a body when one is set
		method = new HttpEntityEnclosingRequestBase()
		{
			@Override
			public String getMethod()
			{
				return "DELETE"; //No I18N
			}
		};
		return this;
	}

	public HttpMethodBuilder createHead()
	{
		method = new HttpHead();
		return this;
	}

	public HttpMethodBuilder setHeaders(Header[] headers)
	{
		if(headers != null)
		{
			// Replaces any headers already set on the request; null leaves them as they are.
			method.setHeaders(headers);
		}
		return this;
	}

	public HttpMethodBuilder setQueryParams(List<NameValuePair> queryParams)
	{
		this.queryParams = queryParams;
		return this;
	}

	public HttpMethodBuilder setPostParams(List<NameValuePair> postParams)
	{
		if(postParams != null)
		{
			// A null list leaves any earlier entity in place rather than clearing it.
			entity = new UrlEncodedFormEntity(postParams, StandardCharsets.UTF_8);
		}
		return this;
	}

	public HttpMethodBuilder setMultipartParams(List<NameValuePair> multipartParams)
	{
		if(multipartParams != null)
		{
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			for(NameValuePair pair : multipartParams)
			{
				builder.addTextBody(pair.getName(), pair.getValue(), ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
			}
			entity = builder.build();
		}
		return this;
	}

	public HttpMethodBuilder setEntity(HttpEntity entity)
	{
		this.entity = entity;
		return this;
	}

	public HttpMethodBuilder setTimeout(int seconds)
	{
		// Zero or a negative value keeps the client's defaults. Otherwise one value in seconds
		// sets the connect, pool-wait and socket timeouts alike, so 30 gives 30000 ms each.
		if(seconds > 0)
		{
			method.setConfig(RequestConfig.custom().setConnectTimeout(seconds * 1000).setConnectionRequestTimeout(seconds * 1000).setSocketTimeout(seconds * 1000).build());
		}
		return this;
	}

	public OpManagerResponse execute() throws TPIException
	{
		try
		{
			URIBuilder uriBuilder = new URIBuilder(url);
			if(queryParams != null)
			{
				uriBuilder.addParameters(queryParams);
			}
			method.setURI(uriBuilder.build());
			// GET and HEAD cannot carry a body, so an entity set on them is dropped without
			// notice.
			if(entity != null && method instanceof HttpEntityEnclosingRequestBase)
			{
				((HttpEntityEnclosingRequestBase) method).setEntity(entity);
			}
			try(CloseableHttpResponse response = httpClient.getHttpClient().execute(method))
			{
				// A reply with no entity gives an empty string. The body is read fully before the
				// response is closed.
				String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				return new OpManagerResponse(response.getStatusLine(), content);
			}
		}
		catch(URISyntaxException | IllegalArgumentException uriex)
		{
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(uriex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("URISyntax_Exception"), TPIConstants.TPI_URISYNTAX_ERROR_CODE);
		}
		catch(SSLException sslex)
		{
			// SSLException is a subclass of IOException, so it must be caught first to keep its
			// own message and TPI_IO_ERROR_CODE.
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(sslex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("SSL_Exception"), TPIConstants.TPI_IO_ERROR_CODE);
		}
		catch(IOException ioex)
		{
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioex.getMessage());
			// Any other IOException, such as a timeout or a refused connection, maps to
			// TPI_CONN_ERROR_CODE.
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("IO_Exception"), TPIConstants.TPI_CONN_ERROR_CODE);
		}
		finally
		{
			// Also runs after success. The body has already been read into a string by then, so
			// releasing the connection loses nothing.
			method.releaseConnection();
		}
	}
}
