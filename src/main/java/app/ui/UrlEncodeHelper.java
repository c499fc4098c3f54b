package app.ui;

import mjava.util.BitSet;

import org.apache.commons.httpclient.URI;

public final class UrlEncodeHelper extends URI 
{
    /**
     * Exposes the protected encoder of URI.
     */
    public static char[] encode(String source, BitSet set, String charset) throws UriException 
    {        
        return URI.encode(source, set, charset);
    }
}
