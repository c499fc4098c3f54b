/*
 * Contract for an identified container that carries a group node and RSS item metadata, with
 * bounds setting and refresh.
 */
package app.ui;

public interface DisplayItem extends Container {
    String getId();

    void setBounds(int intInput1, int intInput2);

    ItemNode getGroup();

    void setGroup(ItemNode group);

    RssItemReader getMetadata();

    void setMetadata(RssItemReader metadata);

    void refresh();
}
