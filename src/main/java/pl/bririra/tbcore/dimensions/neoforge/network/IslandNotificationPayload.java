/*
 * Carries a notification to display: a type string, a parameter string and two integers, timeout
 * and countdown. They are written in that order, as two UTF strings and then two varints, under
 * the tbcore:island_notification id.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record IslandNotificationPayload(
        String notificationType,
        String parameter,
        int timeout,
        int countdown
) implements CustomPacketPayload {

    public static final Type<IslandNotificationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tbcore", "island_notification"));

    public static final StreamCodec<FriendlyByteBuf, IslandNotificationPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeUtf(p.notificationType());
                        buf.writeUtf(p.parameter());
                        // Varints keep small non-negative values short; for example, 100 takes one
                        // byte and 600 takes two. A negative value always takes five bytes.
                        buf.writeVarInt(p.timeout());
                        buf.writeVarInt(p.countdown());
                    },
                    buf -> new IslandNotificationPayload(
                            buf.readUtf(),
                            buf.readUtf(),
                            buf.readVarInt(),
                            buf.readVarInt()
                    )
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
