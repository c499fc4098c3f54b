// Stand-in of the SynerJ phone platform: the phone's own number (MSISDN, read from the SIM).
// setMSISDN(null) makes it unknown: getMSISDN() then fails at once, getMSISDN(timeout) waits
// that long for a setMSISDN.
package com.motorola.synerj.svc.user;

public final class PhoneStatus {
    private static final PhoneStatus instance = new PhoneStatus();
    private static String msisdn = "15550100";

    private PhoneStatus() {
    }

    public static PhoneStatus getInstance() {
        return instance;
    }

    public String getMSISDN() throws PhoneStatusException {
        return getMSISDN(0);
    }

    public String getMSISDN(int timeoutMs) throws PhoneStatusException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (PhoneStatus.class) {
            long left;
            while (msisdn == null && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    PhoneStatus.class.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (msisdn == null) {
                throw new PhoneStatusException("MSISDN not available");
            }
            return msisdn;
        }
    }

    public static void setMSISDN(String number) {
        synchronized (PhoneStatus.class) {
            msisdn = number;
            PhoneStatus.class.notifyAll();
        }
    }
}
