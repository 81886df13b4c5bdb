/*
 * Drives SDPService, configured for the MSP product, through ticket handling, the
 * account/site/category/technician lookups and failure paths. One SDPStandIn in MSP mode serves
 * the whole class. A second service, unreachable, points at a closed port so that connection
 * errors can be provoked. The helpers service, closedPortURL, names and request come from
 * SDPServiceTest. Tickets stay on the shared server between tests, so absent tickets are named by
 * the fixed id 999999 rather than by counting.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import static com.adventnet.me.opmanager.service.tpiservice.service.SDPServiceTest.names;
import static com.adventnet.me.opmanager.service.tpiservice.service.SDPServiceTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPInputObject;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SDPStandIn;

/** SDPService (product SDPMSPRESTAPI) against the ServiceDesk Plus stand-in, MSP edition. */
public class SDPMSPServiceTest
{
	private static SDPStandIn standIn;
	/**
	 * unreachable uses the same product but a URL from closedPortURL, so any request it actually
	 * sends fails to connect.
	 */
	private static SDPService service, unreachable;
	private static String url;

	@BeforeClass
	public static void start() throws IOException
	{
		standIn = new SDPStandIn(0, true);
		url = standIn.getURL();
		service = SDPServiceTest.service(url, SDPConstants.SDP_MSP_PRODUCT_NAME);
		unreachable = SDPServiceTest.service(SDPServiceTest.closedPortURL(), SDPConstants.SDP_MSP_PRODUCT_NAME);
	}

	@AfterClass
	public static void stop()
	{
		standIn.stop();
	}

	/**
	 * Builds details holding accountname and sitename plus the extra key/value pairs in order. For
	 * example, input("Acme", "Austin", "categoryname", "Network") gives three keys. more must have
	 * an even length: an odd count makes more[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static SDPInputObject input(String account, String site, String... more)
	{
		JSONObject details = new JSONObject().put("accountname", account).put("sitename", site);
		for(int i = 0; i < more.length; i += 2)
		{
			details.put(more[i], more[i + 1]);
		}
		return new SDPInputObject(details);
	}

	@Test
	public void j10Tickets() throws Exception
	{
		// The first overload uses the service's own key and URL, the second passes them per call;
		// both must create tickets with distinct ids.
		SDPRequest a = service.addMSPRequest(new SDPRequest(Map.of("subject", "switch4 down", "account", "Acme", "site", "Chennai")));
		SDPRequest b = service.addMSPRequest(new SDPRequest(Map.of("subject", "vpn slow", "account", "Globex")), SDPStandIn.API_KEY, url);
		assertEquals("Open", a.getStatus());
		assertNotEquals(a.getwoId(), b.getwoId());
		// The server's stored records show that account and site were sent; b was given no site,
		// so only its account is checked.
		assertEquals(List.of("Acme", "Chennai", "Globex"), List.of(standIn.getRequest(a.getwoId()).getString("account"), standIn.getRequest(a.getwoId()).getString("site"),
				standIn.getRequest(b.getwoId()).getString("account")));
		// An account the server does not know is refused, with SDP_ACCOUNT_NOT_FOUND as the
		// exception message.
		assertEquals(SDPConstants.SDP_ACCOUNT_NOT_FOUND, assertThrows(TPIException.class, () -> service.addMSPRequest(new SDPRequest(Map.of("subject", "x", "account", "Initech")))).getMessage());

		assertTrue(service.updateMSPRequest(new SDPNotes(a.getwoId(), "port reset", true)).isAdded());
		// The stored notes hold exactly the one text sent.
		assertEquals(List.of("port reset"), standIn.getRequest(a.getwoId()).getJSONArray("notes").toList());
		assertEquals(List.of(true, false), List.of(service.isMSPRequestPresent(a), service.isMSPRequestPresent(request(999999L))));
		assertFalse(service.checkMSPrequestClosed(a).isClosed());
		// updateRequestStatus takes the ticket id and a status name, and returns the request with
		// the status now stored.
		assertEquals("Resolved", service.updateRequestStatus(a.getwoId(), "Resolved").getStatus());
		assertTrue(service.checkMSPrequestClosed(a).isClosed()); // closed unless Open

		// After closing, both the id and the Closed status are read back through
		// getMSPRequestDetails.
		service.closeMSPRequest(b);
		assertEquals(List.of(b.getwoId(), "Closed"), List.of(service.getMSPRequestDetails(b.getwoId()).getwoId(), service.getMSPRequestDetails(b.getwoId()).getStatus()));
		// The reopen request carries only status Open and b's id; the id is also passed
		// separately, and the server must answer HTTP 200.
		SDPRequest reopen = new SDPRequest(Map.of("status", "Open"));
		reopen.setwoId(b.getwoId());
		assertEquals(200, service.reopenMSPTicket(reopen, b.getwoId()).getStatusCode());
		assertFalse(service.checkMSPrequestClosed(b).isClosed());
		// An unknown id yields null rather than an exception.
		assertNull(service.getMSPRequestDetails(999999L));
	}

	@Test
	public void j11Fields() throws Exception
	{
		// Each list is compared in order, so the server's ordering is part of what is checked.
		// Most lookups exist in two forms, plain strings or an SDPInputObject from input, and both
		// are exercised.
		assertEquals(List.of("Acme", "Globex"), names(service.getMSPAccounts(url, SDPStandIn.API_KEY)));
		assertEquals(List.of("Chennai", "Austin"), names(service.getMSPSites(url, SDPStandIn.API_KEY, "Acme")));
		assertEquals(List.of("Hardware", "Network", "Payroll"), names(service.getMSPCategories("Acme", "Chennai")));
		// Globex/Berlin returns fewer categories than Acme/Chennai, so the result depends on the
		// account and site sent.
		assertEquals(List.of("Hardware", "Network"), names(service.getMSPCategory(input("Globex", "Berlin"))));
		assertEquals(List.of("Printer", "Laptop"), names(service.getMSPSubCategories("Acme", "Chennai", "Hardware")));
		assertEquals(List.of("Router"), names(service.getMSPSubCategory(input("Acme", "Austin", "categoryname", "Network"))));
		assertEquals(List.of("Toner", "Paper Jam"), names(service.getMSPItems("Acme", "Chennai", "Printer")));
		assertEquals(List.of("Battery"), names(service.getMSPItem(input("Acme", "Chennai", "subcategoryname", "Laptop"))));
		assertEquals(List.of("High", "Normal", "Low"), names(service.getMSPPriorities()));
		// The argument-free getMSPPriorities and the input form return the same list here.
		assertEquals(List.of("High", "Normal", "Low"), names(service.getMSPPriority(input("Acme", "Austin"))));
		assertEquals(List.of("Howard", "Jeniffer"), names(service.getMSPTechnicians("Acme", "Chennai", "Network Team")));
		assertEquals(List.of("Shawn"), names(service.getMSPTechnician(input("Acme", "Austin", "groupname", "Desktop Team"))));
		assertEquals(List.of("Network Team"), names(service.getMSPGroups("Acme", "Chennai")));
		assertEquals(List.of("Desktop Team"), names(service.getMSPGroups(input("Acme", "Austin"))));
		assertEquals(List.of("Open", "On Hold", "Resolved", "Closed"), names(service.getMSPStatus()));
	}

	@Test
	public void failedAccountOrSiteFetchIs5000WithServerMessage()
	{
		// A rejected key and an unknown account both map to code 5000.
		TPIException accounts = assertThrows(TPIException.class, () -> service.getMSPAccounts(url, "not-a-key"));
		TPIException sites = assertThrows(TPIException.class, () -> service.getMSPSites(url, SDPStandIn.API_KEY, "Initech"));
		assertEquals(List.of(5000, 5000), List.of(accounts.getErrorCode(), sites.getErrorCode()));
		// The message ends with a space, a dot and the server's text, so the server's reason is
		// kept at the end of the message.
		assertTrue(accounts.getMessage().endsWith(" ." + SDPConstants.SDP_TECH_KEY_FAILED));
		assertTrue(sites.getMessage().endsWith(" ." + SDPConstants.SDP_ACCOUNT_NOT_FOUND));
	}

	@Test
	public void noSiteMeansNoGroupsNorTechnicians() throws Exception
	{
		// no call is made: the unreachable server would fail one
		assertTrue(unreachable.getMSPGroups("Acme", null).isEmpty());
		// An empty site string is handled like null: an empty list comes back.
		assertTrue(unreachable.getMSPTechnicians("Acme", "", "Network Team").isEmpty());
	}

	@Test
	public void connectionFailure()
	{
		// The two calls report the same connection failure with different codes, 5404 and 7020.
		assertEquals(5404, (int) assertThrows(TPIException.class, () -> unreachable.checkMSPrequestClosed(request(1L))).getErrorCode());
		assertEquals(7020, (int) assertThrows(TPIException.class, () -> unreachable.isMSPRequestPresent(request(1L))).getErrorCode());
	}
}
