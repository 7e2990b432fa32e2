// Stand-in for DataFixerUpper's JsonOps: names JSON as the format the codecs read and write.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();
}
