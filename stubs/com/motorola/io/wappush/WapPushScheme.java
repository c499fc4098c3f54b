// Stand-in of the SynerJ phone platform: plugs the "wappush:" scheme into MicroEmulator's
// Connector. Registration is explicit: phone.Emu.init() (run by the launcher and tests) calls
// WapPushScheme.register() once, before the code opens "wappush:...". A connection listens on
// 127.0.0.1 at the port its address names ("wappush://:2948", "wappush::2948" or "wappush:2948";
// 2948 if none) and takes each push as an HTTP POST (its Content-Type and body), e.g.
//   curl --data-binary @msg -H 'Content-Type: application/vnd.wap.sic' http://127.0.0.1:2948/
package com.motorola.io.wappush;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

public final class WapPushScheme implements ConnectorDelegate {
    private WapPushScheme() {
    }

    public static void register() {
        ImplFactory.registerGCF("wappush", new WapPushScheme());
    }

    /** The port an address names: the digits after its last ':' (or after "wappush:" and slashes). */
    static int portOf(String name) {
        String a = name.substring(name.indexOf(':') + 1);
        a = a.substring(a.lastIndexOf(':') + 1);
        int i = 0;
        while (i < a.length() && a.charAt(i) == '/') {
            i++;
        }
        int j = i;
        while (j < a.length() && Character.isDigit(a.charAt(j))) {
            j++;
        }
        return j > i ? Integer.parseInt(a.substring(i, j)) : 2948;
    }

    public Connection open(String name) throws IOException {
        return new Receiver(portOf(name));
    }

    public Connection open(String name, int mode) throws IOException {
        return open(name);
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return open(name);
    }

    public DataInputStream openDataInputStream(String name) throws IOException {
        throw new IOException("wappush: no stream access");
    }

    public DataOutputStream openDataOutputStream(String name) throws IOException {
        throw new IOException("wappush: no stream access");
    }

    public InputStream openInputStream(String name) throws IOException {
        throw new IOException("wappush: no stream access");
    }

    public OutputStream openOutputStream(String name) throws IOException {
        throw new IOException("wappush: no stream access");
    }

    /** An open wappush: connection: a tiny HTTP server on a daemon thread. */
    static final class Receiver implements WapPushConnection, Runnable {
        private final ServerSocket server;
        private final Vector messages = new Vector();
        private WapPushListener listener;
        private boolean closed;

        Receiver(int port) throws IOException {
            server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(this, "wappush:" + port);
            t.setDaemon(true);
            t.start();
        }

        public synchronized WapPushMessage receive() throws IOException {
            while (messages.isEmpty() && !closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("wappush: receive interrupted");
                }
            }
            if (messages.isEmpty()) {
                throw new IOException("wappush: connection closed");
            }
            WapPushMessage m = (WapPushMessage) messages.elementAt(0);
            messages.removeElementAt(0);
            return m;
        }

        public void setMessageListener(WapPushListener l) {
            listener = l;
        }

        public void close() throws IOException {
            synchronized (this) {
                closed = true;
                notifyAll();
            }
            server.close();
        }

        public void run() {
            while (true) {
                Socket s;
                try {
                    s = server.accept();
                } catch (IOException e) {
                    return; // closed
                }
                try {
                    WapPushMessage m = read(s);
                    if (m != null) {
                        synchronized (this) {
                            messages.addElement(m);
                            notifyAll();
                        }
                        WapPushListener l = listener;
                        if (l != null) {
                            l.notifyIncomingMessage(this);
                        }
                    }
                } catch (IOException e) {
                    System.err.println("wappush: bad request: " + e);
                } finally {
                    try {
                        s.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /** Reads one HTTP request and answers it; a POST gives a message, anything else null. */
        private static WapPushMessage read(Socket s) throws IOException {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = line(in);
            String type = "application/octet-stream";
            int length = -1;
            String h;
            while ((h = line(in)).length() > 0) {
                int c = h.indexOf(':');
                String key = c < 0 ? h : h.substring(0, c).trim().toLowerCase();
                String value = c < 0 ? "" : h.substring(c + 1).trim();
                if (key.equals("content-type")) {
                    type = value;
                } else if (key.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (key.equals("expect") && value.equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                }
            }
            if (!request.startsWith("POST ")) {
                out.write("HTTP/1.0 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (length < 0 || body.size() < length) && (b = in.read()) >= 0;) {
                body.write(b);
            }
            out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            return new WapPushMessage(type, body.toByteArray());
        }

        private static String line(InputStream in) throws IOException {
            StringBuffer sb = new StringBuffer();
            for (int b; (b = in.read()) >= 0 && b != '\n';) {
                if (b != '\r') {
                    sb.append((char) b);
                }
            }
            return sb.toString();
        }
    }
}
