// Stand-in of the SynerJ phone platform: one WAP push message (its Content-Type and body).
package com.motorola.io.wappush;

public class WapPushMessage {
    private final String contentType;
    private final byte[] body;

    public WapPushMessage(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }
}
