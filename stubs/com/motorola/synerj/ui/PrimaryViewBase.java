// Stand-in of the SynerJ phone platform: a view shown on a PrimaryDisplay.
package com.motorola.synerj.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.IconicTitle;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Title;

/**
 * Keeps a view's title, commands, listeners and animations; a framed view has a title bar on top,
 * a soft-key bar at the bottom of the screen and a scroll bar on the right of its client area.
 */
public class PrimaryViewBase {

    public static final int BAR_HEIGHT = 20;
    public static final int SCROLLBAR_WIDTH = 5;

    /** Soft-key command types: the left and the right soft key. */
    static final int LEFT_SOFTKEY = -103;
    static final int RIGHT_SOFTKEY = -104;

    PrimaryDisplay owner;
    UIKeyboardListener keyboardListener;
    UICommandListener commandListener;
    /** Drawn over the view below it: its box is smaller than the screen (notices). */
    final boolean popup;
    final boolean framed;
    int x;
    int y;
    int width;
    int height;
    int clientX;
    int clientY;
    int clientWidth;
    int clientHeight;

    private final Title title = new IconicTitle();
    private final Scrollbar scrollbar = new Scrollbar();
    /** Commands as {Integer type, String label, Integer id}, in the order they were added. */
    private final Vector commands = new Vector();
    /** Slots of animations, null once deleted; positions relative to the client area. */
    private final Vector animations = new Vector();
    private final Vector positions = new Vector();

    /** A view in the box (x, y, width, height) of the screen. */
    protected PrimaryViewBase(boolean framed, int x, int y, int width, int height) {
        this.framed = framed;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        popup = width < PrimaryDisplay.getWidth() || height < PrimaryDisplay.getHeight();
        clientX = x;
        clientY = framed ? y + BAR_HEIGHT : y;
        clientWidth = framed ? width - SCROLLBAR_WIDTH : width;
        clientHeight = framed ? Math.min(height - BAR_HEIGHT, PrimaryDisplay.getHeight() - BAR_HEIGHT - clientY) : height;
    }

    public PrimaryDisplay getOwnerDisplay() {
        return owner;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getClientX() {
        return clientX;
    }

    public int getClientY() {
        return clientY;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public int getUISDialogType() {
        return 0;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(String text, int mode) {
        ContentFormatter f = new ContentFormatter(width, Fonts.get(3), 0);
        f.addItem(text);
        f.formatNoWrap(2);
        setTitle(f.getContent(null), mode);
    }

    public void setTitle(Content content, int mode) {
        title.setContent(content, mode);
        repaint();
    }

    public Scrollbar getScrollbar() {
        return scrollbar;
    }

    public void setKeyboardListener(UIKeyboardListener listener) {
        keyboardListener = listener;
    }

    public void setCommandListener(UICommandListener listener) {
        commandListener = listener;
    }

    public UICommandListener getCommandListenerBase() {
        return commandListener;
    }

    /**
     * Adds (or replaces, by id) a command; type -103 (-100 on the idle view) goes on the left soft key,
     * -104 (-101) on the right one; any other type makes it an entry of the menu under the command of that id.
     */
    public void addMenuCommand(int type, String label, int id, int flags) {
        synchronized (commands) {
            drop(id);
            commands.addElement(new Object[] {new Integer(type), label, new Integer(id)});
        }
        repaint();
    }

    public void setSoftkeyCommand(String label, int id, int type) {
        addMenuCommand(type, label, id, 0);
    }

    /** Removes the command and the entries of its menu. */
    public void removeCommand(int id) {
        drop(id);
        Vector under = entries(id);
        for (int i = 0; i < under.size(); i++) {
            removeCommand(((Integer) ((Object[]) under.elementAt(i))[2]).intValue());
        }
        repaint();
    }

    /** The commands are added and removed by the plugins' event threads while the screen reads them. */
    private void drop(int id) {
        synchronized (commands) {
            for (int i = commands.size(); --i >= 0;) {
                if (((Integer) ((Object[]) commands.elementAt(i))[2]).intValue() == id) {
                    commands.removeElementAt(i);
                }
            }
        }
    }

    /** The last command added with this soft-key type, or null. */
    Object[] findCommand(int type) {
        synchronized (commands) {
            for (int i = commands.size(); --i >= 0;) {
                Object[] c = (Object[]) commands.elementAt(i);
                if (((Integer) c[0]).intValue() == type) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The command on the left (-103) or right (-104) soft key: the idle view's -100 or -101 if it has no other. */
    Object[] softKeyCommand(int type) {
        Object[] c = findCommand(type);
        return c != null ? c : findCommand(type == LEFT_SOFTKEY ? -100 : type == RIGHT_SOFTKEY ? -101 : type);
    }

    /** The entries of the menu under the command of this id, in the order they were added. */
    Vector entries(int id) {
        Vector v = new Vector();
        synchronized (commands) {
            for (int i = 0; i < commands.size(); i++) {
                Object[] c = (Object[]) commands.elementAt(i);
                if (((Integer) c[0]).intValue() == id) {
                    v.addElement(c);
                }
            }
        }
        return v;
    }

    /** A soft key or menu entry was chosen: the entries under it open as a menu, else its id goes to the listener. */
    void choose(Object[] c) {
        int id = ((Integer) c[2]).intValue();
        if (entries(id).isEmpty()) {
            sendCommand(id);
        } else {
            owner.pushView(new MenuView(this, id, (String) c[1]));
        }
    }

    /** Hands a command to the command listener. */
    protected void sendCommand(int id) {
        if (commandListener != null) {
            commandListener.onCommand(id);
        }
    }

    /** What the platform does with a key after the keyboard listener had it (nothing by default). */
    protected void keyPressed(int keyCode) {
    }

    /** Called when the view comes on top of a started display (pushed: newly pushed, not uncovered). */
    public void showNotify(boolean pushed) {
    }

    /** Called when the view stops being on top of a started display. */
    public void hideNotify() {
    }

    /** Paints the client area, whose top left is the origin. */
    public void paint(UIGraphics g) {
    }

    public void repaint() {
        if (owner != null) {
            owner.invalidate();
        }
    }

    public void repaint(int x, int y, int width, int height) {
        repaint();
    }

    /** Adds an animation shown at (x, y) of the client area; returns its id. */
    public int addAnimation(Animation a, int x, int y) {
        int id = animations.indexOf(null);
        if (id < 0) {
            id = animations.size();
            animations.addElement(a);
            positions.addElement(new int[] {x, y});
        } else {
            animations.setElementAt(a, id);
            positions.setElementAt(new int[] {x, y}, id);
        }
        repaint();
        return id;
    }

    public int findAnimation(Animation a) {
        return a == null ? -1 : animations.indexOf(a);
    }

    public Animation getAnimation(int id) {
        return id >= 0 && id < animations.size() ? (Animation) animations.elementAt(id) : null;
    }

    public int getAnimationX(int id) {
        return ((int[]) positions.elementAt(id))[0];
    }

    public int getAnimationY(int id) {
        return ((int[]) positions.elementAt(id))[1];
    }

    public void moveAnimationTo(int id, int x, int y) {
        positions.setElementAt(new int[] {x, y}, id);
        repaint();
    }

    public void delAnimation(Animation a) {
        int id = findAnimation(a);
        if (id >= 0) {
            animations.setElementAt(null, id);
            repaint();
        }
    }

    public void resetAnimations() {
        animations.removeAllElements();
        positions.removeAllElements();
        repaint();
    }

    boolean hasAnimations() {
        for (int i = animations.size(); --i >= 0;) {
            if (animations.elementAt(i) != null) {
                return true;
            }
        }
        return false;
    }

    /** Paints the frame, the client area (paint) and the animations onto the screen. */
    void paintView(UIGraphics g) {
        g.setClip(x, y, width, height);
        if (framed) {
            g.setColor(0xffffff);
            g.fillRect(x, y, width, height);
            g.translate(x, y);
            title.paint(g, width, BAR_HEIGHT);
            g.translate(-x, -y);
            scrollbar.paint(g, x + width - SCROLLBAR_WIDTH, clientY, SCROLLBAR_WIDTH, clientHeight);
        }
        g.translate(clientX, clientY);
        g.clipRect(0, 0, clientWidth, clientHeight);
        g.setColor(Colors.get(7));
        g.setFont(Fonts.get(4));
        paint(g);
        for (int i = 0; i < animations.size(); i++) {
            Animation a = (Animation) animations.elementAt(i);
            if (a != null) {
                a.paint(g, getAnimationX(i), getAnimationY(i), 0);
            }
        }
        g.translate(-clientX, -clientY);
        g.setClip(0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight());
        if (popup) {
            g.setColor(0x000000);
            g.drawRect(x - 1, y - 1, width + 1, height + 1);
        }
        int top = PrimaryDisplay.getHeight() - BAR_HEIGHT;
        if (framed) {
            g.setColor(0xdce6f5);
            g.fillRect(0, top, PrimaryDisplay.getWidth(), BAR_HEIGHT);
        }
        g.setColor(0x000000);
        Font font = Fonts.get(4);
        int textY = top + (BAR_HEIGHT - font.getHeight()) / 2;
        g.setFont(font);
        Object[] left = softKeyCommand(LEFT_SOFTKEY);
        Object[] right = softKeyCommand(RIGHT_SOFTKEY);
        if (left != null) {
            g.drawString((String) left[1], 3, textY, Graphics.LEFT | Graphics.TOP);
        }
        if (right != null) {
            g.drawString((String) right[1], PrimaryDisplay.getWidth() - 3, textY, Graphics.RIGHT | Graphics.TOP);
        }
    }
}
