/*
 * Checked exception with a message and cause, built outside this package through Lombok's
 * generated builder.
 */
package software.pritanor.config;

import lombok.Builder;

public class InitException extends Exception {
    @Builder
    InitException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
