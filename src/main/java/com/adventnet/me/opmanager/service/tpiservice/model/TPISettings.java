/*
 * Mutable holder of a product name, server address, key and extra key/value properties, with a
 * linear lookup of one property.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

import java.util.ArrayList;
import java.util.List;

public class TPISettings
{
	private String productName;
	private String serverURL;
	private String apikey;
	/**
	 * Starts empty, so the lookup works before setTpiProps; the setter keeps the given list
	 * itself.
	 */
	private List<TPIProps> tpiProps = new ArrayList<TPIProps>();

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getServerURL()
	{
		return serverURL;
	}

	public void setServerURL(String serverURL)
	{
		this.serverURL = serverURL;
	}

	public String getApikey()
	{
		return apikey;
	}

	public void setApikey(String apikey)
	{
		this.apikey = apikey;
	}

	public void setTpiProps(List<TPIProps> tpiProps)
	{
		this.tpiProps = tpiProps;
	}

	/**
	 * Returns the first match in list order, or null when none matches.
	 */
	public TPIProps getTPIPropWithKey(String key)
	{
		for(TPIProps prop : tpiProps)
		{
			if(prop.getKey().equals(key))
			{
				return prop;
			}
		}
		return null;
	}
}
