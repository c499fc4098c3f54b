/*
 * Lists every channel of the current session as sorted items. On selection it either shows an
 * empty-channel message dialog or pushes a stories view for that channel. Before that choice, an
 * inactive channel is looked up again by name through the container. showNotify and close set and
 * clear the session's active flag around the time this view is shown.
 */
package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;
import com.motorola.wireless.dp.core.IContainer;
import com.motorola.wireless.dp.core.NewsContainer;

public final class AllChannelsView extends ItemListView 
{
    public AllChannelsView(IContainer container, ChannelView channel, DIPlugin plugin) 
    {        
        super((NewsContainer) container, channel, plugin);
    }

    public final void prepareItems() 
    {        
        setTitle(StringTables.getString(StringTables.allChannels), 2);
    }

    public final ListItemData[] createItems() 
    {
        // The channels come from the session held by PortalController, one list item per channel,
        // so an empty session gives an empty list.
        MenuSettings settings = PortalController.getInstance().getSession();
        ChannelView[] channels = settings.getChannels();
        
        ListItemData[] items = new ListItemData[channels.length];
        for (int i = 0; i < items.length; i++) 
        {            
            ChannelView channel = channels[i];
            items[i] = createItem(channel, channel.toItem(), true);
        }
        
        // Sorting runs after all items are built, so the displayed order is the sorter's, not the
        // session's.
        ItemSorter.sort(items);
        
        return items;
    }

    public final void onSelect() 
    {        
        ChannelView channel = selectedItem.channel;
        
        // An inactive channel is replaced by the container's channel with the same name; that
        // lookup may yield null, which the next check handles.
        if (!channel.isActive()) 
        {
            channel = container.findChannel(channel.getName());
        }
        
        // A missing channel and a channel with no matching items both lead to the message dialog
        // instead of an empty stories view.
        if (null == channel || channel.countMatchingItems() <= 0) 
        {                	    
            ContentFormatter content = new ContentFormatter(getClientWidth(), Fonts.get(4), 3);
            content.addItem(StringTables.getString(StringTables.channelEmptyMessage));
            content.format(2);
            
            MessageDialog dialog = new MessageDialog(content.getContent(null), 2);
            PrimaryDisplay owner = getOwnerDisplay();
            try 
            {
                // Settings are reloaded before the dialog is pushed onto this view's owner
                // display; an OutOfMemoryError from either call goes to failOutOfMemory instead of
                // propagating.
                RenderEngine.reloadSettings();
                owner.pushView(dialog);
            } 
            catch (OutOfMemoryError e) 
            {
                RenderEngine.failOutOfMemory();
            }
        } 
        else 
        {                        
            PrimaryDisplay display = RenderEngine.getDisplay();
	        // The stories view is kept in the public field and pushed onto RenderEngine's display,
	        // not onto the owner display used for the dialog.
	        storiesView = new AllStoriesView(container, channel, plugin);
	        try 
	        {
	        	RenderEngine.reloadSettings();
	            display.pushView(storiesView);	            
	        } 
	        catch (OutOfMemoryError e) 
	        {
	        	RenderEngine.failOutOfMemory();
	        }
        }
    }

    public final String toString() 
    {        
        return "AllChannelsView";
    }

    public final void close() 
    {
    	getSession().active = false; 
    	super.close();
    }
    
    public final void showNotify(boolean isNew) 
    {
    	getSession().active = true;
    	super.showNotify(isNew);
    }
    
    /**
     * Second level channel view.
     */
    public AllStoriesView storiesView;
}
