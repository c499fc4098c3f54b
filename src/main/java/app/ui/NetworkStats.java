package app.ui;

public final class NetworkStats {
  public long startTime;
  public int sessionCount;

  private boolean dirty;
  private BaseNode owner;
  private HttpResponse location;
  private long extraBytes;

  public NetworkStats(BaseNode owner) {
    this.owner = owner;
    this.startTime = System.currentTimeMillis();
    this.dirty = true;
  }

  public final void setLocation(HttpResponse location) {
    this.location = location;
    this.dirty = true;
  }

  public final void setSessionCount(int n) {
    this.sessionCount = n;
    this.dirty = true;
  }

  public final void setBytes(long n) {
    this.extraBytes = n;
    this.dirty = true;
  }

  public final synchronized void persist() {
    LoggingMgr.getInstance().debug("NetworkStats.persist(): starting...");
    if (!this.dirty) {
      LoggingMgr.getInstance().debug("NetworkStats.persist(): NOT peristing because data has already been persisted.");
      return;
    }

    if (this.owner == null || !(this.owner instanceof Type1Request)) {
      return;
    }

    SettingsCache.getSharedInstance().userSettings.setValue(
      13, new Integer(owner.count));
    SettingsCache.getSharedInstance().userSettings.setValue(
      2, new Long(startTime));
    SettingsCache.getSharedInstance().userSettings.setValue(
      8, new Integer(sessionCount));

    if (extraBytes > 0L) {
      SettingsCache.getSharedInstance().userSettings.setValue(
        14, new Long(extraBytes));
    }

    if (this.location != null) {
      SettingsCache.getSharedInstance().userSettings.setValue(
        3, new Integer(this.location.statusCode));

      SettingsCache.getSharedInstance().userSettings.setValue(
        4, new Integer(this.location.contentLength));
    } else {
      SettingsCache.getSharedInstance().userSettings.setValue(
        3, new Integer(0));

      SettingsCache.getSharedInstance().userSettings.setValue(
        4, new Integer(-1));
    }

    this.dirty = false;
  }
}
