/*
 * Checked exception with a message and cause, created through a generated builder.
 */
package software.pritanor.config;

import lombok.Builder;

public class SaveException extends Exception {
    @Builder
    SaveException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
