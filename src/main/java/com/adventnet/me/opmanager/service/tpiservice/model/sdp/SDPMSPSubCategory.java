/*
 * Subcategory entry of an MSP list answer, parsed by the shared reader under the MSP detail key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

public class SDPMSPSubCategory extends SDPFieldValue {

    public SDPMSPSubCategory(String id, String name) {
        super(id, name);
    }

    public static TPIModelList<SDPMSPSubCategory> responseToList(OpManagerResponse response) throws TPIException {
        // Uses the same shared id and name key pair as the MSP status reader, in id-then-name
        // order.
        return readList(response, SDPConstants.SDP_MSP_COMMON_DETAIL, SDPConstants.SDP_MSP_COMMONDETAIL, SDPMSPSubCategory::new);
    }
}
