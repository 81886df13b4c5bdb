package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* A request field value ({"name","id"}) of SDP OnDemand: the values of SDPODRequest's requestDetailsMap.
* The field lists (categories, sites, technicians...) hold subclasses, so a value picked from them goes straight into that map.
**/
public class SDPODRequestDetails implements TPIModelInterface {

	private String name;
	private String id;

	public SDPODRequestDetails(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/**
	 * A null or empty name or id is left out, so a value with neither becomes {} rather than
	 * carrying blank keys.
	 */
	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		if (name != null && !name.equals("")) {
			object.put("name", name);
		}
		if (id != null && !id.equals("")) {
			object.put("id", id);
		}
		return object;
	}

	@Override
	public JSONObject toJSONObject() {
		// Same object as toJSON; this override never throws TPIException.
		return toJSON();
	}

	/** @return the objects of the list under key in a v3 answer (none if the key is absent) */
	static List<JSONObject> listFromResponse(OpManagerResponse response, String key) throws TPIException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONObject(response.getContent()).optJSONArray(key);
			// optJSONArray gives null for a missing key or a non-array value, and both yield an
			// empty list; a non-object element throws and ends as the unexpected error.
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
		} catch (JSONException jsonEx) {
			throw unexpected(jsonEx, response);
		}
		return list;
	}

	/** @return the object under key in a v3 answer */
	static JSONObject objectFromResponse(OpManagerResponse response, String key) throws TPIException {
		try {
			// Unlike listFromResponse, a missing key or a non-object value fails here.
			return new JSONObject(response.getContent()).getJSONObject(key);
		} catch (JSONException jsonEx) {
			throw unexpected(jsonEx, response);
		}
	}

	/**
	 * Logs the parse error and the raw body, then returns the exception rather than throwing it,
	 * so callers write throw unexpected(...).
	 */
	static TPIException unexpected(JSONException jsonEx, OpManagerResponse response) {
		Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonEx.getMessage());
		Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
		return new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
	}
}
