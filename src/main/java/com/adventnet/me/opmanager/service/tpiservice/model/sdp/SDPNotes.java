/*
 * A note in both directions: the three-argument constructor builds one to send, toJSONObject wraps
 * its text and visibility in the v1 envelope, and responseToObject builds a fresh instance that
 * records only whether the server reported success. woId is not written into the JSON; it is only
 * returned by its getter.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A note for the request woId, sent with the v1 EDIT_REQUEST operation as {"operation":{"Details":{"notes":{"notesText","isPublic"}}}}.
 */
public class SDPNotes implements TPIModelInterface {

    private Long woId;
    private String notesText;
    private boolean isPublic;
    /**
     * Set only by responseToObject, so an instance built for sending always reports false.
     */
    private boolean isAdded = false;

    /**
     * Used by responseToObject, which fills only isAdded; woId and the text stay null.
     */
    public SDPNotes() {
    }

    public SDPNotes(Long woId, String notesText, boolean isPublic) {
        this.woId = woId;
        this.notesText = notesText;
        this.isPublic = isPublic;
    }

    public Long getwoId() {
        return woId;
    }

    public boolean isAdded() {
        return isAdded;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject notes = new JSONObject().put("notesText", notesText).put("isPublic", isPublic);
        return new JSONObject().put("operation", new JSONObject().put(SDPConstants.SDP_DETAIL, new JSONObject().put("notes", notes)));
    }

    /**
     * Reads {"operation":{"result":{"status","message"}}}: the note is added when the status is success.
     */
    public static SDPNotes responseToObject(OpManagerResponse response) throws TPIException {
        SDPNotes notes = new SDPNotes();
        try {
            JSONObject result = new JSONObject(response.getContent()).getJSONObject("operation").getJSONObject("result");
            // Unlike the field-value reader, a non-success status does not throw here; it just
            // leaves isAdded false. A missing status is a JSONException.
            notes.isAdded = result.getString("status").equalsIgnoreCase("success");
        } catch (JSONException e) {
            // Logs the parse error and the raw body before replacing both with the generic
            // unexpected-error message.
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return notes;
    }
}
