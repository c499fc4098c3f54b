/*
 * Reads named attributes from an AttributeSource, checks each against a fixed table of expected
 * names, types and required flags, and writes the parsed values into the shared SettingsCache
 * system settings. The work starts at loadAttributes, which builds a lowercase name-to-value map;
 * validateRequired then parses every present entry into column 4 of attributeTable and throws
 * PushException for a missing required name or a bad value. Only if the parsed handset_type equals
 * the device's phone model does applyAttributes copy the results into settings; a mismatch is
 * logged and nothing is applied. Unknown attribute names are logged but do not stop the load.
 */
package app.ui;

import java.util.Hashtable;

public final class ConfigParser {

  private static final LoggingMgr log = LoggingMgr.getInstance();

  private AttributeSource attributes;
  /**
   * Lowercased attribute name to raw value, rebuilt on every loadAttributes call.
   */
  private Hashtable values;

  // data types
  private static final Integer NON_EMPTY_STRING_TYPE = new Integer(0);
  private static final Integer INT_TYPE = new Integer(2);
  private static final Integer BOOLEAN_TYPE = new Integer(3);
  private static final Integer RAW_TYPE = new Integer(4);

  // attributes requires
  private static final Integer REQUIRED = new Integer(0);
  /**
   * REQUIRED, OPTIONAL and the key constants are compared with == against table entries, which
   * works because the table holds these same instances rather than equal copies.
   */
  private static final Integer OPTIONAL = new Integer(1);

  // key constants
  private static final Integer KEY_HOME_NETWORK_MCC = new Integer(0);

  private static final Integer KEY_HOME_NETWORK_MNC = new Integer(1);

  private static final Integer KEY_HEARTBEAT_INTERVAL = new Integer(2);

  private static final Integer KEY_HEARTBEAT_URL = new Integer(3);

  private static final Integer KEY_DISABLE_URL = new Integer(4);

  private static final Integer KEY_TRUSTED_CONTENT_HOST = new Integer(5);

  private static final Integer KEY_DISABLE = new Integer(6);

  private static final Integer KEY_NUM_RETRIES = new Integer(7);

  private static final Integer KEY_RETRY_INTERVAL = new Integer(8);

  private static final Integer KEY_HANDSET_TYPE = new Integer(9);

  private static final Integer KEY_SCROLL_INTERVAL = new Integer(10);

  private static final Integer KEY_ROAMING_GPRS_TEASERS = new Integer(11);

  private static final Integer KEY_ROAMING_3G_TEASERS = new Integer(12);

  private static final Integer KEY_ROAMING_GPRS_HEARTBEAT = new Integer(13);

  private static final Integer KEY_ROAMING_3G_HEARTBEAT = new Integer(14);

  /*
   * Key, attribute name, type, required flag, parsed result
   */
  private final Object[][] attributeTable = {
      {
          KEY_HOME_NETWORK_MCC, "home_network_mcc", INT_TYPE, REQUIRED, null
      }, {
          KEY_HOME_NETWORK_MNC, "home_network_mnc", INT_TYPE, REQUIRED, null
      }, {
          KEY_HEARTBEAT_INTERVAL, "heartbeatinterval", INT_TYPE, REQUIRED, null
      }, {
          KEY_HEARTBEAT_URL, "heartbeaturl", NON_EMPTY_STRING_TYPE, REQUIRED,
          null
      }, {
          KEY_DISABLE_URL, "disableurl", NON_EMPTY_STRING_TYPE, REQUIRED, null
      }, {
          KEY_TRUSTED_CONTENT_HOST, "trusted_content_host", RAW_TYPE, REQUIRED,
          null
      }, {
          KEY_DISABLE, "disable", BOOLEAN_TYPE, REQUIRED, null
      }, {
          KEY_RETRY_INTERVAL, "retryinterval", INT_TYPE, REQUIRED, null
      }, {
          KEY_NUM_RETRIES, "numretries", INT_TYPE, REQUIRED, null
      }, {
          KEY_HANDSET_TYPE, "handset_type", NON_EMPTY_STRING_TYPE, REQUIRED,
          null
      }, {
          KEY_ROAMING_GPRS_TEASERS, "roaming_gprs_teasers", BOOLEAN_TYPE,
          REQUIRED, null
      }, {
          KEY_ROAMING_3G_TEASERS, "roaming_3g_teasers", BOOLEAN_TYPE, REQUIRED,
          null
      }, {
          KEY_SCROLL_INTERVAL, "scrollinterval", INT_TYPE, REQUIRED, null
      }, {
          KEY_ROAMING_GPRS_HEARTBEAT, "roaming_gprs_heartbeat", BOOLEAN_TYPE,
          OPTIONAL, null
      }, {
          KEY_ROAMING_3G_HEARTBEAT, "roaming_3g_heartbeat", BOOLEAN_TYPE,
          OPTIONAL, null
      }

  };

  /**
   * Only stores the source; nothing is read until loadAttributes. Result column 4 belongs to this
   * instance, so a later load on the same parser keeps earlier results for attributes that are now
   * absent.
   */
  public ConfigParser(final AttributeSource attributes) {
    this.attributes = attributes;
  }

  public final void loadAttributes() throws PushException {

    // prepare table
    values = new Hashtable(attributeTable.length);

    final int max = attributes.getAttributeCount();
    // Names are lowercased so lookups by the table's lowercase names ignore case. If two names
    // differ only in case, the one at the lower index wins, because the loop runs backward and
    // puts it last.
    for (int i = max; --i >= 0;) {
      values.put(attributes.getAttributeName(i).toLowerCase(),
          attributes.getAttributeValue(i));
    }

    // Must run before checkHandsetType, which reads the parsed handset_type from column 4.
    validateRequired(max);
    // update push config params
    if (checkHandsetType()) {
      applyAttributes();
    }
  }

  /*
   * checks that handset type attribute matches device model value
   * @return true if check was successful, false otherwise
   */
  private boolean checkHandsetType() {
    // Reached only after validateRequired succeeded, so the required handset_type result is
    // already set. Rows are matched by key identity.
    for (int i = attributeTable.length; --i >= 0;) {
      if ((KEY_HANDSET_TYPE == attributeTable[i][0])
          && (!SettingsCache.getSharedInstance().getPhoneModel()
              .equals(attributeTable[i][4]))) {
        log.error("TD902ProvParser.validateConfigurationAttrs: "
            + " handset_type attribute differs from device model - "
            +   SettingsCache.getSharedInstance().getPhoneModel());

        return false;
      }
    }
    return true;
  }

  private void validateRequired(final int max) throws PushException {
    // Starts at the source's attribute count and drops by one per table name found. With 16 source
    // attributes of which 15 match the table, items ends at 1 and the unknown-attribute message is
    // logged.
    int items = max;
    final StringBuffer sb = new StringBuffer();
    // Missing required names are collected so one exception lists them all. A bad value, however,
    // throws at once from the parse helpers, possibly before every missing name is found.
    boolean isBad = false;
    sb.append("TD902ProvParser.validateConfigurationAttrs: ").append(
        "The following attributes are required: ");

    String attr;
    String value;

    for (int i = attributeTable.length; --i >= 0;) {
      attr = (String) attributeTable[i][1];
      value = (String) values.get(attributeTable[i][1]);
      if (null == value) {
        if (attributeTable[i][3] == REQUIRED) {
          isBad = true;
          sb.append(attr).append(" ");
        }
      } else {
        items--;
        // Trimming first means " 5 " parses as 5, and a whitespace-only value fails the non-empty
        // check.
        value = value.trim();

        // Switches on the int value of the type code. Codes 0, 2, 3 and 4 appear in the table;
        // code 1 parses a long.
        switch (((Integer) attributeTable[i][2]).intValue()) {
        case 0:
          attributeTable[i][4] = requireNonEmpty(attr, value);
          break;
        case 4:
          attributeTable[i][4] = value;
          break;
        case 2:
          attributeTable[i][4] = parseIntAttr(attr, value);
          break;
        case 1:
          attributeTable[i][4] = parseLongAttr(attr, value);
          break;
        case 3:
          attributeTable[i][4] = parseBooleanAttr(attr, value);
          break;
        default:
          break; // never occurs
        }
      }
    }
    if (isBad) {
      log.fatal(sb.toString());
      throw new PushException(sb.toString());
    }

    // Unknown attributes are only logged, never thrown, so the load continues.
    if (0 != items) {
      final StringBuffer sb2 = new StringBuffer(
          "TD902ProvParser.validateConfigurationAttrs: "
          + " configuration contains unknown attribute. Known attributes are:");
      for (int i = attributeTable.length; --i >= 0;) {
        sb2.append(" ").append(attributeTable[i][1]);
      }
      log.fatal(sb2.toString());
    }
  }

  /**
   * The value arrives already trimmed, so a blank value also ends up here as "".
   */
  private static String requireNonEmpty(final String aName, final String value)
    throws PushException {
    if ("".equals(value)) {
      final String s = "TD902ProvParser.validateConfigurationAttrs: " + aName
                     + " should not be empty";
      log.error(s);
      throw new PushException(s);
    }
    return value;
  }

  /**
   * Matching ignores case, so "TRUE" and "False" are accepted while "yes" or "1" throw
   * PushException.
   */
  private static Boolean parseBooleanAttr(final String aName,
      final String avalue) throws PushException {
    if ("true".equalsIgnoreCase(avalue)) {
      return Boolean.TRUE;
    }
    if ("false".equalsIgnoreCase(avalue)) {
      return Boolean.FALSE;
    }
    final String s = "TD902ProvParser.validateConfigurationAttrs: " + aName
                     + " should be 'true' or 'false', not " + avalue;
    log.fatal(s);
    throw new PushException(s);
  }

  /**
   * Same contract as parseIntAttr, but over the long range.
   */
  private static Long parseLongAttr(final String aName, final String avalue)
    throws PushException {

    Long result = null;
    try {
      result = new Long(Long.parseLong(avalue));
    } catch (final NumberFormatException e) {
      final String s = "TD902ProvParser.validateConfigurationAttrs: " + aName
          + " should be represented in number format. Value'" + avalue
          + "' is incorrect";
      log.fatal(s);
      throw new PushException(s);
    }
    return result;
  }

  /**
   * Integer.parseInt accepts a leading sign but rejects out-of-range text. For example,
   * "2147483648" throws NumberFormatException, which is turned into PushException.
   */
  private static Integer parseIntAttr(final String aName, final String avalue)
    throws PushException {

    Integer result = null;
    try {
      result = new Integer(Integer.parseInt(avalue));
    } catch (final NumberFormatException e) {
      final String s = "TD902ProvParser.validateConfigurationAttrs: " + aName
          + " should be represented in number format. Value'" + avalue
          + "' is incorrect";
      log.fatal(s);
      throw new PushException(s);
    }
    return result;

  }

  /**
   * Skips rows with no result, such as absent optional attributes, and writes every other result
   * to a fixed systemSettings index chosen by its key.
   */
  private void applyAttributes() {
    Integer attrKey;

    for (int i = attributeTable.length; --i >= 0;) {
      if (null == attributeTable[i][4]) {
        continue;
      }

      attrKey = (Integer) attributeTable[i][0];

      if (KEY_HOME_NETWORK_MCC == attrKey) {
        SettingsCache.getSharedInstance().systemSettings
            .setValue(
                46,
                attributeTable[i][4]);
        continue;
      }

      if (KEY_HOME_NETWORK_MNC == attrKey) {
        SettingsCache.getSharedInstance().systemSettings
        .setValue(
            47,
            attributeTable[i][4]);
        continue;
      }

      if (KEY_HEARTBEAT_INTERVAL == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            27,
            attributeTable[i][4]);
        continue;
      }

      if (KEY_HEARTBEAT_URL == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            10, attributeTable[i][4]);
        continue;
      }

      if (KEY_DISABLE_URL == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            11, attributeTable[i][4]);
        continue;
      }

      if (KEY_TRUSTED_CONTENT_HOST == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            48, attributeTable[i][4]);
        continue;
      }

      if (KEY_DISABLE == attrKey) {
        // act only when the new value differs from the current push state
        if (SettingsCache.getSharedInstance().isPushEnabled()
            != ((Boolean) attributeTable[i][4]).booleanValue()) {
          PushManager.getExistingInstance().stop();
          SettingsCache.getSharedInstance().applyMode(2);
          SettingsCache.getSharedInstance().systemSettings.setValue(
              0, attributeTable[i][4]);
        }
        continue;
      }

      if (KEY_NUM_RETRIES == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            29, attributeTable[i][4]);
        continue;
      }

      if (KEY_RETRY_INTERVAL == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            17, attributeTable[i][4]);
        continue;
      }

      if (KEY_SCROLL_INTERVAL == attrKey) {
        // scroll interval is validated but not stored
        continue;
      }

      if (KEY_ROAMING_GPRS_TEASERS == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            49, attributeTable[i][4]);
        continue;
      }

      if (KEY_ROAMING_3G_TEASERS == attrKey) {
        SettingsCache.getSharedInstance().systemSettings.setValue(
            50, attributeTable[i][4]);
        continue;
      }

      // handset type and roaming heartbeat values are not stored
    }
  }
}
