// Stand-in for Minecraft's player connection: there is no network, so it counts the packets sent.
package net.minecraft.server.network;

public final class ServerGamePacketListenerImpl {
    private int sent;

    public void send(Object packet) {
        sent++;
    }

    public int sentPackets() {
        return sent;
    }
}
