/*
 * Stand-in for Minecraft's vanilla pack: the game's own assets/ and data/ files, which here are those on the class
 * path (the stand-in's resources, and any a run or test puts beside them).
 */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public final class VanillaPackResources {

    /** The game's own resources with every built-in pack; here they are the vanilla pack itself. */
    public VanillaPackResources fullResources() {
        return this;
    }

    public void listResources(PackType type, String namespace, String path,
                              BiConsumer<Identifier, IoSupplier<InputStream>> output) {
        String root = type.getDirectory() + "/" + namespace + "/";
        walk(root + path, (name, resource) -> output.accept(new Identifier(namespace, name.substring(root.length())), resource));
    }

    /** Every file under a directory of the class path, by its path from the class path's root. */
    public static void walk(String directory, BiConsumer<String, IoSupplier<InputStream>> output) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(directory))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException alreadyOpen) {
                        // Opened by an earlier walk.
                    }
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(Files::isRegularFile).sorted().forEach(file -> output.accept(
                            directory + "/" + root.relativize(file).toString().replace('\\', '/'),
                            () -> Files.newInputStream(file)));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
