package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** A relationship from a CI to another: {"ci_relationship":{"relationship_type":{"id"},"ci":{"id"}}} */
public class SDPODRelationship implements TPIModelInterface {

	private String id;
	private String relationshipTypeId;
	private String ciId;

	/** @param ciId - id of the CI the relationship goes to */
	public SDPODRelationship(String relationshipTypeId, String ciId) {
		this.relationshipTypeId = relationshipTypeId;
		this.ciId = ciId;
	}

	public String getId() {
		return id;
	}

	/**
	* @param api_plural_name - CI type of the CI the relationship goes from
	* @return the relationship of an answer {"ci_relationship":{"id","relationship_type":{"id"},"ci":{"id"}}}
	*/
	public static SDPODRelationship responseToObj(OpManagerResponse response, String api_plural_name) throws TPIException {
		JSONObject object = SDPODRequestDetails.objectFromResponse(response, "ci_relationship");
		JSONObject type = object.optJSONObject("relationship_type");
		JSONObject ci = object.optJSONObject("ci");
		SDPODRelationship relationship = new SDPODRelationship(type == null ? null : type.optString("id", null), ci == null ? null : ci.optString("id", null));
		relationship.id = object.optString("id", null);
		return relationship;
	}

	@Override
	public JSONObject toJSONObject() {
		return new JSONObject().put("ci_relationship", new JSONObject().put("relationship_type", new JSONObject().put("id", relationshipTypeId)).put("ci", new JSONObject().put("id", ciId)));
	}
}
