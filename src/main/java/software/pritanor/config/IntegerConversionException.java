/*
 * Checked exception carrying a message and its underlying cause.
 */
package software.pritanor.config;

import lombok.Builder;

public class IntegerConversionException extends Exception {
    /**
     * Builder fields left unset reach the superclass constructor as null.
     */
    @Builder
    IntegerConversionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
