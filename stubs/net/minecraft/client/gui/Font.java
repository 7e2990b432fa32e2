// Stand-in for Minecraft's Font: the stand-in client draws nothing.
package net.minecraft.client.gui;

public class Font {
}
