package app.ui;

import com.motorola.wireless.dp.core.ILaunchMgrAdapter;

/**
 * Proxy for delegating launch requests to
 * application launcher.
 */
public final class LaunchManager
{
  /**
   * Singleton instance.
   */
    private static LaunchManager instance;


  /**
   * Platform implementation.
   */
  private ILaunchMgrAdapter adapter;


  /**
   * Factory method for component singleton.
   */
  public static LaunchManager getInstance()
  {
    // The first call looks up the adapter from FactoryMgr by its interface name; every later call
    // returns that same instance.
    if (instance == null){
        instance = new LaunchManager(
        (ILaunchMgrAdapter) FactoryMgr.getImplementation(
            "com.motorola.wireless.dp.core.ILaunchMgrAdapter"
            )
            );
    }

    return instance;
  }


  /**
   * Launch the given application; a failure of the adapter is ignored.
   *
   * @param appId application to launch
   * @param data not used
   * @throws DefaultStorage
   */
  public final void launch( String appId, String data ) throws DefaultStorage
  {
    // A DefaultStorage failure from the adapter is swallowed, so callers never see it; data is not
    // passed on.
    try
    {
      adapter.launch(appId);
    }
    catch (DefaultStorage e)
    {
    }
  }


  /**
   * Constructor.
   *
   * @param adapter platform implementation
   */
  private LaunchManager( ILaunchMgrAdapter adapter )
  {
    this.adapter = adapter;
  }
}
