package pl.bririra.tbcore.dimensions.neoforge.network;

/**
 * Enum zawierający wszystkie dostępne akcje na wyspach.
 */
public enum ActionType {
    /**
     * Sent over the network by its name, so renaming a constant breaks the packet. Reordering or
     * appending constants does not.
     */
    HOME, LOCK, UNLOCK, DEPOSIT, WITHDRAW, INVITE, KICK, CREATE, REFRESH, GAMERULE,
    SETHOME, JOIN, ACCEPT, REJECT, TRUST, VISIT, DAMAGE, DELETE, UNTRUST, UNBAN, 
    SETWARP, BAN, LOBBY, LEAVE, TRANSFER, SETROLE
}
