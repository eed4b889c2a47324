package net.neoforged.neoforge.network.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for the loader's RegisterPayloadHandlersEvent: collects the channels that mods register.
 */
public class RegisterPayloadHandlersEvent extends Event {
    private final Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, false, channels);
    }

    /**
     * The loader's event has no such getter; the host reads the registered channels through it.
     */
    public Map<ResourceLocation, PayloadRegistrar.Channel<?>> getChannels() {
        return channels;
    }
}
