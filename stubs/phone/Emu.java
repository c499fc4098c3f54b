// Stand-in support for the SynerJ phone platform: sets up MicroEmulator's lcdui device outside a MIDlet.
package phone;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Builds a MicroEmulator J2SE device on a minimal context that has no display component, refuses
 * platform requests and reads resources through Emu's class path, then makes an empty MIDlet
 * current and registers the WAP push scheme; a device IOException becomes a RuntimeException.
 */
public final class Emu {

    /** Never started; only makes Image.createImage(String) find class-path resources. */
    private static MIDlet midlet;

    private Emu() {
    }

    /** Sets up the lcdui device once per JVM (Image, Font and Graphics need it). */
    public static synchronized void init() {
        if (midlet != null) {
            return;
        }
        try {
            EmulatorContext context = new EmulatorContext() {
                private final DeviceDisplay display = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();
                private InputMethod input;

                public DisplayComponent getDisplayComponent() {
                    return null;
                }

                public synchronized InputMethod getDeviceInputMethod() {
                    if (input == null) {
                        input = new J2SEInputMethod(); // starts a timer: only when asked
                    }
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return display;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                public InputStream getResourceAsStream(String name) {
                    return Emu.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            DeviceFactory.setDevice(DeviceImpl.create(context, Emu.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            midlet = new MIDlet() {
                protected void startApp() {
                }

                protected void pauseApp() {
                }

                protected void destroyApp(boolean unconditional) {
                }
            };
            MIDletBridge.setCurrentMIDlet(midlet);
            com.motorola.io.wappush.WapPushScheme.register();
        } catch (java.io.IOException e) {
            throw new RuntimeException("MicroEmulator device: " + e);
        }
    }
}
