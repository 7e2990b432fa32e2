// Stand-in for NeoForge's FMLEnvironment: the stand-in host always runs as a client, with its own
// server inside.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
