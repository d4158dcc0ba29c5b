/*
 * Declares the storage operations that DefaultConfigFileProperties forwards its calls to one for
 * one; init is the step that loads the file.
 */
package software.pritanor.config.adapter;

import java.nio.file.Path;
import java.util.Optional;

import lombok.NonNull;

import software.pritanor.config.BooleanConversionException;
import software.pritanor.config.InitException;
import software.pritanor.config.IntegerConversionException;
import software.pritanor.config.SaveException;

public interface FilePropertiesAdapter {

    /**
     * Configures adapter.
     *
     * @throws InitException when properties file couldn't be loaded
     */
    void init() throws InitException;

    Path getPath();

    boolean isEmpty();

    Optional<String> getString(@NonNull String key);

    Optional<Integer> getInt(@NonNull String key) throws IntegerConversionException;

    Optional<Boolean> getBoolean(@NonNull String key) throws BooleanConversionException;

    /**
     * Accepts any non-null object as the value; how it is written to the file is left to the
     * implementation.
     */
    void save(@NonNull String key, @NonNull Object value) throws SaveException;
}
