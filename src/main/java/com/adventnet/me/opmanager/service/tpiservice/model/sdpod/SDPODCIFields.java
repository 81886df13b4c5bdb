package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** User defined fields of a CI type: {"udf_fields":[{"display_name","type",...,"ci_type":{"id"}}...]} */
public class SDPODCIFields implements TPIModelInterface {

	private String ciTypeId;
	private JSONArray fields;

	/** @param fields - the field definitions, e.g. [{"display_name":"IP Address","type":"Single-line"}] */
	public SDPODCIFields(String ciTypeId, JSONArray fields) {
		this.ciTypeId = ciTypeId;
		this.fields = fields;
	}

	/** @return the fields, with the id and name ("udf_...") the portal gave them for a response's fields */
	public JSONArray getFields() {
		return fields;
	}

	/** @return the fields of an answer {"udf_fields":[{"id","name","display_name","type","ci_type":{"id"}}...]} */
	public static SDPODCIFields responseToObj(OpManagerResponse response) throws TPIException {
		List<JSONObject> list = SDPODRequestDetails.listFromResponse(response, "udf_fields");
		JSONObject ciType = list.isEmpty() ? null : list.get(0).optJSONObject("ci_type");
		return new SDPODCIFields(ciType == null ? null : ciType.optString("id", null), new JSONArray(list));
	}

	@Override
	public JSONObject toJSONObject() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < fields.length(); i++) {
			array.put(new JSONObject(fields.getJSONObject(i).toMap()).put("ci_type", new JSONObject().put("id", ciTypeId)));
		}
		return new JSONObject().put("udf_fields", array);
	}
}
