/*
 * Loads and saves a JSON client config that holds the toast position and the display label
 * strings, kept in the static ConfigData instance read by getData and getToastPosition. load must
 * run first: it creates the config directory, reads the file or writes defaults, and sets
 * configFile, which save needs. It also writes two identical screen-rule files naming IslandScreen
 * into a nested config subfolder, but only where they are absent.
 */
package pl.bririra.tbcore.dimensions.neoforge.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraft.client.Minecraft;

public class TechClientConfig {
    /**
     * Pretty printing keeps the saved file readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until load runs; save does nothing while it is null.
     */
    private static File configFile;

    /**
     * The field initializers are the defaults. Gson builds ConfigData through its no-argument
     * constructor, so keys missing from the file keep these values, and save writes every field
     * back out.
     */
    public static class ConfigData {
        public String toastPosition = "TOP_CENTER";
        public String tabDashboard = "Przegląd";
        public String tabMembers = "Gracze";
        public String tabBank = "Bank";
        public String tabSettings = "Ustawienia";
        public String tabWarps = "Idź";
        public String tabServers = "Serwery";
        public String titleDashboard = "PRZEGLĄD SYSTEMOWY";
        public String labelIslandName = "Nazwa wyspy: ";
        public String labelOwner = "Właściciel: ";
        public String labelSize = "Rozmiar strefy: ";
        public String labelMembers = "Aktywni członkowie: ";
        public String labelBorderStatus = "Status granicy:";
        public String borderLocked = "ZABLOKOWANA (Brak wstępu)";
        public String borderOpen = "OTWARTA (Publiczna)";
        public String btnTpHome = "Teleport do Domu";
        public String btnLoadIsland = "Załaduj Wyspę";
        public String btnLock = "Zablokuj Wyspę";
        public String btnUnlock = "Odblokuj Wyspę";
        public String titleMembers = "MIESZKAŃCY WYSPIARSCY";
        public String btnInvite = "Zaproś";
        public String btnTrust = "Zaufaj";
        public String actionBan = "Zbanuj";
        public String hintPlayer = "Gracz...";
        public String btnMemberExecute = "Wykonaj";
        public String titleBank = "BANK WYSPIARSKI";
        public String labelAvailableFunds = "Dostępne Środki:";
        public String btnDeposit = "Wpłać";
        public String btnWithdraw = "Wypłać";
        public String hintAmount = "Kwota...";
        public String titleSettings = "PARAMETRY ŚWIATA";
        public String btnSetSpawn = "Ustaw Spawn";
        public String btnSetWarp = "Ustaw Teleport";
        public String labelGameruleEnabled = "WŁĄCZONE";
        public String labelGameruleDisabled = "WYŁĄCZONE";
        public String labelEntityDamage = "Obrażenia od bytów (Ty)";
        public String labelNoGamerules = "Brak dostępnych ustawień świata.";
        public String btnDelete = "Usuń Wyspę";
        public String btnDeleteConfirm = "KLIKNIJ PONOWNIE ABY USUNĄĆ";
        public String titleIslandOffline = "WYSPA NIEAKTYWNA";
        public String labelIslandOffline = "Twoja wyspa nie jest teraz załadowana.";
        public String labelIslandOfflineHint = "Przejdź na wyspę, aby zarządzać jej ustawieniami.";
        public String btnGoToIsland = "Przejdź na Wyspę";
        public String labelLoading = "Ładowanie danych wyspy...";
        public String labelWallet = "Twój portfel:";
        public String titleWarps = "CENTRUM TELEPORTACJI";
        public String labelChooseDestination = "Wybierz cel podróży:";
        public String btnWarpHome = "Dom Wyspy (Home)";
        public String btnWarpLobby = "Lobby";
        public String btnVisit = "Odwiedź";
        public String hintVisit = "Gracz do odwiedzenia...";
        public String hintSearch = "Szukaj wyspy...";
        public String labelNoIslands = "Nie znaleziono żadnych wysp.";
        public String labelTrusted = "ZAUFANY";
        public String labelLoaded = "ONLINE";
        public String labelOffline = "OFFLINE";
        public String titleCreator = "KREATOR WYSPIARSKI";
        public String labelChooseTemplate = "Wybierz model początkowy swojej wyspy:";
        public String btnCreate = "URUCHOM PROCES TWORZENIA";
        public String gameruleKeepInventory = "Zachowanie ekwip.";
        public String gameruleMobSpawning = "Spawning potworów";
        public String gamerulePvp = "Walka PvP";
        public String gameruleDoMobLoot = "Lupy ze stworzeń";
        public String gameruleEntityDamage = "Obrażenia ent.";
        public String gameruleVisit = "Teleportacja (/is visit)";
    }

    /**
     * Starts as defaults so the getters work before load and when the file cannot be read.
     */
    private static ConfigData data = new ConfigData();

    public static void load() {
        File configDir = new File(Minecraft.getInstance().gameDirectory, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        
        configFile = new File(configDir, "tbcore-client.json");
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // Gson returns null for an empty file, which the next check replaces with
                // defaults.
                data = GSON.fromJson(reader, ConfigData.class);
                if (data == null) {
                    data = new ConfigData();
                }
            } catch (IOException | JsonParseException e) {
                // A file that cannot be read or parsed leaves data at its previous value.
                e.printStackTrace();
            }
        } else {
            // On first run configFile is already set, so save writes the defaults to disk.
            save(); // default save
        }

        // mkdirs also creates any missing parent folders along the nested path.
        File watutGuiDir = new File(configDir, "watut/gui");
        if (!watutGuiDir.exists()) {
            watutGuiDir.mkdirs();
        }

        // The same rule text goes into both files below.
        String jsonContent = "{\n" +
                "  \"screen_rules\": [\n" +
                "    {\n" +
                "      \"screen_class\": \"pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen\",\n" +
                "      \"render_type\": \"all_textures\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        try {
            File tbcoreJson = new File(watutGuiDir, "tbcore.json");
            // Existing files are left untouched, so edits to them survive every load.
            if (!tbcoreJson.exists()) {
                try (FileWriter writer = new FileWriter(tbcoreJson)) {
                    writer.write(jsonContent);
                }
            }

            File tbcoreNeoJson = new File(watutGuiDir, "tbcore_neoforge.json");
            if (!tbcoreNeoJson.exists()) {
                try (FileWriter writer = new FileWriter(tbcoreNeoJson)) {
                    writer.write(jsonContent);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        // Guards calls made before load has set the file.
        if (configFile == null) return;
        // Overwrites the whole file with the current data, including any changes made through
        // getData.
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getToastPosition() {
        // Upper-cases the stored value, so "bottom_left" in the file returns "BOTTOM_LEFT"; a null
        // value, such as an explicit null in the file, yields TOP_CENTER.
        return data.toastPosition != null ? data.toastPosition.toUpperCase() : "TOP_CENTER";
    }

    /**
     * Returns the live instance, so changes made through it show up in later reads and in the next
     * save; a reference held across another load goes stale, because load replaces the instance.
     */
    public static ConfigData getData() {
        return data;
    }
}
