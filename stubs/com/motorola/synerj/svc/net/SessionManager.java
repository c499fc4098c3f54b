// Stand-in of the SynerJ phone platform: the phone's data (web) session. A session opens when the
// network is in service (Network service status other than 0) and closes once.
package com.motorola.synerj.svc.net;

import com.motorola.synerj.svc.device.Network;

public final class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private String session; // the open session's name, or null

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void activateSession(String name, boolean automaticApn) throws SessionManagerException {
        if (Network.getInstance().getServiceStatus() == 0) {
            throw new SessionManagerException("no network service");
        }
        session = name;
    }

    public void activateDefaultSession(boolean useSpecified, boolean automaticApn) throws SessionManagerException {
        activateSession("default", automaticApn);
    }

    public synchronized void closeSession() throws SessionManagerException {
        if (session == null) {
            throw new SessionManagerException("no open session");
        }
        session = null;
    }

    /** The open session's name, or null. */
    public synchronized String getSession() {
        return session;
    }
}
