package app.ui;

import java.util.BitSet;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public final class UrlEncodeHelper extends URI 
{
    /** Characters left as they are in a query parameter (name or value). */
    public static final BitSet allowedWithinQuery = URI.allowed_within_query;

    /**
     * Exposes the protected encoder of URI.
     */
    public static char[] encode(String source, BitSet set, String charset) throws URIException 
    {        
        return URI.encode(source, set, charset);
    }
}
