/*
 * Sends an ordered map of v3 request fields under "request", and turns an answer into the
 * request's id and status name. The reader checks response_status first and throws with the
 * server's first message on failure, then reads id and status. JSON or number errors become a
 * generic error. isClosed is set only by callers.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the SDP v3 API, sent as {"request":{...fields...}}; a field value is a plain value ("subject") or a
 * map such as {"name": "Open"} ("status", "requester", "category", ...).
 */
public class SDPV3Request implements TPIModelInterface {

    private Long woId;
    private String status;
    private boolean isClosed = false;
    /**
     * Values are Objects so a field can hold a plain string or a nested map, such as {"name":
     * "Open"}, which JSONObject writes as an object.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public SDPV3Request() {
    }

    public SDPV3Request(Map<String, Object> fields) {
        this.fields.putAll(fields);
    }

    public Long getWoId() {
        return woId;
    }

    public void setWoId(Long woId) {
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
        return new JSONObject().put("request", new JSONObject(fields));
    }

    /**
     * Reads {"request":{"id", "status":{"name"}, ...}, "response_status":{"status", "messages":[{"message"}]}};
     * a status other than success is thrown with its first message.
     */
    public static SDPV3Request responseToObject(OpManagerResponse response) throws TPIException {
        SDPV3Request request = new SDPV3Request();
        try {
            JSONObject object = new JSONObject(response.getContent());
            JSONObject responseStatus = object.getJSONObject("response_status");
            if (!responseStatus.getString("status").equalsIgnoreCase("success")) {
                JSONArray messages = responseStatus.optJSONArray("messages");
                // Without a messages array, or with an empty one, the generic unexpected-error
                // text is used. This exception is not a JSONException, so it leaves the catch
                // below unchanged.
                throw new TPIException(messages != null && messages.length() > 0 ? messages.getJSONObject(0).optString("message") : TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
            }
            JSONObject requestObject = object.getJSONObject("request");
            // The id may come as a number or a string, e.g. 42 or "42"; both become 42L. A missing
            // id is a JSONException.
            request.woId = Long.valueOf(String.valueOf(requestObject.get("id")));
            JSONObject statusObject = requestObject.optJSONObject("status");
            // A missing status object or name leaves status null rather than failing.
            request.status = statusObject == null ? null : statusObject.optString("name", null);
        } catch (JSONException | NumberFormatException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return request;
    }
}
