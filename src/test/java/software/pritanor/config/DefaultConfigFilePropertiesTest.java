/*
 * Tests a properties-file config made by wiring an Apache Commons Configuration adapter, built
 * from a path and a descriptor, into DefaultConfigFileProperties. Each test builds a fresh config
 * under a JUnit temporary folder through the config helper and calls init before it reads or
 * saves. It then checks the file text on disk and the typed getters. The tests cover creating a
 * file with its header, comments and defaults, keeping values already present, picking up edits
 * made on disk, conversion and I/O failures, and a read that overlaps repeated saves.
 */
package software.pritanor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.pritanor.config.adapter.apache.ApacheConfigurationFilePropertiesAdapterFactory;
import software.pritanor.config.description.ConfigFileDescriptor;
import software.pritanor.config.description.PropertyDescriptor;

class DefaultConfigFilePropertiesTest {

    /**
     * Shared descriptor whose defaults the tests read back: "localhost", "8080" read as 8080, and
     * "false" read as false.
     */
    private static final ConfigFileDescriptor DESCRIPTOR = ConfigFileDescriptor.builder()
            .headerComment("Server settings")
            .footerComment("End of settings")
            .propertyDescriptors(List.of(
                    property("host", "Host name", "localhost"),
                    property("port", "TCP port", "8080"),
                    property("debug", "Verbose logging", "false")))
            .build();

    @TempDir
    Path dir;

    private static PropertyDescriptor property(String key, String comment, String defaultValue) {
        return PropertyDescriptor.builder().key(key).comment(comment).defaultValue(defaultValue).build();
    }

    /**
     * Each call builds a new adapter and config, so two configs in one test share nothing but the
     * file on disk.
     */
    private static ConfigFileProperties config(Path path, ConfigFileDescriptor descriptor) {
        var adapter = ApacheConfigurationFilePropertiesAdapterFactory.builder()
                .path(path.toString())
                .configFileDescriptor(descriptor)
                .build()
                .get();
        return DefaultConfigFileProperties.builder().adapter(adapter).build();
    }

    /**
     * Checks fragments rather than the whole text. The header must open the file, and each
     * property must follow a blank line and its comment, written as "key = value". Values are left
     * open so tests can reuse this check after a save.
     */
    private static void assertLayout(Path path) throws Exception {
        var text = Files.readString(path);
        assertTrue(text.startsWith("# Server settings\n"), text);
        assertTrue(text.contains("\n\n# Host name\nhost = "), text);
        assertTrue(text.contains("\n\n# TCP port\nport = "), text);
        assertTrue(text.contains("\n\n# Verbose logging\ndebug = "), text);
        assertTrue(text.contains("# End of settings"), text);
    }

    @Test
    void initCreatesFileWithLayoutAndDefaults() throws Exception {
        // The parent folder "missing" does not exist yet, so init(true) has to create folders as
        // well as the file.
        var path = dir.resolve("missing/app.properties");
        var config = config(path, DESCRIPTOR);

        config.init(true);

        assertLayout(path);
        var text = Files.readString(path);
        assertTrue(text.contains("host = localhost\n") && text.contains("port = 8080\n"), text);
        assertEquals(path, config.getPath());
        assertFalse(config.isEmpty());

        // A descriptor with no properties and no comments gives a config that still reports
        // isEmpty after init.
        var empty = config(dir.resolve("empty.properties"),
                ConfigFileDescriptor.builder().propertyDescriptors(List.of()).build());
        empty.init(true);
        assertTrue(empty.isEmpty());
    }

    @Test
    void initKeepsValueAlreadyInFile() throws Exception {
        var path = dir.resolve("app.properties");
        // The file holds only port, so init(false) must keep 9000, while host still falls back to
        // the descriptor default.
        Files.writeString(path, "port = 9000\n");
        var config = config(path, DESCRIPTOR);

        config.init(false);

        assertEquals(Optional.of(9000), config.getInt("port"));
        assertEquals(Optional.of("localhost"), config.getString("host"));
        assertTrue(Files.readString(path).contains("port = 9000"));
    }

    @Test
    void getStringReadsValuesAndEditsMadeOnDisk() throws Exception {
        var path = dir.resolve("app.properties");
        var config = config(path, DESCRIPTOR);
        config.init(true);

        assertEquals(Optional.of("localhost"), config.getString("host"));
        assertEquals(Optional.empty(), config.getString("absent"));

        // Commons Configuration checks the file for changes at most every 5 seconds
        Thread.sleep(5500);
        // Replacing just that line keeps the rest of the layout. The read below passes only if the
        // config reloads the changed file instead of answering from its cached value.
        Files.writeString(path, Files.readString(path).replace("host = localhost", "host = example.org"));

        assertEquals(Optional.of("example.org"), config.getString("host"));
    }

    @Test
    void getIntAndGetBooleanConvertOrThrow() throws Exception {
        var config = config(dir.resolve("app.properties"), DESCRIPTOR);
        config.init(true);

        assertEquals(Optional.of(8080), config.getInt("port"));
        assertEquals(Optional.of(false), config.getBoolean("debug"));

        // save also accepts strings, so values that cannot be parsed are stored and only surface
        // as conversion exceptions when read.
        config.save("port", "eighty");
        config.save("debug", "maybe");

        assertThrows(IntegerConversionException.class, () -> config.getInt("port"));
        assertThrows(BooleanConversionException.class, () -> config.getBoolean("debug"));
    }

    @Test
    void saveWritesValueAndKeepsLayout() throws Exception {
        var path = dir.resolve("app.properties");
        var config = config(path, DESCRIPTOR);
        config.init(true);

        config.save("port", 9090);

        assertEquals(Optional.of(9090), config.getInt("port"));
        assertLayout(path);
        assertTrue(Files.readString(path).contains("port = 9090\n"));
    }

    @Test
    void initAndSaveFailuresAreReported() throws Exception {
        // init(false) on a path with no file must fail rather than create the file.
        var missing = config(dir.resolve("missing.properties"), DESCRIPTOR);
        assertThrows(InitException.class, () -> missing.init(false));

        // A regular file used as a parent folder makes creation impossible, even with init(true).
        var notAFolder = dir.resolve("file");
        Files.writeString(notAFolder, "");
        var underFile = config(notAFolder.resolve("app.properties"), DESCRIPTOR);
        assertThrows(InitException.class, () -> underFile.init(true));

        var path = dir.resolve("app.properties");
        var config = config(path, DESCRIPTOR);
        config.init(true);
        // Swapping the file for a folder of the same name after a successful init makes the next
        // write fail as a SaveException.
        Files.delete(path);
        Files.createDirectory(path);
        assertThrows(SaveException.class, () -> config.save("port", 9090));
    }

    @Test
    void getBooleanDuringSaveKeepsFileWhole() throws Exception {
        // Enough properties that a save takes long enough for a read to overlap it
        var properties = new ArrayList<>(DESCRIPTOR.getPropertyDescriptors());
        // 300 extra properties plus the three from DESCRIPTOR give 303 "key = value" lines, the
        // count checked at the end.
        for (int i = 0; i < 300; i++) {
            properties.add(property("key" + i, "Comment " + i, "value " + i));
        }
        var path = dir.resolve("app.properties");
        var config = config(path, ConfigFileDescriptor.builder().propertyDescriptors(properties).build());
        config.init(true);
        var readDone = new AtomicBoolean();
        var executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> saves = executor.submit(() -> {
                // Saves stop once the read is done or after 1000 rounds, so the future always
                // completes.
                for (int i = 0; i < 1_000 && !readDone.get(); i++) {
                    config.save("port", i);
                }
                return null;
            });
            // The first read after init reloads the file: make it while a save is rewriting it
            for (int i = 0; i < 1_000_000 && Files.size(path) > 0; i++) {
                Thread.onSpinWait();
            }
            var read = config.getBoolean("debug");
            readDone.set(true);
            // get rethrows any failure from the saving thread, so a failed save also fails the
            // test.
            saves.get();
            assertEquals(Optional.of(false), read);
        } finally {
            executor.shutdown();
        }

        assertEquals(Optional.of(false), config.getBoolean("debug"));
        // No property line may be lost to the overlapping saves. Comment lines here contain no " =
        // ", so the count is exactly 303.
        assertEquals(properties.size(), Files.readAllLines(path).stream().filter(line -> line.contains(" = ")).count());
    }
}
