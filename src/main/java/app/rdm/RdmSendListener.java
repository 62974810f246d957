/*
 * Callback that RdmPort.dispatch calls for each first send or resend of a packet, passing the port
 * itself.
 */
package app.rdm;

public interface RdmSendListener {
    public void onPortSend(RdmPort port, RdmPacket msg);
}
