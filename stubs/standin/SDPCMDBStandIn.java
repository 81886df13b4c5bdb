/*
 * Answers the CMDB operations from CI types, CIs and relationships held only in this object's maps
 * and list. Everything it stores is lost with the object, unlike a ServiceDesk Plus server, which
 * keeps CIs in its database.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the CMDB API (/api/cmdb/...) of a ServiceDesk Plus on-premises or MSP server, which cannot be had here.
 * It reads the XML INPUT_DATA the handlers send (&lt;API&gt;&lt;citype&gt;&lt;name&gt;type&lt;/name&gt;...) and stores CI types with
 * their attributes, CIs with their attribute values, and relationships; it answers from that store in the envelope
 * {"API":{"response":{"operation":{"result":{"statuscode","message"},"Details":...}}}}, CIs in Details.records.success
 * (or failed) after a {"count"} element. Failures carry SDP's codes (3000 no such row, 3018 no row to delete, 3019 no row
 * to update, 3024 duplicate) with HTTP 400. The relationship types are seeded state.
 */
class SDPCMDBStandIn
{
	private static final String CI_NAME = "CI Name";
	private final List<String> relationshipTypes = List.of("Connected to", "Depends on", "Runs on", "Uses");
	private final Map<String, JSONObject> ciTypes = new LinkedHashMap<>(); // name -> {"name","description","attributes":[{"name","type"}]}
	private final List<JSONObject> cis = new ArrayList<>(); // {"id","name","citype","attributes":{},"relationships":[{"type","ci":{"name","citype"}}]}
	private int nextId = 1001;

	synchronized void handle(HttpExchange ex) throws IOException
	{
		Map<String, String> params = SDPStandIn.params(ex);
		String call = ex.getRequestURI().getPath().substring("/api/cmdb/".length()).replaceAll("/$", "") + " " + params.get("OPERATION_NAME");
		try
		{
			Element c = citype(params.get("INPUT_DATA"));
			String type = c == null ? null : text(c, "name");
			switch(call)
			{
				case "citype add":
					if(ciTypes.containsKey(type))
					{
						throw new Failure(3024, "CI Type " + type + " already exists", null);
					}
					ciTypes.put(type, new JSONObject().put("name", type).put("description", text(c, "description")).put("attributes", new JSONArray()));
					answer(ex, new JSONObject().put("citype", ciTypes.get(type)));
					return;
				case "citype/list read":
					answer(ex, new JSONObject().put("citypes", new JSONArray(ciTypes.values())));
					return;
				case "citypeattributes add":
					JSONArray added = new JSONArray();
					for(Element a : children(child(c, "attributes"), "attribute"))
					{
						if(hasAttribute(type, text(a, "name")))
						{
							throw new Failure(3024, "Attribute " + text(a, "name") + " already exists in CI Type " + type, null);
						}
						added.put(new JSONObject().put("name", text(a, "name")).put("type", text(a, "type")));
					}
					added.forEach(type(type).getJSONArray("attributes")::put);
					answer(ex, new JSONObject().put("citype", new JSONObject().put("name", type).put("attributes", added)));
					return;
				case "ci add":
					List<JSONObject> cisAdded = new ArrayList<>();
					for(Element record : children(child(c, "records"), "record"))
					{
						Map<String, String> values = parameters(record);
						String name = values.remove(CI_NAME);
						if(find(type, name) != null)
						{
							throw new Failure(3024, "CI " + name + " already exists", name);
						}
						JSONObject attributes = checked(type, values, name);
						cisAdded.add(new JSONObject().put("id", nextId++).put("name", name).put("citype", type).put("attributes", attributes).put("relationships", new JSONArray()));
					}
					cis.addAll(cisAdded);
					answer(ex, records("success", cisAdded));
					return;
				case "ci update":
				case "ci delete":
				case "cirelationships add":
					String name = criteria(c);
					JSONObject ci = find(type, name);
					if(ci == null)
					{
						throw call.equals("ci update") ? new Failure(3019, "No rows found to update", name) : call.equals("ci delete")
								? new Failure(3018, "No rows found to delete", name) : new Failure(3000, "CI " + name + " not found", null);
					}
					if(call.equals("ci update"))
					{
						checked(type, parameters(child(child(c, "newvalue"), "record")), name).toMap().forEach(ci.getJSONObject("attributes")::put);
					}
					else if(call.equals("ci delete"))
					{
						cis.remove(ci);
						for(JSONObject other : cis)
						{
							JSONArray kept = new JSONArray();
							for(Object r : other.getJSONArray("relationships"))
							{
								if(!((JSONObject)r).getJSONObject("ci").similar(brief(ci)))
								{
									kept.put(r);
								}
							}
							other.put("relationships", kept);
						}
					}
					else
					{
						for(Element r : children(child(c, "relationships"), "relationship"))
						{
							JSONObject related = find(text(child(r, "ci"), "citype"), text(child(r, "ci"), "name"));
							if(related == null || !relationshipTypes.contains(text(r, "type")))
							{
								throw new Failure(3000, related == null ? "CI " + text(child(r, "ci"), "name") + " not found" : "Relationship type " + text(r, "type") + " not found", null);
							}
							JSONObject relationship = new JSONObject().put("type", text(r, "type")).put("ci", brief(related));
							for(Object existing : ci.getJSONArray("relationships"))
							{
								if(relationship.similar(existing))
								{
									throw new Failure(3024, "Relationship already exists", null);
								}
							}
							ci.getJSONArray("relationships").put(relationship);
						}
						answer(ex, new JSONObject().put("relationships", ci.getJSONArray("relationships")));
						return;
					}
					answer(ex, records("success", List.of(brief(ci).put("id", ci.getInt("id")))));
					return;
				case "ci/list/all read":
					List<JSONObject> found = new ArrayList<>();
					for(JSONObject each : cis)
					{
						if(each.getString("name").equals(criteria(c)) && (type == null || type.equals(each.getString("citype"))))
						{
							found.add(each);
						}
					}
					if(found.isEmpty())
					{
						throw new Failure(3000, "No rows found", null);
					}
					answer(ex, records("success", found));
					return;
				default:
					if(!call.matches("citype/.+ read"))
					{
						throw new Failure(3000, "Unknown operation " + call, null);
					}
					answer(ex, new JSONObject().put("citype", type(ex.getRequestURI().getPath().substring("/api/cmdb/citype/".length()))));
			}
		}
		catch(Failure f)
		{
			send(ex, f.code, f.getMessage(), f.ci == null ? null : records("failed", List.of(new JSONObject().put("name", f.ci).put("error", f.getMessage()))));
		}
	}

	private JSONObject type(String name) throws Failure
	{
		if(!ciTypes.containsKey(name))
		{
			throw new Failure(3000, "CI Type " + name + " not found", null);
		}
		return ciTypes.get(name);
	}

	private boolean hasAttribute(String type, String attribute) throws Failure
	{
		for(Object a : type(type).getJSONArray("attributes"))
		{
			if(((JSONObject)a).getString("name").equals(attribute))
			{
				return true;
			}
		}
		return false;
	}

	/** The values as a JSON object, when each is an attribute of the CI type. */
	private JSONObject checked(String type, Map<String, String> values, String ciName) throws Failure
	{
		for(String attribute : values.keySet())
		{
			if(!hasAttribute(type, attribute))
			{
				throw new Failure(3000, "Attribute " + attribute + " not found in CI Type " + type, ciName);
			}
		}
		return new JSONObject(values);
	}

	private JSONObject find(String type, String name)
	{
		for(JSONObject ci : cis)
		{
			if(ci.getString("name").equals(name) && ci.getString("citype").equals(type))
			{
				return ci;
			}
		}
		return null;
	}

	private static JSONObject brief(JSONObject ci)
	{
		return new JSONObject().put("name", ci.getString("name")).put("citype", ci.getString("citype"));
	}

	private static JSONObject records(String key, List<JSONObject> cis)
	{
		JSONArray records = new JSONArray().put(new JSONObject().put("count", cis.size()));
		cis.forEach(ci -> records.put(new JSONObject().put("ci", ci)));
		return new JSONObject().put("records", new JSONObject().put(key, records));
	}

	private static void answer(HttpExchange ex, JSONObject details) throws IOException
	{
		send(ex, 200, "Success", details);
	}

	private static void send(HttpExchange ex, int code, String message, JSONObject details) throws IOException
	{
		JSONObject operation = new JSONObject().put("result", new JSONObject().put("statuscode", code).put("message", message)).putOpt("Details", details);
		SDPStandIn.send(ex, code == 200 ? 200 : 400, new JSONObject().put("API", new JSONObject().put("response", new JSONObject().put("operation", operation))).toString());
	}

	/** The citype element of an INPUT_DATA &lt;API&gt;&lt;citype&gt;...&lt;/citype&gt;&lt;/API&gt;, null without input. */
	private static Element citype(String xml) throws Failure
	{
		try
		{
			return xml == null ? null : child(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement(), "citype");
		}
		catch(Exception e)
		{
			throw new Failure(3000, "Invalid INPUT_DATA: " + e.getMessage(), null);
		}
	}

	/** The value of the CI Name parameter of &lt;criterias&gt;&lt;criteria&gt;. */
	private static String criteria(Element c)
	{
		return parameters(child(child(c, "criterias"), "criteria")).get(CI_NAME);
	}

	private static Map<String, String> parameters(Element record)
	{
		Map<String, String> values = new LinkedHashMap<>();
		children(record, "parameter").forEach(p -> values.put(text(p, "name"), text(p, "value")));
		return values;
	}

	private static List<Element> children(Element e, String tag)
	{
		List<Element> children = new ArrayList<>();
		for(Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element && ((Element)n).getTagName().equals(tag))
			{
				children.add((Element)n);
			}
		}
		return children;
	}

	private static Element child(Element e, String tag)
	{
		List<Element> children = children(e, tag);
		return children.isEmpty() ? null : children.get(0);
	}

	private static String text(Element e, String tag)
	{
		Element child = child(e, tag);
		return child == null ? null : child.getTextContent();
	}

	private static class Failure extends Exception
	{
		final int code;
		final String ci; // the CI a failed CI operation was about, answered in records.failed

		Failure(int code, String message, String ci)
		{
			super(message);
			this.code = code;
			this.ci = ci;
		}
	}
}
