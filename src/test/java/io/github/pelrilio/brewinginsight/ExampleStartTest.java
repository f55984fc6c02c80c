package io.github.pelrilio.brewinginsight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's start command: the game starts, loads the mod once, and plays the example. */
class ExampleStartTest {

    @Test
    void theExampleStartLoadsTheModOnceAndBrowsesToSwiftness(@TempDir Path frames) throws Exception {
        // Reuses the running JVM's own java executable; the class path uses ':' separators.
        Process game = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
                "-javaagent:target/lib/minecraft-stand-in-26.1.jar", "-cp", "target/classes:target/lib/*",
                "net.minecraft.client.main.Main",
                "--bottle", "potion", "water", "--bottle", "potion", "water", "--ingredient", "nether_wart",
                "--fuel", "blaze_powder", "1", "--out", frames.toString(),
                "--click", "261", "47", "--click-label", "What can I brew?", "--click-label", "Swiftness")
                .redirectErrorStream(true).start();
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), output);

        // Splitting with limit -1 keeps trailing empties, so exactly one occurrence gives 2 pieces
        // and two occurrences would give 3.
        assertEquals(2, output.split("Brewing Insight initialized on Fabric-compatible loader", -1).length, output);
        // If either frame marker is missing, indexOf returns -1 and substring throws, failing the
        // test.
        String opened = output.substring(output.indexOf("== frame 1"), output.indexOf("== frame 2"));
        assertTrue(List.of("Ready to brew", "Slots 1, 2", "Awkward Potion", "narrator: Brewing Insight button")
                .stream().allMatch(opened::contains), opened);
        String path = output.substring(output.indexOf("== frame 3"));
        assertTrue(List.of("Step 1 of 1", "Sugar", "Awkward Potion", "Swiftness", "Speed", "3:00")
                .stream().allMatch(path::contains), path);
        assertTrue(Files.size(frames.resolve("frame-3.png")) > 0);
    }
}
