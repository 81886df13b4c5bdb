package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** The CMDB API (/api/cmdb) of the ServiceDesk Plus stand-in. */
class SDPCMDBStandIn
{
	private final SDPStandIn standIn;

	SDPCMDBStandIn(SDPStandIn standIn)
	{
		this.standIn = standIn;
	}

	void handle(HttpExchange ex) throws IOException
	{
		SDPStandIn.send(ex, 404, "{}");
	}
}
