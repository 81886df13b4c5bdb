/*
 * Wraps the v3 REST endpoints of an SDP server as static calls. Each call builds one HTTP request
 * and returns the server's OpManagerResponse without parsing it. Every method appends an
 * /api/v3/... path to the given server URL, passes the API key as TECHNICIAN_KEY, and hands URL,
 * method and parameters to HttpMethodBuilder, which runs them on the caller's OpManagerHTTPClient.
 * The GET calls and the trash call put the key, plus any input_data JSON, in the query string via
 * getDefaultpPostParams. The create, reopen, note, close and connection calls instead send the key
 * as a header alongside form-encoded parameters. No state is kept between calls, and failures are
 * logged to the common error logger and rethrown as a TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.api;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.HttpMethodBuilder;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Notes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Request;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Technician;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * This class is used to handle the SDP v3 API calls. 
 * <p>
 *
 */
public class SDPV3APIHandler {

    /**
     * Get the technician's details from the SDP server
     *
     * @param tech
     * @param httpClient
     * @param apiKey
     * @param serverURL
     * @return
     */
    public static OpManagerResponse getTechnician(SDPV3Technician tech, OpManagerHTTPClient httpClient, String apiKey, String serverURL) throws TPIException {
        // The key and the technician JSON from getInputJSONObject both go in the query string of a
        // GET. Watch the argument order: apiKey comes before serverURL here but after it in
        // getRequestDetails, and since both are Strings a swapped call still compiles.
        OpManagerResponse response = null;
        try {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            String api = serverURL + "/api/v3/technicians";
            postParams.add(new BasicNameValuePair("input_data", tech.getInputJSONObject().toString()));
            response = new HttpMethodBuilder(httpClient, api).createGet().setQueryParams(postParams).execute();
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            // The caller only sees the generic unexpected_error message with
            // SDP_COMMON_ERROR_CODE; the JSON error text itself reaches only the log line above.
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
    
    /**
     * Fetches one request by appending its id as a path segment, so id 42 gives
     * /api/v3/requests/42 under the server URL. Only the key is sent, with no input_data. A null
     * Long is concatenated as the text "null".
     */
    public static OpManagerResponse getRequestDetails(Long request_id, OpManagerHTTPClient httpClient, String serverURL, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            String api = serverURL + "/api/v3/requests" + "/" + request_id;//$NON-NLS-1$
            response = new HttpMethodBuilder(httpClient, api).createGet().setQueryParams(postParams).execute();
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }

    /**
     * Add a new request to the SDP server
     *
     * @param request
     * @param httpClient
     * @param serverUrl
     * @param apiKey
     * @return
     * @throws TPIException
     */
    public static OpManagerResponse addRequest(SDPV3Request request, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            // Unlike the GET calls, the key travels as a header here. The Content-Type marks the
            // input_data parameter as form-encoded UTF-8.
            BasicHeader[] headersList = {

                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"),//$NON-NLS-1$ //$NON-NLS-2$
                new BasicHeader("TECHNICIAN_KEY", apiKey)//$NON-NLS-1$ //$NON-NLS-2$

            };
            List<NameValuePair> postParams = new ArrayList<>();
            // The whole request object is serialized into a single input_data field rather than
            // one field per attribute.
            postParams.add(new BasicNameValuePair("input_data", request.toJSONObject().toString()));
            response = new HttpMethodBuilder(httpClient, serverUrl + "/api/v3/requests").createPost().setHeaders(headersList).setPostParams(postParams).execute();//$NON-NLS-1$
        } catch (TPIException jsonexe) {
            if (response != null) {
                // The body is read as JSON holding a response_status object. For content like
                // {"response_status":{"message":[{"message":"X"}]}}, the next log line ends in
                // "Response : X". When response_status has no message key, nothing follows the
                // prefix.
                JSONObject resObj = new JSONObject(response.getContent());
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonexe.getMessage());
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Add Request Failed ::Response : "+(resObj.getJSONObject("response_status").has("message")?resObj.getJSONObject("response_status").getJSONArray("message").getJSONObject(0).getString("message"):""));
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
    
    public static OpManagerResponse reopenRequest(SDPV3Request request,Long request_id,OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException {
        OpManagerResponse response = null;
        try {
            BasicHeader[] headersList = {

                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"),//$NON-NLS-1$ //$NON-NLS-2$
                new BasicHeader("TECHNICIAN_KEY", apiKey)//$NON-NLS-1$ //$NON-NLS-2$

            };
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("input_data", request.toJSONObject().toString()));
            // Same header pair as addRequest, but this is a PUT to the request's own path. The
            // request JSON goes through setQueryParams instead of setPostParams, so it is not sent
            // as a form body.
            response = new HttpMethodBuilder(httpClient, serverUrl + "/api/v3/requests" + "/" + request_id).createPut().setHeaders(headersList).setQueryParams(postParams).execute();//$NON-NLS-1$
        } catch (TPIException jsonexe) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonexe.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }

    /**
     * Add a notes for a request to the tool.
     *
     * @param notes
     * @param request_id
     * @param httpClient
     * @param serverUrl
     * @param apiKey
     * @param sdpVersion
     * @return
     * @throws TPIException
     */
    public static OpManagerResponse addNotes(SDPV3Notes notes, Long request_id, OpManagerHTTPClient httpClient, String serverUrl, String apiKey ,long sdpVersion) throws TPIException {
        OpManagerResponse response = null;
        try {
            BasicHeader[] headersList = {

                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"),//$NON-NLS-1$ //$NON-NLS-2$
                new BasicHeader("TECHNICIAN_KEY",apiKey)//$NON-NLS-1$ //$NON-NLS-2$

            };
            List<NameValuePair> postParams = new ArrayList<>();
            // builds from 11138 on take the new notes input format
            if(sdpVersion!=0 && sdpVersion>=11138)
            {
                // For example, sdpVersion 11200 takes this branch, while 11000 or 0 fall to the
                // older toJSONObject format below.
                postParams.add(new BasicNameValuePair("input_data", notes.toNewJSONObject().toString()));
            }
            else
            {
                postParams.add(new BasicNameValuePair("input_data", notes.toJSONObject().toString()));
            }
            // Notes are posted to the request's notes sub-path, so request 42 gives
            // /api/v3/requests/42/notes.
            response = new HttpMethodBuilder(httpClient, serverUrl + "/api/v3/requests" + "/" + request_id + "/" + "notes").createPost().setHeaders(headersList).setPostParams(postParams).execute();//$NON-NLS-1$
        } catch (TPIException jsonexe) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonexe.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            // An IO failure keeps its original message and TPI_IO_ERROR_CODE, while every other
            // TPIException is folded into unexpected_error. This lets callers tell a connection
            // problem apart from other failures.
            if(jsonexe.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE))
            {
                throw (new TPIException(jsonexe.getMessage(), TPIConstants.TPI_IO_ERROR_CODE));
            }
            else
            {
                throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
            }
        }
        return response;
    }
    
    /**
     * Closes a request with a PUT to /api/v3/requests/{id}/close. The parameter list is empty, so
     * the two headers and the URL carry everything the server receives.
     */
    public static OpManagerResponse closeRequest(Long request_id, OpManagerHTTPClient httpClient, String serverUrl, String apiKey) throws TPIException 
    {
        OpManagerResponse response = null;
        try 
        {
            BasicHeader[] headersList = {

                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"),//$NON-NLS-1$ //$NON-NLS-2$
                new BasicHeader("TECHNICIAN_KEY",apiKey)//$NON-NLS-1$ //$NON-NLS-2$

            };
            List<NameValuePair> postParams = new ArrayList<>();
            response = new HttpMethodBuilder(httpClient, serverUrl + "/api/v3/requests" + "/" + request_id+"/"+"close").createPut().setHeaders(headersList).setPostParams(postParams).execute();//$NON-NLS-1$
        } 
        catch(TPIException jsonexe) 
        {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonexe.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
    
    /**
     * Move a request to the trash on the SDP server
     *
     * @param request_id
     * @param httpClient
     * @param apiKey
     * @param serverURL
     * @return
     */
    public static OpManagerResponse deleteRequest(String request_id, OpManagerHTTPClient httpClient, String apiKey, String serverURL) throws TPIException {
        OpManagerResponse response = null;
        try {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            // request_id is a String here, not a Long as in the other request calls, so it is
            // concatenated exactly as given. The DELETE targets the move_to_trash sub-path, with
            // the key in the query string.
            String api = serverURL + "/api/v3/requests" + "/" + request_id + "/" + "move_to_trash";//$NON-NLS-1$
            response = new HttpMethodBuilder(httpClient, api).createDelete().setQueryParams(postParams).execute();
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
 
    
    /**
     * Builds a new mutable list holding only TECHNICIAN_KEY on every call. Callers can therefore
     * append input_data to their own copy without affecting later calls.
     */
    private static List<NameValuePair> getDefaultpPostParams(String apiKey) {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("TECHNICIAN_KEY", apiKey));
        return postParams;
    }

    /**
     * Checks connectivity by sending the same POST as addRequest, with the given request
     * serialized as input_data. A successful check therefore goes through the request-creation
     * endpoint. Unlike the other calls, httpClient is the first argument here.
     */
    public static OpManagerResponse canConnect(OpManagerHTTPClient httpClient, SDPV3Request request, String url, String key) throws TPIException
    {
        OpManagerResponse response = null;
        try 
        {
            BasicHeader[] headersList = {

                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"),//$NON-NLS-1$ //$NON-NLS-2$
                new BasicHeader("TECHNICIAN_KEY", key)//$NON-NLS-1$ //$NON-NLS-2$

            };
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("input_data", request.toJSONObject().toString()));
            response = new HttpMethodBuilder(httpClient, url + "/api/v3/requests").createPost().setHeaders(headersList).setPostParams(postParams).execute();//$NON-NLS-1$
        }
        catch (TPIException ex) 
        {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ex.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            // As in addNotes, an IO error is rethrown with its own message and code, so callers
            // can separate an unreachable server from other failures.
            if(ex.getErrorCode().equals(TPIConstants.TPI_IO_ERROR_CODE))
            {
                throw (new TPIException(ex.getMessage(), TPIConstants.TPI_IO_ERROR_CODE));
            }
            else
            {
                throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
            }
        }
        return response;
    }

      /**
       * Lists statuses with a GET. The caller's input JSON is sent as the input_data query
       * parameter via toString, so any filtering it holds is decided entirely by the caller.
       */
      public static OpManagerResponse getAllStatus(OpManagerHTTPClient httpClient, String serverURL, String apiKey, JSONObject input) throws TPIException 
    {
        OpManagerResponse response = null;
        try {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            postParams.add(new BasicNameValuePair("input_data", input.toString()));
            String api = serverURL + "/api/v3/statuses";
            response = new HttpMethodBuilder(httpClient, api).createGet().setQueryParams(postParams).execute();
        } catch (JSONException e) {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
      
      /**
       * Reads build information from app_resources/build_info. The content is returned as is, so
       * extracting a build number is left to the caller.
       */
      public static OpManagerResponse getSDPversion(OpManagerHTTPClient httpClient, String serverURL , String apiKey) throws TPIException
    {
        OpManagerResponse response = null;
        try 
        {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            String api = serverURL + "/api/v3/app_resources/build_info";
            response = new HttpMethodBuilder(httpClient, api).createGet().setQueryParams(postParams).execute();
        } 
        catch (JSONException e) 
        {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) 
            {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            // Unlike the earlier GET calls, the JSON error text is appended after a space to the
            // thrown message. It therefore reaches the caller as well as the log.
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error") +" "+ e.getMessage() ,TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }
      
      
    /**
     * Looks up the technician behind the given key through loggedin_user_details. The key serves
     * both as the credential and as the subject of the lookup.
     */
    public static OpManagerResponse getUserNameForAPIKey(OpManagerHTTPClient httpClient, String serverURL , String apiKey) throws TPIException
    {
        OpManagerResponse response = null;
        try 
        {
            List<NameValuePair> postParams = getDefaultpPostParams(apiKey);
            String api = serverURL + "/api/v3/technicians/loggedin_user_details";
            response = new HttpMethodBuilder(httpClient, api).createGet().setQueryParams(postParams).execute();
        } catch (JSONException e)
        {
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(e.getMessage());
            if (response != null) 
            {
                Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :" + response.getContent());
            }
            // As in getSDPversion, the thrown message carries the JSON error text after the
            // generic unexpected_error message.
            throw (new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error") +" "+ e.getMessage() ,TPIConstants.SDP_COMMON_ERROR_CODE));
        }
        return response;
    }

}
