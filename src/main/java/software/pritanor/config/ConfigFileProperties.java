package software.pritanor.config;

import java.nio.file.Path;
import java.util.Optional;

import lombok.NonNull;

/**
 * Typed access to a single properties file; call init before reading, because reads and isEmpty
 * depend on loaded state.
 */
public interface ConfigFileProperties {

    /**
     * Initializes properties.
     *
     * @param createFile whether file should be created if not present
     * @throws InitException when unable to create or load file
     */
    void init(boolean createFile) throws InitException;

    /**
     * Returns path to file.
     *
     * @return path
     */
    Path getPath();


    /**
     * Checks if properties file is empty.
     *
     * @return true if file is empty
     */
    boolean isEmpty();

    /**
     * Returns value for specified key as String.
     *
     * @param key key
     * @return value as optional
     */
    Optional<String> getString(@NonNull String key);

    /**
     * Returns value for specified key as Integer.
     *
     * @param key key
     * @return value as optional
     * @throws IntegerConversionException when value is not an integer
     */
    Optional<Integer> getInt(@NonNull String key) throws IntegerConversionException;

    /**
     * Returns value for specified key as Boolean.
     *
     * @param key key
     * @return value as optional
     * @throws BooleanConversionException when value is not a boolean
     */
    Optional<Boolean> getBoolean(@NonNull String key) throws BooleanConversionException;

    /**
     * Saves value for key.
     *
     * @param key   key
     * @param value value to save
     * @throws SaveException when unable to save property
     */
    void save(@NonNull String key, @NonNull Object value) throws SaveException;
}
