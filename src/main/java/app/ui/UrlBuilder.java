package app.ui;

import java.util.Hashtable;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * An URI (in its escaped form) whose query can be read as parameters and
 * extended by one parameter at a time.
 */
public final class UrlBuilder extends URI {

    public UrlBuilder(String escaped) throws URIException {
        super(escaped, true);
    }

    /** The reference relative resolved against the base. */
    public UrlBuilder(UrlBuilder base, String relative) throws URIException {
        super(base, relative, true);
    }

    /** The query parameters, decoded, or null if the URI has no query. */
    public final Hashtable parseQuery() throws URIException {
        String query = getEscapedQuery();
        if (query == null) {
            return null;
        }
        Hashtable params = new Hashtable();
        Tokenizer st = new Tokenizer(query, "&");
        while (st.hasMoreElements()) {
            String pair = (String) st.nextElement();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq), getProtocolCharset()),
                        decode(pair.substring(eq + 1), getProtocolCharset()));
            }
        }
        return params;
    }

    /** Appends name=value (both encoded) to the query. */
    public final void addParameter(String name, String value) throws URIException {
        String pair = new String(encode(name, allowed_within_query, getProtocolCharset())) + '='
                + new String(encode(value, allowed_within_query, getProtocolCharset()));
        String query = getEscapedQuery();
        setEscapedQuery(query == null || query.length() == 0 ? pair : query + '&' + pair);
    }
}
