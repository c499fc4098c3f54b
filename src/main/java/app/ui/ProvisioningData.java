package app.ui;

import java.util.Vector;

/** What a provisioning document sets: the servers (TripleRecords) and APROTOCOL ON/OFF. */
public final class ProvisioningData {
   public Vector characteristics;
   public String protocol;
}
