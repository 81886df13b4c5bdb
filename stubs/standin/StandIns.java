package standin;

import java.io.IOException;

/**
 * Starts the stand-ins on 127.0.0.1: ServiceDesk Plus (plain edition), ServiceDesk Plus MSP edition, and
 * ServiceDesk Plus OnDemand with its accounts server, on the three ports given (0 picks a free one).
 */
public class StandIns
{
	public static void main(String[] args) throws IOException
	{
		int[] ports = { 8080, 8081, 8082 };
		for(int i = 0; i < args.length && i < ports.length; i++)
		{
			ports[i] = Integer.parseInt(args[i]);
		}
		System.out.println("ServiceDesk Plus stand-in at " + new SDPStandIn(ports[0], false).getURL());
		System.out.println("ServiceDesk Plus MSP stand-in at " + new SDPStandIn(ports[1], true).getURL());
		System.out.println("ServiceDesk Plus OnDemand stand-in (and accounts server) at " + new SDPODStandIn(ports[2]).getURL());
	}
}
