/*
 * Builds a v3 note body in either the "note" or the "request_note" wrapper around the same two
 * fields, and reads back whether the answer's response status is success. The caller picks the
 * wrapper; nothing here checks the server build.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A note of the SDP v3 API: {"note":{...}} before build 11138, {"request_note":{...}} from it on,
 * both holding "description" and "show_to_requester".
 */
public class SDPV3Notes implements TPIModelInterface {

    private String description;
    private boolean showToRequester;
    /**
     * Set only by responseToObject, so a note built for sending always reports false.
     */
    private boolean isAdded = false;

    public SDPV3Notes() {
    }

    public SDPV3Notes(String description, boolean showToRequester) {
        this.description = description;
        this.showToRequester = showToRequester;
    }

    public boolean isAdded() {
        return isAdded;
    }

    @Override
    public JSONObject toJSONObject() {
        return new JSONObject().put("note", note());
    }

    /**
     * Same content as toJSONObject under the other wrapper key.
     */
    public JSONObject toNewJSONObject() {
        return new JSONObject().put("request_note", note());
    }

    /**
     * A null description is left out, since JSONObject.put removes the key when the value is null.
     */
    private JSONObject note() {
        return new JSONObject().put("description", description).put("show_to_requester", showToRequester);
    }

    /**
     * Reads {"response_status":{"status"}, ...}: the note is added when the status is success.
     */
    public static SDPV3Notes responseToObject(OpManagerResponse response) throws TPIException {
        SDPV3Notes notes = new SDPV3Notes();
        try {
            // A non-success status gives false without throwing; a missing response_status or
            // status is a JSONException handled below.
            notes.isAdded = new JSONObject(response.getContent()).getJSONObject("response_status").getString("status").equalsIgnoreCase("success");
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return notes;
    }
}
