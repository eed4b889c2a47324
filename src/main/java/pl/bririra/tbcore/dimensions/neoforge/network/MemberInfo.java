/*
 * Describes one island member by UUID, name, role string, online flag and an optional Mojang UUID
 * string. It serialises those five values in component order.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Informacje o jednym członku wyspy. */
public record MemberInfo(UUID uuid, String name, String role, boolean online, String mojangUuid) {
    
    /**
     * Four-argument form for callers without a Mojang UUID. It stores the empty string, the same
     * value the codec substitutes for null.
     */
    public MemberInfo(UUID uuid, String name, String role, boolean online) {
        this(uuid, name, role, online, "");
    }

    public static final StreamCodec<FriendlyByteBuf, MemberInfo> STREAM_CODEC =
            StreamCodec.of(
                    (buf, m) -> {
                        // The UUID goes out as text and is parsed back with UUID.fromString, which
                        // throws on a malformed value.
                        buf.writeUtf(m.uuid().toString());
                        buf.writeUtf(m.name());
                        buf.writeUtf(m.role());
                        buf.writeBoolean(m.online());
                        // Writing null as the empty string means a decoded MemberInfo never
                        // carries a null mojangUuid.
                        buf.writeUtf(m.mojangUuid() == null ? "" : m.mojangUuid());
                    },
                    buf -> {
                        UUID uuid         = UUID.fromString(buf.readUtf());
                        String name       = buf.readUtf();
                        String role       = buf.readUtf();
                        boolean online    = buf.readBoolean();
                        String mojangUuid = buf.readUtf();
                        return new MemberInfo(uuid, name, role, online, mojangUuid);
                    }
            );
}
