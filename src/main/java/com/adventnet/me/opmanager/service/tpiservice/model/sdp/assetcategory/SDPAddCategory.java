/*
 * Writes the XML input that adds one CI type with a name and description; isAdded is set by the
 * caller after the call.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import org.json.JSONObject;
import org.json.XML;

/**
 * A CI type to add to the SDP CMDB; writes the XML input of the add operation.
 */
public class SDPAddCategory implements TPIModelInterface {

    private final String name;
    private final String description;
    private boolean isAdded = false;

    public SDPAddCategory(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public String toXML() {
        // Both values are XML-escaped; a null description is written as an empty element.
        return "<API version=\"1.0\" locale=\"en\"><citype><name>" + XML.escape(name) + "</name><description>"
                + XML.escape(description == null ? "" : description) + "</description></citype></API>";
    }

    @Override
    public JSONObject toJSONObject() {
        // The JSON form is parsed from the same XML, so both forms stay in step.
        return XML.toJSONObject(toXML());
    }
}
