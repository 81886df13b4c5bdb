package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.api.SDPODAPIHandler;
import com.adventnet.me.opmanager.service.tpiservice.constants.SDPODConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OauthClient;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIProps;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCI;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIFields;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIMetaInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIType;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODGroup;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODInputData;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODIntegrations;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODItem;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODListInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODPortal;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRelationship;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRelationshipType;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequestFieldValues;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequestStatus;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSearchCriteria;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSite;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODTechnician;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.util.store.DataStoreFactory;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.util.Base64;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Service for the SDP OnDemand integration.
*
**/


public class SDPODService extends TPIService {
	
	/**
	* Stores OAuth Client for SDP On Demand
	*/
	private OauthClient sdpOauthClient;
	/**
	 * Token response carried between the two setGrantToken calls. The exchange without a portal
	 * name sets it, and the next call with a portal name uses it and clears it. It is a plain
	 * per-instance field, so only one grant flow per service instance should be in progress at a
	 * time.
	 */
	private TokenResponse tempToken;
	
	/*                                                      
	* Parameterized constructor.
  	* @param model - tpi service object   
  	*/
	public SDPODService( TPIServiceFactoryModel model ){
		super(model);
	}
	
	/*                                                      
	* Default Constructor
  	*/
	public SDPODService(){}

	//Getter and Setter
	
	/**                                               
	* Sets the Oauth Client for SDP On Demand
  	* @param oauthClient - Oauth Client to use
  	*/
	public void setSdpOauthClient( OauthClient oauthClient ){
		this.sdpOauthClient = oauthClient;
	}
	
	/**                                               
	* Gets the Oauth Client for SDP On Demand
  	* @return Oauth Client  
  	*/
	public OauthClient getSdpOauthClient(){
		return this.sdpOauthClient;
	}
	
	
	/**
	 * Builds the consent page address where the user obtains a grant code. access_type=offline
	 * together with prompt=consent asks for a refresh token, which initializeOauthClient depends
	 * on. The scope list is the same one used everywhere else in this class.
	 */
	public String getConfigURL() throws TPIException
	{
		String returnURL = "";
		returnURL="https://accounts.zoho.com/oauth/v2/auth?scope=SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL&client_id=OAUTH_CLIENT_ID&response_type=code&access_type=offline&redirect_uri=https://www.vendor.example/network-monitoring/integration-sdpod.html&prompt=consent";
		// The placeholder is replaced by the configured client id; the rest of the address is
		// fixed.
		returnURL  = returnURL.replace("OAUTH_CLIENT_ID", this.getConfHandler().getSdp_oauth_client_id());
		return returnURL;
	}
	
	/**
	 * Exchanges an authorization grant for tokens in two steps, keyed on portalName. Called
	 * without a portal name, it does the exchange, keeps the token response in tempToken, and
	 * turns any "error" in it into a TPIException. Called again with a portal name, it reuses that
	 * kept response instead of sending the same grant again, because an OAuth authorization code
	 * can be used only once. Clients built here use the store name "SDPODTEMP", not the "SDPOD"
	 * name used by initializeOauthClient.
	 */
	public OauthClient setGrantToken(String grantToken, String portalName, String domain) throws TPIException
	{
		OauthClient oauthClient = null;
		
		try
		{
			if(portalName != null && !portalName.equals(""))
			{
				// A non-empty cached access token means the earlier call already exchanged the
				// grant. The client is built from that response rather than sending the code a
				// second time.
				if(tempToken != null && tempToken.getAccessToken() != null && !tempToken.getAccessToken().equals(""))
				{
					oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setTokenRepsonse(tempToken).build();
					// Cleared so the cached response is used only once. A later call with a new
					// grant goes through the exchange branch.
					tempToken = null;	
				}
				else
				{
					// There is no cached token, either because the first call came with a portal
					// name or because the cache was cleared. The grant is exchanged here and the
					// result is cached for a following call.
					oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setGrantToken(grantToken).build();
					tempToken = oauthClient.getTokenResponse();
				}
				
			}
			else
			{
				oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setGrantToken(grantToken).build();
				tempToken = oauthClient.getTokenResponse();
				
				// The token response is checked for an "error" key. "invalid_code" means the grant
				// itself was rejected; any other error value is reported as a connection error.
				// Only this branch runs this check.
				JSONObject object = new JSONObject(tempToken);
				if(object.has("error") && object.get("error").equals("invalid_code"))
				{
					throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("invalid_granttoken"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
				}
				else if(object.has("error"))
				{
					throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
				}
			}
		}
		catch(IllegalAccessException | InstantiationException | ClassNotFoundException exe)
		{
			// Reflection failures while building the client are reported as internal_error after
			// the data store class name is logged, not as a bad grant.
			this.getTpilogerr().log(Level.INFO, "SDP OD : "+exe.getMessage());
			this.getTpilogerr().log(Level.INFO, "Class Name : "+DataStoreFactory.class);
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(MalformedURLException malex)
		{
			// This catch must stay ahead of the IOException catch, because MalformedURLException
			// is a subclass of it. The logged URLs are the ones built from the domain lookup.
			this.getTpilogerr().log(Level.INFO, "SDP OD : "+malex.getMessage());
			this.getTpilogerr().log(Level.INFO, "SDPOD_TOKEN_SERVER_URL : "+SDPODConstants.ACCOUNTS_URL_MAP.get(domain) +"/oauth/v2/token");
			this.getTpilogerr().log(Level.INFO, "SDPOD_AUTH_SERVER_URL : "+SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth");
			this.getTpilogerr().log(Level.INFO, "SDPOD_REDIRECT_URI : https://www.vendor.example/network-monitoring/integration-sdpod.html");
			
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(IOException ioexe)
		{
			// I/O failure during the exchange. If the cached response already carries
			// "invalid_code", the grant was rejected and no retry is made. Otherwise the whole
			// build is attempted once more below.
			this.getTpilogerr().log(Level.INFO, "SDP OD : "+ioexe.getMessage());
			JSONObject tempObject = new JSONObject(tempToken);
			try
			{
				if(tempObject.has("error") && tempObject.get("error").equals("invalid_code"))
				{
					throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("invalid_granttoken"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
				}
			}
			catch(JSONException e)
			{
				// A JSONException while reading the cached response is rethrown with the exception
				// text as its message.
				throw new TPIException(e.toString(), e.getMessage());
			}
			
			// Retry the token exchange once after an I/O failure
			try
			{
				if(portalName != null && !portalName.equals(""))
				{
					if(tempToken != null && tempToken.getAccessToken() != null && !tempToken.getAccessToken().equals(""))
					{
						oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setTokenRepsonse(tempToken).build();
						tempToken = null;	
					}
					else
					{
						oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setGrantToken(grantToken).build();
						tempToken = oauthClient.getTokenResponse();
					}
					
				}
				else
				{
					oauthClient = new OauthClient.Builder(this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token(), SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth", "SDPODTEMP").setScopes("SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL").setHTTPClient(this.getHttpClient().getHttpClient()).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setGrantToken(grantToken).build();
					tempToken = oauthClient.getTokenResponse();
					
					JSONObject object = new JSONObject(tempToken);
					if(object.has("error") && object.get("error").equals("invalid_code"))
					{
						throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("invalid_granttoken"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
					}
					else if(object.has("error"))
					{
						throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
					}
				}
			}
			catch(TPIException tpie)
			{
				// TPIExceptions from the retry pass through untouched, so invalid_granttoken keeps
				// its code. Any other failure in the retry becomes connection_err.
				throw tpie;
			}
			catch(Exception ex)
			{
				throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
			}			
		}
		catch(JSONException ex)
		{
			// A JSONException while reading the token response counts as internal_error, not as a
			// rejected grant.
			throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		catch(TPIException ex)
		{
			// Catches the TPIExceptions thrown by the error-key check in the main try block, then
			// logs and rethrows them unchanged. Exceptions thrown from inside the catch blocks
			// above never reach this handler or the next one.
			this.getTpilogerr().log(Level.INFO, "SDP OD : Exception while getting auth token "+ex);
			throw ex;
		}
		catch(Exception e)
		{
			this.getTpilogerr().log(Level.INFO, "SDP OD :: Exception while setting grant token "+e);
			// Any other failure, including a runtime exception from the builder, is reported as a
			// connection error.
			throw new TPIException(TPIConstants.SDPOD_ERROR_CODES.get("connection_err"), TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		return oauthClient;
	}
	
	/**
	* Method to initialize the OAuth Client
	* @exception TPIException - if the SDP OD refresh token is invalid or corrupted
	*/
	private void initializeOauthClient(String domain) throws TPIException{
		// Rebuilds the client only when settings, product name and apikey are all present.
		// Otherwise it returns silently, and sdpOauthClient keeps its previous value, which may be
		// null. The apikey holds a Base64-encoded serialized StoredCredential, from which the
		// access and refresh tokens are restored.
		if(this.getTpiSettings() != null && this.getTpiSettings().getProductName() != null && this.getTpiSettings().getApikey() != null){
			ObjectInputStream objectInputStream = null;
			TokenResponse tokenResponse = new TokenResponse();
			try{
				objectInputStream = TPIConstants.getObjectInputStreamHandler().getObjectInputStream( new ByteArrayInputStream( Base64.getDecoder().decode( this.getTpiSettings().getApikey() ) ) );
				StoredCredential storedCredential = (StoredCredential) objectInputStream.readObject( );
				objectInputStream.close( );
				tokenResponse.setAccessToken( storedCredential.getAccessToken() );
				tokenResponse.setRefreshToken( storedCredential.getRefreshToken() );
				// A StoredCredential does not carry scope or token type, so they are set here to
				// the same scope list used when the grant was requested.
				tokenResponse.setScope( "SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL" );
				tokenResponse.setTokenType( "Bearer" );
				OpManagerHTTPClient httpClient = this.getHttpClient();
				
				// The domain picks the accounts server from ACCOUNTS_URL_MAP, the same lookup
				// setGrantToken uses.
				OauthClient sdpOauthClient = new OauthClient.Builder( this.getConfHandler().getSdp_oauth_client_id(), this.getConfHandler().getSdp_oauth_client_token() , SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/token", SDPODConstants.ACCOUNTS_URL_MAP.get(domain) + "/oauth/v2/auth" , "SDPOD" ).setScopes( "SDPOnDemand.cmdb.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.general.ALL,SDPOnDemand.requests.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.users.ALL" ).setHTTPClient( httpClient.getHttpClient() ).setRedirectURI("https://www.vendor.example/network-monitoring/integration-sdpod.html").setTokenRepsonse( tokenResponse ).build();
				// Assigned before the refresh, so the field already holds the new client even if
				// refreshToken fails with an IOException below.
				this.sdpOauthClient = sdpOauthClient;
				
				// Refreshes at construction, so the service starts with a new access token rather
				// than the stored one, which may have expired. An I/O failure here becomes
				// internal_error.
				sdpOauthClient.getCredential().refreshToken();	
			}catch( ClassNotFoundException | InstantiationException | IllegalAccessException cnfex){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ cnfex.getMessage() );
				this.getTpilogerr().log( Level.SEVERE , "Class Name: "+StoredCredential.class );
				throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			} catch (MalformedURLException malexe) {
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ malexe.getMessage() );
				this.getTpilogerr().log( Level.INFO , "SDPOD_TOKEN_SERVER_URL : https://accounts.internal.example/oauth/v2/token" );
				this.getTpilogerr().log( Level.INFO , "SDPOD_AUTH_SERVER_URL : https://accounts.internal.example/oauth/v2/auth" );
				this.getTpilogerr().log( Level.INFO , "SDPOD_REDIRECT_URI : https://www.vendor.example/network-monitoring/install-slack.html" );
				throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			} catch (IOException ioexe) {
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ioexe.getMessage() );
				this.getTpilogerr().log( Level.SEVERE , "TokenResponse token type : "+ tokenResponse.getTokenType() );
				throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("internal_error"), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			} finally{
				// Closes the stream on every exit path, including when readObject or the cast
				// fails before the close above.
				try{
					if(objectInputStream != null)
						objectInputStream.close();
				}catch(IOException e){
					this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ e.getMessage() );
				}
			}
		}
	}
	
	/** 
	* Method to get the Portals for SDP On Demand
	* @return TPIModelList<SDPODPortal> - List of Portal Names
	* @exception TPIException - If the portals could not be fetched or the response could not be parsed
	*/
	public TPIModelList<SDPODPortal> getPortals(OauthClient sdpOauthClient , String baseUrl) throws TPIException{
		// Uses the client passed in rather than sdpOauthClient, so it works with a client just
		// returned by setGrantToken.
		TPIModelList<SDPODPortal> portalsList = new TPIModelList<SDPODPortal>();
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.getSDPOnDemandPortals( sdpOauthClient, baseUrl );
			if( !response.isSuccess() ){
				// A non-success status is reported with TPI_COMMON_ERROR_CODE, unlike the SDP OD
				// code used for parse failures below.
				throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "connection_err" ), TPIConstants.TPI_COMMON_ERROR_CODE );
			}
			JSONObject object = new JSONObject( response.getContent() );
			// Each portal entry needs string values for name, display_name and portal_type. A
			// missing "portals" array ends in unexpected_error through the JSONException catch.
			for( int i = 0; i < object.getJSONArray("portals").length(); i++ ){
				JSONObject valuedObj = object.getJSONArray("portals").getJSONObject(i);
				SDPODPortal sdpodPortal = new SDPODPortal( (String)valuedObj.get("name"), (String)valuedObj.get("display_name"), (String)valuedObj.get("portal_type") );
				portalsList.add( sdpodPortal );
			}
		}catch( JSONException ex ){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , " Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return portalsList;
	}
	
	/** 
	* Method to add a Request in SDP OnDemand Portal
	* @param reqObj - SDPODRequest Object
	* @param portalName - name of the portal
	* @return SDPODRequest Object
	* @exception TPIException - If error occurred during creating the request
	*/
	public SDPODRequest addRequest( SDPODRequest reqObj, String portalName ) throws TPIException{
		SDPODRequest sdpodRequest = null;
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.addSDPODRequest( this.sdpOauthClient , reqObj , portalName, this.getTpiSettings().getServerURL() );
			// HTTP 201 is accepted alongside isSuccess() as a successful create. A success body
			// without a "request" key is still a failure, with the raw content as the error
			// detail.
			if(response.isSuccess() || response.getStatusCode() == 201){
				JSONObject object = new JSONObject( response.getContent() );
				if( object.has( "request" ) ){
					sdpodRequest = SDPODRequest.responseToObject(object.getJSONObject("request"));
					// Entity and create time are copied from the caller's object onto the parsed
					// one, so they are kept whatever the response contains.
					sdpodRequest.setEntity( reqObj.getEntity() );
					sdpodRequest.setCreateTime( reqObj.getCreateTime() );
				}
				else{
					throw new TPIException( TPIConstants.SDPOD_ERROR_CODES.get( "addrequest_failed" ) , response.getContent() );
				}
			}else{
				throw new TPIException( TPIConstants.SDPOD_ERROR_CODES.get( "addrequest_failed" ) , response.getContent() );
			}
		} catch (JSONException jsonex) {
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ jsonex.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return sdpodRequest;
		
	}
	

	/** 
	* Method to add Notes to a request in SDP OnDemand Portal
	* @param request - SDPODRequest Object
	* @param portalName - name of the portal
	* @return  SDPODRequest Object
	* @exception TPIException - If error occurs during adding Notes
	*/
	public SDPODRequest addNotes(SDPODRequest request, String portalName) throws TPIException{
		OpManagerResponse response = null;
		SDPODNotes reqNote;
		try{
			response = SDPODAPIHandler.addNotestoSDPODRequest( this.sdpOauthClient, request, portalName, this.getTpiSettings().getServerURL());
			// Same 201 handling as addRequest. A success body without "request_note" returns the
			// input unchanged, with notesUpdated left as it was.
			if(response.isSuccess()|| response.getStatusLine().getStatusCode() == 201)
			{
				JSONObject object = new JSONObject(response.getContent());
				if(object.has("request_note"))
				{
					reqNote = SDPODNotes.responseToObject(object.getJSONObject("request_note"));
					request.setNotes(reqNote);
					request.setNotesUpdated(true);

				}
			
			}else{
				throw new TPIException( TPIConstants.SDPOD_ERROR_CODES.get( "alterrequest_failed" ), response.getContent() );
			}
		}
		catch(JSONException jsonex)
		{
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ jsonex.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return request; 
	}


	/** 
	* Method to change the request status in SDP OnDemand
	* @param obj - SDPODRequest Object
	* @param portalName - name of the SDP Portal
	* @return SDPODRequest object
	* @exception TPIException - If an error occurs during updating the status
	*/
	public SDPODRequest changeRequestStatus(SDPODRequest obj,String portalName) throws TPIException{
		SDPODRequest responseObject = null;
		OpManagerResponse response = null;
		try
		{
			response = SDPODAPIHandler.changeSDPODRequestStatus( this.sdpOauthClient, obj, portalName, this.getTpiSettings().getServerURL());
			// A success body without a "request" key returns null rather than throwing. Callers
			// must check for null before reading the result or its status flag.
			if(response.isSuccess()|| response.getStatusLine().getStatusCode() == 201)
			{
				JSONObject object = new JSONObject(response.getContent());
				if(object.has("request"))
				{
					responseObject = SDPODRequest.responseToObject(object.getJSONObject("request"));
					responseObject.setStatusChanged(true);
				}
			}
			else{
				throw new TPIException( TPIConstants.SDPOD_ERROR_CODES.get( "error_fetching_values" ), response.getContent() );
			}
		}
		catch(JSONException jsonex)
		{
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ jsonex.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return responseObject;
	}
	
	/** 
	* Method to return the request details
	* @param sdpodRequest - SDPODRequest Object
	* @param portalName - name of the portal
	* @return request object
	* @exception TPIException - If error occurred during retreiving the request details
	*/
	private SDPODRequest getRequestDetails( SDPODRequest sdpodRequest, String portalName ) throws TPIException {
		OpManagerResponse response = null;
		SDPODRequest returnRequest = null;
		
		try {
			response = SDPODAPIHandler.getRequestDetails( this.sdpOauthClient, sdpodRequest, portalName, this.getTpiSettings().getServerURL() );
			if( !response.isSuccess() ) throw new TPIException( "Error in getting request details", TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			JSONObject obj = new JSONObject( response.getContent() );
			if( !obj.has( "request" ) )
			{
				if(obj.has("response_status"))
				{
					// The server's own status text and numeric status_code go into the exception.
					// This is what lets checkRequestAvailability tell a 404 from other errors.
					throw new TPIException( obj.getJSONObject("response_status").getString("status"), obj.getJSONObject("response_status").getInt("status_code"));
				}
				else
					throw new TPIException( "Error in getting request details", TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			}
			returnRequest = SDPODRequest.responseToObject( obj.getJSONObject( "request" ) );
		}catch( JSONException jsonexe ){
			this.getTpilogerr().log( Level.SEVERE , "SDP OnDemand :: "+ jsonexe.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return returnRequest;
	}
	
	/** 
	* Method to check if the request is trashed
	* @param request is the SDPODRequest Object
	* @param portalName is the name of the portal
	* @return boolean value indicating whether the request is trashed or not
	* @exception TPIException indicating the error description
	*/
	public boolean isRequestTrashed( SDPODRequest request, String portalName ) throws TPIException {
		// Any failure in getRequestDetails reaches the caller; a missing request never yields
		// false here.
		SDPODRequest req = getRequestDetails( request, portalName );
		boolean isTrashed = req.getTrashed();
		return isTrashed;
	}

	/** 
	* Method to check if the request is available or not
	* @param woID is the Request ID
	* @param portalName is the name of the portal
	* @return boolean value indicating whether the request exists
	* @exception TPIException indicating the error description
	*/
	public boolean checkRequestAvailability(String woID, String portalName) throws TPIException
	{
		// Starts true, so any parsed request counts as available; the status check below never
		// lowers it.
		boolean isAvailable = true;
		try
		{
			OpManagerResponse response = null;
			response = SDPODAPIHandler.checkRequestAvailability(this.sdpOauthClient, woID, portalName, this.getTpiSettings().getServerURL());
			if(!response.isSuccess()) throw new TPIException( "Error in getting request details", TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			JSONObject obj = new JSONObject( response.getContent() );
			if( !obj.has( "request" ) )
			{
				if(obj.has("response_status"))
				{
					throw new TPIException( obj.getJSONObject("response_status").getString("status"), obj.getJSONObject("response_status").getInt("status_code"));
				}
				else
					throw new TPIException( "Error in getting request details", TPIConstants.SDP_OD_COMMON_ERROR_CODE );
			}
			SDPODRequest request = SDPODRequest.responseToObject( obj.getJSONObject( "request" ) );
			if(request!=null && request.getStatusId()!=null && !request.getStatusId().equals(""))
				isAvailable = true;
		}
		catch(TPIException ex)
		{
			// Only a TPIException with error code 404 maps to false; every other TPIException is
			// rethrown. JSONException is not caught here.
			if(ex.getErrorCode()==404)
			{
				isAvailable = false;
			}
			else
			{
				throw ex;
			}
		}
		
		return isAvailable;
	}
	
	/** 
	* Method to check the ticket validity
	* @param sdpodRequest - SDPODRequest object
	* @param portalName - name of the portal
	* @param openStatusId - needed open type status id
	* @return boolean value indicating the ticket validity
	* @exception TPIException
	*/
	public boolean checkTicketValidity( SDPODRequest sdpodRequest, String portalName, String openStatusId ) throws TPIException{
		boolean canAddNotes = false;
		SDPODRequest req = getRequestDetails( sdpodRequest, portalName );
		boolean isDeleted = req.getTrashed();
		// Notes may be added only when the request is not trashed and its status id equals
		// openStatusId, ignoring case.
		if( !isDeleted  && req.getStatusId().equalsIgnoreCase( openStatusId ) ){
			canAddNotes = true;
		}
		return canAddNotes;
	}
	
	/**
	* Method to get the categories
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODCategory> list of category objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODCategory> getCategories( String portalName ) throws TPIException {
		TPIModelList<SDPODCategory> categoryList = new TPIModelList<SDPODCategory>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getCategories( this.sdpOauthClient, portalName, this.getTpiSettings().getServerURL() );
		// For this lookup and the similar list getters, a non-success response yields an empty
		// list, not an exception. An empty result can mean no data or a failed call.
		if( response.isSuccess() ){
			categoryList = SDPODCategory.responseToList(response);
		}
		return categoryList;
	}
	
	/** 
	* Method to get the Sites
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODSite> list of Site objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODSite> getSites(String portalName) throws TPIException {
		TPIModelList<SDPODSite> sitesList = new TPIModelList<SDPODSite>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getSites( this.sdpOauthClient, portalName, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			sitesList = SDPODSite.responseToList(response);
		}
		return sitesList;
	}
	
	/**
	* Method to get the Techicians
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODTechnician> list of Technician objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODTechnician> getTechnicians(String portalName) throws TPIException{
		TPIModelList<SDPODTechnician> techniciansList = new TPIModelList<SDPODTechnician>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getTechnicians( this.sdpOauthClient , portalName, null, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			techniciansList = SDPODTechnician.responseToList(response);
		}
		return techniciansList;
	}
	
	/** 
	* Method to get the request field values
	* @param portalName - name of the portal
	* @return SDPODRequestFieldValues object
	* @exception TPIException
	*/
	public SDPODRequestFieldValues getRequestFieldValues( String portalName ) throws TPIException{
		SDPODRequestFieldValues requestFieldValues = null;
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.getRequestFieldValues(this.sdpOauthClient, portalName, this.getTpiSettings().getServerURL());
			// Returns null on a non-success response, unlike the list getters, which return an
			// empty list.
			if( response.isSuccess() ){
				requestFieldValues = new SDPODRequestFieldValues(response);
			}
		}catch( JSONException ex ){
			this.getTpilogerr().log( Level.SEVERE , "SDP OnDemand :: "+ ex.getMessage() );
			if(response != null)
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE);
		}
		return requestFieldValues;
	}

	/** 
	* Method to get all request status values
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODRequestStatus> list of SDPODRequestStatus objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODRequestStatus> getAllRequestStatus( String portalName ) throws TPIException{
		TPIModelList<SDPODRequestStatus> statusList = new TPIModelList<SDPODRequestStatus>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getAllRequestStatus( this.sdpOauthClient, portalName, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			statusList = SDPODRequestStatus.responseToList(response);
		}
		return statusList;
	}

	/** 
	* Method to get the subcategories
	* @param category - SDPODCategory object
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODSubCategory> - list of Subcategory objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODSubCategory> getSubCategories( SDPODCategory category, String portalName ) throws TPIException{
		TPIModelList<SDPODSubCategory> subCategoryList = new TPIModelList<SDPODSubCategory>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getSubCategories(this.sdpOauthClient, category, portalName, this.getTpiSettings().getServerURL());
		if( response.isSuccess() ){
			subCategoryList = SDPODSubCategory.responseToList(response);
		}
		return subCategoryList;
	}
	
	/** 
	* Method to get the Items
	* @param subCategory - SDPODSubCategory object subcategory
	* @param portalName - name of the portal
	* @return TPIModelList<SDPODItem> - list of SDPODItem objects
	* @exception TPIException
	*/
	public TPIModelList<SDPODItem> getItems( SDPODSubCategory subCategory, String portalName) throws TPIException{
		TPIModelList<SDPODItem> itemsList= new TPIModelList<SDPODItem>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getItems( this.sdpOauthClient, subCategory, portalName, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			itemsList = SDPODItem.responseToList(response);
		}
		return itemsList;
	}
	
	/**                                                       
	* Gets the groups in SDP OnDemand
  	* @param sdpodSite - SDPODSite object
  	* @param portalName - name of the portal
  	* @return TPIModelList<SDPODGroup> - list of SDPODGroup objects    
	* @exception TPIException
  	*/
	public TPIModelList<SDPODGroup> getGroups( SDPODSite sdpodSite, String portalName ) throws TPIException{
		TPIModelList<SDPODGroup> groupsList= new TPIModelList<SDPODGroup>();
		OpManagerResponse response = null;
		SDPODInputData inputData = new SDPODInputData();
		SDPODListInfo listInfo = new SDPODListInfo();
		// Filters groups by the given site id. Only the first 100 matching groups are requested.
		SDPODSearchCriteria searchCriteria = new SDPODSearchCriteria( "site", "is", new JSONArray().put( sdpodSite.getId() ) ); 
		TPIModelList<SDPODSearchCriteria> criteriaTPIModelList = new TPIModelList<SDPODSearchCriteria>();
		criteriaTPIModelList.add( searchCriteria );
		listInfo.setCriteriaList( criteriaTPIModelList );
		listInfo.setRow_count( 100 );
		inputData.setList_info( listInfo );

		response = SDPODAPIHandler.getGroupsInSite( this.sdpOauthClient, portalName, inputData, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			groupsList = SDPODGroup.responseToList(response);
		}
		return groupsList;
	}
	
	/**                                               
	* Gets the groups not yet added to any site
  	* @param portalName - portal name
  	* @return TPIModelList<SDPODGroup> - list of SDPODGroup objects    
	* @exception TPIException
  	*/
	public TPIModelList<SDPODGroup> getGroupsNotInAnySite( String portalName ) throws TPIException{
		TPIModelList<SDPODGroup> groupsList= new TPIModelList<SDPODGroup>();
		OpManagerResponse response = null;
		SDPODInputData inputData = new SDPODInputData();
		SDPODListInfo listInfo = new SDPODListInfo();
		// JSONObject.NULL is written as a JSON null, so the criterion matches groups with no site
		// set. It has the same 100-row limit as getGroups.
		SDPODSearchCriteria searchCriteria = new SDPODSearchCriteria( "site", "is", new JSONArray().put( JSONObject.NULL ) ); 
		TPIModelList<SDPODSearchCriteria> criteriaTPIModelList = new TPIModelList<SDPODSearchCriteria>();
		criteriaTPIModelList.add( searchCriteria );
		listInfo.setCriteriaList( criteriaTPIModelList );
		listInfo.setRow_count( 100 );
		inputData.setList_info( listInfo );

		response = SDPODAPIHandler.getGroupsInSite( this.sdpOauthClient, portalName, inputData, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			groupsList = SDPODGroup.responseToList(response);
		}
		return groupsList;
	}
	
	/** 
  	* Gets technician details based on input
  	* @param portalName - portal name
	* @param input_data - list filter criteria
  	* @return TPIModelList<SDPODTechnician> - List of SDPODTechnician objects 
  	* @exception TPIException
  	*/
	public TPIModelList<SDPODTechnician> getTechnicians(String portalName, SDPODInputData input_data) throws TPIException{
		TPIModelList<SDPODTechnician> technicianList = new TPIModelList<SDPODTechnician>();
		OpManagerResponse response = null;
		response = SDPODAPIHandler.getTechnicians( this.sdpOauthClient , portalName, input_data, this.getTpiSettings().getServerURL() );
		if( response.isSuccess() ){
			technicianList = SDPODTechnician.responseToList(response);
		}
		return technicianList;
	}
	
	/**
	* Method gets all CI Types available in the portal
	* @param portalName - name of the portal
  	* @param input_data - list filter criteria
	* @return JSONArray object type_list
	* @exception TPIException
	*/
	public JSONArray getCITypes(OauthClient sdpOauthClient, String portalName, SDPODInputData input_data) throws TPIException{

		JSONArray typeList = new JSONArray();
		OpManagerResponse response = null;
		// There is no success check: whatever the response holds is handed to
		// SDPODCIType.responseToList.
		response = SDPODAPIHandler.getCITypes( sdpOauthClient,  portalName, input_data, this.getTpiSettings().getServerURL() );
		typeList = SDPODCIType.responseToList(response);
		return typeList;

	}
	
	/**
	* Method to add new CI type in SDP OnDemand
	* @param portalName - name of the portal
	* @return SDPODCIType object
	* @exception TPIException
	*/
	public SDPODCIType addCitype(String portalName, SDPODCIType input_data) throws TPIException{
		SDPODCIType retObj = new SDPODCIType();
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.addCitype( this.sdpOauthClient,  portalName, input_data, this.getTpiSettings().getServerURL() );
			// There is no success check here either. Only a JSONException while parsing is turned
			// into unexpected_error, after the input is logged.
			retObj =  SDPODCIType.responseToObj(response);
		} catch (JSONException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "Add CI Type Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return retObj;
	}
	
	/**
	* Method to add required user defined fields to a CI in SDP OnDemand
	* @param portalName - name of the portal
	* @return SDPODCIFields object
	* @exception TPIException
	*/
	public SDPODCIFields addUDFields(OauthClient sdpOauthClient, String portalName, SDPODCIFields input_data) throws TPIException{
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.addUDFields( sdpOauthClient,  portalName, input_data, this.getTpiSettings().getServerURL() );
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "ADD UDF Fields Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		// Parsing happens outside the try block, so a failure while reading the response reaches
		// the caller unwrapped. The same applies to addCi, updateCi, getCIDetails and
		// addRelationship.
		return SDPODCIFields.responseToObj(response);
	}
	
	/**
	* Method to update CI type with auto generate template by SDP OnDemand server
	* @param portalName - name of the portal
	* @param ciTypeId - ID of the CI Type
	* @exception TPIException
	*/
	public void autoGenerateTemplate(OauthClient sdpOauthClient, String portalName, String ciTypeId) throws TPIException{
		OpManagerResponse response = null;
		response = SDPODAPIHandler.autoGenerateTemplate( sdpOauthClient,  portalName, ciTypeId, this.getTpiSettings().getServerURL() );
		// A failed template generation is only logged; the caller gets no error.
		if(!response.isSuccess()){
			this.getTpilogerr().log( Level.SEVERE , "SDPOD :: CI Template Failed for CI Type "+ ciTypeId );
		}
	}

	/**
	* Method to Add CI in SDP OnDemand
	* @param portalName
	* @param input_data - SDPODCI Object
	* @param api_plural_name
	* @return SDPODCI object
	* @exception TPIException
	*/
	public SDPODCI addCi(String portalName, SDPODCI input_data, String api_plural_name) throws TPIException{
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.addCi( this.sdpOauthClient, portalName, input_data, api_plural_name, this.getTpiSettings().getServerURL() );
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "Add CI Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return SDPODCI.responseToObj(response, api_plural_name);
	}
	
	/**
	* Method to Update CI in SDP OnDemand
	* @param portalName
	* @param input_data - SDPODCI Object
	* @param api_plural_name
	* @param ciid
	* @return SDPODCI object
	* @exception TPIException
	*/
	public SDPODCI updateCi(String portalName, SDPODCI input_data, String api_plural_name, Long ciid) throws TPIException{
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.updateCi( this.sdpOauthClient, portalName, input_data, api_plural_name, ciid, this.getTpiSettings().getServerURL() );
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Update CI Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return SDPODCI.responseToObj(response, api_plural_name);
	}
	
	/**
	* Method to Delete CI Type in SDP OnDemand
	* @param portalName - Portal Name
	* @param ciTypeId - ID of the CI Type
	* @return boolean value denoting success or failure
	* @exception TPIException
	*/
	public boolean deleteciType(String ciTypeId, String portalName) throws TPIException{
		// The CI type id comes before the portal name here, unlike the other methods in this
		// class. Returns false on a non-success response instead of throwing.
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.deleteCIType( this.sdpOauthClient, portalName, ciTypeId, this.getTpiSettings().getServerURL() );
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Delete CI Type : "+ ciTypeId );
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return response.isSuccess();
	}
	
	/**
	* Method to  get meta info in SDP OnDemand
	* @param portalName - Portal Name
	* @return SDPODCIMetaInfo object, or null if the request was not successful
	* @exception TPIException
	*/
	public SDPODCIMetaInfo getMetaInfo(OauthClient sdpOauthClient, String portalName, String apiName, SDPODCIMetaInfo input_data) throws TPIException{
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.getMetaInfo( sdpOauthClient, portalName, apiName, input_data, this.getTpiSettings().getServerURL() );
			// Null means the call failed, not that the CI type has no meta info.
			if( !response.isSuccess() ) return null;
			SDPODCIMetaInfo obj = SDPODCIMetaInfo.responseToObject(response);
			return obj; 
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Get CI MetaInfo Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
	}
	
	/**
	* Method to Delete CI in SDP OnDemand
	* @param portalName - Portal Name
	* @param apiName - API name of the CI Type
	* @param ciid - ID of the CI
	* @return boolean value denoting success or failure
	* @exception TPIException
	*/
	public boolean deleteCI(String portalName, String apiName, Long ciid) throws TPIException{
		OpManagerResponse response = null;
		try{
			response = SDPODAPIHandler.deleteCI( this.sdpOauthClient, portalName, apiName, ciid, this.getTpiSettings().getServerURL() );
		}catch (TPIException ex){
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Delete CI ID : "+ ciid );
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		// Returns false on a non-success response; only a TPIException from the handler is thrown.
		return response.isSuccess();
	}
	
	/**
	* Method to get CI Details from SDP OnDemand
	* @param portalName - Portal Name
	* @return SDPODCI object
	* @exception TPIException
	*/
	public SDPODCI getCIDetails(SDPODInputData input_data, String api_plural_name, String portalName) throws TPIException{
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.getCIDetails( this.sdpOauthClient,  portalName, input_data, api_plural_name, this.getTpiSettings().getServerURL() );
		} catch (TPIException ex) {
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: CI Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "SDP OD :: Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return SDPODCI.getCIDetailsObj(response, api_plural_name);
	}
	
	/**
	* Method returns all relationship types in SDP
	* @param portalName - name of the portal
	* @return JSONArray object type list
	* @throws TPIException
	*/
	public JSONArray getRelationshipTypes(OauthClient sdpOauthClient, String portalName, SDPODInputData input_data) throws TPIException{
		JSONArray typeList = new JSONArray();
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.getRelationshipTypes( sdpOauthClient,  portalName, input_data, this.getTpiSettings().getServerURL() );
			typeList = SDPODRelationshipType.responseToList(response);
		} catch (TPIException e) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "GET RELATIONSHIP Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ), TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return typeList;
	}
	
	/**
	* Method to add Relationship between CIs in SDP OnDemand
	* @param portalName - Portal Name
	* @return SDPODRelationship Object
	* @exception TPIException
	*/
	public SDPODRelationship addRelationship(String portalName, SDPODRelationship input_data, long fromCiid, String api_plural_name) throws TPIException{
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.addRelationship( this.sdpOauthClient, portalName, input_data, fromCiid, api_plural_name, this.getTpiSettings().getServerURL() );
		} catch (TPIException ex) {
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "Add CI RELATIONSHIP Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return SDPODRelationship.responseToObj(response, api_plural_name);
	}
	
	/**
	* Method to delete Relationship in SDP OnDemand
	* @param portalName - Portal Name
	* @exception TPIException
	*/
	public void deleteRelationship(String portalName, long fromCiid, String api_plural_name, String relId) throws TPIException{
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.deleteRelationship( this.sdpOauthClient, portalName, fromCiid, api_plural_name, relId, this.getTpiSettings().getServerURL() );
		} catch (TPIException ex) {
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "Dlete CI RELATIONSHIP ID : "+ relId );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
	}
	
	/**
	* Method to get all Integrations from SDP OnDemand
	* @param portalName - Portal Name
	* @return JSONArray Object Integrations
	* @exception TPIException
	*/
	public JSONArray getAllIntegrations(OauthClient sdpOauthClient, String portalName , SDPODInputData input_data) throws TPIException{
		JSONArray integrations = new JSONArray();
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.getAllIntegrations(sdpOauthClient, portalName, input_data, this.getTpiSettings().getServerURL());
			// A non-success response or a body without "integrations" gives an empty array.
			if( response.isSuccess() ){
				JSONObject resObj  = new JSONObject( response.getContent() );
				if( resObj.has( "integrations") )
					integrations = resObj.getJSONArray( "integrations" );
			}
		}catch (TPIException e) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "GET INTEGRATIONS Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		} catch (JSONException jsone){
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "GET INTEGRATIONS Input Data : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return integrations;
	}
	
	/**
	* Method to enable Integration in SDP OnDemand
	* @param portalName - Portal Name
	* @param inputData - SDPODIntegrations object to set the fields
	* @exception TPIException
	*/
	public void enableIntegration(OauthClient sdpOauthClient, String portalName, SDPODIntegrations inputData, String integID) throws TPIException{
		OpManagerResponse response = null;
		try {
			// The response status is not checked; only a TPIException from the handler makes this
			// method fail.
			response = SDPODAPIHandler.enableIntegration(sdpOauthClient, portalName, inputData, integID, this.getTpiSettings().getServerURL());
		}catch (TPIException ex) {
			this.getTpilogerr().log( Level.SEVERE , "SDP OD :: "+ ex.getMessage() );
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , "enableIntegration ID : "+ integID );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
	}

	/**
	* Method returns the CI relationships allowed for a certain CI
	* @param portalName - name of the portal
	* @param input_data - SDPODInputData object
	* @param apiName - name of the ci type
	* @param ciid - unique identifier of the ci type instance
	* @return JSONArray object Device List
	* @exception TPIException
	*/
	public JSONArray getAllowedCI(String portalName, SDPODInputData input_data, String apiName, String ciid) throws TPIException{
		JSONArray deviceList = new JSONArray();
		OpManagerResponse response = null;
		try {
			response = SDPODAPIHandler.getAllowedCI( this.getSdpOauthClient(),  portalName, input_data, apiName, ciid, this.getTpiSettings().getServerURL());
			// There is no success check, so an error body without "ci_relationships" gives an
			// empty array. JSON parse errors become a TPIException carrying the exception text.
			if( response != null ){
				JSONObject resObj = new JSONObject( response.getContent() );
				if( resObj.has( "ci_relationships" ) )
					deviceList = resObj.getJSONArray( "ci_relationships" );
			}
		} catch(JSONException je) {
			throw new TPIException( je.toString() ,je.getMessage() );
		} catch (TPIException e) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , " RELATIONSHIP AllowedDevices : "+ input_data.toJSONObject().toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return deviceList;
	}

	/**
	* bulkLoadCI - Bulk Loads a Zip File into specific CI Type Table
	* @param portalName - name of the portal
	* @param input_data - Filter input data string
	* @param zipFilePath
	* @return jobid for the file upload
	* @throws TPIException
	*/
	public String bulkLoadCI(String portalName,String input_data, String zipFilePath) throws TPIException{
		OpManagerResponse response = null;
		String jobid= new String();
		try {
			response = SDPODAPIHandler.bulkLoadCI( this.getSdpOauthClient(),  portalName, input_data, zipFilePath , this.getTpiSettings().getServerURL());
			JSONObject rObj =  new JSONObject(response.getContent());
			// The job id is returned only when response_status.status is "success", compared
			// without case. Otherwise the empty string is returned, so callers must treat "" as a
			// failed upload. A body without response_status throws an unchecked JSONException.
			if(rObj.getJSONObject("response_status").getString("status").equalsIgnoreCase("success")){
				jobid = rObj.getJSONObject("import").getString("id");
			}
		} catch (TPIException e) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , " BULK LOAD CI  : "+ input_data.toString() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return jobid;
	}
	
	/** 
	* pollJobId -Get file upload status from sdp
	* @param jobID - bulk load job id.
	* @param portalName - name of the portal
	* @return status of job_id as String
	* @throws TPIException
	*/
	public String pollJobId(String jobID, String portalName) throws TPIException{
		OpManagerResponse response = null;
		String jobStatus= new String();
		try {
			response = SDPODAPIHandler.pollJobId( jobID, this.getSdpOauthClient(),  portalName, this.getTpiSettings().getServerURL());
			// An empty string means the status could not be read. Otherwise the "import.status"
			// value is returned as sent by the server.
			if( response.isSuccess() ){
				JSONObject resObj  = new JSONObject( response.getContent() );
				jobStatus = resObj.getJSONObject( "import" ).getString( "status" );
			}
			
		} catch (TPIException te) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , " ERROR :: POLL JOB ID  : "+ jobID );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return jobStatus;
	}
	
  	/**
	* importUploadHistory -Gets import history
	* @param input_data - SDPODInputData filter object
	* @param portalName - name of the portal
	* @return import upload history as JSONArray
	* @throws TPIException
	*/
	public JSONArray importUploadHistory(SDPODInputData input_data, String portalName) throws TPIException{
		OpManagerResponse response = null;
		JSONArray import_history = new JSONArray();
		try {
			response = SDPODAPIHandler.importUploadHistory( input_data, this.getSdpOauthClient(),  portalName, this.getTpiSettings().getServerURL());
			// A non-success response yields an empty array. A success body without
			// "import_history" throws an unchecked JSONException.
			if(response.isSuccess()){
				JSONObject resObj  = new JSONObject( response.getContent() );
				import_history = resObj.getJSONArray( "import_history" );
			}
		} catch (TPIException te) {
			if(response != null){
				this.getTpilogerr().log( Level.SEVERE , " ERROR :: importUploadHistory : : "+ response.getContent() );
				this.getTpilogerr().log( Level.SEVERE , "Response : "+ response.getContent() );
			}
			throw new TPIException( TPIConstants.TPI_ERROR_CODES.get( "unexpected_error" ) , TPIConstants.SDP_OD_COMMON_ERROR_CODE );
		}
		return import_history;
	}

	/** 
	 * This method is used to construct the SDPODService 
	 * by invoking respected methods as per the TPISettings 
	 * and the TPIProps 
	 */
	@Override
	protected void construct() {
		// Picks the accounts domain and restores the OAuth client. The domain defaults to ".com"
		// when there are no settings or no "OnDemandDomain" property, and the value is used as a
		// key into ACCOUNTS_URL_MAP.
		try{
			String domain = "";
			if( this.getTpiSettings() == null ){ 				
				domain = ".com";
			}
			else{
				TPIProps prop = this.getTpiSettings().getTPIPropWithKey( "OnDemandDomain" );
				if( prop == null )
					domain = ".com";
				else
					domain = prop.getValue();
			}
			
			this.initializeOauthClient( domain );

		}catch( TPIException ex ){
			// Failures are logged and swallowed, so construction completes even when the stored
			// credential cannot be read or refreshed. Later API calls then run with whatever
			// sdpOauthClient holds.
			this.getTpilogerr().log( Level.SEVERE , "SDP OnDemand :: "+ ex.getMessage() );
		}
	}

	/** 
	 * This method is used to destroy the SDPODService 
	 * specific objects 
	 */
	@Override
	protected void destroy() {
	}

	/**                                                      
	* @param evt  
	* This method is used to manage the changes to a TPIProps object and 
	* communicate the same to SDPODService
  	*/
	@Override
	protected void propertyChangeConstruct(PropertyChangeEvent evt) {
	}	
}
