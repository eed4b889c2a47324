/*
 * Declares the key binding that opens the island GUI and registers it during the mod-bus
 * key-mapping event.
 */
package pl.bririra.tbcore.dimensions.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.util.Lazy;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ClientKeybindHandler {

    /**
     * Lazy builds the KeyMapping on the first get(), and every later get() returns that same
     * instance, so the object registered below is the one ClientInputHandler polls; its default
     * key is I.
     */
    public static final Lazy<KeyMapping> OPEN_GUI_MAPPING = Lazy.of(() -> new KeyMapping(
            "key.tbcore_neoforge.open_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_I,
            "key.categories.tbcore_neoforge"
    ));

    @SubscribeEvent
    public static void registerBindings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_GUI_MAPPING.get());
    }
}
