package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/** The configuration item (CI) a request is raised for */
public class SDPODRequestConfigItem implements TPIModelInterface {

	private long id;
	private String name;

	public SDPODRequestConfigItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	/** @return the request's "configuration_items" value: [{"id","name"}] */
	public JSONArray toJSON() {
		return new JSONArray().put(toJSONObject());
	}

	@Override
	public JSONObject toJSONObject() {
		return new JSONObject().put("id", String.valueOf(id)).put("name", name);
	}
}
