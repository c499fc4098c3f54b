// Stand-in of the phone: starts the home screen on the platform stand-in, in a plain window.
package phone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.microemu.device.j2se.J2SEMutableImage;

import com.motorola.synerj.apps.idle.Headlines;
import com.motorola.synerj.apps.idle.Settings;
import com.motorola.synerj.fw.Framework;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.wireless.bi.fw.dp.Initializer;

/**
 * The phone's part of the start: the screen in a window, the computer's keys as the phone's keys
 * (arrows, Enter = select, F1/F2 = soft keys, Backspace/Escape = clear, digits, * and #, F5 = menu,
 * F6 = send, F7 = key -102, F8 = voice, End = red key; F3 opens Home Screen settings, F4 Headlines;
 * F9/F10 master clear/reset then stop, F11/F12 suspend/resume the framework; while the keypad is
 * locked only its unlock soft key, F2, acts), the phone's file system in the folder given as
 * argument, and placeholder home icons for the phone's applications.
 */
public final class Phone extends JPanel {

    private static final int SCALE = 2;
    private static final int BACKLIGHT_MS = 20000;
    /** The phone keys that are down (AWT repeats the press of a held key), the last one pressed. */
    private static final Hashtable held = new Hashtable();
    private static int lastKey;
    /** The last key pressed, held for a second, is a long press. */
    private static final javax.swing.Timer longPress = new javax.swing.Timer(1000, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            PrimaryDisplay.keyLongPressed(lastKey);
        }
    });

    /** The phone's own system properties, where the command line gives none. */
    private static final String[] PROPERTIES = { "IMSI", "001010000000001", "device.model", "V3",
            "device.software.version", "1.0", "microedition.profiles", "MIDP-2.0",
            "microedition.configuration", "CLDC-1.1" };

    public static void main(String[] args) {
        for (int i = 0; i < PROPERTIES.length; i += 2) {
            if (System.getProperty(PROPERTIES[i]) == null) {
                System.setProperty(PROPERTIES[i], PROPERTIES[i + 1]);
            }
        }
        Emu.init();
        FileRoot.map(new File(args.length > 0 ? args[0] : "phone"));
        HomeScreen home = HomeScreen.getInstance();
        int[] apps = home.getAllApps();
        for (int i = 0; i < apps.length; i++) {
            int colour = Color.HSBtoRGB(i * 0.38f, 0.7f, 0.6f) & 0xffffff;
            ResourceManager.setImage(home.getAppLargeIconResId(apps[i]), icon(home.getName(apps[i]), colour, colour));
            ResourceManager.setImage(home.getAppAnimatedIconResId(apps[i]), icon(home.getName(apps[i]), colour, 0xffd600));
        }
        final Phone panel = new Phone();
        final JFrame frame = new JFrame("SynerJ idle screen");
        panel.setPreferredSize(new Dimension(PrimaryDisplay.getWidth() * SCALE, PrimaryDisplay.getHeight() * SCALE));
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                stop();
            }
        });
        // the backlight goes off after a while without keys, as on the phone; a key turns it on
        final javax.swing.Timer backlight = new javax.swing.Timer(BACKLIGHT_MS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Display.setDisplayState(1);
            }
        });
        backlight.setRepeats(false);
        longPress.setRepeats(false);
        backlight.start();
        frame.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                backlight.restart();
                if (Display.getDisplayState(256) != 3) {
                    Display.setDisplayState(3);
                }
                int code = phoneKey(e);
                if (Keyboard.getLockState() == 1) {
                    if (e.getKeyCode() == KeyEvent.VK_F2) {
                        Keyboard.lockKeyboard(false); // the phone's own "Unlock" soft key, the only key that acts
                    }
                } else if (code != 0) {
                    if (held.put(new Integer(code), Boolean.TRUE) != null) {
                        PrimaryDisplay.keyRepeated(code);
                        return;
                    }
                    PrimaryDisplay.keyPressed(code);
                    lastKey = code;
                    longPress.restart();
                } else if (e.getKeyCode() == KeyEvent.VK_END) {
                    EventManager.postEvent("PROXY_EVENT_RED_KEY", 1, null);
                } else if (e.getKeyCode() == KeyEvent.VK_F9) {
                    com.motorola.synerj.svc.user.Settings.masterClear();
                    stop();
                } else if (e.getKeyCode() == KeyEvent.VK_F10) {
                    com.motorola.synerj.svc.user.Settings.masterReset();
                    stop();
                } else if (e.getKeyCode() == KeyEvent.VK_F11) {
                    Framework.suspend();
                } else if (e.getKeyCode() == KeyEvent.VK_F12) {
                    Framework.resume();
                } else if (e.getKeyCode() == KeyEvent.VK_F1) {
                    PrimaryDisplay.softKey(-103);
                } else if (e.getKeyCode() == KeyEvent.VK_F2) {
                    PrimaryDisplay.softKey(-104);
                } else if (e.getKeyCode() == KeyEvent.VK_F3 && Settings.getIdleSettings() != null) {
                    Settings.getIdleSettings().launch();
                } else if (e.getKeyCode() == KeyEvent.VK_F4 && Headlines.getHeadlinesApplication() != null) {
                    Headlines.getHeadlinesApplication().launch();
                }
            }

            public void keyReleased(KeyEvent e) {
                int code = phoneKey(e);
                if (held.remove(new Integer(code)) != null) {
                    if (code == lastKey) {
                        longPress.stop();
                    }
                    if (Keyboard.getLockState() != 1) {
                        PrimaryDisplay.keyReleased(code);
                    }
                }
            }
        });
        PrimaryDisplay.onRepaint = new Runnable() {
            public void run() {
                panel.repaint();
            }
        };
        frame.setVisible(true);
        new Initializer();
    }

    /** Stops the phone's framework (the settings are saved) and ends the program. */
    private static void stop() {
        try {
            Framework.stop(3000);
        } catch (InterruptedException ie) {
        }
        System.exit(0);
    }

    /** A placeholder home icon: a square in the app's colour with its initial, in a frame of the given colour. */
    private static Image icon(String name, int colour, int frame) {
        Image img = Image.createImage(24, 24);
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        g.setColor(frame);
        g.fillRect(0, 0, 24, 24);
        g.setColor(colour);
        g.fillRect(2, 2, 20, 20);
        g.setColor(0xffffff);
        g.drawString(name.substring(0, 1), 12, 5,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
        return img;
    }

    /** The phone's key code for a computer key, 0 for none. */
    static int phoneKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP: return -1;
        case KeyEvent.VK_DOWN: return -6;
        case KeyEvent.VK_LEFT: return -2;
        case KeyEvent.VK_RIGHT: return -5;
        case KeyEvent.VK_ENTER: return -20;
        case KeyEvent.VK_BACK_SPACE:
        case KeyEvent.VK_ESCAPE: return -8;
        case KeyEvent.VK_F5: return -23; // the menu key
        case KeyEvent.VK_F6: return -10; // the send key
        case KeyEvent.VK_F7: return -102;
        case KeyEvent.VK_F8: return -106; // the voice key
        }
        char c = e.getKeyChar();
        return (c >= '0' && c <= '9') || c == '*' || c == '#' ? c : 0;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(((J2SEMutableImage) PrimaryDisplay.getScreen()).getImage(), 0, 0,
                getWidth(), getHeight(), null);
    }
}
