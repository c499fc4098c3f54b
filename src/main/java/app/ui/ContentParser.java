/*
 * Parses a pushed UTF-8 XML package into a global meta record, an ordered list of subscription
 * bindings and one ChannelBatch per feed, then hands them to a ContentHandler. parse() is the only
 * entry point and runs the steps in a fixed order: open the pull parser, descend into the first
 * sync-pkg element, validate, sort and apply orders, then deliver. The recursive-descent methods
 * share the parser's current event in eventType: each one starts on its own start tag and returns
 * once it reaches the matching end tag, and the caller then advances. The attributes table is also
 * shared and is refilled by each readAttributes call, and registered template references build up
 * in templates across the whole document. The instance keeps its results in fields, so it is meant
 * to parse one buffer once.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ContentParser {
	private static final LoggingMgr LOG = LoggingMgr.getInstance();

	/**
	 * Maps a template or content context id to its AssetMeta, which gathers every channel or item
	 * that refers to that id.
	 */
	private Hashtable templates = null;
	/**
	 * Maps a feed-meta ctxt-id to the Vector of target tokens from its target attribute; parseFeed
	 * looks its own channel up here.
	 */
	private Hashtable channelTargets = null;
	private Vector contextIds = null;

	// parser event: 1 end of document, 2 start tag, 3 end tag, 4-6 text
	private int eventType = -1;

	/**
	 * Only the first length bytes of data are decoded by openReader.
	 */
	private byte[] data;
	private AttributeSource xmlParser;
	private ContentHandler sink;
	private int length;
	/**
	 * Attribute name to value for the current start tag; it is cleared and refilled on each
	 * readAttributes call, so values must be copied out before the next call.
	 */
	private Hashtable attributes = null;

    /**
     * When this is 0 or less, maybeYield never yields.
     */
    private static final int yieldFrequency = TextUtil.parseIntOr("@CONTENT_PARSER_YIELD_FREQ@", 0);

	/**
	 * Bindings from the feed-meta elements; parse() sorts them ascending by order before they
	 * reach the handler.
	 */
	private Vector feedMetas;
	private Record globalMeta;
	private Vector channels;
	/**
	 * Optional; when null, entries are not counted and no item count is reported.
	 */
	private NetworkStats listener;
	private int itemCount;
	private int yieldCountdown;

	public ContentParser(byte[] data, int length, ContentHandler sink,
			NetworkStats listener) {
        yieldCountdown = yieldFrequency;
		this.data = data;
		this.sink = sink;
		attributes = new Hashtable();
		templates = new Hashtable();
		channelTargets = new Hashtable();
		contextIds = new Vector();
		channels = new Vector();
		this.listener = listener;
		this.length = length;
	}

	/**
	 * Each step needs the one before it: validation reads globalMeta, feedMetas and channels,
	 * which only the descent fills in, and applyOrders relies on feedMetas already being sorted. A
	 * buffer with no sync-pkg or no meta element leaves globalMeta null, so parseValidate rejects
	 * it before anything is delivered.
	 */
	public final void parse() throws PushException, FeedException {
		dumpContent(data);
		openReader();
		seekSyncPkg();
		parseValidate();
		sortFeedMetas(feedMetas);
		applyOrders(feedMetas);

		// Channels are delivered in document order of their feed elements, each before the global
		// handleItems call.
		for (int i = 0, size = channels.size(); i < size; i++) {
			ChannelBatch channel = (ChannelBatch) channels.elementAt(i);
			sink.handleChannel(channel.channel, channel.targets,
					channel.hasChannelData, channel.items);
		}

		if (listener != null) {
			listener.setItemCount(itemCount);
		}

		sink.handleItems(globalMeta, feedMetas, listener);
	}

	/**
	 * Copies each binding's order onto the channel whose name equals the binding's channelId;
	 * bindings with no matching channel are ignored.
	 */
	private void applyOrders(Vector order) {
		Hashtable h = new Hashtable();
		// Walking backwards means an earlier batch overwrites a later one with the same name, so
		// the first feed for a name receives the order.
		for (int i = channels.size(); --i >= 0;) {
			ChannelBatch c = (ChannelBatch) channels.elementAt(i);
			h.put(c.channel.name, c);
		}
		for (Enumeration e = order.elements(); e.hasMoreElements();) {
			ChannelBinding fm = (ChannelBinding) e.nextElement();
			ChannelBatch c = (ChannelBatch) h.get(fm.channelId);
			if (null != c)
				c.channel.order = fm.order;
		}
	}

	// -- parser utilities --------------------------------------------------

	private void openReader() throws PushException {
		// A failure to set up the parser becomes a checked PushException. A missing UTF-8 decoder
		// becomes an unchecked IllegalStateException, since the Java platform always provides that
		// encoding.
		xmlParser = new AttributeSource();
		try {
			InputStreamReader reader =
				new InputStreamReader(
						new ByteArrayInputStream(data, 0, length),
						  "UTF8");
			xmlParser.setInput(reader);
		} catch (NestedException ex) {
			throw new PushException("Could not initialize parser: "
				+ ex.getMessage());
		}
		catch(UnsupportedEncodingException uee){
			throw new IllegalStateException("Could not initialize content"
				+ " parser because of an unsupported encoding: "
				+ uee.getMessage());
		}
	}

	/**
	 * The countdown starts at yieldFrequency and yields on the call that takes it to zero, then
	 * restarts. With a frequency of 50 the thread yields on every 50th call.
	 */
	private void maybeYield() {
		if((yieldCountdown > 0) && (--yieldCountdown == 0)){
			yieldCountdown = yieldFrequency;
 			Thread.yield();
		}
	}

	// -- parser ------------------------------------------------------------

	private void seekSyncPkg() throws PushException {
		// Skips every event until the first sync-pkg start tag, then parses only that package;
		// anything after it is never read.
		try {
			eventType = xmlParser.next();
			boolean pkgfound = false;
			boolean done = false;

			while (!pkgfound && !done) {
				maybeYield();

				switch (eventType) {
				case 2:
					if ("sync-pkg".equals(xmlParser.name)) {
						parseSyncPkg();
						pkgfound = true;
					}
					break;
				// Reaching end of document without a package returns quietly, which leaves
				// globalMeta null for parseValidate to reject.
				case 1:
					done = true; break;
				default:
					break;
			}
			// After parseSyncPkg the parser rests on the package end tag, so the loop must not
			// advance again.
			if (!pkgfound) {
				eventType = xmlParser.next();
			}
		}
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		} catch (Exception e) {
			// This also catches a PushException thrown by parseSyncPkg and rewraps it, keeping
			// only its message.
			throw new PushException(e.getMessage());
		}
	}

	private void parseSyncPkg() throws PushException {
		try {
			// Loops until the sync-pkg end tag. Children other than meta and feed are stepped over
			// event by event, and meta and feed return on their own end tags before this loop
			// advances.
			while (eventType != 3
					|| !"sync-pkg".equals(xmlParser.name)) {
				maybeYield();

				switch (eventType) {
				case 2:

					if ("meta".equals(xmlParser.name)) {
						parseMeta();
					} else if ("feed".equals(xmlParser.name)) {
						parseFeed();
					}
					break;
				case 1:
					throw new PushException("Unexpected end of document");
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		}
	}

	private void parseMeta() throws PushException {
		String attr = null;
		// Built in locals and stored in the fields only once the meta end tag is reached, so a
		// failure part way leaves the fields unset. A second meta element replaces the first.
		Record globalMeta = new Record();
		Vector feedMetas = new Vector();

		try {
			while (eventType != 3
					|| !"meta".equals(xmlParser.name)) {
				maybeYield();

				switch (eventType) {
				case 2:
					if ("generator".equals(xmlParser.name)) {
						new EmptyMarker();
						readAttributes();
						attr = (String) attributes.get("url");
						attr = (String) attributes.get("version");
						// readText consumes the generator text up to its end tag, so that end tag
						// is not seen by this loop.
						readText("generator");
					} else if ("global-meta".equals(xmlParser.name)) {
						readAttributes();
						globalMeta.name = (String) (attributes.get("anchor"));
						// The ttl is required: a missing attribute reaches Long.parseLong as null,
						// which throws NumberFormatException, so the parse fails here.
						try {
							globalMeta.handle
									= new Long(Long.parseLong(
										(String) (attributes.get("ttl"))));
						} catch (NumberFormatException e) {
							LOG.fatal("ContentParser.parseMeta(): Encountered"
									+ " NumberFormatException in parsing ttl"
									+ " attribute:   attr = "
									+ attributes.get("ttl"));
							throw new PushException(e.getMessage());
						}
						// server-time is read as epoch milliseconds; when it is absent, the parse
						// time is used instead.
						attr = (String) (attributes.get("server-time"));
						if (attr != null) {
							try {
								globalMeta.length = Long.parseLong(attr);
							} catch (NumberFormatException e) {
								LOG.fatal("ContentParser.parseMeta():"
										+ " Encountered NumberFormatException"
										+ " in parsing server-time attribute:"
										+ "   attr = "
										+ attributes.get("server-time"));
								throw new PushException(e.getMessage());
							}
						} else {
							globalMeta.length = System.currentTimeMillis();
						}
					} else if ("feed-meta".equals(xmlParser.name)) {
						ChannelBinding feedMeta = new ChannelBinding();
						readAttributes();
						feedMeta.anchor = (String)
							(attributes.get("anchor"));
						feedMeta.channelId = (String)
							(attributes.get("ctxt-id"));
						feedMeta.target = (String)
							(attributes.get("target"));
						String orderString = (String)
							(attributes.get("order"));
						feedMeta.order = 0; // meaning unspecified
						if (null != orderString) {
							try {
								feedMeta.order = Integer.parseInt(orderString);
								// An explicit order must be 1 or more, so order="0" is rejected
								// while an absent order stays 0. This PushException is not a
								// NumberFormatException, so it passes the catch below unchanged.
								if (feedMeta.order < 1) {
									throw new PushException(
										"ContentParser.parseMeta(): The"
										+ " subscription metadata was invalid: "
										+ feedMeta.channelId
										+ "'s order < "
										+ 1);
								}
							} catch (NumberFormatException e) {
								LOG.fatal("parseFeed(): Encountered"
										+ " NumberFormatException in parsing"
										+ " order attribute: channel id = "
										+ feedMeta.channelId
										+ " order attr = "
										+ orderString);
								throw new PushException(
									"ContentParser.parseMeta(): The"
									+ " subscription order("
									+ orderString
									+ " is invalid "
									+ e.getMessage());
							}
						}
						feedMetas.addElement(feedMeta);
						// Targets are registered as the metadata is read, so a feed element only
						// finds its targets if its feed-meta appeared earlier in the document.
						registerSubscription(
							feedMeta.channelId, feedMeta.target);
					}
					break;
				case 1:
					throw new PushException("Unexpected end of document");
				default:
					break;
				}
				eventType = xmlParser.next();
			}
			this.globalMeta = globalMeta;
			this.feedMetas = feedMetas;
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		}
	}

	/**
	 * Called while the parser is on a feed start tag. It reads the feed attributes before the
	 * loop, because child elements call readAttributes and overwrite the shared table.
	 */
	private void parseFeed() throws PushException {
		Vector items = new Vector();
		FeedItem item = null;
		String attr = null;
		boolean valid = false;

		try {
			readAttributes();

			// Becomes true only if the feed carries channel-level data: one of the listed
			// attributes, or a title, summary, link or content child. Entry children do not set
			// it. parseValidate skips the entry-type checks for feeds where it stays false.
			valid = false;
			ChannelData channel = new ChannelData((String) (attributes.get("ctxt-id")));
			attr = (String) (attributes.get("template-id"));
			if (attr != null) {
				// default channel template
				channel.template = (String) (attributes.get("template-id"));
				channel.templateHref = (String) (attributes.get("template-href"));

				addTemplate(channel.template, channel,
						channel.templateHref, true);
				valid = true;
			}

			attr = (String) (attributes.get("entry-template-id"));
			if (attr != null) {
				// default item template
				channel.itemDefaultTemplateId = attr;
				channel.itemDefaultTemplateHref
						= (String) (attributes.get("entry-template-href"));
				addTemplate(channel.itemDefaultTemplateId,
						channel, channel.itemDefaultTemplateHref, true);
				valid = true;
			}

			attr = (String) (attributes.get("entry-type"));
			if (attr != null) {
				channel.entryType = attr;
				valid = true;
			}

			// Item excerpts are shown by default. excerpt-default overrides this for items, and
			// the channel's own excerpt falls back to that value. For example,
			// excerpt-default="false" with no excerpt attribute turns both off.
			channel.showItemExcerpts = true;
			attr = (String) (attributes.get("excerpt-default"));
			if (attr != null) {
				channel.hasDefaultExcerptAttribute = true;
				channel.showItemExcerpts = attr.trim().equalsIgnoreCase("true");
				valid = true;
			}

			attr = (String) (attributes.get("excerpt"));
			if (attr != null) {
				channel.showExcerpt = attr.trim().equalsIgnoreCase("true");
				channel.hasExcerptAttribute = true;
				valid = true;
			} else {
				channel.showExcerpt = channel.showItemExcerpts;
				channel.hasExcerptAttribute = false;
			}

			// Loops until the feed end tag. Each handled child consumes its own content, so the
			// single next() at the bottom moves past it.
			while (eventType != 3
				   || !"feed".equals(xmlParser.name)) {
				maybeYield();

				switch (eventType) {
					case 2:
						if ("title".equals(xmlParser.name)) {
							channel.title = readText("title");
							valid = true;
						} else if ("summary".equals(xmlParser.name)) {
							channel.desc = readText("summary");
							valid = true;
						} else if ("link".equals(xmlParser.name)) {
							Triple t = new Triple();
							readAttributes();

							t.href = (String) (attributes.get("href"));
							t.rel = (String) (attributes.get("rel"));
							t.type = (String) (attributes.get("type"));
							channel.link = t;
							valid = true;
						} else if ("content".equals(xmlParser.name)) {
							SessionKey key = new SessionKey();
							readAttributes();
							key.contextId = (String) (attributes.get("ctxt-id"));
							key.name = (String) (attributes.get("name"));
							key.type = (String) (attributes.get("type"));
							key.mode = (String) (attributes.get("mode"));
							key.href = (String) (attributes.get("href"));
							key.data = readText("content");
							// Content named excerpt becomes the channel's excerpt text. Any other
							// name is stored in contentMap, where a repeated name replaces the
							// earlier entry, and its ctxt-id is registered as a template
							// referenced by this channel.
							if ("excerpt".equals(key.name)) {
								channel.excerpt = key.data;
							} else {
								if (channel.contentMap == null) {
									channel.contentMap = new Hashtable();
								}
								channel.contentMap.put(key.name, key);
								addTemplate(key.contextId, channel,
										key.href, false);
							}
							valid = true;
						} else if ("entry".equals(xmlParser.name)) {
							item = parseItem(channel.name,
									channel.showItemExcerpts);
							items.addElement(item);
							// Only non-empty entries count toward the total reported to the
							// listener.
							if (listener != null && !item.isEmpty()) {
								itemCount++;
							}
						}
						break;
					case 1:
						throw new PushException("Unexpected end of document");
					default:
						break;
				}
				eventType = xmlParser.next();
			}
			// Entries are sorted before the batch is stored, so channels hold items in final
			// order.
			sortItems(items);
			// Targets come from the feed-meta whose ctxt-id equals the channel name, and they are
			// null when no such binding was seen earlier.
			channels.addElement(new ChannelBatch(channel,
					 (Vector) channelTargets.get(channel.name), valid, items));
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		}
	}

	/**
	 * Does nothing when either value is null. A repeated contextId replaces the earlier target
	 * list, while contextIds gains each distinct target token once, in order of first appearance.
	 */
	private void registerSubscription(String contextId, String target) {
		Vector targets = null;

		if ((targets = splitTargets(target)) != null && contextId != null) {
			channelTargets.put(contextId, targets);

			// record each target id only once
			for (Enumeration en = targets.elements(); en.hasMoreElements();) {
				target = (String) en.nextElement();
				if (!contextIds.contains(target)) {
					contextIds.addElement(target);
				}
			}
		}
	}

	/**
	 * Returns null for a null input, otherwise a Vector of the tokens CommaTokenizer yields, in
	 * order.
	 */
	private static Vector splitTargets(String trgt) {
		Vector targets = null;
		if (trgt != null) {
			targets = new Vector();

			CommaTokenizer ct = new CommaTokenizer(trgt);
			while (ct.hasNext()) {
				targets.addElement(ct.nextToken());
			}
		}

		return targets;
	}

	/**
	 * Called while the parser is on an entry start tag and returns once it reaches the matching
	 * end tag. The channel argument is recorded in ItemRef so that template references can be
	 * traced back to this item's channel.
	 */
	private FeedItem parseItem(String channel, boolean excerpt)
			throws PushException {
		FeedItem item = null;
		String attr = null;

		try {
			readAttributes();

			item = new FeedItem((String) (attributes.get("ctxt-id")));
			item.template = (String) (attributes.get("template-id"));
			item.templateHref = (String) (attributes.get("template-href"));
			// An entry without template-id registers nothing, because addTemplate ignores null
			// ids.
			addTemplate(item.template, new ItemRef(item, channel),
			            item.templateHref, true);

			attr = (String) (attributes.get("entry-type"));
			if (attr != null) {
				item.entryType = attr;
			}

			// excerpt attribute
			item.showExcerpt = excerpt;
			attr = (String) (attributes.get("excerpt"));
			item.hasExcerptAttribute = false;
			if (attr != null) {
				item.showExcerpt
					= attr.trim().toLowerCase().equals("true");
				item.hasExcerptAttribute = true;
			}

			// order attribute
			attr = (String)(attributes.get("order"));
			if (null != attr) {
				try {
					item.order = Integer.parseInt(attr);
				} catch (NumberFormatException e) {
					LOG.fatal("parseItem(): Encountered NumberFormatException"
							+ " in parsing order attribute: item id = "
							+ item.id + " order attr = " + attr);
					throw new PushException(
							"ContentParser.parseItem(): Invalid order("
							+ attr + " )entry" + e.getMessage());
				}
			} else {
				item.order = FeedItem.ORDER_DEFAULT;
			}

			while (eventType != 3
				   || !"entry".equals(xmlParser.name)) {
				maybeYield();

				switch (eventType) {
					case 2:
						if ("title".equals(xmlParser.name)) {
							item.title = readText("title");
						} else if ("summary".equals(xmlParser.name)) {
							item.description = readText("summary");
						} else if ("link".equals(xmlParser.name)) {
							Triple t = new Triple();
							readAttributes();

							t.href = (String) (attributes.get("href"));
							t.rel = (String) (attributes.get("rel"));
							t.type = (String) (attributes.get("type"));
							item.link = t;
						} else if ("content".equals(xmlParser.name)) {
							SessionKey key = new SessionKey();
							readAttributes();
							key.contextId = (String) (attributes.get("ctxt-id"));
							key.name = (String) (attributes.get("name"));
							key.type = (String) (attributes.get("type"));
							key.mode = (String) (attributes.get("mode"));
							key.href = (String) (attributes.get("href"));
							key.data = readText("content");
							if ("excerpt".equals(key.name)) {
								item.excerpt = key.data;
							} else {
								if (item.contentMap == null) {
									item.contentMap = new Hashtable();
								}
								item.contentMap.put(key.name, key);
								addTemplate(key.contextId,
										new ItemRef(item, channel),
										key.href, false);
							}
						} else if ("issued".equals(xmlParser.name)) {
							// The issued text must be epoch milliseconds; anything else fails the
							// parse.
							String issuedText = readText("issued");
							try {
								item.pubDate = new Date(
									Long.parseLong(issuedText));
							} catch (NumberFormatException e) {
								LOG.fatal("parseItem(): Encountered"
										+ " NumberFormatException in parsing"
										+ " issued date attribute: item id = "
										+ item.id + "issued" + "  attr = "
										+ issuedText);
								throw new PushException(e.getMessage());
							}
						} else if ("activation".equals(xmlParser.name)) {
							readAttributes();
							String type = (String) (attributes.get("type"));
							String activationDate;
							activationDate = readText("activation");
							try {
								// With type="rel" the value is an offset from now: a text of 60000
								// activates the item one minute after parsing. Any other type, or
								// none, means absolute epoch milliseconds. The attribute must be
								// read before readText, which moves the parser past the start tag.
								if ((type != null) && (type.equals("rel"))) {
									item.setActivationDate(
											System.currentTimeMillis()
											+ Long.parseLong(activationDate));
								} else {
									item.setActivationDate(
												Long.parseLong(activationDate));
								}
							} catch (NumberFormatException e) {
								LOG.fatal("ContentParser.parseItem():"
										+ " NumberFormatException"
										+ " while parsing item activation: "
										+ e.getMessage());
								throw new PushException(e.getMessage());
							}
						} else if ("expiration".equals(xmlParser.name)) {
							readAttributes();
							String type = (String) (attributes.get("type"));
							String expirationDate
								= readText("expiration");
							try {
								if ((type != null) && (type.equals("rel"))) {
									item.setExpirationDate(
										System.currentTimeMillis()
										+ Long.parseLong(expirationDate));
								} else {
									item.setExpirationDate(
										Long.parseLong(expirationDate));
								}
							} catch (NumberFormatException e) {
								LOG.fatal("ContentParser.parseItem():"
										+ " NumberFormatException"
										+ " while parsing item expiration: "
										+ e.getMessage());
								throw new PushException(
										"ContentParser.parseItem():"
										+ " Invalid expiration Date "
										+ expirationDate + e.getMessage());
							}
						} else if ("author".equals(xmlParser.name)) {
							// parse the child tags of the author element
							TripleKey author = new TripleKey();
							// This loop advances the parser itself and stops on the author end
							// tag, which the outer loop then steps past. Children other than name,
							// email and url are ignored.
							do {
								eventType = xmlParser.next();
								if ("author".equals(xmlParser.name)
									&& eventType == 3) {
									break;
								} else if (eventType == 1) {
									throw new PushException("Unexpected end of document");
								} else if (eventType == 2) {
									if ("name".equals(xmlParser.name)) {
										author.name = readText("name");
									} else if ("email".equals(xmlParser.name)) {
										author.email = readText("email");
									} else if ("url".equals(xmlParser.name)) {
										author.url = readText("url");
									}
								}
							} while (true);
							// done parsing author tag, set author
							item.author = author;
						}
						break;
					case 1:
						throw new PushException("Unexpected end of document");
					default:
						break;
				}
				eventType = xmlParser.next();
			}
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		}

		return item;
	}

	/**
	 * Must be called while the parser is on a start tag. It replaces the whole table, so earlier
	 * values are lost, and a repeated attribute name keeps whichever value is put last.
	 */
	private void readAttributes() {
		attributes.clear();
		int attributeCount = xmlParser.getAttributeCount();
		for(int i = attributeCount; --i >= 0;){
			attributes.put(xmlParser.getAttributeName(i),
					xmlParser.getAttributeValue(i));
		}
	}

	/**
	 * Starts on the start tag of element and advances to its end tag, joining the text of every
	 * text event, including text inside nested children. The result is passed through
	 * TextUtil.normalizeText, and the parser is left on the end tag.
	 */
	private String readText(String element) throws PushException {
		try {
			eventType = xmlParser.next();
			StringBuffer textBuffer = new StringBuffer();

			while (eventType != 3
					|| !element.equals(xmlParser.name)) {
				maybeYield();

				switch (eventType) {
				case 4:
				case 5:
				case 6:
					textBuffer.append(xmlParser.getText());
					break;
				case 1:
					throw new PushException("Unexpected end of document");
				default:
					break;
				}
				eventType = xmlParser.next();
			}

			return TextUtil.normalizeText(textBuffer.toString());
		} catch (IOException ioe) {
			throw new PushException(ioe.getMessage());
		} catch (NestedException ne) {
			throw new PushException(ne.getMessage());
		}
	}

	/**
	 * Records that target uses template id: the first call for an id creates the AssetMeta with
	 * the given isDefinition flag, and later calls only add a reference. Null ids or targets are
	 * ignored.
	 */
	private void addTemplate(String id, Object target, String source,
			boolean isDefinition) {
		if (id == null || target == null) {
			return;
		}

		AssetMeta meta = (AssetMeta) templates.get(id);
		if (meta != null) {
			// template already known: add another reference to it
			meta.addRef(target);
		} else {
			// add new asset (no duplicate)
			meta = new AssetMeta(id, target, isDefinition);
			templates.put(id, meta);
		}

		// only override source if not already set
		if (meta.href == null) {
			// The first non-null source wins. If id t1 is first seen with no href and later with
			// href x, its href becomes x, and a third call with y leaves it as x.
			meta.href = source;
		}
	}

	private static void dumpContent(byte[] data) {
		// Does nothing unless the logger level is 1 or lower.
		if(LOG.level > 1) return;

		StringBuffer sb = new StringBuffer(80);
		int count = 0;
		for(int i = 0; i < data.length; ++i){
			byte b = data[i];
			if(b == '\n' || ++count == 80){
				sb.setLength(0);
				count = 0;
			}
			if(b != '\r' && b != '\n'){
				sb.append((char)(b));
			}
		}
		sb.length();
	}

	/**
	 * Requires a ttl and an anchor in the global meta, and requires anchor, ctxt-id and target on
	 * every binding. It then enforces per-channel entry-type rules, but only for feeds that
	 * carried channel-level data.
	 */
	private void parseValidate() throws PushException {
		int orderCount = 0;
		if (globalMeta == null || globalMeta.handle == null || globalMeta.name == null) {
			throw new PushException("ContentParser.validate(): The ttl"
					+ " was NOT specified.  This is invalid.");
		}

		// Counts bindings with an explicit order; unspecified ones hold 0.
		for (int i = feedMetas.size(); --i >= 0;) {
			ChannelBinding fem = (ChannelBinding) feedMetas.elementAt(i);
			if (fem.anchor == null || fem.channelId == null
					|| fem.target == null) {
				throw new PushException("ContentParser.validate():"
						+ " The subscription metadata was invalid:"
						+ " channelId=" + fem.channelId
						+ ", anchor=" + fem.anchor
						+ ", target=" + fem.target);
			}
			if (fem.order >=1) {
				++orderCount;
			}
		}

		// A shared system setting, defaulting to false, decides whether every binding must carry
		// an order. With three bindings of which one lacks an order, orderCount is 2 and the
		// package is rejected.
		boolean checkSubscriptionOrdering =
				SettingsCache.getSharedInstance().systemSettings
				.getBoolean(36, false);
		if(checkSubscriptionOrdering && orderCount < feedMetas.size()) {
			throw new PushException("ContentParser.validate():"
					+ " The subscription metadata was invalid: each channel"
					+ " should have an \"order\" attribute in the metadata.");
		}

		// check that entry-type is OK
		for (int i = channels.size(); --i >= 0;) {
			ChannelData channel = ((ChannelBatch)
					channels.elementAt(i)).channel;
			if (!((ChannelBatch) channels.elementAt(i)).hasChannelData) {
				continue; // no feed specific data was given - skip validation
			}

			if (channel.entryType == null) {
				throw new PushException("ContentParser.validate():"
						+ " Invalid channel information."
						+ "  Entry type for this channel was empty"
						+ " even though feed specific data was specified: "
						+ channel.name);
			} else if (channel.entryType.equals("cs")
					&& channel.title == null && channel.desc == null) {
				// entry-type is "image and text" yet there is no title
				// or desc specified -> this is invalid.
				throw new PushException("ContentParser.validate():"
						+ " Invalid channel information."
						+ "  Entry type is image+text but there is no title"
						+ " or description specified: id='" + channel.name + '\''
						+ " title='" + channel.title + '\''
						+ " desc=" + channel.desc);
			} else if (channel.entryType.equals("csio")
					&& (channel.contentMap == null
					|| channel.contentMap.get("image") == null)) {
				// entry-type is "image only" yet there is no image
				// specified -> this is invalid.
				throw new PushException("ContentParser.validate():"
						+ " Invalid channel information."
						+ "  Entry type is image only, but there is no image: "
						+ channel.name);
			}
		}
	}

	/**
	 * Sorts the bindings in place, ascending by order and stable for equal orders. Bindings with
	 * no order (0) come first. Inputs A1, B2, C3, D2 end as A1, B2, D2, C3.
	 */
	private static void sortFeedMetas(Vector targets) {
		Vector sorted = new Vector(targets.size());
		for (Enumeration e = targets.elements(); e.hasMoreElements();) {
			ChannelBinding t = (ChannelBinding) e.nextElement();
			int order = t.order;
			int count = sorted.size();
			if (0 == count) {
				sorted.addElement(t);
			} else {
				// Scans sorted from its end past every element whose order is no greater than the
				// new one, and stops at the first larger one. The new element is inserted just
				// after it, so sorted is kept in descending order with later equal elements ahead
				// of earlier ones.
				while (--count >= 0) {
					ChannelBinding s = (ChannelBinding) sorted.elementAt(count);
					if (s.order <= order) {
						continue;
					}
					break;
				}
				sorted.insertElementAt(t, count+1);
			}
		}
		targets.removeAllElements();
		// Copying back in reverse turns the descending list into ascending order and restores
		// input order among equal values.
		for (int i = sorted.size(); --i >= 0;) {
			targets.addElement(sorted.elementAt(i));
		}
		sorted.removeAllElements();
	}

	/**
	 * Uses the same stable ascending sort as sortFeedMetas, unless some item has a negative order.
	 */
	private static void sortItems(Vector items) {
		Vector sorted = new Vector(items.size());
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			FeedItem t = (FeedItem) e.nextElement();
			int order = t.order;
			// One negative order anywhere cancels the sort: items has not been touched yet, so the
			// document order is kept whole.
			if (order < 0) {
				// order not specified: keep the items as they are.
				sorted.removeAllElements();
				return;
			}
			int count = sorted.size();
			if (0 == count) {
				sorted.addElement(t);
			} else {
				while (--count >= 0) {
					FeedItem s = (FeedItem) sorted.elementAt(count);
					if (s.order <= order) {
						continue;
					}
					break;
				}
				sorted.insertElementAt(t, count+1);
			}
		}
		items.removeAllElements();
		for (int i = sorted.size(); --i >= 0;) {
			items.addElement(sorted.elementAt(i));
		}
		sorted.removeAllElements();
	}
}
