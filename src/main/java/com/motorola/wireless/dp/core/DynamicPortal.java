package com.motorola.wireless.dp.core;

import app.ui.Channel;
import app.ui.EventDispatcher;
import app.ui.FactoryMgr;
import app.ui.LoggingMgr;
import app.ui.ProvisioningException;
import app.ui.PushManager;
import app.ui.SettingsCache;
import app.ui.WapException;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * A top level facility class that instanciates sub-compoents of 
 * Dynamic Portal and implemets DP specific methods to access those components.
 * It's a facade class in terms of Sun J2EE patterns.
 * 
 */
public class DynamicPortal {
	private static boolean started;
	private static boolean ready;
	/**
	 * All launched DynamicPortal instances. 
	 */
	private static Hashtable portals = new Hashtable();
	
	/**
	 * The ID of the category this instance is bound to. 
	 */
	private String portalId;
	
	/**
	 * IContainer array which covers all the top level containers that are managed by this
	 * Dynamic Portal. 
	 */
	private IContainer[] containers;

	/**
	 * Containers indexed by container ID.
	 */
	private Hashtable containersById;
	
	
	
	/**
	 * Allows to put custom adapters insted of default ones used by singletons managed by DP. 
	 * @param adapters A hashtable with adapter keys mapped to adapter class names. 
	 */
	public static void startup(Hashtable adapters) throws WapException {
		// Startup runs once; later calls return at once and ignore their adapters until shutdown()
		// clears the flag.
		if(started)
			return;
		// Any failure, including a null adapters table, is wrapped in a WapException and leaves
		// started false, so startup can be tried again. Mappings added before the failure stay
		// registered.
		try {
			// The adapter mappings are registered before the singletons below are first requested,
			// so they are in place when those are built.
			for(Enumeration keys = adapters.keys(); keys.hasMoreElements(); ) {
				String key;
				FactoryMgr.addMapping(key = (String)keys.nextElement(), (String)adapters.get(key));
			}
			LoggingMgr.getInstance();
			EventDispatcher.getInstance();
			SettingsCache.getInstance();
			PushManager.getInstance();
		} catch(Exception e) {
			throw new WapException(e);
		}
		started = true;
	}

	/**
	 * Gets the portal instance of certain category. The category ID must be contained in SettingsCache.deviceTable.
	 * @param portalId The ID of this category used to load portal presentation and settings.
	 * @return A portal instance corresponding to the layout of this category or null 
	 * if such ID cannot be matched.
	 */
	public static DynamicPortal getPortal(String portalId) throws WapException {
		if (!started)
			throw new ProvisioningException("startup() must be called first.");
		// One instance is cached per category ID, and repeated calls return that same object.
		// Unknown IDs return null and are not cached.
		DynamicPortal inst = (DynamicPortal)portals.get(portalId);
		if (inst == null)
		{
			if (!SettingsCache.getSharedInstance().deviceTable.containsKey(portalId))
				return null; // the category ID not found!
			inst = new DynamicPortal();
			inst.portalId = portalId;
			inst.initContainers();
			// The portal is cached only after initContainers succeeds, so a category that failed
			// to initialise is built again on the next call.
			portals.put(portalId, inst);
		}
		return inst;
	}

	private void initContainers() throws WapException {
		SettingsCache settings = SettingsCache.getSharedInstance();
		Channel category = (Channel)settings.deviceTable.get(portalId);
		// Value 1 of the category channel lists its container IDs.
		String[] containerIds = category.getValueStrings(1);
		if (containerIds == null)
			throw new WapException("No container ID's are specified");
		containers = new IContainer[containerIds.length];
		containersById = new Hashtable(containerIds.length);
		// The loop runs backwards, but each container goes into the slot of its own ID, so the
		// array keeps the configured order.
		for (int i = containerIds.length; --i >= 0; ) {
			String containerId = containerIds[i];
			Channel containerInfo = (Channel)settings.contentTable.get(containerId);
			String containerClassName = (String)containerInfo.getValue(0);
			try {
				IContainer containerInst = (IContainer)Class.forName(containerClassName).newInstance();
				containerInst.setId(containerId);
				containers[i] = containerInst;
				containersById.put(containerId, containerInst);
			}
			catch(NullPointerException e) {
				e.printStackTrace();
				throw new WapException("Cannot init DP; class=" + containerClassName, e);
			}
			catch(ClassNotFoundException e) {
				throw new WapException("IContainer class " + containerClassName, e);
			}
			catch(InstantiationException e) {
				throw new WapException("Cannot create " + containerClassName, e);
			}
			catch(IllegalAccessException e) {
				throw new WapException("Cannot access " + containerClassName, e);
			}
			catch(ClassCastException e) {
				throw new WapException(containerClassName + " is not a IContainer class", e);
			}
		}
		// The ready flag is static. It turns true once any portal has built all its containers,
		// and only shutdown() clears it.
		ready = true;
	}
	
	/**
	 * Closes this Dynamic Portal and releases all the associated resources. The object is 
	 * not intended for use after this call. 
	 * 
	 *
	 */
	public final void close() {
		// containersById is null after this call, while containers is kept, so getContainerCount
		// still reports the old count.
		containersById.clear();
		containersById = null;
		portals.remove(portalId);
	}	
	/**
	 * Gets the number of top level IContainers associated with this object.
	 * @return An integer value depending on the device UI layout. 
	 */
	public final int getContainerCount() {
		if (containers == null)
			return 0;
		return containers.length;
	}
	

	public static boolean isReady() {
		return ready;
	}

	public final IContainer getContainer(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..getContainerCount()-1.
		return containers[index];
	}
	
	public static void shutdown() {
		if (started) {
			// These lookups peek rather than create, so singletons that were never built are
			// skipped.
			PushManager pm = PushManager.getExistingInstance();
			if(pm != null)
				pm.shutdown();
			SettingsCache sc = SettingsCache.getSharedInstance();
			if(sc != null)
				sc.release();
			EventDispatcher ed = EventDispatcher.peekInstance();
			if(ed != null)
				ed.dispose();
			started = false;
			ready = false;			
		}
	}
}
