/*
 * Holds one named provisioning settings node in one of six categories, with one value slot per
 * attribute, typed by per-category static tables. Setters check each value against the type code
 * at its attribute index and store it; list attributes are kept as Vectors. When persistEnabled is
 * set, each change is written through SettingsCache under the key "prefix.name.attribute".
 * exportTo writes the same string forms into a caller's Hashtable, and the typed getters read
 * values back with defaults. Links to other nodes are checked by the linked node's category and
 * written as that node's name.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A value is addressed by category plus attribute index: the category picks a row of the static
 * tables, and the index picks the name and type code within that row.
 */
public final class Channel
{
  /************************************************************************************
   *                                                                                  *
   *                               STATIC PRIVATE DATA                                *
   *                                                                                  *
   ***********************************************************************************/

  // Type codes: 0 = String, 1 = Long, 2 = Integer, 3 = Boolean,
  // 4 = server item, 5 = container item, 6 = channel item; 0x100 marks a list.

  // Category 0 - prefix "DP"
  private static final int[] typeCodes0 = { 3, 0, 0, 3, 0, 3, 3, 3, 3, 3,
                                            0, 0, 3, 3, 3, 2, 3, 2, 2, 2,
                                            0, 3, 3, 3, 256, 2, 3, 2, 1, 2,
                                            2, 3, 3, 3, 3, 2, 3, 3, 3, 3,
                                            2, 2, 2, 2, 2, 2, 2, 2, 0, 3,
                                            3 };

  // @@@@ Careful, changing order
  private static final String[] attributeNames0 =
  {"HiddenMode",
   "AddNewChannelURL",
   "ConnectionProfile",
   "IgnoreProv",
   "ShowDpVersion",
   "VisitedItemState",
   "ExcerptBypass",
   "DownloadOptionLock",
   "ManualRefreshOverride",
   "IdleModeLock",
   "ActivationURL",
   "DeactivationURL",
   "IgnoreNextURI",
   "IgnoreAuthSeed",
   "EnableType3Request",
   "MaxResponseSize",
   "ChannelUpdateInProgress",
   "RetryIncreaseInterval",
   "MaxRetryWaitTime",
   "DownloadBufferSize",
   "WapProvisioningAppId",
   "IgnoreProvHostPort",
   "ViewAllStories",
   "Enable3GDownloadOption",
   "FriendlyNetworkPlmn",
   "PauseBetweenNetworkRequests",
   "IntervalBasedHeartbeat",
   "HeartbeatInterval",
   "LastHearbeatTime",
   "MaxRetries",
   "RetryWaitTimeAlgo",
   "EnableRequestOnDynamicStartup",
   "EnableTtlRequests",
   "EnableServerRequests",
   "EnableRequestOnClockChange",
   "MaxNumOfItemsPerChannel",
   "HasEmergencyItems",
   "SkipChannelItem",
   "StatelessContentServer",
   "EnableNetworkWhenChargerAttached",
   "ActionOnClockChange",
   "CompressionType",
   "TextContentCacheSize",
   "ContentWidgetCacheSize",
   "ImageCacheSize",
   "SysActiveProtocol",
   "HomeNetworkMcc",
   "HomeNetworkMnc",
   "TrustedContentHost",
   "RoamingGprsEnabled",
   "Roaming3gEnabled" };

  /////////////////////////////////////////////////////////////

  // Category 1 - prefix "DP"
  private static final int[] typeCodes1 = {2, 2, 1, 2,
                                           2, 2, 2, 2,
                                           2, 0, 3, 3,
                                           3, 2, 1 };

  // @@@ Careful, changing order!!
  private static final String[] attributeNames1 =
  {"ScrollingRate",
   "DownloadOption",
   "LastDownloadTime",
   "LastDownloadSize",
   "LastDownloadStatus",
   "MaxCacheSizePct",
   "LocationPreference",
   "Layout",
   "LastDownloadItems",
   "PreferredLocation",
   "AliveStatusPing",
   "DeadStatusPingShutdown",
   "DeadStatusPingHidden",
   "LastRetryCount",
   "NextConnectionTime"};

  /////////////////////////////////////////////////////////////
  // Servers - category 2, prefix "DP.System.Servers"
  private static final int[] typeCodes2 =
      {0, 1, 0, 0, 0,
       0, 1, 2, 2};

  /**
   * Each name pairs with the type code at the same index in typeCodes2; for example "CallbackTime"
   * is index 1, whose code 1 makes it a Long.
   */
  private static final String[] attributeNames2 = {
      "ServerURL", "CallbackTime", "AuthToken", "SeedToken", "ErrorState", "Anchor", "TimeOffset", "MaxAssetsPerType2", "MaxAssetsPerType2_3G"};

  /////////////////////////////////////////////////////////////
  // Channels - category 3, prefix "DP.Channels"
  private static final int[] typeCodes3 = {0, 0, 4 };

  /**
   * "Server" has code 4, so it accepts only a Channel whose category is 2, which links a channel
   * node to a server node.
   */
  private static final String[] attributeNames3 = {"Anchor", "Template", "Server" };

  /////////////////////////////////////////////////////////////
  // Containers - category 4, prefix "DP.Containers"
  private static final int[] typeCodes4 =
      {0, 2, 0, 262, 2 };

  /**
   * "Channels" has code 262 = 0x100 | 6, a list of category-3 channel nodes; "MinItems" and
   * "MinRealItems" are Integers.
   */
  private static final String[] attributeNames4 = {"ClassName", "MinItems", "Template", "Channels", "MinRealItems"};

  /////////////////////////////////////////////////////////////
  // Applications - category 5, prefix "DP.Applications"
  private static final int[] typeCodes5 = {3, 261 };
  /**
   * "Containers" has code 261 = 0x100 | 5, a list of category-4 container nodes; "Mode" is a
   * Boolean.
   */
  private static final String[] attributeNames5 = {"Mode", "Containers" };


  /**
   * The position in this array is the category number; categories 0 and 1 share "DP", so their
   * keys differ only by attribute name.
   */
  public static final String[] categoryPrefixes = {"DP", "DP",
                                                   "DP.System.Servers",
                                                   "DP.Channels",
                                                   "DP.Containers",
                                                   "DP.Applications" };

  /**
   * Each name table must match its type table in length and order: values is sized from the type
   * table, while getName, exportTo and saveToStorage index the name table at the same position.
   * Changing one table without the other pairs keys with the wrong types.
   */
  public static final String[][] nameTables = {attributeNames0, attributeNames1, attributeNames2,
                                               attributeNames3, attributeNames4, attributeNames5 };

  /**
   * The low byte of a code selects the item type and 0x100 marks a list; for example 256 is a list
   * of Strings and 2 is a single Integer.
   */
  public static final int[][] typeTables = {typeCodes0, typeCodes1, typeCodes2,
                                            typeCodes3, typeCodes4, typeCodes5 };

  // Make sure the shared logger exists once the class is loaded
  static
  {
    LoggingMgr.getInstance();
  }


  /**
   * The node's own key segment, which is also the text written when another node links to this
   * one.
   */
  public String name;
  /**
   * An index from 0 to 5 into the static tables, set only by the constructor.
   */
  public int category;
  /**
   * One slot per attribute index; null means unset, and list attributes hold a Vector of items.
   */
  private Object[] values;

  /**
   * Off by default, so setters change only memory until a caller turns this on.
   */
  public boolean persistEnabled = false; // Save changes to persistent storage?


  /**
   * Any index outside 0 to 5 throws ProvisioningException; the value array starts all null, so
   * every attribute begins unset.
   */
  public Channel(String genericName, int index)
  {
    switch (index)
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:

        if (genericName != null)
        {
          name = genericName;
          category = index;

          values = new Object[typeTables[category].length];
        }
        break;

      default:
        throw new ProvisioningException("Constructor-Invalid Category specified.");
    }

  } // end of Channel(__) constructor


  //
  // isValidValue()
  // Does this value represents a legal value for this Channel and attribute?
  //
  private boolean isValidValue(int attribute, Object value)
  {
    if (attribute < 0)
    {
      logError("isValidValue-Negative Attribute Index");
      return false;
    }




    // null is bad...
    if (value != null && attribute < typeTables[category].length)
    {
      // Only the low byte is tested, so a list attribute's items are checked like a scalar; for
      // container "Channels" (262) the low byte 6 accepts only a Channel of category 3. A null
      // value or an unknown code yields false.
      switch (typeTables[category][attribute] & 0xFF)
      {
        case 0: // String
          return (value instanceof String);

        case 1: // Long
          return (value instanceof Long);

        case 2: // Integer
          return (value instanceof Integer);

        case 3: // Boolean
          return (value instanceof Boolean);

        case 4: // Other System
          // Link types check the linked node's category as well as its class, so a container
          // cannot be stored where a server is expected.
          return (value instanceof Channel && ((Channel) value).category == 2);

        case 5: // Container
          return (value instanceof Channel && ((Channel) value).category == 4);

        case 6: // Channel
          return (value instanceof Channel && ((Channel) value).category == 3);
      }
    }
    if (attribute > typeTables[category].length)
    {
      logError("isValidValue-Attr Index too large");
    }
    return false;
  }

  //
  //isListValue()
  //
  public final boolean isListValue(int attribute)
  {
    if (attribute < 0)
    {
      logError("isListValue-Negative Attribute Index");
      return false;
    }
    // OR-ing with 0xFF leaves only the upper bits to compare, so the result is 511 exactly when
    // they are 0x100: 262 | 0xFF = 511 (a list), while 2 | 0xFF = 255 (a scalar).
    if (attribute < typeTables[category].length)
    {
      // List attributes carry the 0x100 flag above the item type
      if ((typeTables[category][attribute] | 0xFF) == 511)
      {
        return true;
      }
      return false;
    }
    logError("isListValue-Attr Index too large");
    return false;
  }

  //
  //isAcceptableValue()
  // If attribute is a list, then value is acceptable if it is isValidValue()
  //
  private boolean isAcceptableValue(int attribute, Object value)
  {
    // This is true only for list attributes, so addValue and removeValue refuse scalar attributes
    // even when the value has the right type.
    return (isListValue(attribute) && isValidValue(attribute, value));
  }

  // 
  // getValue()
  //
  public final Object getValue(int attribute)
  {
    // Only the index range is checked; for a list attribute this returns the stored Vector itself,
    // so editing it skips validation and storage.
    if (attribute >= 0 && attribute < values.length)
    {
      return values[attribute];
    }
    return null;
  }

  //
  // setValue()
  // Set-up and return true on success (false on failure)
  //
  public final boolean setValue(int attribute, Object value)
  {
    // On a list attribute a single item replaces the whole list with a one-element Vector;
    // addValue appends instead.
    if (isValidValue(attribute, value))
    {
      if (isListValue(attribute))
      {
        Vector list = new Vector();
        list.addElement(value);
        values[attribute] = list;
        saveToStorage(attribute);
      }
      else
      {
        values[attribute] = value;
        saveToStorage(attribute);
      }
      return true;
    }
    else if (value == null && attribute >= 0 && attribute < values.length)
    {
      // set value to null
      if (values[attribute] != null)
      {
        // A null clears the slot, and storage is written only if something was set before, but
        // true is returned either way.
        values[attribute] = null;
        saveToStorage(attribute);
      }
      return true;
    }
    // False means the value has the wrong type or the index is out of range.
    return false;
  }

  //
  //setValueList()
  //
  public final boolean setValueList(int attribute, Vector list)
  {
    // Every element must pass isValidValue; the loop stops at the first failure and nothing is
    // stored. An empty Vector passes and is stored as is, and the caller's Vector object itself
    // becomes the stored value.
    if (isListValue(attribute))
    {
      boolean retVal = true;

      for (Enumeration enum2 = list.elements(); enum2.hasMoreElements() && retVal;)
      {
        if (!isValidValue(attribute, enum2.nextElement()))
        {
          retVal = false;
        }
      }

      if (retVal)
      {
        values[attribute] = list;
        saveToStorage(attribute);
        return true;
      }
    }
    return false;
  }

  //
  //addValue()
  //
  public final boolean addValue(int attribute, Object value)
  {
    // A duplicate, found by Vector.contains through equals, returns true without writing storage;
    // the first add creates the list.
    if (isAcceptableValue(attribute, value))
    {
      Vector list;

      if ((list = (Vector) getValue(attribute)) == null)
      {
        list = new Vector();
        values[attribute] = list;
      }
      else if (list.contains(value))
      {
        return true;
      }

      list.addElement(value);
      saveToStorage(attribute);
      return true;

    }
    return false;
  }


  //
  //removeValue()
  //
  public final boolean removeValue(int attribute, Object value)
  {
    if (!isAcceptableValue(attribute, value))
    {
      return false;
    }
    Vector list;
    if ((list = (Vector) getValue(attribute)) == null)
    {
      return false;
    }

    // True is returned even when the value was absent; a list emptied here is set back to null, so
    // export and storage treat the attribute as unset.
    if (list.removeElement(value))
    {
      if (list.isEmpty())
      {
        values[attribute] = null;
      }
      saveToStorage(attribute);
    }
    return true;
  }

  //
  //exportTo()
  //
  public final void exportTo(Hashtable settings)
  {
    // For example, a category-4 node named "main" gives "DP.Containers.main.", and the attribute
    // "Channels" then yields "DP.Containers.main.Channels".
    String prefix = new StringBuffer().append(categoryPrefixes[category]).append('.').append(name).append('.').toString();

    // Export all attributes in reverse index order
    for (int i = nameTables[category].length; --i >= 0;)
    {
      String path = new StringBuffer().append(prefix).append(nameTables[category][i]).toString();

      Object value;
      // Unset attributes are left out of the table; list items are joined by commas with none at
      // the end, so two channels named a and b give "a,b".
      if ((value = getValue(i)) != null)
      {
        if (isListValue(i))
        {
          StringBuffer text;
          text = new StringBuffer();

          for (Enumeration enum2 = ((Vector) value).elements();
               enum2.hasMoreElements();)
          {
            text.append(valueToString(i, enum2.nextElement()));
            if (enum2.hasMoreElements())
            {
              text.append(',');
            }
          }
          settings.put(path, text.toString());
        }
        else
        {
          settings.put(path, valueToString(i, value));
        }
      }
    } // End of for loop
  } // End export()


  // Get the String representation of the value
  private String valueToString(int attribute, Object value)
  {
    if (value == null)
    {
      return null;
    }
    // Linked nodes are written as their name only, so an exported link can be resolved only
    // against a node of that name in the right category.
    switch (typeTables[category][attribute] & 0xFF)
    {
      case 0: // String
        return (String) value;
      case 1: // Long
      case 2: // Integer
      case 3: // Boolean
        return value.toString();
      case 4: // Other System
      case 5: // Container
      case 6: // Channel
        return ((Channel) value).name;
    }
    return null; // Should not get here
  }


  // Write-through to the persistent store
  private void saveToStorage(int attribute)
  {
    // Changes made while this is off are never written by this method, even after it is turned on
    // later.
    if (!persistEnabled) return;


    String prefix = new StringBuffer().append(categoryPrefixes[category]).append('.').append(name).append('.').toString();
    String path = new StringBuffer().append(prefix).append(nameTables[category][attribute]).toString();
    String stringValue = null;
    Object value = null;

    // stringValue stays null when the attribute is unset or its list is empty, and that null is
    // what putSetting receives.
    if ((value = getValue(attribute)) != null)
    {
      if (isListValue(attribute))
      {

        // Write value as a comma separated list
        Vector list;
        if (!(list = (Vector) value).isEmpty())
        {
          StringBuffer valList = new StringBuffer();

          Enumeration valEnum = list.elements();
          while (valEnum.hasMoreElements())
          {
            valList.append(valueToString(attribute, valEnum.nextElement()));
            if (valEnum.hasMoreElements())
            {
              valList.append(',');
            }
          }
          stringValue = valList.toString();
        }
      }
      else
      {
        stringValue = valueToString(attribute, value);
      }
    }

    // =====> Save to non-volatile storage <=====  <=====  <=====
    SettingsCache.getSharedInstance().putSetting(path, stringValue);
  } // end saveToStorage()


  //
  // getName(attribute)
  //
  public final String getName(int attribute)
  {
    // The bound is values.length, which equals the type table's length; the name table is then
    // read at the same position.
    if (attribute < 0 || attribute >= values.length)
    {
      return null;
    }
    return nameTables[category][attribute];
  }

  //
  //getValueStrings()
  //
  public final String[] getValueStrings(int attribute)
  {
    Object value;

    // Returns null for unset or non-list attributes; the array is filled back to front, but each
    // entry keeps its position from the Vector.
    if ((value = getValue(attribute)) == null || !isListValue(attribute))
    {
      return null;
    }

    String[] ret;
    int i;
    ret = new String[((Vector) value).size()];

    for (i = ((Vector) value).size(); --i >= 0;)
    {
      ret[i] = valueToString(attribute, ((Vector) value).elementAt(i));
    }

    return ret;
  }

  //
  // Other getters...
  //
  public final long getLong(int attribute, long defaultValue)
  {
    Long value;

    // Each typed getter returns the default when the index is out of range, when the type code
    // differs (for example getLong on an Integer attribute), or when the slot is unset; the type
    // test runs before the cast.
    if (attribute < 0 || attribute >= values.length ||
        (typeTables[category][attribute] & 0xFF) != 1 ||
        (value = (Long) getValue(attribute)) == null)
    {
      return defaultValue;
    }
    return value.longValue();
  }

  public final boolean getBoolean(int attribute, boolean defaultValue)
  {
    Boolean value;

    if (attribute < 0 || attribute >= values.length ||
        (typeTables[category][attribute] & 0xFF) != 3 ||
        (value = (Boolean) getValue(attribute)) == null)
    {
      return defaultValue;
    }
    return value.booleanValue();
  }

  public final int getInt(int attribute, int defaultValue)
  {
    Integer value;

    if (attribute < 0 || attribute >= values.length ||
        (typeTables[category][attribute] & 0xFF) != 2 ||
        (value = (Integer) getValue(attribute)) == null)
    {
      return defaultValue;
    }
    return value.intValue();
  } // End of getInt()


  private static void logError(String msg)
  {
    // Every message gets the "Settings: " prefix before it is sent to the shared logger.
    LoggingMgr.getInstance().error(new StringBuffer().append("Settings: ").append(msg).toString());
  }
}
