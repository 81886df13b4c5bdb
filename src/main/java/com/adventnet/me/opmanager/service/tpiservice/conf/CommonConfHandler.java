/*
 * Supplies the logger names and SDP OAuth client values that the library reads.
 */
package com.adventnet.me.opmanager.service.tpiservice.conf;

public interface CommonConfHandler
{
	String getErrorLogger();

	String getInfoLogger();

	String getSdp_oauth_client_id();

	String getSdp_oauth_client_token();
}
