/*
 * Serves the OnDemand CMDB, import and integration calls from in-memory maps whose ids count up
 * from 100000, so nothing outlasts this object as it would on a ServiceDesk Plus OnDemand portal.
 * The portal name handed to handle is never used to separate data, so every portal shares one
 * store, unlike separate OnDemand portals.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CMDB, relationship, integration and import part of the ServiceDesk Plus OnDemand stand-in: it replaces the
 * portal's /app/{portal}/api/v3/ ci_types, udf_fields, cmdb/{api_plural_name}, relationship_types, integrations,
 * imports and import_history calls. It stores the CI types, fields, CIs, relationships and import jobs it is sent
 * and answers from that store; the relationship types and integrations are seeded state. An uploaded zip holds
 * CSV files (a header line of field names, then one CI a line), imported into the CI type named by the upload's
 * input_data {"import":{"ci_type":{"api_plural_name"}}}. All ids are digit strings.
 */
class SDPODCMDBStandIn
{
	private final Map<String, JSONObject> ciTypes = new LinkedHashMap<>(), cis = new LinkedHashMap<>(), udfFields = new LinkedHashMap<>();
	private final Map<String, JSONObject> relationships = new LinkedHashMap<>(), relationshipTypes = new LinkedHashMap<>();
	private final Map<String, JSONObject> integrations = new LinkedHashMap<>(), imports = new LinkedHashMap<>();
	private final Map<String, String> relationshipFrom = new HashMap<>(); // relationship id -> id of the CI it goes from
	private long nextId = 100000;

	SDPODCMDBStandIn()
	{
		for(String name : new String[] { "Depends On", "Connected To", "Runs On" })
		{
			JSONObject type = new JSONObject().put("name", name);
			relationshipTypes.put(newId(type), type);
		}
		for(String name : new String[] { "OpManager", "Analytics Plus" })
		{
			JSONObject integration = new JSONObject().put("name", name).put("is_enabled", false);
			integrations.put(newId(integration), integration);
		}
	}

	/** Answers a call under /app/{portal}/api/v3/{path} when it is one of this part's; false otherwise. */
	synchronized boolean handle(HttpExchange ex, String portal, String path) throws IOException
	{
		String[] p = path.split("/");
		if(!List.of("ci_types", "udf_fields", "cmdb", "relationship_types", "integrations", "imports", "import_history").contains(p[0]))
		{
			return false; // the body is left unread for the requests part
		}
		List<String> ids = new ArrayList<>();
		StringBuilder route = new StringBuilder(ex.getRequestMethod() + " " + p[0]);
		for(int i = 1; i < p.length; i++)
		{
			boolean api = p[0].equals("cmdb") && i == 1, id = !api && p[i].matches("\\d+");
			if(id)
			{
				ids.add(p[i]);
			}
			route.append('/').append(api ? "@" : id ? "#" : p[i]);
		}
		try
		{
			if(route.toString().equals("POST imports/_uploads"))
			{
				upload(ex);
				return true;
			}
			return route(ex, route.toString(), p.length > 1 ? p[1] : null, ids);
		}
		catch(JSONException | NullPointerException badInput)
		{
			SDPStandIn.send(ex, 400, SDPODStandIn.status("failed", 4000, "Invalid input: " + badInput.getMessage()));
			return true;
		}
	}

	private boolean route(HttpExchange ex, String route, String api, List<String> ids) throws IOException
	{
		Map<String, String> params = SDPStandIn.params(ex);
		JSONObject in = new JSONObject(params.getOrDefault("input_data", "{}"));
		JSONObject type = api == null ? null : ciTypes.values().stream().filter(t -> t.getString("api_plural_name").equals(api)).findFirst().orElse(null);
		JSONObject ci = type == null || ids.isEmpty() ? null : ciOf(type, ids.get(0));
		switch(route)
		{
			case "GET ci_types":
				return list(ex, "ci_types", ciTypes.values(), in);
			case "POST ci_types":
				JSONObject newType = new JSONObject(in.getJSONObject("ci_type").toMap());
				if(newType.getString("name").isEmpty() || ciTypes.values().stream().anyMatch(t -> t.getString("api_plural_name").equals(newType.getString("api_plural_name"))))
				{
					return bad(ex, "CI type exists or has no name");
				}
				ciTypes.put(newId(newType), newType);
				return ok(ex, 201, "ci_type", newType);
			case "DELETE ci_types/#":
				JSONObject gone = ciTypes.remove(ids.get(0));
				if(gone == null)
				{
					return notFound(ex);
				}
				udfFields.values().removeIf(f -> f.getJSONObject("ci_type").getString("id").equals(gone.getString("id")));
				removeCIs(cis.values().stream().filter(c -> c.getJSONObject("ci_type").getString("id").equals(gone.getString("id"))).map(c -> c.getString("id")).toList());
				return ok(ex, 200, null, null);
			case "POST ci_types/#/templates/_autogen_template":
				JSONObject templated = ciTypes.get(ids.get(0));
				if(templated == null)
				{
					return notFound(ex);
				}
				templated.put("template", new JSONObject().put("name", templated.optString("display_name", templated.getString("name"))));
				return ok(ex, 200, "template", templated.get("template"));
			case "POST udf_fields":
				JSONArray fields = in.getJSONArray("udf_fields"), added = new JSONArray();
				for(int i = 0; i < fields.length(); i++)
				{
					if(!ciTypes.containsKey(fields.getJSONObject(i).getJSONObject("ci_type").getString("id")))
					{
						return notFound(ex);
					}
				}
				for(int i = 0; i < fields.length(); i++)
				{
					JSONObject field = new JSONObject(fields.getJSONObject(i).toMap());
					String id = newId(field);
					udfFields.put(id, field.put("name", "udf_" + ("Numeric".equals(field.optString("type")) ? "long" : "sline") + "_" + id));
					added.put(field);
				}
				return ok(ex, 201, "udf_fields", added);
			case "GET relationship_types":
				return list(ex, "relationship_types", relationshipTypes.values(), in);
			case "GET integrations":
				return list(ex, "integrations", integrations.values(), in);
			case "PUT integrations/#":
				JSONObject integration = integrations.get(ids.get(0));
				return integration == null ? notFound(ex) : ok(ex, 200, "integration", integration.put("is_enabled", in.getJSONObject("integration").getBoolean("is_enabled")));
			case "GET imports/#":
				return imports.containsKey(ids.get(0)) ? ok(ex, 200, "import", imports.get(ids.get(0))) : notFound(ex);
			case "GET import_history":
				return list(ex, "import_history", imports.values(), in);
			default:
				if(!route.contains(" cmdb/@"))
				{
					return false;
				}
		}
		if(type == null || (!ids.isEmpty() && ci == null))
		{
			return notFound(ex);
		}
		switch(route.substring(0, route.indexOf(' ')) + route.substring(route.indexOf('@') + 1))
		{
			case "GET":
				return list(ex, api, cis.values().stream().filter(c -> c.getJSONObject("ci_type").getString("id").equals(type.getString("id"))).toList(), in);
			case "POST":
				JSONObject newCI = new JSONObject().put("ci_type", new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")).put("api_plural_name", api));
				if(!set(type, newCI, in.getJSONObject(api)) || newCI.optString("name").isEmpty())
				{
					return bad(ex, "Invalid name or field");
				}
				cis.put(newId(newCI), newCI);
				return ok(ex, 201, api, newCI);
			case "PUT/#":
				JSONObject updated = new JSONObject(ci.toMap());
				if(!set(type, updated, in.getJSONObject(api)))
				{
					return bad(ex, "Invalid field");
				}
				cis.put(ci.getString("id"), updated);
				return ok(ex, 200, api, updated);
			case "DELETE":
				List<String> delete = List.of(params.getOrDefault("ids", "").split(","));
				if(delete.stream().anyMatch(id -> ciOf(type, id) == null))
				{
					return notFound(ex);
				}
				removeCIs(delete);
				return ok(ex, 200, null, null);
			case "GET/metainfo":
				JSONObject meta = new JSONObject().put("name", new JSONObject().put("display_name", "Name").put("type", "Single-line"))
						.put("description", new JSONObject().put("display_name", "Description").put("type", "Multi-line"));
				for(JSONObject field : udfFields(type))
				{
					meta.put(field.getString("name"), new JSONObject().put("display_name", field.getString("display_name")).put("type", field.optString("type")));
				}
				return ok(ex, 200, "metainfo", new JSONObject().put("name", type.getString("name")).put("fields", meta));
			case "POST/#/ci_relationships":
				JSONObject rel = in.getJSONObject("ci_relationship");
				JSONObject relType = relationshipTypes.get(rel.getJSONObject("relationship_type").getString("id")), to = cis.get(rel.getJSONObject("ci").getString("id"));
				if(relType == null || to == null)
				{
					return notFound(ex);
				}
				JSONObject newRel = new JSONObject().put("relationship_type", relType).put("ci", new JSONObject().put("id", to.getString("id")).put("name", to.getString("name")));
				relationships.put(newId(newRel), newRel);
				relationshipFrom.put(newRel.getString("id"), ci.getString("id"));
				return ok(ex, 201, "ci_relationship", newRel);
			case "DELETE/#/ci_relationships/#":
				if(!ci.getString("id").equals(relationshipFrom.get(ids.get(1))))
				{
					return notFound(ex);
				}
				relationships.remove(ids.get(1));
				relationshipFrom.remove(ids.get(1));
				return ok(ex, 200, null, null);
			case "GET/#/ci_relationships/allowed_ci":
				List<JSONObject> allowed = new ArrayList<>();
				for(JSONObject other : cis.values())
				{
					if(!other.getString("id").equals(ci.getString("id")) && relationships.keySet().stream().noneMatch(r -> related(r, ci, other) || related(r, other, ci)))
					{
						allowed.add(new JSONObject().put("id", other.getString("id")).put("name", other.getString("name")).put("ci_type", other.get("ci_type")));
					}
				}
				return list(ex, "ci_relationships", allowed, in);
			default:
				return false;
		}
	}

	/** Imports the zip of a multipart upload (MultipartContent: the boundary in the Content-Type) as a job. */
	private void upload(HttpExchange ex) throws IOException
	{
		String query = ex.getRequestURI().getRawQuery(), contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
		int start = body.indexOf(boundary), headersEnd = body.indexOf("\r\n\r\n", start + 1), end = body.indexOf("\r\n" + boundary, headersEnd + 1);
		if(!contentType.contains("boundary=") || start < 0 || headersEnd < 0 || end < 0)
		{
			bad(ex, "No file");
			return;
		}
		JSONObject in = new JSONObject(query == null || !query.startsWith("input_data=") ? "{}" : URLDecoder.decode(query.substring(11), StandardCharsets.UTF_8));
		JSONObject target = in.optJSONObject("import") == null ? null : in.getJSONObject("import").optJSONObject("ci_type");
		JSONObject type = target == null ? null : ciTypes.values().stream().filter(t -> t.getString("api_plural_name").equals(target.optString("api_plural_name"))).findFirst().orElse(null);
		Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(start, headersEnd));
		JSONObject job = new JSONObject().put("file_name", fileName.find() ? fileName.group(1) : "").put("ci_type", target);
		int added = 0, failed = 0;
		try(ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1))))
		{
			for(ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			{
				String[] lines = new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"), header = lines[0].split(",");
				for(int i = 1; i < lines.length; i++)
				{
					String[] values = lines[i].split(",", -1);
					JSONObject row = new JSONObject(), udf = new JSONObject();
					for(int k = 0; k < header.length && k < values.length; k++)
					{
						(header[k].startsWith("udf_") ? udf : row).put(header[k], values[k]);
					}
					JSONObject newCI = new JSONObject().put("ci_type", type == null ? null : new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")).put("api_plural_name", type.getString("api_plural_name")));
					if(type != null && set(type, newCI, row.put("udf_fields", udf)) && !newCI.optString("name").isEmpty())
					{
						cis.put(newId(newCI), newCI);
						added++;
					}
					else
					{
						failed++;
					}
				}
			}
		}
		job.put("status", added > 0 && failed == 0 ? "completed" : "failed").put("total_records", added + failed).put("added_records", added).put("failed_records", failed);
		imports.put(newId(job), job);
		ok(ex, 200, "import", job);
	}

	/** Sets the given fields on a CI of the type; false if a udf field is not one of the type's. */
	private boolean set(JSONObject type, JSONObject ci, JSONObject given)
	{
		JSONObject udf = given.optJSONObject("udf_fields");
		if(udf != null && !udf.keySet().stream().allMatch(name -> udfFields(type).stream().anyMatch(f -> f.getString("name").equals(name))))
		{
			return false;
		}
		for(String key : given.keySet())
		{
			if(key.equals("udf_fields"))
			{
				JSONObject merged = ci.optJSONObject(key) == null ? new JSONObject() : ci.getJSONObject(key);
				udf.keySet().forEach(name -> merged.put(name, udf.get(name)));
				ci.put(key, merged);
			}
			else if(!key.equals("id") && !key.equals("ci_type"))
			{
				ci.put(key, given.get(key));
			}
		}
		return true;
	}

	private List<JSONObject> udfFields(JSONObject type)
	{
		return udfFields.values().stream().filter(f -> f.getJSONObject("ci_type").getString("id").equals(type.getString("id"))).toList();
	}

	private JSONObject ciOf(JSONObject type, String id)
	{
		JSONObject ci = cis.get(id);
		return ci != null && ci.getJSONObject("ci_type").getString("id").equals(type.getString("id")) ? ci : null;
	}

	private boolean related(String relationshipId, JSONObject from, JSONObject to)
	{
		return relationshipFrom.get(relationshipId).equals(from.getString("id")) && relationships.get(relationshipId).getJSONObject("ci").getString("id").equals(to.getString("id"));
	}

	private void removeCIs(Collection<String> ids)
	{
		cis.keySet().removeAll(ids);
		relationships.keySet().removeIf(r -> ids.contains(relationshipFrom.get(r)) || ids.contains(relationships.get(r).getJSONObject("ci").getString("id")));
		relationshipFrom.keySet().retainAll(relationships.keySet());
	}

	private String newId(JSONObject object)
	{
		String id = String.valueOf(nextId++);
		object.put("id", id);
		return id;
	}

	/** Answers the items matching input_data's list_info: each search criterion's field (or that field's name) is one of its values. */
	private boolean list(HttpExchange ex, String key, Collection<JSONObject> items, JSONObject in) throws IOException
	{
		JSONObject info = in.optJSONObject("list_info") == null ? new JSONObject() : in.getJSONObject("list_info");
		JSONArray criteria = info.optJSONArray("search_criteria"), out = new JSONArray();
		for(JSONObject item : items)
		{
			boolean match = out.length() < info.optInt("row_count", 100);
			for(int i = 0; criteria != null && i < criteria.length(); i++)
			{
				Object value = item.opt(criteria.getJSONObject(i).getString("field"));
				match &= criteria.getJSONObject(i).getJSONArray("values").toList().contains(value instanceof JSONObject ? ((JSONObject) value).opt("name") : value);
			}
			if(match)
			{
				out.put(item);
			}
		}
		JSONObject answer = new JSONObject(SDPODStandIn.status("success", 2000, null)).put(key, out).put("list_info", new JSONObject().put("row_count", out.length()));
		SDPStandIn.send(ex, 200, answer.toString());
		return true;
	}

	private static boolean ok(HttpExchange ex, int httpStatus, String key, Object value) throws IOException
	{
		JSONObject answer = new JSONObject(SDPODStandIn.status("success", 2000, null));
		SDPStandIn.send(ex, httpStatus, (key == null ? answer : answer.put(key, value)).toString());
		return true;
	}

	private static boolean notFound(HttpExchange ex) throws IOException
	{
		SDPStandIn.send(ex, 404, SDPODStandIn.status("failed", 4007, "Invalid ID"));
		return true;
	}

	private static boolean bad(HttpExchange ex, String message) throws IOException
	{
		SDPStandIn.send(ex, 400, SDPODStandIn.status("failed", 4000, message));
		return true;
	}
}
