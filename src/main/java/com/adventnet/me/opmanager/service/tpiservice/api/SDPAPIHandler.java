/*
 * Static wrappers that turn each SDP operation into a URL, an operation name and an optional,
 * lazily built input string, then hand them to execute. execute assembles the parameter list and
 * runs one request through a new HttpMethodBuilder. Request and lookup calls serialize their model
 * objects as JSON, while the CMDB calls (CI types, attributes, CIs, relationships) send XML from
 * toXML. Nothing is kept between calls, so they can be made in any order. SDPMSPAPIHandler reuses
 * execute and forwards its CMDB calls here.
 */
package com.adventnet.me.opmanager.service.tpiservice.api;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.HttpMethodBuilder;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPInputObject;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPAddCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetAttributes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetRecord;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPRelationshipRecord;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * <p>
 * This class is used to handle the SDP v1 API calls (/sdpapi/...) and the SDP CMDB API calls (/api/cmdb/...).
 * Each call sends OPERATION_NAME, TECHNICIAN_KEY, INPUT_DATA (when there is one) and format=json: as query
 * parameters with "GET", as url-encoded form parameters with "POST".
 * <p>
 */
public class SDPAPIHandler {

    /**
     * Only checks reachability: a bare GET of the server URL with no operation, key or format
     * parameter. The returned OpManagerResponse carries the status and body for the caller to
     * judge.
     */
    public static OpManagerResponse isSDPConnected(OpManagerHTTPClient httpClient, String serverUrl) throws TPIException {
        return new HttpMethodBuilder(httpClient, serverUrl).createGet().execute();
    }

    /**
     * The supplier delays building the JSON until execute calls it. Any JSONException raised while
     * building it therefore falls inside execute's try and becomes a TPIException.
     */
    public static OpManagerResponse addRequest(SDPRequest request, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API, apiKey, SDPConstants.SDP_ADD_REQUEST, () -> request.toJSONObject().toString(), SDPConstants.POST_METHOD);
    }

    /**
     * The work-order id from notes is concatenated directly after SDP_REQUEST_API; no separator is
     * added here.
     */
    public static OpManagerResponse updateRequest(SDPNotes notes, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + notes.getwoId(), apiKey, SDPConstants.SDP_UPDATE_REQUEST, () -> notes.toJSONObject().toString(), SDPConstants.POST_METHOD);
    }

    /**
     * Reopening sends the whole request as an edit (SDP_EDIT_REQUEST). It is sent to the id passed
     * separately, not to any id inside request.
     */
    public static OpManagerResponse reopenRequest(SDPRequest request, Long requestId, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + requestId, apiKey, SDPConstants.SDP_EDIT_REQUEST, () -> request.toJSONObject().toString(), SDPConstants.POST_METHOD);
    }

    /**
     * Closing sends a null supplier, so there is no INPUT_DATA, only the close operation aimed at
     * the request's own id.
     */
    public static OpManagerResponse closeRequest(OpManagerHTTPClient httpClient, SDPRequest request, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + request.getwoId(), apiKey, SDPConstants.SDP_CLOSE_REQUEST, null, SDPConstants.POST_METHOD);
    }

    /**
     * The HTTP method comes from the caller here. Any value that is not POST, ignoring case,
     * becomes a GET with query parameters.
     */
    public static OpManagerResponse isRequestClosed(Long requestId, OpManagerHTTPClient httpClient, String serverUrl, String apiKey, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_REQUEST_API + requestId, apiKey, SDPConstants.SDP_GET, null, method);
    }

    /**
     * Lists every category with no input; the method is again chosen by the caller.
     */
    public static OpManagerResponse getCategoryList(OpManagerHTTPClient httpClient, String serverUrl, String apiKey, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_CATEGORY_API, apiKey, SDPConstants.SDP_GET_ALL, null, method);
    }

    /**
     * The category's id is appended to SDP_SUBCATEGORY_API, so the lookups chain category to
     * subcategory to item through ids taken from earlier results.
     */
    public static OpManagerResponse getSubCategory(OpManagerHTTPClient httpClient, String serverUrl, String apiKey, SDPCategory category, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_SUBCATEGORY_API + category.getId(), apiKey, SDPConstants.SDP_GET_ALL, null, method);
    }

    /**
     * Same pattern one level down: the subcategory's id selects the items.
     */
    public static OpManagerResponse getItem(OpManagerHTTPClient httpClient, String serverUrl, String apiKey, SDPSubCategory subCategory, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_ITEM_API + subCategory.getId(), apiKey, SDPConstants.SDP_GET_ALL, null, method);
    }

    /**
     * Argument order differs from most siblings: apiKey comes before serverUrl, and swapping them
     * would build the URL from the key.
     */
    public static OpManagerResponse getPriorityList(OpManagerHTTPClient httpClient, String apiKey, String serverUrl, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_PRIORITY_API, apiKey, SDPConstants.SDP_GET_ALL, null, method);
    }

    /**
     * The input object is sent as plain JSON in INPUT_DATA, with no MSP wrapping.
     */
    public static OpManagerResponse getGroupTechnicianList(OpManagerHTTPClient httpClient, String serverUrl, String apiKey, SDPInputObject input, String method) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_GROUPS_API, apiKey, SDPConstants.SDP_GET_ALL, () -> input.toJSONObject().toString(), method);
    }

    /**
     * Always POSTed. As with getPriorityList, apiKey precedes serverUrl.
     */
    public static OpManagerResponse getTechnician(OpManagerHTTPClient httpClient, String apiKey, String serverUrl, SDPInputObject input) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_TECHNICIAN_API, apiKey, SDPConstants.SDP_GET_ALL, () -> input.toJSONObject().toString(), SDPConstants.POST_METHOD);
    }

    /**
     * CMDB writes carry an XML string in INPUT_DATA, yet they still go through execute with
     * format=json.
     */
    public static OpManagerResponse addSDPCategory(OpManagerHTTPClient httpClient, SDPAddCategory category, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_ADD_CI_TYPE, apiKey, SDPConstants.SDP_ADD_CI, category::toXML, SDPConstants.POST_METHOD);
    }

    /**
     * Reads every CI type with a plain GET and no input.
     */
    public static OpManagerResponse getAllCategories(OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_ALL_CI_TYPE_LIST, apiKey, SDPConstants.SDP_READ, null, SDPConstants.GET_METHOD);
    }

    /**
     * The category name is URL-encoded and then replaces TYPE in SDP_GET_CI_FIELDS. URLEncoder
     * writes a space as "+", which is turned into %20 for the path, so "Access Point" becomes
     * Access%20Point. A literal "+" in the name was already encoded as %2B and is left alone.
     */
    public static OpManagerResponse getCITypeFields(OpManagerHTTPClient httpClient, String category, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_GET_CI_FIELDS.replace("TYPE", URLEncoder.encode(category, StandardCharsets.UTF_8).replace("+", "%20")), apiKey, SDPConstants.SDP_READ, null, SDPConstants.GET_METHOD);
    }

    /**
     * Attributes are added with the SDP_ADD_CI operation name and their XML as input.
     */
    public static OpManagerResponse addAttributes(OpManagerHTTPClient httpClient, SDPAssetAttributes attributes, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_ADD_CI_ATTRIBUTES, apiKey, SDPConstants.SDP_ADD_CI, attributes::toXML, SDPConstants.POST_METHOD);
    }

    /**
     * addCI, updateCI and deleteCI differ only in the operation name they pass to ciOperation.
     */
    public static OpManagerResponse addCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return ciOperation(httpClient, asset, SDPConstants.SDP_ADD_CI, serverUrl, apiKey);
    }

    public static OpManagerResponse updateCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return ciOperation(httpClient, asset, SDPConstants.SDP_UPDATE_CI, serverUrl, apiKey);
    }

    public static OpManagerResponse deleteCI(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String serverUrl, String apiKey) throws TPIException {
        return ciOperation(httpClient, asset, SDPConstants.SDP_DELETE_CI, serverUrl, apiKey);
    }

    /**
     * Reads the CI named deviceName, whatever its type.
     */
    public static OpManagerResponse isCIPresent(OpManagerHTTPClient httpClient, String deviceName, String serverUrl, String apiKey) throws TPIException {
        // Only the name is set; the other two constructor arguments stay null, so the read is not
        // tied to one CI type. The request is a GET, so the XML travels in the query string.
        SDPAssetRecord asset = new SDPAssetRecord(null, deviceName, null);
        return execute(httpClient, serverUrl + SDPConstants.SDP_ALL_ASSET, apiKey, SDPConstants.SDP_READ, () -> asset.toXML(SDPConstants.SDP_READ), SDPConstants.GET_METHOD);
    }

    /**
     * Relationships are POSTed to SDP_RELATIONSHIP_API as XML under the SDP_ADD_CI operation name.
     */
    public static OpManagerResponse addRelationship(OpManagerHTTPClient httpClient, SDPRelationshipRecord relationship, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_RELATIONSHIP_API, apiKey, SDPConstants.SDP_ADD_CI, relationship::toXML, SDPConstants.POST_METHOD);
    }

    /**
     * operation is used twice, as OPERATION_NAME and as the argument to toXML, so the XML body
     * always matches the operation that is sent.
     */
    private static OpManagerResponse ciOperation(OpManagerHTTPClient httpClient, SDPAssetRecord asset, String operation, String serverUrl, String apiKey) throws TPIException {
        return execute(httpClient, serverUrl + SDPConstants.SDP_ASSET_API, apiKey, operation, () -> asset.toXML(operation), SDPConstants.POST_METHOD);
    }

    /**
     * Sends OPERATION_NAME, TECHNICIAN_KEY, INPUT_DATA (when inputData is not null) and format=json with the method
     * "GET" (query parameters) or "POST" (url-encoded form parameters).
     */
    static OpManagerResponse execute(OpManagerHTTPClient httpClient, String url, String apiKey, String operation, Supplier<String> inputData, String method) throws TPIException {
        // Only JSONException is caught. TPIExceptions thrown by HttpMethodBuilder.execute reach
        // the caller unchanged.
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("OPERATION_NAME", operation));
            params.add(new BasicNameValuePair("TECHNICIAN_KEY", apiKey));
            // A null supplier means no INPUT_DATA parameter at all, not an empty one. Otherwise
            // the input is serialized here, inside the try.
            if (inputData != null) {
                params.add(new BasicNameValuePair("INPUT_DATA", inputData.get()));
            }
            params.add(new BasicNameValuePair("format", "json"));
            HttpMethodBuilder builder = new HttpMethodBuilder(httpClient, url);
            // equalsIgnoreCase lets "post" or "POST" both post. A null or any other value falls
            // through to GET.
            if (SDPConstants.POST_METHOD.equalsIgnoreCase(method)) {
                // For POST the parameters go in a url-encoded UTF-8 form body and the URL carries
                // none.
                return builder.createPost().setPostParams(params).execute();
            }
            // For GET every parameter, including a large XML or JSON input, is appended to the
            // URL's query string.
            return builder.createGet().setQueryParams(params).execute();
        } catch (JSONException e) {
            // The cause is only logged, under the error logger name from the common configuration.
            // The caller receives the generic unexpected_error message with SDP_COMMON_ERROR_CODE.
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
    }
}
