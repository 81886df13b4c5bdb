/*
 * Sends a request note's description as {"request_note":{"description":...}}, and reads a note
 * with its id back from the request_note object of an answer.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/** A note of an SDP OnDemand request */
public class SDPODNotes implements TPIModelInterface {

	private String id;
	private String description;

	public SDPODNotes(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/** @param object - the "request_note" object of a v3 answer */
	public static SDPODNotes responseToObject(JSONObject object) {
		// A missing description or id becomes null here, unlike the category lists, where it
		// becomes an empty string.
		SDPODNotes note = new SDPODNotes(object.optString("description", null));
		note.id = object.optString("id", null);
		return note;
	}

	@Override
	public JSONObject toJSONObject() {
		// Only the description is sent and the id is never written; a null description drops out
		// of the object.
		return new JSONObject().put("request_note", new JSONObject().put("description", description));
	}
}
