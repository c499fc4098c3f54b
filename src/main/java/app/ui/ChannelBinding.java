package app.ui;

/**
 * A channel's subscription as the content server lists it (feed-meta): the
 * channel, its sync anchor, the container(s) it is shown in and its order.
 */
public final class ChannelBinding {
   public String channelId;
   public String anchor;
   public String target;
   public int order;
}
