package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A request status of SDP OnDemand; in progress means an open type status */
public class SDPODRequestStatus extends SDPODRequestDetails {

	private boolean inProgress;

	public SDPODRequestStatus(String name, String id, boolean inProgress) {
		super(name, id);
		this.inProgress = inProgress;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	/** @return the statuses of a v3 list answer {"statuses":[{"id","name","in_progress"}...]} */
	public static TPIModelList<SDPODRequestStatus> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODRequestStatus> list = new TPIModelList<SDPODRequestStatus>();
		for (JSONObject object : listFromResponse(response, "statuses")) {
			list.add(new SDPODRequestStatus(object.optString("name"), object.optString("id"), object.optBoolean("in_progress")));
		}
		return list;
	}
}
