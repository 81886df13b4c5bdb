/*
 * Holds one field, condition and array of values, and writes them as one element of the
 * search_criteria array that SDPODListInfo builds.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/** A search criterion of a v3 list request: {"field","condition","values":[...]} */
public class SDPODSearchCriteria implements TPIModelInterface {

	private String field;
	private String condition;
	private JSONArray values;

	public SDPODSearchCriteria(String field, String condition, JSONArray values) {
		this.field = field;
		this.condition = condition;
		this.values = values;
	}

	@Override
	public JSONObject toJSONObject() {
		// A null field, condition or values drops its key, as put with null removes it.
		return new JSONObject().put("field", field).put("condition", condition).put("values", values);
	}
}
