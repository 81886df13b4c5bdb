/*
 * Base for id and name pairs read from SDP v1 and MSP list answers. Each subclass passes its
 * detail key, its two key names and a constructor reference, and readList does the parsing.
 * successfulOperation checks the result status and returns the operation object; readList and the
 * request reader both rely on it. JSON shape errors are logged with the raw body and turned into a
 * generic TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.util.function.BiFunction;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket field value (id and name) as the SDP v1 and MSP admin APIs list them:
 * {"operation":{"result":{"status","message"},"Details"|"details":[{idKey:..., nameKey:...}, ...]}}
 */
public abstract class SDPFieldValue implements TPIModelInterface {

    private final String id;
    private final String name;

    protected SDPFieldValue(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJSONObject() {
        return new JSONObject().put("id", id).put("name", name);
    }

    /**
     * The operation object of an SDP v1 / MSP answer whose result status is success; otherwise the result message is thrown.
     */
    static JSONObject successfulOperation(OpManagerResponse response) throws TPIException {
        JSONObject operation = new JSONObject(response.getContent()).getJSONObject("operation");
        JSONObject result = operation.getJSONObject("result");
        // optString gives an empty string when status is absent, so a missing status counts as
        // failure and is thrown with the (possibly empty) message.
        if (!result.optString("status").equalsIgnoreCase("success")) {
            throw new TPIException(result.optString("message"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return operation;
    }

    /**
     * keys[0] names the id field and keys[1] the name field, so the array needs at least two
     * entries in that order.
     */
    static <T extends SDPFieldValue> TPIModelList<T> readList(OpManagerResponse response, String detailKey, String[] keys, BiFunction<String, String, T> factory) throws TPIException {
        TPIModelList<T> list = new TPIModelList<>();
        try {
            JSONArray details = successfulOperation(response).optJSONArray(detailKey);
            // A missing or non-array detail key gives an empty list rather than an error.
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject value = details.getJSONObject(i);
                // String.valueOf turns a numeric id such as 5 into "5"; a missing id throws
                // JSONException, a missing name becomes an empty string.
                list.add(factory.apply(String.valueOf(value.get(keys[0])), value.optString(keys[1])));
            }
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return list;
    }
}
