package host;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.network.IslandEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandNotificationPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.MemberInfo;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;

/**
 * Starts the game's stand-in with the mod in run/, opens the island panel, clicks Lock, and shows a toast.
 */
public class Start {
    public static void main(String[] args) {
        GameHost host = new GameHost(new File("run"));
        host.join("Steve");
        System.out.println("Server got on login: " + host.server.received);

        // Press and release come before the tick, and the request is read from the server only
        // after that tick, so the tick is the step that lets the mod act on the key.
        host.press(GLFW.GLFW_KEY_I);
        host.release(GLFW.GLFW_KEY_I);
        host.tick();
        System.out.println("Server got after I: " + host.server.received.get(host.server.received.size() - 1));
        // The island comes as the server's reply; the frame drawn next shows the panel built from
        // it.
        host.server.send(sampleIsland());

        System.out.println("Panel:");
        GuiGraphics frame = host.frame();
        print(frame);

        // Finds the label by its exact text; orElseThrow stops the run if the panel lacks it.
        GuiGraphics.Text lock = frame.texts().stream().filter(t -> t.text().equals("Zablokuj Wyspę")).findFirst().orElseThrow();
        // One pixel right and down of the text's top-left corner, so the click lands inside the
        // button's area.
        host.click(lock.x() + 1, lock.y() + 1);
        System.out.println("Server got after clicking Lock: " + host.server.received.get(host.server.received.size() - 1));

        host.press(GLFW.GLFW_KEY_I);
        host.release(GLFW.GLFW_KEY_I);
        // The parameter holds title and body split by '|'; 100 is the timeout in ticks and 0 asks
        // for no countdown.
        host.server.send(new IslandNotificationPayload("TOAST_SUCCESS", "Island locked|Visitors can no longer enter.", 100, 0));
        host.tick();
        System.out.println("HUD:");
        print(host.frame());
    }

    private static void print(GuiGraphics frame) {
        for (GuiGraphics.Text text : frame.texts()) {
            System.out.printf("  (%d, %d) %s%n", text.x(), text.y(), text.text());
        }
    }

    /**
     * Builds one payload with members, rules, islands, servers and a bank entry filled in, so the
     * panel has something to draw on most tabs.
     */
    private static OpenIslandGuiPayload sampleIsland() {
        List<MemberInfo> members = List.of(
                new MemberInfo(UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"), "Steve", "Owner", true, "8667ba71-b85a-4004-af54-457a9734eed7"),
                new MemberInfo(UUID.fromString("ec561538-f3fd-461d-aff5-086b22154bce"), "Alex", "Admin", true, "ec561538-f3fd-461d-aff5-086b22154bce"),
                new MemberInfo(UUID.fromString("3c1e6b2a-5d4f-4e8a-9b7c-2a1d0e9f8c7b"), "Kai", "Player", false, "3c1e6b2a-5d4f-4e8a-9b7c-2a1d0e9f8c7b"));
        List<IslandEntry> islands = List.of(
                new IslandEntry(UUID.fromString("0b3f4c5d-6e7f-4a8b-9c0d-1e2f3a4b5c6d"), UUID.fromString("ec561538-f3fd-461d-aff5-086b22154bce"), "Alex", true, true, "ec561538-f3fd-461d-aff5-086b22154bce"),
                new IslandEntry(UUID.fromString("1c4a5d6e-7f80-4b9c-8d1e-2f3a4b5c6d7e"), UUID.fromString("5f2e7d1c-8b3a-4c9d-a0e1-f2b3c4d5e6f7"), "Noor", false, true, "5f2e7d1c-8b3a-4c9d-a0e1-f2b3c4d5e6f7"));
        return new OpenIslandGuiPayload("Sunny Atoll", "Steve", 1250.5, 8, false, 64, members,
                Map.of("keepInventory", "true", "pvp", "false", "visit", "true"), Map.of("pvp", "PvP combat"),
                List.of(), true, 310.25, List.of("Alex", "Kai", "Noor"), true, true, "islands-1", 19.6, islands,
                List.of(new ServerEntry("ONLINE", "islands-1", 19.6, 12, 50), new ServerEntry("LOBBY", "lobby", 20.0, 0, 0)),
                List.of(), List.of(new OpenIslandGuiPayload.BankTransactionEntry("Alex", "DEPOSIT", 500.0, 1765000000000L)));
    }
}
