package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's SoundEvents: the sounds that the mod plays.
 */
public class SoundEvents {
    /**
     * Direct holders here, where the game's are sound registry references.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(sound("block.note_block.bell"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("entity.experience_orb.pickup");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));

    private static SoundEvent sound(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
