/*
 * Describes one island that can be visited: its ids, the owner name, the trust and loaded flags
 * and an optional Mojang UUID string. It serialises them as UTF strings and booleans in component
 * order.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Dane wyspy dostępnej do odwiedzenia. */
public record IslandEntry(UUID islandId, UUID ownerUuid, String ownerName, boolean trusted, boolean loaded, String ownerMojangUuid) {
    
    /**
     * Five-argument form for callers without a Mojang UUID. The empty string stands for absent,
     * the same value the codec writes for null.
     */
    public IslandEntry(UUID islandId, UUID ownerUuid, String ownerName, boolean trusted, boolean loaded) {
        this(islandId, ownerUuid, ownerName, trusted, loaded, "");
    }

    public static final StreamCodec<FriendlyByteBuf, IslandEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buf, e) -> {
                        // Both UUIDs are sent in their text form and parsed back with
                        // UUID.fromString, which throws on a malformed string. The reader
                        // therefore has to follow exactly this field order.
                        buf.writeUtf(e.islandId().toString());
                        buf.writeUtf(e.ownerUuid().toString());
                        buf.writeUtf(e.ownerName());
                        buf.writeBoolean(e.trusted());
                        buf.writeBoolean(e.loaded());
                        // Null is written as the empty string, so a decoded entry never holds null
                        // in this component.
                        buf.writeUtf(e.ownerMojangUuid() == null ? "" : e.ownerMojangUuid());
                    },
                    buf -> {
                        UUID islandId        = UUID.fromString(buf.readUtf());
                        UUID ownerUuid       = UUID.fromString(buf.readUtf());
                        String ownerName     = buf.readUtf();
                        boolean trusted      = buf.readBoolean();
                        boolean loaded       = buf.readBoolean();
                        String mojangUuid    = buf.readUtf();
                        return new IslandEntry(islandId, ownerUuid, ownerName, trusted, loaded, mojangUuid);
                    }
            );
}
