/*
 * Carries one island action request as an ActionType plus a free-form string parameter, sent as
 * two UTF-8 strings under the tbcore:island_action payload id.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Pakiet akcji na wyspie: ID akcji oraz jej parametr.
 */
public record IslandActionPayload(ActionType action, String parameter)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<IslandActionPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("tbcore", "island_action"));

    /**
     * The action travels as its enum constant name and is rebuilt with ActionType.valueOf.
     * Renaming or removing a constant therefore makes packets that still carry the old name fail
     * to decode with an IllegalArgumentException. Adding or reordering constants leaves the wire
     * format unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, IslandActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.map(ActionType::valueOf, Enum::name), IslandActionPayload::action,
                    ByteBufCodecs.STRING_UTF8, IslandActionPayload::parameter,
                    IslandActionPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
