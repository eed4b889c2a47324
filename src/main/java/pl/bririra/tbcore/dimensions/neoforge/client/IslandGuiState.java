package pl.bririra.tbcore.dimensions.neoforge.client;

import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;

/**
 * Caches the last received OpenIslandGuiPayload payload and tracks whether
 * the player asked to open the GUI.
 */
public class IslandGuiState {

    private static OpenIslandGuiPayload latest;
    private static boolean openRequested;

    public static void cache(OpenIslandGuiPayload payload) {
        latest = payload;
    }

    /**
     * Null until the first OpenIslandGuiPayload arrives, and again after clear().
     */
    public static OpenIslandGuiPayload latest() {
        return latest;
    }

    public static void requestOpen() {
        openRequested = true;
    }

    /**
     * Returns the flag and clears it, so only one caller acts on a single request.
     */
    public static boolean consumeOpenRequest() {
        boolean requested = openRequested;
        openRequested = false;
        return requested;
    }

    public static void clear() {
        latest = null;
        openRequested = false;
    }
}
