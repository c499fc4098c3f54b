package app.ui;

import static org.junit.Assert.assertNull;

import com.motorola.wireless.dp.core.DynamicPortal;

import org.junit.Test;

/** The idle portal's controller (job J4): its start and its shutdown. */
public class PortalControllerTest {

    @Test
    public void withoutTheIdlePortalTheControllerShutsDown() throws Exception {
        phone.Emu.init();
        FeedApplication.getInstance();
        SimpleSettings.setString(184, ""); // DP.Applications: no "idle" portal
        StoreFixture.start();
        DynamicPortal.startup(new AdapterRegistry());
        PortalController controller = PortalController.getInstance();
        // With no idle portal configured, no portal is attached.
        assertNull(PortalController.portal);
        // A session must still be available, built from the shipped channels.
        controller.getSession(); // the channels shipped with the program
        controller.shutdown();
        // shutdown clears the singleton, so the next getInstance starts anew.
        assertNull(PortalController.instance);
        DynamicPortal.shutdown();
    }
}
