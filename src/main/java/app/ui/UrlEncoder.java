/*
 * Encodes a string through UrlEncodeHelper, passing its allowedWithinQuery set and the URI default
 * protocol charset, and returns the result as a String.
 */
package app.ui;

import java.util.BitSet;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public final class UrlEncoder 
{
    static {            
        new BitSet(1);
    }

    public static String encodeUrl(String source) throws URIException 
    {            
        return encodeUrlCharset(source, URI.getDefaultProtocolCharset());
    }

    private static String encodeUrlCharset(String source, String charset) throws URIException 
    {        
        return encodeUrlWith(source, UrlEncodeHelper.allowedWithinQuery, charset);
    }
    
    private static String encodeUrlWith(String source, BitSet set, String charset) throws URIException 
    {        
        return new String(UrlEncodeHelper.encode(source, set, charset));
    }            
}
