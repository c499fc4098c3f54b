/*
 * Abstracts opening Java ME connections: generic ones by name, optionally with an access mode, and
 * HTTP ones identified by a service tag and URL.
 */
package com.motorola.wireless.dp.core.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;

public interface IConnectorAdapter {
	Connection openConnection(String name) throws IOException;
	Connection openConnection(String name, int mode) throws IOException;
	HttpConnection openHttpConnection(String serviceTag, String url) throws IOException;
}
