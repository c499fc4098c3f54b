/*
 * Builds a fixed lookup table from fully qualified adapter interface names to the class names that
 * implement them, filled once in the constructor. Callers look up an interface name with get and
 * receive the implementation name as an Object, since the Hashtable is raw. One value has a colon
 * suffix after the class name, so not every value is a bare class name.
 */
package app.ui;

import java.util.Hashtable;

/**
 Maps adapter interface names to the names of their implementations.
 */
public final class AdapterRegistry extends Hashtable {
  /**
   * Each put replaces any earlier value for the same key, so a repeated interface name would keep
   * only its last implementation.
   */
  public AdapterRegistry() {
    // core
    put("com.motorola.wireless.dp.core.ILaunchMgrAdapter", "com.motorola.wireless.dp.core.synerj.LaunchMgrAdapterImpl");
    put("com.motorola.wireless.dp.core.event.IPlatformEventAdapter", "com.motorola.wireless.dp.core.event.synerj.PlatformEventAdapterImpl");
    put("com.motorola.wireless.dp.core.settings.ISettingsMgrAdapter", "com.motorola.wireless.dp.core.settings.synerj.SettingProcessor");

    put("com.motorola.wireless.dp.util.ILoggingAdapter", "com.motorola.wireless.dp.util.synerj.LoggingAdapterImpl");

    // network
    put("com.motorola.wireless.dp.core.io.IConnectorAdapter", "com.motorola.wireless.dp.core.io.synerj.ConnectorAdapterImpl");

    // accessors
    put("com.motorola.wireless.dp.storage.IFileConnection", "com.motorola.wireless.dp.storage.synerj.FSAccessor:false");
    put("com.motorola.wireless.dp.storage.IDefaultContentFSAdapter", "com.motorola.wireless.dp.storage.synerj.DefaultContentFSAdapter");
  }
}
