package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the loader's IPayloadContext: what a payload handler may do with its payload.
 */
public interface IPayloadContext {
    /** Runs the work on the game thread. */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
