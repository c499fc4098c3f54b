/*
 * Caches device settings from a settings manager adapter as Channel objects: one system channel,
 * one user channel, and four tables of named entries (categories 2 to 5) keyed by name. Stored
 * keys take the form category prefix, dot, entry name, dot, field name. Each group's member names
 * are kept as a comma-joined list under the bare category prefix, which loadGroup reads and
 * syncGroup writes. Reference fields are resolved by looking up other tables, so groups load in
 * dependency order. Changes are written back through addEntry, removeEntry and importSettings.
 */
package app.ui;

import com.motorola.wireless.dp.core.settings.ISettingsMgrAdapter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SettingsCache implements EventCallback {
	public Channel systemSettings;
	public Channel userSettings;
	public Hashtable channelTable;
	public Hashtable subscriptionTable;
	public Hashtable contentTable;
	public Hashtable deviceTable;
	private ISettingsMgrAdapter settingsAdapter;
	private String msisdnCache;
	/**
	 * Single process-wide cache; it is null before getInstance runs and again after release.
	 */
	private static SettingsCache instance = null;

	public static SettingsCache getInstance() {
		if (instance == null) {
			instance = new SettingsCache();
		}
		return instance;
	}

	/**
	 * Returns the current cache without creating it, so callers get null until getInstance has
	 * run.
	 */
	public static final synchronized SettingsCache getSharedInstance() {
		return instance;
	}

	private SettingsCache() {
		LoggingMgr.getInstance();
		settingsAdapter = (ISettingsMgrAdapter) FactoryMgr
				.getImplementation("com.motorola.wireless.dp.core.settings.ISettingsMgrAdapter");
		// Settings are loaded before the listeners are added, so no event handler runs against
		// tables that are not yet built.
		loadAll(settingsAdapter.getSettings());

		EventDispatcher.peekInstance().addListener(65583, this);
		EventDispatcher.peekInstance().addListener(1, this);
		EventDispatcher.peekInstance().addListener(2, this);
	}

	/**
	 * Drops the singleton and the adapter and clears the group tables. Afterwards
	 * getSharedInstance returns null, and getInstance builds a fresh cache.
	 */
	public final void release() {
		instance = null;
		settingsAdapter = null;
		systemSettings = null;
		userSettings = null;
		channelTable.clear();
		channelTable = null;
		subscriptionTable.clear();
		subscriptionTable = null;
		contentTable.clear();
		contentTable = null;
		deviceTable.clear();
	}

	/**
	 * Clears system field 28, resets every channel entry, and asks the adapter to reset with
	 * resetKind. It then reloads only the user channel and the subscription, content and device
	 * tables; system settings and channelTable stay in memory.
	 */
	public final synchronized void applyMode(int resetKind) {
		SettingsCache currentSettings = getSharedInstance();

		currentSettings.systemSettings.setValue(28, null);

		notifySubscribers();

		settingsAdapter.resetSettings(resetKind);

		Hashtable newSettings = settingsAdapter.getSettings();

		loadUser(newSettings);
	}

	/**
	 * For every entry in channelTable, sets field 1 to "1" and clears fields 5, 2, 3, 6 and 4.
	 */
	private void notifySubscribers() {
		Enumeration subscribers = channelTable.elements();
		while (subscribers.hasMoreElements()) {
			Channel subscriber = (Channel) subscribers.nextElement();

			subscriber.setValue(1, "1");

			subscriber.setValue(5, null);
			subscriber.setValue(2, null);
			subscriber.setValue(3, null);
			subscriber.setValue(6, null);
			subscriber.setValue(4, null);
		}
	}

	/**
	 * Pushes the current user fields to the adapter, then rebuilds userSettings from that same
	 * exported table instead of re-reading the adapter.
	 */
	private void initUserSettings() {
		Hashtable userConfig = new Hashtable();

		userSettings.exportTo(userConfig);

		settingsAdapter.updateSettings(userConfig);

		userSettings = new Channel("User", 1);

		loadEntries(userSettings, userConfig);
	}

	public final void putSetting(String key, String value) {
		settingsAdapter.setSetting(key, value);
	}

	private void saveSettings(Hashtable userConfig) {
		settingsAdapter.setSettings(userConfig);
	}

	private void removeSetting(String prefix) {
		settingsAdapter.removeSettingsWithPrefix(prefix);
	}

	/**
	 * Read once and cached; hasSimChanged refreshes the cached value when the SIM reports a
	 * change.
	 */
	public final String getMsisdn() {
		if (msisdnCache == null)
			msisdnCache = settingsAdapter.getSetting("MSISDN");
		return msisdnCache;
	}

	public final boolean isRoamingAllowed() {
		boolean result = systemSettings.getBoolean(6, false);

		return result;
	}

	public final String getPhoneModel() {
		String model = settingsAdapter.getSetting("PhoneModelID");

		return model;
	}

	public final String getSoftwareVersion() {
		String ver = settingsAdapter.getSetting("PhoneSoftwareVersion");

		return ver;
	}

	public final String getStoragePath() {
		String path = settingsAdapter.getSetting("StorageRootPath");

		return path;
	}

	/**
	 * Returns the roamingOn constant only when the stored string equals its text form; a missing
	 * or different value gives roamingOff. The other status getters below follow the same pattern.
	 */
	public final Boolean getRoamingStatus() {
		String ret = settingsAdapter.getSetting("DeviceRoaming");
		if (ConfigDefaults.roamingOn
				.toString().equals(ret)) {
			return ConfigDefaults.roamingOn;
		}
		return ConfigDefaults.roamingOff;
	}

	public final boolean isGprsAvailable() {
		String ret = settingsAdapter.getSetting("GprsAvailable");
		if (ConfigDefaults.gprsAttached.toString().equals(ret)) {
			return ConfigDefaults.gprsAttached;
		}
		return ConfigDefaults.gprsDetached;
	}

	public final boolean is3gAvailable() {
		String ret = settingsAdapter.getSetting("3GAvailable");
		if (ConfigDefaults.available3g.toString().equals(ret)) {
			return ConfigDefaults.available3g;
		}
		return ConfigDefaults.unavailable3g;
	}

	public final Boolean getBacklightStatus() {
		String ret = settingsAdapter.getSetting("BacklighStatus");
		if (ConfigDefaults.backlightOn
				.toString().equals(ret)) {
			return ConfigDefaults.backlightOn;
		}
		return ConfigDefaults.backlightOff;
	}

	public final Boolean getFlipStatus() {
		String ret = settingsAdapter.getSetting("FlipStatus");
		if (ConfigDefaults.flipOn
				.toString().equals(ret)) {
			return ConfigDefaults.flipOn;
		}
		return ConfigDefaults.flipOff;
	}

	public final String getNetworkPlmn() {
		String plmn = settingsAdapter.getSetting("NetworkPlmn");

		return plmn;
	}

	public final boolean isNotificationsOn() {
		boolean result = systemSettings.getBoolean(5, true);

		return result;
	}

	public final boolean hasSimChanged() {
		String s = settingsAdapter.getSetting("IsSimCardChanged");

		boolean result = "true".equals(s);
		if (result) {
			msisdnCache = settingsAdapter.getSetting("MSISDN");
		}

		return result;
	}

	public final boolean isMasterClear() {
		boolean result = "true"
				.equals(settingsAdapter.getSetting("IsMasterClear"));

		return result;
	}

	public final boolean isMasterReset() {
		boolean result = "true"
				.equals(settingsAdapter.getSetting("IsMasterReset"));

		return result;
	}

	public final String getUserName() {
		String name = (String) systemSettings.getValue(4);

		return name;
	}

	public static boolean isSystemKey(String key) {
		boolean result = key.startsWith("DP.System");

		return result;
	}

	public final boolean isPushEnabled() {
		boolean result = systemSettings.getBoolean(0, false);

		return result;
	}

	public final boolean isChargerAttached() {
		boolean result = "true".equals(settingsAdapter
				.getSetting("IsChargerAttached"));

		return result;
	}

	public final String getSessionId() {
		String sessionId = (String) systemSettings.getValue(20);

		return sessionId;
	}

	/**
	 * Falls back to en-US when the adapter has no language stored.
	 */
	public final String getLanguage() {
		String language = settingsAdapter.getSetting("DP.System.Language");
		if (language == null)
			language = "en-US";
		return language;
	}

	/**
	 * System settings load first, so channelTable exists before the user groups resolve references
	 * into it.
	 */
	private void loadAll(Hashtable configTable) {
		loadSystem(configTable);
		loadUser(configTable);
	}

	private void loadSystem(Hashtable configTable) {
		systemSettings = new Channel("System", 0);
		loadEntries(systemSettings, configTable);
		channelTable = loadGroup(2, configTable);
	}

	/**
	 * Subscriptions load before content, which matches the references used elsewhere: subscription
	 * field 2 holds a channel entry, and content field 3 holds a list of subscriptions.
	 */
	private void loadUser(Hashtable configTable) {
		userSettings = new Channel("User", 1);
		loadEntries(userSettings, configTable);
		subscriptionTable = loadGroup(3, configTable);
		contentTable = loadGroup(4, configTable);
		deviceTable = loadGroup(5, configTable);
	}

	/**
	 * Reads the comma-joined member names under the category prefix and builds one Channel per
	 * name with its fields loaded. Example: "news,sports" yields two entries keyed news and
	 * sports; a missing list yields an empty table.
	 */
	private Hashtable loadGroup(int groupCategory, Hashtable configTable) {
		String delimitedNames = (String) configTable
				.get(Channel.categoryPrefixes[groupCategory]);

		Hashtable bucket = new Hashtable();

		if (delimitedNames == null) {
			return bucket;
		}
		// A comma at index 0 is not treated as a separator, so such a value is used whole as one
		// name.
		if (delimitedNames.indexOf(',') > 0) {
			CommaTokenizer names = new CommaTokenizer(delimitedNames);

			while (names.hasNext()) {
				String name = names.nextToken();
				Channel instance = new Channel(name, groupCategory);

				loadEntries(instance, configTable);
				bucket.put(name, instance);
			}
		} else {
			String name = delimitedNames;
			Channel instance = new Channel(name, groupCategory);

			loadEntries(instance, configTable);
			bucket.put(name, instance);
		}

		return bucket;
	}

	/**
	 * Looks up every field of the channel's category under prefix.name.field, last index first,
	 * and parses each found string by its declared type. Unset or unresolved fields are skipped.
	 */
	private void loadEntries(Channel channel, Hashtable configTable) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Channel.categoryPrefixes[channel.category]).append('.')
				.append(channel.name).append('.');

		String prefix = buffer.toString();

		for (int key = Channel.nameTables[channel.category].length - 1; key >= 0; key--) {
			String entry = (String) configTable.get(new StringBuffer().append(
					prefix).append(Channel.nameTables[channel.category][key])
					.toString());
			if (entry == null) {
				continue;
			}
			// List fields accept several comma-separated values, each added separately. A value
			// that parses to null is dropped without affecting the others.
			if (channel.isListValue(key))
				if (entry.indexOf(',') > 0) {
					CommaTokenizer items = new CommaTokenizer(entry);

					while (items.hasNext()) {
						Object value = parseValue(channel, key, items
								.nextToken());
						if (value != null) {
							channel.addValue(key, value);
						}
					}
				} else {
					Object value = parseValue(channel, key, entry);
					if (value != null)
						channel.addValue(key, value);
				}
			else {
				Object value = parseValue(channel, key, entry);
				if (value != null)
					channel.setValue(key, value);
			}
		}
		// Persistence is enabled only after all fields have been filled from stored values.
		channel.persistEnabled = true;
	}

	/**
	 * The type code is the low byte of the table entry. Code 0 keeps the string, and 1 and 2 parse
	 * numbers, giving 0 for bad input. Code 3 is a case-insensitive test for true. Codes 4 to 6
	 * look the string up as a name in the channel, content or subscription table, giving null when
	 * it is absent. Unknown codes also give null.
	 */
	private Object parseValue(Channel channel, int key, String digits) {
		Object value = null;
		if (digits == null) {
			return value;
		}
		switch (Channel.typeTables[channel.category][key] & 0xFF) {
		case 0:
			value = digits;
			break;
		case 1:
			long num = 0L;
			try {
				num = Long.parseLong(digits);
			} catch (NumberFormatException e) {
			}
			// Example: "12x" cannot be parsed, so num stays 0 and Long 0 is returned.
			value = new Long(num);
			break;
		case 2:
			int result = 0;
			try {
				result = Integer.valueOf(digits).intValue();
			} catch (NumberFormatException e) {
				result = 0;
			}
			value = new Integer(result);
			break;
		case 3:
			if (digits.toLowerCase().equals("true"))
				value = Boolean.TRUE;
			else
				value = Boolean.FALSE;

			break;
		case 4:
			value = channelTable.get(digits);
			break;
		case 5:
			value = contentTable.get(digits);
			break;
		case 6:
			value = subscriptionTable.get(digits);
		}

		return value;
	}

	/**
	 * Returns null for an unknown channel name. Otherwise it returns the subscriptions whose field
	 * 2 is this exact Channel object, compared by identity.
	 */
	public final Vector getChannelItems(String channelName) {
		Vector list = null;
		Channel channel = (Channel) channelTable.get(channelName);
		if (channel != null) {
			list = new Vector();

			Enumeration allItemChannels = subscriptionTable.elements();
			while (allItemChannels.hasMoreElements()) {
				Channel candidate = (Channel) allItemChannels.nextElement();
				if (channel == (Channel) candidate.getValue(2)) {
					list.addElement(candidate);
				}
			}
		}
		return list;
	}

	/**
	 * Returns null for an unknown subscription. Otherwise it returns every content entry whose
	 * field 3 list contains that subscription.
	 */
	public final Vector getItemChannels(String itemChannelName) {
		Vector list = null;
		Channel itemChannel = (Channel) subscriptionTable.get(itemChannelName);
		if (itemChannel != null) {
			list = new Vector();

			Enumeration allContentItems = contentTable.elements();
			while (allContentItems.hasMoreElements()) {
				Channel candidate = (Channel) allContentItems.nextElement();
				Vector itemChannels = (Vector) candidate.getValue(3);
				if (itemChannels != null && itemChannels.contains(itemChannel)) {
					list.addElement(candidate);
				}
			}
		}
		return list;
	}

	/**
	 * Exports user fields 0, 1, 2, 3, 7 and 8 that are set, as strings under their field names. It
	 * also adds SubscribedChannels: the icon names IconResolver finds for the subscription keys,
	 * comma-joined in table enumeration order, so that order is not fixed.
	 */
	public final Hashtable exportSettings() {
		Hashtable table = new Hashtable();

		int key = Channel.nameTables[userSettings.category].length;
		while (--key >= 0) {
			Object value;
			switch (key) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 7:
			case 8:
				value = userSettings.getValue(key);
				if (value == null) {
					continue;
				}
				table.put(userSettings.getName(key), value.toString());
			}

		}

		Enumeration urls = subscriptionTable.keys();
		Vector icons = new Vector();
		while (urls.hasMoreElements()) {
			String url = (String) urls.nextElement();

			String icon = IconResolver.findIconName(url);
			if (icon != null) {
				icons.addElement(icon);
			}
		}

		Object value = null;
		StringBuffer buffer = new StringBuffer();
		Enumeration iconList = icons.elements();
		while (iconList.hasMoreElements()) {
			value = iconList.nextElement();
			buffer.append((String) value);
			if (iconList.hasMoreElements()) {
				buffer.append(',');
			}
		}
		table.put("SubscribedChannels", buffer.toString());

		return table;
	}

	/**
	 * Applies only fields 0, 1 and 7 from the table, each parsed as an Integer, so those fields
	 * must be of type 2. Each changed field is stored and announced with its paired event (0 with
	 * 65560, 1 with 65562, 7 with 65561). The user channel is written back once at the end if
	 * anything changed.
	 */
	public final void importSettings(Hashtable configTable) {
		int[] keyTable = { 0, 1, 7 };
		int[] eventTable = { 65560, 65562, 65561 };

		boolean dirty = false;

		// Persistence is held off while fields change and is restored before the single
		// persistEntry call.
		userSettings.persistEnabled = false;

		int k = keyTable.length;
		while (--k >= 0) {
			Object current = userSettings.getValue(keyTable[k]);

			switch (keyTable[k]) {
			case 0:
			case 1:
			case 7:
				String digits = (String) configTable.get(userSettings
						.getName(keyTable[k]));
				if (digits != null) {
					Integer update = (Integer) parseValue(userSettings,
							keyTable[k], digits);
					// A field with no current value counts as changed, because equals on null is
					// false.
					if (!update.equals((Integer) current)) {
						dirty = true;
						userSettings.setValue(keyTable[k], update);
						postEvent(eventTable[k], update);
					}
				}
				break;
			default:
				break;
			}

		}

		userSettings.persistEnabled = true;

		if (dirty)
			persistEntry(userSettings);
	}

	private static void postEvent(int type, Object data) {
		Event event = new Event(type);
		event.data = data;
		EventDispatcher.peekInstance().dispatch(event);
	}

	/**
	 * Adds or replaces the entry by name in its category table (2 to 5), rewrites the group's name
	 * list, saves the entry's fields and enables its persistence. Other categories return false
	 * without changes.
	 */
	public final boolean addEntry(Channel entry) {
		Hashtable bucket = null;
		switch (entry.category) {
		case 2:
			bucket = channelTable;
			break;
		case 3:
			bucket = subscriptionTable;
			break;
		case 4:
			bucket = contentTable;
			break;
		case 5:
			bucket = deviceTable;
			break;
		default:
			return false;
		}

		bucket.put(entry.name, entry);

		syncGroup(entry.category);

		persistEntry(entry);

		entry.persistEnabled = true;

		return true;
	}

	/**
	 * Only channel (2) and subscription (3) entries can be removed. Removing a subscription first
	 * detaches it from the field 3 list of every content entry that refers to it. The group name
	 * list is then rewritten, and the entry's stored keys are deleted.
	 */
	public final boolean removeEntry(Channel entry) {
		switch (entry.category) {
		case 2:
			channelTable.remove(entry.name);
			break;
		case 3:
			Vector itemChannels = getItemChannels(entry.name);
			if (itemChannels != null) {
				// Iterates over a copy because the loop removes elements from itemChannels.
				Enumeration contentItems = ((Vector) itemChannels.clone()).elements();
				while (contentItems.hasMoreElements()) {
					Channel contentItem = (Channel) contentItems.nextElement();
					contentItem.removeValue(3, entry);

					itemChannels.removeElement(contentItem);
				}
			}

			subscriptionTable.remove(entry.name);
			break;
		default:
			return false;
		}

		syncGroup(entry.category);

		clearEntryKey(entry);

		return true;
	}

	/**
	 * Rewrites the comma-joined name list for the category, in the form loadGroup reads back.
	 * Example: a table holding a and b is stored as "a,b" or "b,a", depending on enumeration
	 * order.
	 */
	private void syncGroup(int groupCategory) {
		SettingsCache config = getSharedInstance();
		Hashtable grouping = null;
		switch (groupCategory) {
		case 2:
			grouping = config.channelTable;
			break;
		case 3:
			grouping = config.subscriptionTable;
			break;
		case 4:
			grouping = config.contentTable;
			break;
		case 5:
			grouping = config.deviceTable;
			break;
		default:
			return;
		}

		String key = Channel.categoryPrefixes[groupCategory];
		String value = null;
		if (grouping != null) {
			StringBuffer buffer = new StringBuffer();

			Enumeration keys = grouping.keys();
			while (keys.hasMoreElements()) {
				String channelName = (String) keys.nextElement();

				buffer.append(channelName);
				if (keys.hasMoreElements()) {
					buffer.append(',');
				}
			}
			value = buffer.toString();
		}

		putSetting(key, value);
	}

	private void persistEntry(Channel channel) {
		Hashtable configTable = new Hashtable();

		channel.exportTo(configTable);

		saveSettings(configTable);
	}

	/**
	 * Removes every stored key that starts with prefix.name. and stops further persistence for
	 * this entry.
	 */
	private void clearEntryKey(Channel contentItem) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Channel.categoryPrefixes[contentItem.category]).append(
				'.').append(contentItem.name).append('.');

		String prefix = buffer.toString();

		removeSetting(prefix);

		contentItem.persistEnabled = false;
	}

	/**
	 * Event 1 resets settings with kind 0, event 65583 resets channel entries, and event 2 pushes
	 * and reloads user settings; other types are ignored.
	 */
	public final void onEvent(Event e) {
		if (e == null) {
			return;
		}
		switch (e.type) {
		case 1:
			applyMode(0);
			break;
		case 65583:
			notifySubscribers();
			break;
		case 2:
			initUserSettings();
		}
	}
}
