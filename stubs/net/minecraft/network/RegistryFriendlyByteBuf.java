// Stand-in for Minecraft's RegistryFriendlyByteBuf: a Netty buffer that also carries strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Strings take an int length prefix, not Minecraft's VarInt, and no cap.
 */
public class RegistryFriendlyByteBuf extends WrappedByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf buf) {
        super(buf);
    }

    public void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        writeBytes(bytes);
    }

    public String readUtf() {
        return readCharSequence(readInt(), StandardCharsets.UTF_8).toString();
    }
}
