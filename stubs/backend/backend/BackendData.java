package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in: the data it serves, kept in memory. Seeded from a JSON file of named tables
 * (arrays of objects): stubs/backend/backend-data.json, or the file named by the system property
 * seller.backend.data, or backend-data.json on the class path. Actions read and change the
 * tables; session values (picture codes) live in {@link #session}.
 */
public class BackendData {

    public static final String DEFAULT_FILE = "stubs/backend/backend-data.json";

    private final JsonObject root;

    /** Values that last while the stand-in runs: picture codes by guid, ... */
    public final Map<String, String> session = new HashMap<>();

    public BackendData(JsonObject root) {
        this.root = root;
    }

    public static BackendData load() throws IOException {
        String path = System.getProperty("seller.backend.data");
        return new BackendData(read(path != null ? path : DEFAULT_FILE, "backend-data.json"));
    }

    public static BackendData load(File file) throws IOException {
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new BackendData(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** A JSON data file: {@code path} when it is a file, else {@code resource} on the class path. */
    public static JsonObject read(String path, String resource) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return load(file).root;
        }
        InputStream in = BackendData.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("no backend data: " + file.getAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Fills each table of {@code tables} (named arrays) that is still empty here with a copy of its rows. */
    public synchronized void seed(JsonObject tables) {
        for (String name : tables.keySet()) {
            JsonArray table = table(name);
            if (table.size() == 0) {
                table.addAll(tables.getAsJsonArray(name).deepCopy());
            }
        }
    }

    /** {@link #seed(JsonObject)} with the tables of this JSON text. */
    public void seed(String tables) {
        seed(JsonParser.parseString(tables).getAsJsonObject());
    }

    /** {@link #seed(JsonObject)} from a data file, found as {@link #read} finds it. */
    public void seedFile(String path, String resource) {
        try {
            seed(read(path, resource));
        } catch (IOException e) {
            throw new IllegalStateException(path + ": " + e, e);
        }
    }

    /** The table of this name (created empty when missing). */
    public synchronized JsonArray table(String name) {
        JsonElement t = root.get(name);
        if (t == null || !t.isJsonArray()) {
            t = new JsonArray();
            root.add(name, t);
        }
        return t.getAsJsonArray();
    }

    /** The first row whose field, read as text, equals value; null when none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field, read as text, equals value. */
    public synchronized JsonArray findAll(String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }
}
