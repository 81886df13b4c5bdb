package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a ServiceDesk Plus on-premises server (v1 API under /sdpapi, v3 API under /api/v3, MSP edition
 * under /sdpapi/admin, CMDB API under /api/cmdb), which cannot be had here. It is written from what the
 * handlers of this project send and what SDPService reads: it stores what it is sent and answers from that
 * store; the field values it starts with are seeded state. It listens on 127.0.0.1 on the port it is given.
 */
public class SDPStandIn
{
	private final HttpServer server;

	public SDPStandIn(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/cmdb/", new SDPCMDBStandIn(this)::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public String getURL()
	{
		return "http://127.0.0.1:" + getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The query and url-encoded form parameters of a request, decoded. */
	static Map<String, String> params(HttpExchange ex) throws IOException
	{
		Map<String, String> params = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for(String part : new String[] { ex.getRequestURI().getRawQuery(), body })
		{
			if(part == null || part.isEmpty())
			{
				continue;
			}
			for(String pair : part.split("&"))
			{
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static void send(HttpExchange ex, int status, String json) throws IOException
	{
		byte[] out = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	public static void main(String[] args) throws IOException
	{
		SDPStandIn standIn = new SDPStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ServiceDesk Plus stand-in at " + standIn.getURL());
	}
}
