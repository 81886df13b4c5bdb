/*
 * A plain bean holding the parts of one outgoing webhook HTTP call: target and method, how the
 * body is encoded, a timeout, headers, separate parameter lists for a URL-encoded body, a
 * form-data body and the query string, and a prebuilt entity. Setters store what they are given,
 * null included, and getters return the same references, with no checks or defaults.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.webhook;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class WebhookParams
{
	private String url;
	private String methodType;
	private String requestBodyType;
	/**
	 * Stays 0, the int default, until setTimeOut is called.
	 */
	private int timeOut;
	/**
	 * Apache HttpCore headers; null until set, not an empty array.
	 */
	private Header[] headerArray;
	/**
	 * Each of the three lists is null until its setter is called, and none of them is filled from
	 * another.
	 */
	private List<NameValuePair> urlEncodeParams;
	private List<NameValuePair> formDataParams;
	private List<NameValuePair> queryParams;
	/**
	 * Kept as given; nothing here ties it to requestBodyType or to the parameter lists.
	 */
	private HttpEntity entity;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getMethodType()
	{
		return methodType;
	}

	public void setMethodType(String methodType)
	{
		this.methodType = methodType;
	}

	public String getRequestBodyType()
	{
		return requestBodyType;
	}

	public void setRequestBodyType(String requestBodyType)
	{
		this.requestBodyType = requestBodyType;
	}

	public int getTimeOut()
	{
		return timeOut;
	}

	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

	public Header[] getHeaderArray()
	{
		return headerArray;
	}

	public void setHeaderArray(Header[] headerArray)
	{
		this.headerArray = headerArray;
	}

	public List<NameValuePair> getUrlEncodeParams()
	{
		return urlEncodeParams;
	}

	public void setUrlEncodeParams(List<NameValuePair> urlEncodeParams)
	{
		this.urlEncodeParams = urlEncodeParams;
	}

	public List<NameValuePair> getFormDataParams()
	{
		return formDataParams;
	}

	public void setFormDataParams(List<NameValuePair> formDataParams)
	{
		this.formDataParams = formDataParams;
	}

	public List<NameValuePair> getQueryParams()
	{
		return queryParams;
	}

	public void setQueryParams(List<NameValuePair> queryParams)
	{
		this.queryParams = queryParams;
	}

	public HttpEntity getEntity()
	{
		return entity;
	}

	public void setEntity(HttpEntity entity)
	{
		this.entity = entity;
	}
}
