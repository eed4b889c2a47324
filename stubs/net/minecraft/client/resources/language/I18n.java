package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for the game's I18n: answers from every assets/&lt;namespace&gt;/lang/en_us.json on the
 * classpath. A translation is a format string, as in the game, so a literal '%' is written "%%".
 */
public class I18n {
    /**
     * Loaded once when the class loads, from en_us files only; the game's I18n follows the chosen
     * language and reloads with resources.
     */
    private static final Map<String, String> LANGUAGE = load();

    public static boolean exists(String key) {
        return LANGUAGE.containsKey(key);
    }

    public static String get(String key, Object... args) {
        // A malformed format string throws here, while the game's I18n catches that and returns a
        // format-error text.
        return String.format(LANGUAGE.getOrDefault(key, key), args);
    }

    private static Map<String, String> load() {
        Map<String, String> language = new HashMap<>();
        try {
            for (URL url : Collections.list(I18n.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }
}
