/*
 * Settings are loaded once, when the handler is constructed. Each getter reads that in-memory copy
 * and returns null when its key is absent.
 */
package com.adventnet.me.opmanager.service.tpiservice.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings shipped in tpi_conf.properties.
 */
public class DefaultCommonConfHandler implements CommonConfHandler
{
	private final Properties props = new Properties();

	public DefaultCommonConfHandler() throws IOException
	{
		// The leading slash makes the lookup start at the classpath root rather than this class's
		// package. A missing file becomes an IOException instead of a null stream.
		try(InputStream in = DefaultCommonConfHandler.class.getResourceAsStream("/tpi_conf.properties"))
		{
			if(in == null)
			{
				throw new IOException("tpi_conf.properties not found"); //No I18N
			}
			props.load(in);
		}
	}

	@Override
	public String getErrorLogger()
	{
		return props.getProperty("error_logger"); //No I18N
	}

	@Override
	public String getInfoLogger()
	{
		return props.getProperty("info_logger"); //No I18N
	}

	@Override
	public String getSdp_oauth_client_id()
	{
		return props.getProperty("sdp_oauth_client_id"); //No I18N
	}

	@Override
	public String getSdp_oauth_client_token()
	{
		return props.getProperty("sdp_oauth_client_token"); //No I18N
	}
}
