package app.ui;

import java.util.Hashtable;

/**
 * The answer of the content server to a request: status, headers (keys in
 * lower case) and the body as read (and un-gzipped) by NetworkAccessMgr.
 */
public final class HttpResponse {
    public int statusCode;
    public String contentTypeHeader;
    // Content-Length as declared by the server, -1 if unknown
    public int contentLength;
    public Hashtable headers;
    public byte[] body;
    public int bodyLength;

    /** nextUri (X-DP-NextUri) is read from the headers: ContentServerCallback asks getHeader for it. */
    public HttpResponse(int statusCode, String contentType, int contentLength, Hashtable headers, String nextUri) {
        this.statusCode = statusCode;
        this.contentTypeHeader = contentType;
        this.contentLength = contentLength;
        this.headers = headers;
    }

    public final String getHeader(String name) {
        return (String) headers.get(name);
    }
}
