/*
 * Group entry of an SDP v1 list answer, parsed by the shared reader under the v1 detail key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

public class SDPGroup extends SDPFieldValue {

    public SDPGroup(String id, String name) {
        super(id, name);
    }

    public static TPIModelList<SDPGroup> responseToList(OpManagerResponse response) throws TPIException {
        // The group-id key must come first and the group-name key second, because readList takes
        // keys[0] as the id.
        return readList(response, SDPConstants.SDP_DETAIL, new String[]{SDPConstants.SDP_GROUPS_KEY.get("GROUPID"), SDPConstants.SDP_GROUPS_KEY.get("GROUPNAME")}, SDPGroup::new);
    }
}
