package com.motorola.wireless.bi.fw;

import app.ui.EventEngine;
import app.ui.EventType;
import app.ui.Layout;
import app.ui.LayoutItem;
import app.ui.LogFacade;
import app.ui.ScrollItem;
import app.ui.PluginManager;
import app.ui.RenderEngine;
import app.ui.ValueReceiver;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.wireless.bi.plugin.AbstractPlugin;
import com.motorola.wireless.bi.plugin.Focusable;

public final class FocusManager extends AbstractPlugin
    implements ValueReceiver {
  public static final EventType navigationEvent = new EventType(
      "bi.fw.FocusManager.NAVIGATION_EVENT");
  public static final EventType navigationHandlerChangedEvent = new EventType(
      "bi.fw.FocusManager.NAVIGATION_HANDLER_CHANGED_EVENT");

  private static FocusManager instance;

  private EventType[] keyEvents = new EventType[] {
                                       RenderEngine.KEYBOARD_EVENT, RenderEngine.KEY_RELEASED_EVENT,
                                       RenderEngine.KEYDOWN_EVENT};

  private Object focusedPlugin; // plugin that currently holds the focus
  private EventHandler eventHandler; // handler that receives the masked key events
  private int handlerMask; // bit mask over keyEvents selecting what is passed to eventHandler
  private ValueReceiver navigationHandler; // receiver of navigation events
  /**
   * consumed = true if the current key event will NOT be passed on
   * to the event handler.
   */
  private boolean consumed;

  /**
   * record move action serial. equality indicate duplicated request
   */
  private int moveSerial;

  public static FocusManager getInstance() {
    if (instance == null) {
      throw new IllegalStateException("no FocusManager currently exist");
    }
    return instance;
  }

  public void setData(Object data) {
    super.setData(data);

    EventEngine.addTypedHandler(navigationEvent, this);
    EventEngine.addTypedHandler(navigationHandlerChangedEvent, this);
    // Starting from length 3, this runs only for i = 2, so KEYDOWN_EVENT is always registered;
    // indices 0 and 1 are registered by setEventHandler when its mask asks for them.
    for (int i = keyEvents.length; --i >= 2; ) {
      EventEngine.addTypedHandler(keyEvents[i], this);
    }

    navigationHandler = this;
    instance = this;
  }

  public void release() {
    instance = null;
    super.release();
  }

  /**
   * runs an initial focus navigation once attached to a layout
   * @param layout
   */
  public void attach(Layout layout) {
    super.attach(layout);
    receive( -1, focusedPlugin);
  }

  public final void handleEvent(Object type, int value, Object data) {
    super.handleEvent(type, value, data);

    // determine whether event should be sent to event handler
    int handlerMaskFlag = 0;
    for (int i = keyEvents.length; --i >= 0; ) {
      if (type == keyEvents[i]) {
        // Bit i of handlerMask selects keyEvents[i]: KEYBOARD_EVENT is 1, KEY_RELEASED_EVENT is 2,
        // KEYDOWN_EVENT is 4. Non-key events keep flag 0.
        handlerMaskFlag = 1 << i;
        break;
      }
    }
    // every time a masked key event comes, turn consumed flag to false.
    if ( (handlerMaskFlag & handlerMask) > 0) {
      consumed = false;
    }

    if (RenderEngine.KEYDOWN_EVENT == type) { // navigation event
      dispatchNavigationKey(value);
    } else if (navigationEvent == type) {
      navigationHandler.receive(value, data);
    } else if (navigationHandlerChangedEvent == type) {
      navigationHandler = (ValueReceiver) data;
    }

    // if it still can be consumed. notify its event handler
    if ( (handlerMaskFlag & handlerMask) > 0 && !consumed) {
      eventHandler.handleEvent(type, value, data);
    }
  }

  /**
   * handle navigation move event. <p>
   *
   * the layout is asked for the neighbour of the current provider. a focusable
   * neighbour may pass the request on by returning another navigation action.
   * if the search ends without a new focus, the focus stays on the originally
   * focused plugin. <p>
   * @param value navigation action
   * @param data plugin to focus for action 7
   */
  public final synchronized void receive(final int value, final Object data) {
    // disconnect input notification while the focus is switched
    final EventHandler _loopbackEventHandler = eventHandler;
    // Handler and mask are cleared together, so handleEvent never forwards to a null handler while
    // the switch runs.
    final int _loopbackHandlerMask = handlerMask;
    eventHandler = null;
    handlerMask = 0;

    boolean needToSwitchHandler = false;
    // A plugin whose model serial equals this value was already asked during this request, which
    // breaks cycles between plugins.
    moveSerial++;

    try {
      Object _newFocus = null;
      final PluginManager _pluginManager = PluginManager.getInstance();

      // recover if focused plugin is out of sync
      if (PluginManager.getInstance().getPlugin(focusedPlugin) == null) {
        focusedPlugin = null;
      }

      Object _provider = focusedPlugin;
      int _action = value;
      switch (value) {
        // Falls through to case 6 when nothing has focus: the search starts from no provider with
        // action 5.
        case -1:
            // without a focused plugin, search from no provider; else keep it
            if (focusedPlugin != null) {
              _action = 0;
              break;
            }
        case 6:
          _provider = null;
          _action = 5;
          break;
      }
      for (; _action != -1; ) {
        boolean _restoreFocus = true;
        switch (_action) {
          // The new focus equals the provider, which fails the check below, so the focus stays.
          case 0:
            _newFocus = _provider;
            break;
          case 7:
            _newFocus = data;
            break;
          default:
            // get query request to the provider
            _newFocus = Layout.getLayout().getValue(_provider, translateNavigationAction(
                _action));
            break;
        }

        ScrollItem _iface;
        if (_newFocus != null && !_newFocus.equals(_provider)
            && (_iface = _pluginManager.getPlugin(_newFocus)) != null) {

          // interface check. only Focusable class can
          // acquire the focus.
          if (!_iface.getModel().focusable) {
            // This is thrown outside the inner try, so it reaches the outer catch and leaves the
            // focus and handler unchanged.
            throw new IllegalArgumentException(
                "attemp to move focus on non-focusable plugin: " +
                _iface.getData());
          }

          try {
            final LayoutItem _model = _iface.getModel();
            //check if it has been moved already in this request.
            if (_model.serial == moveSerial) {
              // a plugin asked again within the same move: hand the focus
              // to the empty focusable instead of asking forever.
              EventEngine.sendEventWithData(navigationEvent, 7,
                  "com.motorola.wireless.bi.plugin.EmptyFocusable.theOne");
              // The loop ends with the focus unchanged. The move happens when the sent event
              // reaches receive with action 7.
              _restoreFocus = true;
            } else {
              _model.serial = moveSerial; // mark it moved. to prevent send the focus to it again.
              // A result of -1 takes the focus and ends the loop. A result of 0 declines, and the
              // focus returns to the original plugin. Any other action continues the search from
              // this plugin.
              _action = ( (Focusable) _iface).getNextFocus(_action);
              _provider = _newFocus;
              _restoreFocus = _action == 0;
            }
          } catch (Exception e) {
            LogFacade.logWarn("FocusManager[navigationHandler] exception: " +
                              e);
          }
        }

        // This is true only when a plugin took the focus or passed the request on; the masked key
        // event is then not forwarded.
        consumed = !_restoreFocus;
        if (_restoreFocus) {
          // end of processing, the focus stays where it was
          _newFocus = focusedPlugin;
          _action = -1;
        }
      } // for

      // The old focus is reset and its handler is not restored. The new focus must call
      // setEventHandler, or no key events are forwarded.
      if (focusedPlugin != null && !focusedPlugin.equals( (_newFocus))) { // changed
        needToSwitchHandler = true;
        // notify the old focused plugin to reset its focus
        final ScrollItem _iface = _pluginManager.getPlugin(focusedPlugin);
        if (_iface != null) {
          ( (Focusable) _iface).resetFocus();
        }
      }
      // store the new focus
      if ( (focusedPlugin != null && !focusedPlugin.equals(_newFocus)) ||
          (_newFocus != null && !_newFocus.equals(focusedPlugin))) {
        focusedPlugin = _newFocus;
      }

      // A non-null handler here was installed by a plugin during the switch and is kept.
      if (eventHandler == null && !needToSwitchHandler) {
        eventHandler = _loopbackEventHandler;
        handlerMask = _loopbackHandlerMask;
      }

    } catch (IllegalArgumentException e) {
      LogFacade.logWarn("FocusManager.navigationHandler: " + e);
      // the focus stays where it was, and so does its event handler
      if (eventHandler == null) {
        eventHandler = _loopbackEventHandler;
        handlerMask = _loopbackHandlerMask;
      }
    }
  }

  // maps a navigation action to the neighbour index used by the layout
  private static int translateNavigationAction(final int action) throws
      IllegalArgumentException {
    int result;
    switch (action) {
      case 1:
        result = 3;
        break;
      case 2:
        result = 4;
        break;
      case 3:
        result = 2;
        break;
      case 4:
        result = 1;
        break;
      case 5:
      case 6:
        result = 0;
        break;
      default:
        throw new IllegalArgumentException("This navigation action " + action +
                                           " has not been translated!");
    }
    return result;
  }

  /**
   * translate device key event to navigation action and send it
   * as navigationEvent.
   * @param value device key code
   */
  private static void dispatchNavigationKey(int value) {
    int navigationAction = -1;
    // translate device key code to navigation action
    switch (value) {
      case -6:
        navigationAction = 2;
        break;
      case -5:
        navigationAction = 3;
        break;
      case -2:
        navigationAction = 4;
        break;
      case -1:
        navigationAction = 1;
        break;
    } // switch

    // replace the original event with navigation event
    if (navigationAction != -1) {
      EventEngine.sendEvent(navigationEvent, navigationAction);
    }
  }

  /**
   * sets the handler that receives the key events selected by handlerMask.
   * @param eventHandler EventHandler
   * @param handlerMask bit mask over the key events
   */
  public void setEventHandler(final EventHandler eventHandler,
                              final int handlerMask) {

    // Only bits 0 and 1 are toggled; KEYDOWN_EVENT stays registered from setData. For example,
    // going from mask 1 to mask 2 removes KEYBOARD_EVENT and adds KEY_RELEASED_EVENT.
    for (int i = 2; --i >= 0; ) {
      // to mask the remove/addhandler if not needed
      final int _handlerMaskFlag = handlerMask >> i & 0x01;
      final int _handlerMaskFlag2 = this.handlerMask >> i & 0x01;
      if (_handlerMaskFlag != _handlerMaskFlag2) {
        if (_handlerMaskFlag2 == 1) {
          EventEngine.removeTypedHandler(keyEvents[i], this);
        }
        if (_handlerMaskFlag == 1) {
          EventEngine.addTypedHandler(keyEvents[i], this);
        }
      }
    }

    this.eventHandler = eventHandler;
    this.handlerMask = handlerMask;

  }
}
