/*
 * A key and value pair with no setters; TPISettings finds one by its key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

public class TPIProps
{
	private String key;
	private String value;

	public TPIProps(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
