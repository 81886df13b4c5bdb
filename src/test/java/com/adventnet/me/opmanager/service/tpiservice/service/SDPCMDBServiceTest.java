/*
 * Runs SDPService's CMDB sync against an SDPStandIn HTTP server. It adds categories and their
 * attributes, then adds, updates, finds, relates and deletes CIs. start() stops any running server
 * and builds a fresh one plus a new service, so each product pass begins with empty state; @After
 * closes whichever server is current. The second test checks that failed calls throw TPIException
 * carrying the server's code and text. details() peels the API/response/operation/Details nesting
 * off every JSON answer before a test reads it.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.assetcategory.SDPAddCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetAttributes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPAssetRecord;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.xml.SDPRelationshipRecord;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.SDPStandIn;

/** SDPService's CMDB sync for SDPRESTAPI and SDPMSPRESTAPI against the ServiceDesk Plus stand-in. */
public class SDPCMDBServiceTest
{
	/**
	 * KEY serves twice: as the service's configured API key and as the key argument that every
	 * call takes explicitly. SWITCH is the category shared by all switch CIs.
	 */
	private static final String KEY = "tech-key", SWITCH = "OpManager Switch";
	private SDPStandIn standIn;
	private String url;

	private SDPService start(String product) throws Exception
	{
		if(standIn != null)
		{
			standIn.stop();
		}
		standIn = new SDPStandIn(0, product.equals("SDPMSPRESTAPI"));
		url = standIn.getURL();
		TPISettings settings = new TPISettings();
		settings.setProductName(product);
		settings.setServerURL(url);
		settings.setApikey(KEY);
		return new SDPService(new TPIServiceFactoryModel(settings));
	}

	/**
	 * Each test calls start at least once, so standIn is set by the time this runs.
	 */
	@After
	public void stop()
	{
		standIn.stop();
	}

	@Test
	public void syncsDevicesAndRelationships() throws Exception
	{
		// The same script runs for both product names; start gives each pass its own empty server,
		// so ids and categories from the first pass cannot leak into the second.
		for(String product : new String[] { "SDPRESTAPI", "SDPMSPRESTAPI" })
		{
			SDPService service = start(product);
			assertTrue(service.addSDPCategory(new SDPAddCategory(SWITCH, "Switches"), url, KEY).isAdded());
			assertTrue(service.addSDPCategory(new SDPAddCategory("Server", null), url, KEY).isAdded());
			// A second add of an existing category name must report not added; the product name is
			// the assertion message, so a failure shows which edition broke.
			assertFalse(product, service.addSDPCategory(new SDPAddCategory(SWITCH, ""), url, KEY).isAdded());
			service.addAttributesCI(new SDPAssetAttributes(SWITCH, Map.of("IP Address", "String")), url, KEY);
			// The attribute list must match exactly: one field, with the type given to
			// addAttributesCI.
			assertTrue(new JSONArray("[{\"name\":\"IP Address\",\"type\":\"String\"}]").similar(details(service.getCITypeFields(SWITCH, url, KEY))
					.getJSONObject("citype").getJSONArray("attributes")));
			// Element 0 is SWITCH because it was added first, and its description comes from that
			// first add rather than the rejected duplicate with "".
			assertEquals("Switches", details(service.getAllCategories(url, KEY)).getJSONArray("citypes").getJSONObject(0).getString("description"));

			String sw = service.addCI(new SDPAssetRecord(SWITCH, "sw-1", Map.of("IP Address", "10.0.0.1")), url, KEY).getCiId();
			String sw2 = service.addCI(new SDPAssetRecord(SWITCH, "sw-2", Map.of("IP Address", "10.0.0.3")), url, KEY).getCiId();
			service.addCI(new SDPAssetRecord("Server", "srv-1", null), url, KEY);
			assertNotEquals(sw, sw2);
			assertTrue(service.updateCI(new SDPAssetRecord(SWITCH, "sw-1", Map.of("IP Address", "10.0.0.2")), url, KEY).isUpdated());
			assertTrue(service.addRelationship(new SDPRelationshipRecord(SWITCH, "sw-1", "Server", "srv-1"), url, KEY).isSucess());

			// isCIPresent returns JSON text, or "" when nothing matches; the test reads the CI
			// from element 1 of the success array.
			JSONObject ci = details(new JSONObject(service.isCIPresent("sw-1", url, KEY))).getJSONObject("records").getJSONArray("success").getJSONObject(1).getJSONObject("ci");
			// The id is numeric in the JSON and is turned into a string to compare with the id
			// addCI returned.
			assertEquals(product, sw, String.valueOf(ci.getInt("id")));
			assertEquals("10.0.0.2", ci.getJSONObject("attributes").getString("IP Address"));
			// The relationship added above comes back typed "Connected to" and names srv-1
			// together with its category.
			assertTrue(new JSONArray("[{\"type\":\"Connected to\",\"ci\":{\"name\":\"srv-1\",\"citype\":\"Server\"}}]").similar(ci.getJSONArray("relationships")));
			assertTrue(service.deleteCI(new SDPAssetRecord(SWITCH, "sw-2", null), url, KEY).isDeleted());
			// Once deleted, the lookup yields the empty string instead of throwing.
			assertEquals("", service.isCIPresent("sw-2", url, KEY));
		}
	}

	@Test
	public void failuresBecomeExceptionsWithTheServerMessage() throws Exception
	{
		SDPService service = start("SDPRESTAPI");
		service.addSDPCategory(new SDPAddCategory(SWITCH, ""), url, KEY);
		SDPAssetRecord sw = new SDPAssetRecord(SWITCH, "sw-1", null);
		service.addCI(sw, url, KEY);
		// Adding the same name twice must fail with the server's code and message.
		assertFailure(3024, "CI sw-1 already exists", () -> service.addCI(sw, url, KEY));
		SDPAssetRecord unknown = new SDPAssetRecord(SWITCH, "unknown", null);
		assertFailure(3019, "No rows found to update", () -> service.updateCI(unknown, url, KEY));
		assertFailure(3018, "No rows found to delete", () -> service.deleteCI(unknown, url, KEY));
		// Unlike update and delete, looking up an unknown CI does not throw.
		assertEquals("", service.isCIPresent("unknown", url, KEY));
		// start replaces the running server with an MSP one, but this call targets closedPortURL,
		// so no connection succeeds. The expected text comes from TPIConstants, not from any
		// server, and @After stops the replacement.
		assertFailure(7020, TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), () -> start("SDPMSPRESTAPI").addSDPCategory(new SDPAddCategory(SWITCH, ""), SDPServiceTest.closedPortURL(), KEY));
	}

	/**
	 * Throws JSONException if any level is missing, which fails the calling test.
	 */
	private static JSONObject details(JSONObject answer)
	{
		return answer.getJSONObject("API").getJSONObject("response").getJSONObject("operation").getJSONObject("Details");
	}

	/**
	 * Checks message first, then code; intValue unboxes, so a null error code fails with
	 * NullPointerException.
	 */
	private static void assertFailure(int code, String message, org.junit.function.ThrowingRunnable call)
	{
		TPIException e = assertThrows(TPIException.class, call);
		assertEquals(message, e.getMessage());
		assertEquals(code, e.getErrorCode().intValue());
	}
}
