/*
 * Builds name and id pairs from a "technicians" list answer, in the same SDPODRequestDetails shape
 * as categories, groups, items and sites.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A technician of SDP OnDemand */
public class SDPODTechnician extends SDPODRequestDetails {

	public SDPODTechnician(String name, String id) {
		super(name, id);
	}

	/** @return the technicians of a v3 list answer {"technicians":[{"id","name"}...]} */
	public static TPIModelList<SDPODTechnician> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODTechnician> list = new TPIModelList<SDPODTechnician>();
		for (JSONObject object : listFromResponse(response, "technicians")) {
			// Only the name and id are read, and an entry missing either gets an empty string.
			list.add(new SDPODTechnician(object.optString("name"), object.optString("id")));
		}
		return list;
	}
}
