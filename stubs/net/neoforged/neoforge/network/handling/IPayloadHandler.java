package net.neoforged.neoforge.network.handling;

/**
 * Stand-in for the loader's IPayloadHandler: handles one received payload.
 */
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
