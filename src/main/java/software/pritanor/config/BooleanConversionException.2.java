package software.pritanor.config;

import lombok.Builder;

/**
 * Checked failure raised when a stored value cannot be read as a boolean; the builder fills
 * message and cause.
 */
public class BooleanConversionException extends Exception {

    @Builder
    public BooleanConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
