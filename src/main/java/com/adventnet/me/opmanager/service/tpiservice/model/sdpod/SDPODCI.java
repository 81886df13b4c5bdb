package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.List;

import org.json.JSONObject;

/**
* A CI of the SDP OnDemand CMDB. On the wire it sits under its CI type's api_plural_name:
* {"<api_plural_name>":{"name",...attributes}}, and lists of CIs under the same key.
**/
public class SDPODCI implements TPIModelInterface {

	private String id;
	private String name;
	private String apiPluralName;
	private JSONObject attributes;

	/** @param attributes - the other fields of the CI (description, udf_fields, ...), or null */
	public SDPODCI(String apiPluralName, String name, JSONObject attributes) {
		this.apiPluralName = apiPluralName;
		this.name = name;
		this.attributes = attributes;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** @return the CI's fields as the portal gave them (all of them for a CI read from an answer) */
	public JSONObject getAttributes() {
		return attributes;
	}

	/** @return the CI of an add/update answer {"<api_plural_name>":{"id","name",...}} */
	public static SDPODCI responseToObj(OpManagerResponse response, String api_plural_name) throws TPIException {
		return toCI(SDPODRequestDetails.objectFromResponse(response, api_plural_name), api_plural_name);
	}

	/** @return the first CI of a list answer {"<api_plural_name>":[{"id","name",...}]}, or null if it lists none */
	public static SDPODCI getCIDetailsObj(OpManagerResponse response, String api_plural_name) throws TPIException {
		List<JSONObject> list = SDPODRequestDetails.listFromResponse(response, api_plural_name);
		return list.isEmpty() ? null : toCI(list.get(0), api_plural_name);
	}

	private static SDPODCI toCI(JSONObject object, String api_plural_name) {
		SDPODCI ci = new SDPODCI(api_plural_name, object.optString("name", null), object);
		ci.id = object.optString("id", null);
		return ci;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject ci = attributes == null ? new JSONObject() : new JSONObject(attributes.toMap());
		ci.remove("id");
		if (name != null) {
			ci.put("name", name);
		}
		return new JSONObject().put(apiPluralName, ci);
	}
}
