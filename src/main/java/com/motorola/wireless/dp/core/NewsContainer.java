package com.motorola.wireless.dp.core;

import app.ui.Channel;
import app.ui.ChannelData;
import app.ui.ChannelView;
import app.ui.Event;
import app.ui.EventDispatcher;
import app.ui.FeedItem;
import app.ui.LoggingMgr;
import app.ui.NewsEntry;
import app.ui.SettingsCache;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An application container hosting an ordered set of ChannelView objects,
 * each wrapping a ChannelData object.
 */
public class NewsContainer implements IContainer {
	private EventDispatcher dispatcher;
	public String containerId;
	private ChannelView[] channels;
	private static Hashtable registry = new Hashtable();

	public NewsContainer() {
		// The dispatcher is peeked, not created, so it must already exist before a container is
		// built. DynamicPortal.startup requests it. Every event this class dispatches goes through
		// this reference.
		dispatcher = EventDispatcher.peekInstance();
	}

	public static NewsContainer findContainer(String id) {
		return (NewsContainer)registry.get(id);
	}

	public final void setId(String id) {
		// make sure the logger is initialized
		LoggingMgr.getInstance();
		// The ID is assigned before loadChannels, because getContainerConfig looks up the
		// configuration by containerId.
		containerId = id;
		if (id == null) {
			throw new NullPointerException("NewsContainer: null ID");
		}
		loadChannels();
		// The container is registered only after its channels have loaded. A later container with
		// the same ID replaces it in the registry.
		registry.put(id, this);
	}

	public final void loadChannels() {
		Channel containerConfig = getContainerConfig(); 
		// Value 3 of the container configuration lists the channel IDs.
		String[] channelIds = containerConfig.getValueStrings(3);
		ChannelData tmpChData;
		Vector v = new Vector();
		if (channelIds != null) {
			// IDs are collected backwards and then reversed again below, so channels keep the
			// configured order and unknown IDs are dropped. For example, IDs [a,b,c] give
			// v=[c,b,a], and i=2 writes a into channels[0].
			for (int i = channelIds.length; --i >= 0; ) {
				tmpChData = ChannelData.getChannel(channelIds[i]);
				if (tmpChData != null) { // some channels may not exist
					tmpChData.itemCount();
					v.addElement(tmpChData);
				}
			}
		}
		channels = new ChannelView[v.size()];
		for (int i = channels.length; --i >= 0; ) {
			channels[channels.length - i - 1] = new ChannelView((ChannelData)v.elementAt(i));
		}
		notifyChanged();
	}
	
	public final String getId() {
		return containerId;
	}

	public final ChannelView getChannel(int index) {
		if (index >= 0 && index < channels.length)
			return channels[index];
		throw new IndexOutOfBoundsException("Illegal channel index: " + index);
	}

	public final int getChannelCount() {
		return channels.length;
	}

	/**
	 * Returns the removed view, or null if no view has that name. When names repeat, the view with
	 * the highest index is removed.
	 */
	public final ChannelView removeChannel(String id) {
		for (int i = channels.length; --i >= 0; ) {
			ChannelView entry = channels[i];
			if (entry.getName().equals(id)) {
				removeChannel(i, entry);
				return entry;
			}
		}
		return null;
	}

	public final void updateChannel(String id) {
		if (id == null)
			return;
		ChannelData chdata;
		if (hasChannel(id)) { // is in set
			// A channel that no longer loads is removed. Otherwise every view with that name is
			// replaced, and each replacement sends its own event.
			if ((chdata = ChannelData.load(id)) == null) {
				removeChannel(indexOfChannel(id), null);
			} else {
				for (int i = channels.length; --i >= 0; ) {
					if (channels[i].getName().equals(id)) {
						setChannel(new ChannelView(chdata), i);
					}
				}
			}
		} else { // a new one
			if ((chdata = ChannelData.getChannel(id)) == null)
				return;
			ChannelView ch = new ChannelView(chdata);
			addChannel(ch);
		}
	}

	public String toString() {
		StringBuffer result = new StringBuffer(128);
		result.append("id=")
		.append(containerId)
		.append(", curr ch=")
		.append(", ch=");
		for (int i = 0, n = channels.length; i < n; i++) {
			result.append(channels[i].getName()).append(',');
		}
		return result.toString();
	}

	/**
	 * Walks channels from last to first and counts displayable channel headers and items, clearing
	 * the image cache of each one. Returns true once items >= size and items + channels >= start.
	 * For example, with size=2 and start=3, one header and two items are enough.
	 */
	public final boolean hasItemsInRange(int start, int size) {
		int totalChannelSeen = 0,
		totalItemsSeen = 0;
		if (channels != null) {
			for (int i = channels.length; --i >= 0; ) {
				ChannelView chViewer = channels[i];
				if (chViewer.toItem().isDisplayable(chViewer)) {
					chViewer.toItem().clearImageCache();
					totalChannelSeen++;
					if (totalItemsSeen >= size && (totalItemsSeen + totalChannelSeen >= start)) {
						return true;
					}
				}
				for (int j = chViewer.getItemCount(); --j >= 0; ) { 
					FeedItem item = chViewer.getItemAt(j); 
					if (item != null && item.isDisplayable(chViewer)) {
						item.clearImageCache();
						totalItemsSeen++;
						if (totalItemsSeen >= size && (totalItemsSeen + totalChannelSeen >= start)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public final void refresh() {
		notifyChanged();
	}

	/**
	 * Dispatches a container changed event (65572) to the event dispatcher.
	 */
	private void notifyChanged() {
		NewsEntry entry = new NewsEntry(2, this, null, -1);
		Event event = new Event(65572, entry);
		dispatcher.dispatch(event);
	}

	private Channel getContainerConfig() {
		return (Channel)SettingsCache.getSharedInstance().contentTable.get(containerId);
	}
	
	/**
	 * Replaces the channel stored on certain index with new one.
	 * Notifies the adapter of the change by dispatching the proper event. 
	 * @param ch The channel object that will be inserted to channel array at index position.
	 * @param index The index of the element to replace.
	 */
	private void setChannel(ChannelView ch, int index) {
		channels[index] = ch;
		NewsEntry entry = new NewsEntry(2, this, ch, index);
		Event event = new Event(65571, entry);
		dispatcher.dispatch(event);
	}
	
	/**
	 * Returns the index of the channel with the specified name or -1.
	 */
	private int indexOfChannel(String id) {
		for (int i = channels.length; --i >= 0; ) {
			if (channels[i].getName().equals(id))
				return i;
		}
		return -1;
	}
	
	/**
	 * Position 0 appends at the end. An equal position replaces that slot without growing the
	 * array. Otherwise the view is inserted before the first larger position, so the array stays
	 * ordered when it already is. For example, positions [1,3] plus 2 give [1,2,3].
	 */
	private void addChannel(ChannelView ch) {
		int index, chPos, curPos;
		boolean isReplacement = false;
		index = channels.length;
		chPos = ch.getPosition();
		// a channel without position is appended at the end
		if (chPos != 0)
			for (int i = 0; i < index; i++) {
				curPos = channels[i].getPosition();
				if (chPos == curPos) {
					isReplacement = true;
					index = i;
					break;
				} else if (chPos < curPos) {
					index = i;
					break;
				}
			}
		if (!isReplacement) {
			ChannelView[] channels2 = new ChannelView[channels.length + 1];
			if (index != 0)
				System.arraycopy(channels, 0, channels2, 0, index);
			if (index != channels.length)
				System.arraycopy(channels, index, channels2, index + 1, channels.length - index);
			channels = channels2;
		}
		channels[index] = ch;
		NewsEntry entry = new NewsEntry(0, this, ch, index);
		Event event = new Event(65571, entry);
		dispatcher.dispatch(event);
	}
	
	/**
	 * The index must be valid. updateChannel only calls this after hasChannel has found the name.
	 */
	private void removeChannel(int index, ChannelView ch) {
		if (ch == null)
			ch = channels[index];
		ChannelView[] channels2 = new ChannelView[channels.length - 1];
		System.arraycopy(channels, 0, channels2, 0, index);
		System.arraycopy(channels, index + 1, channels2, index, channels.length - index - 1);
		channels = channels2;
		NewsEntry entry = new NewsEntry(1, this, ch, index);
		Event event = new Event(65571, entry);
		dispatcher.dispatch(event);
	}
	
	private boolean hasChannel(String id) {
		if (indexOfChannel(id) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Finds a channel by its name in this container.
	 * @param id The name of the channel to find. 
	 * @return The found channel or null if there is no such channel. 
	 */
	public final ChannelView findChannel(String id) {
		int index = indexOfChannel(id);
		if (index >= 0) {
			return channels[index];
		}
		return null;
	}
}
