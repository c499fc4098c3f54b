// Stand-in of the SynerJ phone platform: a data session could not be opened or closed.
package com.motorola.synerj.svc.net;

public class SessionManagerException extends Exception {
    public SessionManagerException(String message) {
        super(message);
    }
}
