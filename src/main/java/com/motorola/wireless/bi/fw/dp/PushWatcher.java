/*
 * Watches for WAP push messages. On getCount it opens a read-only push connection to a host taken
 * from the settings, and registers itself as the listener. When a push arrives on that same
 * connection, a pooled thread receives the message. It splits the content type into a MIME type
 * and parameters, chooses a charset, and dispatches the body as PUSH_EVENT. The connection field
 * is the only shared state: release closes it and clears it.
 */
package com.motorola.wireless.bi.fw.dp;

import com.motorola.io.wappush.WapPushConnection;
import com.motorola.io.wappush.WapPushListener;
import com.motorola.io.wappush.WapPushMessage;
import com.motorola.wireless.bi.plugin.AbstractPlugin;

import app.ui.ContentData;
import app.ui.EventEngine;
import app.ui.EventType;
import app.ui.SimpleSettings;
import app.ui.PooledThread;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * DP implementaion of WAP Push watcher
 * 
 */
public class PushWatcher extends AbstractPlugin implements MessageListener, WapPushListener {
    private static final int smsPort = Integer.parseInt("0");
    private static final String smsUrl = "sms://:" + smsPort;
    private static final String wapPushHost = SimpleSettings.getString(72);
    private static final String wapPushUrl = "wappush:" + wapPushHost;

    public static final EventType PUSH_EVENT = new EventType("bi.fw.PushWatcher.PUSH_EVENT");

    private WapPushConnection connection;

    /**
     * Opens the push connection, or keeps the one already open, and returns 0 when a connection is
     * held or 1 when opening failed.
     */
    public final int getCount() {
        super.getCount();

        // open WAP push connection
        connection = (WapPushConnection) openConnection(connection, WAP_PUSH_TYPE);

        return connection != null ? 0 : 1;
    }
    
    public final boolean hasFocus() {
    	return true; 
    }

    public final void release() {
        closeConnection(connection, WAP_PUSH_TYPE);
        // Clearing the field lets a later getCount open a fresh connection.
        connection = null;

        super.release();
    }

    //--------------------------------------------
    // private

    private static final int WAP_PUSH_TYPE = 1;

    private static void closeConnection(final Connection conn, int connType) {
        if (conn == null){
            return;
        }

        try {
            switch (connType) {
                case WAP_PUSH_TYPE:
                    ((WapPushConnection)conn).setMessageListener(null);
                    break;
            }
            conn.close();
        } catch (IOException e) {
			// failures while closing are ignored
		}
    }

    private Connection openConnection(Connection conn, int connType) {
        // Only opens when no connection is held, so repeated getCount calls reuse the existing
        // one; on IOException the partial connection is closed and null is returned.
        if (conn == null) {
            try {
                switch (connType) {
                    case WAP_PUSH_TYPE:
                        conn = Connector.open(wapPushUrl, Connector.READ);
                        ((WapPushConnection)conn).setMessageListener(this);
                        break;
                }
            } catch (IOException e) {
                closeConnection(conn, connType);
                conn = null;
            }
        }
        return conn;
    }

    // MessageListener interface: nothing to do
    public void notifyIncomingMessage(final MessageConnection msgConn) {
	}

	public void notifyIncomingMessage(final WapPushConnection conn) {
		// Notifications from any connection other than the one this plugin opened are ignored.
		if (null == conn || !conn.equals(connection)) {
			return;
		}

		// Receiving and parsing run on a pooled thread rather than in the listener callback;
		// IOExceptions there are swallowed.
		PooledThread.obtain(new Runnable() {
			private final Connection connection = conn;
			private final int mode = WAP_PUSH_TYPE;

			public final void run() {
				try {
					switch (mode) {
					case WAP_PUSH_TYPE:
						handleWapMessage((WapPushConnection)connection);
						break;
					}
				} catch (IOException e) {
					// receive failures are ignored
				}
			}

			// decode and handle push message
			private void handleWapMessage(final WapPushConnection connection) throws IOException {
				WapPushMessage pushMessage;
				try {
					pushMessage = connection.receive();
				} catch (IOException ioe) {
					throw new IOException("PUSH_WATCHER[handleWapMessage]: " +  ioe);
				}
				if (pushMessage == null) {
					return;
				}

				ContentData cd = new ContentData();

				String mimeTypeHeader = pushMessage.getContentType();
				String mime;
				int sepPos = mimeTypeHeader.indexOf(':');
				// For "Content-Type: text/plain; charset=ISO-8859-1" the text after ':' is "
				// text/plain; charset=ISO-8859-1", giving type " text/plain" (leading space kept)
				// and parameters " charset=ISO-8859-1".
				mime = sepPos < 0 ? mimeTypeHeader : mimeTypeHeader.substring(sepPos + 1);

				sepPos = mime.indexOf(';');
				if (sepPos < 0) {
					cd.mimeType = mime;
					cd.headers = null;
					cd.charset = "UTF8";
				} else {
					cd.mimeType = mime.substring(0, sepPos);
					cd.headers = parseParameters(mime.substring(sepPos + 1));

					// UTF8 stays the charset unless the parameters contain a "charset" key.
					cd.charset = "UTF8";
					if(null != cd.headers) {
						String charSet = (String) cd.headers.get("charset"); //$NON-NLS-1$
						if(null != charSet) {
							cd.charset = charSet;
						}
					}
			    }

			    cd.data = pushMessage.getBody();

			    EventEngine.dispatchEventWithData(PUSH_EVENT, 0, cd);
			}

		}, "WAPConnection").start();
	}

	private static void parseParameter(String parameter, Hashtable paramsTable) {
        int equalPos = parameter.indexOf('=');
        // Keys are trimmed but values are not; a later duplicate key overwrites an earlier one.
        if( equalPos > 0) { // discard anonymous parameters
            paramsTable.put(
                    parameter.substring(0, equalPos).trim(),
                    parameter.substring(equalPos + 1)
            );
        }
    }

    private Hashtable parseParameters(String parameters) {
        Hashtable paramsTable=new Hashtable();
        // Null or blank parameters return null rather than an empty table. Otherwise the text is
        // split on '&', so "a=1&b" yields only a mapped to "1".
        if(parameters == null || parameters.trim().equals("")) { //$NON-NLS-1$
            return null;
        }
        int position=0;
        int ampersandPos;
        while( (ampersandPos = parameters.indexOf('&', position)) != -1) {
            parseParameter(parameters.substring(position, ampersandPos), paramsTable);
            position = ampersandPos + 1;
        }
        parseParameter(parameters.substring(position), paramsTable);
        return paramsTable;
    }

}
