/*
 * Writes the XML input that adds typed attributes to one CI type: one attribute element per map
 * entry, wrapped by the record class's shared citype helper.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

/**
 * Attributes (name and type) to add to a CI type of the SDP CMDB API; writes the XML input of the add operation.
 */
public class SDPAssetAttributes implements TPIModelInterface {

    private final String ciType;
    /**
     * Copied from the constructor argument in its iteration order, which fixes the order of the
     * attribute elements.
     */
    private final Map<String, String> attributeTypes = new LinkedHashMap<>();

    public SDPAssetAttributes(String ciType, Map<String, String> attributeTypes) {
        this.ciType = ciType;
        this.attributeTypes.putAll(attributeTypes);
    }

    public String toXML() {
        StringBuilder attributes = new StringBuilder("<attributes>");
        for (Map.Entry<String, String> attribute : attributeTypes.entrySet()) {
            attributes.append("<attribute><name>").append(XML.escape(attribute.getKey())).append("</name><type>").append(XML.escape(attribute.getValue())).append("</type></attribute>");
        }
        // A null CI type leaves out the type name element; an empty map writes an empty attributes
        // element.
        return SDPAssetRecord.citype(ciType, attributes.append("</attributes>").toString());
    }

    @Override
    public JSONObject toJSONObject() {
        // Parsed from the same XML, so the JSON form matches it.
        return XML.toJSONObject(toXML());
    }
}
