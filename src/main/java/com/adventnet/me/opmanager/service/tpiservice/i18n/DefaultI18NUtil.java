package com.adventnet.me.opmanager.service.tpiservice.i18n;

import java.util.ResourceBundle;

/**
 * Reads the English messages shipped in tpi_messages.properties.
 */
public class DefaultI18NUtil implements I18NUtil
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("tpi_messages"); //No I18N

	@Override
	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
