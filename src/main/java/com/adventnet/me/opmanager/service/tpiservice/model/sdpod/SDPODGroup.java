/*
 * Wraps each entry of a "groups" list answer as a name and id pair in the SDPODRequestDetails
 * shape. Nothing else of a group, such as its site, is read.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A technician group of SDP OnDemand */
public class SDPODGroup extends SDPODRequestDetails {

	public SDPODGroup(String name, String id) {
		super(name, id);
	}

	/** @return the groups of a v3 list answer {"groups":[{"id","name"}...]} */
	public static TPIModelList<SDPODGroup> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODGroup> list = new TPIModelList<SDPODGroup>();
		for (JSONObject object : listFromResponse(response, "groups")) {
			// A missing name or id comes through as an empty string, since optString has no null
			// default here.
			list.add(new SDPODGroup(object.optString("name"), object.optString("id")));
		}
		return list;
	}
}
