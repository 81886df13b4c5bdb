/*
 * Runs one local HTTP server that signs users in, issues and refreshes OAuth tokens, and answers
 * portal, request, field value and CMDB calls from in-memory maps seeded in the constructor.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for ServiceDesk Plus OnDemand (/api/v3/portals and /app/{portal}/api/v3/...) and its accounts
 * server (/oauth/v2/auth, /oauth/v2/token), which cannot be had here. The accounts part is a plain sign-in
 * stand-in: its sign-in page has no form and hands a new grant code back to the redirect_uri at once (as does
 * newGrantCode, in-process); it exchanges each code once for an access and a refresh token, and refreshes.
 * The OnDemand part accepts only access tokens it issued, stores what it is sent and answers from that store.
 * It listens on 127.0.0.1 on the port it is given.
 */
public class SDPODStandIn
{
	private final HttpServer server;
	private final Set<String> grantCodes = new HashSet<>();
	private final Map<String, String> refreshTokens = new HashMap<>();
	private final Set<String> accessTokens = new HashSet<>();
	private final SDPODCMDBStandIn cmdb = new SDPODCMDBStandIn();
	private final JSONArray portals = new JSONArray().put(new JSONObject().put("name", "itdesk").put("display_name", "IT Desk").put("portal_type", "ITSM"))
			.put(new JSONObject().put("name", "facilities").put("display_name", "Facilities").put("portal_type", "ESM"));
	/** Request field (category, status, priority...) to the values the portals offer: seeded state. */
	private final Map<String, JSONArray> fields = new HashMap<>();
	private final Map<String, JSONObject> requests = new LinkedHashMap<>();
	private long lastId = 100000;

	public SDPODStandIn(int port) throws IOException
	{
		seed("category", "1", "Network", null, null);
		seed("category", "2", "Hardware", null, null);
		seed("subcategory", "11", "Router", "category", ref("category", "1"));
		seed("subcategory", "12", "Switch", "category", ref("category", "1"));
		seed("subcategory", "21", "Server", "category", ref("category", "2"));
		seed("item", "111", "Down", "subcategory", ref("subcategory", "11"));
		seed("item", "112", "High CPU", "subcategory", ref("subcategory", "11"));
		seed("item", "211", "Disk Full", "subcategory", ref("subcategory", "21"));
		seed("site", "31", "Chennai", null, null);
		seed("site", "32", "Austin", null, null);
		seed("group", "41", "Network Team", "site", ref("site", "31"));
		seed("group", "42", "Server Team", "site", ref("site", "32"));
		seed("group", "43", "Helpdesk", "site", JSONObject.NULL);
		seed("technician", "51", "Asha", null, null);
		seed("technician", "52", "Ben", null, null);
		seed("technician", "53", "Carl", null, null);
		seed("status", "61", "Open", "in_progress", true);
		seed("status", "62", "On Hold", "in_progress", true);
		seed("status", "63", "Resolved", "in_progress", false);
		seed("status", "64", "Closed", "in_progress", false);
		seed("priority", "71", "Low", null, null);
		seed("priority", "72", "High", null, null);
		seed("urgency", "81", "Normal", null, null);
		seed("urgency", "82", "Urgent", null, null);
		seed("impact", "91", "Affects User", null, null);
		seed("impact", "92", "Affects Business", null, null);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth/v2/auth", this::signIn);
		server.createContext("/oauth/v2/token", this::token);
		server.createContext("/api/v3/", ex -> {
			if(authorized(ex))
			{
				v3(ex, null, ex.getRequestURI().getPath().substring("/api/v3/".length()));
			}
		});
		server.createContext("/app/", ex -> {
			if(authorized(ex))
			{
				String[] parts = ex.getRequestURI().getPath().split("/", 6); // "", app, {portal}, api, v3, path
				ex.setStreams(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()), null); // kept, so both parts may read it
				if(parts.length < 6 || !parts[3].equals("api") || !parts[4].equals("v3"))
				{
					SDPStandIn.send(ex, 404, status("failed", 4000, "Invalid URL"));
				}
				else if(!cmdb.handle(ex, parts[2], parts[5]))
				{
					ex.getRequestBody().reset();
					v3(ex, parts[2], parts[5]);
				}
			}
		});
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

	/** A grant code, as the accounts server hands out after the user signs in and consents. */
	public synchronized String newGrantCode()
	{
		String code = UUID.randomUUID().toString();
		grantCodes.add(code);
		return code;
	}

	/** The sign-in page that SDPODService.getConfigURL names: the user is taken as signed in and consenting. */
	private void signIn(HttpExchange ex) throws IOException
	{
		// The redirect carries only the code. A state parameter sent with the request is not
		// passed back, as OAuth 2.0 requires, and client_id, scope and response_type are not
		// checked.
		ex.getResponseHeaders().set("Location", SDPStandIn.params(ex).get("redirect_uri") + "?code=" + newGrantCode());
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private synchronized void token(HttpExchange ex) throws IOException
	{
		Map<String, String> params = SDPStandIn.params(ex);
		JSONObject answer = new JSONObject();
		String refreshToken = null;
		// Neither grant checks client_id or client_secret. The code grant only records client_id
		// with the refresh token, whereas an OAuth server authenticates the client.
		if("authorization_code".equals(params.get("grant_type")) && grantCodes.remove(params.get("code")))
		{
			refreshToken = UUID.randomUUID().toString();
			refreshTokens.put(refreshToken, params.get("client_id"));
			answer.put("refresh_token", refreshToken);
		}
		else if("refresh_token".equals(params.get("grant_type")) && refreshTokens.containsKey(params.get("refresh_token")))
		{
			refreshToken = params.get("refresh_token");
		}
		if(refreshToken == null)
		{
			answer.put("error", "invalid_code");
		}
		else
		{
			String accessToken = UUID.randomUUID().toString();
			accessTokens.add(accessToken);
			// These tokens never expire. expires_in says 3600 seconds, but an issued access token
			// stays valid until the server stops, whereas an OAuth server rejects a token once its
			// lifetime is over.
			answer.put("access_token", accessToken).put("token_type", "Bearer").put("expires_in", 3600);
		}
		SDPStandIn.send(ex, 200, answer.toString());
	}

	private synchronized boolean authorized(HttpExchange ex) throws IOException
	{
		String header = ex.getRequestHeaders().getFirst("Authorization");
		String token = header == null ? "" : header.substring(header.indexOf(' ') + 1);
		if(accessTokens.contains(token))
		{
			return true;
		}
		SDPStandIn.send(ex, 401, status("failed", 4001, "Invalid OAuth token"));
		return false;
	}

	/** A v3 "response_status" object. */
	static String status(String status, int statusCode, String message)
	{
		JSONObject responseStatus = new JSONObject().put("status", status).put("status_code", statusCode);
		if(message != null)
		{
			responseStatus.put("messages", new org.json.JSONArray().put(new JSONObject().put("status_code", statusCode).put("message", message)));
		}
		return new JSONObject().put("response_status", responseStatus).toString();
	}

	/** The v3 API outside the CMDB: portals (portal null), requests and their field values. */
	private synchronized void v3(HttpExchange ex, String portal, String path) throws IOException
	{
		String route = ex.getRequestMethod() + " " + path.replaceAll("^(requests|categories)/\\d+", "$1/#").replaceAll("subcategories/\\d+", "subcategories/#");
		String[] parts = path.split("/");
		String input = SDPStandIn.params(ex).get("input_data");
		JSONObject in = input == null || input.isEmpty() ? new JSONObject() : new JSONObject(input);
		JSONObject req = parts.length > 1 ? requests.get(parts[1]) : null;
		if(portal == null ? !route.equals("GET portals") : find(portals, "name", portal) == null)
		{
			SDPStandIn.send(ex, 404, status("failed", 4000, "Invalid URL"));
		}
		else if(portal == null)
		{
			answer(ex, 200, "portals", portals);
		}
		else if(route.equals("POST requests") || route.equals("PUT requests/#") && req != null)
		{
			JSONObject sent = in.optJSONObject("request", new JSONObject());
			JSONObject stored = req != null ? new JSONObject(req, JSONObject.getNames(req)) : new JSONObject().put("id", String.valueOf(++lastId))
					.put("is_trashed", false).put("status", find(fields.get("status"), "name", "Open")).put("notes", new JSONArray());
			for(String key : sent.keySet())
			{
				JSONObject ref = fields.containsKey(key) ? sent.optJSONObject(key) : null;
				String by = ref != null && ref.has("id") ? "id" : "name";
				if(ref != null && ref.isEmpty())
				{
					continue; // a field left unset, e.g. "status":{}
				}
				Object value = ref == null ? sent.get(key) : find(fields.get(key), by, ref.optString(by));
				stored.put(key, value);
				if(value == null)
				{
					SDPStandIn.send(ex, 400, status("failed", 4014, "Invalid value for " + key));
					return;
				}
			}
			if(!stored.has("subject"))
			{
				SDPStandIn.send(ex, 400, status("failed", 4012, "Mandatory field subject missing"));
				return;
			}
			requests.put(stored.getString("id"), stored);
			answer(ex, req == null ? 201 : 200, "request", stored);
		}
		else if(route.equals("GET requests/#") || route.equals("POST requests/#/notes") || route.equals("PUT requests/#"))
		{
			if(req == null)
			{
				SDPStandIn.send(ex, 404, status("failed", 4007, "Request not found"));
			}
			else if(route.endsWith("notes"))
			{
				JSONObject note = new JSONObject().put("id", String.valueOf(++lastId)).put("description", in.optJSONObject("request_note", new JSONObject()).optString("description"));
				req.getJSONArray("notes").put(note);
				answer(ex, 201, "request_note", note);
			}
			else
			{
				answer(ex, 200, "request", req);
			}
		}
		else if(route.equals("GET requests/allowed_values_for_fields"))
		{
			JSONObject allowed = new JSONObject();
			for(String field : new String[] { "priority", "urgency", "impact" })
			{
				allowed.put(field, fields.get(field));
			}
			answer(ex, 200, "allowed_values_for_fields", allowed);
		}
		else
		{
			String[] list = { "GET requests/status", "status", "statuses", "GET categories", "category", "categories", "GET categories/#/subcategories", "subcategory", "subcategories",
					"GET categories/#/subcategories/#/items", "item", "items", "GET sites", "site", "sites", "GET groups", "group", "groups", "GET technicians", "technician", "technicians" };
			for(int i = 0; i < list.length; i += 3)
			{
				if(list[i].equals(route))
				{
					JSONObject listInfo = in.optJSONObject("list_info", new JSONObject());
					JSONArray criteria = listInfo.optJSONArray("search_criteria", new JSONArray());
					if(route.contains("#"))
					{
						criteria.put(new JSONObject().put("field", parts.length > 3 ? "subcategory" : "category").put("values", new JSONArray().put(parts[parts.length - 2])));
					}
					JSONArray values = new JSONArray();
					for(Object value : fields.get(list[i + 1]))
					{
						if(values.length() < listInfo.optInt("row_count", 100) && matches((JSONObject) value, criteria))
						{
							values.put(value);
						}
					}
					SDPStandIn.send(ex, 200, new JSONObject(status("success", 2000, null)).put(list[i + 2], values).put("list_info", new JSONObject().put("row_count", values.length())).toString());
					return;
				}
			}
			SDPStandIn.send(ex, 404, status("failed", 4000, "Invalid URL"));
		}
	}

	/** The stored request with this id (null if none), as the portal keeps it: for trashing it, which the service does not do. */
	public synchronized JSONObject getRequest(String id)
	{
		return requests.get(id);
	}

	private static void answer(HttpExchange ex, int code, String key, Object value) throws IOException
	{
		SDPStandIn.send(ex, code, new JSONObject(status("success", 2000, null)).put(key, value).toString());
	}

	/** The first object of the array whose key has this value (ignoring case), or null. */
	private static JSONObject find(JSONArray array, String key, String value)
	{
		for(Object object : array)
		{
			if(((JSONObject) object).optString(key).equalsIgnoreCase(value))
			{
				return (JSONObject) object;
			}
		}
		return null;
	}

	/** Whether the value meets every "is" criterion: its field (the id of an object field, null if unset) is one of the values. */
	private static boolean matches(JSONObject value, JSONArray criteria)
	{
		for(Object object : criteria)
		{
			JSONObject criterion = (JSONObject) object;
			Object field = value.opt(criterion.getString("field"));
			field = field instanceof JSONObject ? ((JSONObject) field).opt("id") : field;
			boolean found = false;
			for(Object wanted : criterion.getJSONArray("values"))
			{
				found |= JSONObject.NULL.equals(wanted) ? JSONObject.NULL.equals(field) : wanted.toString().equalsIgnoreCase(String.valueOf(field));
			}
			if(!found)
			{
				return false;
			}
		}
		return true;
	}

	private void seed(String field, String id, String name, String key, Object value)
	{
		JSONObject object = new JSONObject().put("id", id).put("name", name);
		fields.computeIfAbsent(field, f -> new JSONArray()).put(key == null ? object : object.put(key, value));
	}

	private JSONObject ref(String field, String id)
	{
		JSONObject object = find(fields.get(field), "id", id);
		return new JSONObject().put("id", id).put("name", object.getString("name"));
	}
}
