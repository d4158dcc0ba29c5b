/*
 * Presents a properties file to callers as a ConfigFileProperties, handing every read, write and
 * path lookup straight to a FilePropertiesAdapter. Only init adds work of its own: it can create
 * the file before asking the adapter to load it.
 */
package software.pritanor.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.pritanor.config.adapter.FilePropertiesAdapter;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class DefaultConfigFileProperties implements ConfigFileProperties {

    private static final Logger log = LoggerFactory.getLogger(DefaultConfigFileProperties.class);

    /**
     * Receives every call; Lombok rejects a null adapter when the object is built.
     */
    @NonNull
    private final FilePropertiesAdapter adapter;

    @Override
    public Path getPath() {
        return adapter.getPath();
    }

    @Override
    public void init(boolean createFile) throws InitException {
        log.debug("Initializing");

        // When createFile is false, no file is created and the adapter must find one already in
        // place.
        if (createFile) {
            var file = adapter.getPath();

            log.debug("Creating file '{}'", file);

            try {
                // A false result is not an error here: the file is kept as it is and loading goes
                // on.
                var created = AbstractFileUtils.createFile(file);

                if (!created) {
                    log.debug("File already exists");
                }

            } catch (IOException e) {
                // The IOException is wrapped with the path in the message, and adapter.init is
                // then skipped.
                throw InitException.builder()
                        .message("Failed to create file '" + file + "'")
                        .cause(e)
                        .build();
            }
        }

        // Runs whether or not the file was created just now, so an existing file is loaded with
        // its current contents.
        adapter.init();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public Optional<String> getString(@NonNull String key) {
        return adapter.getString(key);
    }

    @Override
    public Optional<Integer> getInt(@NonNull String key) throws IntegerConversionException {
        return adapter.getInt(key);
    }

    @Override
    public Optional<Boolean> getBoolean(@NonNull String key) throws BooleanConversionException {
        return adapter.getBoolean(key);
    }

    @Override
    public void save(@NonNull String key, @NonNull Object value) throws SaveException {
        adapter.save(key, value);
    }
}
