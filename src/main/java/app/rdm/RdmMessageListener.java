/*
 * Callback for a packet arriving on an RdmPort, given together with that port.
 */
package app.rdm;

public interface RdmMessageListener {
    public void onPortMessage(RdmPort port, RdmPacket msg);
}
