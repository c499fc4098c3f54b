/*
 * Turns platform notifications (display, master clear and reset, time, push and WAP messages,
 * battery, flip, slider, charging, slide-in, settings and network status) into application events
 * keyed by small integer codes. The constructor subscribes this object to EventEngine, Network and
 * SimpleSettings and records the starting display state. handleEvent and the network callbacks
 * pick a key and payload, then notifyListener delivers them. An event is delivered only while a
 * dispatcher is stored for its key through setListener; otherwise it is dropped.
 */
package com.motorola.wireless.dp.core.event.synerj;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.svc.device.Network;
import com.motorola.synerj.svc.device.NetworkListener;
import com.motorola.wireless.bi.fw.dp.PushWatcher;
import com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin;
import com.motorola.wireless.dp.core.event.IPlatformEventAdapter;

import app.ui.ConfigDefaults;
import app.ui.ContentData;
import app.ui.Event;
import app.ui.EventDispatcher;
import app.ui.EventEngine;
import app.ui.PluginManager;
import app.ui.SimpleSettings;

public class PlatformEventAdapterImpl implements EventHandler, NetworkListener, IPlatformEventAdapter {
	private EventDispatcher[] listeners;
	private int displayState;

	public PlatformEventAdapterImpl() {
		
		// Slots are indexed by event key; the keys used below run from 0 to 15, so all fit in 16
		// slots.
		listeners = new EventDispatcher[16];
		// Stored so the first display change is compared against the real state, not zero.
		displayState = Display.getDisplayState(256);
		// register to listen to platform events 
		EventEngine.registerHandler(EventEngine.displayStateChangedEvent, this);
		EventEngine.registerHandler(EventEngine.masterClearEvent, this);
		EventEngine.registerHandler(EventEngine.masterResetEvent, this);
		EventEngine.registerHandler(EventEngine.timeChangedEvent, this);
		EventEngine.registerHandler(PushWatcher.PUSH_EVENT, this);
		EventEngine.registerHandler("svc.device.Power.BATTERY_STATE_EVENT", this);
		EventEngine.registerHandler("com.motorola.wireless.dp.wap_push_msg", this);
		EventEngine.registerHandler("com.motorola.wireless.dp.wap_ota_prov_msg", this);
		// flip / lid state
		EventEngine.registerHandler(EventEngine.flipStateChangedEvent, this);
		//Power's charging event
		EventEngine.registerHandler("svc.device.Power.DC_POWER_EVENT", this);
		//SLIDEIN event
		EventEngine.registerHandler(PluginManager.SLIDEIN_COMPLETED_EVENT, this);
		// case slider open/close event
		EventEngine.registerHandler("svc.device.Case.SLIDER_EVENT", this);
		Network.getInstance().addListener(this);

		// Settings 67 and 69 are subscribed here; handleEvent maps each to key 14.
		SimpleSettings.getInstance().addSettingListener(67, this);
		SimpleSettings.getInstance().addSettingListener(69, this);
	}

	/**
	 * Each branch either notifies and returns on its own, or sets type and data for the shared
	 * notifyListener call at the end; unmatched events return with no notification.
	 */
	public void handleEvent(Object event, int id, Object data) {
		int type;
		if(EventEngine.displayStateChangedEvent.equals(event)){
			onDisplayStateChanged(id);
			return;
		}
		else if(EventEngine.masterClearEvent.equals(event)){
			type = 1;
			// The platform payload is cleared so nothing is forwarded with master clear.
			data = null;
		}
		else if(EventEngine.masterResetEvent.equals(event)){
			type = 2;
			data = null;
		}
		else if(EventEngine.timeChangedEvent.equals(event)){
			// Any id other than 0 or 1 keeps tierThree; for example id 0 gives tierOne and id 5
			// gives tierThree.
			Integer timePeriod = ConfigDefaults.tierThree;
			switch(id){
				case 0:{
					timePeriod = ConfigDefaults.tierOne;
					break;
				}
				case 1:{
					timePeriod = ConfigDefaults.tierTwo;
					break;
				}
			}
			
			notifyListener(12, timePeriod);
			return;
		}
		else if(PushWatcher.PUSH_EVENT.equals(event)){
			type = 3;
		}
		else if("com.motorola.wireless.dp.wap_push_msg".equals(event)){
			type = 3;
			// The payload is cast to byte[], so any other payload type throws ClassCastException
			// here.
			data = parseWapPush((byte[])data);
		}
		else if("com.motorola.wireless.dp.wap_ota_prov_msg".equals(event)){
			type = 4;
			data = parseWapPush((byte[])data);
		}
		else if("svc.device.Power.BATTERY_STATE_EVENT".equals(event)){
			onBatteryStateChanged(id);
			return;
		}
		else if(EventEngine.flipStateChangedEvent.equals(event)){
			Boolean value = ConfigDefaults.flipOpened;
			// Only id 2 reports the lid as opened; every other id reports it closed.
			if(id != 2){
				value = ConfigDefaults.flipClosed;
			}
			//FIRE LID OPEN AND CLOSE EVENT
			type = 9;
			data = value;
		}else if("svc.device.Case.SLIDER_EVENT".equals(event)){
			// slider open/close events
			Boolean value = ConfigDefaults.sliderOpened;
			if(id != 2){
				value = ConfigDefaults.sliderClosed;
			}
			//FIRE UP SLIDER EVENT
			type = 15;
			data = value;
		}else if("svc.device.Power.DC_POWER_EVENT".equals(event)){
			Boolean value = ConfigDefaults.chargingStopped;
			//if it's charging, fire event started charging
			if(id == 1){
				value = ConfigDefaults.chargingStarted;
			}
			// fire charge state event
			type = 10;
			data = value;
		}
		else if(PluginManager.SLIDEIN_COMPLETED_EVENT.equals(event)){
			type = 11;
			data = null;
		}
		else if(SimpleSettings.SETTING_CHANGED_EVENT.equals(event)){
			// Setting 67 sends 17, 68 sends 27 and 69 sends 29, all under key 14; other setting
			// IDs are ignored.
			switch(id){
				case 67:
					type = 14;
					data = new Integer(17);
					break;
				case 68:
					type = 14;
					data = new Integer(27);
					break;
				case 69:
					type = 14;
					data = new Integer(29);
					break;
				default:
					return;
			}
		}
		else {
			return;
		}
		notifyListener(type, data);
	}
	/**
	 * The key must be 0 to 15 or the array access throws; any dispatcher already in that slot is
	 * replaced.
	 */
	public final void setListener(int key, EventDispatcher dispatcher){
		listeners[key] = dispatcher;
	}
	
	public final void removeListener(int key){
		listeners[key] = null;
	}

	/**
	 * Example: stored 0x001, new 0x102 has bit 0x100 set; foreground goes from on to off, sending
	 * key 13 with FALSE, and background goes from off to on, sending key 0 with backlightOn; the
	 * stored state becomes 0x102.
	 */
	private void onDisplayStateChanged(int newDisplayState){
		// bit 0x100 flags a display activation state change
		if ((newDisplayState & 0x100) == 0)
			return;
		boolean newForeground = (newDisplayState & 1) != 0;
		boolean newBackground = (newDisplayState & 2) != 0;
		boolean oldForeground = (displayState & 1) != 0;
		boolean oldBackground = (displayState & 2) != 0;
		
		if(newForeground != oldForeground){
			Boolean dimmed = newForeground ? Boolean.TRUE : Boolean.FALSE;
			notifyListener(13, dimmed);
			displayState = newDisplayState;
		}
		
		if(newBackground != oldBackground){
			Boolean backlight = newBackground ? ConfigDefaults.backlightOn : ConfigDefaults.backlightOff; 
			notifyListener(0, backlight);
			displayState = newDisplayState;
		}
	}

	private void onBatteryStateChanged(int batteryState){
		// State 4 sends key 7 and state 1 sends key 8, both without payload; other states are
		// ignored.
		switch(batteryState){
			case 4 : {
				notifyListener(7);
				break;
			}
			case 1 : {
				notifyListener(8);
				break;
			}
		}
	}
	
	private void notifyListener(int key){
		notifyListener(key, null);
	}
	
	/**
	 * For keys other than 1 and 2 the slot only decides whether to post; the event goes to
	 * EventEngine under asyncProxyEvent with id 0.
	 */
	private void notifyListener(int key, Object param) {
		if(listeners[key] != null){
			Event e = new Event(key);
			e.data = param;
			// master clear and master reset are dispatched synchronously
			if(key == 1 || key == 2){
				listeners[key].dispatch(e);
			}else{
				EventEngine.postEvent(MTVLifecyclePlugin.asyncProxyEvent, 0, e);
			}	
		}
	}
	
	/**
	 * The first line, up to '\n', is a header whose text after the first colon, trimmed, becomes
	 * the MIME type; the bytes after the newline become the payload. Example: "Type:
	 * text/plain\nabc" gives "text/plain" and payload "abc".
	 */
	private static ContentData parseWapPush(byte[] data) {
		ContentData contentData = new ContentData();
		int i;
        boolean afterColon = false;
        StringBuffer buf = new StringBuffer();
		for(i = 0; i < data.length && data[i] != '\n'; i++) {
            if(afterColon) {
			    buf.append((char)data[i]);
            }
            if(data[i] == ':') {
                afterColon = true;
            }
		}
		contentData.mimeType = buf.toString().trim();
		// The extra -1 skips the newline byte; with no newline i equals data.length and the
		// payload is empty.
		byte[] payload = new byte[i < data.length ? data.length - i - 1 : 0];
		for(int j = 0; j < payload.length; j++) {
			payload[j] = data[i + 1 + j];
		}
		contentData.data = payload;
		contentData.charset = "UTF8";
		return contentData;
	}
	
	/**
	 * These network callbacks send nothing; only service status and GPRS changes produce events.
	 */
	public void packetDataChanged(boolean enabled) {
		
	}

	public void callBarringChanged(boolean enabled) {
		
	}

	public void autoAnswerChanged(boolean enabled) {
		
	}

	public void threeGStateChanged(boolean enabled) {
		
	}

	public void callForwardingChanged(int status) {
		
	}

	/**
	 * Status 1 reads the current roaming state and sends it under key 6; other statuses are
	 * ignored.
	 */
	public void serviceStatusChanged(int status) {
		switch (status){
		case 1:{
			boolean isRoaming = Network.getInstance().isRoaming();
			notifyListener(6, (isRoaming ? ConfigDefaults.roamingOn : ConfigDefaults.roamingOff));
			break;
		}
		default:{
			break;
		}
		}
		
	}

	/**
	 * 1 sends gprsAttached and 0 sends gprsDetached under key 5; other states are ignored.
	 */
	public void gprsStatusChanged(int newState) {
		switch (newState) {
		case 1 : {
			notifyListener(5, ConfigDefaults.gprsAttached);
			break;
		}
		case 0 : {
			notifyListener(5, ConfigDefaults.gprsDetached);
			break;
		}
		default : {
			break;
		}
		}
		
	}

	public void fieldStrengthChanged(int level) {

	}
}
