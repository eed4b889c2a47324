/*
 * Describes one island server by status, name, TPS and island count against its limit. These are
 * written as two UTF strings, a double and two varints.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Dane jednego serwera wysp. */
public record ServerEntry(String status, String name, double tps, int islands, int maxIslands) {
    public static final StreamCodec<FriendlyByteBuf, ServerEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buf, e) -> {
                        buf.writeUtf(e.status());
                        buf.writeUtf(e.name());
                        buf.writeDouble(e.tps());
                        buf.writeVarInt(e.islands());
                        buf.writeVarInt(e.maxIslands());
                    },
                    buf -> new ServerEntry(buf.readUtf(), buf.readUtf(), buf.readDouble(), buf.readVarInt(), buf.readVarInt())
            );
}
