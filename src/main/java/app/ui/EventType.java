/*
 * Keeps a growable, duplicate-free array of event handlers for one event type and delivers each
 * dispatched event to them, from the last slot down to the first. At construction every instance
 * is tied to an EventEngine, either registered on its own or looked up by a category key.
 * addHandler, removeHandler and dispatch all synchronize on the instance, so handler changes never
 * interleave with a dispatch.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;

public final class EventType 
{    
    private Object eventType;

    /**
     * Only the first handlerCount slots are in use; the rest are null.
     */
    private EventHandler[] handlers = new EventHandler[5];

    private int handlerCount;

    /**
     * Helper to supply unique id when needed.
     */
    private static int instanceCounter;

    public EventEngine engine;
    
    public Object source;

	public EventType() 
	{
                this(String.valueOf(instanceCounter++));
	}
	
    public EventType(Object eventType) 
    {                
		// source is what handlers receive as the event origin; it starts as this instance but is
		// public and can be replaced.
		this.source = this;
		this.eventType = eventType;
        this.engine = EventEngine.registerType(this);
    }
    
    /**
     * Registers this EventType under the given category, or under its own id if category is null.
     */
    private EventType(Object eventType, Object category) 
    {        
		this.source = this;
		this.eventType = eventType;
        this.engine = EventEngine.getOrCreateEngine(this, category == null ? eventType : category);
    }
    
    /**
     * Create a new EventType within an existing category. If category is null then the id of this EventType is used as the category.
     */
    public EventType(Object eventType, EventType category) 
    {
        // The category's engine key is passed on as the lookup key, so a null category falls back
        // to this type's own id.
        this(eventType, category == null ? null : category.engine.key);
    }

    public final synchronized void addHandler(EventHandler theHandler) 
    {        
        // Handlers are compared by reference, and one already present is ignored, so it is never
        // called twice per dispatch.
        int i = handlerCount;
        while (--i >= 0) 
        {                
            if (handlers[i] == theHandler) 
            {
                return;
            }
        }
        
        // A full array grows by five slots; adding a sixth handler to five moves them into an
        // array of ten.
        if (handlerCount == handlers.length) 
        {
            EventHandler[] newPool = new EventHandler[handlerCount + 5];
            System.arraycopy(handlers, 0, newPool, 0, handlerCount);
            handlers = newPool;
        }
        handlers[handlerCount++] = theHandler;
    }

    public final synchronized void removeHandler(EventHandler theHandler) 
    {        
        int i = handlerCount;
        while (--i >= 0) 
        {                
            if (handlers[i] == theHandler) 
            {
                // The last handler fills the gap and its old slot is nulled, so removal changes
                // handler order. Removing an unregistered handler does nothing.
                handlers[i] = handlers[--handlerCount];
                handlers[handlerCount] = null;
                break;
            }
        }
    }

    /**
     * Passes the event to all handlers; a failing handler is logged and does not stop the others.
     */
    public final synchronized void dispatch(int code, Object data) 
    {
        Throwable error = null;
        synchronized (this) 
        {            
        	int i = handlerCount;
            while (--i >= 0) 
            {                                
                EventHandler theHandler = handlers[i];
                try 
                {
                	// Only Exception and OutOfMemoryError are caught per handler; any other Error
                	// stops the loop and leaves the method.
                	theHandler.handleEvent(source, code, data);
                } 
                catch (Exception exception) 
                {
                    error = exception;
                } 
                catch (OutOfMemoryError me) 
                {
                    error = me;
                } 
                
                if (error != null) 
                {
                    LogFacade.logWarn("EventType: dispatch of " + this + " failed for " + theHandler + ": " + error);
                    // Resetting the error means each handler's outcome is logged on its own.
                    error = null;
                }
            }
        }
    }

    public final String toString() 
    {        
        StringBuffer sb = new StringBuffer("EventType:\"");
        sb.append(String.valueOf(eventType));
        sb.append("\"@\"");
        sb.append(engine.key);
        sb.append('"');
        return sb.toString();
    }
}
