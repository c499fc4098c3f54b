package com.motorola.wireless.dp.core.io.synerj;

import com.motorola.synerj.svc.net.SessionManager;
import com.motorola.synerj.svc.net.SessionManagerException;
import com.motorola.wireless.dp.core.io.IConnectorAdapter;
import com.motorola.wireless.dp.storage.IFileConnection;

import app.ui.FactoryMgr;
import app.ui.LogFacade;
import app.ui.SimpleSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ConnectorAdapterImpl implements IConnectorAdapter {

    public final Connection openConnection(final String name) throws IOException {
        if (name.startsWith("file://")) {
            return openFileConnection(name);
        }
        return Connector.open(name);
    }

    /**
     * mode is passed only to Connector.open; file URLs ignore it.
     */
    public final Connection openConnection(final String name, final int mode)
            throws IOException {
        if (name.startsWith("file://")) {
           return openFileConnection(name);
        }
        return Connector.open(name, mode);
    }

    public final HttpConnection openHttpConnection(
            final String session,
            final String url) throws IOException {
        if (!url.startsWith("http://")) {
            // allow only http: connections.
            throw new IllegalArgumentException("openHttpConnection " + url);
        }
        boolean useSpecifiedSession;
        boolean useDefaultSession = false;
        boolean sessionOpened = false;
        boolean enableAutomaticAPNSelection;
        // The flag at setting index 77 is passed to both activation calls below.
        enableAutomaticAPNSelection =
            SimpleSettings.getBoolean(77);

        // Close any session left open before activating a new one.
        try {
            SessionManager.getInstance().closeSession();
        } catch (SessionManagerException sme) {
            // Session might have been already closed.
            // But that shouldn't stop us.
        }

        // A null or whitespace-only session name skips the named attempt and goes straight to the
        // default session. When the named session throws, setting 75 decides whether the default
        // session is tried.
        if (session != null && session.trim().length() > 0) {
            try {
                SessionManager.getInstance()
                    .activateSession(session, enableAutomaticAPNSelection);
                sessionOpened = true;
            } catch (SessionManagerException sme) {
                // Session open Failed.
                // Will try default connection, if enabled.
                useDefaultSession = SimpleSettings.getBoolean(75);
            }
        } else {
            // Will try default connection anyway.
            useDefaultSession = true;
        }


        if (useDefaultSession) {
            try {
                // Setting 76 is passed as the first argument to activateDefaultSession.
                useSpecifiedSession =
                    SimpleSettings.getBoolean(76);
                SessionManager.getInstance()
                    .activateDefaultSession(useSpecifiedSession, enableAutomaticAPNSelection);
                // If activation throws, the exception is swallowed and sessionOpened stays false,
                // so the check below reports the failure.
                sessionOpened = true;
            } catch (SessionManagerException sme) {
            }
        }

        // Reached without a session when the named activation failed with fallback off, or when
        // the default activation failed.
        if (!sessionOpened) {
            throw new IOException("Failed to activate a WebSession for the connection.");
        }

        // The third argument true asks Connector to allow timeout exceptions on this connection.
        final HttpConnection connection = (HttpConnection) Connector.open(url,
                                             Connector.READ_WRITE, true);
        // The instance initializer runs during construction. It rejects a null connection with an
        // IOException, which openHttpConnection passes on to its caller.
        return new HttpConnection() {
            public HttpConnection target;
            {
                if (connection == null) {
                    throw new IOException("Could not open HttpConnection. Conection is null");
                }
                target = connection;
            }

            // The finally block closes the session even when target.close throws. The close
            // exception still propagates after that, and a failure to close the session is
            // ignored.
            public final void close() throws IOException {
                try {
                    target.close();
                } finally {
                    try {
                        SessionManager.getInstance().closeSession();
                    } catch (SessionManagerException sme) {
                    }
                }
            }
            public final String getURL() {
                return target.getURL();
            }
            public final String getProtocol() {
                return target.getProtocol();
            }
            public final String getHost() {
                return target.getHost();
            }
            public final String getFile() {
                return target.getFile();
            }
            public final String getRef() {
                return target.getRef();
            }
            public final String getQuery() {
                return target.getQuery();
            }
            public final int getPort() {
                return target.getPort();
            }
            public final String getRequestMethod() {
                return target.getRequestMethod();
            }
            public final void setRequestMethod(final String method) throws IOException {
                target.setRequestMethod(method);
            }
            public final String getRequestProperty(final String key) {
                return target.getRequestProperty(key);
            }
            public final void setRequestProperty(final String key, final String value) throws IOException {
                target.setRequestProperty(key, value);
            }
            public final int getResponseCode() throws IOException {
                return target.getResponseCode();
            }
            public final String getResponseMessage() throws IOException {
                return target.getResponseMessage();
            }
            public final long getExpiration() throws IOException {
                return target.getExpiration();
            }
            public final long getDate() throws IOException {
                return target.getDate();
            }
            public final long getLastModified() throws IOException {
                return target.getLastModified();
            }
            public final String getHeaderField(final String name) throws IOException {
                return target.getHeaderField(name);
            }
            public final int getHeaderFieldInt(final String name, final int def) throws IOException {
                return target.getHeaderFieldInt(name, def);
            }
            public final long getHeaderFieldDate(final String name, final long def) throws IOException {
                return target.getHeaderFieldDate(name, def);
            }
            public final String getHeaderField(final int n) throws IOException {
                return target.getHeaderField(n);
            }
            public final String getHeaderFieldKey(final int n) throws IOException {
                return target.getHeaderFieldKey(n);
            }
            public final String getType() {
                return target.getType();
            }
            public final String getEncoding() {
                return target.getEncoding();
            }
            public final long getLength() {
                return target.getLength();
            }
            public final InputStream openInputStream() throws IOException {
                return target.openInputStream();
            }
            public final DataInputStream openDataInputStream() throws IOException {
                return target.openDataInputStream();
            }
            public final OutputStream openOutputStream() throws IOException {
                return target.openDataOutputStream();
            }
            public final DataOutputStream openDataOutputStream() throws IOException {
                return target.openDataOutputStream();
            }
        };
    }

    /**
     * Looks up the IFileConnection implementation by interface name and points it at url. Any
     * exception is logged as a warning instead of thrown. If the lookup fails, null is returned;
     * if setLocation fails, the object without a location is returned.
     */
    private static IFileConnection openFileConnection(final String url) {
        IFileConnection ret=null;
        try {
            ret=(IFileConnection) FactoryMgr.getImplementation("com.motorola.wireless.dp.storage.IFileConnection");
            ret.setLocation(url);
        }
        catch (Exception e) {
            LogFacade.logWarn("ConnectorAdapterImpl openFileConnection() " + e);
        }
        return ret;
   }
}
