/*
 * Builds the XML input that links one CI, given by type and name, to another through the
 * relationship type in SDPConstants, and can give the same input as JSON. isSucess is a plain flag
 * that a caller sets and reads, and it plays no part in the XML.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;
import org.json.XML;

/**
 * A "Connected to" relationship from one CI to another in the SDP CMDB API; writes the XML input of the add operation.
 */
public class SDPRelationshipRecord implements TPIModelInterface {

    private final String ciType;
    private final String ciName;
    private final String relatedCiType;
    private final String relatedCiName;
    private boolean isSucess = false;

    public SDPRelationshipRecord(String ciType, String ciName, String relatedCiType, String relatedCiName) {
        this.ciType = ciType;
        this.ciName = ciName;
        this.relatedCiType = relatedCiType;
        this.relatedCiName = relatedCiName;
    }

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean isSucess) {
        this.isSucess = isSucess;
    }

    public String toXML() {
        // The related CI's name and type are escaped here, so a name such as "R&D" stays
        // well-formed; ciType and ciName go to SDPAssetRecord's helpers instead.
        return SDPAssetRecord.citype(ciType, SDPAssetRecord.criterias(ciName) + "<relationships><relationship><type>" + XML.escape(SDPConstants.RELATIONSHIPTYPE)
                + "</type><ci><name>" + XML.escape(relatedCiName) + "</name><citype>" + XML.escape(relatedCiType) + "</citype></ci></relationship></relationships>");
    }

    @Override
    public JSONObject toJSONObject() {
        // XML.toJSONObject parses the built string, so text that looks numeric, such as a CI named
        // "1234", comes back as a number.
        return XML.toJSONObject(toXML());
    }
}
