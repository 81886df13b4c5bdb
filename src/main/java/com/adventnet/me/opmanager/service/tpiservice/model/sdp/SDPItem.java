/*
 * Item entry of an SDP v1 list answer, parsed by the shared reader under the v1 detail key.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

public class SDPItem extends SDPFieldValue {

    public SDPItem(String id, String name) {
        super(id, name);
    }

    public static TPIModelList<SDPItem> responseToList(OpManagerResponse response) throws TPIException {
        // The id key must come first and the name key second, because readList takes keys[0] as
        // the id.
        return readList(response, SDPConstants.SDP_DETAIL, new String[]{SDPConstants.SDP_ITEM_KEY.get("ID"), SDPConstants.SDP_ITEM_KEY.get("NAME")}, SDPItem::new);
    }
}
