// Stand-in of the SynerJ phone platform: told by AppManager when the installed suites change.
package com.motorola.synerj.svc.user;

public interface AppManagerListener {
    void suitesListChanged();
}
