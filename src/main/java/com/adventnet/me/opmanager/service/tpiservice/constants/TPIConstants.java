/*
 * Holds process-wide static settings and lookup tables for the TPI service: helper objects that
 * can be swapped (an XML document builder, an object stream handler, an i18n utility and a common
 * config handler), fixed table names, numeric error codes, and maps from error keys to localized
 * messages. The static initializers run once, in the order they appear in the source, when the
 * class is first loaded. That run creates the default i18n utility and resolves one message from
 * it, builds a default config handler, fills the message maps, adds ID/NAME column keys to
 * SDPConstants maps, and fills the feature-tracking map. Passing a new i18n utility to its setter
 * refills the message maps from that utility.
 */
package com.adventnet.me.opmanager.service.tpiservice.constants;

import com.adventnet.me.opmanager.service.tpiservice.conf.CommonConfHandler;
import com.adventnet.me.opmanager.service.tpiservice.conf.DefaultCommonConfHandler;
import com.adventnet.me.opmanager.service.tpiservice.conf.ObjectInputStreamHandler;
import com.adventnet.me.opmanager.service.tpiservice.i18n.DefaultI18NUtil;
import com.adventnet.me.opmanager.service.tpiservice.i18n.I18NUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

/**
 * Every member is static, so all values here are shared by every caller in the class loader. The
 * static blocks depend on field order: each map must be created before the block that fills it.
 */
public class TPIConstants 
{
	/**
	 * Starts as null and is never given a default here, so getXmlDocumentBuilder returns null
	 * until setXmlDocumentBuilder has been called.
	 */
	private static DocumentBuilder xmlDocumentBuilder = null;
	
    public static DocumentBuilder getXmlDocumentBuilder() 
    {
		return xmlDocumentBuilder;
	}

	/**
	 * Replaces the shared builder for every later caller of the getter; nothing here resets it.
	 */
	public static void setXmlDocumentBuilder(DocumentBuilder xmlDocumentBuilder) 
	{
		TPIConstants.xmlDocumentBuilder = xmlDocumentBuilder;
	}
	
	/**
	 * Starts as null, like the XML builder, and stays null until setObjectInputStreamHandler
	 * supplies a handler.
	 */
	private static ObjectInputStreamHandler streamHandler = null;
	
	public static ObjectInputStreamHandler getObjectInputStreamHandler()
	{
		return streamHandler;
	}
	public static void setObjectInputStreamHandler(ObjectInputStreamHandler handler)
	{
		streamHandler = handler;
	}
	
	/**
	 * Created during class initialization and declared before SDPOD_RESOLUTION_CODE, so that
	 * constant's initializer can already call it.
	 */
	private static I18NUtil i18NUtil = new DefaultI18NUtil();
	
	public static I18NUtil getI18NUtil() 
	{
		return i18NUtil;
	}

	/**
	 * Swaps the message source and then rebuilds the error-message maps with it. Passing null
	 * makes initializeI18Keys throw a NullPointerException at its first getString call, after the
	 * field has already been set to null.
	 */
	public static void setI18NUtil(I18NUtil i18NUtil) 
	{
		TPIConstants.i18NUtil = i18NUtil;
		// Needed because the maps were filled once at class load from the previous utility. put
		// replaces each existing key, so the maps keep the same key sets and only their values
		// change to the new utility's strings.
		initializeI18Keys();
	}
	
	/**
	 * Evaluated once at class load from the default utility. Because it is a final field, a later
	 * setI18NUtil call does not change it, unlike the maps below.
	 */
	public static final String SDPOD_RESOLUTION_CODE = i18NUtil.getString("webclient.tpi.sdpod.ticketclosed");
	
	/**
	 * Left without an initializer so that the static block below decides its value; it stays null
	 * if that block catches an IOException.
	 */
	private static CommonConfHandler commonConfHandler;
	/**
	 * If DefaultCommonConfHandler throws IOException, only the message is logged. Class loading
	 * still goes on, and getCommonConfHandler returns null until setCommonConfHandler is called.
	 */
	static
	{
		try 
		{
			commonConfHandler = new DefaultCommonConfHandler();
		} 
		catch (IOException e) 
		{
			// commonConfHandler is still unset here, so its error logger cannot be used
			Logger.getLogger(TPIConstants.class.getName()).severe(e.getMessage());
		}
	}
	
	public static CommonConfHandler getCommonConfHandler() 
	{
		return commonConfHandler;
	}

	/**
	 * Overrides the default handler, or sets the first one if the default could not be built. Code
	 * that reads the getter afterwards sees the new instance.
	 */
	public static void setCommonConfHandler(CommonConfHandler commonConfHandler) 
	{
		TPIConstants.commonConfHandler = commonConfHandler;
	}

	public static final String PSEUDO_TOKEN = "CC31CB189CE767D87923F54CA5FAEC6C12EE842496"; //No I18N
	public static final String AO_PSEUDO_TOKEN = "CC31**********************************2496"; //No I18N
	/**
	 * Database table names used as plain strings; the next few constants are the same kind of
	 * fixed identifiers.
	 */
	public static final String TPI_TABLE_NAME = "TPISettings"; //No I18N
	public static final String TPI_PROPS_TABLE_NAME = "TPIProps"; //No I18N
	/**
	 * Product identifiers in upper case; the keys of TPI_ME_TRACK_MAPPING below use the same
	 * upper-case style for most products.
	 */
	public static final String SLACK_PRODUCT_NAME = "SLACK"; //No I18N
	public static final String SN_PRODUCT_NAME = "SERVICENOW";	//No I18N
	public static final String TPI_SERVICEMAP_TABLE_NAME = "TPIServiceMapping";//No I18N
	public static final String TPI_RELATIONSHIP_TABLE = "TPIRelationship"; //No I18N
	/**
	 * Grant type string for an OAuth authorization request.
	 */
	public static final String TPI_OAUTH_AUTHORIZATION_TYPE = "authorization_code";	//No I18N
	/**
	 * Generic service errors use the 5xxx range and TPI-internal errors the 6xxx range. For
	 * example, an I/O problem maps to 6001 and a database problem to 6020.
	 */
	public static final int GENERAL_ERROR_CODE = 5000;
	public static final int TPI_CONN_ERROR_CODE = 5404;
	public static final int TPI_COMMON_ERROR_CODE = 6000;
	public static final int TPI_IO_ERROR_CODE = 6001;
	public static final int TPI_DB_ERROR_CODE = 6020;
	public static final int TPI_URISYNTAX_ERROR_CODE = 6003;
	/**
	 * Lower and upper bounds of the success range of HTTP status codes; for example 201 and 204
	 * both lie between 200 and 299.
	 */
	public static final int SUCCESS_RESPONSE_FROM = 200;
	public static final int SUCCESS_RESPONSE_TO = 299;
	/**
	 * Product-specific errors use the 7xxx range, one block per product in steps of ten: Slack
	 * 7010, SDP 7020, ServiceNow 7030, SDP OD 7040, webhook 7050 and Jira 7070.
	 */
	public static final int SDP_COMMON_ERROR_CODE = 7020;
	public static final int SN_COMMON_ERROR_CODE = 7030;
	public static final int SDP_OD_COMMON_ERROR_CODE = 7040;
	public static final int SLACK_COMMON_ERROR_CODE = 7010;
	public static final int WEBHOOK_COMMON_ERROR_CODE = 7050;
	public static final int JIRA_COMMON_ERROR_CODE = 7070;
	/**
	 * Same value as SUCCESS_RESPONSE_FROM, kept as a separate name for an exact 200 check.
	 */
	public static final int TPI_HTTP_PAGE_OK = 200;
	/**
	 * Fully qualified class name held only as text; nothing in this class loads or instantiates
	 * it.
	 */
	public static final String TPI_CONF_HANDLER_CLASS = "com.adventnet.me.opmanager.service.tpiservice.opmimplementation.OPMConfHandler"; // No I18N
	/**
	 * These maps are final references but their contents are mutable. They are created empty here
	 * and filled by initializeI18Keys, so they must be declared before the static block that calls
	 * it.
	 */
	public static final Map<String, String> SLACK_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String,String> SDP_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> SDPOD_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> WEBHOOK_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> JIRA_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> TPI_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> SDP_MSP_ERROR_CODES = new HashMap<String, String>();
	public static final Map<String, String> SDP_MSP_INFO_CODE = new HashMap<String,String>();
	/**
	 * If the alarms fragment is appended to this base and then an alarm id, for example 42, the
	 * result is /apiclient/ember/index.jsp#/Alarms/Alarm/Details/42.
	 */
	public static final String OPM_CLIENT_BASE_LINK="/apiclient/ember/index.jsp#"; //No I18N
	public static final String OPM_CLIENT_ALARMS_LINK="/Alarms/Alarm/Details/"; //No I18N
	/**
	 * Declared after the other maps but still before the static block below, so initializeI18Keys
	 * can fill it on first load without a NullPointerException.
	 */
	public static final Map<String, String> SN_ERROR_CODES = new HashMap<String, String>();
	public static final String TPI_ACTION_SERVLET = "/servlets/TPIActionServlet"; // No I18N
	static { initializeI18Keys(); }
	/**
	 * Fills each error map, and the info map, by looking up message keys in the current i18nUtil.
	 * It runs once at class load and again from setI18NUtil. Each put overwrites the same key, so
	 * repeated calls never grow the maps; they only refresh the message text.
	 */
	public static void initializeI18Keys()
	{
		// Webhook keys mix exception tags with HTTP status codes as strings. A caller holding a
		// status of 404 must look up "404", not the integer.
		WEBHOOK_ERROR_CODES.put("invoke_failed", i18NUtil.getString("webclient.tpi.webhook.invokefailed"));
		WEBHOOK_ERROR_CODES.put("ssl_Exception", i18NUtil.getString("webclient.tpi.webhook.invokefailed.ssl_Exception"));
		WEBHOOK_ERROR_CODES.put("io_Exception", i18NUtil.getString("webclient.tpi.webhook.invokefailed.io_Exception"));
		WEBHOOK_ERROR_CODES.put("uri_Exception", i18NUtil.getString("webclient.tpi.webhook.invokefailed.uri_Exception"));
		// Only these five 4xx statuses have entries; a lookup of any other status, such as "500",
		// returns null.
		WEBHOOK_ERROR_CODES.put("400", i18NUtil.getString("webclient.tpi.webhook.invokefailed.badRequest"));
		WEBHOOK_ERROR_CODES.put("401", i18NUtil.getString("webclient.tpi.webhook.invokefailed.unauthorized"));
		WEBHOOK_ERROR_CODES.put("403", i18NUtil.getString("webclient.tpi.webhook.invokefailed.unauthenticated"));
		WEBHOOK_ERROR_CODES.put("404", i18NUtil.getString("webclient.tpi.webhook.invokefailed.invalidurl"));
		WEBHOOK_ERROR_CODES.put("405", i18NUtil.getString("webclient.tpi.webhook.invokefailed.invalidmethod"));
		
		// Most Slack keys are error strings that the Slack API returns, such as invalid_auth and
		// token_revoked. The rest are local failure tags such as fetch_channels_failed.
		SLACK_ERROR_CODES.put("gen_err", i18NUtil.getString("webclient.tpi.slack.generr"));
		SLACK_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.tpi.slack.connectionerr"));
		SLACK_ERROR_CODES.put("slack_db_error", i18NUtil.getString("webclient.tpi.slack.dberror"));
		SLACK_ERROR_CODES.put("not_authed", i18NUtil.getString("webclient.tpi.slack.noauthtoken"));
		SLACK_ERROR_CODES.put("invalid_auth", i18NUtil.getString("webclient.tpi.slack.invalidauth"));
		SLACK_ERROR_CODES.put("account_inactive", i18NUtil.getString("webclient.tpi.slack.inactiveaccount"));
		SLACK_ERROR_CODES.put("token_revoked", i18NUtil.getString("webclient.tpi.slack.tokenrevoked"));
		SLACK_ERROR_CODES.put("no_permission", i18NUtil.getString("webclient.tpi.slack.nopermission"));
		SLACK_ERROR_CODES.put("org_login_required", i18NUtil.getString("webclient.tpi.slack.orgloginrequired"));
		SLACK_ERROR_CODES.put("missing_scope", i18NUtil.getString("webclient.tpi.slack.missingscope"));
		SLACK_ERROR_CODES.put("message_failed", i18NUtil.getString("webclient.tpi.slack.messagefailed"));
		SLACK_ERROR_CODES.put("posting_to_general_channel_denied", i18NUtil.getString("webclient.tpi.slack.generalchannelrestricted"));
		SLACK_ERROR_CODES.put("invalid_channel", i18NUtil.getString("webclient.tpi.slack.invalidchannel"));
		SLACK_ERROR_CODES.put("invalid_arguments", i18NUtil.getString("webclient.tpi.slack.invalidarguments"));
		SLACK_ERROR_CODES.put("fatal_error", i18NUtil.getString("webclient.tpi.slack.fatalerror"));
		SLACK_ERROR_CODES.put("request_timeout", i18NUtil.getString("webclient.tpi.slack.requesttimeout"));
		SLACK_ERROR_CODES.put("team_added_to_org", i18NUtil.getString("webclient.tpi.slack.teamaddedtoorg"));
		SLACK_ERROR_CODES.put("code_already_used", i18NUtil.getString("webclient.tpi.slack.codealreadyused"));
		SLACK_ERROR_CODES.put("invalid_client_id", i18NUtil.getString("webclient.tpi.slack.invalidclientid"));
		SLACK_ERROR_CODES.put("bad_client_secret", i18NUtil.getString("webclient.tpi.slack.badclientsecret"));
		SLACK_ERROR_CODES.put("invalid_code", i18NUtil.getString("webclient.tpi.slack.invalidcode"));
		SLACK_ERROR_CODES.put("bad_redirect_uri", i18NUtil.getString("webclient.tpi.slack.badredirection"));
		SLACK_ERROR_CODES.put("cannot_open_im", i18NUtil.getString("webclient.tpi.slack.cannotopenim"));
		SLACK_ERROR_CODES.put("user_not_found", i18NUtil.getString("webclient.tpi.slack.usernotfound"));
		SLACK_ERROR_CODES.put("user_not_visible", i18NUtil.getString("webclient.tpi.slack.userrestriction"));
		SLACK_ERROR_CODES.put("user_disabled", i18NUtil.getString("webclient.tpi.slack.userdisabled"));
		SLACK_ERROR_CODES.put("fetch_channels_failed", i18NUtil.getString("webclient.tpi.slack.channelsfailed"));
		SLACK_ERROR_CODES.put("fetch_users_failed", i18NUtil.getString("webclient.tpi.slack.usersfailed"));
		SLACK_ERROR_CODES.put("revoke_failed", i18NUtil.getString("webclient.tpi.slack.revokefailed"));
		SLACK_ERROR_CODES.put("get_team_id_failed", i18NUtil.getString("webclient.tpi.slack.teamidfailed"));
		SLACK_ERROR_CODES.put("update_channels_failed", i18NUtil.getString("webclient.tpi.slack.channelpreffailed"));
		SLACK_ERROR_CODES.put("update_app_notify", i18NUtil.getString("webclient.tpi.slack.updateslackappnotify"));
		
		// SDP keys combine local failure tags with numeric codes "3000" to "3027" stored as
		// strings.
		SDP_ERROR_CODES.put("update_failure", i18NUtil.getString("webclient.tpi.sdp.failure"));
		SDP_ERROR_CODES.put("gen_err", i18NUtil.getString("webclient.tpi.sdp.generr"));
		// Reuses the Slack database-error message key, so the SDP and Slack database errors show
		// the same text.
		SDP_ERROR_CODES.put("sdp_db_error", i18NUtil.getString("webclient.tpi.slack.dberror"));
		SDP_ERROR_CODES.put("invalid_key", i18NUtil.getString("webclient.tpi.sdp.invalidkey"));
		SDP_ERROR_CODES.put("reset_failed", i18NUtil.getString("weblient.tpi.sdp.rstfailure"));	
		SDP_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.tpi.sdp.connectionerr"));
		// ssl_err and connection_err resolve the same message key, so both cases produce identical
		// text.
		SDP_ERROR_CODES.put("ssl_err", i18NUtil.getString("webclient.tpi.sdp.connectionerr"));
		// Numeric SDP codes run consecutively from 3000 to 3027, one entry each, so any code
		// outside that range returns null from this map.
		SDP_ERROR_CODES.put("3000", i18NUtil.getString("webclient.tpi.sdp.norowstomodify"));	
		SDP_ERROR_CODES.put("3001", i18NUtil.getString("webclient.tpi.sdp.unknown"));
		SDP_ERROR_CODES.put("3002", i18NUtil.getString("webclient.tpi.sdp.partiallyadded"));
		SDP_ERROR_CODES.put("3003", i18NUtil.getString("webclient.tpi.sdp.noxmldata"));
		SDP_ERROR_CODES.put("3004", i18NUtil.getString("webclient.tpi.sdp.invalidformat"));
		SDP_ERROR_CODES.put("3005", i18NUtil.getString("weblient.tpi.sdp.nokey"));	
		SDP_ERROR_CODES.put("3006", i18NUtil.getString("webclient.tpi.sdp.invalidoperation"));
		SDP_ERROR_CODES.put("3007", i18NUtil.getString("webclient.tpi.sdp.unabletoauth"));
		SDP_ERROR_CODES.put("3008", i18NUtil.getString("webclient.tpi.sdp.keyexpired"));
		SDP_ERROR_CODES.put("3009", i18NUtil.getString("webclient.tpi.sdp.authfaied"));
		SDP_ERROR_CODES.put("3010", i18NUtil.getString("webclient.tpi.sdp.invaludurl"));
		SDP_ERROR_CODES.put("3011", i18NUtil.getString("webclient.tpi.sdp.maximumrows"));
		SDP_ERROR_CODES.put("3012", i18NUtil.getString("webclient.tpi.sdp.emptyxml"));
		SDP_ERROR_CODES.put("3013", i18NUtil.getString("webclient.tpi.sdp.cannotperformdelete"));
		SDP_ERROR_CODES.put("3014", i18NUtil.getString("webclient.tpi.sdp.invalidopformat"));
		SDP_ERROR_CODES.put("3015", i18NUtil.getString("webclient.tpi.sdp.noaccess"));
		SDP_ERROR_CODES.put("3016", i18NUtil.getString("webclient.tpi.sdp.unabletooperate"));
		SDP_ERROR_CODES.put("3017", i18NUtil.getString("webclient.tpi.sdp.disabledapi"));
		SDP_ERROR_CODES.put("3018", i18NUtil.getString("webclient.tpi.sdp.norowtodelete"));
		SDP_ERROR_CODES.put("3019", i18NUtil.getString("webclient.tpi.sdp.norowtoupdate"));
		SDP_ERROR_CODES.put("3020", i18NUtil.getString("webclient.tpi.sdp.invaliddata"));
		SDP_ERROR_CODES.put("3021", i18NUtil.getString("webclient.tpi.sdp.mandatoryfield"));
		SDP_ERROR_CODES.put("3022", i18NUtil.getString("webclient.tpi.sdp.cannotalter"));
		SDP_ERROR_CODES.put("3023", i18NUtil.getString("webclient.tpi.sdp.sqlerror"));
		SDP_ERROR_CODES.put("3024", i18NUtil.getString("webclient.tpi.sdp.duplicaterecord"));
		SDP_ERROR_CODES.put("3025", i18NUtil.getString("webclient.tpi.sdp.invalidcolumns"));
		SDP_ERROR_CODES.put("3026", i18NUtil.getString("webclient.tpi.sdp.syntaxerror"));
		SDP_ERROR_CODES.put("3027", i18NUtil.getString("webclient.tpi.sdp.notsupportedoperation"));
		
		// SDP OD keys name local failure steps, such as adding, updating or reopening a request
		// and fetching portals, rather than remote error codes.
		SDPOD_ERROR_CODES.put("invalid_granttoken", i18NUtil.getString("webclient.tpi.server.invalidgranttoken"));
		SDPOD_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.tpi.sdpod.connectionerr"));
		SDPOD_ERROR_CODES.put("error_fetching_values", i18NUtil.getString("webclient.server.sdpod.ticketdetailsfailed"));
		SDPOD_ERROR_CODES.put("addrequest_failed",i18NUtil.getString("webclient.sdpod.addreqfailed"));
		SDPOD_ERROR_CODES.put("alterrequest_failed", i18NUtil.getString("webclient.sdpod.updatereqfailed"));
		SDPOD_ERROR_CODES.put("reopenrequest_failed", i18NUtil.getString("webclient.sdpod.reopenfail"));
		SDPOD_ERROR_CODES.put("error_processing_request", i18NUtil.getString("webclient.sdpod.errorprocessing"));
		SDPOD_ERROR_CODES.put("check_req_validity_failed", i18NUtil.getString("webclient.sdpod.validityfailed"));
		SDPOD_ERROR_CODES.put("configure_sdpod", i18NUtil.getString("webclient.sdpod.configuresdpod"));
		SDPOD_ERROR_CODES.put("configure_sdpod_portals", i18NUtil.getString("webclient.sdpod.configuresdpodportals"));
		SDPOD_ERROR_CODES.put("select_portals", i18NUtil.getString("webclient.sdpod.selectportals"));
		SDPOD_ERROR_CODES.put("error_setting_grant_token", i18NUtil.getString("webclient.sdpod.setgranttokenfailed"));
		SDPOD_ERROR_CODES.put("failed_updating_ticket_details", i18NUtil.getString("webclient.sdpod.fieldsupdatefail"));
		SDPOD_ERROR_CODES.put("getting_details_failed", i18NUtil.getString("webclient.sdpod.fetchdetailsfail"));
		SDPOD_ERROR_CODES.put("getting_portals_failed", i18NUtil.getString("webclient.sdpod.portalfail"));	
		
		// ServiceNow's general error reuses the Slack general-error message key, so gen_err reads
		// the same for both products.
		SN_ERROR_CODES.put("gen_err", i18NUtil.getString("webclient.tpi.slack.generr"));
		SN_ERROR_CODES.put("connection_fail", i18NUtil.getString("webclient.tpi.servicenow.wrongurl"));
		SN_ERROR_CODES.put("not_admin", i18NUtil.getString("weblient.server.servicenow.userrolemessage"));
		SN_ERROR_CODES.put("connection_script_creation_failed", i18NUtil.getString("webclient.server.servicenow.checkscriptfailed"));
		SN_ERROR_CODES.put("rest_script_creation_failed", i18NUtil.getString("webclient.server.servicenow.restscriptfailed"));
		SN_ERROR_CODES.put("add_or_update_script_failed", i18NUtil.getString("webclient.server.servicenow.addorupdatescriptfailed"));
		SN_ERROR_CODES.put("addScript_failed", i18NUtil.getString("webclient.server.servicenow.addscriptfailed"));
		SN_ERROR_CODES.put("update_script", i18NUtil.getString("webclient.server.servicenow.updatesciptfailed"));
		SN_ERROR_CODES.put("error_scripted_restapi", i18NUtil.getString("webclient.server.servicenow.restapiscriptfailed"));
		SN_ERROR_CODES.put("revconnection_fail", i18NUtil.getString("weblient.server.servicenow.unabletoconopm"));
		SN_ERROR_CODES.put("midserver_failed", i18NUtil.getString("weblient.server.servicenow.midserverlistfailed"));
		SN_ERROR_CODES.put("key_updation_failed", i18NUtil.getString("webclient.server.servicenow.apikeyfailed"));
		SN_ERROR_CODES.put("error_getting_ticket_fields", i18NUtil.getString("webclient.server.servicenow.failedticketfields"));
		SN_ERROR_CODES.put("error_getting_subcategory", i18NUtil.getString("webclient.server.servicenow.errorsubcat"));
		SN_ERROR_CODES.put("error_getting_tech", i18NUtil.getString("webclient.server.servicenow.errortech"));
		SN_ERROR_CODES.put("error_adding_opminstance", i18NUtil.getString("webclient.server.servicenow.addinstance"));
		SN_ERROR_CODES.put("error_updating_opminstance", i18NUtil.getString("webclient.server.servicenow.updateinstance"));
		SN_ERROR_CODES.put("error_updating_sncolumn", i18NUtil.getString("webclient.server.servicenow.sncolumnupdate"));
		SN_ERROR_CODES.put("error_adding_sncolumn", i18NUtil.getString("webclient.server.servicenow.sncolumnadd"));
		SN_ERROR_CODES.put("error_creating_detailstable", i18NUtil.getString("webclient.server.servicenow.detailstable"));
		SN_ERROR_CODES.put("error_del_asset", i18NUtil.getString("weblient.server.servicenow.deleteassetfail"));
		SN_ERROR_CODES.put("error_update_asset", i18NUtil.getString("weblient.server.servicenow.updateassetfail"));
		SN_ERROR_CODES.put("error_add_asset", i18NUtil.getString("weblient.server.servicenow.addassetfail"));
		SN_ERROR_CODES.put("admin_sys_id_failed", i18NUtil.getString("webclient.server.servicenow.adminsysidfail"));
		SN_ERROR_CODES.put("user_sys_id_failed", i18NUtil.getString("webclient.server.servicenow.usersysidfailed"));
		SN_ERROR_CODES.put("error_close_request", i18NUtil.getString("weblient.server.servicenow.logticketclosefail"));
		SN_ERROR_CODES.put("error_update_request", i18NUtil.getString("webclient.server.servicenow.errupdaterequest"));
		SN_ERROR_CODES.put("error_add_request", i18NUtil.getString("weblient.server.servicenow.logticketfail"));
		// connection_err here uses a ServiceNow-specific message key, while connection_fail above
		// uses a different one.
		SN_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.server.servicenow.cantconnect"));
		SN_ERROR_CODES.put("asset_revupdate_failed", i18NUtil.getString("webclient.server.servicenow.revupdatefailed"));
		SN_ERROR_CODES.put("error_asset_sysid", i18NUtil.getString("webclient.server.servicenow.errorassetsysid"));
		SN_ERROR_CODES.put("add_record_failed", i18NUtil.getString("webclient.server.servicenow.addrecordfailed"));
		SN_ERROR_CODES.put("update_record_failed", i18NUtil.getString("webclient.server.servicenow.updaterecordfailed"));
		SN_ERROR_CODES.put("error_query_table", i18NUtil.getString("webclient.server.servicenow.errorquerytable"));
		SN_ERROR_CODES.put("rev_conn_unable", i18NUtil.getString("webclient.server.servicenow.revconnunabletocheck"));
		SN_ERROR_CODES.put("error_checking_script", i18NUtil.getString("webclient.server.servicenow.checkingscriptfailed"));
		
		// The Jira map is the smallest product map, with eight keys; other failure keys return
		// null.
		JIRA_ERROR_CODES.put("gen_err", i18NUtil.getString("webclient.tpi.jira.generalerror"));
		JIRA_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.tpi.jira.cannotconnect"));
		JIRA_ERROR_CODES.put("invalid_request", i18NUtil.getString("webclient.tpi.jira.invalidrequest"));
		JIRA_ERROR_CODES.put("invalid_auth", i18NUtil.getString("webclient.tpi.jira.invalidauth"));
		JIRA_ERROR_CODES.put("message_failed", i18NUtil.getString("webclient.tpi.jira.messagefailed"));
		JIRA_ERROR_CODES.put("comment_failed", i18NUtil.getString("webclient.tpi.jira.commentfailed"));
		JIRA_ERROR_CODES.put("set_status_failed", i18NUtil.getString("webclient.tpi.jira.setstatusfailed"));
		JIRA_ERROR_CODES.put("no_access", i18NUtil.getString("webclient.tpi.jira.noaccess"));
		
		
		// Cross-product messages. The exception tags (IO_Exception, URISyntax_Exception and the
		// others) use different capitalization from the webhook map's tags, so callers must match
		// each map's exact spelling.
		TPI_ERROR_CODES.put("connection_err", i18NUtil.getString("webclient.tpi.server.connectionerr"));
		TPI_ERROR_CODES.put("common_db_error", i18NUtil.getString("webclient.tpi.slack.dberror"));
		TPI_ERROR_CODES.put("unexpected_error", i18NUtil.getString("webclient.sdp.unexpected.response"));
		TPI_ERROR_CODES.put("internal_error", i18NUtil.getString("webclient.tpi.server.internalerror"));
		TPI_ERROR_CODES.put("IO_Exception", i18NUtil.getString("webclient.tpi.server.ioexception"));
		TPI_ERROR_CODES.put("URISyntax_Exception", i18NUtil.getString("wwebclient.tpi.server.urisyntaxexception"));
		TPI_ERROR_CODES.put("UnsupportedEncoding_Exception", i18NUtil.getString("webclient.tpi.server.unsupportedencodingexception"));
		TPI_ERROR_CODES.put("SSL_Exception", i18NUtil.getString("webclient.sdp.sslcertificate.exception"));
		// Shares the SDP OD update-failure message key with alterrequest_failed in
		// SDPOD_ERROR_CODES.
		TPI_ERROR_CODES.put("request_update_failed", i18NUtil.getString("webclient.sdpod.updatereqfailed"));
		
		// customerprobe_fetch_failure and cutomermap_fetch_failed resolve the same message key, so
		// both show identical text.
		SDP_MSP_ERROR_CODES.put("accountsite_fetch_failure", i18NUtil.getString("webclient.tpi.sdpmsp.accountfetchfailure"));
		SDP_MSP_ERROR_CODES.put("mapping_removal_failure", i18NUtil.getString("webclient.tpi.sdpmsp.removemapfail"));
		SDP_MSP_ERROR_CODES.put("customerprobe_fetch_failure", i18NUtil.getString("webclient.msp.customer.fetchfail"));
		SDP_MSP_ERROR_CODES.put("mapping_fetch_failure", i18NUtil.getString("webclient.tpi.sdpmsp.fetchmapfail"));
		SDP_MSP_ERROR_CODES.put("mapping_update_failure", i18NUtil.getString("webclient.tpi.sdpmsp.updatemapfail"));
		SDP_MSP_ERROR_CODES.put("accountsite_fetchfail_checkconnection", i18NUtil.getString("webclient.tpi.sdpmsp.connectioncheck"));
		SDP_MSP_ERROR_CODES.put("serverdetails_fetch_fail", i18NUtil.getString("webclient.tpi.sdpmsp.detailsfetchfail"));
		SDP_MSP_ERROR_CODES.put("cutomermap_fetch_failed", i18NUtil.getString("webclient.msp.customer.fetchfail"));
		SDP_MSP_ERROR_CODES.put("ticket_fields_fetch_fail", i18NUtil.getString("webclient.tpi.sdp.ticketfieldsfailure"));
		
		// The only informational entry, kept in a map separate from the error maps; it is
		// refreshed with them when the i18n utility changes.
		SDP_MSP_INFO_CODE.put("auto_message", i18NUtil.getString("webclient.tpi.sdpmsp.automessage"));
	}
	
	/**
	 * Writes into maps owned by SDPConstants, so referencing that class first runs its own
	 * initialization. These entries exist only after TPIConstants itself has been loaded.
	 */
	static
	{
		// Each SDP entity gets ID and NAME entries naming its JSON fields; groups use GROUPID and
		// GROUPNAME as keys instead.
		SDPConstants.SDP_PRIORITY_KEY.put("ID", "priorityid"); // No I18N
		SDPConstants.SDP_PRIORITY_KEY.put("NAME", "priorityname"); // No I18N
		SDPConstants.SDP_ITEM_KEY.put("ID", "itemid"); // No I18N
		SDPConstants.SDP_ITEM_KEY.put("NAME", "name"); // No I18N
		SDPConstants.SDP_CATEGORY_KEY.put("ID", "categoryid"); // No I18N
		SDPConstants.SDP_CATEGORY_KEY.put("NAME", "categoryname"); // No I18N
		SDPConstants.SDP_SUBCATEGORY_KEY.put("ID", "subcategoryid"); // No I18N
		// Items and subcategories both use the field name "name", while priority and category use
		// prefixed names.
		SDPConstants.SDP_SUBCATEGORY_KEY.put("NAME", "name"); // No I18N
		SDPConstants.SDP_GROUPS_KEY.put("GROUPID", "groupid"); // No I18N
		SDPConstants.SDP_GROUPS_KEY.put("GROUPNAME", "groupname"); // No I18N
	}
	
	/**
	 * Declared after the SDP block but before the block that fills it, which keeps the
	 * field-then-block order that initialization needs.
	 */
	public static final Map<String, String> TPI_ME_TRACK_MAPPING = new HashMap<String, String>();
	
	/**
	 * Maps each integration key to a feature-tracking name by adding a _FEATURE suffix. For
	 * example, JIRA gives JIRA_FEATURE.
	 */
	static
	{
		TPI_ME_TRACK_MAPPING.put("SLACK", "SLACK_FEATURE"); // No I18N
		TPI_ME_TRACK_MAPPING.put("SDPRESTAPI", "SDPRESTAPI_FEATURE"); // No I18N
		TPI_ME_TRACK_MAPPING.put("SDPMSPRESTAPI", "SDPMSPRESTAPI_FEATURE"); // No I18N
		TPI_ME_TRACK_MAPPING.put("SDPOD", "SDPOD_FEATURE"); // No I18N
		TPI_ME_TRACK_MAPPING.put("SERVICENOW", "SERVICENOW_FEATURE"); // No I18N
		TPI_ME_TRACK_MAPPING.put("JIRA", "JIRA_FEATURE"); // No I18N
		// This is the only key here in mixed case, and its value inserts an underscore
		// (ALARMS_ONE_FEATURE), so the value cannot be derived from the key by suffixing alone.
		TPI_ME_TRACK_MAPPING.put("AlarmsOne", "ALARMS_ONE_FEATURE"); // No I18N
	}
	
}
