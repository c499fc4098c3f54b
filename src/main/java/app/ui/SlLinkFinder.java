package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a simple SL link finder intended to parse telephony WAP Push SL (minimal).
 * It is not an actual SL parser and will not serve as such.
 * It simply strips out the first href.
 */


public final class SlLinkFinder
{
    private InputStream input;

    private String contentType;

    private String baseUrl;

    private String href;

    /** Parser used to parse the SL document. */
    private XmlParser parser;

    /** Latest xml event code. */
    private int eventType = -1;

    /** Listener for handling url from the SL. */
    private PushManager listener;

    /** Names for parsible elements in the SL wbxml codespace. */
    private static final String[] slTags = { "sl" };

    /** Attribute start tokens in the SL wbxml codespace. */
    private static final String[] attrValues = { "action=execute-low",
                                                           "action=execute-high",
                                                           "action=cache",
                                                           "href",
                                                           "href=http://",
                                                           "href=http://www.",
                                                           "href=https://",
                                                           "href=https://www." };

    private static final String[] urlSuffixes = { ".com/", ".edu/", ".net/", ".org/" };

    /**
     * Wap Push SL package entry point.
     */
    public SlLinkFinder(byte[] input_data, String contentType, String baseUrl, PushManager listener)
    {
        this.input = new ByteArrayInputStream(input_data);
        this.contentType = contentType;
        this.baseUrl = baseUrl;
        this.listener = listener;
        this.href = null;
    }

    /**
     * Perform the operation.
     * @throws PushException if there is a problem parsing SL
     *         message
     */
    final public void parse() throws PushException
    {
        initParser();
        findHref();
    }

    /**
     * Initialize the parser based on the content type because the
     * encoding varies.
     *
     * @throws PushException
     */
    private void initParser() throws PushException
    {
        if ("application/vnd.wap.slc".equals(this.contentType))
        {
            WbxmlParser p = new WbxmlParser();
            this.parser = p;
            p.setTagTable(0, slTags);
            p.setAttrStartTable(0, attrValues);
            p.setAttrValueTable(0, urlSuffixes);
        }
        else if ("text/vnd.wap.sl".equals(this.contentType))
        {
            this.parser = new AttributeSource();
        }
        else
        {
            throw new PushException("Unsupported content type");
        }

        try
        {
            this.parser.setInput(this.input, this.baseUrl);
        }
        catch (NestedException e)
        {
            throw new PushException(
                    "Could not initialize parser: " + e.getMessage());
        }
    }

    /**
     * Look through the parsed SL document looking for the elements
     * of interest.
     * @throws PushException
     */
    private void findHref() throws PushException
    {
        try
        {
            this.eventType = parser.next();
            boolean found = false;
            boolean endre = false;

            while (!found && !endre)
            {
                switch (eventType)
                {
                    case 1: // end of document
                        endre = true;
                        break;
                    case 2: // start tag
                        String cur = this.parser.getName();
                        if ("sl".equals(cur))
                        {
                            int i, max = this.parser.getAttributeCount();
                            for (i = 0; i < max; i++)
                            {
                                if ("href".equals(this.parser.getAttributeName(i)))
                                {
                                    this.href = this.parser.getAttributeValue(i);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                }
                if (!found)
                {
                    this.eventType = this.parser.next();
                }
            }
            if (!found && endre)
            {
                throw new PushException("Unexpected end of document");
            }
            listener.handleUrl(this.href);
        }
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
        catch (IOException e)
        {
            throw new PushException(e.getMessage());
        }
    }
}
