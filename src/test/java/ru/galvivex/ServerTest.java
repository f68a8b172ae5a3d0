/*
 * Base for both test classes: each test gets its own temporary folder as the server root, with the
 * plugin's data under plugins/Galvivex. run starts the server on first use. Files written by
 * bundled or directly must therefore exist before the first run or start. Output is gathered as
 * newline-joined text that has and lacks search by substring.
 */
package ru.galvivex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Starts the stand-in server on a temporary folder and feeds it console lines.
abstract class ServerTest {
    /**
     * JUnit gives each test a new folder, so no data carries over between tests.
     */
    @TempDir
    Path folder;
    private StandInServer server;

    Path dataFile(String name) {
        return folder.resolve("plugins/Galvivex/" + name);
    }

    // Puts a bundled file into the data folder, with one text replaced, before the server starts.
    void bundled(String name, String text, String replacement) throws Exception {
        Files.createDirectories(dataFile(name).getParent());
        String content = Files.readString(Path.of("src/main/resources", name));
        // Fails with the missing text as message if the bundled file lacks it, so a patch can't
        // quietly change nothing.
        assertTrue(content.contains(text), text);
        Files.writeString(dataFile(name), content.replace(text, replacement));
    }

    List<String> start() throws Exception {
        server = new StandInServer(folder.toFile());
        return server.take();
    }

    String run(String... lines) throws Exception {
        // Output printed while enabling is dropped here; only start's caller sees it.
        if (server == null) start();
        StringBuilder out = new StringBuilder();
        for (String line : lines) server.execute(line).forEach(printed -> out.append(printed).append('\n'));
        return out.toString();
    }

    static void has(String out, String... expected) {
        for (String text : expected) assertTrue(out.contains(text), "expected «" + text + "» in:\n" + out);
    }

    static void lacks(String out, String... unexpected) {
        for (String text : unexpected) assertFalse(out.contains(text), "unexpected «" + text + "» in:\n" + out);
    }
}
