/*
 * Wraps the SDP MSP calls on top of SDPAPIHandler.execute. Request bodies and lookup filters are
 * serialized with toJSONObject(SDP_MSP_COMMON_DETAIL) instead of the plain form. The admin list
 * calls share getAll, which sends SDP_GET_ALL as a GET. CMDB calls are forwarded unchanged to
 * SDPAPIHandler, so both handlers reach the same CMDB endpoints. Nothing is stored between calls;
 * each method sends one request.
 */
package com.adventnet.me.opmanager.service.tpiservice.api;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPInputObject;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPAddCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetAttributes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetRecord;

import org.json.JSONObject;

/**
 * <p>
 * This class is used to handle the SDP MSP API calls: the request API and the admin lists (/sdpapi/admin/...)
 * with the MSP "details" input; the CMDB calls are those of the SDP CMDB API.
 * <p>
 */
public class SDPMSPAPIHandler {

    /**
     * Reads build information from MSP_BUILD_INFO using SDP_GET with no input. The raw response is
     * returned for the caller to parse.
     */
    public static OpManagerResponse getSdpMspVersion(OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.MSP_BUILD_INFO, apiKey, SDPConstants.SDP_GET, null, SDPConstants.GET_METHOD);
    }

    /**
     * Unlike SDPAPIHandler.addRequest, the JSON is built under the SDP_MSP_COMMON_DETAIL key, and
     * only when execute calls the supplier.
     */
    public static OpManagerResponse addMSPRequest(SDPRequest request, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API, apiKey, SDPConstants.SDP_ADD_REQUEST, () -> request.toJSONObject(SDPConstants.SDP_MSP_COMMON_DETAIL).toString(), SDPConstants.POST_METHOD);
    }

    /**
     * The target id is read from request itself, whereas SDPAPIHandler.reopenRequest takes a
     * separate id.
     */
    public static OpManagerResponse reopenMSPRequest(SDPRequest request, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + request.getwoId(), apiKey, SDPConstants.SDP_EDIT_REQUEST, () -> request.toJSONObject(SDPConstants.SDP_MSP_COMMON_DETAIL).toString(), SDPConstants.POST_METHOD);
    }

    /**
     * The caller's JSONObject is sent exactly as given, with no SDP_MSP_COMMON_DETAIL wrapping
     * added here.
     */
    public static OpManagerResponse updateRequestDetails(JSONObject input, long requestId, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + requestId, apiKey, SDPConstants.SDP_EDIT_REQUEST, input::toString, SDPConstants.POST_METHOD);
    }

    /**
     * Same request as SDPAPIHandler.closeRequest: a POST of SDP_CLOSE_REQUEST with no INPUT_DATA.
     */
    public static OpManagerResponse closeRequest(OpManagerHTTPClient httpClient, SDPRequest request, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + request.getwoId(), apiKey, SDPConstants.SDP_CLOSE_REQUEST, null, SDPConstants.POST_METHOD);
    }

    /**
     * There is no separate closed check; it returns the full request details for the caller to
     * inspect. A null requestId throws NullPointerException when unboxed into the long parameter.
     */
    public static OpManagerResponse isMSPRequestClosed(Long requestId, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return getMSPRequestDetails(requestId, httpClient, serverUrl, apiKey);
    }

    /**
     * Always a GET with SDP_GET, whereas SDPAPIHandler.isRequestClosed lets the caller pick the
     * method.
     */
    public static OpManagerResponse getMSPRequestDetails(long requestId, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + requestId, apiKey, SDPConstants.SDP_GET, null, SDPConstants.GET_METHOD);
    }

    /**
     * Accounts are listed unfiltered: getAll receives null and sends no INPUT_DATA.
     */
    public static OpManagerResponse getMSPAccounts(String serverUrl, String apiKey, OpManagerHTTPClient httpClient) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSP_GET_ALL_ACCOUNTS, apiKey, null);
    }

    /**
     * A non-null input is wrapped under SDP_MSP_COMMON_DETAIL and sent as INPUT_DATA to filter the
     * sites.
     */
    public static OpManagerResponse getMSPSites(String serverUrl, String apiKey, OpManagerHTTPClient httpClient, SDPInputObject input) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSP_GET_ALL_SITES, apiKey, input);
    }

    /**
     * Uses the same SDP_CATEGORY_API path as the non-MSP call. Here, though, a wrapped input can
     * be sent and the method is fixed to GET.
     */
    public static OpManagerResponse getMSPCategory(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_CATEGORY_API, apiKey, input);
    }

    /**
     * The subcategory and item paths carry no parent id, unlike SDPAPIHandler.getSubCategory and
     * getItem. Any narrowing has to come from input.
     */
    public static OpManagerResponse getMSPSubCategory(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSPSUBCATEGORY_API, apiKey, input);
    }

    public static OpManagerResponse getMSPItem(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSPITEM_API, apiKey, input);
    }

    /**
     * Two overloads share SDP_PRIORITY_API: this one sends the wrapped input, while the one below
     * sends none. Both take apiKey before serverUrl.
     */
    public static OpManagerResponse getMSPPriority(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_PRIORITY_API, apiKey, input);
    }

    public static OpManagerResponse getMSPPriority(OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_PRIORITY_API, apiKey, null);
    }

    /**
     * The status list takes no input, so no INPUT_DATA is sent.
     */
    public static OpManagerResponse getMSPStatus(OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSPSTATUS_API, apiKey, null);
    }

    /**
     * Technicians and groups use their own MSP paths, filtered by the wrapped input.
     */
    public static OpManagerResponse getMSPTechnician(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSP_TECHNICIAN_API, apiKey, input);
    }

    public static OpManagerResponse getMSPGroups(SDPInputObject input, OpManagerHTTPClient httpClient, String apiKey, String serverUrl) throws TPIException {
        return getAll(httpClient, serverUrl + SDPConstants.SDP_MSP_GROUPS_API, apiKey, input);
    }

    /**
     * The CMDB methods only delegate, so any change to SDPAPIHandler's CMDB calls also affects MSP
     * servers.
     */
    public static OpManagerResponse addSDPCategory(OpManagerHTTPClient httpClient, SDPAddCategory category, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.addSDPCategory(httpClient, category, serverUrl, apiKey);
    }

    public static OpManagerResponse getAllCategories(OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.getAllCategories(httpClient, serverUrl, apiKey);
    }

    public static OpManagerResponse getCITypeFields(OpManagerHTTPClient httpClient, String category, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.getCITypeFields(httpClient, category, serverUrl, apiKey);
    }

    public static OpManagerResponse addAttributes(OpManagerHTTPClient httpClient, SDPAssetAttributes attributes, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.addAttributes(httpClient, attributes, serverUrl, apiKey);
    }

    public static OpManagerResponse addCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.addCI(httpClient, asset, serverUrl, apiKey);
    }

    public static OpManagerResponse updateCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.updateCI(httpClient, asset, serverUrl, apiKey);
    }

    public static OpManagerResponse deleteCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return SDPAPIHandler.deleteCI(httpClient, asset, serverUrl, apiKey);
    }

    /**
     * The operation is fixed to SDP_GET_ALL and the method to GET, so the JSON input travels in
     * the query string. A null input yields a null supplier, and execute then omits INPUT_DATA.
     */
    private static OpManagerResponse getAll(OpManagerHTTPClient httpClient, String url, String apiKey, SDPInputObject input) throws TPIException {
        return SDPAPIHandler.execute(httpClient, url, apiKey, SDPConstants.SDP_GET_ALL, input == null ? null : () -> input.toJSONObject(SDPConstants.SDP_MSP_COMMON_DETAIL).toString(), SDPConstants.GET_METHOD);
    }
}
