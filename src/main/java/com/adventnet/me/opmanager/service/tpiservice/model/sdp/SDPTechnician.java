/*
 * Technician entry of an SDP v1 list answer, parsed by the shared reader.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

public class SDPTechnician extends SDPFieldValue {

    public SDPTechnician(String id, String name) {
        super(id, name);
    }

    public static TPIModelList<SDPTechnician> responseToObject(OpManagerResponse response) throws TPIException {
        // Reads under the v1 detail key but takes the MSP technician key pair for id and name.
        return readList(response, SDPConstants.SDP_DETAIL, SDPConstants.SDP_MSP_TECHDETAIL, SDPTechnician::new);
    }
}
