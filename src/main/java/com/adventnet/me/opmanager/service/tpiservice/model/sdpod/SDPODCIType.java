/*
 * Models a CMDB CI type. responseToObj reads one from a v3 answer into its name, display name,
 * plural API name, description and id. responseToList returns the raw "ci_types" array.
 * toJSONObject writes every field but the id back under "ci_type".
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/** A CI type of the SDP OnDemand CMDB; its api_plural_name names its CIs in the /cmdb/ URLs */
public class SDPODCIType implements TPIModelInterface {

	/**
	 * Set only by responseToObj; both constructors leave it null, and toJSONObject never writes
	 * it.
	 */
	private String id;
	private String name;
	private String displayName;
	private String apiPluralName;
	private String description;

	public SDPODCIType() {
	}

	public SDPODCIType(String name, String displayName, String apiPluralName, String description) {
		this.name = name;
		this.displayName = displayName;
		this.apiPluralName = apiPluralName;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** @return the "ci_types" array of a v3 list answer */
	public static JSONArray responseToList(OpManagerResponse response) throws TPIException {
		// The elements are the JSONObjects that listFromResponse gives, not SDPODCIType instances,
		// so callers read their fields by key.
		return new JSONArray(SDPODRequestDetails.listFromResponse(response, "ci_types"));
	}

	/** @return the CI type of a v3 answer {"ci_type":{"id","name","display_name","api_plural_name","description"}} */
	public static SDPODCIType responseToObj(OpManagerResponse response) throws TPIException {
		JSONObject object = SDPODRequestDetails.objectFromResponse(response, "ci_type");
		// Missing keys become null through optString's null default, not the empty string that
		// optString(key) alone would give.
		SDPODCIType ciType = new SDPODCIType(object.optString("name", null), object.optString("display_name", null), object.optString("api_plural_name", null), object.optString("description", null));
		ciType.id = object.optString("id", null);
		return ciType;
	}

	@Override
	public JSONObject toJSONObject() {
		// A null value, such as a missing description, drops out, because put with null removes
		// the key.
		return new JSONObject().put("ci_type", new JSONObject().put("name", name).put("display_name", displayName).put("api_plural_name", apiPluralName).put("description", description));
	}
}
