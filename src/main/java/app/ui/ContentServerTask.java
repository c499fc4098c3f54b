package app.ui;

import java.util.TimerTask;

public final class ContentServerTask extends TimerTask {
    private RequestSession item = null;

    public ContentServerTask(RequestSession object) {
        item = object;
    }

    public ContentServerTask() {
    }

    public final void run() {
        try {
            TimerManager.getInstance().removeTask(item);
            item.sendRequest("ttl");
        }
        catch (RuntimeException ex) {
            LoggingMgr.getInstance().fatal("ContentServerTask.run(): Exception occurred during task execution: " + ex.getMessage());
        }
        catch (OutOfMemoryError err) {
            EventDispatcher.peekInstance().shutdown();
        }
    }
}
