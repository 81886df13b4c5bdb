/*
 * Calls a remote portal's v3 REST API and returns each HTTP reply as an OpManagerResponse. Each
 * method follows the same path. It builds a URL from the server base, the portal segment and an
 * endpoint, may attach an input_data JSON value, makes one call through the OauthClient's request
 * factory, and converts the reply with HttpClientUtil. No state is kept between calls. Failures
 * are logged to the error logger named by the common configuration and rethrown as TPIException,
 * with a message from an error table and a numeric code. The methods cover lookups and actions on
 * requests, CMDB types, items and relationships, integrations, and CI imports.
 */
package com.adventnet.me.opmanager.service.tpiservice.api;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OauthClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCI;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIFields;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIMetaInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIType;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODInputData;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODIntegrations;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODListInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRelationship;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSite;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.util.HttpClientUtil;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.http.entity.ContentType;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share nothing except the OauthClient passed in
 * each time. Every method rebuilds the same base/app/{portal}/api/v3 prefix itself.
 */
public class SDPODAPIHandler {

	public static OpManagerResponse getCategories(final OauthClient sdpOauthClient, final String portalName, final String url) throws TPIException {
		OpManagerResponse omResponse = null;
		try{

			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/categories"));
			GenericUrl requestUrl = sdpODGetRequest.getUrl();
			// GenericUrl.put turns input_data into a query parameter. The library URL-encodes the
			// JSON object's string form, so this must happen before execute. Here it asks for the
			// 100-row default page.
			requestUrl.put("input_data", getDefaultInputData().toJSONObject());
			// execute throws HttpResponseException, a subclass of IOException, for a non-success
			// status. Such replies therefore land in the catch below instead of being converted.
			HttpResponse getcategoriesResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getcategoriesResponse);
			return omResponse;

		}catch(IOException ioexe){
			// Any IOException, whether a network failure or an error status, becomes a
			// TPIException. Its message is the error_fetching_values text plus the cause text, and
			// its code is the common portal error code.
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}

	}
	/**
	 * Same flow as getCategories, but against the sites endpoint with the default 100-row
	 * list_info as the input_data query parameter.
	 */
	public static OpManagerResponse getSites(final OauthClient sdpOauthClient, final String portalName, final String url) throws TPIException {
		OpManagerResponse omResponse = null;
		try{

			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/sites"));
			GenericUrl requestUrl = sdpODGetRequest.getUrl();
			requestUrl.put("input_data", getDefaultInputData().toJSONObject());
			HttpResponse getSitesResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getSitesResponse);
			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}


	/**
	 * Fetches the allowed field values for requests. Unlike the list lookups it sends no
	 * input_data, so the bare path is all that goes out.
	 */
	public static OpManagerResponse getRequestFieldValues(final OauthClient sdpOauthClient, final String portalName, final String url)
			throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/requests/allowed_values_for_fields"));
			HttpResponse getresponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getresponse);
			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}

	}

	/**
	 * Lists request statuses with the default list_info. Errors use the same error_fetching_values
	 * mapping as the other lookups.
	 */
	public static OpManagerResponse getAllRequestStatus(final OauthClient sdpOauthClient, final String portalName, final String url)
			throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/requests/status"));
			GenericUrl requestUrl = sdpODGetRequest.getUrl();
			requestUrl.put("input_data", getDefaultInputData().toJSONObject());
			HttpResponse getStatusResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getStatusResponse);
			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}

	}

	/**
	 * Lists subcategories under one category by putting category.getId() into the path. A null
	 * category throws NullPointerException before any request, which the IOException catch does
	 * not handle. A null id becomes the literal text null in the path.
	 */
	public static OpManagerResponse getSubCategories(final OauthClient sdpOauthClient, final SDPODCategory category, final String portalName, final String url) throws TPIException {
		OpManagerResponse omResponse = null;
		try{


			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/categories"+"/"+category.getId()+"/subcategories"));
			GenericUrl requestUrl = sdpODGetRequest.getUrl();
			requestUrl.put("input_data", getDefaultInputData().toJSONObject());
			HttpResponse getSubCategoriesResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getSubCategoriesResponse);
			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Lists items for a subcategory. Both ids come from the subcategory object: the category id
	 * comes first and the subcategory's own id second. With category id 4 and subcategory id 9,
	 * the path ends /categories/4/subcategories/9/items.
	 */
	public static OpManagerResponse getItems(final OauthClient sdpOauthClient, final SDPODSubCategory subCategory, final String portalName, final String url) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url + "/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName) + "/categories"+"/"+
									subCategory.getCategoryId()+"/subcategories/"+subCategory.getId()+"/items"));
			GenericUrl requestUrl = sdpODGetRequest.getUrl();
			requestUrl.put("input_data", getDefaultInputData().toJSONObject());

			HttpResponse getItemsResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getItemsResponse);

			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Lists the groups of one site through sites/{id}/groups and sends no input_data. A null site
	 * object throws NullPointerException outside the catch.
	 */
	public static OpManagerResponse getGroups(final OauthClient sdpOauthClient, final SDPODSite sdpodSite, final String portalName, final String url) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODGetRequest = sdpOauthClient
					.getRequestFactory()
					.buildGetRequest(
							new GenericUrl(url+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/sites"+"/"+
									sdpodSite.getId()+"/groups"));

			HttpResponse getGroupsResponse = sdpODGetRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getGroupsResponse);

			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Lists groups at the portal level. When inputData is null the query parameter is left off
	 * entirely and no default page is applied, which differs from getTechnicians.
	 */
	public static OpManagerResponse getGroupsInSite(OauthClient oauthClient, String portalName, SDPODInputData inputData, String baseUrl) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODRequest = oauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/groups"));
			if(inputData != null){
				GenericUrl requestUrl = sdpODRequest.getUrl();
				requestUrl.put("input_data", inputData.toJSONObject());
			}
			HttpResponse getGroupsResponse = sdpODRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getGroupsResponse);

			return omResponse;

		}catch(TPIException tpie){
			// A TPIException raised inside the try is logged and replaced by a new one carrying
			// only the unexpected_error message. The original message and code do not reach the
			// caller.
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(tpie.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);


		}
	}

	/**
	 * Lists technicians. The caller's input_data is used when given; otherwise the 100-row default
	 * is used, so a query parameter is always sent.
	 */
	public static OpManagerResponse getTechnicians(final OauthClient sdpOauthClient, final String portalName, final SDPODInputData inputData, String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/technicians"));
			GenericUrl requestUrl = sdpODRequest.getUrl();
			if(inputData != null){

				requestUrl.put("input_data", inputData.toJSONObject());
			}else{
				requestUrl.put("input_data", getDefaultInputData().toJSONObject());
			}
			HttpResponse getTechicniansResponse = sdpODRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(getTechicniansResponse);

			return omResponse;

		}catch(TPIException tpie){
			// As in getGroupsInSite, an internal TPIException is reduced to unexpected_error with
			// the portal error code.
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(tpie.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("error_fetching_values")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);


		}
	}


	/**
	 * Lists portals at baseUrl/api/v3/portals with no portal segment, so only the base URL is
	 * needed. This makes it usable before a portal name is chosen.
	 */
	public static OpManagerResponse getSDPOnDemandPortals(final OauthClient sdpOauthClient, final String baseUrl) throws TPIException {
		OpManagerResponse omResponse = null;
		try{

			HttpRequest portalURLRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+"/api/v3/portals"));
			HttpResponse httpResponse = portalURLRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(httpResponse);

			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// Failures here use the getting_portals_failed message key instead of the generic
			// fetch error.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("getting_portals_failed")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Creates a request with a POST. The request object's JSON becomes the single input_data field
	 * of a form-encoded body, because UrlEncodedContent serialises the map as
	 * application/x-www-form-urlencoded.
	 */
	public static OpManagerResponse addSDPODRequest(final OauthClient sdpOauthClient, final SDPODRequest sdpodRequest, final String portalName, final String baseURL) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", sdpodRequest.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);
			HttpRequest sdpOD_addrequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(baseURL+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/requests"), content);
			HttpResponse sdpOD_addresponse = sdpOD_addrequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(sdpOD_addresponse);

			return omResponse;

		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// Every IOException, an error status included, is reported as addrequest_failed
			// together with the cause text.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("addrequest_failed")+" \n"+ioexe.getMessage(), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}


	/**
	 * Posts a note onto an existing request identified by sdpodRequest.getId(). Only the nested
	 * notes object is sent, not the whole request.
	 */
	public static OpManagerResponse addNotestoSDPODRequest(final OauthClient sdpOauthClient, final SDPODRequest sdpodRequest, final String portalName, final String baseURL) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			// A null or empty id is rejected before any HTTP work. That TPIException uses the
			// general TPI code, is caught by the handler below, logged, and rethrown unchanged.
			if(sdpodRequest.getId() == null || sdpodRequest.getId().equals("")){
				throw new TPIException("SDPOD:: Add Notes:: Request failed:: WorkorderID not set", TPIConstants.TPI_COMMON_ERROR_CODE);

			}else{
				Map<String, String> data = new HashMap<String, String>();
				// getNotes() must return a non-null object here. Otherwise a NullPointerException
				// escapes, since neither catch handles it.
				data.put("input_data", sdpodRequest.getNotes().toJSONObject().toString());
				HttpContent content = new UrlEncodedContent(data);
				HttpRequest sdpOD_addrequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(baseURL+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
						"/requests"+"/"+sdpodRequest.getId()+"/notes"), content);
				HttpResponse sdpOD_addresponse = sdpOD_addrequest.execute();
				omResponse = HttpClientUtil.httpToOpManagerResponse(sdpOD_addresponse);
				return omResponse;
			}

		}catch(TPIException tpie){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(tpie.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// Rethrowing the same instance keeps the caller-visible message and code, which suits
			// the missing-id case above.
			throw tpie;
		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// IO failures map to alterrequest_failed without the cause text, so the underlying
			// error appears only in the log.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("alterrequest_failed"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Changes a request's status with a PUT on /requests/{id}. The body is built here rather than
	 * taken from the request object's own JSON.
	 */
	public static OpManagerResponse changeSDPODRequestStatus(final OauthClient sdpOauthClient, final SDPODRequest obj, final String portalName , final String baseURL) throws TPIException {
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			// The input_data JSON has a request object holding status.id and a fixed requester
			// name. With statusId 5 it carries "status":{"id":5} and
			// "requester":{"name":"OpManager"}. Only those two fields are sent.
			String input_dataBody = new JSONObject().put("request",new JSONObject().put("status", new JSONObject().put("id",obj.getStatusId()))
					.put("requester",new JSONObject().put("name", "OpManager"))).toString();			


			data.put("input_data", input_dataBody);
			HttpContent content = new UrlEncodedContent(data);
			HttpRequest statusChangeRequest = sdpOauthClient.getRequestFactory().buildPutRequest(new GenericUrl(baseURL+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/requests"+"/"+obj.getId()), content);

			HttpResponse statusChangeResponse = statusChangeRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(statusChangeResponse);

			return omResponse;
		}
		catch(JSONException jsone){
			// A JSONException from building the body surfaces as unexpected_error with the portal
			// error code. Any partial body is discarded.
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsone.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// Every IO failure, including an error status from the server, is reported with the
			// reopenrequest_failed message key, whatever status was being set.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("reopenrequest_failed"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);

		}
	}


	/**
	 * Reads one request by id with a GET on /requests/{id}. It is used to fetch details and to
	 * confirm the request still exists.
	 */
	public static OpManagerResponse getRequestDetails(final OauthClient sdpOauthClient,
			final SDPODRequest sdpodRequest,
			final String portalName,
			final String baseURL
			) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest getRequestDetails = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseURL+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/requests"+"/"+sdpodRequest.getId()));

			HttpResponse reponse = getRequestDetails.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(reponse);

			return omResponse;

		}catch(HttpResponseException respEx){
			// HttpResponseException must be caught before IOException because it is a subclass.
			// Its HTTP status becomes the TPIException code, so a 404 reply yields code 404 and
			// callers can tell a missing request from a network failure. This path does not log.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("check_req_validity_failed"), respEx.getStatusCode());
		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			if(omResponse != null )
				Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+omResponse.getContent());
			// Other IO failures, with no HTTP status available, fall back to the common portal
			// error code after logging.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("check_req_validity_failed"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Hits the same /requests/{id} endpoint as getRequestDetails, but takes a raw id string and
	 * logs nothing on either failure path.
	 */
	public static OpManagerResponse checkRequestAvailability(final OauthClient sdpOauthClient, final String woID, final String portalName, final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest checkRequestAvailabilityRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+	
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/requests"+"/"+woID));
			HttpResponse response = checkRequestAvailabilityRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(HttpResponseException respEx){
			// The server's HTTP status is passed through as the error code, as in
			// getRequestDetails.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("check_req_validity_failed"), respEx.getStatusCode());

		}catch(IOException ex){
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("check_req_validity_failed"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	//***************************** CMDB integration **********************************************

	public static OpManagerResponse getCITypes(final OauthClient sdpOauthClient, final String portalName, final SDPODInputData input_data , final String baseUrl) throws TPIException{
		// Lists CI types. The query string is built by hand instead of through GenericUrl.put, so
		// input_data is URL-encoded here in UTF-8 and appended after a question mark.
		OpManagerResponse omResponse = null;
		try{
			// A null input_data throws NullPointerException while the URL is built. That exception
			// is not an IOException, so it escapes this method unwrapped.
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/ci_types"+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			// The connect and read timeouts are 25000 ms each, which is 25 seconds. An explicit
			// throw-on-error means a non-success status arrives as HttpResponseException rather
			// than as a converted response.
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Creates a CI type by POSTing the type's JSON as the form field input_data to ci_types. It
	 * uses the library's default timeouts rather than the 25-second ones.
	 */
	public static OpManagerResponse addCitype(final OauthClient sdpOauthClient, final String portalName, final SDPODCIType input_data , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", input_data.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/ci_types"), content);
			HttpResponse response = sdpODRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}


	/**
	 * Adds user-defined fields by POSTing the fields' JSON to udf_fields. The URL is assembled
	 * into a local string first and then wrapped.
	 */
	public static OpManagerResponse addUDFields(final OauthClient sdpOauthClient, final String portalName, final SDPODCIFields input_data , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", input_data.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);

			String api = baseUrl+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/udf_fields";
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(api), content);
			HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);


			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Triggers template generation for the CI type ci_id with a POST to
	 * ci_types/{id}/templates/_autogen_template.
	 */
	public static OpManagerResponse autoGenerateTemplate(final OauthClient sdpOauthClient, final String portalName, final String ci_id , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			// An empty map yields an empty form body. It still gives buildPostRequest a content
			// object for the POST.
			HttpContent content = new UrlEncodedContent(data);

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/ci_types/"+ci_id+"/templates/_autogen_template"), content);
			HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);


			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}

	}



	/**
	 * Creates a CI of the kind named by api_plural_name under the cmdb path. With api_plural_name
	 * servers the URL ends /api/v3/cmdb/servers.
	 */
	public static OpManagerResponse addCi(final OauthClient sdpOauthClient, final String portalName, final SDPODCI input_data ,String api_plural_name , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", input_data.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);
			// "CMDB".toLowerCase() always yields cmdb, so the path segment is lowercase.
			String api = baseUrl+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+api_plural_name;
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(api), content);
			HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);


			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}

	}

	/**
	 * Updates one CI with a PUT on cmdb/{api_plural_name}/{ciid}. ciid is a boxed Long, so a null
	 * value puts the text null into the path.
	 */
	public static OpManagerResponse updateCi(final OauthClient sdpOauthClient, final String portalName, final SDPODCI input_data ,String api_plural_name , final Long ciid, final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", input_data.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);
			String api = baseUrl+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+api_plural_name+"/"+ciid;

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPutRequest(new GenericUrl(api), content);
			HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}

	}

	/**
	 * Deletes a CI type by id. Only IOException is caught here, so runtime failures propagate as
	 * they are, unlike the neighbouring Exception-catching CMDB methods.
	 */
	public static OpManagerResponse deleteCIType(final OauthClient sdpOauthClient, final String portalName, 	final String ciTypeID , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildDeleteRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/ci_types/"+ciTypeID));
			HttpResponse response = sdpODRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Deletes one CI by passing its id as the ids query parameter on the collection URL rather
	 * than as a path segment. For ciid 12 the URL ends cmdb/{apiName}?ids=12.
	 */
	public static OpManagerResponse deleteCI(final OauthClient sdpOauthClient, final String portalName, 	String apiName, Long ciid , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildDeleteRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/"+"CMDB".toLowerCase()+"/"+apiName+"?ids="+ciid));
			HttpResponse response = sdpODRequest.execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}
	}



	/**
	 * Reads metainfo for a CMDB kind. It uses hand-encoded input_data and 25-second timeouts, and
	 * every failure becomes connection_err with the general TPI code.
	 */
	public static OpManagerResponse getMetaInfo(final OauthClient sdpOauthClient, final String portalName, 	String apiName , SDPODCIMetaInfo input_data, final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+apiName+"/metainfo"+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}
	}




	/**
	 * Lists CIs of one kind. The caller's input_data is encoded into the query the same way as for
	 * CI types.
	 */
	public static OpManagerResponse getCIDetails(final OauthClient sdpOauthClient, final String portalName, SDPODInputData input_data, String api_plural_name , final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{	

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+api_plural_name+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}

	}

	//adding relations

	public static OpManagerResponse getRelationshipTypes(final OauthClient sdpOauthClient, final String portalName, final SDPODInputData input_data, final String baseUrl) throws TPIException{
		// Lists relationship types. Both catch branches give the same connection_err and portal
		// code, so callers cannot tell an internal error from a network one.
		OpManagerResponse omResponse = null;
		try{

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/relationship_types"+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Adds relationships to the CI ciid by POSTing to its ci_relationships sub-resource. ciid is a
	 * primitive long here, so it cannot be null, unlike updateCi's parameter.
	 */
	public static OpManagerResponse addRelationship(final OauthClient sdpOauthClient, final String portalName, final SDPODRelationship input_data, long ciid , String api_plural_name, final String baseUrl) throws TPIException{
		OpManagerResponse omResponse = null;
		try{
			Map<String, String> data = new HashMap<String, String>();
			data.put("input_data", input_data.toJSONObject().toString());
			HttpContent content = new UrlEncodedContent(data);

			String api =  baseUrl+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+api_plural_name+"/"+ciid+"/ci_relationships";

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(api), content);
			HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(Exception ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
		}
	}

/**
 * Removes the relationship relID from the CI ciid with a DELETE. Any failure, runtime ones
 * included, becomes connection_err with the general TPI code.
 */
public static OpManagerResponse deleteRelationship(final OauthClient sdpOauthClient, final String portalName, long ciid , String api_plural_name , String relID, final String baseUrl) throws TPIException{
	OpManagerResponse omResponse = null;
	try{
		HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildDeleteRequest(new GenericUrl(baseUrl+
				"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/"+"CMDB".toLowerCase()+"/"+api_plural_name+"/"+ciid+
				"/ci_relationships"+"/"+relID));

		HttpResponse response = sdpODRequest.execute();
		omResponse = HttpClientUtil.httpToOpManagerResponse(response);

		return omResponse;
	}catch(Exception ioexe){
		Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

		throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
	}
}

	//Integration calls

	public static OpManagerResponse getAllIntegrations(final OauthClient sdpOauthClient, final String portalName, final SDPODInputData input_data , final String serverUrl) throws TPIException{
		// Lists integrations using hand-encoded input_data and 25-second timeouts. Errors map the
		// same way as for relationship types.
		OpManagerResponse omResponse = null;
		try{

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(serverUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/integrations"+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}
	
/**
 * Updates one integration with a PUT on integrations/{integID}, sending the integration JSON as
 * form field input_data. Any exception becomes connection_err.
 */
public static OpManagerResponse enableIntegration(final OauthClient sdpOauthClient, final String portalName, final SDPODIntegrations input_data, String integID , final String serverUrl) throws TPIException{
	OpManagerResponse omResponse = null;
	try{
		Map<String, String> data = new HashMap<String, String>();
		data.put("input_data", input_data.toJSONObject().toString());
		HttpContent content = new UrlEncodedContent(data);
		HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPutRequest(new GenericUrl(serverUrl+"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)
				+"/integrations"+"/"+integID), content);
		HttpResponse response = sdpODRequest.setThrowExceptionOnExecuteError(true).execute();
		omResponse = HttpClientUtil.httpToOpManagerResponse(response);

		return omResponse;
	}catch(Exception ioexe){
		Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

		throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.TPI_COMMON_ERROR_CODE);
	}

	}

	//################################ Import calls ########################################################
	/*
	 * a zip file is uploaded to the instance, then the returned job id is polled until the job is done
	 */

	//allowed relations in a particular ci
	public static OpManagerResponse getAllowedCI(final OauthClient sdpOauthClient, final String portalName, final SDPODInputData input_data,String apiName ,String ciid, final String baseUrl) throws TPIException{
		// Lists the CIs that can be related to the CI ciid of kind apiName, through
		// ci_relationships/allowed_ci with encoded input_data.
		OpManagerResponse omResponse = null;
		try{

			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(baseUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/"+"CMDB".toLowerCase()+"/"+apiName+"/"+ciid+"/ci_relationships/allowed_ci"+"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			HttpResponse response = sdpODRequest.setConnectTimeout(25000)
					.setReadTimeout(25000)
					.setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	//bulk load
	public static OpManagerResponse bulkLoadCI(final OauthClient sdpOauthClient, final String portalName, final String input_data,final String zipFilePath ,final String serverUrl) throws TPIException{
		// Uploads a file for an import as multipart form data. The returned response carries what
		// the server reports for the upload.
		OpManagerResponse omResponse = null;
		try{
			MultipartContent multipartContent = new MultipartContent();
			// FileContent reads the file only when the request is written. A missing or unreadable
			// path therefore fails during execute with an IOException, which is reported as
			// connection_err.
			FileContent fileContent = new FileContent(ContentType.create("application/octet-stream").toString(), new File(zipFilePath));
			// The single part is named filename and carries the file's last path component as its
			// file name. For example, a path of /tmp/ci.zip sends filename="ci.zip".
			MultipartContent.Part filePart = new MultipartContent.Part(new HttpHeaders().set("Content-Disposition","form-data; name=\"filename\"; filename=\"" + fileContent.getFile().getName() + "\""),fileContent);
			multipartContent.addPart(filePart);

			// The input_data string goes into the query exactly as passed, without the URLEncoder
			// step used by the other query-building methods.
			HttpRequest sdpODRequest = sdpOauthClient.getRequestFactory().buildPostRequest(new GenericUrl(serverUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+
					"/imports/_uploads"+"?input_data="+input_data), multipartContent);

			HttpResponse response = sdpODRequest.setConnectTimeout(25000).setReadTimeout(25000).setThrowExceptionOnExecuteError(true).execute();
			omResponse = HttpClientUtil.httpToOpManagerResponse(response);

			return omResponse;
		}catch(TPIException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());

			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe){
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioexe.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);

		}
	}

	//poll for the Job
	public static OpManagerResponse pollJobId(final String jobID,final OauthClient sdpOauthClient, final String portalName,final String serverUrl)  throws TPIException{
		// Asks once for the state of the import job jobID through imports/{id}. It makes one
		// request per call, with no waiting or retrying inside.
		OpManagerResponse response = null;
		try {
			HttpRequest pollRequest = sdpOauthClient.getRequestFactory()
					.buildGetRequest(new GenericUrl(serverUrl+
							"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/imports"+"/"+jobID));
			// Uses the same 25-second timeouts and throw-on-error setting as the upload, so a slow
			// or failing status check surfaces as connection_err.
			HttpResponse jobResponse = pollRequest.setConnectTimeout(25000).setReadTimeout(25000).setThrowExceptionOnExecuteError(true).execute();
			response = HttpClientUtil.httpToOpManagerResponse(jobResponse);
			return response;
		} catch (TPIException ex) {
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		} catch (IOException ioex) {
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}

	/**
	 * Lists past imports through import_history. The parameter order differs from the other
	 * methods: input_data comes first, then the client, portal and server URL.
	 */
	public static OpManagerResponse importUploadHistory(final SDPODInputData input_data ,final OauthClient sdpOauthClient, final String portalName, final String serverUrl ) throws TPIException{

		OpManagerResponse response = null;
		try {
			HttpRequest onDemandGetRequest = sdpOauthClient.getRequestFactory().buildGetRequest(new GenericUrl(serverUrl+
					"/app/<SDPPORTAL_NAME>/api/v3".replace("<SDPPORTAL_NAME>", portalName)+"/import_history"+
					"?input_data="+URLEncoder.encode(input_data.toJSONObject().toString(), "UTF-8")));
			// A non-success status or a timeout reaches the IOException branch and is reported as
			// connection_err with the portal code.
			HttpResponse onDemandRes = onDemandGetRequest.setConnectTimeout(25000).setReadTimeout(25000).setThrowExceptionOnExecuteError(true).execute();
			response = HttpClientUtil.httpToOpManagerResponse(onDemandRes);
			return response;
		} catch (TPIException ex) {
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		} catch (IOException ioex) {
			Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(ioex.getMessage());
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
	}
	//To get the default input data for any GET requests on SDPOD

	private static SDPODInputData getDefaultInputData(){
		// Builds a new object on each call, so no caller can change the default seen by another.
		// The page is set to 100 rows through list_info, and no other list_info fields are set.
		SDPODInputData inputData = new SDPODInputData();
		SDPODListInfo listInfo = new SDPODListInfo();
		listInfo.setRow_count(100);
		inputData.setList_info(listInfo);

		return inputData;
	}
}
