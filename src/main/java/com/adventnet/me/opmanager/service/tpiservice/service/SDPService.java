/*
 * Turns calls to a remote ticketing and CMDB server into model objects, JSON, strings or booleans.
 * Each public method picks an HTTP handler: the classic REST one, the MSP one or the V3 one. It
 * sends the call with the shared HTTP client and a server URL and API key, which come either from
 * the stored TPI settings or from the method's arguments, and then checks the reply and parses its
 * body. Several list lookups first send a GET and resend it as POST when the server rejects the
 * GET with a fixed invalid-request message. Failures are logged to the error logger and rethrown
 * as TPIException, mostly with the shared common error code.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.api.SDPAPIHandler;
import com.adventnet.me.opmanager.service.tpiservice.api.SDPMSPAPIHandler;
import com.adventnet.me.opmanager.service.tpiservice.api.SDPV3APIHandler;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPGroup;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPInputObject;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPItem;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPAccount;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPGroups;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPItem;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPPriority;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPSite;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPStatus;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPMSPTechnician;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPPriority;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPTechnician;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Notes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Request;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Technician;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPAddCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetAttributes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetRecord;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPRelationshipRecord;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. The HTTP client, the settings and both loggers are reached
 * through inherited getters, so each call reads the current settings at the moment it runs.
 */
public class SDPService extends TPIService {

    /**
     * Empty override: this hook does no setup.
     */
    @Override
    protected void construct() {

    }

    /**
     * Hands the factory model to the TPIService constructor and sets nothing else.
     */
    public SDPService(TPIServiceFactoryModel serviceModel) {
        super(serviceModel);
    }
    
    /**
     * The no-argument form leaves all setup to the superclass's default constructor.
     */
    public SDPService(){}

    /**
     * Empty override: this hook releases nothing.
     */
    @Override
    protected void destroy() {
    }

    /**
     * Delegates straight to the superclass. Most methods below read the server URL, API key and
     * product name through this getter on every call, so a settings change takes effect on the
     * next call.
     */
    @Override
    public TPISettings getTpiSettings() {
        return super.getTpiSettings();
    }

    /**
     * Returns true only when the probe of the stored server URL comes back with the HTTP status
     * TPI_HTTP_PAGE_OK, and false for any other status. Any exception is logged at INFO and also
     * yields false, so this method never throws.
     */
    public boolean isSDPConnected() {
        try {
            OpManagerResponse response = SDPAPIHandler.isSDPConnected(getHttpClient(), getTpiSettings().getServerURL());
            if (response.getStatusLine().getStatusCode() == TPIConstants.TPI_HTTP_PAGE_OK) {
                return true;
            }
            return false;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: Connectivity check" + e.getMessage());
            return false;
        }
    }

    /**
     * Picks the handler from the configured product name: SDPRESTAPI uses the classic handler and
     * SDPMSPRESTAPI uses the MSP one. The same model object is returned. Its added flag is set
     * only when the response reports success, so a rejected call hands the model back unchanged
     * instead of throwing.
     */
    public SDPAddCategory addSDPCategory(SDPAddCategory addCategory, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            String productName = this.getTpiSettings().getProductName();
            // The product names are compared without regard to case, and the same two-way choice
            // repeats in the CI methods below.
            if (productName.equalsIgnoreCase("SDPRESTAPI")) {
                response = SDPAPIHandler.addSDPCategory(getHttpClient(), addCategory, serverUrl, apiKey);
            } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
                response = SDPMSPAPIHandler.addSDPCategory(getHttpClient(), addCategory, serverUrl, apiKey);
            }
            if (response.isSuccess()) {
                addCategory.setAdded(true);
            }
            return addCategory;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + (response == null ? null : response.getContent()));
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Uses the same product-name dispatch as addSDPCategory. A successful body is parsed whole
     * into a JSONObject. Only a JSONException from that parse is turned into TPIException here.
     */
    public JSONObject getAllCategories(String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            String productName = this.getTpiSettings().getProductName();
            if (productName.equalsIgnoreCase("SDPRESTAPI")) {
                response = SDPAPIHandler.getAllCategories(getHttpClient(), serverUrl, apiKey);
            } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
                response = SDPMSPAPIHandler.getAllCategories(getHttpClient(), serverUrl, apiKey);
            }
            if (response.isSuccess()) {
                return new JSONObject(response.getContent());
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        // Reached when the response isn't successful, so callers get an empty JSONObject rather
        // than an exception and can't tell a rejected call from a reply that had no fields.
        return new JSONObject();
    }

    /**
     * Fetches the field definitions for the CI type named by category. It uses the same dispatch,
     * the same parse on success and the same empty-object fallback when the response isn't
     * successful.
     */
    public JSONObject getCITypeFields(String category, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            String productName = this.getTpiSettings().getProductName();
            if (productName.equalsIgnoreCase("SDPRESTAPI")) {
                response = SDPAPIHandler.getCITypeFields(getHttpClient(), category, serverUrl, apiKey);
            } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
                response = SDPMSPAPIHandler.getCITypeFields(getHttpClient(), category, serverUrl, apiKey);
            }
            if (response.isSuccess()) {
                return new JSONObject(response.getContent());
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return new JSONObject();
    }

    /**
     * Sends the attribute model to the configured product's handler. It returns the parsed reply
     * on success and an empty JSONObject otherwise; parse errors become the generic TPIException.
     */
    public JSONObject addAttributesCI(SDPAssetAttributes model, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            String productName = this.getTpiSettings().getProductName();
            if (productName.equalsIgnoreCase("SDPRESTAPI")) {
                response = SDPAPIHandler.addAttributes(getHttpClient(), model, serverUrl, apiKey);
            } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
                response = SDPMSPAPIHandler.addAttributes(getHttpClient(), model, serverUrl, apiKey);
            }
            if (response.isSuccess()) {
                return new JSONObject(response.getContent());
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return new JSONObject();
    }

    /**
     * Unlike the methods above, success here is judged by the statuscode inside the JSON body,
     * read through getResponseCode, and not by the HTTP-level isSuccess flag.
     */
    public SDPAssetRecord addCI(SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            String productName = this.getTpiSettings().getProductName();
            if (productName.equalsIgnoreCase("SDPRESTAPI")) {
                response = SDPAPIHandler.addCI(getHttpClient(), asset, serverUrl, apiKey);
            } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
                response = SDPMSPAPIHandler.addCI(getHttpClient(), asset, serverUrl, apiKey);
            }

            // getResponseCode returns the code as text, so a numeric 200 in the body becomes "200"
            // and the string comparison on the next line matches it.
            String statusCode = getResponseCode(response.getContent());
            if (!statusCode.equals("200")) {
                // Any other code throws with the server's message from getResponseMessage and the
                // code parsed back to an Integer. For example, a body code of 4000 gives
                // TPIException(message, 4000).
                throw new TPIException(getResponseMessage(response.getContent()), Integer.valueOf(statusCode));
            }
            // The new CI id is read from API.response.operation.Details.records.success at index
            // 1, which is the array's second entry. Its ci.id integer is stored on the model as a
            // String. A missing key anywhere on this path throws JSONException, which lands in the
            // catch below.
            asset.setCiId(String.valueOf(new JSONObject(response.getContent())
                    .getJSONObject("API")
                    .getJSONObject("response")
                    .getJSONObject("operation")
                    .getJSONObject("Details")
                    .getJSONObject("records")
                    .getJSONArray("success")
                    .getJSONObject(1)
                    .getJSONObject("ci")
                    .getInt("id")));
            return asset;
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Always uses the classic handler, whatever the configured product name is. Success is judged
     * by the body's statuscode, as in addCI. On "200" the record's success flag is set and the
     * server's result message is written to the output logger.
     */
    public SDPRelationshipRecord addRelationship(SDPRelationshipRecord addRelationshipRecord, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            response = SDPAPIHandler.addRelationship(getHttpClient(), addRelationshipRecord, serverUrl, apiKey);
            String statusCode = getResponseCode(response.getContent());
            if (!statusCode.equals("200")) {
                throw new TPIException(getResponseMessage(response.getContent()), Integer.valueOf(statusCode));
            }
            addRelationshipRecord.setSucess(true);
            // The message is read only for logging, yet a missing key here still throws
            // JSONException. Because the flag was already set on the model, the caller then gets
            // the generic exception even though the server accepted the call.
            this.getTpilogout().log(Level.INFO, "SDP RELATIONSHIP ::" + String.valueOf(new JSONObject(response.getContent())
                    .getJSONObject("API")
                    .getJSONObject("response")
                    .getJSONObject("operation")
                    .getJSONObject("result").getString("message")));
            return addRelationshipRecord;
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Has no try block, so exceptions from the handler or from getResponseCode pass straight to
     * the caller. A body statuscode of "200" marks the model deleted and returns it. Any other
     * code throws with the server's message and the code passed as a String.
     */
    public SDPAssetRecord deleteCI(SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        String productName = this.getTpiSettings().getProductName();
        OpManagerResponse response = null;
        if (productName.equalsIgnoreCase("SDPRESTAPI")) {
            response = SDPAPIHandler.deleteCI(getHttpClient(), asset, serverUrl, apiKey);
        } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
            response = SDPMSPAPIHandler.deleteCI(getHttpClient(), asset, serverUrl, apiKey);
        }
        String statusCode = getResponseCode(response.getContent());
        if (statusCode.equals("200")) {
            asset.setDeleted(true);
            return asset;
        } else {
            throw new TPIException(getResponseMessage(response.getContent()), statusCode);
        }
    }

    /**
     * Follows the same flow as deleteCI but sets the updated flag when the body code is "200".
     */
    public SDPAssetRecord updateCI(SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        String productName = this.getTpiSettings().getProductName();
        OpManagerResponse response = null;
        if (productName.equalsIgnoreCase("SDPRESTAPI")) {
            response = SDPAPIHandler.updateCI(getHttpClient(), asset, serverUrl, apiKey);
        } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
            response = SDPMSPAPIHandler.updateCI(getHttpClient(), asset, serverUrl, apiKey);
        }
        String statusCode = getResponseCode(response.getContent());
        if (statusCode.equals("200")) {
            asset.setUpdated(true);
            return asset;
        } else {
            throw new TPIException(getResponseMessage(response.getContent()), statusCode);
        }
    }

    /**
     * When the body statuscode is "200", the whole response body is returned as the result;
     * otherwise an empty string is returned. A non-empty result is therefore the raw JSON reply
     * and not a bare id.
     */
    public String isCIPresent(String devicename, String serverUrl, String apiKey) throws TPIException {
        String productName = this.getTpiSettings().getProductName();
        OpManagerResponse response = null;
        if (productName.equalsIgnoreCase("SDPRESTAPI")) {
            response = SDPAPIHandler.isCIPresent(getHttpClient(), devicename, serverUrl, apiKey);
        } else if (productName.equalsIgnoreCase("SDPMSPRESTAPI")) {
            response = SDPAPIHandler.isCIPresent(getHttpClient(), devicename, serverUrl, apiKey);
        }
        String ciId = "";
        String statusCode = getResponseCode(response.getContent());
        if (statusCode.equals("200")) {
            ciId = response.getContent();
        }
        return ciId;
    }

    /**
     * Expects the envelope API.response.operation.result.statuscode. Whatever type the value has,
     * String.valueOf turns it into text. An unparseable body or a missing key is logged together
     * with the raw body and rethrown as the generic TPIException.
     */
    private String getResponseCode(String resp) throws TPIException {
        String code = "";
        try {
            JSONObject resObj = new JSONObject(resp);
            code = String.valueOf(resObj.getJSONObject("API").getJSONObject("response").getJSONObject("operation").getJSONObject("result").get("statuscode"));
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + resp);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return code;
    }

    /**
     * Reads from the same API.response.operation envelope that getResponseCode uses. When
     * operation carries Details.records, the text is the ci.error of the failed array's entry at
     * index 1; otherwise it is operation.result.message.
     */
    private String getResponseMessage(String resp) throws TPIException {
        String msg = "";
        try {
            JSONObject resObj = new JSONObject(resp);
            JSONObject opertionObj = resObj.getJSONObject("API").getJSONObject("response").getJSONObject("operation");
            if (opertionObj.has("Details") && opertionObj.getJSONObject("Details").has("records")) {
                msg = String.valueOf(opertionObj.getJSONObject("Details").getJSONObject("records").getJSONArray("failed").getJSONObject(1).getJSONObject("ci").getString("error"));
            } else {
                msg = String.valueOf(opertionObj.getJSONObject("result").getString("message"));
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + resp);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return msg;
    }

    /**
     * Handles two body shapes. If the top level has request or response_status, the text comes
     * from response_status.messages. The loop overwrites msg each time, so the last message wins;
     * three messages give the third one's text. Otherwise the text is operation.result.message.
     * The failure branches below use this to build log lines and exception messages.
     */
    private String getErrorMessage(String resp) throws TPIException {
        String msg = "";
        try {
            JSONObject sdpresponse = new JSONObject(resp);
            // A body that has request but no response_status still takes this branch, and the
            // response_status lookup then throws into the catch.
            if (sdpresponse.has("request")||sdpresponse.has("response_status")) {
                JSONArray msgAry = sdpresponse.getJSONObject("response_status").getJSONArray("messages");
                for (int i = 0; i < msgAry.length(); i++) {
                    msg = (String) msgAry.getJSONObject(i).get("message");
                }
            } else {
                msg = (String) sdpresponse.getJSONObject("operation").getJSONObject("result").get("message");
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + resp);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return msg;
    }

    /**
     * Reads the status string from four body shapes, tested in this order. With request present,
     * response_status is read as an object. With technicians present, response_status is read as
     * an array and its first entry is used. With response_status alone, it is read as an object.
     * Anything else falls back to operation.result.status. The order matters because getJSONObject
     * throws on a value that is an array.
     */
    private String getResponseStatus(String resp) throws TPIException {
        String status = "";
        try {
            JSONObject sdpresponse = new JSONObject(resp);
            if (sdpresponse.has("request")) {
                status = (String) sdpresponse.getJSONObject("response_status").get("status");
            } else if (sdpresponse.has("technicians")) {
                JSONArray statusArray = sdpresponse.getJSONArray("response_status");
                status = (String) statusArray.getJSONObject(0).get("status");
            } else if(sdpresponse.has("response_status")){
                 status = (String) sdpresponse.getJSONObject("response_status").get("status");
            }else {
                status = (String) sdpresponse.getJSONObject("operation").getJSONObject("result").get("status");
            }
        } catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  :: " + resp);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return status;
    }

    /**
     * The handler call sits outside the try, so its exceptions reach the caller as they are. Only
     * a TPIException from SDPRequest.responseToObject is caught here. The server's error text is
     * logged, and the rethrown exception keeps the original message but carries the common code.
     */
    public SDPRequest addRequest(SDPRequest requestModel) throws TPIException {
        OpManagerResponse response = null;
        SDPRequest retObj = new SDPRequest();
        response = SDPAPIHandler.addRequest(requestModel, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        try {
            retObj = SDPRequest.responseToObject(response);
            return retObj;
        } catch (TPIException ex) {
            // getErrorMessage throws its own TPIException when the body matches neither shape it
            // knows. In that case its exception replaces the one built two lines below.
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP ADD REQUEST RESPONSE  :: " + response.getContent());
            throw new TPIException(ex.getMessage(), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Same flow as addRequest but with the V3 handler and model. The created request comes back as
     * a new SDPV3Request parsed from the response.
     */
    public SDPV3Request addV3Request(SDPV3Request requestModel) throws TPIException {
        OpManagerResponse response = null;
        SDPV3Request retObj = new SDPV3Request();
        response = SDPV3APIHandler.addRequest(requestModel, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        try {
            retObj = SDPV3Request.responseToObject(response);
            return retObj;
        } catch (TPIException ex) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP ADD V3 REQUEST RESPONSE  :: " + response.getContent());
            throw new TPIException(ex.getMessage(), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Adds notes to the request with the given id through the V3 handler and passes buildNo on to
     * it unchanged. There is no status check here; the response goes straight to
     * SDPV3Notes.responseToObject.
     */
    public SDPV3Notes updateV3Request(SDPV3Notes requestModel, Long requestId, long buildNo) throws TPIException {
        OpManagerResponse response = null;
        response = SDPV3APIHandler.addNotes(requestModel, requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),buildNo);
        SDPV3Notes retObj = SDPV3Notes.responseToObject(response);
        return retObj;
    }

    /**
     * Closes a request by id through the V3 handler and returns the raw body on success. On
     * failure it logs the parsed error text and the body, then throws the gen_err message with the
     * common code.
     */
    public String closeV3Request(Long requestId) throws TPIException {
        OpManagerResponse response = null;
        response = SDPV3APIHandler.closeRequest(requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        if (!response.isSuccess()) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP CLOSE REQUEST Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return response.getContent();
    }

    /**
     * Classic-handler form of closeV3Request. It takes the request model instead of an id and
     * handles failure the same way.
     */
    public String closeRequest(SDPRequest reqModel) throws TPIException {
        OpManagerResponse response = SDPAPIHandler.closeRequest(this.getHttpClient(), reqModel, this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        if (!response.isSuccess()) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP CLOSE REQUEST Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return response.getContent();
    }

    /**
     * MSP form of closeRequest. On failure it throws the unexpected_error message with the fixed
     * code 7040, not the common code used by the other close methods.
     */
    public String closeMSPRequest(SDPRequest reqModel) throws TPIException {
        String resp = "";
        OpManagerResponse response = SDPMSPAPIHandler.closeRequest(this.getHttpClient(), reqModel, this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        resp = response.getContent();
        if (!response.isSuccess()) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(resp));
            this.getTpilogerr().log(Level.INFO, "SDP-MSP Close Request Repsonse :: " + resp);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), 7040);
        }
        return resp;
    }

    /**
     * Uses the stored settings for the URL and key. There is no status check and no catch: the
     * response goes straight to SDPRequest.responseToObject, and whatever that throws reaches the
     * caller.
     */
    public SDPRequest addMSPRequest(SDPRequest requestModel) throws TPIException {
        OpManagerResponse response = null;
        response = SDPMSPAPIHandler.addMSPRequest(requestModel, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        SDPRequest retObj = SDPRequest.responseToObject(response);
        return retObj;
    }
    
    /**
     * Overload for a server passed in by the caller. The parameter order is apiKey then serverUrl,
     * while the handler takes serverUrl then apiKey, so the two arguments are swapped on the way
     * through.
     */
    public SDPRequest addMSPRequest(SDPRequest requestModel, String apiKey, String serverUrl) throws TPIException {
        OpManagerResponse response = SDPMSPAPIHandler.addMSPRequest(requestModel, this.getHttpClient(), serverUrl, apiKey);
        SDPRequest retObj = SDPRequest.responseToObject(response);
        return retObj;
    }

    /**
     * First sends a GET. If the body is JSON whose operation.result.message equals the fixed
     * invalid-request text, the same call is resent as POST and its response replaces the first
     * one. Success is checked only after that, so the list is built from whichever response came
     * last.
     */
    public TPIModelList<SDPCategory> getCategoryList() throws TPIException {
        TPIModelList<SDPCategory> categorylist = new TPIModelList<SDPCategory>();
        OpManagerResponse response = SDPAPIHandler.getCategoryList(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), "GET");
         
         // A body that doesn't start with '{' becomes an empty string. The JSON parse and the
         // retry check are then skipped, and the reply goes straight to the success check.
         String Response = response.getContent().startsWith("{") ? response.getContent() : "";
         if(Response.startsWith("{")) {
             JSONObject obj = new JSONObject(Response);
         // Here the message is compared without trimming. The other GET/POST fallbacks below trim
         // it first, so a message with trailing spaces triggers the retry only in those methods.
         if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").equals("No operation name specified in request. Invalid request."))) {
              response = SDPAPIHandler.getCategoryList(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), "POST");
                  
              }
         }
        
        if (response.isSuccess()) {
            categorylist = SDPCategory.responseToList(response);
            return categorylist;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET CATEGORY Response :: " + response.getContent());
            // Unlike the other lookups, the exception carries the server's own error text instead
            // of the gen_err message.
            throw new TPIException(this.getErrorMessage(response.getContent()), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Uses the same GET-then-POST fallback as getCategoryList, but this handler takes the API key
     * before the server URL. A failed reply ends in the gen_err message with the common code.
     */
    public TPIModelList<SDPPriority> getPriorityList() throws TPIException {
        TPIModelList<SDPPriority> itemsList = new TPIModelList<SDPPriority>();
        OpManagerResponse response = SDPAPIHandler.getPriorityList(this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL(), "GET");
        
        String Response = response.getContent().startsWith("{") ? response.getContent() : "";
         if(Response.startsWith("{")) {
             JSONObject obj = new JSONObject(Response);
         if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
               response = SDPAPIHandler.getPriorityList(this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL(),"POST");
           } }
        if (response.isSuccess()) {
            itemsList = SDPPriority.responseToList(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET PRIORITY Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
    /**
     * Fetches groups with their technicians for the filter in obj, using the same fallback. The
     * parsed body is kept in obj1 so that the input obj can be passed again to the POST retry.
     */
    public TPIModelList<SDPGroup> getgrpTechList(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPGroup> itemsList = new TPIModelList<SDPGroup>();
        OpManagerResponse response = SDPAPIHandler.getGroupTechnicianList(this.getHttpClient(),this.getTpiSettings().getServerURL(),this.getTpiSettings().getApikey(),obj,"GET");
      
        String Response = response.getContent().startsWith("{") ? response.getContent() : "";
        if (Response.startsWith("{")) {
            JSONObject obj1 = new JSONObject(Response);
            if (obj1.has("operation") && (obj1.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
                response = SDPAPIHandler.getGroupTechnicianList(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), obj, "POST");
        } }
        if (response.isSuccess()) {
            itemsList = SDPGroup.responseToList(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET GROUP TECHNICIAN Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
    /**
     * Lists the subcategories under the given category with the same GET-then-POST fallback.
     * Failures are logged under the same label as getCategoryList but throw the gen_err message.
     */
    public TPIModelList<SDPSubCategory> getSubCategory(SDPCategory category) throws TPIException {
        TPIModelList<SDPSubCategory> itemsList = new TPIModelList<SDPSubCategory>();
        OpManagerResponse response = SDPAPIHandler.getSubCategory(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), category, "GET");
        
        String Response = response.getContent().startsWith("{") ? response.getContent() : "";
        if(Response.startsWith("{")) {
             JSONObject obj = new JSONObject(Response);
        if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
              response = SDPAPIHandler.getSubCategory(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), category, "POST");
        } }
        if (response.isSuccess()) {
            itemsList = SDPSubCategory.responseToList(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET CATEGORY Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Has no POST fallback. On failure it separates two cases. A body that doesn't start with
     * {"operation": is logged raw and reported as the unexpected error. A body that does is parsed
     * by getErrorMessage, and that text becomes the exception message.
     */
    public TPIModelList<SDPTechnician> getTechnician(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPTechnician> itemsList = new TPIModelList<SDPTechnician>();
        OpManagerResponse response = SDPAPIHandler.getTechnician(this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL(), obj);
        if (response.isSuccess()) {
            itemsList = SDPTechnician.responseToObject(response);
            return itemsList;
        } else {
            // The prefix test is literal, so whitespace before the brace or a different first key
            // sends the reply down the unexpected-error path.
            boolean val = response.getContent().startsWith("{\"operation\":");
            if(!val){
                this.getTpilogerr().log(Level.INFO, "SDP Repsonse :: "+response.getContent());
                throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
            }
            String errMsg = this.getErrorMessage(response.getContent());
            this.getTpilogerr().log(Level.INFO, "SDP Get Technician Response Message:: "+errMsg);
            this.getTpilogerr().log(Level.INFO, "SDP Response :: "+response.getContent());
            throw new TPIException(errMsg, TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * V3 technician lookup filtered by the given model, with no retry. Success builds the list;
     * failure logs the parsed error text and throws gen_err with the common code.
     */
    public TPIModelList<SDPV3Technician> getV3Technician(SDPV3Technician obj) throws TPIException {
        TPIModelList<SDPV3Technician> itemsList = new TPIModelList<SDPV3Technician>();
        OpManagerResponse response = SDPV3APIHandler.getTechnician(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            itemsList = SDPV3Technician.responseToObject(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET TECHNICIAN (V3 ) Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Lists the items under the given subcategory with the same GET-then-POST fallback and the
     * trimmed message check. A failed reply throws gen_err.
     */
    public TPIModelList<SDPItem> getItem(SDPSubCategory subcategory) throws TPIException {
        TPIModelList<SDPItem> itemsList = new TPIModelList<SDPItem>();
        OpManagerResponse response = SDPAPIHandler.getItem(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), subcategory, "GET");
         String Response = response.getContent().startsWith("{") ? response.getContent() : "";
         if(Response.startsWith("{")) {
             JSONObject obj = new JSONObject(Response);
         if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
              response = SDPAPIHandler.getItem(this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(), subcategory, "POST");
               } }
        if (response.isSuccess()) {
            itemsList = SDPItem.responseToList(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET ITEM Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * The MSP lookups from here on take their filter from obj and call the handler once, without
     * the GET/POST retry. Success builds the list; failure logs the parsed error text and throws
     * gen_err with the common code.
     */
    public TPIModelList<SDPMSPItem> getMSPItem(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPItem> itemsList = new TPIModelList<SDPMSPItem>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPItem(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        String sdpresponse = response.getContent();
        if (response.isSuccess()) {
            itemsList = SDPMSPItem.responseToList(response);
            return itemsList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(sdpresponse));
            this.getTpilogerr().log(Level.INFO, "SDP GET ITEM (MSP) Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * MSP category lookup; the filter and the failure handling follow getMSPItem.
     */
    public TPIModelList<SDPMSPCategory> getMSPCategory(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPCategory> categoryList = new TPIModelList<SDPMSPCategory>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPCategory(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            categoryList = SDPMSPCategory.responseToList(response);
            return categoryList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET CATEGORY (MSP) Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * MSP subcategory lookup; the filter and the failure handling follow getMSPItem.
     */
    public TPIModelList<SDPMSPSubCategory> getMSPSubCategory(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPSubCategory> subcategorylist = new TPIModelList<SDPMSPSubCategory>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPSubCategory(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            subcategorylist = SDPMSPSubCategory.responseToList(response);
            return subcategorylist;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET SUB CATEGORY (MSP) Repsonse :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
     /**
      * MSP priority lookup with a filter object. Compare getMSPPriorities further down, which
      * calls the handler without one.
      */
     public TPIModelList<SDPMSPPriority> getMSPPriority(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPPriority> priorityList = new TPIModelList<SDPMSPPriority>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPPriority(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            priorityList = SDPMSPPriority.responseToList(response);
            return priorityList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET PRIORITY (MSP)Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * MSP technician lookup; the filter and the failure handling follow getMSPItem.
     */
    public TPIModelList<SDPMSPTechnician> getMSPTechnician(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPTechnician> techList = new TPIModelList<SDPMSPTechnician>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPTechnician(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            techList = SDPMSPTechnician.responseToList(response);
            return techList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET TECHNICIAN (MSP) Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * MSP group lookup by filter object. The overload taking account and site names further down
     * builds that filter itself and checks the site first.
     */
    public TPIModelList<SDPMSPGroups> getMSPGroups(SDPInputObject obj) throws TPIException {
        TPIModelList<SDPMSPGroups> groupList = new TPIModelList<SDPMSPGroups>();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPGroups(obj, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
        if (response.isSuccess()) {
            groupList = SDPMSPGroups.responseToList(response);
            return groupList;
        } else {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + this.getErrorMessage(response.getContent()));
            this.getTpilogerr().log(Level.INFO, "SDP GET GROUP(MSP) Response :: " + response.getContent());
            throw new TPIException(TPIConstants.SDP_ERROR_CODES.get("gen_err"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Asks the server for the request's status by work-order id, with the GET-then-POST fallback.
     * The model is marked closed only when the top-level STATUS equals Closed, ignoring case; a
     * reply without STATUS counts as open. The same model instance is returned with its flag
     * updated.
     */
    public SDPRequest checkrequestClosed(SDPRequest reqModel) throws TPIException {
        boolean isClosed = false;
        OpManagerResponse response = null;
        try {
            response = SDPAPIHandler.isRequestClosed(reqModel.getwoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),"GET");
            
            String Response = response.getContent();
            // A non-JSON body becomes an empty string. The JSONObject constructor rejects it, so
            // such a reply ends in the catch as the unexpected error.
            JSONObject obj = new JSONObject(Response.startsWith("{") ? Response : "");
            if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
               response = SDPAPIHandler.isRequestClosed(reqModel.getwoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),"POST");
               obj = new JSONObject(response.getContent().startsWith("{") ? response.getContent() : "");
               }
            if (obj.has("STATUS") && obj.getString("STATUS").equalsIgnoreCase("Closed")) {
                isClosed = true;
            }
            reqModel.setisClosed(isClosed);
            return reqModel;
        }  catch (JSONException e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                this.getTpilogerr().log(Level.INFO, "Response -- Check request Closed :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        } 
    }

    /**
     * Starts from true and turns false only on two not-found signals. One is
     * operation.result.message equal to "Invalid requestID in given URL"; the other is
     * API.response.operation.status equal, ignoring case, to "No rows matched to update.". Any
     * other reply, including other errors, leaves the result true.
     */
    public boolean isrequestPresent(Long requestId) throws TPIException{
    	boolean status = true;
    	OpManagerResponse response = null;
    	try {
            response = SDPAPIHandler.isRequestClosed(requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),"GET");
            String Response = response.getContent();
            JSONObject obj = new JSONObject(Response.startsWith("{") ? Response : "");
            if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").trim().equals("No operation name specified in request. Invalid request."))) {
               response = SDPAPIHandler.isRequestClosed(requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),"POST");
               // The POST reply is parsed without the '{' guard used for the GET reply, so a
               // non-JSON POST body throws JSONException straight into the catch.
               obj = new JSONObject(response.getContent());
               }
            if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("message").equals("Invalid requestID in given URL") )) {
            	status = false;
            }
            if(obj.has("API") && obj.getJSONObject("API").getJSONObject("response").getJSONObject("operation").getString("status").equalsIgnoreCase("No rows matched to update.")){
               status = false;
            	}
    	}catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response -- Check request Closed :: " + response.getContent());
        throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
    }
            return status;
    }
    
    
    /**
     * V3-model overload that still uses the classic handler, with a single GET and no fallback.
     * STATUS must be present here: a body without it throws JSONException and becomes the generic
     * exception, whereas the other overload treats that reply as open.
     */
    public SDPV3Request checkrequestClosed(SDPV3Request reqModel) throws TPIException {
        boolean isClosed = false;
        OpManagerResponse response = null;
        try {
            response = SDPAPIHandler.isRequestClosed(reqModel.getWoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey(),"GET");
            JSONObject obj = new JSONObject(response.getContent());
            if (((String) obj.get("STATUS")).equalsIgnoreCase("Closed")) {
                isClosed = true;
            }
            reqModel.setisClosed(isClosed);
            return reqModel;
        } catch (JSONException e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                this.getTpilogerr().log(Level.INFO, "Response  -- Check request Closed (V3)::  :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Returns null when the HTTP reply isn't successful. Otherwise it returns a new SDPRequest
     * parsed from the reply, not reqObj. That object is marked open only when its status is Open,
     * ignoring case, and closed for any other status, for example Resolved.
     */
    public SDPRequest checkMSPrequestClosed(SDPRequest reqObj) throws TPIException {
        OpManagerResponse response = null;
        SDPRequest resp = null;
        try {
            response = SDPMSPAPIHandler.isMSPRequestClosed(reqObj.getwoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
            if (response.isSuccess()) {
                resp = SDPRequest.responseToObject(response);
                if (resp.getStatus().equalsIgnoreCase("Open")) {
                    resp.setisClosed(false);
                } else {
                    resp.setisClosed(true);
                }
            }
            return resp;
        } catch (TPIException e) {
            // Connection errors, identified by TPI_CONN_ERROR_CODE, are rethrown untouched with
            // their code. Every other TPIException is logged with the body, if any, and replaced
            // by the generic exception.
            if (e.getErrorCode() == TPIConstants.TPI_CONN_ERROR_CODE) {
                throw e;
            }
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            this.getTpilogerr().log(Level.INFO, "Response  -- Check request Closed (MSP):: " + (response == null ? null : response.getContent()));
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
    /**
     * Uses the same MSP status call as checkMSPrequestClosed. It returns true only when the reply
     * is an HTTP success and operation.result.status equals success, and false otherwise. Only
     * TPIException is caught, so a JSON parse error escapes as the library's unchecked
     * JSONException.
     */
    public boolean isMSPRequestPresent(SDPRequest reqObj) throws TPIException {
        OpManagerResponse response = null;
        boolean isPresent = false;
        try {
            response = SDPMSPAPIHandler.isMSPRequestClosed(reqObj.getwoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.getContent());
                if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success"))) {
                	isPresent = true;
                }
            }
            return isPresent;
        }
        catch (TPIException e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                this.getTpilogerr().log(Level.INFO, "Response  -- Check MSP request Present:: " + (response == null ? null : response.getContent()));
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Pass-through: returns the handler's raw response without checking it, so the caller decides
     * what counts as success.
     */
    public OpManagerResponse reopenTicket(SDPRequest request, Long requestId) throws TPIException {
        OpManagerResponse response = null;
        response = SDPAPIHandler.reopenRequest(request, requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        return response;
    }

    /**
     * Pass-through to the MSP reopen call with the request model and the stored URL and key. The
     * response comes back unchecked.
     */
    public OpManagerResponse reopenMSPTicket(SDPRequest request, Long requestId) throws TPIException {
        OpManagerResponse response = null;
        response = SDPMSPAPIHandler.reopenMSPRequest(request, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        return response;
    }

    /**
     * Pass-through to the V3 reopen call. The response comes back unchecked, as in reopenTicket.
     */
    public OpManagerResponse reopenV3Ticket(SDPV3Request request, Long requestId) throws TPIException {
        OpManagerResponse response = SDPV3APIHandler.reopenRequest(request, requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        return response;
    }

    
    /**
     * Reads the V3 request details and starts from true. Because && binds tighter than ||, the
     * condition reads as (response_status failed) or (request present and is_trashed true), and
     * either one makes the request count as absent. A trashed request therefore reads as not
     * present even though the server still returns it.
     */
    public boolean isV3requestPresent(Long requestId) throws TPIException {
        boolean isPresent = true;
        OpManagerResponse response = null;
        try {
            response = SDPV3APIHandler.getRequestDetails(requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
            JSONObject obj = new JSONObject(response.getContent());
            if(obj.has("response_status") && obj.getJSONObject("response_status").getString("status").equalsIgnoreCase("failed") || 
            		obj.has("request") && obj.getJSONObject("request").getBoolean("is_trashed")) {
            	isPresent = false;
            }
            return isPresent;
        } catch (JSONException e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                this.getTpilogerr().log(Level.INFO, "Response -- Check request Closed :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
    /**
     * Returns an empty array without any call when the URL or key is null. It also returns an
     * empty array when the body doesn't start with '{', when the first response_status entry isn't
     * success, or when statuses is missing. Here response_status is read as an array.
     */
    public JSONArray getAllStatus(JSONObject input,String serverUrl, String apikey) throws TPIException {
        OpManagerResponse response = null;
        JSONObject obj = null;
        JSONArray statusArray = new JSONArray();
        try{
        	if (serverUrl == null || apikey == null){
        		return statusArray;
        		}
            response = SDPV3APIHandler.getAllStatus(this.getHttpClient(), serverUrl, apikey, input);
            String content = response.getContent().startsWith("{") ? response.getContent() : "";
            if (!(content.isEmpty()) && !(content.equals(""))) {
            obj = new JSONObject(content);
            if (obj.has("response_status") && obj.getJSONArray("response_status").getJSONObject(0).getString("status").equalsIgnoreCase("success")) {
                if (obj.has("statuses")) {
                    statusArray = obj.getJSONArray("statuses");
                } }
            } }catch (JSONException e) {
            this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
            if (response != null) {
                this.getTpilogerr().log(Level.INFO, "Response -- getAllStatus :: " + response.getContent());
                throw new TPIException(getErrorMsg(response.getContent()),TPIConstants.SDP_COMMON_ERROR_CODE);
            }
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error") + " " + e.getMessage(),TPIConstants.SDP_COMMON_ERROR_CODE);
        }
        return statusArray;
    }
    
    /**
     * Returns the text of the first entry in response_status.messages, or an empty string when the
     * body has no response_status. It has no catch of its own, so a non-JSON body, or a
     * response_status without messages, throws the library's unchecked JSONException to the
     * caller.
     */
    public String getErrorMsg(String resp){
    	JSONObject obj = new JSONObject(resp);
        String msg = "";
        if (obj.has("response_status")) {
            JSONObject sDObj = obj.getJSONObject("response_status");
            JSONArray msgs = sDObj.getJSONArray("messages");
            msg = msgs.getJSONObject(0).getString("message");
        }
    	return msg;
    }

    /**
     * On HTTP success, the version is result.build_number when response_status.status is success,
     * and an empty string otherwise. On HTTP failure with a failed status, the first message's
     * status_code decides: 4007 gives an upgrade-required message, and any other code gives the
     * server's first message. Other failures fall through and return the empty string.
     */
    public String getSDPVersion(String serverUrl, String apiKey) throws TPIException {
        String sdpVer = new String();
        OpManagerResponse response = null;
        try {
            response = SDPV3APIHandler.getSDPversion(this.getHttpClient(), serverUrl, apiKey);
            // A null response or a non-JSON body is parsed as an empty object, so the has checks
            // below return false instead of throwing.
            JSONObject obj = new JSONObject(response!=null && response.getContent().startsWith("{") ? response.getContent() : "{}");
            if (response.isSuccess()) {
                if (obj.has("response_status") && obj.getJSONObject("response_status").has("status") ){
                	if(obj.getJSONObject("response_status").getString("status").equalsIgnoreCase("success")){
                		// A missing result or build_number gives an empty string rather than an
                		// exception.
                		sdpVer = obj.has("result") ? obj.getJSONObject("result").has("build_number")?obj.getJSONObject("result").getString("build_number") : "" : "";
                }
            } }
            else if(obj != null && !obj.isEmpty() && obj.has("response_status") 
            		&& obj.getJSONObject("response_status").has("status")
            		&& obj.getJSONObject("response_status").getString("status") != null
            		&& obj.getJSONObject("response_status").getString("status").equalsIgnoreCase("failed")){
            	if(obj.getJSONObject("response_status").has("messages") 
            			&& obj.getJSONObject("response_status").getJSONArray("messages").getJSONObject(0).has("status_code") 
            			&& obj.getJSONObject("response_status").getJSONArray("messages").getJSONObject(0).getInt("status_code") == 4007)
            		throw new TPIException("Please upgrade Servicedesk Plus to version 11.0 or above ", TPIConstants.SDP_COMMON_ERROR_CODE);
            	throw new TPIException(getErrorMsg(response.getContent()), TPIConstants.SDP_COMMON_ERROR_CODE);
            }
            return sdpVer;
        } catch (Exception e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                if (response != null) {
                this.getTpilogerr().log(Level.INFO, "Response -- getSDPVersion :: " + response.getContent());
                throw e;
            }
                throw new TPIException(e.getMessage(), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }
    
    /**
     * MSP form of getSDPVersion. On HTTP success with operation.result.status equal to success,
     * the version is operation.Details.BuildNumber; any other successful reply gives an empty
     * string. Every exception, including a parse error or a missing BuildNumber, becomes the
     * generic unexpected error.
     */
    public String getSdpMspVersion(String serverUrl, String apiKey)throws TPIException{
    	 String mspVer = new String();
    	 OpManagerResponse response = null;
    	 try {
    		 response = SDPMSPAPIHandler.getSdpMspVersion(this.getHttpClient(), serverUrl,apiKey);
    		 if (response.isSuccess()) {
    	            JSONObject obj = new JSONObject(response.getContent());
    	            if (obj.has("operation") && (obj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success"))) {
    	                mspVer = obj.getJSONObject("operation").getJSONObject("Details").getString("BuildNumber");
    	        }  }
    	        return mspVer;
    	 }catch (Exception e) {
             this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
             this.getTpilogerr().log(Level.INFO, "Response -- getSDPVersion :: " + (response == null ? null : response.getContent()));
         throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
     }
    	 
     }
    
    /**
     * Looks up the login name tied to the key. It returns technician.login_name when the reply
     * succeeds with status success and a technician object, and an empty string otherwise. Any
     * exception raised when a reply is in hand is rethrown with that reply's first server message
     * from getErrorMsg.
     */
    public String getUserNameForAPIKey(String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            response = SDPV3APIHandler.getUserNameForAPIKey(this.getHttpClient(), serverUrl, apiKey);
            String loginName = "";
            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.getContent());
                if (obj.has("response_status") && obj.getJSONObject("response_status").has("status") && obj.getJSONObject("response_status").getString("status").equalsIgnoreCase("success") && obj.has("technician")) {
                    loginName = obj.getJSONObject("technician").getString("login_name");
                } }
            return loginName;
        } catch (Exception e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                if (response != null) {
                this.getTpilogerr().log(Level.INFO, "Response -- getSDPVersion :: " + response.getContent());
                throw new TPIException(this.getErrorMsg(response.getContent()),TPIConstants.SDP_COMMON_ERROR_CODE);
            }
                throw new TPIException(e.getMessage(),TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Closed is decided by status id, not by name: the request's status.id must equal
     * closedStatusId exactly, compared as strings. A reply without request leaves the model open.
     * The same model is returned with its flag set.
     */
    public SDPV3Request checkV3requestClosed(SDPV3Request reqModel, String closedStatusId) throws TPIException {
        boolean isClosed = false;
        OpManagerResponse response = null;
        try {
            response = SDPV3APIHandler.getRequestDetails(reqModel.getWoId(), this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
            JSONObject obj = new JSONObject(response.getContent());
            if (obj.has("request")) {
                if (obj.getJSONObject("request").getJSONObject("status").getString("id").equals(closedStatusId)) {
                    isClosed = true;
                }
            }
            reqModel.setisClosed(isClosed);
            return reqModel;
        } catch (JSONException e) {
                this.getTpilogerr().log(Level.INFO, "SDP :: " + e.getMessage());
                this.getTpilogerr().log(Level.INFO, "Response -- Check request Closed :: " + response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE);
        }
    }

    /**
     * Adds the notes through the classic handler. On success it returns the notes parsed from the
     * reply; otherwise it returns a new empty SDPNotes without throwing.
     */
    public SDPNotes updateRequest(SDPNotes reqNotes) throws TPIException {
        OpManagerResponse response = null;
        SDPNotes retObj = new SDPNotes();
        response = SDPAPIHandler.updateRequest(reqNotes, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        if (response.isSuccess()) {
            retObj = SDPNotes.responseToObject(response);
        }
        return retObj;
    }

    /**
     * Makes the same handler call and handles the result the same way as updateRequest.
     */
    public SDPNotes updateMSPRequest(SDPNotes reqNotes) throws TPIException {
        OpManagerResponse response = null;
        SDPNotes retObj = new SDPNotes();
        response = SDPAPIHandler.updateRequest(reqNotes, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        if (response.isSuccess()) {
            retObj = SDPNotes.responseToObject(response);
        }
        return retObj;
    }
    
    /**
     * Parses the body before checking the HTTP status, so a non-JSON reply fails at parse time.
     * Success needs both HTTP success and operation.result.status equal to success. An operation
     * with any other status throws the accountsite_fetch_failure text, then " ." and the server
     * message, with the general code. A reply with neither leaves the list empty.
     */
    public TPIModelList<SDPMSPAccount> getMSPAccounts(String serverUrl, String apikey) throws TPIException {
        TPIModelList<SDPMSPAccount> accounts = new TPIModelList();
        OpManagerResponse response = SDPMSPAPIHandler.getMSPAccounts(serverUrl, apikey, this.getHttpClient());
        JSONObject responseObj = new JSONObject(response.getContent());
        if (response.isSuccess() && responseObj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
            accounts = SDPMSPAccount.responseToList(response);
        }  else if (responseObj.has("operation") && !responseObj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
            throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("accountsite_fetch_failure")) + " ."+responseObj.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
        }
        return accounts;
    }
    
    /**
     * Builds the filter as {"account": accountName} and otherwise follows getMSPAccounts, with the
     * same failure message and code.
     */
    public TPIModelList<SDPMSPSite> getMSPSites(String serverUrl, String apikey, String accountName) throws TPIException {
        TPIModelList<SDPMSPSite> sites = new TPIModelList();
        JSONObject object = new JSONObject();
        object.put("account", accountName);
        SDPInputObject input = new SDPInputObject(object);
        OpManagerResponse response = SDPMSPAPIHandler.getMSPSites(serverUrl, apikey, this.getHttpClient(), input);
        JSONObject responseObj = new JSONObject(response.getContent());
        if (response.isSuccess() && responseObj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
            sites = SDPMSPSite.responseToList(response);
        }  else if (responseObj.has("operation") && !responseObj.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
            throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("accountsite_fetch_failure")) + " ."+responseObj.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
        }
        return sites;
    }
    
    /**
     * Builds the filter JSON with accountname and sitename, then copies in each extra entry. The
     * extras go in after the two fixed keys, so an extra named accountname or sitename would
     * replace them. An empty map gives just the two keys.
     */
    private SDPInputObject getSDPInputObject(String accountName, String siteName, Map<String, String> extraParams) {
        JSONObject object = new JSONObject();
        object.put("accountname", accountName);
        object.put("sitename", siteName);
        for(Map.Entry<String, String> entry: extraParams.entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return new SDPInputObject(object);
    }
    
    /**
     * Uses the configured server and a filter with no extra keys. The inner throw for a
     * non-success status is caught by the catch below along with everything else. Callers
     * therefore always get the bare ticket_fields_fetch_fail text with the common code, and the
     * detailed server message appears only in the log.
     */
    public TPIModelList<SDPMSPCategory> getMSPCategories(String accountName, String siteName) throws TPIException {
        TPIModelList<SDPMSPCategory> categories = new TPIModelList();
        try {
            Map<String, String> extraParams = new HashMap();
            SDPInputObject input = getSDPInputObject(accountName, siteName, extraParams);
            OpManagerResponse response = SDPMSPAPIHandler.getMSPCategory(input, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
            JSONObject responseObject = new JSONObject(response.getContent());
            if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                categories = SDPMSPCategory.responseToList(response);
            } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
            }
            return categories;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Uses the same success test and error wrapping as getMSPCategories but sends no filter at
     * all.
     */
    public TPIModelList<SDPMSPStatus> getMSPStatus() throws TPIException {
        TPIModelList<SDPMSPStatus> statuses = new TPIModelList();
        try {
            OpManagerResponse response = SDPMSPAPIHandler.getMSPStatus(this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
            JSONObject responseObject = new JSONObject(response.getContent());
            if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                statuses = SDPMSPStatus.responseToList(response);
            } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
            }
            return statuses;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Calls the handler's overload without a filter object, unlike getMSPPriority above. Results
     * and errors are handled as in getMSPCategories.
     */
    public TPIModelList<SDPMSPPriority> getMSPPriorities() throws TPIException {
        TPIModelList<SDPMSPPriority> priorities = new TPIModelList();
        try {
            OpManagerResponse response = SDPMSPAPIHandler.getMSPPriority(this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
            JSONObject responseObject = new JSONObject(response.getContent());
            if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                priorities = SDPMSPPriority.responseToList(response);
            } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
            }
            return priorities;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * A null or empty site name skips the call and returns an empty list. Otherwise the flow and
     * the error wrapping follow getMSPCategories.
     */
    public TPIModelList<SDPMSPGroups> getMSPGroups(String accountName, String siteName) throws TPIException {
        TPIModelList<SDPMSPGroups> groups = new TPIModelList();
        try {
            if (siteName != null && !siteName.isEmpty()) {
                Map<String, String> extraParams = new HashMap();
                SDPInputObject input = getSDPInputObject(accountName, siteName, extraParams);
                OpManagerResponse response = SDPMSPAPIHandler.getMSPGroups(input, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
                JSONObject responseObject = new JSONObject(response.getContent());
                if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                    groups = SDPMSPGroups.responseToList(response);
                } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                    throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
                }
            }
            return groups;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Adds categoryname to the account and site filter. Unlike getMSPGroups, there is no guard on
     * siteName before the call.
     */
    public TPIModelList<SDPMSPSubCategory> getMSPSubCategories(String accountName, String siteName, String categoryName) throws TPIException {
        TPIModelList<SDPMSPSubCategory> subCategories = new TPIModelList();
        try {
            Map<String, String> extraParams = new HashMap();
            extraParams.put("categoryname", categoryName);
            SDPInputObject input = getSDPInputObject(accountName, siteName, extraParams);
            OpManagerResponse response = SDPMSPAPIHandler.getMSPSubCategory(input, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
            JSONObject responseObject = new JSONObject(response.getContent());
            if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                subCategories = SDPMSPSubCategory.responseToList(response);
            } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
            }
            return subCategories;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Adds subcategoryname to the account and site filter; the results and the error wrapping
     * follow getMSPCategories.
     */
    public TPIModelList<SDPMSPItem> getMSPItems(String accountName, String siteName, String subCategoryName) throws TPIException {
        TPIModelList<SDPMSPItem> items = new TPIModelList();
        try {
            Map<String, String> extraParams = new HashMap();
            extraParams.put("subcategoryname", subCategoryName);
            SDPInputObject input = getSDPInputObject(accountName, siteName, extraParams);
            OpManagerResponse response = SDPMSPAPIHandler.getMSPItem(input, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
            JSONObject responseObject = new JSONObject(response.getContent());
            if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                items = SDPMSPItem.responseToList(response);
            } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
            }
            return items;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Applies the same site guard as getMSPGroups and adds groupname to the filter before the
     * call.
     */
    public TPIModelList<SDPMSPTechnician> getMSPTechnicians(String accountName, String siteName, String groupName) throws TPIException {
        TPIModelList<SDPMSPTechnician> technicians = new TPIModelList();
        try {
            if (siteName != null && !siteName.isEmpty()) {
                Map<String, String> extraParams = new HashMap();
                extraParams.put("groupname", groupName);
                SDPInputObject input = getSDPInputObject(accountName, siteName, extraParams);
                OpManagerResponse response = SDPMSPAPIHandler.getMSPTechnician(input, this.getHttpClient(), this.getTpiSettings().getApikey(), this.getTpiSettings().getServerURL());
                JSONObject responseObject = new JSONObject(response.getContent());
                if (response.isSuccess() && responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                    technicians = SDPMSPTechnician.responseToList(response);
                } else if (responseObject.has("operation") && !responseObject.getJSONObject("operation").getJSONObject("result").getString("status").equalsIgnoreCase("success")) {
                    throw new TPIException((TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail")) + " ." + responseObject.getJSONObject("operation").getJSONObject("result").getString("message"),TPIConstants.GENERAL_ERROR_CODE);
                }
            }
            return technicians;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.SDP_MSP_ERROR_CODES.get("ticket_fields_fetch_fail"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }
    
    /**
     * Returns null when the handler gives no response or an unsuccessful one; otherwise it returns
     * the request parsed from the reply. Nothing is caught here.
     */
    public SDPRequest getMSPRequestDetails(long requestId) throws TPIException {
        SDPRequest requestDetails = null;
        OpManagerResponse response = SDPMSPAPIHandler.getMSPRequestDetails(requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
        if (response != null && response.isSuccess()) {
            requestDetails = SDPRequest.responseToObject(response);
        }
        return requestDetails;
    }
    
    /**
     * Sets a request's status by name. The body is nested three levels deep: statusName Closed,
     * for example, gives {"operation":{"details":{"status":"Closed"}}}. An unsuccessful reply
     * returns null, and any exception becomes the request_update_failed message with the common
     * code.
     */
    public SDPRequest updateRequestStatus(long requestId, String statusName) throws TPIException {
        SDPRequest request = null;
        try {
            JSONObject statusObj = new JSONObject();
            statusObj.put("status", statusName);
            JSONObject detailsObj = new JSONObject().put("details", statusObj);
            JSONObject operationObj = new JSONObject().put("operation", detailsObj);
            OpManagerResponse response = SDPMSPAPIHandler.updateRequestDetails(operationObj, requestId, this.getHttpClient(), this.getTpiSettings().getServerURL(), this.getTpiSettings().getApikey());
            if (response.isSuccess()) {
                request = SDPRequest.responseToObject(response);
            }
            return request;
        } catch (Exception e) {
            this.getTpilogerr().log(Level.INFO, "SDP MSP :: "+e);
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("request_update_failed"), TPIConstants.SDP_COMMON_ERROR_CODE); 
        }
    }

    /**
     * Empty override: property changes trigger no work in this service.
     */
    @Override
    protected void propertyChangeConstruct(PropertyChangeEvent evt) {
    }
}
