/*
 * Wraps caller-given detail fields in an operation envelope used as list-call input; the
 * no-argument form uses the v1 detail key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;

/**
 * The INPUT_DATA of an SDP v1 / MSP list call: {"operation":{"Details"|"details":{...given fields...}}}
 */
public class SDPInputObject implements TPIModelInterface {

    private final JSONObject details;

    public SDPInputObject(JSONObject details) {
        this.details = details;
    }

    @Override
    public JSONObject toJSONObject() {
        return toJSONObject(SDPConstants.SDP_DETAIL);
    }

    /**
     * Pass the MSP detail key for the MSP form. The details object is stored as given, so changes
     * to it show up in the next output.
     */
    public JSONObject toJSONObject(String detailKey) {
        return new JSONObject().put("operation", new JSONObject().put(detailKey, details));
    }
}
