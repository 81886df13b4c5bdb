package com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

/**
 * A CI of the SDP CMDB API (type, "CI Name" and attributes); writes the XML input of the add, update, delete and read operations.
 */
public class SDPAssetRecord implements TPIModelInterface {

    static final String CI_NAME = "CI Name"; // No I18N

    private final String ciType;
    private final String ciName;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private String ciId;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    public SDPAssetRecord(String ciType, String ciName, Map<String, String> attributes) {
        this.ciType = ciType;
        this.ciName = ciName;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public String getCiId() {
        return ciId;
    }

    public void setCiId(String ciId) {
        this.ciId = ciId;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * add: records/record of parameters; update: criterias on CI Name and newvalue/record; delete and read: criterias only.
     * The citype name is left out when the type is not known (a read across all types).
     */
    public String toXML(String operation) {
        StringBuilder record = new StringBuilder("<record>");
        if (operation.equals(SDPConstants.SDP_ADD_CI)) {
            record.append(parameter("<name>", CI_NAME, ciName));
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            record.append(parameter("<name>", attribute.getKey(), attribute.getValue()));
        }
        record.append("</record>");
        String body = operation.equals(SDPConstants.SDP_ADD_CI) ? "<records>" + record + "</records>"
                : criterias(ciName) + (operation.equals(SDPConstants.SDP_UPDATE_CI) ? "<newvalue>" + record + "</newvalue>" : "");
        return citype(ciType, body);
    }

    @Override
    public JSONObject toJSONObject() {
        return XML.toJSONObject(toXML(SDPConstants.SDP_ADD_CI));
    }

    static String citype(String ciType, String body) {
        return "<API version=\"1.0\" locale=\"en\"><citype>" + (ciType == null ? "" : "<name>" + XML.escape(ciType) + "</name>") + body + "</citype></API>";
    }

    static String criterias(String ciName) {
        return "<criterias><criteria>" + parameter("<name compOperator=\"IS\">", CI_NAME, ciName) + "</criteria></criterias>";
    }

    private static String parameter(String nameTag, String name, String value) {
        return "<parameter>" + nameTag + XML.escape(name) + "</name><value>" + XML.escape(value == null ? "" : value) + "</value></parameter>";
    }
}
