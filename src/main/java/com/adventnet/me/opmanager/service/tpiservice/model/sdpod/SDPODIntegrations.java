/*
 * Holds one flag and writes it as {"integration":{"is_enabled":true or false}}, the state to set
 * on an integration.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** The state to set on an SDP OnDemand integration: {"integration":{"is_enabled":true|false}} */
public class SDPODIntegrations implements TPIModelInterface {

	private boolean enabled;

	public SDPODIntegrations(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public JSONObject toJSONObject() {
		return new JSONObject().put("integration", new JSONObject().put("is_enabled", enabled));
	}
}
