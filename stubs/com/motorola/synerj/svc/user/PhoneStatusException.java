// Stand-in of the SynerJ phone platform: the phone status asked for is not (yet) known.
package com.motorola.synerj.svc.user;

public class PhoneStatusException extends Exception {
    public PhoneStatusException(String message) {
        super(message);
    }
}
