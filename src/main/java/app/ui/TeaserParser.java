/*
 * Reads a teasers XML block from a pull-style attribute source. Each teaser holding a teaser_image
 * strip with an image becomes a one-item channel, and those channels, then a generated table of
 * ten channel bindings, are handed to a ContentHandler. parse drives the work: parseTeasers walks
 * the teaser tags, validateTeaserAttributes sets per-teaser fields that parseTeaser reads, and
 * parseStrip attaches the image entry to the item. Instance fields carry state between these
 * steps, including the last event code, so each nested loop resumes where the inner one stopped.
 * Errors in structure or attributes surface as PushException.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TeaserParser 
{
    /**
     * A parsed teaser channel waiting to be passed to the content handler.
     */
    private static class Entry 
    {
        public ChannelData channel;

        public Vector containerIds;
        
        public boolean done;
        
        public Vector items;
        
        public Entry(ChannelData channel, Vector containerIds, boolean done, Vector items) 
        {
            this.channel = channel;
            this.containerIds = containerIds;
            this.done = done;
            this.items = items;
        }
    }
    
    private static final LoggingMgr log = LoggingMgr.getInstance();

    private AttributeSource parser;

    private ContentHandler handler;

    /**
     * Filled only by getContainers.
     */
    private Vector containers = null;

    /**
     * Last code returned by parser.next(), shared by all three loops; each loop tests it before
     * reading so it sees the event where a nested loop stopped.
     */
    private int eventType;

    private Hashtable attributes = null;
    
    /**
     * Set only by initDefaults, so it stays null until a document yields at least one entry.
     */
    private Vector items;
    
    private Record header;
    
    private Vector entries;
    
    private NetworkStats completionHandler;
    
    /**
     * Counts every teaser reaching parseTeaser, including ones later dropped without an entry; it
     * supplies channel ids and the count reported to completionHandler.
     */
    private int teaserCount;

    private String teaserId;

    private long ttsMillis;

    private long ttlMillis;

    /**
     * Teaser position from the posn attribute, validated to 0 through 9.
     */
    private int position;
    
    private boolean isDefault;
    
    private String stripHref;

    private String stripType;

    public TeaserParser(AttributeSource parser, ContentHandler handler, NetworkStats completionHandler) 
    {
        this.handler = handler;
        attributes = new Hashtable();
        containers = new Vector();
        entries = new Vector();
        this.completionHandler = completionHandler;

        this.parser = parser;
    }

    public final void parse() throws PushException, FeedException 
    {        
        parseTeasers();
        
        // With no entries, initDefaults is skipped, so on a first parse header and items are still
        // null when passed to handleItems.
        if (entries.size() > 0) 
        {
            initDefaults();
            // The generated bindings are sorted here; entries keep document order when delivered
            // below.
            sortByPosition(items);
        }

        int count = entries.size();
        for (int i = 0; i < count; ++i) 
        {
            Entry entry = (Entry) entries.elementAt(i);
            handler.handleChannel(entry.channel, entry.containerIds, entry.done, entry.items);
        }

        if (completionHandler != null) 
        {
            // This count includes teasers that were dropped, not only delivered channels.
            completionHandler.setItemCount(teaserCount);
        }
        
        handler.handleItems(header, items, completionHandler);
    }

    private void parseTeasers() throws PushException 
    {
        try 
        {
            while (true) 
            {
                // The teasers end tag is tested before the switch, so it ends the loop even though
                // case 3 would reject a non-teaser end tag.
                eventType = parser.next();

                // 3 = end tag
                if ("teasers".equalsIgnoreCase(parser.name) && eventType == 3) 
                {
                    return;
                }

                String currentTag = parser.name;
                switch (eventType) 
                {
                    case 2: // start tag
                        if ("teaser".equalsIgnoreCase(currentTag)) 
                        {
                            // Order matters: attributes must be refilled before validation reads
                            // them, and validation sets the fields parseTeaser uses.
                            readAttributes();
                            validateTeaserAttributes();
                            parseTeaser();
                        } 
                        else 
                        {
                            throw new PushException("Invalid XML tag detected: " + currentTag);
                        }
                        break;
                    case 3: // end tag
                        if (!"teaser".equalsIgnoreCase(currentTag)) 
                        {
                            throw new PushException("Invalid XML end tag detected: " + currentTag);
                        }
                        break;
                    case 1: // end of document
                        throw new PushException("Unexpected end of document");
                }
            }
        } 
        catch (NestedException e) 
        {
            // Both exception types are rewrapped as PushException keeping only the message.
            throw new PushException(e.getMessage());
        } 
        catch (IOException e) 
        {
            throw new PushException(e.getMessage());
        }
    }

    private void parseTeaser() throws PushException 
    {
        try 
        {
            Vector channelItems = new Vector();
            boolean gotImage = false;
            boolean done = false;
            
            // Channel id is the 1-based teaser count taken before the increment below; the third
            // teaser gets "3".
            ChannelData channel = new ChannelData(String.valueOf(teaserCount + 1));
            channel.showItemExcerpts = false;
            channel.hasExcerptAttribute = false;
            
            FeedItem item = new FeedItem(teaserId);
            item.template = "default";     
            
            // Activation is now plus tts, expiry activation plus ttl: tts 60 s and ttl 300 s give
            // now+60000 ms and now+360000 ms.
            long currentTime = System.currentTimeMillis();
            item.setActivationDate(currentTime + ttsMillis);
            item.setExpirationDate(currentTime + ttsMillis + ttlMillis);
            
            // posn 0 to 9 becomes order 1 to 10, the same range initDefaults gives its bindings.
            channel.order = position + 1;

            // Every branch of the chain below replaces this value: default teasers get
            // ORDER_THIRD, tts of zero ORDER_SECOND, any other ORDER_FIRST.
            item.order = FeedItem.ORDER_DEFAULT;
            
            if (isDefault) 
            {
                item.order = FeedItem.ORDER_THIRD;
            } 
            else if (ttsMillis == 0) 
            {
                item.order = FeedItem.ORDER_SECOND;
            } 
            else 
            {
                item.order = FeedItem.ORDER_FIRST;
            }
            
            item.entryType = "csio";
            
            channelItems.addElement(item);
            
            ++teaserCount;
            
            // read up to the closing </teaser>, ignoring further start tags once done
            while (true) 
            {
                // Tested before reading, so after parseStrip stops on a strip end tag this loop
                // resumes there; it ends only on a teaser end tag.
                if ("teaser".equalsIgnoreCase(parser.name) && eventType == 3) 
                {
                    break;
                }
                
                eventType = parser.next();
                String currentTag = parser.name;
                
                switch (eventType) 
                {
                    case 2: // start tag
                        if (done) 
                        {
                            // continue returns to the while loop, skipping the tag checks, so once
                            // done even tags that would throw below are accepted.
                            continue;
                        }
                        if ("strip".equalsIgnoreCase(currentTag)) 
                        {
                            readAttributes();
                            
                            validateStripAttributes();
                            
                            // stripType is non-null after validation; stripHref may be null for a
                            // non-http href, leaving link.href null.
                            if (stripType.equalsIgnoreCase("teaser_image")) 
                            {
                                Triple link = new Triple();
                                
                                link.href = stripHref;
                                link.type = stripType;
                                
                                item.link = link;
                                if (parseStrip(item)) 
                                {
                                    gotImage = true;
                                } 
                                else 
                                {
                                    // A strip ending without an img sets done, which drops the
                                    // teaser without an error unless an earlier strip already
                                    // supplied an image.
                                    done = true;
                                }
                            } 
                            else 
                            {
                                // A strip of any other type ends the teaser; its nested start tags
                                // are then skipped by the done check.
                                done = true;
                            }
                        } 
                        else if ("bar".equalsIgnoreCase(currentTag)) 
                        {
                            done = true;
                        } 
                        else 
                        {
                            throw new PushException("Unsupported teaser tag following <teaser> found: " + currentTag + " , Ignoring this teaser");
                        }
                        break;
                    case 3: // end tag
                        break;
                    case 1: // end of document
                        throw new PushException("Unexpected end of document");
                }
            }

            // A teaser becomes an entry only if some strip gave an image; done without an image
            // drops it silently, and neither case throws.
            if (gotImage) 
            {                
                channel.contentMap = item.contentMap; // the teaser's image is its channel's too
                Vector containerIds = new Vector();
                // "container1" is the same target initDefaults and getContainers use.
                containerIds.addElement("container1");
                entries.addElement(new Entry(channel, containerIds, false, channelItems));
            } 
            else if (!done) 
            {
                throw new PushException("TD902ContentParser: No <strip> tag detected");
            }
        } 
        catch (NestedException e) 
        {
            throw new PushException(e.getMessage());
        } 
        catch (IOException e) 
        {
            throw new PushException(e.getMessage());
        }
    }
    
    private boolean parseStrip(FeedItem item) throws PushException 
    {
        SessionKey info;

        boolean imgFound = false;
        try 
        {
            while (true) 
            {
                // At entry the current event is the strip start tag, so at least one event is read
                // before this test can return.
                if (("strip".equalsIgnoreCase(parser.name) && (eventType == 3))) 
                {
                    return imgFound;
                }
                eventType = parser.next();
                String currentTag = parser.name;

                switch (eventType) 
                {
                    case 2: // start tag
                        if ("img".equalsIgnoreCase(currentTag)) 
                        {
                            readAttributes();
                            String imgSrc = (String) attributes.get("src");
                            // The PushException is not caught inside this class, so it ends the
                            // whole parse, not only this teaser.
                            if (imgSrc == null || imgFound == true) 
                            {
                                throw new PushException("TD902ContentParser.parseStrip: Missing src attribute or duplicate <IMG> within teaser: " + teaserId);
                            }

                            info = new SessionKey();
                            
                            // The context id comes from the hash of src, so equal sources always
                            // map to the same id.
                            info.contextId = "Img" + String.valueOf(Math.abs(imgSrc.hashCode()));
                            info.name = "image";
                            
                            info.type = "image";
                            info.mode = "binary";
                            
                            info.href = imgSrc;
                            info.data = null;
                            
                            // A fresh table holding one entry under "image"; parseTeaser later
                            // copies it to the channel.
                            item.contentMap = new Hashtable();
                            item.contentMap.put(info.name, info);
                            imgFound = true;
                        }
                        else if ("title".equalsIgnoreCase(currentTag)) 
                        {
                            // no action for now
                        } 
                        else if ("body".equalsIgnoreCase(currentTag)) 
                        {
                            // no action for now
                        } 
                        else 
                        {
                            throw new PushException("TD902ContentParser.parseStrip: Invalid tag detected: " + currentTag);
                        }
                        break;
                    case 3: // end tag
                        break;
                    case 1: // end of document
                        throw new PushException("Unexpected end of document");
                }
            }
        } 
        catch (NestedException e) 
        {
            throw new PushException(e.getMessage());
        } 
        catch (IOException e) 
        {
            throw new PushException(e.getMessage());
        }
    }

    /**
     * Copies the attributes of the current tag into the attribute table, with lower-case names.
     */
    private void readAttributes() 
    {
        attributes.clear();
        // Counting down means that with names differing only in case, the lower-index attribute is
        // put last and wins.
        for (int index = parser.getAttributeCount(); index-- > 0;) 
        {
            attributes.put(parser.getAttributeName(index).toLowerCase(), parser.getAttributeValue(index));
        }
    }

    private void validateStripAttributes() throws PushException 
    {
        String href = (String) attributes.get("href");
        if (href == null) 
        {
            throw new PushException("TD902ContentParser.validateStripAttributes: No Href specified in Strip");
        } 
        
        if (href.startsWith("http://")) 
        {
            stripHref = href;
        } 
        else 
        {
            stripHref = null;
        }

        String type = (String) attributes.get("type");
        if (type == null) 
        {
            throw new PushException("TD902ContentParser.validateStripAttributes: No Type specified in Strip");
        }

        stripType = type;
    }

    private void validateTeaserAttributes() throws PushException 
    {
        teaserId = (String) attributes.get("id");
        if (teaserId == null) 
        {
            throw new PushException("TD902ContentParser.validateTeaserAttributes:No teaser Id present");
        }

        String tts = (String) attributes.get("tts");
        String ttl = (String) attributes.get("ttl");
        // The -1 marker survives when tts or ttl is missing, and the check below then throws, so
        // both are required.
        ttsMillis = -1L;
        ttlMillis = -1L;
        if (tts != null && ttl != null) 
        {
            try 
            {
                // Values are seconds turned into milliseconds after widening to long: tts "30"
                // gives 30000.
                ttsMillis = Integer.parseInt(tts);
                ttsMillis *= 1000L;
                ttlMillis = Integer.parseInt(ttl);
                // A negative ttl is clamped to 0 instead of failing; a negative tts fails the
                // check below.
                if (ttlMillis < 0) 
                {
                    ttlMillis = 0;
                } 
                else 
                {
                    ttlMillis *= 1000L;
                }
            } 
            catch (NumberFormatException me) 
            {
                log.fatal("TD902ContentParser.validateTeaserAttributes(): NumberFormatException while parsing TTS and TTL: " + me.getMessage());
                throw new PushException(me.getMessage());
            }
        }
        
        if (ttsMillis < 0) 
        {
            throw new PushException("TD902ContentParser.validateTeaserAttributes: TTS is < 0 for teaser id: " + teaserId);
        }

        String posn = (String) attributes.get("posn");
        if (posn != null) 
        {
            try 
            {
                position = Integer.parseInt(posn);
            } 
            catch (NumberFormatException me) 
            {
                log.fatal("TD902ContentParser.validateTeaserAttributes(): NumberFormatException while parsing teaser position: " + me.getMessage());
                throw new PushException(me.getMessage());
            }
            
            // Both bounds are inclusive, so posn 0 and 9 are valid and 10 is rejected.
            if (position < 0 || position > 9) 
            {
                throw new PushException("TD902ContentParser.validateTeaserAttributes: Position is not in valid range for teaser id: " + teaserId);
            }
        } 
        else 
        {
            throw new PushException("TD902ContentParser.validateTeaserAttributes: Position is missing for teaser id: " + teaserId);
        }

        String channelId = null;
        channelId = (String) attributes.get("channelid");
        
        String defaultValue = (String) attributes.get("default");
        if (defaultValue != null) 
        {
            // Any value other than "true", ignoring case, means false, but the attribute must be
            // present.
            if (defaultValue.equalsIgnoreCase("true")) 
            {
                isDefault = true;
            } 
            else 
            {
                isDefault = false;
            }
        } 
        else 
        {
            throw new PushException("TD902ContentParser.validateTeaserAttributes: Default attribute is missing for teaser id: " + teaserId);
        }
    }
    
    /**
     * Inserts each binding after the last element with a greater order, building a descending
     * list, then copies it back reversed. Orders 3, 1, 2 give [3], [3,1], [3,2,1], then 1, 2, 3;
     * equal orders keep their original order.
     */
    private static void sortByPosition(Vector vector) 
    {
        Vector result = new Vector(vector.size());
        
        for (Enumeration e = vector.elements(); e.hasMoreElements();) 
        {            
            ChannelBinding channel = (ChannelBinding) e.nextElement();            
            int order = channel.order;
            
            int i = result.size(); 
            while (--i >= 0) 
            {                
                ChannelBinding existing = (ChannelBinding) result.elementAt(i);
                if (existing.order > order) 
                {
                    break;
                }
            }
            
            result.insertElementAt(channel, i + 1);
        }

        vector.removeAllElements();
        
        int i = result.size();
        while (--i >= 0) 
        {
            vector.addElement(result.elementAt(i));
        }
        
        result.removeAllElements();
    }
    
    /**
     * Builds the header record and one binding per valid position, all targeting "container1".
     */
    private void initDefaults() 
    {
        Record record = new Record();
        Vector channels = new Vector();

        new EmptyMarker();
        
        record.name = "0";
        record.handle = new Long(0);
        record.length = System.currentTimeMillis();

        // k runs 0 to 9, giving ten bindings with channel ids and orders 1 to 10.
        for (int k = 0; k <= 9; ++k) 
        {            
            ChannelBinding channel = new ChannelBinding();
            channel.anchor = "0";
            channel.channelId = String.valueOf(k + 1);
            channel.target = "container1";
            channel.order = (k + 1);
            channels.addElement(channel);
        }

        header = record;
        items = channels;
    }

    public final Vector getContainers() 
    {        
        // Each call appends another "container1" to the same field and returns that Vector, so two
        // calls leave it holding the id twice.
        containers.addElement("container1");
        return containers;
    }
}
