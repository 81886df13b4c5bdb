package example;

import com.adventnet.me.opmanager.service.tpiservice.constants.SDPConstants;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Notes;
import com.adventnet.me.opmanager.service.tpiservice.model.sdp.SDPV3Request;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPService;

import java.util.Map;

/**
 * The README's example: plays the monitor's part against a ServiceDesk Plus server (the stand-in, started
 * with standin.StandIns): logs a v3 ticket, adds a note, closes it and prints what came back.
 * Arguments: the server URL and the technician's API key.
 */
public class SDPExample
{
	public static void main(String[] args) throws Exception
	{
		TPISettings settings = new TPISettings();
		settings.setProductName(SDPConstants.SDP_PRODUCT_NAME);
		settings.setServerURL(args[0]);
		settings.setApikey(args[1]);
		SDPService service = new SDPService(new TPIServiceFactoryModel(settings));

		SDPV3Request request = service.addV3Request(new SDPV3Request(Map.of("subject", "Router r1 is down", "description", "Interface Gi0/1 went down at 10:42")));
		System.out.println("Logged request " + request.getWoId() + " with status " + request.getStatus());
		long build = Long.parseLong(service.getSDPVersion(args[0], args[1]));
		SDPV3Notes note = service.updateV3Request(new SDPV3Notes("The alarm is still active", false), request.getWoId(), build);
		System.out.println("Note added: " + note.isAdded());
		System.out.println("Closed: " + service.closeV3Request(request.getWoId()));
	}
}
