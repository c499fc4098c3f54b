/*
 * Draws a home-screen clock as analog hands over a dial image, as a digital time string, or not at
 * all, chosen by setting 48 read into appearance (0, 1 or 2). reloadSettings reads appearance, may
 * force it to 1 and write it back, then lets applyAppearance load the matching skin values once
 * and set the plugin's area. After that, updateVisibility hides the plugin for appearance 2.
 * invalidate clears the loaded flags so the next reload re-reads the skin. While shown, the plugin
 * repaints on each clock tick, and paint draws the current hour and minute using integer
 * trigonometry from a cosine table.
 */
package com.motorola.wireless.bi.plugin.dp_lc_common;

import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;

import app.ui.ClockTime;
import app.ui.EventEngine;
import app.ui.Layout;
import app.ui.LogFacade;
import app.ui.SimpleSettings;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class BaseClockPlugin extends AbstractUIPlugin {
    /**
     * Cosine scaled by 1000 in 6-degree steps, so index i is i minute ticks past a quarter mark.
     * Index 10 is 60 degrees, which gives 500.
     */
    private static final int[] cosTable = {
            1000, 995, 978, 951, 914, 866, 809, 743,
            669, 588, 500, 406, 309,  208, 105,   0
    };

    private int appearance;
    private Image dialImage;
    private int dialColor;
    
    public Area clockArea;
    public Area textArea;
    
    /**
     * These defaults apply until loadHandSkin reads lengths from the skin.
     */
    private int hourHandLength = 13;
    private int minuteHandLength = 17;
    
    private int hourHandColor;
    private int minuteHandColor;
    private int secondHandColor;
    
    private boolean handsLoaded;
    /**
     * Starts true, so show() displays the plugin until reloadSettings finds appearance 2.
     */
    private boolean clockShown = true;

    private int textColor = Colors.get(7);
    private final Font font = Fonts.get(6);
    private boolean outlined;
    private int outlineWidth;
    private int outlineStartColor;
    private int outlineEndColor;
    private boolean underlined;
    private int textAlign;

    private boolean textLoaded;

    /**
     * Time-format changes are always handled. The setting-48 listener is added only when the
     * layout is idle, or when it is busy and setting 52 is true; release removes it either way.
     */
    public final void setData(Object data) {
        super.setData(data);

        EventEngine.registerHandler(EventEngine.timeFormatChangedEvent, this);
        
        if (Layout.getLayout().isIdle()
                || (Layout.getLayout().busy && SimpleSettings.getBoolean(52))) {
            SimpleSettings.getInstance().addSettingListener(48, this);
        }
    }
    
    public final void release() {
        SimpleSettings.getInstance().removeSettingListener(48, this);
        super.release();
    }
    
    public void paint(UIGraphics graphics) {
        Calendar calendar = ClockTime.getCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        
        // Appearance 2, and any other value, paints nothing.
        switch (appearance) {
        case 0:
            drawAnalogHands(graphics, hour, minute);
            break;
        case 1:
            drawDigitalTime(graphics, hour, minute);
            break;
        default:
            // no-op
        }
    }
    
    /**
     * Tick events are received only between showNotify and hideNotify, so a hidden clock does no
     * work per tick.
     */
    public final void showNotify() {
        super.showNotify();

        EventEngine.registerHandler(ClockTime.timeEvent, this);
    }
    
    public final void hideNotify() {
        super.hideNotify();
        EventEngine.unregisterHandler(ClockTime.timeEvent, this);
    }
    
    public void handleEvent(Object source, int code, Object data) {
        super.handleEvent(source, code, data);

        // A setting change reloads before repainting. A display-state change whose state lacks bit
        // 2 returns without repainting. Every other event, such as ticks and format changes, falls
        // through to requestRepaint.
        if (SimpleSettings.SETTING_CHANGED_EVENT == source) {
            reloadSettings();
        } else if (EventEngine.displayStateChangedEvent.equals(source)) {
            if ((Display.getDisplayState(256) & 2) != 2) {
                return;
            }
        }

        requestRepaint();
    }
    
    public final void invalidate() {
        super.invalidate();

        // Clearing both flags makes loadHandSkin and loadTextSkin re-read the skin and recreate
        // their areas.
        handsLoaded = textLoaded = false;
        reloadSettings();
    }
    
    public abstract Area createClockArea();
    public abstract Area createTextArea();
    
    /**
     * An unknown appearance is caught and logged, so the area stays as it was instead of the
     * caller failing.
     */
    public final void applyAppearance() {
        try {
            switch (appearance) {
            case 0:
                loadHandSkin();
                break;
            case 1:
                loadTextSkin();
                break;
            case 2:
                break;
            default:
                throw new IllegalArgumentException("invalid clock Appearance: " + appearance);
            }
        } catch (IllegalArgumentException e) {
            LogFacade.logWarn(getClass().getName() + ".updateClockProperties() " + e);
        }
    }
    
    /**
     * Acts only on a change. setShown is applied only while the plugin is visible; otherwise
     * show() applies clockShown later.
     */
    private void updateVisibility() {
        boolean visible = (appearance != 2);
        if (clockShown != visible) {
            clockShown = visible;
            
            if (this.visible) {
                this.setShown(clockShown);
            }
        }
    }

    public final boolean show() {
        this.visible = true;
        this.setShown(clockShown);
        return true;
    }

    /**
     * Skin values are read once per invalidation, but setArea runs on every call, so switching
     * back from analog restores the text area. Alignment is always 1, which is right-aligned in
     * drawDigitalTime. outlineWidth is 0 when there is no outline.
     */
    public final void loadTextSkin() {
        if (!textLoaded) {
            textLoaded = true;
            textColor = Skin.getColorProperty(60);
            outlined = Skin.getBooleanProperty(56);
            outlineWidth = outlined 
                    ? Skin.getIntProperty(57) 
                    : 0;
            Skin.getBooleanProperty(58);
            outlineStartColor = Skin.getColorProperty(61);
            outlineEndColor = Skin.getColorProperty(62);
            underlined = Skin.getBooleanProperty(59);
            textAlign = 1;
            
            textArea = createTextArea();
        }
        
        setArea(textArea);
    }

    /**
     * The hand skin is read once per invalidation, and the clock area is re-applied on every call.
     */
    public final void loadHandSkin() {
        if (!handsLoaded) {
            handsLoaded = true;
            dialImage = Skin.getImageProperty(27);
            dialColor = Skin.getColorProperty(32);
            
            secondHandColor = Skin.getColorProperty(33);
            minuteHandLength = Skin.getIntProperty(31);
    
            hourHandColor = Skin.getColorProperty(29);
            minuteHandColor = Skin.getColorProperty(30);
            hourHandLength = Skin.getIntProperty(28);
            
            clockArea = createClockArea();
        }
    
        setArea(clockArea);
    }

    private void drawDigitalTime(UIGraphics graphics, int hour, int minute) {
        graphics.setFont(font);

        String time = ClockTime.formatTime(hour, minute);

        // The subtraction runs before the shift, so the text is vertically centred, then raised by
        // the outline width. Example: height 30, font 16 and outline 2 give 7 - 2 = 5.
        int  x = 0,
             y = (getHeight() - font.getHeight() >> 1) - (outlined ? outlineWidth : 0);
        
        // Case 2 is left-aligned, 1 is right-aligned leaving room for the outline on both sides,
        // and 0 is centred. Example: width 100, text 40, outline 2 give x = 56 for case 1 and 28
        // for case 0.
        switch (textAlign) {
        case 2:
            x = 0;
        break;
        case 1:
            x = getWidth() - font.stringWidth(time) ;
        if (outlined) {
            x -= 2*outlineWidth;
        }
        break;
        case 0:
            x = getWidth() - font.stringWidth(time) >> 1;
            if (outlined) {
                x -= outlineWidth;
            }
        break;
        }

        graphics.setColor(textColor);

        if (outlined) {
            // Each outline pixel gets one colour. With width 3, i = 2 gives blendColor(2,0,2), the
            // end colour; i = 0 gives the start colour; and i = 1 mixes them half and half.
            int[] colors = new int[outlineWidth];
            if (outlineWidth > 1) {
                for (int i = outlineWidth; --i >= 0;) {
                    colors[i] = blendColor(outlineWidth - 1, outlineWidth - 1 - i, i);
                }
            } else {
                colors[0] = outlineStartColor;
            }

            graphics.drawStringOutline(time, x, y, colors);
        } else {
            graphics.drawString(time, x, y, 20);
        }
        
        if (underlined) {
            // The underline sits below the text plus the outline on both sides, and spans the
            // string width plus both outline widths.
            y += font.getHeight() + (outlined ? 2*outlineWidth : 0);
            graphics.drawLine(x, y, x + font.stringWidth(time) + (outlined ? 2*outlineWidth : 0), y);
        }
    }

    /**
     * Mixes each of the four 8-bit channels as start*a/numColors + end*b/numColors and shifts it
     * back into place. When a + b equals numColors this is a weighted average. The top channel
     * uses an unsigned shift, and each channel truncates.
     */
    private int blendColor(int numColors, int a, int b) {
        return (((outlineStartColor & 0x000000FF) * a / numColors) + ((outlineEndColor & 0x000000FF) * b / numColors)) 
               + (((outlineStartColor >>> 8 & 0xFF) * a / numColors) + ((outlineEndColor >>> 8 & 0xFF) * b / numColors) << 8)
               + (((outlineStartColor >>> 16 & 0xFF) * a / numColors) + ((outlineEndColor >>> 16 & 0xFF) * b / numColors) << 16)
               + (((outlineStartColor >>> 24) * a / numColors) + ((outlineEndColor >>> 24) * b / numColors) << 24);

    }
    
    private void drawAnalogHands(UIGraphics graphics, int hour, int minute) {
        // Without a dial image no hands are drawn at all.
        if (dialImage == null) {
            return;
        }
        
        int xMid = getWidth() >> 1;
        int yMid = getHeight() >> 1;

        // Translate from: 12*5 to: 60 
        // by adding 1 count for every: 12 minutes elapsed
        int hourPosition = hour % 12 * 5 + (minute / 12);
        
        // Positions are minute ticks from 0 to 59. Example: 15:30 gives 3*5 + 2 = 17, just past
        // the 3 o'clock mark.
        int hourX = handX(hourPosition, hourHandLength);
        int hourY = handY(hourPosition, hourHandLength);

        int minX = handX(minute, minuteHandLength);
        int minY = handY(minute, minuteHandLength);
        
        // Shifts the dial and hands right by the plugin width minus the dial width. The translate
        // is undone at the end.
        int dx = getWidth() - dialImage.getWidth();
        graphics.translate(dx, 0);
        graphics.drawImage(dialImage, xMid, yMid, 3);

        graphics.setColor(minuteHandColor);
        // These two lines repeat the hands offset by one pixel. sideSign and halfSign choose a
        // horizontal or vertical offset, which thickens each hand.
        graphics.drawLine(xMid + sideSign(hourPosition), yMid + halfSign(hourPosition),
                          hourX + sideSign(hourPosition), hourY + halfSign(hourPosition));
        graphics.setColor(secondHandColor);
        graphics.drawLine(xMid + sideSign(minute), yMid + halfSign(minute),
                          minX + sideSign(minute), minY + halfSign(minute));
        graphics.setColor(hourHandColor);
        graphics.drawLine(xMid, yMid, hourX, hourY );
        graphics.setColor(dialColor);
        graphics.drawLine(xMid, yMid, minX, minY);
        graphics.translate(-dx, 0);
    }

    /**
     * degrees here is a tick index from 0 to 15, not angle degrees. The result is hand * cos(index
     * * 6 degrees).
     */
    private static int scaleRadius(int degrees, int hand) {
        return hand * cosTable[degrees] / 1000;        
    }
    
    private int handX(int degrees, int hand) {
        // Splits the tick into a quarter, counted clockwise from 12, and an offset within it. x
        // uses the sine, taken as the cosine of 15 - offset. Example: minute 20 is sector 1,
        // offset 5, so 17*866/1000 gives 14 right of centre.
        int sector = (degrees / 15) % 4;
        degrees %= 15;
        int xMid = getWidth() >> 1;
        int xDelta;
        
        switch (sector) {
        case 0:
            xDelta = scaleRadius(15 - degrees, hand);
            break;
        case 1:
            xDelta = scaleRadius(degrees, hand);
            break;
        case 2:
            xDelta = -scaleRadius(15 - degrees, hand);
            break;
        case 3:
            xDelta = -scaleRadius(degrees, hand);
            break;
        default:
            // impossible
            return 0;
        }
        
        return xMid + xDelta;
    }
    
    private int handY(int degrees, int hand) {
        // Screen y grows downward, so the top half gets negative deltas. Example: minute 20 gives
        // +17*500/1000 = 8, which is below centre.
        int sector = (degrees / 15) % 4;
        degrees %= 15;
        int yMid = getHeight() >> 1;
        int yDelta;
        
        switch (sector) {
        case 0:
            yDelta = -scaleRadius(degrees, hand);
            break;
        case 1:
            yDelta = scaleRadius(15 - degrees, hand);
            break;
        case 2:
            yDelta = scaleRadius(degrees, hand);
            break;
        case 3:
            yDelta = -scaleRadius(15 - degrees, hand);
            break;
        default:
            // impossible
            return 0;
        }
        
        return yMid + yDelta;
    }

    private static int sideSign(int degrees) {
        // (degrees+7)/15 rounds to the nearest quarter mark. Near 12 or 6 this gives a horizontal
        // offset (sideSign 1); near 3 or 9 it gives a vertical one. Example: minute 20 rounds to
        // 1, so halfSign is 1.
        return 1 - ((degrees + 7) / 15) % 2;
    }

    private static int halfSign(int degrees) {
        return ((degrees + 7) / 15) % 2;
    }
    
    public final void reloadSettings() {
        appearance = SimpleSettings.getInt(48);

        // Appearance 0 is not allowed while the layout is busy, and 2 is not allowed unless
        // setting 52 is true. Both fall back to 1, which is written back to HomeScreen.
        if (((appearance == 0) && Layout.getLayout().busy) 
                || (!SimpleSettings.getBoolean(52)
                    && (appearance == 2))) {
            appearance = 1;
            HomeScreen.setClockAppearance(appearance);
        }

        applyAppearance();
        updateVisibility();
    }

}
