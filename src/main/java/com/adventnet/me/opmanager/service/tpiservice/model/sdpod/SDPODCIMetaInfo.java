/*
 * Reads a CI type's meta info out of a v3 answer into its name and its map of fields, and writes
 * both back under a "metainfo" key. Instances come from responseToObject, because the public
 * constructor leaves both values null.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** The meta info of a CI type: {"metainfo":{"name","fields":{"<field name>":{"display_name","type",...}}}} */
public class SDPODCIMetaInfo implements TPIModelInterface {

	private String name;
	private JSONObject fields;

	public SDPODCIMetaInfo() {
	}

	public String getName() {
		return name;
	}

	/** @return the CI type's fields by name (udf fields under their "udf_..." names) */
	public JSONObject getFields() {
		return fields;
	}

	public static SDPODCIMetaInfo responseToObject(OpManagerResponse response) throws TPIException {
		JSONObject object = SDPODRequestDetails.objectFromResponse(response, "metainfo");
		SDPODCIMetaInfo metaInfo = new SDPODCIMetaInfo();
		// optString with a null default and optJSONObject leave name or fields null when the
		// answer lacks them, rather than throwing.
		metaInfo.name = object.optString("name", null);
		metaInfo.fields = object.optJSONObject("fields");
		return metaInfo;
	}

	@Override
	public JSONObject toJSONObject() {
		// A null name or fields is left out of the written object, since JSONObject.put with a
		// null value removes the key.
		return new JSONObject().put("metainfo", new JSONObject().put("name", name).put("fields", fields));
	}
}
