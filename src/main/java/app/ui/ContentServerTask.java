/*
 * Fires as a timer task that first removes its session from the TimerManager and then sends the
 * "ttl" request on that session. A RuntimeException is logged as fatal, while an OutOfMemoryError
 * shuts the EventDispatcher down.
 */
package app.ui;

import java.util.TimerTask;

public final class ContentServerTask extends TimerTask {
    private RequestSession session = null;

    public ContentServerTask(RequestSession session) {
        this.session = session;
    }

    public ContentServerTask() {
    }

    public final void run() {
        try {
            TimerManager.getInstance().removeTask(session);
            session.sendRequest("ttl");
        }
        catch (RuntimeException ex) {
            LoggingMgr.getInstance().fatal("ContentServerTask.run(): Exception occurred during task execution: " + ex.getMessage());
        }
        catch (OutOfMemoryError err) {
            EventDispatcher.peekInstance().shutdown();
        }
    }
}
