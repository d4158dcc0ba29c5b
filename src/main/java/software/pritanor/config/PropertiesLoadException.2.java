package software.pritanor.config;

/**
 * Internal checked failure for a configuration load; the adapter turns it into InitException or an
 * empty result.
 */
public class PropertiesLoadException extends Exception {

    public PropertiesLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
