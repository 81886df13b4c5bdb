package com.adventnet.me.opmanager.service.tpiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.me.opmanager.service.tpiservice.api.SDPV3APIHandler;
import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPFieldValue;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPInputObject;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPNotes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPRequest;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPSubCategory;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Notes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Request;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Technician;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SDPStandIn;

/** SDPService (product SDPRESTAPI) against the ServiceDesk Plus stand-in, plain edition. */
public class SDPServiceTest
{
	/**
	 * An id that no test creates; the tests that pass it expect a not-found answer, such as false
	 * or a note that is not added, rather than an exception.
	 */
	private static final long MISSING = 999999L;
	private static SDPStandIn standIn, old;
	private static SDPService service;
	private static String url;

	@BeforeClass
	public static void start() throws IOException
	{
		standIn = new SDPStandIn(0);
		old = new SDPStandIn(0);
		// Only this server reports the older build; oldBuildTakesV1ListsByPost and
		// buildBefore11AsksForUpgrade reach it through its URL.
		old.setBuild(10500);
		url = standIn.getURL();
		service = service(url, SDPConstants.SDP_PRODUCT_NAME);
	}

	@AfterClass
	public static void stop()
	{
		standIn.stop();
		old.stop();
	}

	/** The service as the monitor builds it. */
	static SDPService service(String serverURL, String productName)
	{
		TPISettings settings = new TPISettings();
		settings.setProductName(productName);
		settings.setServerURL(serverURL);
		settings.setApikey(SDPStandIn.API_KEY);
		return new SDPService(new TPIServiceFactoryModel(settings));
	}

	static String closedPortURL() throws IOException
	{
		// Port 0 lets the system pick a free loopback port. The socket closes when the block ends,
		// so the returned URL names a port with nothing listening, which is used to make
		// isSDPConnected fail.
		try(ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	static List<String> names(List<? extends SDPFieldValue> values)
	{
		return values.stream().map(SDPFieldValue::getName).collect(Collectors.toList());
	}

	static SDPRequest request(long id)
	{
		SDPRequest request = new SDPRequest();
		request.setwoId(id);
		return request;
	}

	private static SDPV3Request v3Request(long id)
	{
		SDPV3Request request = new SDPV3Request();
		request.setWoId(id);
		return request;
	}

	private static long add(String subject) throws TPIException
	{
		// Logs a v1 ticket with requester administrator and returns the id from the request the
		// service hands back.
		return service.addRequest(new SDPRequest(Map.of("subject", subject, "requester", "administrator"))).getwoId();
	}

	@Test
	public void j3ServerChecks() throws Exception
	{
		assertTrue(service.isSDPConnected());
		// A port with no listener yields false, not a thrown exception.
		assertFalse(service(closedPortURL(), SDPConstants.SDP_PRODUCT_NAME).isSDPConnected());
		assertEquals("11138", service.getSDPVersion(url, SDPStandIn.API_KEY));
		assertEquals("11138", service.getSdpMspVersion(url, SDPStandIn.API_KEY));
		assertEquals("administrator", service.getUserNameForAPIKey(url, SDPStandIn.API_KEY));
		// An unknown key yields an empty name, not an exception.
		assertEquals("", service.getUserNameForAPIKey(url, "not-a-key"));
	}

	@Test
	public void j4LogTickets() throws Exception
	{
		// The v1 ticket is given no status and comes back Open; the v3 status is sent as a nested
		// {"name"} map and comes back as the plain name On Hold.
		SDPRequest v1 = service.addRequest(new SDPRequest(Map.of("subject", "router1 is down", "description", "no ping", "category", "Network")));
		SDPV3Request v3 = service.addV3Request(new SDPV3Request(Map.of("subject", "printer2 jammed", "status", Map.of("name", "On Hold"))));
		assertEquals(List.of("Open", "On Hold"), List.of(v1.getStatus(), v3.getStatus()));
		assertNotEquals(v1.getwoId(), v3.getWoId());
		assertEquals("Network", standIn.getRequest(v1.getwoId()).getString("category"));
		assertEquals("printer2 jammed", standIn.getRequest(v3.getWoId()).getString("subject"));
	}

	@Test
	public void j5AddNotes() throws Exception
	{
		long id = add("disk full on server3");
		assertTrue(service.updateRequest(new SDPNotes(id, "cleared /tmp", false)).isAdded());
		// updateV3Request takes the build as a number, so the version string, here 11138, is
		// parsed to 11138L first.
		long build = Long.parseLong(service.getSDPVersion(url, SDPStandIn.API_KEY));
		assertTrue(service.updateV3Request(new SDPV3Notes("disk at 60%", true), id, build).isAdded());
		// The stored notes keep the order they were added in: the v1 note, then the v3 one.
		assertEquals(List.of("cleared /tmp", "disk at 60%"), standIn.getRequest(id).getJSONArray("notes").toList());
		assertFalse(service.updateRequest(new SDPNotes(MISSING, "lost", false)).isAdded());
	}

	@Test
	public void j6Close() throws Exception
	{
		long v1 = add("close by v1"), v3 = add("close by v3");
		service.closeRequest(request(v1));
		// The v3 close takes the bare id; the checks below use checkrequestClosed overloads for
		// the v1 and the v3 request types.
		service.closeV3Request(v3);
		assertTrue(service.checkrequestClosed(request(v1)).isClosed());
		assertTrue(service.checkrequestClosed(v3Request(v3)).isClosed());
	}

	@Test
	public void j7Reopen() throws Exception
	{
		long v1 = add("reopen by v1"), v3 = add("reopen by v3");
		service.closeRequest(request(v1));
		service.closeV3Request(v3);
		// Reopening sends status Open, as a plain string in the v1 body and as a nested {"name"}
		// map in the v3 body; each call returns HTTP 200.
		assertEquals(200, service.reopenTicket(new SDPRequest(Map.of("status", "Open")), v1).getStatusCode());
		assertEquals(200, service.reopenV3Ticket(new SDPV3Request(Map.of("status", Map.of("name", "Open"))), v3).getStatusCode());
		assertFalse(service.checkrequestClosed(request(v1)).isClosed());
		assertFalse(service.checkrequestClosed(v3Request(v3)).isClosed());
	}

	@Test
	public void j8TicketState() throws Exception
	{
		long open = add("still open"), closed = add("done");
		service.closeRequest(request(closed));
		String closedId = "4"; // the seeded "Closed" status (see j9)
		assertEquals(List.of(false, true), List.of(service.checkrequestClosed(request(open)).isClosed(), service.checkrequestClosed(request(closed)).isClosed()));
		assertEquals(List.of(false, true), List.of(service.checkV3requestClosed(v3Request(open), closedId).isClosed(),
				service.checkV3requestClosed(v3Request(closed), closedId).isClosed()));
		assertEquals(List.of(true, false), List.of(service.isrequestPresent(open), service.isrequestPresent(MISSING)));
		assertEquals(List.of(true, false), List.of(service.isV3requestPresent(open), service.isV3requestPresent(MISSING)));
		SDPV3APIHandler.deleteRequest(String.valueOf(open), service.getHttpClient(), SDPStandIn.API_KEY, url);
		assertFalse(service.isV3requestPresent(open)); // trashed
	}

	@Test
	public void j9TicketFields() throws Exception
	{
		TPIModelList<SDPCategory> categories = service.getCategoryList();
		assertEquals(List.of("Hardware", "Network", "Payroll"), names(categories));
		// The first category, Hardware, supplies the sub-categories, and the first sub-category,
		// Printer, supplies the items.
		TPIModelList<SDPSubCategory> subCategories = service.getSubCategory(categories.get(0));
		assertEquals(List.of("Printer", "Laptop"), names(subCategories));
		assertEquals(List.of("Toner", "Paper Jam"), names(service.getItem(subCategories.get(0))));
		assertEquals(List.of("High", "Normal", "Low"), names(service.getPriorityList()));
		// An empty input object lists every group; the next call adds a groupname, which narrows
		// the technicians to that group.
		assertEquals(List.of("Network Team", "Desktop Team"), names(service.getgrpTechList(new SDPInputObject(new JSONObject()))));
		assertEquals(List.of("Howard", "Jeniffer"), names(service.getTechnician(new SDPInputObject(new JSONObject().put("groupname", "Network Team")))));
		assertEquals("83", service.getV3Technician(new SDPV3Technician(Map.of("name", "Shawn"))).get(0).getId());
		// list_info.row_count 100 is passed in. Each status comes back as a map whose id and name
		// are joined, so 1:Open is status id 1 named Open.
		assertEquals(List.of("1:Open", "2:On Hold", "3:Resolved", "4:Closed"), service.getAllStatus(new JSONObject().put("list_info", new JSONObject().put("row_count", 100)), url, SDPStandIn.API_KEY)
				.toList().stream().map(s -> ((Map<?, ?>) s).get("id") + ":" + ((Map<?, ?>) s).get("name")).collect(Collectors.toList()));
	}

	@Test
	public void oldBuildTakesV1ListsByPost() throws Exception
	{
		// Needs a service of its own, because the server URL is fixed when the service is built.
		SDPService oldService = service(old.getURL(), SDPConstants.SDP_PRODUCT_NAME);
		assertEquals(List.of("Hardware", "Network", "Payroll"), names(oldService.getCategoryList()));
		assertEquals(List.of("Howard", "Jeniffer"), names(oldService.getTechnician(new SDPInputObject(new JSONObject().put("groupname", "Network Team")))));
	}

	@Test
	public void failedV3AddIs7020()
	{
		// A v3 ticket with no subject fails with code 7020 and the server's own message.
		TPIException e = assertThrows(TPIException.class, () -> service.addV3Request(new SDPV3Request(Map.of("description", "no subject"))));
		assertEquals(List.of(7020, "Value for the mandatory field subject is missing"), List.of(e.getErrorCode(), e.getMessage()));
	}

	@Test
	public void buildBefore11AsksForUpgrade()
	{
		// This uses the shared service, but getSDPVersion queries the URL passed in, here the old
		// server's. Its build of 10500 makes the call throw 7020 with the upgrade warning.
		TPIException e = assertThrows(TPIException.class, () -> service.getSDPVersion(old.getURL(), SDPStandIn.API_KEY));
		assertEquals(List.of(7020, SDPConstants.VERSION_UPGRADE_WARNING), List.of(e.getErrorCode(), e.getMessage()));
	}
}
