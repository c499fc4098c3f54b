/*
 * Implements ILaunchMgrAdapter by passing each URL to the launch method of the Browser returned by
 * Browser.getBrowser().
 */
package com.motorola.wireless.dp.core.synerj;

import com.motorola.synerj.apps.browser.Browser;
import com.motorola.wireless.dp.core.ILaunchMgrAdapter;

public class LaunchMgrAdapterImpl implements ILaunchMgrAdapter {

    public final void launch(String url) {
        Browser.getBrowser().launch(url);
    }
}
