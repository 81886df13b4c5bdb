/*
 * Holds a portal's name, display name and type and writes them flat, with no wrapping key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** A portal of an SDP OnDemand account */
public class SDPODPortal implements TPIModelInterface {

	private String name;
	private String displayName;
	private String portalType;

	public SDPODPortal(String name, String displayName, String portalType) {
		this.name = name;
		this.displayName = displayName;
		this.portalType = portalType;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPortalType() {
		return portalType;
	}

	@Override
	public JSONObject toJSONObject() {
		// The keys are the snake_case names of the answer. A null value leaves its key out,
		// because put with null removes it.
		return new JSONObject().put("name", name).put("display_name", displayName).put("portal_type", portalType);
	}
}
