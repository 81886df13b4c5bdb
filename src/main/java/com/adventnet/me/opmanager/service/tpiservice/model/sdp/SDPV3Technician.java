/*
 * Serves two roles: a query holding search fields, written as list_info input, and a result entry
 * with id and name read from the technicians array. The query form has null id and name; the
 * result form has an empty search map.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A technician of the SDP v3 API; as a query it sends input_data {"list_info":{"search_fields":{...}}},
 * the answer lists {"technicians":[{"id","name"}, ...]}.
 */
public class SDPV3Technician extends SDPFieldValue {

    /**
     * Ordered so the search fields are written in the order the caller's map gave them.
     */
    private final Map<String, String> searchFields = new LinkedHashMap<>();

    public SDPV3Technician(Map<String, String> searchFields) {
        // The query form has no id or name, so toJSONObject writes an empty object for it.
        super(null, null);
        this.searchFields.putAll(searchFields);
    }

    public SDPV3Technician(String id, String name) {
        super(id, name);
    }

    public JSONObject getInputJSONObject() {
        return new JSONObject().put("list_info", new JSONObject().put("search_fields", new JSONObject(searchFields)));
    }

    public static TPIModelList<SDPV3Technician> responseToObject(OpManagerResponse response) throws TPIException {
        TPIModelList<SDPV3Technician> list = new TPIModelList<>();
        try {
            // Unlike readList, no status check is made; a missing technicians array gives an empty
            // list.
            JSONArray technicians = new JSONObject(response.getContent()).optJSONArray("technicians");
            for (int i = 0; technicians != null && i < technicians.length(); i++) {
                JSONObject technician = technicians.getJSONObject(i);
                // A numeric id such as 7 becomes "7"; a missing id throws JSONException, a missing
                // name becomes an empty string.
                list.add(new SDPV3Technician(String.valueOf(technician.get("id")), technician.optString("name")));
            }
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return list;
    }
}
