/*
 * Tests SDPODService's CMDB calls against one SDPODStandIn shared by the class: CI types with
 * user-defined fields, CIs, relationships, integrations and a zip bulk import. Setup does an OAuth
 * grant exchange, serializes the resulting credential as a StoredCredential, Base64-encodes it and
 * stores it as the API key; the service is then built from those settings. Each test creates its
 * own CI type names (ci_router, ci_switch, ci_server, ci_printer), so tests sharing the server do
 * not see each other's types. search builds the list_info queries most lookups take.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPODConstants;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OauthClient;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIProps;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCI;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIFields;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIMetaInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODCIType;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODInputData;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODIntegrations;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODListInfo;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODRelationship;
import com.adventnet.me.opmanager.service.tpiservice.model.sdpod.SDPODSearchCriteria;
import com.google.api.client.auth.oauth2.StoredCredential;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import standin.SDPODStandIn;

/** SDPODService's CMDB, relationship, integration and import calls against the OnDemand stand-in. */
public class SDPODCMDBServiceTest
{
	private static final String PORTAL = "itdesk";
	private static SDPODStandIn standIn;
	private static SDPODService service;

	/**
	 * TemporaryFolder gives each test a fresh folder that is removed afterwards; it holds the
	 * import zip.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception
	{
		standIn = new SDPODStandIn(0);
		// Registering ".test" points the accounts requests for that domain at the local server.
		// The same ".test" is set below as the OnDemandDomain property, so the built service
		// resolves this entry. The map is static, so the entry stays for the rest of the JVM run.
		SDPODConstants.ACCOUNTS_URL_MAP.put(".test", standIn.getURL());
		// Sets the handler TPIConstants uses to create object input streams to a plain
		// ObjectInputStream, before the service is built from the serialized credential.
		TPIConstants.setObjectInputStreamHandler(in -> new ObjectInputStream(in));
		// newGrantCode issues a code the server accepts; it is exchanged with a null portal.
		OauthClient client = new SDPODService().setGrantToken(standIn.newGrantCode(), null, ".test");
		ByteArrayOutputStream credential = new ByteArrayOutputStream();
		try(ObjectOutputStream out = new ObjectOutputStream(credential))
		{
			out.writeObject(new StoredCredential(client.getCredential()));
		}
		TPISettings settings = new TPISettings();
		settings.setProductName("SDPOD");
		settings.setServerURL(standIn.getURL());
		settings.setApikey(Base64.getEncoder().encodeToString(credential.toByteArray()));
		settings.setTpiProps(List.of(new TPIProps("OnDemandDomain", ".test")));
		service = new SDPODService(new TPIServiceFactoryModel(settings));
	}

	@AfterClass
	public static void stop()
	{
		standIn.stop();
	}

	/**
	 * Asks for up to 100 rows. When value is null, the criteria list is left out and field is
	 * ignored, giving an unfiltered list. Otherwise there is one criterion, for example name is
	 * router2.
	 */
	private static SDPODInputData search(String field, String value)
	{
		SDPODListInfo info = new SDPODListInfo();
		info.setRow_count(100);
		TPIModelList<SDPODSearchCriteria> criteria = new TPIModelList<>();
		criteria.add(new SDPODSearchCriteria(field, "is", new JSONArray().put(value)));
		info.setCriteriaList(value == null ? null : criteria);
		SDPODInputData inputData = new SDPODInputData();
		inputData.setList_info(info);
		return inputData;
	}

	/** Adds a CI type with an "IP Address" field; returns its id and the field's name. */
	private static String[] addType(String name, String apiPluralName) throws TPIException
	{
		// name.substring(3) drops the first three characters, so "ci_router" becomes "router";
		// cmdb later finds that as the template name.
		SDPODCIType type = service.addCitype(PORTAL, new SDPODCIType(name, name.substring(3), apiPluralName, null));
		// The server assigns the field's internal name, read back here, and UDF values must be
		// keyed by that name rather than by "IP Address".
		SDPODCIFields fields = service.addUDFields(service.getSdpOauthClient(), PORTAL, new SDPODCIFields(type.getId(), new JSONArray().put(new JSONObject().put("display_name", "IP Address").put("type", "Single-line"))));
		return new String[] { type.getId(), fields.getFields().getJSONObject(0).getString("name") };
	}

	/**
	 * Creates a CI with no attributes; the plural name goes both into the CI and into the path
	 * argument.
	 */
	private static SDPODCI addCi(String apiPluralName, String name) throws TPIException
	{
		return service.addCi(PORTAL, new SDPODCI(apiPluralName, name, null), apiPluralName);
	}

	@Test
	public void cmdb() throws Exception
	{
		// type[0] is the CI type id and type[1] the internal name of its IP Address field.
		String[] type = addType("ci_router", "ci_routers");
		service.autoGenerateTemplate(service.getSdpOauthClient(), PORTAL, type[0]);
		JSONArray types = service.getCITypes(service.getSdpOauthClient(), PORTAL, search("name", "ci_router"));
		assertEquals(1, types.length());
		assertEquals(type[0], types.getJSONObject(0).getString("id"));
		assertEquals("router", types.getJSONObject(0).getJSONObject("template").getString("name"));
		// Meta info is looked up by plural name and keys its fields by internal name.
		SDPODCIMetaInfo meta = service.getMetaInfo(service.getSdpOauthClient(), PORTAL, "ci_routers", new SDPODCIMetaInfo());
		assertEquals("ci_router", meta.getName());
		assertEquals("IP Address", meta.getFields().getJSONObject(type[1]).getString("display_name"));

		SDPODCI router1 = service.addCi(PORTAL, new SDPODCI("ci_routers", "router1", new JSONObject().put("udf_fields", new JSONObject().put(type[1], "10.0.0.1"))), "ci_routers");
		SDPODCI router2 = addCi("ci_routers", "router2");
		assertEquals("10.0.0.1", router1.getAttributes().getJSONObject("udf_fields").getString(type[1]));
		// The update sends a null name, yet the result is still named router2, so a null name
		// leaves the stored name alone. The string id is converted to Long for the path.
		SDPODCI updated = service.updateCi(PORTAL, new SDPODCI("ci_routers", null, new JSONObject().put("description", "core").put("udf_fields", new JSONObject().put(type[1], "10.0.0.2"))), "ci_routers", Long.valueOf(router2.getId()));
		assertEquals("router2", updated.getName());
		SDPODCI found = service.getCIDetails(search("name", "router2"), "ci_routers", PORTAL);
		assertEquals(router2.getId(), found.getId());
		assertEquals("core", found.getAttributes().getString("description"));
		assertEquals("10.0.0.2", found.getAttributes().getJSONObject("udf_fields").getString(type[1]));

		assertTrue(service.deleteCI(PORTAL, "ci_routers", Long.valueOf(router1.getId())));
		// After deletion the lookup returns null instead of throwing.
		assertNull(service.getCIDetails(search("name", "router1"), "ci_routers", PORTAL));
		assertTrue(service.deleteciType(type[0], PORTAL));
		assertEquals(0, service.getCITypes(service.getSdpOauthClient(), PORTAL, search("name", "ci_router")).length());
	}

	/**
	 * search(null, null) lists every allowed CI. The result is returned as JSON text, so callers
	 * look for the quoted id.
	 */
	private static String allowedIds(SDPODCI ci) throws TPIException
	{
		return service.getAllowedCI(PORTAL, search(null, null), "ci_switches", ci.getId()).toString();
	}

	@Test
	public void relationships() throws Exception
	{
		addType("ci_switch", "ci_switches");
		SDPODCI switch1 = addCi("ci_switches", "switch1"), switch2 = addCi("ci_switches", "switch2");
		JSONArray relationshipTypes = service.getRelationshipTypes(service.getSdpOauthClient(), PORTAL, search("name", "Connected To"));
		assertEquals(1, relationshipTypes.length());
		// Before any relationship exists, switch2 is offered as a target for switch1.
		assertTrue(allowedIds(switch1).contains("\"" + switch2.getId() + "\""));

		// The relationship uses the looked-up type id and targets switch2, and is added on
		// switch1.
		SDPODRelationship relationship = service.addRelationship(PORTAL, new SDPODRelationship(relationshipTypes.getJSONObject(0).getString("id"), switch2.getId()), Long.parseLong(switch1.getId()), "ci_switches");
		assertTrue(relationship.getId().matches("\\d+"));
		// Once related, the pair is no longer offered in either direction.
		assertFalse(allowedIds(switch1).contains("\"" + switch2.getId() + "\""));
		assertFalse(allowedIds(switch2).contains("\"" + switch1.getId() + "\""));
		service.deleteRelationship(PORTAL, Long.parseLong(switch1.getId()), "ci_switches", relationship.getId());
		// Deleting the relationship makes switch2 allowed again.
		assertTrue(allowedIds(switch1).contains("\"" + switch2.getId() + "\""));
	}

	@Test
	public void integrationsAndImport() throws Exception
	{
		JSONObject integration = service.getAllIntegrations(service.getSdpOauthClient(), PORTAL, search("name", "OpManager")).getJSONObject(0);
		// The integration found by name starts disabled; after enableIntegration the same search
		// reports it enabled.
		assertFalse(integration.getBoolean("is_enabled"));
		service.enableIntegration(service.getSdpOauthClient(), PORTAL, new SDPODIntegrations(true), integration.getString("id"));
		assertTrue(service.getAllIntegrations(service.getSdpOauthClient(), PORTAL, search("name", "OpManager")).getJSONObject(0).getBoolean("is_enabled"));

		String[] type = addType("ci_server", "ci_servers");
		File zip = temp.newFile("servers.zip");
		try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("servers.csv"));
			// The CSV header uses the internal field name type[1], so the third column fills the
			// IP Address field; there are two data rows.
			out.write(("name,description," + type[1] + "\nserver1,web,10.0.1.1\nserver2,db,10.0.1.2\n").getBytes(StandardCharsets.UTF_8));
		}
		// The import JSON names the target type by plural name, and the call returns a job id.
		String job = service.bulkLoadCI(PORTAL, "{\"import\":{\"ci_type\":{\"api_plural_name\":\"ci_servers\"}}}", zip.getPath());
		// The job must report "completed", and the imported rows are then read straight away.
		assertEquals("completed", service.pollJobId(job, PORTAL));
		SDPODCI server2 = service.getCIDetails(search("name", "server2"), "ci_servers", PORTAL);
		assertEquals("db", server2.getAttributes().getString("description"));
		assertEquals("10.0.1.2", server2.getAttributes().getJSONObject("udf_fields").getString(type[1]));
		// Upload history is searched by job id; it records the zip's file name and 2 added
		// records, one per CSV row.
		JSONObject imported = service.importUploadHistory(search("id", job), PORTAL).getJSONObject(0);
		assertEquals("servers.zip", imported.getString("file_name"));
		assertEquals(2, imported.getInt("added_records"));
	}

	@Test
	public void unknownIdsEndIn7040() throws Exception
	{
		String[] type = addType("ci_printer", "ci_printers");
		SDPODCI printer = addCi("ci_printers", "printer1");
		long printerId = Long.parseLong(printer.getId());
		// Every call names an id (or, for meta info, a plural name) that nothing here has, and
		// each must fail with code 7040.
		for(ThrowingRunnable call : new ThrowingRunnable[] {
				() -> service.updateCi(PORTAL, new SDPODCI("ci_printers", "p", null), "ci_printers", 999999L),
				() -> service.deleteCI(PORTAL, "ci_printers", 999999L),
				() -> service.getAllowedCI(PORTAL, search(null, null), "ci_printers", "999999"),
				() -> service.deleteciType("999999", PORTAL),
				() -> service.addUDFields(service.getSdpOauthClient(), PORTAL, new SDPODCIFields("999999", new JSONArray().put(new JSONObject().put("display_name", "X")))),
				() -> service.getMetaInfo(service.getSdpOauthClient(), PORTAL, "ci_unknown", new SDPODCIMetaInfo()),
				() -> service.addRelationship(PORTAL, new SDPODRelationship("999999", printer.getId()), printerId, "ci_printers"),
				() -> service.deleteRelationship(PORTAL, printerId, "ci_printers", "999999"),
				() -> service.pollJobId("999999", PORTAL) })
		{
			assertEquals(7040, (int) assertThrows(TPIException.class, call).getErrorCode());
		}
		// After all the failures, the real printer and its type are still found unchanged.
		assertEquals(printer.getId(), service.getCIDetails(search("name", "printer1"), "ci_printers", PORTAL).getId());
		assertEquals(type[0], service.getCITypes(service.getSdpOauthClient(), PORTAL, search("name", "ci_printer")).getJSONObject(0).getString("id"));
	}
}
