/*
 * Base for a localized application that applies the current language on startup and again on each
 * language-changed event from the event engine, then re-posts that change under its own event
 * type. It also resolves string and image resources by numeric id and loads images either from
 * default content ("dc:" paths) or from a resource path.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.svc.user.Settings;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public abstract class FeedApplication implements EventHandler {

	public static final EventType languageChangeEvent = new EventType(
			"DP_LANGUAGE_CHANGE_EVENT");

	public static String[] localizedStrings;

	public static String[] localizedNames;

	public static String[] localizedLabels;

	private static ResourceManager resourceManager;

	private static FeedApplication instance;

	/**
	 * Created lazily by StringTables on the first call and reused after that.
	 */
	public static FeedApplication getInstance() {
		if (instance == null) {
			instance = StringTables.getInstance();
		}
		return instance;
	}

	/**
	 * resourceManager is set only here, so getStringById for ids below 0x01000000 relies on
	 * initialize having run.
	 */
	public final void initialize() {
		applyLanguage(Settings.getInstance().getLanguage());
		resourceManager = ResourceManager
				.getResourceManager("com.motorola.synerj.framework");
		EventEngine.registerHandler(EventEngine.languageChangedEvent, this);
	}

	public abstract void applyLanguage(String language);

	public void handleEvent(Object sender, int event, Object data) {
		if (EventEngine.languageChangedEvent.equals(sender)) {
			applyLanguage((String) data);
			// Re-posting after applyLanguage means handlers of languageChangeEvent see the strings
			// already switched.
			EventEngine.postEvent(languageChangeEvent, event, data);
		}
	}

	public static String getStringById(int i) {
		// lower ids come from the framework's own resource manager
		if (i < 0x01000000) {
			return resourceManager.getString(i);
		} else {
			return ResourceManager.getStringFromID(i);
		}
	}

	public static String getLiteral(String s) {
		return s;
	}

	public static String firstString(String[] s) {
		return s[0];
	}

	public final static Image loadImage(final String path) throws IOException {
		Image image = null;
		if (path.startsWith("dc:")) {
			InputStream is;
			// If default content cannot open the path, the method returns null instead of
			// throwing.
			if ((is = DefaultContentManager.getInstance().open(path)) != null) {
				try {
					image = Image.createImage(is);
				} finally {
					try {
						// A failure while closing is ignored, so an image that was already decoded
						// is still returned.
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			image = Image.createImage(path);
		}
		return image;
	}

	public final static Image getImageById(int i) {
		return ResourceManager.getImageFromID(i);
	}
}
