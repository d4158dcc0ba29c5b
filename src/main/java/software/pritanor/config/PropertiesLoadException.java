package software.pritanor.config;

/**
 * Internal checked failure for a configuration load; the adapter turns it into InitException or an
 * empty result. Checked exception, so callers must catch or declare it.
 */
public class PropertiesLoadException extends Exception {
    public PropertiesLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
