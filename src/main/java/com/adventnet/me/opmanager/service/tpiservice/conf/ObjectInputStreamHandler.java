package com.adventnet.me.opmanager.service.tpiservice.conf;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Handed in by the monitor through TPIConstants.setObjectInputStreamHandler: it opens the streams that stored credentials are read from.
 */
public interface ObjectInputStreamHandler
{
	ObjectInputStream getObjectInputStream(InputStream in) throws IOException;
}
