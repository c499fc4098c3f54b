// Stand-in of the Dynamic Portal content server: serves the files of a folder over HTTP on 127.0.0.1 (ContentServer <folder> <port>).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * Every answer is built from the files of the folder:
 * <ul>
 * <li>a request for /name/... (a channel document, a template, an image, an activation ping)
 * gets the file named name, or 404 if there is none;</li>
 * <li>a batch request (X-DP-RequestType data2) gets a multipart/mixed body with one part per
 * file named in X-DP-Request-Id (comma list), each with its Content-Type and Content-Id.</li>
 * </ul>
 * Content-Type is guessed from the file's first bytes (gzip gives the screen3+gzip type);
 * x-dp-nexturi is the request's own path, so the next request comes back to the same document.
 */
public final class ContentServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    public ContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ContentServer <folder> <port>");
            System.exit(1);
        }
        ContentServer cs = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Content server: http://127.0.0.1:" + cs.getPort() + "/<file> serving " + args[0]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body;
            String type;
            if ("data2".equals(ex.getRequestHeaders().getFirst("X-DP-RequestType"))) {
                String boundary = "dp-part-" + Long.toHexString(System.nanoTime());
                body = multipart(ex.getRequestHeaders().getFirst("X-DP-Request-Id"), boundary);
                type = "multipart/mixed; boundary=" + boundary;
            } else {
                StringTokenizer st = new StringTokenizer(path, "/");
                body = st.hasMoreTokens() ? read(URLDecoder.decode(st.nextToken(), "UTF-8")) : null;
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                type = typeOf(body);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("x-dp-nexturi", path);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** One part per id whose file exists, in the form MultipartParser reads. */
    private byte[] multipart(String ids, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringTokenizer st = new StringTokenizer(ids == null ? "" : ids, ",");
        while (st.hasMoreTokens()) {
            String id = st.nextToken().trim();
            byte[] data = read(id);
            if (data != null) {
                out.write(("--" + boundary + "\r\nContent-Type: " + typeOf(data) + "\r\nContent-Id: " + id
                        + "\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /** The bytes of the folder's file of that name, or null. */
    private byte[] read(String name) throws IOException {
        File f = new File(folder, name);
        if (name.indexOf("..") >= 0 || !f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    private static String typeOf(byte[] data) throws IOException {
        if (data.length > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
            return "application/vnd.motorola.screen3+gzip";
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        if (type != null) {
            return type;
        }
        return data.length > 0 && data[0] == '<' ? "text/xml" : "text/plain";
    }
}
