/*
 * Supplies soft keys and runs the device action tied to each one. Binding a scroll item stores it
 * as the soft button plugin, registers for command events and adds the keys that the current
 * settings and operator-key availability allow. Each key carries an action code. When a command
 * event arrives, handleEvent passes that code to handleAction, which locks the keyboard or
 * launches the matching application or editor. Unbinding unregisters the handler.
 */
package app.ui;

import com.motorola.synerj.apps.idle.Settings;
import com.motorola.synerj.apps.messages.Messages;
import com.motorola.synerj.apps.mmedia.MediaPlayer;
import com.motorola.synerj.apps.pers.RingStyles;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.wireless.bi.plugin.SoftButtonPlugin;

import javax.microedition.lcdui.Image;

public class SoftKeyController extends MenuItem implements EventHandler {
	private static SoftKeyController instance;
	
	public SoftButtonPlugin softButton;
	
	/**
	 * Kept so that loadLabel can look the label up again.
	 */
	private int stringId;

	public SoftKeyController() {};
	public SoftKeyController(int id, int stringId) {
		super(id);
		label = FeedApplication.getStringById(stringId);
		this.stringId = stringId;
	}
	
	/**
	 * Creates the shared instance as a StoriesMenu on the first call.
	 */
	public static SoftKeyController getInstance() {
		if (instance == null) instance = new StoriesMenu();
		return instance;
	}
	
	public final String loadLabel() {
		label = FeedApplication.getStringById(stringId);
		return label;
	}
	
	public final String getLabelById(int id) {
		return FeedApplication.getStringById(stringId);
	}
	
	public final void loadIcon() { }
	
	public final Image getIconById(int id) {
		return null;
	}
	
	public final Image getAltIconById(int id) {
		return null;
	}
	
	public final void refresh() {
		updateButtons();
	}
	
	public final void bindPlugin(ScrollItem scrollItem) {
		super.bindPlugin(scrollItem);
		EventEngine.registerHandler(RenderEngine.COMMAND_EVENT, this);
		
		// The cast throws if the item is not a SoftButtonPlugin. softButton must be set before
		// updateButtons, which dereferences it.
		softButton = (SoftButtonPlugin) scrollItem;
		updateButtons();
	}
	
	public final void unbindPlugin(ScrollItem scrollItem) {
		super.unbindPlugin(scrollItem);
		EventEngine.unregisterHandler(RenderEngine.COMMAND_EVENT, this);
	}
	
	public void updateButtons() {
		// Both numeric arguments of each key are the action code that handleAction switches on.
		// For example, when setting 56 is true, the key coded 100 locks the keyboard. Any
		// exception ends the method silently, so later keys are not added.
		try {
			if(SimpleSettings.getBoolean(56)) {
				softButton.addSoftKey(FeedApplication.getStringById(75), 100, 100);
			}

			if(!Keyboard.isOperatorKeyAvailable(1)) {
				softButton.addSoftKey(FeedApplication.getStringById(108), 120, 120);
			}

			if(SimpleSettings.getBoolean(9) && !Keyboard.isOperatorKeyAvailable(0)) {
				softButton.addSoftKey(FeedApplication.getStringById(109), 1001, 1001);
			}

			if(SimpleSettings.getBoolean(8)) {
				softButton.addSoftKey(SimpleSettings.getString(60), 131, 131);
			}

		} catch (Exception e) {}			
	}
	
	public void handleAction(int action) {
		switch(action) {
		case 100:
			Keyboard.lockKeyboard(true);
			break;
		case 120:
			HomeScreen.launch(HomeScreen.getAppId(4));
			break;
		case 130:
			HomeScreen.launch(HomeScreen.getAppId(31));
			break;
		case 131:
			RingStyles.getRingStylesApplication().launch();
			break;
		case 140:
			Settings.getIdleSettings().launchWallpaper();
			break;
		case 300:
			UISettings.getInstance().launch();
			break;
		case 1001:
			Messages.getMessages().launchEditor();
			break;
		case 1002:
			// Opens the media player only while MediaStateWatcher reports that media is playing;
			// otherwise this action does nothing.
			if(MediaStateWatcher.getInstance().mediaPlaying) {
				MediaPlayer.getMediaPlayerApplication().launch();
			}
		}
	}

	public void handleEvent(Object component, int param, Object data) {
		// Only command events are handled, and their param carries the soft key's action code.
		if(RenderEngine.COMMAND_EVENT.equals(component)) {
			handleAction(param);
		}
	}
}
