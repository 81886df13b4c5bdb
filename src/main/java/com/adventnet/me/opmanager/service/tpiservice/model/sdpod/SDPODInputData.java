/*
 * Wraps an optional list_info so that a list request can send {"list_info":{...}} as its
 * input_data. With no list_info set, it writes an empty object.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** The input_data of a v3 list request: {"list_info":{...}} */
public class SDPODInputData implements TPIModelInterface {

	private SDPODListInfo list_info;

	public void setList_info(SDPODListInfo list_info) {
		this.list_info = list_info;
	}

	@Override
	public JSONObject toJSONObject() throws TPIException {
		JSONObject object = new JSONObject();
		if (list_info != null) {
			// A TPIException from the list info's own serialisation passes straight up.
			object.put("list_info", list_info.toJSONObject());
		}
		return object;
	}
}
