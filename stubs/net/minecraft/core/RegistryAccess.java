// Stand-in for Minecraft's RegistryAccess: the stand-in registries are all static, so it holds nothing.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
