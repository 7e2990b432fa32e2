// Stand-in for Minecraft's Packet: what a server sends to its one stand-in client, handled there.
package net.minecraft.network.protocol;

@FunctionalInterface
public interface Packet {
    void handle();
}
