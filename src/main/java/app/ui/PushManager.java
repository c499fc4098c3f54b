/*
 * Keeps one shared manager that listens for dispatcher events, turns incoming push content into
 * requests on a table of per-channel RequestSession workers, and pauses or resumes those workers
 * as device state changes. Content events either run inline or go to a queue drained by a
 * short-lived worker thread, and the idle flag, guarded by the queue's monitor, decides which.
 * activate builds a session for each channel key and registers the runtime listeners, while
 * deactivate disposes the sessions and unregisters those listeners; both run under startLock and
 * test the static started flag. Pause and resume are requested by posting events 65574 and 65575
 * through the dispatcher, and onEvent applies them under the instance lock. Static helpers edit
 * the settings tables for channels and tell news containers to reload.
 */
package app.ui;

import com.motorola.wireless.dp.core.NewsContainer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import org.apache.commons.httpclient.URIException;

/**
 * Serves both as the event listener and, through run, as the body of the delay-timer thread.
 */
public final class PushManager implements EventCallback, Runnable {
   /**
    * Lazily created singleton; shutdown sets it back to null, so a later getInstance builds and
    * registers a fresh manager.
    */
   private static PushManager instance = null;
   /**
    * Set by the constructor and cleared by shutdown; the static helpers and the worker thread
    * share it.
    */
   private static LoggingMgr logger = null;
   /**
    * Non-null only between activate and deactivate; deactivate shuts it down and drops it.
    */
   private static NetworkAccessMgr networkMgr = null;
   /**
    * One RequestSession per channel key; activate and createWorker fill it, deactivate empties it,
    * and shutdown sets it to null.
    */
   private Hashtable sessions;
   /**
    * Records whether the last applied pause or resume event was a pause, so repeated 65574 or
    * 65575 events do not suspend or resume the workers twice.
    */
   private boolean paused = false;
   /**
    * Set by event 65569 and cleared by 65570; while set, canDeliver reports false unless
    * connected, and events of type 0 are ignored.
    */
   private boolean disabled = false;
   /**
    * Set by event 65566 and cleared by 65567 or by sendSignal; while true, canDeliver returns true
    * whatever the other conditions are.
    */
   private boolean connected = false;
   /**
    * The thread sleeping in run; run checks after its sleep that this is still non-null, so
    * clearing it in activate, deactivate or the type 0 handler cancels the pending action.
    */
   private Thread delayTimer = null;
   /**
    * Sleep length for run; the type 0 handler shortens it to 15000 and deactivate restores 60
    * seconds.
    */
   private long timeoutMillis = 60000L;
   /**
    * Set by requestFlush and cleared only by deactivate; event 11 calls notifyWorkers only while
    * it is set.
    */
   private boolean flushRequested = false;
   /**
    * Null until the constructor sets it to FALSE; activate, deactivate and isActive unbox it, so
    * they need the constructor to have run.
    */
   private static Boolean started = null;
   /**
    * Guards started, the session table rebuild in activate and the teardown in deactivate.
    */
   private static final Object startLock = new Object();
   /**
    * Read and written only under the queue's monitor; TRUE means no worker thread is draining, so
    * content events are dispatched inline.
    */
   private Boolean idle = Boolean.FALSE;
   /**
    * FIFO of ContentData waiting for the worker thread; its monitor also guards idle.
    */
   private Vector queue = null;
   /**
    * Read once at class load from system setting 40 (default 0); it selects which branch of the
    * event 12 handling runs.
    */
   private static final int flags = SettingsCache.getSharedInstance().systemSettings.getInt(40, 0);

   /**
    * Synchronized on the class, so only one instance is created; because the constructor registers
    * listeners, the first call wires the manager into the dispatcher.
    */
   public static synchronized PushManager getInstance() {
      if (instance == null) {
         instance = new PushManager();
      }

      return instance;
   }

   /**
    * Returns the current instance without creating one: null before the first getInstance and
    * after shutdown.
    */
   public static PushManager getExistingInstance() {
      return instance;
   }

   /**
    * Registers the listeners that stay for the manager's lifetime; the listeners for types 65567,
    * 0, 10, 65573, 65574 and 65575 are added only by activate. The constructor itself does not
    * activate.
    */
   private PushManager() {
      logger = LoggingMgr.getInstance();
      EventDispatcher dispatcher = EventDispatcher.peekInstance();
      dispatcher.addListener(65585, this);
      dispatcher.addListener(3, this);
      dispatcher.addListener(4, this);
      dispatcher.addListener(65566, this);
      dispatcher.addListener(65569, this);
      dispatcher.addListener(65570, this);
      dispatcher.addListener(12, this);
      dispatcher.addListener(11, this);
      this.queue = new Vector();
      this.sessions = new Hashtable();
      // When the settings report a changed SIM, mode 1 is applied before any session exists.
      if (SettingsCache.getSharedInstance().hasSimChanged()) {
         SettingsCache.getSharedInstance().applyMode(1);
      }

      // Leaves the manager inactive; activate must run before any session exists.
      started = Boolean.FALSE;
      if ("true".equals("false")) {
         WapPushScheduler scheduler = new WapPushScheduler(null);
         Thread thread = new Thread(scheduler);
         thread.start();
      }

   }

   /**
    * Tears down the sessions and the network manager with complete set to true, then removes the
    * constructor's listeners; sessions is null afterwards, so getInstance must be called again for
    * a new manager.
    */
   public final synchronized void shutdown() {
      this.deactivate(true);
      EventDispatcher dispatcher = EventDispatcher.peekInstance();
      dispatcher.removeListener(65585, this);
      dispatcher.removeListener(3, this);
      dispatcher.removeListener(4, this);
      dispatcher.removeListener(65566, this);
      dispatcher.removeListener(65569, this);
      dispatcher.removeListener(65570, this);
      dispatcher.removeListener(12, this);
      dispatcher.removeListener(11, this);
      this.sessions = null;
      logger = null;
      instance = null;
   }

   /**
    * Clears any pending delay timer; if already started it returns before building anything,
    * otherwise it registers the runtime listeners, takes the network manager and creates one
    * session per channel key.
    */
   private void activate() {
      synchronized(startLock) {
         this.delayTimer = null;
         if (started) {
            return;
         }

         EventDispatcher dispatcher = EventDispatcher.peekInstance();
         dispatcher.addListener(65567, this);
         dispatcher.addListener(0, this);
         dispatcher.addListener(10, this);
         dispatcher.addListener(65573, this);
         dispatcher.addListener(65574, this);
         dispatcher.addListener(65575, this);
         networkMgr = NetworkAccessMgr.getInstance();
         Enumeration keys = SettingsCache.getSharedInstance().channelTable.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            RequestSession session = new RequestSession(key);
            this.sessions.put(key, session);
         }

         started = Boolean.TRUE;
      }

      // Checked outside the lock, and also when already started, so each call posts a pause
      // whenever delivery is currently refused.
      if (!this.canDeliver()) {
         this.postPause();
      }

   }

   /**
    * Delivery is allowed when connected. Otherwise it is refused when disabled, or when the
    * backlight is on and either setting 39 is false or no charger is attached. Example: not
    * connected, not disabled, backlight on, setting 39 true and charger attached gives true; the
    * same with the charger detached gives false.
    */
   private boolean canDeliver() {
      if (this.connected) {
         return true;
      } else {
         SettingsCache settings = SettingsCache.getSharedInstance();
         if (this.disabled || settings.getBacklightStatus().equals(ConfigDefaults.backlightOn) && (!settings.systemSettings.getBoolean(39, false) || !settings.isChargerAttached())) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * When not started it only clears the timer and the flush request. Otherwise it disposes every
    * session, shuts the network manager down with the given flag, removes the runtime listeners
    * and marks the manager inactive.
    */
   private void deactivate(boolean complete) {
      synchronized(startLock) {
         this.delayTimer = null;
         this.flushRequested = false;
         if (!started) {
            return;
         }

         Enumeration keys = this.sessions.keys();

         while(keys.hasMoreElements()) {
            this.removeWorker((String)keys.nextElement());
         }

         this.sessions.clear();
         networkMgr.shutdown(complete);
         networkMgr = null;
         EventDispatcher dispatcher = EventDispatcher.peekInstance();
         dispatcher.removeListener(65567, this);
         dispatcher.removeListener(0, this);
         dispatcher.removeListener(10, this);
         dispatcher.removeListener(65573, this);
         dispatcher.removeListener(65574, this);
         dispatcher.removeListener(65575, this);
         started = Boolean.FALSE;
         // Restores the default 60-second delay that the type 0 handler may have shortened to 15
         // seconds.
         this.timeoutMillis = Integer.valueOf("60").longValue() * 1000L;
      }
   }

   /**
    * Starts a thread running this object's run, which sleeps timeoutMillis and then resumes or
    * activates.
    */
   private synchronized void startDelayTimer() {
      this.delayTimer = new Thread(this, "NetworkDelayTimer");
      this.delayTimer.start();
   }

   /**
    * Only records the request; the next event 11 carries it out through notifyWorkers.
    */
   public final synchronized void requestFlush() {
      this.flushRequested = true;
   }

   /**
    * Deactivates without the complete flag and keeps the constructor's listeners, so later events
    * such as 65566 or 11 can activate again.
    */
   public final synchronized void stop() {
      this.deactivate(false);
   }

   /**
    * Reads the static flag under startLock so it sees the value last written by activate or
    * deactivate.
    */
   private static boolean isActive() {
      synchronized(startLock) {
         return started;
      }
   }

   /**
    * Activates first so that sessions exist, then lets each session reschedule if its time is due.
    */
   private void notifyWorkers() {
      this.activate();
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.rescheduleIfDue();
      }

   }

   /**
    * Activates and makes every session send a "man" request.
    */
   private void triggerManual() {
      this.activate();
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.sendRequest("man");
      }

   }

   /**
    * Asks each session to drop its queued request; runs when event 65567 ends the connected state.
    */
   private void flushAll() {
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.removeFromQueue();
      }

   }

   /**
    * Broadcasts the signal as event 65568; a RuntimeException from dispatch is swallowed, so the
    * connected flag is still updated afterwards.
    */
   public final void sendSignal(Integer signal) {
      Event event = new Event(65568);
      event.data = signal;

      try {
         EventDispatcher.peekInstance().dispatch(event);
      } catch (RuntimeException e) {
         ;
      }

      // Unless the signal is ConfigDefaults.levelLow, the connected state is cleared.
      if (ConfigDefaults.levelLow != signal) {
         this.connected = false;
      }

   }

   /**
    * Walks the ids from last to first and tells each NewsContainer to update the channel named by
    * config; nothing happens when either argument is null.
    */
   public static void notifyContainers(ChannelData config, Vector containerIds) {
      if (config != null && containerIds != null) {
         for(int i = containerIds.size(); --i >= 0; ) {
            String containerId = (String)containerIds.elementAt(i);
            NewsContainer container = NewsContainer.findContainer(containerId);
            container.updateChannel(config.name);
         }

      }
   }

   /**
    * Parses the query into a table, which is empty when the URL has none. With protocol 2 the URL
    * goes to the trusted-host check instead. Otherwise the sessions receive the parameters
    * together with the x-dp-nexturi value if present, or else the URL's path and query. Parse
    * failures are logged and dropped.
    */
   public final void handleUrl(String url) {
      try {
         UrlBuilder builder;
         Hashtable params = (builder = new UrlBuilder(url)).parseQuery();
         if (null == params) {
            params = new Hashtable();
         }

         switch(NetworkAccessMgr.protocol) {
         case 2:
            this.checkTrustedContent(url);
            return;
         default:
            if (params.get("x-dp-nexturi") != null) {
               this.deliverToSessions(params, (String)params.get("x-dp-nexturi"));
               return;
            } else {
               this.deliverToSessions(params, builder.getPathQuery());
            }
         }
      } catch (URIException e) {
         logger.error("ContentMgr.handleUrl: URIException: " + e.getMessage());
      }

   }

   /**
    * Blank or null content is ignored; protocol 2 treats the text as a URL for the trusted-host
    * check.
    */
   private void handleContent(String content) {
      if (content != null && !content.trim().equals("")) {
         switch(NetworkAccessMgr.protocol) {
         case 2:
            this.checkTrustedContent(content);
            break;
         default: {
            // content is a list of "name:value" lines separated by CRLF
            Hashtable headers = new Hashtable();
            int start = 0;
            int end;

            // Example: "A:1\r\nB: x" yields A→"1" from this loop and B→" x" from the trailing part
            // below. A line with no colon, or with a colon at index 0, is skipped, and a later
            // duplicate name overwrites the earlier one.
            while((end = content.indexOf("\r\n", start)) != -1) {
               String line = content.substring(start, end);
               int colon;
               if ((colon = line.indexOf(':')) > 0) {
                  headers.put(line.substring(0, colon), line.substring(colon + 1));
               }

               start = end + "\r\n".length();
            }

            // Handles the text after the last CRLF, which the loop never reaches; for content with
            // no CRLF this is the whole string.
            String lastLine = content.substring(start);
            int lastColon;
            if ((lastColon = lastLine.indexOf(':')) > 0) {
               headers.put(lastLine.substring(0, lastColon), lastLine.substring(lastColon + 1));
            }

            // Header-style content has no follow-up address, so the sessions get null for it.
            this.deliverToSessions(headers, null);
         }
         }

      }
   }

   /**
    * If system setting 48 holds a non-empty host and the URL's host differs, the URL is logged and
    * dropped; with no host configured, every parsable URL reaches the sessions.
    */
   private void checkTrustedContent(String url) {
      try {
         UrlBuilder builder = new UrlBuilder(url);
         String trustedHost;
         if ((trustedHost = (String)SettingsCache.getSharedInstance().systemSettings.getValue(48)) != null && trustedHost.length() != 0 && !trustedHost.equals(builder.getHost())) {
            logger.error("ContentMgr.handleUrl: Host '" + builder.getHost() + "' is not the trusted host '" + trustedHost + "'");
            return;
         }

         this.dispatchToWorkers(url);
      } catch (URIException e) {
         logger.error("ContentMgr.trustedContentCheck: URIException: " + e.getMessage());
      }

   }

   /**
    * Hands the same URL to every session's sendServerRequest.
    */
   private void dispatchToWorkers(String url) {
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.sendServerRequest(url);
      }

   }

   /**
    * Does nothing unless setting 33 (default true) holds and params is non-null. The last entry of
    * ConfigDefaults.versionNames chooses the mode: a version starting with "1.2" gives the
    * response to every session; "1.3" gives it to the first session whose requestId equals
    * X-DP-AuthSeed, or to the first enumerated session when setting 13 is true. Any other version
    * delivers nothing.
    */
   private void deliverToSessions(Hashtable params, String nextUri) {
      if (SettingsCache.getSharedInstance().systemSettings.getBoolean(33, true)) {
         if (params != null) {
            String version;
            if ((version = ConfigDefaults.versionNames[ConfigDefaults.versionNames.length - 1]).startsWith("1.2")) {
               Enumeration elements = this.sessions.elements();

               while(elements.hasMoreElements()) {
                  RequestSession session = (RequestSession)elements.nextElement();
                  session.handleServerResponse(params, nextUri);
               }
            } else if (version.startsWith("1.3")) {
               boolean acceptAll = SettingsCache.getSharedInstance().systemSettings.getBoolean(13, false);
               Enumeration elements = this.sessions.elements();

               while(elements.hasMoreElements()) {
                  RequestSession session = (RequestSession)elements.nextElement();
                  if (acceptAll || params.get("X-DP-AuthSeed") != null && params.get("X-DP-AuthSeed").equals(session.requestId)) {
                     session.handleServerResponse(params, nextUri);
                     // Returning here means at most one session handles a 1.3 response.
                     return;
                  }
               }

            }
         }
      }
   }

   /**
    * Runs under the instance lock, as do shutdown, stop and requestFlush; each case reads
    * event.data as the type that its event carries.
    */
   public final synchronized void onEvent(Event event) {
      switch(event.type) {
      case 0: {
         if (this.disabled) {
            return;
         }

         Boolean state = (Boolean)event.data;
         state.equals(ConfigDefaults.backlightOff);
         // Any type 0 event cancels a pending delay timer before deciding what to do next.
         if (this.delayTimer != null) {
            this.delayTimer.interrupt();
            this.delayTimer = null;
         }

         if (this.connected) {
            break;
         }

         // Backlight off while not connected: wait 15 seconds, after which run posts a resume if
         // active or activates otherwise.
         if (state.equals(ConfigDefaults.backlightOff)) {
            this.timeoutMillis = 15000L;
            this.startDelayTimer();
            return;
         }

         // Backlight on: pause right away if delivery is now refused.
         if (state.equals(ConfigDefaults.backlightOn) && !this.canDeliver()) {
            this.postPause();
         }
         break;
      }
      case 3:
      case 4:
         if (event.data != null) {
            ContentData content = (ContentData)event.data;
            logBytes(content);
            // Held across the idle test and the enqueue or inline dispatch, so this cannot
            // interleave with the worker's final empty-queue check in dequeue.
            synchronized(this.queue) {
               if (!this.isIdle()) {
                  this.enqueue(content);
               } else {
                  this.dispatch(content);
               }
            }
         }
         break;
      case 10: {
         Boolean state = (Boolean)event.data;
         ConfigDefaults.chargingStarted.equals(state);
         // Posts a resume when delivery is currently allowed.
         if (this.canDeliver()) {
            this.postResume();
         }
         break;
      }
      case 11:
         // A pending flush request activates the manager and reschedules due sessions; the flag
         // stays set until deactivate clears it.
         if (this.flushRequested) {
            this.notifyWorkers();
         }

         this.startWorkerThread();
         break;
      case 12:
         switch(flags) {
         case 0: {
            // Ignored while inactive, because no sessions exist then.
            if (!isActive()) {
               return;
            }

            Long ttl = null;

            try {
               ttl = (Long)event.data;
            } catch (Exception e) {
               ;
            }

            // A TTL of zero or less, with setting 34 on (default true), makes every session send a
            // "ttl" request; non-Long data fails the cast, the exception is caught, and the event
            // is ignored.
            if (ttl != null && ttl <= 0L && SettingsCache.getSharedInstance().systemSettings.getBoolean(34, true)) {
               Enumeration elements = this.sessions.elements();

               while(elements.hasMoreElements()) {
                  RequestSession session = (RequestSession)elements.nextElement();
                  session.sendRequest("ttl");
               }
            }
            break;
         }
         case 1: {
            // Acts only when the data equals ConfigDefaults.tierOne.
            if (!ConfigDefaults.tierOne.equals(event.data)) {
               return;
            }

            ChannelStorage.getInstance();
            Vector channelIds;
            if ((channelIds = ChannelStorage.listChannelIds()) == null) {
               return;
            }

            boolean renamed = false;
            int i = channelIds.size();

            // Walks every stored channel and its keys from last to first, releasing items whose
            // order is ORDER_FIRST or ORDER_SECOND; items that fail to load are skipped.
            while(--i >= 0) {
               String channelId = (String)channelIds.elementAt(i);
               Vector keys;
               if ((keys = ChannelStorage.getChannelKeys(channelId)) == null) {
                  continue;
               }

               int j = keys.size();

               while(--j >= 0) {
                  try {
                     String key = (String)keys.elementAt(j);
                     FeedItem item;
                     if ((item = ChannelStorage.loadData(key)) != null && (item.order == FeedItem.ORDER_FIRST || item.order == FeedItem.ORDER_SECOND)) {
                        ChannelStorage.getInstance().releaseItem(channelId, key);
                        renamed = true;
                     }
                  } catch (IOException e) {
                     ;
                  }
               }
            }

            // Containers are refreshed once, and only if at least one item was released.
            if (renamed) {
               notifyAllContainers();
            }
            break;
         }
         default:
            break;
         }
         break;
      case 65566:
         // On the first connect the manager is marked connected, posts a resume and sends a manual
         // request from every session; repeated events while connected do nothing.
         if (!this.connected) {
            this.connected = true;
            this.postResume();
            this.triggerManual();
         }
         break;
      case 65567:
         // Acts only while connected: drops queued requests and clears the flag.
         if (this.connected) {
            this.flushAll();
            this.connected = false;
         }
         break;
      case 65569:
         // Disabling always posts a pause, while re-enabling posts a resume only if canDeliver now
         // allows it.
         this.disabled = true;
         this.postPause();
         break;
      case 65570:
         this.disabled = false;
         if (this.canDeliver()) {
            this.postResume();
         }
         break;
      case 65573:
         Integer status;
         // A non-null status other than 1 refreshes every container.
         if ((status = (Integer)event.data) != null && status.intValue() != 1) {
            notifyAllContainers();
         }
         break;
      case 65574:
         // The paused flag limits suspension to the transition into the paused state.
         if (!this.paused) {
            this.pauseWorkers();
         }

         this.paused = true;
         break;
      case 65575:
         // Workers are resumed only on the transition out of the paused state.
         if (this.paused) {
            this.resumeWorkers();
         }

         this.paused = false;
         break;
      case 65585:
         if (event.data != null) {
            // The URL goes to every session directly, without the trusted-host check that
            // handleUrl applies under protocol 2.
            this.dispatchToWorkers((String)event.data);
         }
      }

   }

   private void enqueue(ContentData content) {
      synchronized(this.queue) {
         this.queue.addElement(content);
      }
   }

   /**
    * Removes and returns the head of the queue, or null when it is empty.
    */
   private ContentData dequeue() {
      ContentData content = null;
      synchronized(this.queue) {
         if (!this.queue.isEmpty()) {
            content = (ContentData)this.queue.elementAt(0);
            this.queue.removeElementAt(0);
         } else {
            // idle as the queue is found empty, so an event does not enqueue after the last look
            this.idle = Boolean.TRUE;
         }
      }

      return content;
   }

   /**
    * Ends the worker loop; after a worker failure it also makes later content run inline.
    */
   private void markIdle() {
      synchronized(this.queue) {
         this.idle = Boolean.TRUE;
      }
   }

   private boolean isIdle() {
      synchronized(this.queue) {
         return this.idle.equals(Boolean.TRUE);
      }
   }

   /**
    * Starts a drain thread only when not idle. The thread dispatches queued items in order until
    * dequeue or markIdle sets idle; since only TRUE is ever stored into idle afterwards, later
    * content events dispatch inline and no further thread starts.
    */
   private void startWorkerThread() {
      if (!this.isIdle()) {
         (new Thread("PushWorkerThread") {
            // The anonymous thread reaches the manager's private queue methods through the static
            // bridge methods below.
            private final PushManager owner;

            {
               this.owner = PushManager.this;
            }

            public final void run() {
               try {
                  ContentData content;
                  while(!PushManager.isWorkerIdle(this.owner)) {
                     if ((content = PushManager.dequeueOf(this.owner)) == null) {
                        PushManager.markIdleOf(this.owner);
                     } else {
                        PushManager.dispatchOf(this.owner, content);
                     }
                  }

               } catch (Throwable e) {
                  PushManager.getLogger().fatal("Caught a throwable in PushWorkerThread: " + e.getMessage());
                  PushManager.markIdleOf(this.owner);
               }
            }
         }).start();
      }
   }

   /**
    * Routes by MIME type. Service-loading types go to SlLinkFinder, with this manager as its
    * callback. Connectivity types are parsed into provisioning data and applied, but only when
    * setting 3 is false and a session id exists. text/plain is decoded in its charset and parsed
    * as header lines. Other types are ignored, and parser failures are swallowed.
    */
   private void dispatch(ContentData content) {
      logBytes(content);
      if (!content.mimeType.equals("text/vnd.wap.sl") && !content.mimeType.equals("application/vnd.wap.slc")) {
         if (!content.mimeType.equals("text/vnd.wap.connectivity-xml") && !content.mimeType.equals("application/vnd.wap.connectivity-wbxml")) {
            if (content.mimeType.equals("text/plain")) {
               ByteArrayInputStream stream = null;
               InputStreamReader reader = null;

               try {
                  char[] chars = new char[content.data.length];
                  stream = new ByteArrayInputStream(content.data);
                  int read = (reader = new InputStreamReader(stream, content.charset)).read(chars, 0, chars.length);
                  reader.close();
                  this.handleContent(new String(chars, 0, read));
               } catch (UnsupportedEncodingException e) {
                  logger.error("ContentMgr.notify: unsupported encoding!");
               } catch (IOException e) {
                  logger.error("ContentMgr.notify: IOException!");
               } finally {
                  if (reader != null) {
                     try {
                        reader.close();
                        // Closing the reader also closes the underlying stream, so the stream
                        // reference is dropped to skip a second close.
                        stream = null;
                     } catch (IOException e) {
                        ;
                     }
                  }

                  if (stream != null) {
                     try {
                        stream.close();
                     } catch (IOException e) {
                        ;
                     }
                  }

               }
            }

         } else {
            String sessionId = SettingsCache.getSharedInstance().getSessionId();
            if (!SettingsCache.getSharedInstance().systemSettings.getBoolean(3, false) && sessionId != null) {
               ProvisioningParser parser = new ProvisioningParser(content.data, content.mimeType, content.charset, sessionId);

               try {
                  parser.parse();
                  this.applySettings(parser.data);
               } catch (PushException e) {
                  ;
               }
            }

         }
      } else {
         SlLinkFinder finder = new SlLinkFinder(content.data, content.mimeType, content.charset, this);

         try {
            finder.parse();
         } catch (PushException e) {
         }
      }
   }

   private static void logBytes(ContentData content) {
      // the hex dump is built but not written anywhere
      if (content.data != null) {
         int length = content.data.length;
         StringBuffer buffer = new StringBuffer(2 * length + 10);

         for(int i = 0; i < length; ++i) {
            // Bytes are sign-extended first, so a negative byte gives eight digits: (byte)0xF0 is
            // -16 and becomes "fffffff0".
            buffer.append(Integer.toHexString(content.data[i])).append(' ');
         }
      }

   }

   /**
    * When setting 21 is false (default true), each characteristic record updates the channel
    * table. A protocol value of "OFF" then selects ConfigDefaults.flagPi and any other value
    * selects flagOmicron. If that differs from the current push-enabled state, the manager
    * deactivates, applies mode 2 and stores the value as setting 0.
    */
   private void applySettings(ProvisioningData provisioning) {
      if (!SettingsCache.getSharedInstance().systemSettings.getBoolean(21, true)) {
         Enumeration records = provisioning.characteristics.elements();

         while(records.hasMoreElements()) {
            this.applyChannel((TripleRecord)records.nextElement());
         }
      }

      if (provisioning.protocol != null) {
         Boolean enabled = provisioning.protocol.equals("OFF") ? ConfigDefaults.flagPi : ConfigDefaults.flagOmicron;
         if (SettingsCache.getSharedInstance().isPushEnabled() != enabled.booleanValue()) {
            this.deactivate(false);
            SettingsCache.getSharedInstance().applyMode(2);
            SettingsCache.getSharedInstance().systemSettings.setValue(0, enabled);
         }
      }

   }

   /**
    * When a channel already exists, the first key enumerated from the channel table is reused, and
    * the record counts as a change only when its URI differs from that channel's value 0. With no
    * channels, a new Channel(name, 2) named by the record is added. A changed channel is reset to
    * the new URI; while push is disabled, its old session is disposed and a new one is created and
    * rescheduled.
    */
   private void applyChannel(TripleRecord record) {
      if (record.uri != null) {
         String channelKey = record.name;
         Hashtable channels = SettingsCache.getSharedInstance().channelTable;
         boolean changed = true;
         Channel channel;
         if (channels != null && !channels.isEmpty()) {
            channelKey = (String)channels.keys().nextElement();
            String current = (String)(channel = (Channel)SettingsCache.getSharedInstance().channelTable.get(channelKey)).getValue(0);
            if (current.equals(record.uri)) {
               changed = false;
            }

            if (changed && !SettingsCache.getSharedInstance().isPushEnabled()) {
               this.removeWorker(channelKey);
            }
         } else {
            channel = new Channel(channelKey, 2);
            SettingsCache.getSharedInstance().addEntry(channel);
         }

         if (changed) {
            initChannel(channel, record.uri);
            if (!SettingsCache.getSharedInstance().isPushEnabled()) {
               RequestSession session = this.createWorker(channelKey);
               session.reschedule();
            }
         }
      }

      // A start page is stored as setting 1 even when the record has no URI.
      if (record.startPage != null) {
         SettingsCache.getSharedInstance().systemSettings.setValue(1, record.startPage);
      }

   }

   /**
    * Stores the value in slot 0, sets slot 1 to "1" and clears slots 2 through 6.
    */
   private static void initChannel(Channel channel, String value) {
      channel.setValue(0, value);
      channel.setValue(1, "1");
      channel.setValue(5, null);
      channel.setValue(2, null);
      channel.setValue(3, null);
      channel.setValue(6, null);
      channel.setValue(4, null);
   }

   /**
    * Hashtable.put replaces any session already under the key; applyChannel disposes the old one
    * through removeWorker first, under the same condition.
    */
   private RequestSession createWorker(String key) {
      RequestSession session = new RequestSession(key);
      this.sessions.put(key, session);
      return session;
   }

   /**
    * Unknown keys are ignored; a known session is disposed before it leaves the table.
    */
   private void removeWorker(String key) {
      RequestSession session;
      if ((session = (RequestSession)this.sessions.get(key)) != null) {
         session.dispose();
         this.sessions.remove(key);
      }

   }

   /**
    * If the id is in the subscription table, the channel is removed from every container that
    * getItemChannels lists for its name, and the entry is dropped. The stored data is deleted in
    * any case, and IO failures are logged.
    */
   public static void deleteChannel(String channelId) {
      SettingsCache settings;
      Channel channel;
      if ((channel = (Channel)(settings = SettingsCache.getSharedInstance()).subscriptionTable.get(channelId)) != null) {
         Vector items;
         Enumeration elements = (items = settings.getItemChannels(channel.name)).elements();

         while(elements.hasMoreElements()) {
            Channel item = (Channel)elements.nextElement();
            NewsContainer container = NewsContainer.findContainer(item.name);
            container.removeChannel(channel.name);
         }

         settings.removeEntry(channel);
      }

      try {
         ChannelStorage.getInstance().deleteChannel(channelId);
      } catch (IOException e) {
         logger.error(e.getMessage());
      }

   }

   /**
    * Finds the subscription channel for the binding, or creates one with argument 3. It sets value
    * 0 to the anchor and value 2 to the session's channel-table entry, then appends the channel to
    * value 3 of the target content entry.
    */
   public static void bindChannel(ChannelBinding binding, RequestSession session) {
      SettingsCache settings;
      Channel channel;
      if ((channel = (Channel)(settings = SettingsCache.getSharedInstance()).subscriptionTable.get(binding.channelId)) == null) {
         channel = new Channel(binding.channelId, 3);
         settings.addEntry(channel);
      }

      channel.setValue(0, binding.anchor);
      channel.setValue(2, settings.channelTable.get(session.key));
      Channel group = (Channel)settings.contentTable.get(binding.target);
      group.addValue(3, channel);
   }

   /**
    * Compares the requested ids with the entry's current value-3 strings, first by count and then
    * by position; only a difference rewrites the list and reloads the container. Example: current
    * [a,b] against targets [b,a] has equal counts but differs at position 0, so it changes; null
    * targets against no current values is no change.
    */
   public static void updateChannelTargets(String contentId, Vector targetIds) {
      SettingsCache settings;
      Channel content = (Channel)(settings = SettingsCache.getSharedInstance()).contentTable.get(contentId);
      String[] current = content.getValueStrings(3);
      boolean changed = false;
      int currentCount = 0;
      int targetCount = 0;
      if (targetIds != null) {
         targetCount = targetIds.size();
      }

      if (current != null) {
         currentCount = current.length;
      }

      if (targetCount != currentCount) {
         changed = true;
      } else if (null != targetIds) {
         for(int i = 0; i < currentCount; ++i) {
            if (!targetIds.elementAt(i).equals(current[i])) {
               changed = true;
               break;
            }
         }
      }

      if (changed) {
         Vector targets = null;
         if (targetIds != null) {
            targets = new Vector();
            int i = 0;

            for(int size = targetIds.size(); i < size; ++i) {
               // Ids missing from the subscription table add null entries to the list.
               Channel target = (Channel)settings.subscriptionTable.get(targetIds.elementAt(i));
               targets.addElement(target);
            }
         }

         // When targetIds is null, the null list is stored as it is.
         content.setValueList(3, targets);
         NewsContainer container = NewsContainer.findContainer(content.name);
         container.loadChannels();
      }

   }

   /**
    * Refreshes the container of every content-table key.
    */
   private static void notifyAllContainers() {
      SettingsCache settings = SettingsCache.getSharedInstance();
      Enumeration keys = settings.contentTable.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         NewsContainer container = NewsContainer.findContainer(key);
         container.refresh();
      }

   }

   /**
    * Pauses the network manager first, then suspends each session.
    */
   private void pauseWorkers() {
      NetworkAccessMgr accessMgr = NetworkAccessMgr.getInstance();
      accessMgr.pause();
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.suspend();
      }

   }

   /**
    * Clears every session's suspended flag in a separate first pass, resumes the network manager,
    * then resumes each session.
    */
   private void resumeWorkers() {
      NetworkAccessMgr accessMgr = NetworkAccessMgr.getInstance();
      Enumeration elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         // not suspended before the resume: a worker that wakes with a suspended session's request pauses the manager again
         ((RequestSession)elements.nextElement()).suspended = false;
      }

      accessMgr.resume();
      elements = this.sessions.elements();

      while(elements.hasMoreElements()) {
         RequestSession session = (RequestSession)elements.nextElement();
         session.resume();
      }

   }

   /**
    * Posts event 65575 only while active; its handler resumes the workers only if they are paused.
    */
   private void postResume() {
      if (isActive()) {
         Event event = new Event(65575);
         EventDispatcher.peekInstance().dispatch(event);
      }

   }

   /**
    * Posts event 65574 only while active; its handler suspends the workers only if they are not
    * already paused.
    */
   private void postPause() {
      if (isActive()) {
         Event event = new Event(65574);
         EventDispatcher.peekInstance().dispatch(event);
      }

   }

   /**
    * Does nothing if the timer was cleared during the sleep; otherwise it posts a resume when
    * active, or activates and reschedules due sessions when not. An interrupt cancels it, and an
    * OutOfMemoryError shuts the dispatcher down.
    */
   public final void run() {
      try {
         Thread.sleep(this.timeoutMillis);
         if (this.delayTimer == null) {
            return;
         }

         if (isActive()) {
            this.postResume();
         } else {
            this.notifyWorkers();
         }
      } catch (InterruptedException e) {
         return;
      } catch (OutOfMemoryError e) {
         EventDispatcher.peekInstance().shutdown();
      }

   }

   /**
    * Static bridges that let the anonymous worker thread call the private queue and dispatch
    * methods.
    */
   public static boolean isWorkerIdle(PushManager manager) {
      return manager.isIdle();
   }

   public static ContentData dequeueOf(PushManager manager) {
      return manager.dequeue();
   }

   public static void markIdleOf(PushManager manager) {
      manager.markIdle();
   }

   public static void dispatchOf(PushManager manager, ContentData content) {
      manager.dispatch(content);
   }

   /**
    * Returns null after shutdown.
    */
   public static LoggingMgr getLogger() {
      return logger;
   }
}
