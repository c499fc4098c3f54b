package app.ui;

import mjava.util.BitSet;

import org.apache.commons.httpclient.URI;

public final class UrlEncoder 
{
    static {            
        new BitSet(1);
    }

    public static String encodeUrl(String source) throws UriException 
    {            
        return encodeUrlCharset(source, URI.getDefaultProtocolCharset());
    }

    private static String encodeUrlCharset(String source, String charset) throws UriException 
    {        
        return encodeUrlWith(source, URI.ah, charset);
    }
    
    private static String encodeUrlWith(String source, BitSet set, String charset) throws UriException 
    {        
        return new String(UrlEncodeHelper.encode(source, set, charset));
    }            
}
