/*
 * Holds one service desk request and converts it both ways with org.json. responseToObject builds
 * an instance from a request object in an API response, and toJSONObject wraps the current fields
 * under a "request" key for sending. Lookup fields such as category, priority or technician travel
 * through requestDetailsMap as name/id pairs held in SDPODRequestDetails. Fields start with
 * defaults (Open, Incident, Default Request, a constant resolution), and parsing overwrites each
 * one only when the response carries a non-null matching key. JSON errors surface as TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SDPODRequest implements TPIModelInterface {

    /**
     * Filled only by responseToObject or setId; toJSONObject never writes it into its output.
     */
    private String id;
    private String subject;
    //   (Open/Closed)
    private String status = "Open";
    private String description;
    private String requester;
    private String entity;
    private String createTime;
    private String productName;
    private SDPODRequestConfigItem ci;
    /**
     * Keys are copied as-is as keys of the outgoing request object, and every value must be an
     * SDPODRequestDetails because toJSONObject casts each one.
     */
    private Map<String, Object> requestDetailsMap;
    private String requestType = "Incident";
    private String templateName = "Default Request";
    /**
     * Sent only when status is Closed; replaced by the response's resolution content when that key
     * is present and non-null.
     */
    private String resolution = TPIConstants.SDPOD_RESOLUTION_CODE;
    private SDPODNotes notes;
    /**
     * Boxed Boolean read from is_trashed; getTrashed returns null only after setTrashed(null).
     */
    private Boolean isTrashed = false;
    /**
     * Neither this flag nor isStatusChanged is touched by parsing or serialization; only their
     * setters change them.
     */
    private boolean isNotesUpdated = false;
    private boolean isStatusChanged = false;
    /**
     * Id of the response's status object; toJSONObject sends this id, not the Open/Closed text, as
     * the request's status.
     */
    private String statusId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductName() {

        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public SDPODRequestConfigItem getCi() {
        return ci;
    }

    public void setCi(SDPODRequestConfigItem ci) {
        this.ci = ci;
    }

    public String getRequester() {
        return requester;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public Map<String, Object> getRequestDetailsMap() {
        return requestDetailsMap;
    }

    public void setRequestDetailsMap(Map<String, Object> requestDetailsMap) {
        this.requestDetailsMap = requestDetailsMap;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public Boolean getTrashed() {
        return isTrashed;
    }

    public void setTrashed(Boolean trashed) {
        isTrashed = trashed;
    }

    public SDPODNotes getNotes() {
        return notes;
    }

    public void setNotes(SDPODNotes notes) {
        this.notes = notes;
    }

    public boolean isNotesUpdated() {
        return isNotesUpdated;
    }

    public void setNotesUpdated(boolean notesUpdated) {
        isNotesUpdated = notesUpdated;
    }

    public boolean isStatusChanged() { return isStatusChanged; }

    public void setStatusChanged(boolean statusChanged) { isStatusChanged = statusChanged; }

    public String getStatusId() { return statusId; }

    public void setStatusId(String statusId) { this.statusId = statusId; }

    public SDPODRequest() {
    }
    /**
     * Sets only the content fields: id and statusId stay null, notes is unset, and status, request
     * type, template and resolution keep their field defaults, so the object serializes with an
     * empty status object until setStatusId is called.
     */
    public SDPODRequest(String subject, String description, String requester, String entity, String createTime, String productName, Map<String, Object> requestDetailsMap, SDPODRequestConfigItem ci) {
        this.subject = subject;
        this.description = description;
        this.requester = requester;
        this.entity = entity;
        this.createTime = createTime;
        this.productName = productName;
        this.requestDetailsMap = requestDetailsMap;
        this.ci = ci;
    }

    /**
     * id, status, status.in_progress, status.id and is_trashed are read unconditionally, so a
     * response missing any of them fails with TPIException; every other key is optional because
     * isNull is true for both absent and JSON-null keys, which leaves the field default in place.
     */
    public static SDPODRequest responseToObject(JSONObject object) throws TPIException {

        SDPODRequest retModel = new SDPODRequest();
        // Always assigned to the result, so a request with no lookup fields still gets an empty,
        // non-null map.
        Map<String, Object> requestDetailsMap = new HashMap<String, Object>();
        try{
            retModel.id = object.getString("id");
            JSONObject statusObject = object.getJSONObject("status");
            // in_progress true maps to Open and false to Closed; for example
            // {"in_progress":false,"id":"2"} gives status Closed and statusId "2".
            if(statusObject.getBoolean("in_progress")){
                retModel.status = "Open";
            }else {
                retModel.status = "Closed";
            }
            retModel.statusId = object.getJSONObject("status").getString("id");
            retModel.isTrashed = object.getBoolean("is_trashed");
            if(!object.isNull("subject")){
                retModel.subject = object.getString("subject");
            }
            if(!object.isNull("description")){
                retModel.description = object.getString("description");
            }
            if(!object.isNull("requester")){
                retModel.requester = (String) object.getJSONObject("requester").get("name");
            }
            if(!object.isNull("resolution")){
                // optString yields "" when content is missing, so the default constant is replaced
                // by an empty string in that case.
                retModel.resolution = object.getJSONObject("resolution").optString("content");
            }
            // Each present lookup object adds its name and id under a local key, which
            // toJSONObject later sends unchanged; for example
            // {"priority":{"name":"High","id":"5"}} is stored under ticketPriority.
            SDPODRequestDetails detailObject = null;
            if(!object.isNull("category")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("category")).get("name"),(String) ((JSONObject)object.get("category")).get("id"));
                requestDetailsMap.put("ticketCategory", detailObject);
            }

            if(!object.isNull("subcategory")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("subcategory")).get("name"),(String) ((JSONObject)object.get("subcategory")).get("id"));
                requestDetailsMap.put("ticketSubCategory",detailObject);
            }

            if(!object.isNull("technician")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("technician")).get("name"),(String) ((JSONObject)object.get("technician")).get("id"));
                requestDetailsMap.put("ticketTechnician",detailObject);

            }

            if(!object.isNull("group")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("group")).get("name"),(String) ((JSONObject)object.get("group")).get("id"));
                requestDetailsMap.put("ticketGroup",detailObject);

            }

            if(!object.isNull("priority")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("priority")).get("name"),(String) ((JSONObject)object.get("priority")).get("id"));
                requestDetailsMap.put("ticketPriority",detailObject);
            }

            if(!object.isNull("site")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("site")).get("name"),(String) ((JSONObject)object.get("site")).get("id"));
                // site is stored under siteName, unlike the ticket prefix used for the other
                // lookups.
                requestDetailsMap.put("siteName", detailObject);
            }

            if(!object.isNull("urgency")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("urgency")).get("name"),(String) ((JSONObject)object.get("urgency")).get("id"));
                requestDetailsMap.put("ticketUrgency",detailObject);
            }

            if(!object.isNull("impact")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("impact")).get("name"),(String) ((JSONObject)object.get("impact")).get("id"));
                requestDetailsMap.put("ticketImpact",detailObject);
            }

            if(!object.isNull("item")){
                detailObject = new SDPODRequestDetails((String) ((JSONObject)object.get("item")).get("name"),(String) ((JSONObject)object.get("item")).get("id"));
                requestDetailsMap.put("ticketItem",detailObject);
            }
            retModel.requestDetailsMap = requestDetailsMap;
            if(!object.isNull("template")){
                retModel.templateName = (String) ((JSONObject)object.get("template")).get("name");
            }
            if(!object.isNull("request_type")){
                retModel.requestType = (String) ((JSONObject)object.get("request_type")).get("name");
            }
        }
        catch(JSONException jsonEx){
            // Logs the parser message and the whole response object, then raises a generic
            // unexpected-error TPIException.
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonEx.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+object);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), 7030);
        }
        return retModel;
    }
    @Override
    public JSONObject toJSONObject() throws TPIException {
        // Produces {"request":{...}}, where subject, description, configuration item and lookup
        // entries appear only when set, while request_type, template, status and requester are
        // always written.
        JSONObject reqObj = new JSONObject();
        try {
            JSONObject innerObject = new JSONObject();
            if (subject != null && !subject.equals("")) {
                innerObject.put("subject", subject);
            }
            if (description != null && !description.equals("")) {
                innerObject.put("description", description);
            }
            // A ci whose id is 0 counts as unset and is left out.
            if (ci != null && ci.getId() != 0) {
                innerObject.put("configuration_items", ci.toJSON());
            }
            if (requestDetailsMap != null && !requestDetailsMap.isEmpty()) {

                for(Map.Entry<String, Object> iterator : requestDetailsMap.entrySet()){
                    JSONObject jsonDetails = ((SDPODRequestDetails)iterator.getValue()).toJSON();
                    // A details entry whose JSON has neither name nor id is skipped instead of
                    // being sent as an empty object.
                    if(jsonDetails.has("name") || jsonDetails.has("id")) {
                        innerObject.put(iterator.getKey(), jsonDetails);
                    }
                }

            }
            // org.json drops a key whose value is null, so a null requester or statusId produces
            // an empty object here rather than an error.
            innerObject.put("request_type", new JSONObject().put("name", requestType));
            innerObject.put("template", new JSONObject().put("name", templateName));
            innerObject.put("status", new JSONObject().put("id", statusId));
            innerObject.put("requester", new JSONObject().put("name", requester));
            // status must be non-null here. With the default Open, no resolution is sent; with
            // Closed, the current resolution (the default constant unless changed) goes out as
            // resolution.content.
            if (status.equals("Closed")) {
                innerObject.put("resolution", new JSONObject().put("content", resolution));
            }
            reqObj.put("request", innerObject);
        } catch (JSONException jsonex) {
            // Both constructor arguments come from the JSONException: its toString text and its
            // message.
            throw new TPIException(jsonex.toString(), jsonex.getMessage());
        }
        return reqObj;
    }
}
