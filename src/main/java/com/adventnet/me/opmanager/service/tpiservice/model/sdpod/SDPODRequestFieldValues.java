/*
 * Reads the allowed values of several request fields from one v3 answer into a map from field name
 * to name and id pairs. It writes that map back under "allowed_values_for_fields". Every field is
 * filled in the constructor, so an instance exists only for an answer that parsed.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The values allowed for the request fields (priority, urgency, impact, ...) of an SDP OnDemand portal */
public class SDPODRequestFieldValues implements TPIModelInterface {

	/**
	 * Uses a LinkedHashMap, so toJSONObject visits the fields in the order the constructor read
	 * them from keySet.
	 */
	private Map<String, TPIModelList<SDPODRequestDetails>> fieldValues = new LinkedHashMap<String, TPIModelList<SDPODRequestDetails>>();

	/** @param response - v3 answer {"allowed_values_for_fields":{"<field>":[{"id","name"}...],...}} */
	public SDPODRequestFieldValues(OpManagerResponse response) throws TPIException {
		JSONObject fields = SDPODRequestDetails.objectFromResponse(response, "allowed_values_for_fields");
		try {
			for (String field : fields.keySet()) {
				TPIModelList<SDPODRequestDetails> values = new TPIModelList<SDPODRequestDetails>();
				// getJSONArray and getJSONObject throw JSONException when a field is not an array
				// or an entry is not an object, as in "priority":"High". The catch hands that to
				// SDPODRequestDetails.unexpected together with the answer.
				JSONArray array = fields.getJSONArray(field);
				for (int i = 0; i < array.length(); i++) {
					// A missing name or id becomes an empty string, since optString here has no
					// null default.
					values.add(new SDPODRequestDetails(array.getJSONObject(i).optString("name"), array.getJSONObject(i).optString("id")));
				}
				fieldValues.put(field, values);
			}
		} catch (JSONException jsonEx) {
			throw SDPODRequestDetails.unexpected(jsonEx, response);
		}
	}

	/** @return the values allowed for the field (e.g. "priority"), or null if the portal gave none */
	public TPIModelList<SDPODRequestDetails> getValues(String field) {
		// Keys match exactly, so a field the answer did not list, or the same name in another
		// case, gives null.
		return fieldValues.get(field);
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, TPIModelList<SDPODRequestDetails>> entry : fieldValues.entrySet()) {
			JSONArray array = new JSONArray();
			for (SDPODRequestDetails value : entry.getValue()) {
				// Each pair is written by its own toJSON, so the output shape follows
				// SDPODRequestDetails and not this class.
				array.put(value.toJSON());
			}
			object.put(entry.getKey(), array);
		}
		return new JSONObject().put("allowed_values_for_fields", object);
	}
}
