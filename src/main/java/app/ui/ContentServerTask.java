package app.ui;

import java.util.TimerTask;

public final class ContentServerTask extends TimerTask {
    private TaskKey item = null;

    public ContentServerTask(TaskKey object) {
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
            Log.getInstance().fatal("ContentServerTask.run(): Exception occurred during task execution: " + ex.getMessage());
        }
        catch (OutOfMemoryError err) {
            EventRegistry.peekInstance().shutdown();
        }
    }
}
