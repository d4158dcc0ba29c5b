/*
 * Stores settings in a properties file through a commons-configuration reloading builder. init
 * loads the file, lays out each described property with a blank line, its comment and a value,
 * then writes the file back. The getters fetch the configuration from the builder on every call,
 * so with the factory's listener they can pick up edits made outside this process. isEmpty and
 * save use the configuration from the last load, so init must run first. Every public operation
 * except getPath holds one lock, so calls on one instance never overlap.
 */
package software.pritanor.config.adapter.apache;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;

import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.ex.ConversionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.pritanor.config.BooleanConversionException;
import software.pritanor.config.InitException;
import software.pritanor.config.IntegerConversionException;
import software.pritanor.config.PropertiesLoadException;
import software.pritanor.config.SaveException;
import software.pritanor.config.adapter.FilePropertiesAdapter;
import software.pritanor.config.description.ConfigFileDescriptor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
final class ApacheConfigurationFilePropertiesAdapter implements FilePropertiesAdapter {

    private static final Logger log = LoggerFactory.getLogger(ApacheConfigurationFilePropertiesAdapter.class);

    // Lock used to synchronize operations with file
    private final Object lock = new Object();

    /**
     * Both loads and writes the file, so save persists the same configuration that loads returned.
     */
    @NonNull
    private final ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration> builder;

    @NonNull
    private final ConfigFileDescriptor configFileDescriptor;

    /**
     * Kept as a string; getPath turns it into a Path on each call.
     */
    @NonNull
    private final String path;

    /**
     * Null until the first loadProperties; each getter replaces it, while isEmpty and save use it
     * as it stands.
     */
    private PropertiesConfiguration props;

    @Override
    public void init() throws InitException {

        // Held for the whole layout pass so no read sees a half-written file.
        synchronized (lock) {
            log.debug("Loading properties from '{}'", getPath());

            try {
                configureLayout();

            } catch (ConfigurationException | PropertiesLoadException e) {
                throw InitException.builder()
                        .message(String.format("Failed to load %s", getPath()))
                        .cause(e)
                        .build();
            }
        }
    }

    @Override
    public Path getPath() {
        // Paths.get throws InvalidPathException if the string is not a valid path on this
        // platform.
        return Paths.get(path);
    }

    @Override
    public boolean isEmpty() {
        synchronized (lock) {
            // Does not reload, and throws NullPointerException if init has never run.
            return props.isEmpty();
        }
    }

    @Override
    public Optional<String> getString(@NonNull String key) {
        synchronized (lock) {
            try {
                // Fetches again through the builder so a changed file is seen before the key is
                // read.
                loadProperties();

            } catch (PropertiesLoadException e) {
                // A load failure is swallowed, so an unreadable file looks the same to the caller
                // as a missing key.
                return Optional.empty();
            }

            return Optional.ofNullable(props.getString(key));
        }
    }

    @Override
    public Optional<Integer> getInt(@NonNull String key) throws IntegerConversionException {
        synchronized (lock) {
            try {
                loadProperties();

            } catch (PropertiesLoadException e) {
                return Optional.empty();
            }

            try {
                // A null default makes an absent key an empty Optional; for example "port=8080"
                // gives 8080, while "port=abc" ends in IntegerConversionException.
                return Optional.ofNullable(props.getInteger(key, null));

            } catch (ConversionException e) {
                throw IntegerConversionException.builder()
                        .message("Key '" + key + "' doesn't map to an integer value")
                        .cause(e)
                        .build();
            }
        }
    }

    @Override
    public Optional<Boolean> getBoolean(@NonNull String key) throws BooleanConversionException {
        synchronized (lock) {
            try {
                loadProperties();

            } catch (PropertiesLoadException e) {
                return Optional.empty();
            }

            try {
                // An absent key gives an empty Optional, and a value the library can't read as a
                // boolean ends in BooleanConversionException.
                return Optional.ofNullable(props.getBoolean(key, null));

            } catch (ConversionException e) {
                throw BooleanConversionException.builder()
                        .message("Key '" + key + "' doesn't map to a boolean value")
                        .cause(e)
                        .build();
            }
        }
    }

    @Override
    public void save(@NonNull String key, @NonNull Object value) throws SaveException {
        synchronized (lock) {
            try {
                // Sets the value on the last loaded configuration, replacing any old value for the
                // key; builder.save then writes the whole file.
                props.setProperty(key, value);
                builder.save();

            } catch (ConfigurationException e) {
                throw SaveException.builder()
                        .message("Failed to save property")
                        .cause(e)
                        .build();
            }
        }
    }

    /**
     * Rewrites the file so that it matches the descriptor, keeping any values the user already
     * set.
     */
    private void configureLayout() throws ConfigurationException, PropertiesLoadException {
        log.trace("Configuring layout for '{}'", configFileDescriptor);

        loadProperties();

        // A missing header in the descriptor leaves the file's existing header as it is.
        Optional.ofNullable(configFileDescriptor.getHeaderComment())
                .ifPresent(props::setHeader);

        for (var pd : configFileDescriptor.getPropertyDescriptors()) {
            var key = pd.getKey();

            // Add empty line before each property
            props.getLayout().setBlankLinesBefore(key, 1);
            props.getLayout().setComment(key, pd.getComment());
            // An existing value wins over the default: with "port=9000" in the file and a default
            // of "8080", 9000 stays; if the key is absent, 8080 is written.
            props.setProperty(key, props.getString(key, pd.getDefaultValue()));
        }

        // As with the header, the footer is only replaced when the descriptor gives one.
        Optional.ofNullable(configFileDescriptor.getFooterComment())
                .ifPresent(props::setFooter);

        // Store property file with the header
        builder.save();
    }

    private void loadProperties() throws PropertiesLoadException {
        try {
            // The cast holds for builders from the factory, which are made for
            // PropertiesConfiguration.
            this.props = (PropertiesConfiguration) builder.getConfiguration();

        } catch (ConfigurationException e) {
            // Callers decide whether this failure is fatal (init) or swallowed (the getters).
            throw new PropertiesLoadException("Failed to load properties", e);
        }
    }
}
