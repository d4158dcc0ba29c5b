package software.pritanor.config;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class PropertiesLoadException extends Exception {
    public PropertiesLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
