// Stand-in for NeoForge's IPayloadContext: who sent a payload, and the side's main thread.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** The stand-in's client and server share one thread, so the work runs at once. */
    void enqueueWork(Runnable work);
}
