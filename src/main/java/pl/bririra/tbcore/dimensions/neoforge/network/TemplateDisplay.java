/*
 * Holds a template's id, display name and description and sends them as three UTF strings.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Lekki rekord z danymi szablonu do wyświetlenia. */
public record TemplateDisplay(
        String id,
        String displayName,
        String description
) {
    public static final StreamCodec<FriendlyByteBuf, TemplateDisplay> STREAM_CODEC =
            StreamCodec.of(
                    (buf, t) -> {
                        buf.writeUtf(t.id());
                        buf.writeUtf(t.displayName());
                        buf.writeUtf(t.description());
                    },
                    buf -> new TemplateDisplay(buf.readUtf(), buf.readUtf(), buf.readUtf())
            );
}
