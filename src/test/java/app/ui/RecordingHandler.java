/*
 * Records each handleChannel call into three parallel vectors and the last handleItems call into
 * two fields, so tests can read back the parsed channels, their items and their bindings by index.
 */
package app.ui;

import java.util.Vector;

/** Keeps what a content parser hands over. */
final class RecordingHandler implements ContentHandler {
    /**
     * The three vectors grow together, one element per handleChannel call, so index i in each
     * belongs to the same channel.
     */
    final Vector channels = new Vector();
    final Vector targets = new Vector();
    final Vector items = new Vector();
    Record meta;
    Vector bindings;

    public void handleChannel(ChannelData channel, Vector containers, boolean hasData, Vector channelItems) {
        channels.addElement(channel);
        targets.addElement(containers);
        items.addElement(channelItems);
    }

    /**
     * Each call overwrites both fields, so only the most recent call is kept.
     */
    public void handleItems(Record record, Vector list, NetworkStats stats) {
        meta = record;
        bindings = list;
    }

    ChannelData channel(int i) {
        return (ChannelData) channels.elementAt(i);
    }

    FeedItem item(int channel, int i) {
        return (FeedItem) ((Vector) items.elementAt(channel)).elementAt(i);
    }

    ChannelBinding binding(int i) {
        return (ChannelBinding) bindings.elementAt(i);
    }
}
