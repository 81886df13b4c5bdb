/*
 * Walks SDPODService through the connection flow a user follows, then tests ticket handling and
 * field lookups. It fetches the sign-in URL, reads the grant code from the server's redirect and
 * exchanges it twice, first without and then with a portal. It then serializes the credential into
 * the API key and builds the service. One SDPODStandIn serves the class, and tickets created in
 * one test stay on it for later ones.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPODConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OauthClient;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIProps;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODInputData;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODListInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequestConfigItem;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequestDetails;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRequestStatus;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSearchCriteria;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSubCategory;
import com.google.api.client.auth.oauth2.StoredCredential;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SDPODStandIn;

/** SDPODService against the OnDemand stand-in, connected the way the monitor connects it. */
public class SDPODServiceTest
{
	private static final String PORTAL = "itdesk";
	private static SDPODStandIn standIn;
	/**
	 * first and client both come from the same grant code: first from the exchange without a
	 * portal, client from the one with PORTAL.
	 */
	private static OauthClient first, client;
	private static SDPODService service;

	@BeforeClass
	public static void connect() throws Exception
	{
		standIn = new SDPODStandIn(0);
		SDPODConstants.ACCOUNTS_URL_MAP.put(".test", standIn.getURL());
		TPIConstants.setObjectInputStreamHandler(in -> new ObjectInputStream(in));
		SDPODService setup = new SDPODService();
		// The config URL points at a fixed accounts host; replacing that prefix sends the sign-in
		// request to the local server instead.
		URI signIn = URI.create(setup.getConfigURL().replace("https://accounts.zoho.com", standIn.getURL()));
		// java.net.http.HttpClient does not follow redirects by default, so the Location header of
		// the redirect is read directly; get() throws if it is missing.
		String location = HttpClient.newHttpClient().send(HttpRequest.newBuilder(signIn).build(), HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").get();
		// Adding 6 skips the length of "?code=", so everything after it is taken as the code.
		String code = location.substring(location.indexOf("?code=") + 6);
		first = setup.setGrantToken(code, null, ".test");
		// The same code is exchanged a second time, now naming the portal.
		client = setup.setGrantToken(code, PORTAL, ".test");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(new StoredCredential(client.getCredential()));
		}
		TPISettings settings = new TPISettings();
		settings.setProductName("SDPOD");
		settings.setServerURL(standIn.getURL());
		settings.setApikey(Base64.getEncoder().encodeToString(bytes.toByteArray()));
		settings.setTpiProps(List.of(new TPIProps("OnDemandDomain", ".test")));
		service = new SDPODService(new TPIServiceFactoryModel(settings));
	}

	@AfterClass
	public static void stop()
	{
		standIn.stop();
	}

	private static List<String> names(List<? extends SDPODRequestDetails> values)
	{
		return values.stream().map(SDPODRequestDetails::getName).collect(Collectors.toList());
	}

	/**
	 * Every field but subject and details is fixed, including config item 42 named router1, which
	 * j14 checks on the stored ticket.
	 */
	private static SDPODRequest request(String subject, Map<String, Object> details)
	{
		return new SDPODRequest(subject, "raised by the monitor", "OpManager", "router1", "1700000000000", "SDPOD", details, new SDPODRequestConfigItem(42, "router1"));
	}

	@Test
	public void j13Connect() throws Exception
	{
		// The config URL must carry the client id as a query parameter followed by another
		// parameter.
		assertTrue(service.getConfigURL().contains("client_id=SDPOD_OAUTH_CLIENT_ID&"));
		String token = first.getCredential().getAccessToken();
		assertNotNull(token);
		assertEquals(token, client.getCredential().getAccessToken()); // the portal step reuses the exchanged token
		// Building the service keeps the refresh token from the first exchange.
		assertEquals(first.getCredential().getRefreshToken(), service.getSdpOauthClient().getCredential().getRefreshToken());
		assertNotEquals(token, service.getSdpOauthClient().getCredential().getAccessToken()); // construct refreshed it
		assertEquals(List.of("itdesk:IT Desk:ITSM", "facilities:Facilities:ESM"), service.getPortals(client, standIn.getURL()).stream()
				.map(p -> p.getName() + ":" + p.getDisplayName() + ":" + p.getPortalType()).collect(Collectors.toList()));
		// The service's own client sees the same two portals.
		assertEquals(2, service.getPortals(service.getSdpOauthClient(), standIn.getURL()).size());
	}

	@Test
	public void j14Tickets() throws Exception
	{
		// The category is given only by name and comes back with id 1. The priority is given only
		// by id 72 and comes back named High, so the server fills in the missing half.
		SDPODRequest added = service.addRequest(request("router1 is down", Map.of("category", new SDPODRequestDetails("Network", null),
				"priority", new SDPODRequestDetails(null, "72"), "technician", new SDPODRequestDetails("Ben", "52"))), PORTAL);
		SDPODRequest held = request("router1 high CPU", null);
		held.setStatusId("62");
		held = service.addRequest(held, PORTAL);
		// With no status id set, the ticket opens with id 61 and status Open.
		assertEquals(List.of("router1 is down", "Open", "61", "router1", "OpManager"), List.of(added.getSubject(), added.getStatus(), added.getStatusId(), added.getEntity(), added.getRequester()));
		assertEquals(List.of("1", "High", "Ben"), List.of(((SDPODRequestDetails) added.getRequestDetailsMap().get("ticketCategory")).getId(),
				((SDPODRequestDetails) added.getRequestDetailsMap().get("ticketPriority")).getName(), ((SDPODRequestDetails) added.getRequestDetailsMap().get("ticketTechnician")).getName()));
		assertEquals("42", standIn.getRequest(added.getId()).getJSONArray("configuration_items").getJSONObject(0).getString("id"));
		// The status name is Open for id 62 too; in these tests ids 61 and 62 read Open, while 63
		// and 64 read Closed.
		assertEquals(List.of("Open", "62"), List.of(held.getStatus(), held.getStatusId()));
		assertNotEquals(added.getId(), held.getId());

		added.setNotes(new SDPODNotes("CPU back to 20%"));
		// addNotes returns the request with the note's server id set, and notes-updated flagged.
		added = service.addNotes(added, PORTAL);
		assertTrue(added.isNotesUpdated());
		assertEquals(added.getNotes().getId(), standIn.getRequest(added.getId()).getJSONArray("notes").getJSONObject(0).getString("id"));
		assertEquals("CPU back to 20%", standIn.getRequest(added.getId()).getJSONArray("notes").getJSONObject(0).getString("description"));

		assertFalse(service.isRequestTrashed(added, PORTAL));
		assertTrue(service.checkRequestAvailability(held.getId(), PORTAL));
		// A ticket is valid when it exists, is not trashed and is still open; here the expected
		// status id is 61.
		assertTrue(service.checkTicketValidity(added, PORTAL, "61"));
		held.setStatusId("64");
		// changeRequestStatus sends the new status id 64 and returns the updated request, whose
		// subject is unchanged.
		SDPODRequest closed = service.changeRequestStatus(held, PORTAL);
		assertEquals(List.of(held.getId(), "Closed", "64", "router1 high CPU"), List.of(closed.getId(), closed.getStatus(), closed.getStatusId(), closed.getSubject()));
		assertTrue(closed.isStatusChanged());
		assertEquals("Closed", standIn.getRequest(held.getId()).getJSONObject("status").getString("name"));
	}

	@Test
	public void j15TicketFields() throws Exception
	{
		TPIModelList<SDPODCategory> categories = service.getCategories(PORTAL);
		assertEquals(List.of("Network", "Hardware"), names(categories));
		// Subcategories are fetched through the category object and record their parent's id, "1"
		// for Network.
		TPIModelList<SDPODSubCategory> subCategories = service.getSubCategories(categories.get(0), PORTAL);
		assertEquals(List.of("Router", "Switch"), names(subCategories));
		assertEquals("1", subCategories.get(0).getCategoryId());
		assertEquals(List.of("Down", "High CPU"), names(service.getItems(subCategories.get(0), PORTAL)));
		assertEquals(List.of("Server"), names(service.getSubCategories(categories.get(1), PORTAL)));
		assertEquals(List.of("Chennai", "Austin"), names(service.getSites(PORTAL)));
		// Element 1 of the sites is Austin, whose only group is Server Team; Helpdesk belongs to
		// no site.
		assertEquals(List.of("Server Team"), names(service.getGroups(service.getSites(PORTAL).get(1), PORTAL)));
		assertEquals(List.of("Helpdesk"), names(service.getGroupsNotInAnySite(PORTAL)));
		assertEquals(List.of("Asha", "Ben", "Carl"), names(service.getTechnicians(PORTAL)));
		SDPODListInfo listInfo = new SDPODListInfo();
		listInfo.setRow_count(10);
		TPIModelList<SDPODSearchCriteria> criteria = new TPIModelList<>();
		// Filtering by name "Carl" yields exactly one technician, with id 53.
		criteria.add(new SDPODSearchCriteria("name", "is", new JSONArray().put("Carl")));
		listInfo.setCriteriaList(criteria);
		SDPODInputData inputData = new SDPODInputData();
		inputData.setList_info(listInfo);
		assertEquals("53", service.getTechnicians(PORTAL, inputData).get(0).getId());
		assertEquals(1, service.getTechnicians(PORTAL, inputData).size());
		// getRequestFieldValues returns value lists keyed by field name.
		assertEquals(List.of("Low", "High"), names(service.getRequestFieldValues(PORTAL).getValues("priority")));
		assertEquals(List.of("Normal", "Urgent"), names(service.getRequestFieldValues(PORTAL).getValues("urgency")));
		TPIModelList<SDPODRequestStatus> statuses = service.getAllRequestStatus(PORTAL);
		assertEquals(List.of("Open", "On Hold", "Resolved", "Closed"), names(statuses));
		// Open and On Hold count as in progress; Resolved and Closed do not.
		assertEquals(List.of(true, true, false, false), statuses.stream().map(SDPODRequestStatus::isInProgress).collect(Collectors.toList()));
	}

	@Test
	public void invalidGrantCodeIsRefused()
	{
		try
		{
			new SDPODService().setGrantToken("not-issued", null, ".test");
			// fail() runs only if the refused code is accepted. The expected message comes from
			// SDPOD_ERROR_CODES with code 7040.
			fail();
		}
		catch(TPIException ex)
		{
			assertEquals(TPIConstants.SDPOD_ERROR_CODES.get("invalid_granttoken"), ex.getMessage());
			assertEquals(7040, ex.getErrorCode().intValue());
		}
	}

	@Test
	public void unknownTrashedOrNotOpenTicketsAreNotValid() throws Exception
	{
		// An unknown id gives false, not an exception.
		assertFalse(service.checkRequestAvailability("999999", PORTAL));
		SDPODRequest trashed = service.addRequest(request("switch2 is down", null), PORTAL);
		// The test relies on getRequest returning the record the server itself uses, so setting
		// is_trashed marks the ticket without an API call.
		standIn.getRequest(trashed.getId()).put("is_trashed", true);
		assertTrue(service.isRequestTrashed(trashed, PORTAL));
		// A trashed ticket is not valid, even though its status id matches.
		assertFalse(service.checkTicketValidity(trashed, PORTAL, "61"));
		SDPODRequest resolved = request("switch3 is down", null);
		resolved.setStatusId("63");
		resolved = service.addRequest(resolved, PORTAL);
		// Status id 63 is reported as Closed, so the ticket fails the check against 61.
		assertEquals("Closed", resolved.getStatus());
		assertFalse(service.checkTicketValidity(resolved, PORTAL, "61"));
	}
}
