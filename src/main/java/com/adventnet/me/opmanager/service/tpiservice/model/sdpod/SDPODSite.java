/*
 * Maps each object of a "sites" list answer to a name and id pair of SDPODRequestDetails, in the
 * order of the answer. An answer with an empty list gives an empty TPIModelList.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A site of SDP OnDemand */
public class SDPODSite extends SDPODRequestDetails {

	public SDPODSite(String name, String id) {
		super(name, id);
	}

	/** @return the sites of a v3 list answer {"sites":[{"id","name"}...]} */
	public static TPIModelList<SDPODSite> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODSite> list = new TPIModelList<SDPODSite>();
		for (JSONObject object : listFromResponse(response, "sites")) {
			// A missing name or id falls back to an empty string.
			list.add(new SDPODSite(object.optString("name"), object.optString("id")));
		}
		return list;
	}
}
