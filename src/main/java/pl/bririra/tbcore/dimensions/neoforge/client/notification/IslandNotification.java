package pl.bririra.tbcore.dimensions.neoforge.client.notification;

/**
 * Klasa modelu danych dla pojedynczego powiadomienia (zaproszenia lub wizyty wyspy).
 */
public class IslandNotification {
    public final String type; // "INVITE" lub "VISIT"
    public final String parameter; // Nazwa gracza wstawiana w treść powiadomienia
    /**
     * Lifetime in ticks. ticksRemaining starts here, the manager counts it down to zero, and the
     * timer bar divides by it.
     */
    public final int maxTicks;
    public int ticksRemaining;

    public IslandNotification(String type, String parameter, int maxTicks) {
        this.type = type;
        this.parameter = parameter;
        this.maxTicks = maxTicks;
        this.ticksRemaining = maxTicks;
    }
}
