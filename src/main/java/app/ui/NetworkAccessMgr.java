package app.ui;

import com.motorola.wireless.dp.core.DynamicPortal;
import com.motorola.wireless.dp.core.io.IConnectorAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import org.apache.commons.httpclient.URIException;

public final class NetworkAccessMgr implements EventCallback {

    /**
     * One queued request with its retry state. The same instance is resubmitted across retries, so
     * its counters and timestamps carry over.
     */
    private class WorkItem implements Runnable {
        private WorkItem prior;
        private boolean cancelled;
        private ContentServerCallback callback;
        private BaseNode request;
        private RequestSession taskKey;
        private long delayMillis;
        private long firstAttemptTime;
        private long startTime;
        private boolean requeued;

        private WorkItem(RequestSession key, BaseNode req, ContentServerCallback callback) {
            this.delayMillis = 0;
            this.taskKey = key;
            this.request = req;
            this.callback = callback;
            this.prior = null;
            this.cancelled = false;
        }

        /**
         * Calculates the number in milliseconds to wait until
         * the next retry based on the attempt number and the
         * backoff strategy. Negative numbers mean to stop retrying.
         *
         * @param attemptNumber the attempt number (1 for the first retry,
         * 2 for the second, etc)
         * @return time in milliseconds to wait until the next retry. Returns
         * a negative number if retries are exhausted.
         */
        private long getDelayMillis(int attemptNumber) {
            // Stop if max retries exceeded:
            int max = NetworkAccessMgr.getMaxRetries();
            // A negative maximum means retries never run out. Attempt numbers start at 1 because
            // callers increment the retry count before asking. With a maximum of 0, attempt 1
            // already returns -1, so no retry is made.
            if (max < 0 || attemptNumber <= max) {
                switch (NetworkAccessMgr.getBackoffStrategy()) {
                    case 1:
                        // Strategy 1 waits the same step before every retry. Its total retry time
                        // is bounded separately in run().
                        return NetworkAccessMgr.getRetryIncreaseMillis();
                    default:
                        // Any strategy other than 1, including the default -1, grows the delay
                        // linearly and caps it at maxBackoff. For example, a 5 minute step gives
                        // 15 minutes on attempt 3, and attempt 30 (150 minutes) is capped at the
                        // default 120 minutes.
                        long next = NetworkAccessMgr.getRetryIncreaseMillis() * attemptNumber;
                        long max2 = NetworkAccessMgr.getMaxBackoff();
                        if (next > max2) {
                            return max2;
                        }
                        return next;
                }
            }
            return -1;
        }

        public void run() {

            // Heartbeat items are built with a null task key, so this ping check must stay ahead
            // of the null-key return below. Otherwise protocol 1 pings would be dropped.
            if (NetworkAccessMgr.protocol == 1 && request.name.equals("ping")
                    && isOperational() && isReadyToSend(false)) {
                NetworkAccessMgr.triggerSendPing(NetworkAccessMgr.this, true);
                return;
            }
            if (taskKey == null) {
                return;
            }
            if (taskKey.disposed) {
                return;
            }
            startTime = System.currentTimeMillis();
            // firstAttemptTime is set only on the first attempt. A resubmitted item keeps it, so
            // the elapsed-time limit below counts from the first try.
            if (request.retryCount == 0) {
                // First attempt:
                firstAttemptTime = startTime;
            }

            // Check if the max time has elapsed
            if (NetworkAccessMgr.getBackoffStrategy() == 1) {
                // Under strategy 1 the total retry window is step times maxRetries. For example,
                // 300 s times 3 gives 15 minutes. An item still retrying after that is dropped
                // without persisting its stats. A maximum of 0 or less sets no time limit.
                if (request.retryCount > 0) {
                    int max = NetworkAccessMgr.getMaxRetries();
                    if (max > 0) {
                        long maxTime = NetworkAccessMgr.getRetryIncreaseMillis() * max;
                        if (startTime - firstAttemptTime >= maxTime) {
                            return;
                        }
                    }
                }
            }

            // The stats object is created outside the try so that every exit path below can
            // persist it.
            NetworkStats net = new NetworkStats(request);
            try {
                // Not operational or not ready to send:
                if (!isOperational() 
                    || !isReadyToSend(isManualRetryEnabled() && 
                        (request.name.equals("man") || 
                        (request.parent != null && request.parent.name.equals("man")))) 
                    || taskKey.suspended) {
                    // The item goes back to the head of the queue while the manager is paused.
                    // takeNext() holds it until resume() notifies, so it is the first item run
                    // once data returns.
                    pause();
                    net.persist();
                    NetworkAccessMgr.requeueFor(NetworkAccessMgr.this, this);
                    if (request.name.equals("man")) {
                        // Cancel manual refresh attempts.
                        PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelNone);
                    }

                } else {
                    boolean initialLog = false;
                    try {
                        // Step 1: Prune unreferenced channels once.
                        if (!NetworkAccessMgr.isChannelsPruned() && DynamicPortal.isReady()) {
                            try {
                                ChannelStorage.getInstance().pruneChannels();
                                NetworkAccessMgr.setChannelsPruned(true);
                            } catch (Exception e) {
                                NetworkAccessMgr.getLogger().error("NetworkAccessMgr.WorkItem.run(): Error occurred while purging unreferenced items.  Continuing: " + e.getMessage());
                            }
                        }
                        // Step 2: Skip it if it was canceled.
                        if (NetworkAccessMgr.protocol == 1 &&
                            !(request instanceof Type1Request) && 
                            request.parent != NetworkAccessMgr.getPendingByKey(NetworkAccessMgr.this).get(taskKey.key)) {

                            return;
                        }
                        // Step 3: A batch larger than the retry count is split up when no connection is available.
                        if (request instanceof BatchRequest && ((BatchRequest) request).items.size() > taskKey.getRetryCount(false)) {
                            if (!NetworkAccessMgr.isConnected()) {
                                taskKey.dispatchMulti((BatchRequest) request);
                                return;
                            } 
                        }

                        // The token state is captured before sending because the send may
                        // establish the session token. Comparing it afterwards shows whether this
                        // request created the first session.
                        initialLog = taskKey.getSessionToken() == null;
                        // Step 4: Send request:
                        HttpResponse resp = NetworkAccessMgr.sendRequestFor(NetworkAccessMgr.this, taskKey, request, net);
                        net.setResponse(resp);
                        callback.handleResponse(request, resp, net);
                        if (request instanceof Type1Request) {
                            // A "man" request that created the first session and returned no items
                            // raises the full-level signal. Any other Type1Request result
                            // schedules the next connection from the session's remaining time.
                            if (initialLog && taskKey.getSessionToken() != null && net.itemCount == 0 && request.name.equals("man")) {
                                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelFull);
                            } else {
                                long period = taskKey.getRemainingTime();
                                net.setNextConnectionTime(System.currentTimeMillis() + period);
                                net.persist();
                                if (request.name.equals("man")) {
                                    PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelHigh);
                                }
                                taskKey.rescheduleIfDue();
                                // Recording the request as the key's pending one is what Step 2
                                // compares child requests against.
                                NetworkAccessMgr.getPendingByKey(NetworkAccessMgr.this).put(taskKey.key, request);
                            }
                        }
                    } catch (FeedException fe) {
                        if (request.name.equals("man")) {
                            net.persist();
                            PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelMid);
                            this.cancelled = true;
                        } else {
                            // Otherwise, resubmit with the current delay
                            net.setNextConnectionTime(System.currentTimeMillis() + delayMillis);
                            net.persist();
                            if (!taskKey.disposed) {
                                // The callback is resumed before resubmitting because a suspended
                                // callback can make the scheduled task skip the item when it
                                // fires.
                                this.callback.resume();
                                NetworkAccessMgr.submitItemFor(NetworkAccessMgr.this, this);
                            }
                        }
                    } catch (IOException ioe) {
                        NetworkAccessMgr.getLogger().error("NetworkAccessMgr.WorkItem.run(): IOException occurred when trying to make request: " + ioe.getMessage());
                        request.setError(ioe.getMessage());
                        if (request.name.equals("man")) {
                            // If it's a manual refresh, don't retry it
                            this.cancelled = true;
                        } else {
                            // Stop retries if max retries exceeded:
                            request.increment();
                            // The retry count is incremented before computing the delay so that
                            // the first retry asks for attempt 1. A negative delay ends retries,
                            // but the stats are still persisted below.
                            delayMillis = getDelayMillis(request.retryCount);
                            // Marking the item as requeued makes addToQueue skip the duplicate-key
                            // checks under protocol 1. Otherwise the retry would collide with its
                            // own key.
                            this.requeued = true;
                            if (delayMillis >= 0) {
                                net.setNextConnectionTime(System.currentTimeMillis() + delayMillis);
                                NetworkAccessMgr.submitItemFor(NetworkAccessMgr.this, this);
                            }
                        }
                        net.persist();
                    } catch (FetchException cre) {
                        request.setError(cre.getMessage());
                        if (cre.isRetryable()) {
                            // Reassign objects so that we can retry the request
                            this.taskKey = cre.request;
                            this.request = cre.response;
                            this.callback = (ContentServerCallback) cre.context;
                            this.requeued = true;
                            request.increment();
                            // An unauthorized response retries at once. A delay of 0 goes to the
                            // queue directly instead of through the timer.
                            this.delayMillis = cre.isUnauthorized() ? 0 : getDelayMillis(request.retryCount);
                            // Stop retries if max retries exceeded:
                            if (delayMillis >= 0) {
                                net.setNextConnectionTime(System.currentTimeMillis() + delayMillis);
                                NetworkAccessMgr.submitItemFor(NetworkAccessMgr.this, this);
                            }
                            net.persist();
                        } else {
                            net.persist();
                            if (cre.response.name.equals("man")) {
                                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelMid);
                                this.cancelled = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                net.persist();
                if (request.name.equals("man")) {
                    PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelNone);
                    this.cancelled = true;
                }
                NetworkAccessMgr.getLogger().error("NetworkAccessMgr.WorkItem.run():  This is probably some runtime exception: " + e.getMessage());
            } catch (OutOfMemoryError oome) {
                // Attempt a soft shutdown:
                EventDispatcher.peekInstance().shutdown();
            }

            // prior is set only when a "man" request displaced a scheduled task for the same key.
            // If the manual run ends cancelled, the displaced item is resumed and resubmitted with
            // its own delay.
            if (this.cancelled && prior != null) {
                prior.callback.resume();
                net.setNextConnectionTime(System.currentTimeMillis() + prior.delayMillis);
                net.persist();
                NetworkAccessMgr.submitItemFor(NetworkAccessMgr.this, prior);
            }
            // startTime is only meaningful while the item runs, because it is what the
            // stuck-worker check measures.
            startTime = 0;
        }

        private void suspend() {
            if (callback != null) {
                this.callback.suspend();
            }
        }

        private boolean isCancelled() {
            if (callback != null) {
                return this.callback.isCancelled();
            }
            return false;
        }
    }

    /**
     * Timer task that moves a delayed item into the queue when its delay expires.
     */
    private class NetworkQueueTask extends TimerTask {
        private WorkItem item;

        private NetworkQueueTask(WorkItem item) {
            this.item = item;
        }

        /**
         * The task locks scheduledTasks so that a firing task cannot interleave with submitItem
         * replacing or cancelling it.
         */
        public void run() {
            try {
                synchronized (NetworkAccessMgr.getScheduledTasks(NetworkAccessMgr.this)) {
                    if (!item.isCancelled()) {
                        NetworkAccessMgr.addToQueueFor(NetworkAccessMgr.this, item);
                    }
                    // Only Type1Request tasks are registered by key, so only they are removed once
                    // fired.
                    if (item.request instanceof Type1Request) {
                        NetworkAccessMgr.getScheduledTasks(NetworkAccessMgr.this).remove(item.taskKey.key);

                    }
                }
            } catch (OutOfMemoryError oome) {
                // Attempt a soft shutdown:
                EventDispatcher.peekInstance().shutdown();
            } catch (Throwable t) {
                NetworkAccessMgr.getLogger().fatal("NetworkAccessMgr.NetworkQueueTask.run(): Exception-" + t + " thrown with message-" + t.getMessage());
            }
            // Try to start another heartbeat:
            if (item.request instanceof HeartbeatRequest && 2 == NetworkAccessMgr.protocol && NetworkAccessMgr.isHeartbeatRunning(NetworkAccessMgr.this) && NetworkAccessMgr.getHeartbeatInterval() > 0) {
                NetworkAccessMgr.triggerSendPing(NetworkAccessMgr.this, true);
            }
        }
    }

    // Factors that turn configured minutes and seconds into milliseconds.
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_SECOND = 1000;

    private static final LoggingMgr logger = LoggingMgr.getInstance();
    /**
     * The connector is resolved once, by interface name, through FactoryMgr.
     */
    private static IConnectorAdapter connectorAdapter = (IConnectorAdapter) FactoryMgr.getImplementation("com.motorola.wireless.dp.core.io.IConnectorAdapter");
    private static final Event stopEvent = new Event(65574);
    private static final Event startEvent = new Event(65575);
    private static final int DEF_BUFFER_SIZE = 8192;
    /**
     * This cap applies only under protocol 2.
     */
    private static final int MAX_QUEUE_SIZE = 35;

    // Startup parameters
    private static long WORKER_SLEEP = 0;
    private static long RETRY_INCREASE_MULTIPLIER = 0;
    private static long maxBackoff = 0;
    private static boolean manualRetryEnabled = false;
    private static String[] EXEMPT_DEVICES = {""};
    private static int maxResponseBytes = 0;
    private static int defaultBufferSize = 0;
    private static long heartbeatInterval = 0;
    private static int maxRetries = 0;
    private static int backOffStrategy = 0;
    public static int protocol = SettingsCache.getSharedInstance().systemSettings.getInt(45, 1); // 1 for dpp1.0, 2 for dpp2.0
    /**
     * Static fields initialize in textual order, so protocol and logger must stay above this line
     * for buildUserAgent to see them.
     */
    private static String userAgent = buildUserAgent();
    private static NetworkAccessMgr instance;
    private static boolean channelsPruned;
    private String nextURI;
    private Vector queue;
    private Hashtable activeThreads;
    private Hashtable scheduledTasks;
    private boolean queueClosed;
    private boolean stopped;
    private boolean roaming;
    private boolean dataDisabled;
    private boolean paused;
    private Vector workerThreads;
    private Hashtable pendingByKey;
    private Object heartbeatMonitor;
    private boolean heartbeatRunning = false;

    private NetworkAccessMgr() {
        loadSettings();
        this.scheduledTasks = new Hashtable();
        this.queue = new Vector();
        this.activeThreads = new Hashtable();
        this.pendingByKey = new Hashtable();
        startWorkers();

        // Register for events:
        EventDispatcher er = EventDispatcher.peekInstance();
        // Listener 1: data network status
        er.addListener(5, this);
        // Listener 2: home network status
        er.addListener(6, this);
        // Listener 3: heartbeat settings changed
        er.addListener(14, this);
        // Last known state for home network:   
        this.roaming = SettingsCache.getSharedInstance().getRoamingStatus().equals(
                ConfigDefaults.roamingOn);

        dataDisabled = !SettingsCache.getSharedInstance().isGprsAvailable();
        this.paused = false;

        // Protocol 1 keeps the minute units set by loadSettings. Protocol 2 reconfigures in
        // seconds, for example 300 s is 5 minutes and 24 × 3600 s is one day.
        long unit = ONE_MINUTE;
        switch (protocol) {

            case 1:
                backOffStrategy = SettingsCache.getSharedInstance().systemSettings.getInt(30, -1);
                // Configured in minutes, else 5 minutes
                RETRY_INCREASE_MULTIPLIER = SettingsCache.getSharedInstance().systemSettings.getInt(17, 5) * unit;
                // Configured in minutes, else 120 minutes
                maxBackoff = SettingsCache.getSharedInstance().systemSettings.getInt(18, 120) * unit;
                heartbeatInterval = SettingsCache.getSharedInstance().systemSettings.getInt(27, 1440) * unit;
                // If auto refresh is on, start pinging:
                if (SettingsCache.getSharedInstance().userSettings.getBoolean(10, false)) {
                    // This runs inside getInstance() and relies on queue already being created
                    // above, since sendPing reads it.
                    sendPing(true);
                }
                break;

            case 2:
                backOffStrategy = 1;
                RETRY_INCREASE_MULTIPLIER = SettingsCache.getSharedInstance().systemSettings.getInt(17, 300) * ONE_SECOND;
                // Protocol 2 forces strategy 1, which ignores maxBackoff, so no cap applies.
                maxBackoff = Long.MAX_VALUE;
                heartbeatInterval = SettingsCache.getSharedInstance().systemSettings.getInt(27, 24 * 3600) * ONE_SECOND;

                // heartbeatRunning is still false during construction, so protocol 2 always starts
                // one heartbeat thread. It waits out the rest of the interval, and an interrupt
                // still leads to a ping.
                if (!heartbeatRunning) {
                    this.heartbeatMonitor = new Object();
                    (new Thread() {

                        public void run() {

                            long lastRun = SettingsCache.getSharedInstance().systemSettings.getLong(28, 0L);
                            long diff = (lastRun + getHeartbeatInterval() - System.currentTimeMillis());
                            try {
                                if (diff > 0) {
                                    synchronized (getHeartbeatMonitor(NetworkAccessMgr.this)) {
                                        getHeartbeatMonitor(NetworkAccessMgr.this).wait(diff);
                                    }
                                }
                            } catch (InterruptedException e) {
                                getLogger().fatal("HeartbeatItem.run():exception " + e.getMessage());
                            }
                            if (getHeartbeatInterval() > 0) {
                                triggerSendPing(NetworkAccessMgr.this, true);
                                setHeartbeatStarted(NetworkAccessMgr.this, true);
                            }
                        }
                    }).start();
                }
                break;
            default:
                logUnknownProtocol("NetworkAccessMgr:NetworkAccessMgr()", protocol);
        }
    }

    private void startWorkers() {
        // There is a single worker. The pre-decrement loop starts exactly maxThreads threads.
        int maxThreads = 1;
        this.workerThreads = new Vector(maxThreads);
        synchronized (this.workerThreads) {
            int id = maxThreads;
            while (--id >= 0) {
                Thread thread = new Thread() {

                    public void run() {
                        try {
                            while (!isStopped(NetworkAccessMgr.this)) {
                                WorkItem workItem = takeNextItem(NetworkAccessMgr.this);
                                // A worker is registered in activeThreads only while it runs an
                                // item, which is what restartStuckWorkers and cancelActive scan.
                                synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                    getActiveThreads(NetworkAccessMgr.this).put(this, workItem);
                                }
                                workItem.run();
                                synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                    getActiveThreads(NetworkAccessMgr.this).remove(this);
                                }
                                // The worker sleeps setting 25 (default 500 ms) between items.
                                Thread.sleep(getWorkerSleep());
                            }
                        } catch (InterruptedException ie) {
                            getLogger().fatal("NetworkAccessMgr.WorkItemThread.run(): thread was interrupted!!!  Exception: " + ie.getMessage());
                        } catch (RuntimeException e) {
                            getLogger().fatal("NetworkAccessMgr.WorkItemThread.run(): runtime exception encountered!!!  Exception: " + e.getMessage());
                        } catch (OutOfMemoryError oome) {
                            // Attempt a soft shutdown:
                            EventDispatcher.peekInstance().shutdown();
                        } finally {
                            synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                getActiveThreads(NetworkAccessMgr.this).remove(this);
                            }
                        }
                    }
                };
                this.workerThreads.addElement(thread);
                thread.start();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Static access and initialization
    ///////////////////////////////////////////////////////////////////
    public static synchronized NetworkAccessMgr getInstance() {
        if (instance == null) {
            instance = new NetworkAccessMgr();
        }
        return instance;
    }

    public static boolean isConnected() {
        // Return true if 3G data is available
        return SettingsCache.getSharedInstance().is3gAvailable();
    }

    /**
     * Restart a given thread.
     *
     * @param thread to be restarted
     */
    private void restartWorker(Thread thread) {
        if (thread == null) {
            return;
        }
        synchronized (this.workerThreads) {
            int numThreads = this.workerThreads.size();
            while (--numThreads >= 0) {        // look up the thread, replace it if found
                Thread thread1 = (Thread) this.workerThreads.elementAt(numThreads);
                if (thread1 == thread) {        // restart the worker thread
                    // The replacement loop repeats the one in startWorkers, so any change must be
                    // made in both.
                    thread.interrupt();
                    this.workerThreads.removeElementAt(numThreads);
                    thread1 = new Thread() {

                        public void run() {
                            try {
                                while (!isStopped(NetworkAccessMgr.this)) {
                                    WorkItem workItem = takeNextItem(NetworkAccessMgr.this);
                                    synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                        getActiveThreads(NetworkAccessMgr.this).put(this, workItem);
                                    }
                                    workItem.run();
                                    synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                        getActiveThreads(NetworkAccessMgr.this).remove(this);
                                    }
                                    Thread.sleep(getWorkerSleep());
                                }
                            } catch (InterruptedException ie) {
                                getLogger().fatal("NetworkAccessMgr.WorkItemThread.run(): thread was interrupted!!!  Exception: " + ie.getMessage());
                            } catch (RuntimeException e) {
                                getLogger().fatal("NetworkAccessMgr.WorkItemThread.run(): runtime exception encountered!!!  Exception: " + e.getMessage());
                            } catch (OutOfMemoryError oome) {
                                // Attempt a soft shutdown:
                                EventDispatcher.peekInstance().shutdown();
                            } finally {
                                synchronized (getActiveThreads(NetworkAccessMgr.this)) {
                                    getActiveThreads(NetworkAccessMgr.this).remove(this);
                                }
                            }
                        }
                    };
                    this.workerThreads.addElement(thread1);
                    thread1.start();
                    break;
                }
            }
        }
    }

    public final void shutdown(boolean onNet) {
        // Deregister events:
        EventDispatcher registry = EventDispatcher.peekInstance();
        registry.removeListener(5, this);
        registry.removeListener(6, this);
        registry.removeListener(65575, this);
        registry.removeListener(65574, this);
        registry.removeListener(14, this);
        Enumeration e;
        synchronized (this.scheduledTasks) {
            // Clear anything in the timer:
            for (e = this.scheduledTasks.elements(); e.hasMoreElements();) {
                NetworkQueueTask task = (NetworkQueueTask) e.nextElement();
                TimerManager.getInstance().cancel(task);

            }   // end for:
            this.scheduledTasks.clear();
        }
        synchronized (this.queue) {
            this.queue.removeAllElements();
        }
        synchronized (this.activeThreads) {
            for (e = this.activeThreads.elements(); e.hasMoreElements();) {
                ((WorkItem) e.nextElement()).suspend();
            }   // end for
        }   // end synchronized
        stopWorkersFlag();
        // This wakes any worker blocked in takeNext(), which then sees the closed queue and exits.
        resume();
        int numThreads = this.workerThreads.size();
        while (--numThreads >= 0) {
            ((Thread) this.workerThreads.elementAt(numThreads)).interrupt();
        }
        this.workerThreads.removeAllElements();
        this.workerThreads = null;
        // Collections are nulled before the cleanup ping, so sendPing schedules no further
        // heartbeat.
        this.scheduledTasks = null;
        this.queue = null;
        this.activeThreads = null;
        // Ping for clean-up:
        boolean doit = false;
        if (onNet) {
            doit = SettingsCache.getSharedInstance().userSettings.getBoolean(11, false);
        } else {
            doit = SettingsCache.getSharedInstance().userSettings.getBoolean(12, false);
        }
        if (doit) {
            sendPing(false);
        }
        // Clearing instance lets the next getInstance() build a fresh manager and reload the
        // settings.
        instance = null;
    }

    ///////////////////////////////////////////////////////////////////
    // Internal methods
    ///////////////////////////////////////////////////////////////////
    private static String appendSessionInfo(String url) {
        String clientName = ConfigDefaults.desktopNames[0];
        StringBuffer sb = new StringBuffer(url);
        sb.append("/").append(SettingsCache.getSharedInstance().getPhoneModel()).append("/");
        sb.append(clientName).append("/");
        // The appended time makes each URL differ by the millisecond, for example
        // "base/model/client/1700000000000".
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public static String expandPlaceholders(String url) {
        // Expand placeholders found in the uri:
        String expanded = url;
        SettingsCache config = SettingsCache.getSharedInstance();
        // Device model URL encoded:
        String deviceModel;
        try {
            // Expand device model:
            deviceModel = UrlEncoder.encodeUrl(config.getPhoneModel());
            // Only the first occurrence of each placeholder is replaced. An encoding failure
            // leaves the placeholder unexpanded.
            expanded = TextUtil.replaceFirst(expanded, "@DEVICE_MODEL@", deviceModel);
        } catch (URIException bi) {
        }
        // DPP version
        String token = ConfigDefaults.versionNames[0];
        // Expand DPP VERSION:
        expanded = TextUtil.replaceFirst(expanded, "@DPP_VERSION@", token);
        // The random string is a hash of the client MSISDN plus the current
        // system time (ms).
        String msisdn = config.getMsisdn();
        // A missing MSISDN hashes the time alone and expands @MSISDN@ to empty text.
        if (msisdn == null) {
            msisdn = "";
        }
        StringBuffer basis = new StringBuffer(msisdn);
        basis.append(System.currentTimeMillis());
        token = StringHasher.hash(basis.toString());

        expanded = TextUtil.replaceFirst(expanded, "@RANDOM_STRING@", token);
        try {
            // Expand MSISDN:
            expanded = TextUtil.replaceFirst(expanded, "@MSISDN@", UrlEncoder.encodeUrl(msisdn));
        } catch (URIException bi) {
        }

        return expanded;
    }

    /**
     * Extract the substring from str starting with http:// (case-insensitive)
     * and format it as a url.
     *
     * @param str any string.
     * @return null if http:// is not found or the url cannot be parsed,
     * otherwise the formatted url.
     */
    private static String extractHttpUrl(String str) {
        String hPrefix = "HTTP://";
        String u = null;
        int p = str.toUpperCase().indexOf(hPrefix);
        if (-1 != p) {
            String strtmp = str.substring(p);
            try {
                UrlBuilder ub = new UrlBuilder(strtmp);
                u = ub.toString();
            } catch (URIException ue) {
                u = null;
            }
        }
        return u;
    }

    private boolean pingAdHeartbeat(boolean onNet) {
        InputStream inS = null;
        HttpConnection hc = null;
        boolean success = false;
        int responseCode = 0;
        nextURI = null;
        try {
            String token;
            // Determine which URI to use
            SettingsCache config = SettingsCache.getSharedInstance();
            Channel channel;
            int key;
            if(onNet) {
                channel = config.systemSettings;
                key = 10;
            } else {
                channel = config.systemSettings;
                key = 11;
            }
            token = (String)channel.getValue(key);
            // Check whether the URI corresponding to the activation type is valid or not.
            if (token == null) {
                logger.fatal("pingADHeartbeat.pingADHeartbeat() TD902 URL is NULL");
                return false;
            }
            String uri = appendSessionInfo(token);
            // Open http connection on proper URI.
            String baseUrlStr = (String) SettingsCache.getSharedInstance().systemSettings.getValue(2);
            hc = connectorAdapter.openHttpConnection(baseUrlStr, uri);

            hc.setRequestProperty("User-Agent", userAgent);
            inS = hc.openInputStream();
            String httpResponseMessage = hc.getResponseMessage();
            responseCode = hc.getResponseCode();
            if (onNet) {
                // success is assigned inside the condition. The response line is read only for an
                // on-net "OK" 200 reply. Off-net, any reply that opens without an exception counts
                // as success.
                if (success = httpResponseMessage.equalsIgnoreCase("OK") && 200 == responseCode) {
                    // Read the first line of the response and check for a next URI
                    InputStreamReader isr = new InputStreamReader(inS);
                    BufferedCharReader br = new BufferedCharReader(isr, 512);
                    StringBuffer sb = new StringBuffer();


                    boolean done = false;
                    int maxCount = 512;
                    char c = 0;
                    try {
                        // This reads at most 512 characters, up to the first newline after some
                        // text. Leading newlines are skipped and never stored.
                        while (!done && maxCount > sb.length()) {
                            done = sb.length() > 0 && c == '\n';
                            if (!done) {
                                c = (char) br.read();
                                if (c != '\n') {
                                    sb.append(c);
                                }
                            }
                        }
                    } catch (IOException ioe) {
                    } catch (Exception e) {
                    } finally {
                        String responseString = sb.toString().trim();
                        nextURI = extractHttpUrl(responseString);

                    }
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            logger.error("NetworkAccessMgr.pingAdHeartbeat(): Activation request failed: " + "exception:" + e + " exception message:" + e.getMessage());
            success = false;
        } finally {
            if (inS != null) {
                try {
                    inS.close();
                } catch (IOException e) {
                }
            }
            if (hc != null) {
                try {
                    hc.close();
                } catch (IOException e) {
                }
            }
        }
        // Announce the next URI found in the response.
        if (null != nextURI && !"".equals(nextURI)) {

            Event countEvent = new Event(65585, nextURI);
            EventDispatcher.peekInstance().dispatch(countEvent);
        }


        return success;
    }

    private static boolean pingDppHeartbeat(boolean onNet) {
        HttpConnection hc = null;
        InputStream inS = null;
        boolean success = false;
        try {
            String token;
            SettingsCache config = SettingsCache.getSharedInstance();
            Channel c;
            int key;
            if (onNet) {
                c = config.systemSettings;
                key = 10;
            } else {
                c = config.systemSettings;
                key = 11;
            }
            token = (String) c.getValue(key);
            if (token == null) {
                return false;
            }
            // Expand any possible placeholders
            token = expandPlaceholders(token);
            String baseUrlStr = (String) SettingsCache.getSharedInstance().systemSettings.getValue(2);
            hc = connectorAdapter.openHttpConnection(baseUrlStr, token);

            if (SettingsCache.getSharedInstance().getMsisdn() != null) {
                hc.setRequestProperty("X-DP-MSISDN", SettingsCache.getSharedInstance().getMsisdn());
            } else {
                logger.error("NetworkAccessMgr.pingDPPHeartbeat(): MSISDN was NULL.");
            }
            hc.setRequestProperty("User-Agent", userAgent);
            inS = hc.openInputStream();
            // The input stream is open.
            success = true;

        } catch (Exception e) {
            logger.error("NetworkAccessMgr.pingDPPHeartbeat(): Activation request failed: " + e.getMessage());
            success = false;
        } finally {
            // Close out the streams if necessary:
            if (inS != null) {
                try {
                    inS.close();
                } catch (IOException e) {
                }
            }

            if (hc != null) {
                try {
                    hc.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    private boolean performAdHeartbeat() {
        boolean isSuccess = false;
        int retry = 0; // retry timer (initially, no retry)
        int maxRetries = NetworkAccessMgr.maxRetries;
        // A negative maximum, which is the default, is forced to 1 retry here, unlike
        // getDelayMillis, where it means unlimited.
        if (maxRetries < 0) {
            maxRetries = 1;
            logger.fatal("NetworkAccessMgr.perfomsADHeartbeat() incorrect values of MAX_RETRIES = " + NetworkAccessMgr.maxRetries);
        }
        long retryTimer = NetworkAccessMgr.RETRY_INCREASE_MULTIPLIER;
        if (retryTimer <= 0) {
            retryTimer = ONE_MINUTE;
            logger.fatal("NetworkAccessMgr.perfomsADHeartbeat() incorrect values of RETRY_INCREASE_MULTIPLIER = " + RETRY_INCREASE_MULTIPLIER);
        }

        // There are up to maxRetries + 1 attempts, and an attempt counts even when sending is not
        // allowed. For example, 2 retries with a 5 minute step can block the caller for 10
        // minutes.
        while (!isSuccess & retry <= maxRetries) {
            if (isV2Ready(false)) {
                isSuccess = pingAdHeartbeat(true);
            }
            retry++;
            // test to see if maxRetries retries are complete
            if (!(isSuccess) && (retry <= maxRetries)) {
                try  {                
                    // heartbeatMonitor is created only in the protocol 2 constructor branch or on
                    // event 14, so this wait needs one of those to have run.
                    synchronized (heartbeatMonitor) {
                        heartbeatMonitor.wait(retryTimer);
                    }
                } catch (InterruptedException e) {
                        logger.fatal("NetworkAccessMgr.perfomsADHeartbeat():exception " + e.getMessage());
                }
            }
        }
        return isSuccess;
    }

    private void sendPing(boolean withDelay) {
        boolean initialSessionIssued = SettingsCache.getSharedInstance().systemSettings.getBoolean(26, false);
        boolean authSeedReceived = SettingsCache.getSharedInstance().systemSettings.getBoolean(0, false);

        // Protocol 1 before the first session pings once without scheduling. After that, an
        // undelayed call pings the off-net URI and clears the last-ping time on success.
        if (1 == NetworkAccessMgr.protocol) {
            if (!initialSessionIssued) {
                // Just ping, without scheduling
                pingDppHeartbeat(withDelay);
                return;
            } else if (!withDelay) {
                // Ping now and reset the last ping time on success
                boolean found = pingDppHeartbeat(false);
                if (found) {
                    SettingsCache.getSharedInstance().systemSettings.setValue(28, null);
                }
                return;
            }
        } else if (2 == NetworkAccessMgr.protocol) {
            // Under protocol 2, an undelayed call without an auth seed pings off-net once and
            // clears the last-ping time. With a seed, it falls through to the scheduled path.
            if (!withDelay && !authSeedReceived) {
                if (isV2Ready(false)) {
                    pingAdHeartbeat(false);
                    SettingsCache.getSharedInstance().systemSettings.setValue(28, null);
                }
                return;
            }
        }

        // The early returns above and here are outside the try, so no timer is scheduled for them.
        if (heartbeatInterval <= 0) {
            // Bail:
            return;
        }
        // Try hitting the URI periodically:
        long delay = heartbeatInterval;
        try {
            // Determine the initial wait time:
            long lastPing = SettingsCache.getSharedInstance().systemSettings.getLong(28, 0L);
            long now = System.currentTimeMillis();
            // A stored last-ping time of 0 means never pinged, so the ping goes out at once.
            // Otherwise the wait is the remainder. For example, with a 24 h interval and a ping 20
            // h ago, the delay is 4 h.
            if (now >= lastPing + heartbeatInterval) {
                // Send the ping immediately:
                switch (protocol) {
                    case 1:
                        pingDppHeartbeat(withDelay);
                        break;
                    case 2:
                        if (!authSeedReceived) {
                            performAdHeartbeat();
                        }
                        break;
                    default:
                        logUnknownProtocol("NetworkAccessMgr:NetworkAccessMgr()", protocol);
                }
                SettingsCache.getSharedInstance().systemSettings.setValue(28, new Long(now));
            } else {
                delay = lastPing + heartbeatInterval - now;
            }
        } catch (Exception e) {
            logger.error("NetworkAccessMgr.sendPing(): Activation request failed: " + e.getMessage());
            return;
        } finally {
            boolean scheduleIt = false;
            // none once shut down: no ping is scheduled then
            if (this.queue != null) {
                synchronized (this.queue) {
                    if (this.queue.size() >= 1) {
                        WorkItem request = null;

                        if (this.queue.size() > 0) {
                            request = (WorkItem) this.queue.elementAt(0);
                        }
                        if (request == null || !request.request.name.equals("ping")) {
                            scheduleIt = true;
                        }
                    } else {
                        scheduleIt = true;
                    }
                }
            }
            logger.error("NetworkAccessMgr.sendPing(): schedulePingTimer-" + scheduleIt);
            if (scheduleIt) {
                BaseNode request = new HeartbeatRequest();
                // Instantiate the task:
                NetworkQueueTask task = new NetworkQueueTask(new WorkItem(null, request, null));
                // Schedule it:
                try {
                    TimerManager.getInstance().scheduleTask(task, delay);
                } catch (Throwable t) {
                }
            }
        }
    }

    
    /**
     * Submit a request for the given task key.
     *
     * @param key the task key of the request
     * @param request the request to send
     * @param callback the callback that handles the response
     */
    public final void submitRequest(RequestSession key, BaseNode request, ContentServerCallback callback
    ) {
        submitItem(new WorkItem(key, request, callback));

    }

    /**
     * Submit a work item to be fetched, and add it to the schedule
     * queue if it is delayed.
     *
     * @param workItem the item to submit
     */
    private void submitItem(WorkItem workItem) {

        // Verify that the queue is still open:
        if (this.queueClosed) {
            throw new RuntimeException("Tried to submit request when the queue is already closed");
        }
        NetworkQueueTask req = null;
        // The scheduledTasks lock is held while addToQueue takes this and then queue.
        // NetworkQueueTask.run() takes the same locks in the same order.
        synchronized (this.scheduledTasks) {
            // Under protocol 1, a scheduled Type1Request task for the same key is replaced only by
            // a "man" or "svr" request, or when that task has not been attempted yet. Otherwise
            // the new item is dropped and the existing retry schedule stands.
            if (protocol == 1 && workItem.request instanceof Type1Request) {
                // stop the pending task:
                req = (NetworkQueueTask) this.scheduledTasks.get(workItem.taskKey.key);
                if (req != null) {
                    // A manual or server request, or a pending task not yet attempted, replaces the pending task.
                    boolean newSvrIssued = workItem.request.name.equals("man") || workItem.request.name.equals("svr");
                    boolean first = req.item.request.retryCount == 0;
                    if (newSvrIssued || first) {
                        // Pause the task and then remove it:
                        req.item.suspend();

                        if (workItem.request.name.equals("man")) {
                            // The displaced item is kept as prior so that run() can restore it if
                            // the manual request gets cancelled.
                            workItem.prior = req.item;
                        }
                        // Cancel the scheduled task:
                        TimerManager.getInstance().cancel(req);
                        this.scheduledTasks.remove(workItem.taskKey.key);
                    } else {
                        // Nothing to do; fall out of the method
                        return;
                    }
                }
            }
            // Only items with a positive delay go through the timer, and only Type1Request tasks
            // are tracked by key. Tasks of other types cannot be cancelled through scheduledTasks.
            if (workItem.delayMillis > 0) {
                // Create a new, scheduled task:
                req = new NetworkQueueTask(workItem);
                if (workItem.request instanceof Type1Request) {
                    this.scheduledTasks.put(workItem.taskKey.key, req);
                }

                TimerManager.getInstance().scheduleTask(req, workItem.delayMillis);

            } else {
                // Add it to the main queue:
                addToQueue(workItem);
            }
        }   // end synchronized
    }

    ////////////////////////////////////////////////////////////
    // thread management
    ////////////////////////////////////////////////////////////
    // Restarts workers that died or have been busy for more than 15 minutes.
    private void restartStuckWorkers() {

        Thread thread;
        WorkItem activeItemThread;
        synchronized (this.activeThreads) {
            Enumeration e = this.activeThreads.keys(); // enum thread objects
            while (e.hasMoreElements()) {
                thread = (Thread) e.nextElement();
                activeItemThread = (WorkItem) this.activeThreads.get(thread);
                boolean restart = false;
                if (!thread.isAlive()) {
                    restart = true;
                } else if (System.currentTimeMillis() - activeItemThread.startTime > 900000L) {
                    restart = true;
                }
                if (restart) {
                    this.restartWorker(thread);
                    this.activeThreads.remove(thread);
                }
            }   // end while thread restart

        }
    }

    /**
     * Search for an active thread that contains an item with the
     * given key. Only Type1Request items are searched for.
     *
     * @param key the key to search for in an active thread
     * @return if a thread is found, the item for that thread is returned. If
     * not, null is returned.
     */
    private WorkItem findActiveItem(String key) {
        synchronized (this.activeThreads) {
            WorkItem item;
            for (Enumeration e = this.activeThreads.elements(); e.hasMoreElements();) {
                item = (WorkItem) e.nextElement();
                if (item.request instanceof Type1Request && item.taskKey.key.equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Add the requested item to the queue to be fetched. This method
     * will throw an exception if the queue is already closed.
     *
     * @param item the item to be queued
     */
    private synchronized void addToQueue(WorkItem item) {
        // Each enqueue also checks for dead or stuck workers.
        restartStuckWorkers(); // verify that work threads are still running
        synchronized (this.queue) {
            
            // A ping goes to the head unless a ping already heads the queue, so repeated
            // heartbeats do not stack. On a closed queue, pings are dropped silently instead of
            // throwing.
            if (item.request.name.equals("ping")) {
                // Always insert at the first slot
                WorkItem lastCommand = null;
                if (!queueClosed) {
                    if (queue.size() > 0) {
                        lastCommand = (WorkItem) queue.elementAt(0);
                    }
                    if (lastCommand == null || !lastCommand.request.name.equals("ping")) {
                    queue.insertElementAt(item, 0);
                    }
                }
                notifyAll();
                return;
            }

            String key = item.taskKey.key;
            int index = -1;
            switch (protocol) {
                case 2:
                    // The cap counts queued and running items together. At exactly 35 the item is
                    // still accepted; above 35 it is dropped with only a log line.
                    if (queue.size() + activeThreads.size() > MAX_QUEUE_SIZE) {
                        logger.error("NetworkAccessMgr.enqueue(): Q at maximum size");
                        return;
                    }
                    // Protocol 2 deduplicates Type1Requests by label, whether running or queued,
                    // and does so even for requeued items.
                    if (item.request instanceof Type1Request) {
                        // Drop it if a request with the same label is running
                        String token = item.request.label;

                        synchronized (activeThreads) {
                            for (Enumeration en = activeThreads.elements(); en.hasMoreElements();) {
                                BaseNode ni = ((WorkItem) en.nextElement()).request;
                                if (ni instanceof Type1Request && token.equals(ni.label)) {
                                    return;
                                }
                            }
                        }
                        // ... or is waiting in the queue
                        for (int ii = queue.size() - 1; ii >= 0; ii--) {
                            BaseNode ni = ((WorkItem) queue.elementAt(ii)).request;
                            if (ni instanceof Type1Request) {
                                if (token.equals(ni.label)) {
                                    return;
                                }
                            }
                        }
                    }
                    break;
                default:
                    if (item.request.name.equals("ping")) {
                        // Always insert at the first slot
                        WorkItem lastCommand = null;
                        if (!queueClosed) {
                            if (queue.size() > 0) {
                                lastCommand = (WorkItem) queue.elementAt(0);
                            }
                            if (lastCommand == null || !lastCommand.request.name.equals("ping")) {
                            queue.insertElementAt(item, 0);
                            }
                        }
                        notifyAll();
                        return;
                    }

                    // Protocol 1 deduplicates only fresh Type1Requests by key. A running duplicate
                    // rejects the new item, and a "man" request is told so with the max-level
                    // signal.
                    if (!item.requeued && item.request instanceof Type1Request) {
                        // If this is not a requeued item, look through the active threads and the queue
                        // for a request with the same key. A running one rejects the new item; a queued
                        // one is replaced, unless it is a manual refresh.
                        WorkItem activeItem = findActiveItem(key);
                        if (activeItem != null && activeItem.request instanceof Type1Request && activeItem != item) {
                            // The request is already in an active thread, so it cannot
                            // be added again or replaced.
                            if (item.request.name.equals("man")) {
                                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelMax);
                            }
                            return;
                        }
                        // Look through items that are awaiting queue space:
                        for (int ii = queue.size() - 1; ii >= 0; ii--) {
                            WorkItem queued = (WorkItem) queue.elementAt(ii);
                            if (queued.request instanceof Type1Request && queued.taskKey.key.equals(key)) {
                                // A queued "man" request for the same key wins over any newcomer,
                                // which is then dropped.
                                if (queued.request.name.equals("man")) {
                                    // A queued manual refresh is kept.
                                    return;
                                }
                                index = ii;
                                break;
                            }
                        }
                    }
                    break;
            }
            // The closed check comes after deduplication, so an item dropped as a duplicate never
            // throws.
            if (this.queueClosed) {
                if (item.request.name.equals("man")) {
                    PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelNone);
                }

                throw new RuntimeException("Tried to enqueue on a closed queue!");
            }
            // Manual requests get top priority; otherwise a queued request with the
            // same key is replaced, or the item is appended.
            if (item.request.name.equals("man")) {
                if (index >= 0) {
                    queue.removeElementAt(index);
                }
                queue.insertElementAt(item, 0);
            } else if (index >= 0) {
                queue.setElementAt(item, index);
            } else {
                // Put on the list:
                this.queue.addElement(item);
            }
        }
        // notifyAll runs on this, the monitor that takeNext() waits on, so addToQueue must stay
        // synchronized.
        notifyAll();
    }

    /** Put an item at the head of the queue.
     */
    private synchronized void requeueFirst(WorkItem item) {
        // Unlike addToQueue, this skips deduplication and the closed check and does not notify.
        // The caller pauses first, and resume() wakes the workers.
        synchronized (this.queue) {
            // Put on the list:
            this.queue.insertElementAt(item, 0);

        }

    }

    /**
     * Grab the next element from the queue. This method will block until an
     * item is available from the queue. If the queue is shutdown, the method
     * will throw an exception. This method is used by the worker threads to fetch
     * the next request.<p> This method is thread safe.
     *
     * @return the next runnable instance previously added by
     * <tt>addToQueue()</tt>.
     */
    private synchronized WorkItem takeNext() throws InterruptedException {
        WorkItem item;
        // Items are held while the queue is empty or paused. The closed check runs only after a
        // wakeup, so items still queued are handed out. The RuntimeException ends the worker loop.
        while (this.queue.size() <= 0 || this.paused) {
            wait();

            if (this.queueClosed) {
                throw new RuntimeException("Queue has been closed");
            }
        }

        synchronized (this.queue) {
            item = (WorkItem) this.queue.firstElement();
            this.queue.removeElementAt(0);
        } // end synchronized
        return item;
    }

    /** Close the queue. No further requests will be added to the
     * queue. All waiting threads are notified.
     */
    private synchronized void closeQueue() {
        this.queueClosed = true;
        notifyAll();
    }

    private synchronized void stopWorkersFlag() {
        this.stopped = true;
        // Close the queue - no further requests can be accepted.
        closeQueue();
    }

    /**
     * Send a request to the default server.
     * @param key the task key of the request
     * @param request the node to send to the server
     * @param stats the statistics of the request
     * @return an HttpResponse object that describes the response.
     */
    private HttpResponse sendRequest(RequestSession key, BaseNode request, NetworkStats stats) throws IOException {
        String url = (String) SettingsCache.getSharedInstance().systemSettings.getValue(2);
        return sendRequestTo(url, key, request, stats);
    }

    /**
     * Send a request or a notification.
     *
     * @param url the base URL of the connection
     * @param key the task key of the request
     * @param request the node to send to the server
     * @param stats the statistics of the request
     * @return an HttpResponse object that describes the response.
     */
    private HttpResponse sendRequestTo(String url, RequestSession key, BaseNode request, NetworkStats stats) throws IOException {
        HttpConnection conn = null;
        OutputStream out = null;
        String auth = null;

        if (request == null) {
            return null;
        }
        // Generate a request ID, if needed (this applies only to Type1Request and BatchRequest objects):
        String requestId = null;
        // Protocol 1 only. A Type1Request sent with auto refresh on but before the first session
        // also starts the heartbeat schedule.
        if (protocol == 1) {
            if (request instanceof Type1Request && SettingsCache.getSharedInstance().userSettings.getBoolean(10, false) && !SettingsCache.getSharedInstance().systemSettings.getBoolean(26, false)) {
                sendPing(true);
            }
            if ((request instanceof Type1Request) || (request instanceof BatchRequest)) {
                // A hidden label is a one-shot token. The flag is cleared so that it is used only
                // once.
                if (request.hidden) {
                    auth = request.label;
                    request.hidden = false;
                }
                if (auth == null) {
                    // Check the task key to see if a token has already been issued:
                    auth = key.getSessionToken();
                    // If not, then generate a request ID for this key.
                    if (auth == null && !SettingsCache.getSharedInstance().systemSettings.getBoolean(13, false)) {
                        requestId = key.generateRequestId();
                    }
                    // The label is overwritten with the token used, which may be null.
                    request.label = auth;
                }
            }
        }


        try {
            Hashtable initHd = request.attributes;

            String target;
            if (protocol == 2 && (request instanceof Type1Request)) {

                StringBuffer tag = new StringBuffer().append(request.label);
                tag.append("/").append(SettingsCache.getSharedInstance().getPhoneModel());
                tag.append("/").append(ConfigDefaults.desktopNames[0]);
                target = tag.toString();
            } else {
                if (request instanceof DataItem) {
                    target = ((DataItem) request).asset.href;
                } else {
                    target = buildUrl(key.address, auth);
                }

                // For GET requests, append the encoded parameters to the URL
                // unless it already has a query.
                if (!request.post && (initHd != null) && initHd.size() > 0 && (target.indexOf('?')) < 0) {
                    StringBuffer sb = new StringBuffer(target);
                    sb.append('?');
                    String query = buildQuery(initHd);
                    sb.append(query);
                    target = sb.toString();
                }

                // Expand any placeholder text:
                target = expandPlaceholders(target);
            }
            conn = connectorAdapter.openHttpConnection(url, target);
            // Now, set headers (and request method):
            setHeaders(key, conn, request, requestId);
            // For POST requests, send the encoded parameters as the body:
            if (request.post) {
                if (initHd != null && initHd.size() > 0) {
                    String query = buildQuery(initHd);
                    out = conn.openOutputStream();
                    out.write(query.getBytes());
                    out.flush();
                    out.close();
                }
            }
        } catch (IOException ioe) {
            if (request.name.equals("man")) {
                if (stats != null) {
                    stats.persist();
                }
                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelNone);
            }
            // Close out the previously open resources:
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe2) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe2) {
                }
            }
            // Rethrow the exception:
            throw ioe;
        }

        InputStream in = null;
        try {
            in = conn.openInputStream();

            if (request.name.equals("man")) {
                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelLow);
            }
            // Read headers first:
            Hashtable headers;
            if ((headers = readHeaders(conn)) != null) {
                for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                    e.nextElement();
                }
            }

            // Create the response object:
            HttpResponse response = new HttpResponse(conn.getResponseCode(),
                    conn.getType(), (int) conn.getLength(), headers,
                    (String) headers.get("x-dp-nexturi"));
            readResponseBody(in, response);
            return response;
        } catch (IOException ioe) {
            if (request.name.equals("man")) {
                if (stats != null) {
                    stats.persist();
                }
                PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelMid);
            }
            // Re-throw the exception:
            throw ioe;
        } finally {
            // Close out resources:
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe2) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe2) {
                }
            }
        }
    }

    private static void readResponseBody(InputStream in, HttpResponse response) throws IOException {
        // Read and set the response body:
        int len = response.contentLength;
        int offset = 0;
        int amt = 0;
        byte[] buffer = null;
        // With a known length, a body larger than maxResponseBytes is refused before reading; a
        // negative limit means no limit. The buffer grows by half up to the declared length. For
        // example, with length 20000 and initial size 8192, it grows 8192, 12288, 18432, 20000.
        if (len >= 0) {
            // Don't download the entire file if it is too big:
            if (maxResponseBytes >= 0 && len > maxResponseBytes) {
                throw new IOException("Response size has exceeded threshold(" + maxResponseBytes + ").");
            }
            // Allocate as data arrives rather than all at once for the declared length:
            int initialSize = defaultBufferSize > 0 ? defaultBufferSize : DEF_BUFFER_SIZE;
            buffer = new byte[Math.min(len, initialSize)];
            // If the stream ends early, offset stays below len, and only offset bytes are decoded.
            while (offset < len && (amt = in.read(buffer, offset, buffer.length - offset)) >= 0) {
                offset += amt;
                if (offset == buffer.length && offset < len) {
                    // The +1 floor guarantees growth for a one-byte buffer. A negative result
                    // means the int overflowed, so the declared length is used instead.
                    int newLen = Math.max(buffer.length + buffer.length / 2, buffer.length + 1);
                    if (newLen > len || newLen < 0) {
                        newLen = len;
                    }
                    byte[] newBuffer = new byte[newLen];
                    System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                    buffer = newBuffer;
                }
                Thread.yield();
            }
        } else {
            // With an unknown length, the buffer starts at the configured size and grows by half,
            // capped at maxResponseBytes. The size limit is checked only once the buffer has
            // reached the cap and is full.
            buffer = new byte[defaultBufferSize];
            // Stream by chunks and increase the capacity
            // if we run out of room:
            while ((amt = in.read(buffer, offset, buffer.length - offset)) >= 0) {
                // Don't download the entire file if it is too big:
                if (maxResponseBytes >= 0 && buffer.length == maxResponseBytes && offset == buffer.length) {
                    throw new IOException("Response size has exceeded threshold(" + maxResponseBytes + ").");
                }
                // Increase the amount:
                offset += amt;
                if (offset == buffer.length) {
                    int newLen = (3 * buffer.length) / 2;
                    if (maxResponseBytes >= 0 && newLen > maxResponseBytes) {
                        newLen = maxResponseBytes;
                    }
                    byte[] newBuffer = new byte[newLen];
                    System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);

                    buffer = newBuffer;

                }
                Thread.yield();
            }
        }


        String encoding = response.getHeader("content-encoding");

        // offset, not the buffer size, bounds the decoded data because the buffer may have unused
        // tail space.
        GzipBuffer gz = new GzipBuffer(buffer, offset);

        // The decoded length can differ from the bytes read, so bodyLength is taken from the
        // decoder.
        byte[] bb = gz.decodeContent(encoding);
        int newOffset = gz.length;

        // Set the buffer:
        response.body = bb;

        response.bodyLength = newOffset;
    }

    ///////////////////////////////////////////////////////////////////
    // Utility methods
    ///////////////////////////////////////////////////////////////////
    private static String buildQuery(Hashtable params) {
        if (params == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (Enumeration e = params.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            sb.append(TextUtil.urlEncode(k)).append('=');
            sb.append(TextUtil.urlEncode((String) params.get(k)));
            sb.append('&');
        }
        // Remove the trailing separator:
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Build a URL and return it as a string.
     *
     * @param base the base URL
     * @param query the relative part
     * @return the combined URI
     */
    private static String buildUrl(String base, String query) {
        UrlBuilder baseUri;
        UrlBuilder urlb;
        try {
            baseUri = new UrlBuilder(base);
            // Use an empty string if null or blank:
            if (query == null || query.trim().equals("")) {
                query = "";
            }
            urlb = new UrlBuilder(baseUri, query);
        } catch (URIException bie) {
            logger.error("NetworkAccessMgr.buildUrl: URIException: " + bie.getMessage());
            // The URI error is rethrown as unchecked, so WorkItem.run() handles it in its generic
            // Exception catch, not the IOException one.
            throw new IllegalArgumentException("NetworkAccessMgr.buildUrl: URIException: " + bie.getMessage());
        }

        return urlb.toString();
    }

    /**
     * Take an item and an open connection, and set the headers for
     * that item according to the active protocol.
     *
     * @param key the task key of the item
     * @param conn the connection whose header properties should be set as
     * dictated by the given item
     * @param item the item whose headers should be set for the outgoing
     * connection
     * @param requestId the request ID for the connection, if any.
     */
    private void setHeaders(RequestSession key, HttpConnection conn, BaseNode item, String requestId
    ) throws IOException 
	{
        switch (protocol) {
            case 1:
                setDppHeaders(key, conn, item, requestId);
                return;
            case 2:
                setSimpleHeaders(conn, item);
                return;
            default:
                logUnknownProtocol("NetworkAccessMgr(): setHeaders", protocol);
                return;
        }
    }

    private static void setSimpleHeaders(HttpConnection conn, BaseNode item) throws IOException {

        String req = item.name;
        String accept = "";

        String enc = "identity";

        conn.setRequestMethod(item.post ? HttpConnection.POST : HttpConnection.GET);
        conn.setRequestProperty("X-DP-RequestType", req);
        if (item instanceof Type1Request) {
            accept = "text/xml";
        } else if (item instanceof DataItem) {
            accept = "image/png; image/jpeg; image/gif";
        }
        conn.setRequestProperty("User-Agent", userAgent);
        if (accept.length() > 0) {
            conn.setRequestProperty("Accept", accept);
            conn.setRequestProperty("Accept-Encoding", enc);
            String lang = SettingsCache.getSharedInstance().getLanguage();
            if (lang != null) {
                conn.setRequestProperty("Accept-Language", lang);
            }
        }
    }

    /**
     * Set the HTTP headers of a DPP 1.0 request.
     */
    private void setDppHeaders(RequestSession key, HttpConnection conn, BaseNode item, String requestId) throws IOException {
        if (conn == null) {
            throw new IllegalArgumentException("Connection was null!");
        }


        Hashtable props = item.headers;
        String req = item.name;
        String accept = "";

        String enc = "identity";

        conn.setRequestMethod(item.post ? HttpConnection.POST : HttpConnection.GET);
        conn.setRequestProperty("X-DP-RequestType", req);

        // Set the record table, if known:
        Hashtable records = key.getRecordTable();
        // The record table is sent as comma-joined pairs, for example "a=1,b=2", in Hashtable
        // order.
        if (records != null && records.size() > 0) {
            Enumeration e = records.keys();
            StringBuffer val = new StringBuffer();
            while (e.hasMoreElements()) {
                String str = (String) e.nextElement();
                val.append(str);
                val.append('=');
                val.append(records.get(str));
                val.append(',');
            }
            if (val.length() > 0) {
                val.deleteCharAt(val.length() - 1);
            }
            conn.setRequestProperty("X-DP-Sync-Anchor", val.toString());
        }
        // If there are properties from the item, encode them as headers
        if (props != null && props.size() > 0) {
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String prop = (String) e.nextElement();
                conn.setRequestProperty(prop, (String) props.get(prop));
            }
        }
        if (SettingsCache.getSharedInstance().getMsisdn() != null) {
            conn.setRequestProperty("X-DP-MSISDN", SettingsCache.getSharedInstance().getMsisdn());
        } else {
            logger.error("NetworkAccessMgr.setDppHeaders(): MSISDN was NULL.");
        }
        conn.setRequestProperty("User-Agent", userAgent);
        // The configured content encoding selects the accepted type and encoding:
        int contentEncoding = SettingsCache.getSharedInstance().systemSettings.getInt(41, 0);
        if (item instanceof BatchRequest || item instanceof DataItem) {
            accept = "*";
        }
        // Setting 41 maps as follows: 0 gives the gzip type with identity encoding; 1 gives the
        // xml type with gzip encoding; 2 gives xml with identity; 3 gives gzip with gzip; any
        // other value behaves like 2. Types other than Type1Request, batch or data send an empty
        // Accept.
        switch (contentEncoding) {
            case 0:
                if (item instanceof Type1Request) {
                    accept = "application/vnd.motorola.screen3+gzip";
                }
                enc = "identity";
                break;
            case 1:
                if (item instanceof Type1Request) {
                    accept = "application/vnd.motorola.screen3+xml";
                }
                enc = "gzip";
                break;
            case 2:
                if (item instanceof Type1Request) {
                    accept = "application/vnd.motorola.screen3+xml";
                }
                enc = "identity";
                break;
            case 3:
                if (item instanceof Type1Request) {
                    accept = "application/vnd.motorola.screen3+gzip";
                }
                enc = "gzip";
                break;
            default:
                if (item instanceof Type1Request) {
                    accept = "application/vnd.motorola.screen3+xml";
                }
                enc = "identity";
                break;
        }
        conn.setRequestProperty("Accept", accept);
        conn.setRequestProperty("Accept-Encoding", enc);
        // If an authentication seed is present, send it
        if (requestId != null) {

            if (!SettingsCache.getSharedInstance().systemSettings.getBoolean(13, false)) {
                conn.setRequestProperty("X-DP-AuthSeed", requestId);
            }
        }
        // Optional headers follow:
        String userData = key.getUserData();
        if (userData != null) {
            conn.setRequestProperty("X-DP-Global-Sync-Anchor", userData);
        }
        // Location, if enabled
        String loc = getLocation();
        if (loc != null) {
            conn.setRequestProperty("X-DP-Location", loc);
        }
        // Device's current locale, if known
        String lang = SettingsCache.getSharedInstance().getLanguage();
        if (lang != null) {
            conn.setRequestProperty("Accept-Language", lang);
        }
        // If an error is present, send it along:
        String error = item.error;
        // The error recorded on the node is reported on its next send, and a fixed text is used if
        // it cannot be normalized.
        if (error != null) {
            try {
                conn.setRequestProperty("X-DP-LastErrorState", TextUtil.normalizeText(error));
            } catch (Exception e) {
                conn.setRequestProperty("X-DP-LastErrorState", "An error occurred on the client, but the error text is unavailable.");
            }
        }
    }

    /**
     * Read HTTP headers from an open connection, stopping at the first
     * missing header field key.
     *
     * @param conn the open connection
     * @return a hashtable of headers, where the key is the lowercase form of the
     * header field key and value is the header field value.
     */
    private Hashtable readHeaders(HttpConnection conn) throws IOException {
        if (conn == null) {
            throw new IllegalArgumentException("Connection was null... this should never happen!");
        }
        Hashtable headers = new Hashtable();
        int count = 0;
        String key = conn.getHeaderFieldKey(0);
        // Header values are read by index until the first index with a null key. The result is
        // never null, even for a reply with no headers.
        while (true) {
            String tmp = conn.getHeaderField(count);
            if (key == null) {
                return headers;
            }
            addHeader(key, tmp, headers);
            count++;
            key = conn.getHeaderFieldKey(count);
        }
    }

    /**
     * Adds a header to the table. A value spanning several lines may carry
     * further "name: value" headers; these are split up, and lines without
     * a colon are folded into the previous value.
     *
     * @param key the key to add
     * @param value the value
     * @param hash the hash table which may have zero or more elements
     */
    private static void addHeader(String key, String value, Hashtable hash) {
        if (value == null) {
            return;
        }
        int len = value.indexOf('\n');

        // For normal headers, just add them straight up and return:
        if (len <= 0) {
            // Keys are lowercased here, which is why lookups such as "x-dp-nexturi" use lowercase.
            hash.put(key.toLowerCase(), value);
            return;
        }
        boolean brandNew = true; // the first value still belongs to the given key
        // A value spanning several lines may carry further headers. For example, "a\nX-Foo: b\n c"
        // stores "a" under the given key and "b\n c" under "x-foo".
        Tokenizer st = new Tokenizer(value, "\n");
        String one;
        String entry = st.nextToken();
        int colon = -1;
        while (st.hasMoreSkippingSpace()) {
            one = st.nextToken();
            // A line without a colon continues the previous value. A line with a colon always
            // starts a new header, even if it was meant as a continuation.
            if ((colon = one.indexOf(':')) < 0) // no colon, so fold with previous

            {
                entry += '\n';
                entry += one;
            } else // colon, so store previous and reset entry
            {

                if (brandNew) {
                    hash.put(key.toLowerCase(), entry);
                    brandNew = false;

                } else {
                    colon = entry.indexOf(':');

                    String k = entry.substring(0, colon).trim();
                    String v = entry.substring(colon + 1).trim();

                    hash.put(k.toLowerCase(), v);

                }
                entry = one;
            }
        }

        // Store the last value:
        if (brandNew) {

            hash.put(key.toLowerCase(), entry);

        } else {
            colon = entry.indexOf(':');
            String k = entry.substring(0, colon).trim();
            String v = entry.substring(colon + 1).trim();

            hash.put(k.toLowerCase(), v);
        }
    }

    private static String getLocation() {
        SettingsCache ac = SettingsCache.getSharedInstance();
        // First, get the current mode:
        Integer modeObj = (Integer) ac.userSettings.getValue(6);
        // Modes are matched by reference, so the stored value must be the constant itself. Only
        // auto mode returns the stored location.
        if (modeObj == ConfigDefaults.modeOff) {
            return null;
        } else if (modeObj == ConfigDefaults.modeOn) {
            return null;
        } else if (modeObj == ConfigDefaults.modeAuto) {
            // In this case, read the last good location:
            return (String) ac.userSettings.getValue(9);
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////
    // Initialization methods
    ///////////////////////////////////////////////////////////////////
    private static String buildUserAgent() {
        String token;
        switch (protocol) {
            case 1:
                token = buildDppUserAgent();
                break;
            case 2:
                token = buildPlainUserAgent();
                break;
            default:
                token = "";
                logUnknownProtocol("NetworkAccessMgr(): buildUserAgent", protocol);
        }
        return token;
    }

    /** Build the user agent string for DPP protocols.
     */
    private static String buildDppUserAgent() {
        String dppVersion = ConfigDefaults.versionNames[0];
        StringBuffer sb = new StringBuffer();

        sb.append(SettingsCache.getSharedInstance().getPhoneModel());
        sb.append('/').append(SettingsCache.getSharedInstance().getSoftwareVersion());
        sb.append(" DPP/").append(dppVersion);
        // Missing profile or configuration properties are appended as the text "null".
        sb.append(" Profile/").append(System.getProperty("microedition.profiles"));
        sb.append(" Configuration/").append(System.getProperty("microedition.configuration"));
        return sb.toString();
    }

    /** Build the user agent string for plain protocols.
     */
    private static String buildPlainUserAgent() {
        String clientName = ConfigDefaults.desktopNames[0];
        StringBuffer sb = new StringBuffer();

        sb.append(SettingsCache.getSharedInstance().getPhoneModel());
        sb.append('/').append(SettingsCache.getSharedInstance().getSoftwareVersion());
        sb.append(" ").append(clientName);
        sb.append(" Profile/").append(System.getProperty("microedition.profiles"));
        sb.append(" Configuration/").append(System.getProperty("microedition.configuration"));
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////
    // State information
    ///////////////////////////////////////////////////////////////////

    /**
     * Return true if the client is ready to send requests or
     * notifications. This only checks current settings and assumes
     * that a connection is presently available.
     *
     * @param override set iff a manual request is being made
     * @return true if requests can be sent
     */
    public final boolean isReadyToSend(boolean override) {
        //dpp1.0 or dpp2.0
        if (protocol == 1) {
            return isV1Ready(override);
        } else if (protocol == 2) {
            return isV2Ready(override);
        }
        return false;
    }

    private boolean isV2Ready(boolean override) {
        SettingsCache config = SettingsCache.getSharedInstance();
        boolean dataPresent = config.isGprsAvailable();
        boolean packetDataPresent = config.is3gAvailable();
        boolean roaming = config.getRoamingStatus().equals(ConfigDefaults.roamingOn);
        int roamingMode = config.userSettings.getInt(1, 0);
        boolean automated = !override;
        boolean usePacketData = config.systemSettings.getBoolean(50, false);
        boolean allowGprsInPdMode = config.systemSettings.getBoolean(49, false);

        // Is it operational:
        if (!isOperational()) {
            return false;
        }
        // Roaming mode:
        if (automated) {
            switch (roamingMode) {
                case 1:
                    if (roaming && !isExemptDevice()) {
                        return false;
                    }
                    break;
                case 2:
                    return false;
                default:
                    break;
            }   // end switch
        }
        // While roaming, sending also needs an exempt network, 3G with setting 50 enabled, or GPRS
        // with setting 49 enabled.
        if (roaming) {
            // Exempt devices may always send:
            if (isExemptDevice()) {
                return true;
            }
            // Check for packet data sync permission
            else if (packetDataPresent && usePacketData) {
                return true;

            } else if (dataPresent && allowGprsInPdMode) {
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isV1Ready(boolean override) {
        SettingsCache config = SettingsCache.getSharedInstance();
        boolean roaming = config.getRoamingStatus().equals(ConfigDefaults.roamingOn);

        // Unlike the protocol 2 check, this does not test isOperational; callers test it
        // separately.
        if (override) {
            return true;
        }
        int roamingMode = config.userSettings.getInt(1, 0);
        if (roamingMode != 2 && (!roaming || roamingMode != 1 || isExemptDevice())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true if the agent is not paused and a data bearer is available.
     */
    public final boolean isOperational() {
        return !this.paused && (SettingsCache.getSharedInstance().isGprsAvailable() ||
                SettingsCache.getSharedInstance().is3gAvailable());

    }

    private static boolean isExemptDevice() {
        if (EXEMPT_DEVICES == null) {
            return false;
        }
        String plmn = SettingsCache.getSharedInstance().getNetworkPlmn();
        for (int ii = (EXEMPT_DEVICES.length - 1); ii >= 0; ii--) {
            if (EXEMPT_DEVICES[ii] != null) {
                // Matching is an exact comparison, after trimming, of the network PLMN against the
                // entries from setting 24.
                if (EXEMPT_DEVICES[ii].trim().equals(plmn.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void onEvent(Event event) {

        switch (event.type) {

            // Data network status changed:
            case 5:
                if (event.data == null || !(event.data instanceof Boolean)) {
                    return;
                }

                // dataDisabled holds the last seen state, so start and stop events fire only on a
                // transition, not on repeats.
                boolean dataMode = ((Boolean) event.data).equals(ConfigDefaults.gprsAttached);
                if (this.dataDisabled && dataMode) {
                    // Data is now enabled when it was previously off:
                    if (SettingsCache.getSharedInstance().userSettings.getBoolean(10, false)) {
                        if (protocol == 1) {
                            sendPing(true);
                        }
                    }
                    EventDispatcher.peekInstance().dispatch(startEvent);
                }
                if (!this.dataDisabled && !dataMode) {
                    // Data is now disabled
                    EventDispatcher.peekInstance().dispatch(stopEvent);
                }
                this.dataDisabled = !dataMode;
                break;

            case 6:
                // Home network status changed:
                if (event.data == null || !(event.data instanceof Boolean)) {
                    return;
                }
                boolean onHomeNetwork = ((Boolean) event.data).equals(ConfigDefaults.roamingOff);
                // Returning home restarts only a paused manager that has a bearer. Leaving home
                // stops only when automated sending is no longer allowed.
                if (this.roaming && onHomeNetwork) {
                    if (this.paused && (SettingsCache.getSharedInstance().isGprsAvailable() ||
                            SettingsCache.getSharedInstance().is3gAvailable())) {
                        EventDispatcher.peekInstance().dispatch(startEvent);
                    }
                } else if (!this.roaming && !onHomeNetwork) {
                    if (!isReadyToSend(false)) {
                        EventDispatcher.peekInstance().dispatch(stopEvent);
                    }
                }

                this.roaming = !onHomeNetwork;
                break;

            case 14:

                // Start the heartbeat if it wasn't started before
                long oldI = heartbeatInterval;
                // protocol 1 configures them in minutes, protocol 2 in seconds
                long multiplier = protocol == 1 ? ONE_MINUTE : ONE_SECOND;
                maxRetries = SettingsCache.getSharedInstance().systemSettings.getInt(29, -1);
                RETRY_INCREASE_MULTIPLIER = SettingsCache.getSharedInstance().systemSettings.getInt(17, 300) * multiplier;
                // Note - this defaults to 1 day.
                heartbeatInterval = SettingsCache.getSharedInstance().systemSettings.getInt(27, 24 * 3600) * multiplier;

                // A heartbeat thread is started only when the interval goes from off to on.
                // Changing one positive value to another starts no extra thread.
                if (heartbeatInterval > 0 && oldI <= 0) {
                    this.heartbeatMonitor = new Object();

                    (new Thread() {

                        public void run() {


                            long lastRun = SettingsCache.getSharedInstance().systemSettings.getLong(28, 0L);
                            long diff = (lastRun + getHeartbeatInterval() - System.currentTimeMillis());


                            try {
                                if (diff > 0) {

                                    synchronized (getHeartbeatMonitor(NetworkAccessMgr.this)) {
                                        getHeartbeatMonitor(NetworkAccessMgr.this).wait(diff);

                                    }
                                }
                            } catch (InterruptedException e) {

                                getLogger().fatal("HeartbeatItem.run():exception " + e.getMessage());
                            }
                            if (getHeartbeatInterval() > 0) {
                                triggerSendPing(NetworkAccessMgr.this, true);
                                setHeartbeatStarted(NetworkAccessMgr.this, true);
                            }
                        }
                    }).start();
                }


                break;
            default:
                break;
        }
    }

    /**
     * Pause the agent. This is done if there is no data
     * service present.
     */
    public final synchronized void pause() {
        if (!this.paused) {
            this.paused = true;
            // Under protocol 2, pausing also suspends every running item. Protocol 1 lets running
            // items finish.
            if (protocol == 2) {
                cancelActive(null);
            }
        }
    }

    /** Resume the agent. This is done if there is again
     * data service present.
     */
    public final synchronized void resume() {
        if (this.paused) {
            this.paused = false;
            notifyAll();
        }
    }

    /** Cancel the queued, scheduled and active requests of a task key,
     * or all of them if the key is null.
     */
    public final void cancelRequests(RequestSession key) {
        synchronized (queue) {
            if (key == null) {
                this.queue.removeAllElements();
            } else {
                for (int ii = this.queue.size() - 1; ii >= 0; ii--) {
                    WorkItem item = (WorkItem) this.queue.elementAt(ii);
                    if (item.taskKey != null && item.taskKey.key.equals(key.key)) {
                        this.queue.removeElementAt(ii);
                    }
                }
            }
        }
        // Cancel any scheduled, delayed requests:
        synchronized (scheduledTasks) {
            Enumeration e;
            for (e = this.scheduledTasks.elements(); e.hasMoreElements();) {
                NetworkQueueTask task = (NetworkQueueTask) e.nextElement();
                // scheduledTasks holds only Type1Request tasks, so delayed items of other types
                // are not cancelled here.
                if (key == null || key.key.equals(task.item.taskKey.key)) {
                    // Cancel this item:
                    TimerManager.cancel(task);
                    this.scheduledTasks.remove(task.item.taskKey.key);
                }

            }   // end for
        }
        // Lastly, cancel all of the active tasks:
        cancelActive(key);
    }

    private void cancelActive(RequestSession key) {
        synchronized (activeThreads) {
            Enumeration ieKeys = this.activeThreads.keys();
            while (ieKeys.hasMoreElements()) {
                Thread thread = (Thread) ieKeys.nextElement();
                WorkItem item = (WorkItem) this.activeThreads.get(thread);
                if (key == null || item.taskKey != null && key.key.equals(item.taskKey.key)) {
                    item.suspend();
                    // Active entries are removed only for a disposed key. Otherwise the worker
                    // removes its own entry after run() returns.
                    if (key != null && key.disposed) {
                        this.activeThreads.remove(thread);
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Error handling routines
    ///////////////////////////////////////////////////////////////////
    private static void logUnknownProtocol(String signature, int protocol) {
        logger.fatal(signature + " Unknown active server protocol " + protocol);
    }

    private static void loadSettings() {
        Channel c = SettingsCache.getSharedInstance().systemSettings;
        // Get the list of devices that are exempt:
        EXEMPT_DEVICES = c.getValueStrings(24);
        WORKER_SLEEP = c.getInt(25, 500);
        // Retry settings are configured in minutes.
        RETRY_INCREASE_MULTIPLIER = c.getInt(17, 5) * ONE_MINUTE;
        maxBackoff = c.getInt(18, 120) * ONE_MINUTE;
        manualRetryEnabled = c.getBoolean(8, true);
        maxResponseBytes = c.getInt(15, -1);
        defaultBufferSize = c.getInt(19, DEF_BUFFER_SIZE);


        heartbeatInterval = c.getInt(27, 1440) * ONE_MINUTE;

        maxRetries = c.getInt(29, -1);
        backOffStrategy = c.getInt(30, -1);

        // Build the user agent header:
        userAgent = buildUserAgent();
    }

    public static long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * These static accessors let the inner classes and threads reach private state. They add no
     * locking of their own.
     */
    public static Object getHeartbeatMonitor(NetworkAccessMgr ref) {
        return ref.heartbeatMonitor;
    }

    public static LoggingMgr getLogger() {
        return logger;
    }

    public static void triggerSendPing(NetworkAccessMgr ref, boolean withDelay) {
        ref.sendPing(withDelay);
    }

    public static boolean setHeartbeatStarted(NetworkAccessMgr ref, boolean running) {
        ref.heartbeatRunning = running;
        return running;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static int getBackoffStrategy() {
        return backOffStrategy;
    }

    public static long getRetryIncreaseMillis() {
        return RETRY_INCREASE_MULTIPLIER;
    }

    public static long getMaxBackoff() {
        return maxBackoff;
    }

    public static boolean isManualRetryEnabled() {
        return manualRetryEnabled;
    }

    public static boolean isChannelsPruned() {
        return channelsPruned;
    }

    public static boolean setChannelsPruned(boolean pruned) {
        channelsPruned = pruned;
        return pruned;
    }

    public static Hashtable getPendingByKey(NetworkAccessMgr ref) {
        return ref.pendingByKey;
    }

    public static HttpResponse sendRequestFor(NetworkAccessMgr ref, RequestSession key, BaseNode request, NetworkStats stats) throws IOException {
        return ref.sendRequest(key, request, stats);
    }

    public static void submitItemFor(NetworkAccessMgr ref, WorkItem workItem) {
        ref.submitItem(workItem);
    }

    public static void requeueFor(NetworkAccessMgr ref, WorkItem workItem) {
        ref.requeueFirst(workItem);
    }

    public static boolean isStopped(NetworkAccessMgr ref) {
        return ref.stopped;
    }

    public static WorkItem takeNextItem(NetworkAccessMgr ref) throws InterruptedException {
        return ref.takeNext();
    }

    public static Hashtable getActiveThreads(NetworkAccessMgr ref) {
        return ref.activeThreads;
    }

    public static long getWorkerSleep() {
        return WORKER_SLEEP;
    }

    public static Hashtable getScheduledTasks(NetworkAccessMgr ref) {
        return ref.scheduledTasks;
    }

    public static void addToQueueFor(NetworkAccessMgr ref, WorkItem workItem) {
        ref.addToQueue(workItem);
    }

    public static boolean isHeartbeatRunning(NetworkAccessMgr ref) {
        return ref.heartbeatRunning;
    }
}
