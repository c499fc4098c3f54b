package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Parses activedesktop documents for the TD902 design through an
 * AttributeSource pull parser.
 */

public final class DesktopParser
{
    static
    {
        // Loading the class builds the logging singleton, which looks up its adapter unless
        // logging is disabled.
        LoggingMgr.getInstance();
    }

    // the document buffer
	private byte[] document;

    // the parser engine
	private AttributeSource tdParser;

	// the resolver to be used during parsing
	private ContentHandler resolver;

	// the content length
	private int contentLength;

	// the click handler to be used
	private NetworkStats fetcher;

	// the desktop content
	private Vector teasers;
    
	/**
	 * Only the first contentLength bytes of content are fed to the XML parser. The buffer is kept
	 * by reference.
	 */
	public DesktopParser(byte[] content, int contentLength, ContentHandler resolver, NetworkStats fetcher)
	{
		this.document = content;
		this.resolver = resolver;
		this.fetcher = fetcher;
		this.contentLength = contentLength;
	}

	/**
	 * Parses the document provided to the constructor.
	 */

	public final void parse()
	throws PushException
	{
	    trimLines(document);

		//creates a new xml parser
      	this.tdParser = new AttributeSource();

        // A missing charset becomes IllegalStateException, not PushException, so callers catching
        // only PushException will not see it.
        String strEncoding = "UTF8";
        InputStreamReader reader;
        try
        {
            // With namespace processing on, name holds the local name without prefix, which is
            // what the tag comparisons test.
            tdParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
            reader = new InputStreamReader(new ByteArrayInputStream(document, 0, contentLength), strEncoding);

            tdParser.setInput(reader);
        }
        
        catch (NestedException e1)
        {
            throw new PushException("Could not initialize parser: " + e1.getMessage());
        }
        catch (UnsupportedEncodingException e1)
        {
            throw new IllegalStateException("Could not initialize TD902 parser because of an unsupported encoding: " + e1.getMessage());
        }

 		parseRoot();
	
	}
	
	/**
	 * Parses the root element of the document.
	 */
	
	private void parseRoot() throws PushException
	{
		boolean bFinished;
		boolean bRoot;
		
		bFinished = false;
		bRoot = false;
		
		try
        {
    		while (!bFinished)
    		{    		
    			// The codes are the XmlPull constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
    			// Other events, such as text, fall through the switch and are skipped.
    			int eventType = tdParser.next();
    			String strTag = tdParser.name;
    			
    			switch(eventType)
    			{
    			case 1: // end of document
    				if (bRoot)
    				{
    				    bFinished = true;
    				}
    				else
    				{
    				    throw new PushException("TD902Parser: document does not contain <activedesktop></activedesktop>");
    				}
    				
    				break;
    				
    			case 2: // start tag
    				// parseBody consumes everything up to </activedesktop>. Any other top-level
    				// start tag is rejected.
    				if ("activedesktop".equalsIgnoreCase (strTag))
    				{
					    parseBody();
					    bRoot  = true;
    				}
					else
					{
					    throw new PushException("TD902Parser: unsupported tag found when expecting <activedesktop>");
					}
    				
    				break;
    				
    			case 3: // end tag
                    if ("activedesktop".equalsIgnoreCase (strTag) && bRoot)
    				{               
                        bFinished = true;
    				}
                    else
                    {
                        throw new PushException ("TD902Parser: Invalid tag or wrong position: tag = " +strTag); 
                    }
    				break;
    			}    			
    		}
        }
		catch (NestedException e1)
		{
			throw new PushException(e1.getMessage());
		}
		catch (IOException e1)
		{
			throw new PushException(e1.getMessage());
		}

	}
	
	/**
	 * Parses the body of the document.
	 */
	
	private void parseBody() throws PushException
	{
		boolean bFinished;

		bFinished = false;

		try
		{
			while (!bFinished)
			{				
				int eventType;
				eventType = tdParser.next();
				String strTag = tdParser.name; 

				switch(eventType)
				{
				case 1: // end of document
					throw new PushException("TD902Parser exception! End of document reached!");
					
				case 2: // start tag
					if ("teasers".equalsIgnoreCase(strTag)) {
	                    // The teaser parser reads from the same parser instance and consumes the
	                    // teasers subtree.
	                    TeaserParser tParser = new TeaserParser(this.tdParser, resolver, fetcher);
	                    tParser.parse();
	                    this.teasers = tParser.getContainers(); 						
					}
					else if ("configuration".equalsIgnoreCase(strTag)) {
                        ConfigParser cParser;

                        cParser = new ConfigParser(this.tdParser);         
					    // A configuration element discards teasers read earlier, so teasers placed
					    // before configuration are lost.
					    this.teasers = null;
                        cParser.loadAttributes();
                    }
					else if ("upgrade".equalsIgnoreCase(strTag)) {
					    // upgrade tags are ignored
					}
					else if ("channels".equalsIgnoreCase(strTag)) {
                        //activations for channels are ignored
					}
					else
					{
						// upgrade and channels skip only their own start tag. A child element they
						// contain reaches this branch and fails unless it is teasers or
						// configuration.
						throw new PushException("TD902Parser: Invalid tag(" + strTag + ") found within <activedesktop>");
					}

					break;
					
				case 3: // end tag
					// Other end tags, including those of ignored elements, are passed over.
					if ("activedesktop".equalsIgnoreCase (strTag))
					{               
						bFinished = true;
					}
					
					break;
				}
			}
		}
		catch (Exception e1)
		{
			// This also catches the PushExceptions thrown above, rewrapping them with only the
			// message kept.
			throw new PushException(e1.getMessage());
		}
	}
	
    /**
     * Splits the buffer into lines of at most 80 characters; the lines
     * are not used any further.
     */

    private static void trimLines(byte[] buffer)
    {
        StringBuffer line = new StringBuffer(80);

        for (int i = 0, cnt = 0; i < buffer.length; i++) {
            byte b = buffer[i];
            if (b == 10 || ++cnt == 80) {
                line.setLength(0);
                cnt = 0;
            }

            // EOL chars are to be ignored
            if (b != 13 && b != 10) {
                line.append((char) b);
            }
        }

        // Process the outstanding line
        line.length();
    }
}
