/*
 * Draws one line of text in the plugin's area, with its look read from skin properties. The first
 * attach asks the subclass for a line model and takes the skin property ids from its fallback
 * keys. Every attach runs onLayout, registers the setting listener for settingId and requests a
 * repaint. invalidate, called on a skin change, reads colour, outline, gradient and underline from
 * the skin, and paint uses them to place the text by alignment and draw it plain or outlined.
 * release stops the model and removes the listener.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.ContentFormatter;

import app.ui.Layout;
import app.ui.SimpleSettings;
import app.ui.LogFacade;
import app.ui.StatusLine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class AbstractIdleLinePlugin extends AbstractUIPlugin {
    public int alignment;
    public int settingId;
    public StatusLine lineModel;
    /**
     * Indexes used by invalidate: 1 text colour, 2 outline flag, 3 and 4 gradient start and end, 5
     * outline width, 7 underline flag.
     */
    public int skinPropertyIds[];
    private Font font = Fonts.get(0);
    private int color = Colors.get(7);
    private String text;
    private int outlineWidth;
    private boolean hasOutline;
    private boolean hasUnderline;
    private int gradientStartColor;
    private int gradientEndColor;
    
    public abstract StatusLine createLineModel();
    
    public final void setText(String s) {
        // text changes only here, from what fitString returns for the width at call time, so a
        // later resize keeps the old text until setText is called again.
        text = ContentFormatter.fitString(getWidth(), font, s, "..."); //$NON-NLS-1$
    }
    
    public final int getCount() {
        // Starts the line model as a side effect while isFirstAttach holds; the count returned is
        // always 0.
        if (isFirstAttach()) lineModel.start();
        return 0;
    }
    
    public final boolean hasFocus() {
        return true;
    }
    
    public final void release() {
        lineModel.stop();
        // The listener is removed by id before super.release unregisters this handler from every
        // event type.
        SimpleSettings.getInstance().removeSettingListener(settingId, this);
        super.release();
    }
    
    public void paint(UIGraphics g) {
        if(null == text) return;
        g.setFont(font);
        int m = hasOutline ? outlineWidth : 0;
        // Vertical centring minus the outline width m: height 20, font height 12 and m 2 give y =
        // (8>>1) - 2 = 2.
        int y = ((getHeight()-font.getHeight())>>1)-m;
        int x = 0;
        // Alignment 2 is left, 0 is centred and 1 is right; any other value leaves x at 0. Width
        // 100, text width 40 and m 0 give x 30 when centred and 60 when right-aligned.
        switch(alignment) {
        case 2: x = 0; break;
        case 0: x = ((getWidth() - font.stringWidth(text))>>1)-m; break;
        case 1: x = getWidth() - font.stringWidth(text)-2*m; break;
        }
        // Text wider than the area would give a negative x, so it starts at the left edge instead.
        if(x < 0) {
            x = 0;
        }
        g.setColor(color);
        if(hasOutline) {
            // One colour per outline step: with width 3, index 0 gets blendColor(2,2,0), which is
            // the end colour, index 2 gets blendColor(2,0,2), the start colour, and index 1 mixes
            // half of each.
            int[] clrs = new int[outlineWidth];
            if (outlineWidth > 1) {
                for (int i = outlineWidth; --i >= 0; )
                    clrs[i] = blendColor(outlineWidth - 1, outlineWidth - 1 - i, i);
            }
            else {
                clrs[0] = gradientEndColor;
            }
            g.drawStringOutline(text, x, y, clrs);
        }
        else
            g.drawString(text, x, y, Graphics.LEFT|Graphics.TOP);
        if(hasUnderline) {
            // The underline sits below the text box grown by the outline, at y plus the font
            // height plus 2m, and spans the text width plus 2m.
            int underlineY = y+(font.getHeight()+2*m);
            g.drawLine(x, underlineY, x+font.stringWidth(text)+2*m, underlineY);
        }
    }

    /**
     * Each term uses integer division, so a channel of 0xff in both colours with steps 2 and n1 =
     * n2 = 1 gives 127 + 127 = 254.
     */
    private int blendColor(int steps, int n1, int n2) {
        // Per-channel blend between the two outline gradient colors
        return
                (((gradientEndColor& 0xff)*n1/steps)+((gradientStartColor& 0xff)*n2/steps)) +
                (((gradientEndColor& 0xff00)*n1/steps)+((gradientStartColor& 0xff00)*n2/steps)) +
                (((gradientEndColor&0xff0000)*n1/steps)+((gradientStartColor&0xff0000)*n2/steps)) +
                (((gradientEndColor&0xff000000)*n1/steps)+((gradientStartColor&0xff000000)*n2/steps));
    }
    
    public final void attach(Layout layout) {
        super.attach(layout);
        // Later attaches remove the listener added by the previous attach before it is added again
        // below.
        if(isFirstAttach()) {
            lineModel = createLineModel();
            skinPropertyIds = lineModel.getFallbackKeys();
        } else {
            SimpleSettings.getInstance().removeSettingListener(settingId, this);
        }
        onLayout();
        SimpleSettings.getInstance().addSettingListener(settingId, this);
        // Here this only requests a repaint; refresh is not final, so subclasses can override it.
        refresh();
    }
    
    public void handleEvent(Object source, int event, Object data) {
        // Exceptions from the superclass handling or from refresh are logged and not rethrown to
        // the caller.
        try {
            super.handleEvent(source, event, data);
            if(SimpleSettings.SETTING_CHANGED_EVENT == source) {
                refresh();
            }
        } catch (Exception e) {
            LogFacade.logWarn("LinePlugin.handleEvent: " + e); //$NON-NLS-1$
        }
    }
    
    public void invalidate() {
        super.invalidate();
        // Properties are read in order, so if a lookup throws IllegalArgumentException, fields
        // already read keep their new values and the rest keep their old ones.
        try {
            color = Skin.getColorProperty(skinPropertyIds[1]);
            hasOutline = Skin.getBooleanProperty(skinPropertyIds[2]);
            outlineWidth = hasOutline ? Skin.getIntProperty(skinPropertyIds[5]) : 0;
            if(hasOutline) {
                gradientStartColor = Skin.getColorProperty(skinPropertyIds[3]);
                gradientEndColor = Skin.getColorProperty(skinPropertyIds[4]);
                Skin.getBooleanProperty(skinPropertyIds[6]);
            }
            hasUnderline = Skin.getBooleanProperty(skinPropertyIds[7]);
        } catch (IllegalArgumentException e) {
            LogFacade.logWarn(getClass().getName()+".updateSkin()) "+e); //$NON-NLS-1$
        }
    }
    
    public void refresh() {
        requestRepaint();
    }
    
    public abstract void onLayout();
    
    public final boolean fitsWidth(String str) {
        // null counts as fitting; otherwise the string must be strictly narrower than the width,
        // so a string exactly as wide returns false.
        if(str == null) return true;
        if(getWidth() > font.stringWidth(str)) return true;
        return false;
    }
}
