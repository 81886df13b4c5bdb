/*
 * Collects the constants the SDP integration reads: REST and servlet paths, operation names, cache
 * keys, database table names, error texts, parameter-name lists and lookup maps. The only logic is
 * in the static blocks, which fill the property-name maps and the category-to-class maps once,
 * when the class is initialized. Paths come in two forms: /sdpapi/ paths, including separate MSP
 * variants, and /api/v3 or /api/cmdb paths. Several maps are public and final only by reference
 * and start empty, so their contents depend on whatever code writes to them.
 */
package com.adventnet.me.opmanager.service.tpiservice.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so values are read through the class name and initialized once, in
 * textual order, on first use; each static block therefore runs after the fields declared above
 * it.
 */
public class SDPConstants
{

        /**
         * Starts empty, and nothing in this class adds entries; final fixes only the reference, so
         * any caller can put or remove entries, and a get before that returns null.
         */
        public static final Map<String, String> SDP_ERROR_CODES = new HashMap<>();

        public static final String SDP_PRODUCT_NAME = "SDPRESTAPI";
        
        public static final String SDP_MSP_PRODUCT_NAME = "SDPMSPRESTAPI";
        
        public static final String SDP_SERVLET = "SDPSERVLETAPI";

        public static final String SDP_ASSET_TABLE_NAME = "AssetidMoidMap"; // No I18N

        public static final String SDP_REQUEST_API = "/sdpapi/request/"; // No I18N

        public static final String SDP_ASSET_API = "/api/cmdb/ci/"; // No I18N

        public static final String SDP_RELATIONSHIP_API = "/api/cmdb/cirelationships"; // No I18N

        public static final String SDP_ALL_ASSET = "/api/cmdb/ci/list/all"; // No I18N

        public static final String SDP_ADD_REQUEST = "ADD_REQUEST"; // No I18N
        public static final String SDP_EDIT_REQUEST = "EDIT_REQUEST"; // No I18N
        public static final String SDP_ADD_V3_REQUEST = "/api/v3/requests"; // NO I18N
        /**
         * Holds the same string as SDP_EDIT_REQUEST, so an equals test cannot tell an update from
         * an edit, and a switch cannot list both constants as separate cases.
         */
        public static final String SDP_UPDATE_REQUEST = "EDIT_REQUEST"; // No I18N
        public static final String SDP_DELETE_REQUEST = "DELETE_REQUEST"; // No I18N
        public static final String SDP_CLOSE_REQUEST = "CLOSE_REQUEST"; // No I18N
        /**
         * These begin with a slash and carry no base path, so alone they are not complete
         * endpoints and read as segments joined after another path.
         */
        public static final String SDP_V3CLOSE_REQUEST = "/close"; //No I18N
        public static final String SDP_V3NOTES = "/notes"; //No I18N

        public static final String SDP_TECHNICIAN_V3API = "/api/v3/technicians"; // No I18N
        
        public static final String SDP_TECHNICIAN_API = "/sdpapi/technician/";
        
         public static final String SDP_MSP_TECHNICIAN_API = "/sdpapi/admin/technician/";

        public static final String SDP_RST_JVM = "Restart JVM"; // No I18N

        public static final String SDP_MSP_COMMON_DETAIL = "details"; // No I18N

        public static final String SDP_MSP_WORKORDERID = "workorderid"; // No I18N

        public static final String SDP_DETAIL = "Details"; // No I18N

        public static final String SDP_WORKORDERID = "WORKORDERID"; // No I18N

        public static final String SDP_ADD_CI = "add"; // No I18N

        public static final String SDP_UPDATE_CI = "update"; // No I18N

        public static final String SDP_DELETE_CI = "delete"; // No I18N

        public static final String DELETE_REQ = "/move_to_trash"; // No I18N

        public static final String SDP_GET_ALL = "GET_ALL"; // No I18N

        /**
         * Same value as GET_METHOD below, so either constant matches the same string.
         */
        public static final String SDP_GET = "GET"; // No I18N

        public static final String SDP_READ = "read"; // No I18N

        public static final String SDP_CATEGORY_API = "/sdpapi/admin/category"; // No I18N

        /**
         * Ends in "/category/", so the path is incomplete until a further segment is appended;
         * SDP_ITEM_API below ends the same way with "/subcategory/".
         */
        public static final String SDP_SUBCATEGORY_API = "/sdpapi/admin/subcategory/category/"; // No I18N
        
        public static final String SDP_MSPSUBCATEGORY_API = "/sdpapi/admin/subcategory/";

        public static final String SDP_ITEM_API = "/sdpapi/admin/item/subcategory/"; // No I18N
        
        public static final String SDP_GET_ALL_STATUS = "/api/v3/statuses"; // No I18N
        
        public static final String BUILD_INFO = "/api/v3/app_resources/build_info"; //No I18N

        public static final String MSP_BUILD_INFO = "/sdpapi/hello";
        
        /**
         * Each pair lists an id column then a name column, in that order; final fixes only the
         * array reference, so an element overwritten anywhere changes the pair for every reader.
         */
        public static final String[] SDP_MSP_TECHDETAIL = new String[]{"TECHNICIANID", "TECHNICIANNAME"};
        
        public static final String[] SDP_MSP_COMMONDETAIL = new String[]{"ID", "NAME"};
        
        public static final String[] SDP_MSP_GROUPSDETAIL = new String[]{"GROUPID", "GROUPNAME"};
        
        public static final String SDP_MSP_GROUPS_API = "/sdpapi/admin/techgroup/";
        
        /**
         * Declares form-encoded bodies, so a request sent with this header must encode its
         * parameters as name=value pairs joined by ampersands.
         */
        public static final String SDP_CONTENT_TYPE = "application/x-www-form-urlencoded";
        
        public static final String SDP_GROUPS_API = "/sdpapi/admin/supportgroup";
        
        public static final String SDP_PRIORITY_API = "/sdpapi/admin/priority";
        
        public static final String SDP_MSPITEM_API = "/sdpapi/admin/item";
        
        public static final String SDP_MSPSTATUS_API = "/sdpapi/admin/status";
        
        public static final String SDP_CACHE_CATEGORY = "CATEGORY"; // No I18N

        public static final String SDP_CACHE_PRIORITY = "PRIORITY"; // No I18N
        
        public static final String SDP_CACHE_GROUP = "GROUP"; //No I18N

        /**
         * Unlike CATEGORY, PRIORITY and GROUP above, these three end in an underscore; keep that
         * difference if these strings are joined with another value to build a key.
         */
        public static final String SDP_CACHE_SUBCATEGORY = "SUBCATEGORY_"; // No I18N

        public static final String SDP_CACHE_ITEM = "ITEM_"; // No I18N

        public static final String SDP_CACHE_TECHNICIAN = "TECHNICIAN_"; // No I18N

        public static final String SDP_DEFAULT_REQUESTER = "administrator"; // No I18N

        public static final String RELATIONSHIPTYPE = "Connected to"; // No I18N

        public static final String RELATIONSHIP_TABLE_NAME = "SDPRELATIONSHIP"; // No I18N

        /**
         * Same string as SDP_GET, so the two constants compare equal.
         */
        public static final String GET_METHOD = "GET"; // No I18N

        public static final String POST_METHOD = "POST"; // No I18N

        public static final String METHOD_ERROR_MSG = "No operation name specified in request. Invalid request."; // No I18N

        public static final String INVALID_REQUEST_ID_ERR = "Invalid requestID in given URL"; //NO I18N
        
        /**
         * These six maps, like SDP_ERROR_CODES, start empty and are filled by no code in this
         * class; final fixes only the reference, so contents can change at runtime.
         */
        public static final Map<String, String> SDP_TECH_KEY = new HashMap<>();
        
        public static final Map<String, String> SDP_PRIORITY_KEY = new HashMap<>();
        
        public static final Map<String, String> SDP_ITEM_KEY = new HashMap<>();
        
        public static final Map<String, String> SDP_CATEGORY_KEY = new HashMap<>();
        
        public static final Map<String, String> SDP_SUBCATEGORY_KEY = new HashMap<>();
        
        public static final Map<String, String> SDP_GROUPS_KEY = new HashMap<>();
        
        /**
         * Not final, so both the reference and its eight elements can be replaced at runtime; sdp
         * and msp share productName, host, port, protocol, TechnicianKey and ticketType.
         */
        public static String[] sdp = new String[]{"productName","host","port","protocol","TechnicianKey","AutoSync","Merge", "ticketType"};// No I18N
        
        /**
         * Swaps AutoSync and Merge from the sdp list for mspAccountName and mspSiteName, and
         * places ticketType before them rather than last.
         */
        public static String[] msp = new String[]{"productName","host","port","protocol","TechnicianKey","ticketType","mspAccountName","mspSiteName"};// No I18N
        
        /**
         * Six names, without productName, and the only list holding customerAccountMapping.
         */
        public static String[] sdpMspParams = new String[]{"host","port","protocol","TechnicianKey","ticketType","customerAccountMapping"};// No I18N
        
        public static final String OPM_SDP_MSP_CUSTOMER_MAP = "OPMSDPMSPCustomerAccountMapping";
        
        public static final String OPM_MSP_PROBE_SITE_MAP = "OPMSDPMSPProbeSiteMapping";
        
        public static final String OPM_SDP_MSP_NP_MAP = "OPMSDPMSPLogTicket";
        
        public static final String OPM_SDP_TICKET_TABLE = "NewProcessTicket";
        
        public static final String SDP_ACCOUNT_NOT_FOUND = "Account with the specified name not found";
        
        /**
         * Only a sentence fragment, so an equals test against a full message would not match it,
         * while a contains test could.
         */
        public static final String SDP_SITE_NOT_FOUND = "is not found in the account";
        
        public static final String SDP_TECH_KEY_FAILED = "API key received is not associated to any technician. Authentication failed.";
        
        /**
         * Kept as an int, so it compares with numeric codes, not their string form.
         */
        public static final int SDP_TECH_KEY_ERROR_CODE = 4003;
        
        public static final String MANDATORY_FIELDS_ERROR_MESSAGE  = "Please fill the mandatory fields";
        
        /**
         * Ends with a space, so text appended to it needs no extra separator.
         */
        public static final String VERSION_UPGRADE_WARNING  = "Please upgrade Servicedesk Plus to version 11.0 or above ";
        
        public static final String SDP_USERNAME_DETAILS = "/api/v3/technicians/loggedin_user_details";

    /**
     * Six entries map external keys to internal names; for example "ReopenTicket" yields
     * "ticketType" and "MergeAsset" yields "Merge", both names in the sdp list, while "AuthType"
     * yields lowercase "authType", so lookups are case-sensitive.
     */
    public static final Map<String, String> SDP_PROPS_MAP = new HashMap<>();
        
        static {

        SDP_PROPS_MAP.put("ReopenTicket", "ticketType");
        SDP_PROPS_MAP.put("MergeAsset", "Merge");
        SDP_PROPS_MAP.put("AutoSync", "AutoSync");
        SDP_PROPS_MAP.put("AuthType", "authType");
        SDP_PROPS_MAP.put("futureSync", "futureSync"); //No I18N
        SDP_PROPS_MAP.put("deleteCIAuto", "deleteCIAuto"); //No I18N
    }
    
    /**
     * Declared as a blank final, so the static block below must assign it exactly once before
     * adding entries; it holds four of the six keys of SDP_PROPS_MAP, without MergeAsset and
     * AuthType.
     */
    public static final Map<String, String> SDP_MSP_OPM_MSP_PROPS;
    static{
        SDP_MSP_OPM_MSP_PROPS = new HashMap<>();
        SDP_MSP_OPM_MSP_PROPS.put("ReopenTicket", "ticketType");
        SDP_MSP_OPM_MSP_PROPS.put("AutoSync", "AutoSync");
        SDP_MSP_OPM_MSP_PROPS.put("futureSync", "futureSync");
        SDP_MSP_OPM_MSP_PROPS.put("deleteCIAuto", "deleteCIAuto");
    }
    /**
     * Each key maps to itself, and both names also appear in the msp list.
     */
    public static final Map<String, String> MSP_PROPS_MAP;
    
    static {

        MSP_PROPS_MAP=new HashMap<>();
        MSP_PROPS_MAP.put("mspAccountName", "mspAccountName");
        MSP_PROPS_MAP.put("mspSiteName", "mspSiteName");
    }
    
    
    /**
     * Values are fully qualified class names held as strings, so renaming or moving a class is not
     * caught by the compiler; a key outside these nine, or with different case, returns null.
     */
    public static final Map<String, String> CATEGORY_CLASS_MAP;
    
    static{
        CATEGORY_CLASS_MAP = new HashMap<>();
        
        CATEGORY_CLASS_MAP.put("Server","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPServerCategory");
        CATEGORY_CLASS_MAP.put("Router","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPRouterCategory");
        CATEGORY_CLASS_MAP.put("Switch","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPSwitchCategory");
        CATEGORY_CLASS_MAP.put("Workstation","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPWorkstationCategory");
        CATEGORY_CLASS_MAP.put("Firewall","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPFirewallCategory");
        CATEGORY_CLASS_MAP.put("UPS","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPUPSCategory");
        CATEGORY_CLASS_MAP.put("Printer","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPPrinterCategory");
        CATEGORY_CLASS_MAP.put("Unknown","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPUnknownCategory");
        CATEGORY_CLASS_MAP.put("Layer2Devices","com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPLayer2Category");
        
    }
    
    /**
     * Same nine keys as CATEGORY_CLASS_MAP, but class names do not follow one pattern: "Server"
     * yields SDPAssetServer while "Layer2Devices" yields SDPLayer2Device, so names cannot be
     * derived from keys.
     */
    public static final Map<String, String> ASSET_CLASS_MAP;
    static{
    
        ASSET_CLASS_MAP = new HashMap<>();
        
        ASSET_CLASS_MAP.put("Server", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetServer");
        ASSET_CLASS_MAP.put("Router", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetRouter");
        ASSET_CLASS_MAP.put("Firewall", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetFirewall");
        ASSET_CLASS_MAP.put("Switch", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetSwitch");
        ASSET_CLASS_MAP.put("UPS", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetUPS");
        ASSET_CLASS_MAP.put("Workstation", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetWorkstation");
        ASSET_CLASS_MAP.put("Printer", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetPrinter");
        ASSET_CLASS_MAP.put("Unknown", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPAssetUnknown");
        ASSET_CLASS_MAP.put("Layer2Devices", "com.adventnet.me.opmanager.service.tpiservice.model.sdp.asset.SDPLayer2Device");
    }

    public static final String SDP_ALL_CI_TYPE_LIST = "/api/cmdb/citype/list";

    /**
     * The last segment is the literal text TYPE, so the path is sent with that segment unless a
     * caller replaces it.
     */
    public static final String SDP_GET_CI_FIELDS = "/api/cmdb/citype/TYPE";

    public static final String SDP_ADD_CI_ATTRIBUTES = "/api/cmdb/citypeattributes"; // No I18N

    public static final String SDP_ADD_CI_TYPE = "/api/cmdb/citype"; // No I18N

    /**
     * Ends in an empty ciId query parameter, so it forms a usable link only once an id is
     * appended.
     */
    public static final String ASSET_URL = "/ViewCIDetails.do?ciId="; // No I18N
    
    public static final String SDP_MSP_GET_ALL_ACCOUNTS = "/sdpapi/admin/account"; // No I18N
    /**
     * Ends with a slash while the accounts path above does not, so keep each as it stands when
     * joining further segments.
     */
    public static final String SDP_MSP_GET_ALL_SITES = "/sdpapi/admin/site/"; //No I18N
}
