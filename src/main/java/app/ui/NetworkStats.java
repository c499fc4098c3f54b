/*
 * Collects the details of one network exchange and writes them to user settings. Every setter
 * marks the record dirty. persist writes only when the record is dirty and the owner is a
 * Type1Request, then clears the flag, so repeated calls with no changes write only once.
 */
package app.ui;

public final class NetworkStats {
  public long startTime;
  public int itemCount;

  private boolean dirty;
  private BaseNode owner;
  private HttpResponse response;
  private long nextConnectionTime;

  public NetworkStats(BaseNode owner) {
    this.owner = owner;
    this.startTime = System.currentTimeMillis();
    this.dirty = true;
  }

  public final void setResponse(HttpResponse response) {
    this.response = response;
    this.dirty = true;
  }

  public final void setItemCount(int n) {
    this.itemCount = n;
    this.dirty = true;
  }

  public final void setNextConnectionTime(long n) {
    this.nextConnectionTime = n;
    this.dirty = true;
  }

  public final synchronized void persist() {
    LoggingMgr.getInstance().debug("NetworkStats.persist(): starting...");
    if (!this.dirty) {
      LoggingMgr.getInstance().debug("NetworkStats.persist(): NOT peristing because data has already been persisted.");
      return;
    }

    // Other owners return here without clearing dirty.
    if (this.owner == null || !(this.owner instanceof Type1Request)) {
      return;
    }

    SettingsCache.getSharedInstance().userSettings.setValue(
      13, new Integer(owner.retryCount));
    SettingsCache.getSharedInstance().userSettings.setValue(
      2, new Long(startTime));
    SettingsCache.getSharedInstance().userSettings.setValue(
      8, new Integer(itemCount));

    // A zero or negative next connection time is not written, so the stored value is left
    // unchanged.
    if (nextConnectionTime > 0L) {
      SettingsCache.getSharedInstance().userSettings.setValue(
        14, new Long(nextConnectionTime));
    }

    if (this.response != null) {
      SettingsCache.getSharedInstance().userSettings.setValue(
        3, new Integer(this.response.statusCode));

      SettingsCache.getSharedInstance().userSettings.setValue(
        4, new Integer(this.response.contentLength));
    } else {
      // With no response, status 0 and content length -1 are stored.
      SettingsCache.getSharedInstance().userSettings.setValue(
        3, new Integer(0));

      SettingsCache.getSharedInstance().userSettings.setValue(
        4, new Integer(-1));
    }

    this.dirty = false;
  }
}
