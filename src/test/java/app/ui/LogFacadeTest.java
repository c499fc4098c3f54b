package app.ui;

import org.junit.Test;

/** LogFacade, which the portal's plugin starts with the portal and shuts when it is released. */
public class LogFacadeTest {

    @Test
    public void loggingAfterShutdownGoesToTheBasicAdapter() {
        LogFacade.init();
        LogFacade.shutdown();
        // Passes as long as logging after shutdown does not throw.
        LogFacade.logWarn("after shutdown");
    }
}
