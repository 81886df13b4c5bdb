package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;

import org.json.JSONArray;

/** The CI relationship types of the SDP OnDemand CMDB */
public class SDPODRelationshipType {

	/** @return the "relationship_types" array ([{"id","name",...}]) of a v3 list answer */
	public static JSONArray responseToList(OpManagerResponse response) throws TPIException {
		return new JSONArray(SDPODRequestDetails.listFromResponse(response, "relationship_types"));
	}
}
