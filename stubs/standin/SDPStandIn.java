/*
 * Answers HTTP calls as a ServiceDesk Plus server would, on an HttpServer bound to the loopback
 * address. handle sends each call by path either to the v1/MSP part under /sdpapi/ or to the v3
 * part under /api/v3/, while calls under /api/cmdb/ go to SDPCMDBStandIn. Both parts check the
 * technician key first and then read their JSON input from the decoded query and form parameters.
 * Requests added through either part go into one shared map with ids counted up from 1, so a
 * request made through v1 can be read, edited, closed or trashed through v3 and the other way
 * round. Lookup lists come only from the fixed SEED table; the edition flag set at construction
 * picks the key spelling and wrapper names of v1 answers, and setBuild can change the played build
 * at any time.
 */
package standin;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a ServiceDesk Plus on-premises server (v1 API under /sdpapi, v3 API under /api/v3, MSP edition
 * under /sdpapi/admin, CMDB API under /api/cmdb), which cannot be had here. It is written from what the
 * handlers of this project send and what SDPService reads: it stores what it is sent and answers from that
 * store; the field values it starts with are seeded state. It listens on 127.0.0.1 on the port it is given.
 * A real server is one edition or the other (plain or MSP: they answer some v1 calls differently), so the
 * edition is given when it starts. It plays build 11138; setBuild plays another one: a build before 11.0
 * has no v3 build_info (answers 4007) and takes v1 calls by POST only. The v1 and v3 parts accept only the
 * seeded technician's API_KEY.
 */
public class SDPStandIn
{
	public static final String API_KEY = "5D1F0C3A-1B2E-4A7F-9C8D-SDP-STANDIN";
	private static final int V11 = 11000;
	/** kind, id, name, parent id, MSP account, MSP site. */
	private static final String[][] SEED = { { "account", "1", "Acme" }, { "account", "2", "Globex" },
			{ "site", "11", "Chennai", "1" }, { "site", "12", "Austin", "1" }, { "site", "21", "Berlin", "2" },
			{ "category", "31", "Hardware" }, { "category", "32", "Network" }, { "category", "33", "Payroll", null, "Acme" },
			{ "subcategory", "41", "Printer", "31" }, { "subcategory", "42", "Laptop", "31" }, { "subcategory", "43", "Router", "32" },
			{ "item", "51", "Toner", "41" }, { "item", "52", "Paper Jam", "41" }, { "item", "53", "Battery", "42" },
			{ "priority", "61", "High" }, { "priority", "62", "Normal" }, { "priority", "63", "Low" },
			{ "status", "1", "Open" }, { "status", "2", "On Hold" }, { "status", "3", "Resolved" }, { "status", "4", "Closed" },
			{ "group", "71", "Network Team", null, "Acme", "Chennai" }, { "group", "72", "Desktop Team", null, "Acme", "Austin" },
			{ "technician", "80", "Administrator" }, { "technician", "81", "Howard", "71", "Acme", "Chennai" },
			{ "technician", "82", "Jeniffer", "71", "Acme", "Chennai" }, { "technician", "83", "Shawn", "72", "Acme", "Austin" } };
	private static final String KEY_OWNER = "80";
	/** The plain edition's id and name keys of its lists (the MSP edition uses SDPConstants.SDP_MSP_*DETAIL). */
	private static final Map<String, String[]> PLAIN_KEYS = Map.of("category", new String[] { "categoryid", "categoryname" },
			"subcategory", new String[] { "subcategoryid", "name" }, "item", new String[] { "itemid", "name" },
			"priority", new String[] { "priorityid", "priorityname" }, "group", new String[] { "groupid", "groupname" },
			"technician", SDPConstants.SDP_MSP_TECHDETAIL);
	/** A list kind's parent kind and the MSP input key naming the parent. */
	private static final Map<String, String[]> PARENT = Map.of("site", new String[] { "account", "account" },
			"subcategory", new String[] { "category", "categoryname" }, "item", new String[] { "subcategory", "subcategoryname" },
			"technician", new String[] { "group", "groupname" });

	private final HttpServer server;
	private final boolean msp;
	/**
	 * Requests live only in this in-memory map, so they are lost when the object is dropped or
	 * stopped, unlike a real server, which keeps them in its database.
	 */
	private final Map<Long, JSONObject> requests = new LinkedHashMap<>();
	private long lastId = 0;
	private int build = 11138;

	public SDPStandIn(int port) throws IOException
	{
		this(port, false);
	}

	public SDPStandIn(int port, boolean msp) throws IOException
	{
		this.msp = msp;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/cmdb/", new SDPCMDBStandIn()::handle);
		server.createContext("/", this::handle);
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

	/** Plays the given build (11138 by default). */
	public void setBuild(int build)
	{
		this.build = build;
	}

	/** The stored request (its fields, "notes" and "is_trashed"), or null. */
	public JSONObject getRequest(long id)
	{
		return requests.get(id);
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

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		try
		{
			Map<String, String> params = params(ex);
			if(path.equals("/"))
			{
				send(ex, 200, "{}");
			}
			else if(path.startsWith("/api/v3/"))
			{
				v3(ex, path.substring("/api/v3/".length()), params);
			}
			else if(path.startsWith("/sdpapi/"))
			{
				v1(ex, path, params);
			}
			else
			{
				send(ex, 404, "{}");
			}
		}
		catch(RuntimeException e)
		{
			send(ex, 500, operation(false, e.toString(), null));
		}
	}

	// ---- v1 and MSP: /sdpapi/...

	private void v1(HttpExchange ex, String path, Map<String, String> params) throws IOException
	{
		if(!API_KEY.equals(params.get("TECHNICIAN_KEY")))
		{
			send(ex, 200, operation(false, SDPConstants.SDP_TECH_KEY_FAILED, null));
			return;
		}
		if(build < V11 && ex.getRequestMethod().equals("GET"))
		{
			send(ex, 200, operation(false, SDPConstants.METHOD_ERROR_MSG, null));
			return;
		}
		JSONObject in = new JSONObject(params.getOrDefault("INPUT_DATA", "{}")).optJSONObject("operation", new JSONObject());
		in = in.optJSONObject(SDPConstants.SDP_DETAIL, in.optJSONObject(SDPConstants.SDP_MSP_COMMON_DETAIL, new JSONObject()));
		if(path.equals(SDPConstants.MSP_BUILD_INFO))
		{
			JSONObject hello = new JSONObject(operation(true, "Hello", null));
			hello.getJSONObject("operation").put(SDPConstants.SDP_DETAIL, new JSONObject().put("BuildNumber", String.valueOf(build)));
			send(ex, 200, hello.toString());
		}
		else if(path.startsWith(SDPConstants.SDP_REQUEST_API))
		{
			request(ex, path.substring(SDPConstants.SDP_REQUEST_API.length()), params.get("OPERATION_NAME"), in);
		}
		else
		{
			list(ex, path.replaceFirst("^/sdpapi/(admin/)?", "").split("/"), in);
		}
	}

	private void request(HttpExchange ex, String id, String operationName, JSONObject in) throws IOException
	{
		if(id.isEmpty() && SDPConstants.SDP_ADD_REQUEST.equals(operationName))
		{
			String error = msp ? accountSiteError(in.optString("account"), in.optString("site")) : null;
			if(error != null)
			{
				send(ex, 200, operation(false, error, null));
				return;
			}
			send(ex, 200, operation(true, "Request added successfully", details(add(in))));
			return;
		}
		JSONObject request = id.matches("\\d+") ? requests.get(Long.valueOf(id)) : null;
		if(request == null || request.getBoolean("is_trashed"))
		{
			send(ex, 404, operation(false, SDPConstants.INVALID_REQUEST_ID_ERR, null));
		}
		else if(SDPConstants.SDP_CLOSE_REQUEST.equals(operationName))
		{
			send(ex, 200, operation(true, "Request closed successfully", details(request.put("status", "Closed"))));
		}
		else if(SDPConstants.SDP_EDIT_REQUEST.equals(operationName) && in.has("notes"))
		{
			request.getJSONArray("notes").put(in.getJSONObject("notes").getString("notesText"));
			send(ex, 200, operation(true, "Note added successfully", null));
		}
		else if(SDPConstants.SDP_EDIT_REQUEST.equals(operationName))
		{
			apply(request, in);
			send(ex, 200, operation(true, "Request updated successfully", details(request)));
		}
		else if(SDPConstants.SDP_GET.equals(operationName))
		{
			send(ex, 200, msp ? operation(true, "Request details fetched successfully", details(request)) : details(request).toString());
		}
		else
		{
			send(ex, 400, operation(false, "Invalid operation", null));
		}
	}

	/** An admin list: the parent comes from the path (plain, e.g. subcategory/category/31) or by name from the input (MSP). */
	private void list(HttpExchange ex, String[] path, JSONObject in) throws IOException
	{
		String kind = path[0].endsWith("group") ? "group" : path[0];
		String[] keys = !msp ? PLAIN_KEYS.get(kind) : kind.equals("technician") ? SDPConstants.SDP_MSP_TECHDETAIL : kind.equals("group") ? SDPConstants.SDP_MSP_GROUPSDETAIL : SDPConstants.SDP_MSP_COMMONDETAIL;
		if(keys == null)
		{
			send(ex, 404, operation(false, "Invalid URL", null));
			return;
		}
		String[] parent = PARENT.get(kind);
		// an unknown parent name gives "null", which matches no row
		String parentId = path.length > 2 ? path[2] : parent != null && in.has(parent[1]) ? String.valueOf(idOf(parent[0], in.getString(parent[1]), null)) : null;
		String account = msp ? in.optString(kind.equals("site") ? "account" : "accountname", null) : null, site = msp ? in.optString("sitename", null) : null;
		String error = account == null ? null : accountSiteError(account, site);
		if(error != null)
		{
			send(ex, 200, operation(false, error, null));
			return;
		}
		JSONArray values = new JSONArray();
		for(String[] row : SEED)
		{
			if(row[0].equals(kind) && (parentId == null || parentId.equals(col(row, 3))) && matches(col(row, 4), account) && matches(col(row, 5), site))
			{
				values.put(new JSONObject().put(keys[0], row[1]).put(keys[1], row[2]));
			}
		}
		send(ex, 200, operation(true, "Details fetched successfully", values));
	}

	/** {"operation":{"result":{"status","message"},"Details"|"details":details}} */
	private String operation(boolean success, String message, Object details)
	{
		JSONObject operation = new JSONObject().put("result", new JSONObject().put("status", success ? "Success" : "Failed").put("message", message));
		return new JSONObject().put("operation", operation.putOpt(msp ? SDPConstants.SDP_MSP_COMMON_DETAIL : SDPConstants.SDP_DETAIL, details)).toString();
	}

	/** The request as the edition shows it: plain {"WORKORDERID","STATUS","SUBJECT",...}, MSP {"workorderid","status","subject",...}. */
	private JSONObject details(JSONObject request)
	{
		JSONObject details = new JSONObject();
		for(String key : request.keySet())
		{
			if(!key.equals("notes") && !key.equals("is_trashed"))
			{
				String name = key.equals("id") ? SDPConstants.SDP_MSP_WORKORDERID : key;
				details.put(msp ? name : name.toUpperCase(), String.valueOf(request.get(key)));
			}
		}
		return details;
	}

	private static String accountSiteError(String account, String site)
	{
		String accountId = idOf("account", account, null);
		if(accountId == null)
		{
			return SDPConstants.SDP_ACCOUNT_NOT_FOUND;
		}
		return site == null || site.isEmpty() || idOf("site", site, accountId) != null ? null : "Site " + site + " " + SDPConstants.SDP_SITE_NOT_FOUND;
	}

	// ---- v3: /api/v3/...

	private void v3(HttpExchange ex, String path, Map<String, String> params) throws IOException
	{
		String key = ex.getRequestHeaders().getFirst("TECHNICIAN_KEY");
		if(!API_KEY.equals(key != null ? key : params.get("TECHNICIAN_KEY")))
		{
			send(ex, 401, failed(SDPConstants.SDP_TECH_KEY_ERROR_CODE, SDPConstants.SDP_TECH_KEY_FAILED));
			return;
		}
		JSONObject in = new JSONObject(params.getOrDefault("input_data", "{}"));
		String method = ex.getRequestMethod();
		String[] parts = path.split("/");
		if(path.equals("app_resources/build_info") && build >= V11)
		{
			send(ex, 200, success("result", new JSONObject().put("build_number", String.valueOf(build))));
		}
		else if(path.equals("technicians/loggedin_user_details"))
		{
			send(ex, 200, success("technician", technician(row("technician", KEY_OWNER))));
		}
		else if(path.equals("technicians") || path.equals("statuses"))
		{
			JSONObject search = in.optJSONObject("list_info", new JSONObject()).optJSONObject("search_fields", new JSONObject());
			JSONArray values = new JSONArray();
			for(String[] row : SEED)
			{
				JSONObject value = row[0].equals("technician") ? technician(row) : new JSONObject().put("id", row[1]).put("name", row[2]);
				if(path.startsWith(row[0]) && search.keySet().stream().allMatch(k -> value.optString(k).equalsIgnoreCase(search.optString(k))))
				{
					values.put(value);
				}
			}
			send(ex, 200, new JSONObject().put(path, values).put("response_status", new JSONArray().put(new JSONObject().put("status_code", 2000).put("status", "success"))).toString());
		}
		else if(path.equals("requests") && method.equals("POST"))
		{
			JSONObject request = in.optJSONObject("request", new JSONObject());
			if(request.optString("subject").isEmpty())
			{
				send(ex, 400, failed(4012, "Value for the mandatory field subject is missing"));
				return;
			}
			send(ex, 201, success("request", v3Request(add(request))));
		}
		else if(parts[0].equals("requests") && parts.length > 1 && parts[1].matches("\\d+") && requests.containsKey(Long.valueOf(parts[1])))
		{
			v3Request(ex, requests.get(Long.valueOf(parts[1])), method + " " + (parts.length > 2 ? parts[2] : ""), in);
		}
		else
		{
			send(ex, 404, failed(4007, "Invalid URL"));
		}
	}

	private void v3Request(HttpExchange ex, JSONObject request, String call, JSONObject in) throws IOException
	{
		String notesKey = build >= 11138 ? "request_note" : "note";
		if(call.equals("PUT "))
		{
			apply(request, in.optJSONObject("request", new JSONObject()));
		}
		else if(call.equals("PUT close"))
		{
			request.put("status", "Closed");
		}
		else if(call.equals("DELETE move_to_trash"))
		{
			request.put("is_trashed", true);
		}
		else if(call.equals("POST notes") && in.has(notesKey))
		{
			request.getJSONArray("notes").put(in.getJSONObject(notesKey).getString("description"));
			send(ex, 201, success(notesKey, in.getJSONObject(notesKey)));
			return;
		}
		else if(!call.equals("GET "))
		{
			send(ex, 400, failed(4000, "Invalid input for " + call));
			return;
		}
		send(ex, 200, success("request", v3Request(request)));
	}

	/** {"request":{"id","subject",...,"status":{"id","name"},"is_trashed"}} */
	private static JSONObject v3Request(JSONObject request)
	{
		JSONObject out = new JSONObject(request.toMap()).put("id", String.valueOf(request.get("id")));
		out.remove("notes");
		return out.put("status", new JSONObject().put("id", idOf("status", request.getString("status"), null)).put("name", request.getString("status")));
	}

	private static JSONObject technician(String[] row)
	{
		return new JSONObject().put("id", row[1]).put("name", row[2]).put("login_name", row[2].toLowerCase());
	}

	private static String success(String key, Object value)
	{
		return new JSONObject().put(key, value).put("response_status", new JSONObject().put("status_code", 2000).put("status", "success")).toString();
	}

	private static String failed(int code, String message)
	{
		JSONArray messages = new JSONArray().put(new JSONObject().put("status_code", code).put("type", "failed").put("message", message));
		return new JSONObject().put("response_status", new JSONObject().put("status_code", 4000).put("status", "failed").put("messages", messages)).toString();
	}

	// ---- the store

	/** Stores a new request from its fields (v3 {"name": ...} values are stored by name); it starts Open. */
	private JSONObject add(JSONObject fields)
	{
		JSONObject request = new JSONObject().put("id", ++lastId).put("status", "Open").put("notes", new JSONArray()).put("is_trashed", false);
		requests.put(lastId, request);
		return apply(request, fields);
	}

	private static JSONObject apply(JSONObject request, JSONObject fields)
	{
		for(String key : fields.keySet())
		{
			Object value = fields.get(key);
			request.put(key, value instanceof JSONObject ? ((JSONObject) value).opt("name") : value);
		}
		return request;
	}

	private static String[] row(String kind, String id)
	{
		for(String[] row : SEED)
		{
			if(row[0].equals(kind) && row[1].equals(id))
			{
				return row;
			}
		}
		return null;
	}

	/** The id of the seeded value of that kind and name (under that parent, if given), or null. */
	private static String idOf(String kind, String name, String parentId)
	{
		for(String[] row : SEED)
		{
			if(row[0].equals(kind) && row[2].equals(name) && (parentId == null || parentId.equals(col(row, 3))))
			{
				return row[1];
			}
		}
		return null;
	}

	private static String col(String[] row, int i)
	{
		return i < row.length ? row[i] : null;
	}

	private static boolean matches(String value, String wanted)
	{
		return value == null || wanted == null || value.equals(wanted);
	}
}
