/*
 * Sends request fields as an ordered map and reads back the work-order id and status of the
 * answer. The reader first checks the result status through the shared helper, then picks v1 or
 * MSP key names by whether the v1 detail key is present. isClosed is set only through its setter;
 * the reader leaves it false.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the SDP v1 / MSP request API. Its fields ("subject", "description", "requester", "category", "status", ...)
 * are sent as {"operation":{"Details"|"details":{...}}}.
 */
public class SDPRequest implements TPIModelInterface {

    private Long woId;
    private String status;
    private boolean isClosed = false;
    /**
     * LinkedHashMap keeps fields in insertion order; the map constructor copies entries, so later
     * changes to the caller's map are not seen.
     */
    private final Map<String, String> details = new LinkedHashMap<>();

    public SDPRequest() {
    }

    public SDPRequest(Map<String, String> details) {
        this.details.putAll(details);
    }

    public Long getwoId() {
        return woId;
    }

    public void setwoId(Long woId) {
        this.woId = woId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setisClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    @Override
    public JSONObject toJSONObject() {
        return toJSONObject(SDPConstants.SDP_DETAIL);
    }

    public JSONObject toJSONObject(String detailKey) {
        // Pass the MSP detail key for the MSP form; the no-argument form uses the v1 key.
        return new JSONObject().put("operation", new JSONObject().put(detailKey, new JSONObject(details)));
    }

    /**
     * Reads {"operation":{"result":{"status","message"},"Details":{"WORKORDERID","STATUS",...}}} (v1) or the MSP form with
     * "details":{"workorderid","status",...}; a result status other than success is thrown with its message.
     */
    public static SDPRequest responseToObject(OpManagerResponse response) throws TPIException {
        SDPRequest request = new SDPRequest();
        try {
            JSONObject operation = SDPFieldValue.successfulOperation(response);
            // The form comes from the answer, not from settings: without the v1 detail key it is
            // read as MSP, even if the MSP key is absent too.
            boolean isMSP = !operation.has(SDPConstants.SDP_DETAIL);
            // A missing details object becomes empty, so woId and status end up null instead of
            // failing.
            JSONObject details = operation.optJSONObject(isMSP ? SDPConstants.SDP_MSP_COMMON_DETAIL : SDPConstants.SDP_DETAIL, new JSONObject());
            String woId = details.optString(isMSP ? SDPConstants.SDP_MSP_WORKORDERID : SDPConstants.SDP_WORKORDERID, "");
            // An empty id maps to null; a non-numeric id such as "12a" raises
            // NumberFormatException, caught below.
            request.woId = woId.isEmpty() ? null : Long.valueOf(woId);
            // Key case differs by form: STATUS in v1, status in MSP.
            request.status = details.optString(isMSP ? "status" : "STATUS", null);
        } catch (JSONException | NumberFormatException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return request;
    }
}
