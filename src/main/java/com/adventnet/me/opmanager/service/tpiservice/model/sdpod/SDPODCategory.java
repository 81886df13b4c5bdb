/*
 * Turns each object of a "categories" list answer into a category, which is only the name and id
 * pair that SDPODRequestDetails holds, and keeps the order of the answer.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A request category of SDP OnDemand */
public class SDPODCategory extends SDPODRequestDetails {

	public SDPODCategory(String name, String id) {
		super(name, id);
	}

	/** @return the categories of a v3 list answer {"categories":[{"id","name"}...]} */
	public static TPIModelList<SDPODCategory> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODCategory> list = new TPIModelList<SDPODCategory>();
		for (JSONObject object : listFromResponse(response, "categories")) {
			// optString without a default gives an empty string, not null, for a category that
			// lacks a name or an id.
			list.add(new SDPODCategory(object.optString("name"), object.optString("id")));
		}
		return list;
	}
}
