package com.adventnet.me.opmanager.service.tpiservice.constants;

import java.util.HashMap;
import java.util.Map;

public class SDPODConstants
{
	/** OnDemand domain ("OnDemandDomain" TPIProp) to its accounts (OAuth) server */
	public static final Map<String, String> ACCOUNTS_URL_MAP = new HashMap<String, String>();

	static
	{
		ACCOUNTS_URL_MAP.put(".com", "https://accounts.zoho.com"); // No I18N
		ACCOUNTS_URL_MAP.put(".eu", "https://accounts.zoho.eu"); // No I18N
		ACCOUNTS_URL_MAP.put(".in", "https://accounts.zoho.in"); // No I18N
		ACCOUNTS_URL_MAP.put(".com.au", "https://accounts.zoho.com.au"); // No I18N
		ACCOUNTS_URL_MAP.put(".com.cn", "https://accounts.zoho.com.cn"); // No I18N
		ACCOUNTS_URL_MAP.put(".jp", "https://accounts.zoho.jp"); // No I18N
	}
}
