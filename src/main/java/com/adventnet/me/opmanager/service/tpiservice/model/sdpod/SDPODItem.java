/*
 * Turns each object of an "items" list answer into a name and id pair kept by SDPODRequestDetails,
 * in the order of the answer. The subcategory an item belongs to is not kept.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A request item of SDP OnDemand */
public class SDPODItem extends SDPODRequestDetails {

	public SDPODItem(String name, String id) {
		super(name, id);
	}

	/** @return the items of a v3 list answer {"items":[{"id","name"}...]} */
	public static TPIModelList<SDPODItem> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODItem> list = new TPIModelList<SDPODItem>();
		for (JSONObject object : listFromResponse(response, "items")) {
			// optString(key) yields "" for a missing or null key, so both strings are non-null.
			list.add(new SDPODItem(object.optString("name"), object.optString("id")));
		}
		return list;
	}
}
