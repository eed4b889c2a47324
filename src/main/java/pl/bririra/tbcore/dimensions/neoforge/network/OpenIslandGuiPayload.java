/*
 * Carries a full snapshot of island state in one packet: island details, members, game rules with
 * their display names, templates, balances, known players, visitable islands, servers, invitations
 * and bank transactions. STREAM_CODEC writes scalars directly and hands nested records to their
 * own codecs and the two string maps to MAP_CODEC. Every list is prefixed with a varint count. The
 * reader must consume fields in exactly the order the writer emits them, so adding or moving a
 * component means changing both lambdas together.
 */
package pl.bririra.tbcore.dimensions.neoforge.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Pakiet otwierający GUI wyspy wraz ze wszystkimi danymi do wyświetlenia.
 */
public record OpenIslandGuiPayload(
        String islandName,
        String ownerName,
        double bankBalance,
        int maxMembers,
        boolean isLocked,
        int islandSize,
        List<MemberInfo> members,
        Map<String, String> gameRules,
        Map<String, String> gameRuleNames,
        List<TemplateDisplay> templates,
        boolean entityDamage,
        double walletBalance,
        List<String> knownPlayers,
        boolean hasIsland,
        boolean islandLoaded,
        String islandServer,
        double islandServerTps,
        List<IslandEntry> visitableIslands,
        List<ServerEntry> servers,
        List<String> invitations,
        List<BankTransactionEntry> bankTransactions
) implements CustomPacketPayload {

    /** Pojedyncza transakcja banku. */
    public record BankTransactionEntry(String player, String type, double amount, long time) {
        /**
         * Encodes one transaction as player, type, amount and timestamp. The decoder reads them
         * back in the same order and passes them straight into the constructor.
         */
        public static final StreamCodec<FriendlyByteBuf, BankTransactionEntry> STREAM_CODEC =
                StreamCodec.of(
                        (buf, t) -> {
                            // Null player or type is replaced with the fixed strings "System" and
                            // "DEPOSIT". A decoded transaction therefore never has null in these
                            // two fields, even if the sender's did.
                            buf.writeUtf(t.player() != null ? t.player() : "System");
                            buf.writeUtf(t.type() != null ? t.type() : "DEPOSIT");
                            buf.writeDouble(t.amount());
                            buf.writeLong(t.time());
                        },
                        buf -> new BankTransactionEntry(
                                buf.readUtf(), buf.readUtf(), buf.readDouble(), buf.readLong())
                );
    }

    /**
     * Payload id tbcore:open_island_gui. Both sides must register the same id for this codec to be
     * selected.
     */
    public static final CustomPacketPayload.Type<OpenIslandGuiPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("tbcore", "open_island_gui"));
 
    /** Codec dla Map<String, String> (rozmiar + pary klucz-wartość). */
    public static final StreamCodec<FriendlyByteBuf, Map<String, String>> MAP_CODEC =
            StreamCodec.of(
                    (buf, map) -> {
                        // The entry count goes first, so the reader knows how many key-value pairs
                        // follow. A map of three rules becomes one varint 3 followed by six
                        // strings.
                        buf.writeVarInt(map.size());
                        map.forEach((k, v) -> { buf.writeUtf(k); buf.writeUtf(v); });
                    },
                    buf -> {
                        int size = buf.readVarInt();
                        // The decoded map is a HashMap, so the receiver cannot rely on the
                        // sender's iteration order; a sorted or insertion-ordered map arrives
                        // unordered. Duplicate keys on the wire would keep only the last value.
                        Map<String, String> map = new HashMap<>(size);
                        for (int i = 0; i < size; i++) {
                            map.put(buf.readUtf(), buf.readUtf());
                        }
                        return map;
                    }
            );
 
    /**
     * Hand-written rather than composed because the record has far more components than a
     * composite codec combines. Every field below appears once in the writer and once in the
     * reader, at the same position.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenIslandGuiPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeUtf(p.islandName());
                        buf.writeUtf(p.ownerName());
                        buf.writeDouble(p.bankBalance());
                        buf.writeVarInt(p.maxMembers());
                        buf.writeBoolean(p.isLocked());
                        buf.writeVarInt(p.islandSize());
                        // Each list is sent as a varint size followed by its elements through the
                        // element codec. Calling size() requires every list component to be
                        // non-null when encoding; an empty list costs a single zero byte.
                        buf.writeVarInt(p.members().size());
                        for (MemberInfo m : p.members()) MemberInfo.STREAM_CODEC.encode(buf, m);
                        // Both maps go through MAP_CODEC: game rule values first, then their
                        // display names, matching the two decode calls.
                        MAP_CODEC.encode(buf, p.gameRules());
                        MAP_CODEC.encode(buf, p.gameRuleNames());
                        buf.writeVarInt(p.templates().size());
                        for (TemplateDisplay t : p.templates()) TemplateDisplay.STREAM_CODEC.encode(buf, t);
                        buf.writeBoolean(p.entityDamage());
                        buf.writeDouble(p.walletBalance());
                        buf.writeVarInt(p.knownPlayers().size());
                        for (String name : p.knownPlayers()) buf.writeUtf(name);
                        buf.writeBoolean(p.hasIsland());
                        buf.writeBoolean(p.islandLoaded());
                        buf.writeUtf(p.islandServer());
                        buf.writeDouble(p.islandServerTps());
                        buf.writeVarInt(p.visitableIslands().size());
                        for (IslandEntry e : p.visitableIslands()) IslandEntry.STREAM_CODEC.encode(buf, e);
                        buf.writeVarInt(p.servers().size());
                        for (ServerEntry s : p.servers()) ServerEntry.STREAM_CODEC.encode(buf, s);
                        buf.writeVarInt(p.invitations().size());
                        for (String inviter : p.invitations()) buf.writeUtf(inviter);
                        buf.writeVarInt(p.bankTransactions().size());
                        // Bank transactions are the last block written. New components appended
                        // after this point must be read after the transaction loop in the decoder.
                        for (BankTransactionEntry t : p.bankTransactions()) BankTransactionEntry.STREAM_CODEC.encode(buf, t);
                    },
                    buf -> {
                        // Reads mirror the writer one for one: strings with readUtf, doubles with
                        // readDouble, counts and small ints with readVarInt. Reading a field out
                        // of place shifts every later value.
                        String islandName   = buf.readUtf();
                        String ownerName    = buf.readUtf();
                        double bankBalance  = buf.readDouble();
                        int maxMembers      = buf.readVarInt();
                        boolean isLocked    = buf.readBoolean();
                        int islandSize      = buf.readVarInt();
                        int membersSize     = buf.readVarInt();
                        // Each list is pre-sized from the count just read and filled by calling
                        // the element codec that many times. A count of 0 yields an empty,
                        // non-null list.
                        List<MemberInfo> members = new ArrayList<>(membersSize);
                        for (int i = 0; i < membersSize; i++) members.add(MemberInfo.STREAM_CODEC.decode(buf));
                        Map<String, String> gameRules = MAP_CODEC.decode(buf);
                        Map<String, String> gameRuleNames = MAP_CODEC.decode(buf);
                        int templatesSize           = buf.readVarInt();
                        List<TemplateDisplay> templates = new ArrayList<>(templatesSize);
                        for (int i = 0; i < templatesSize; i++) templates.add(TemplateDisplay.STREAM_CODEC.decode(buf));
                        boolean entityDamage  = buf.readBoolean();
                        double walletBalance        = buf.readDouble();
                        int knownPlayersSize        = buf.readVarInt();
                        List<String> knownPlayers   = new ArrayList<>(knownPlayersSize);
                        for (int i = 0; i < knownPlayersSize; i++) knownPlayers.add(buf.readUtf());
                        boolean hasIsland     = buf.readBoolean();
                        boolean islandLoaded  = buf.readBoolean();
                        String islandServer   = buf.readUtf();
                        double islandServerTps = buf.readDouble();
                        int islandsSize       = buf.readVarInt();
                        List<IslandEntry> visitableIslands = new ArrayList<>(islandsSize);
                        for (int i = 0; i < islandsSize; i++) visitableIslands.add(IslandEntry.STREAM_CODEC.decode(buf));
                        int serversSize       = buf.readVarInt();
                        List<ServerEntry> servers = new ArrayList<>(serversSize);
                        for (int i = 0; i < serversSize; i++) servers.add(ServerEntry.STREAM_CODEC.decode(buf));
                        int invitesSize       = buf.readVarInt();
                        List<String> invitations = new ArrayList<>(invitesSize);
                        for (int i = 0; i < invitesSize; i++) invitations.add(buf.readUtf());
                        int txnsSize = buf.readVarInt();
                        List<BankTransactionEntry> bankTransactions = new ArrayList<>(txnsSize);
                        for (int i = 0; i < txnsSize; i++) bankTransactions.add(BankTransactionEntry.STREAM_CODEC.decode(buf));
                        // Arguments are passed in record component order, which is not the same as
                        // the local variable grouping. Keep this call aligned with the record
                        // header when components change.
                        return new OpenIslandGuiPayload(islandName, ownerName, bankBalance,
                                maxMembers, isLocked, islandSize, members, gameRules, gameRuleNames, templates,
                                entityDamage, walletBalance, knownPlayers,
                                hasIsland, islandLoaded, islandServer, islandServerTps,
                                visitableIslands, servers, invitations, bankTransactions);
                    }
            );
 
    /**
     * Returns the shared TYPE, so every instance reports the same payload id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
