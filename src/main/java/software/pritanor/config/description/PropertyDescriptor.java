package software.pritanor.config.description;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

/**
 * Describes one property: its key, the comment written above it and the default value written
 * when the file holds none.
 */
@Value
@Builder
public class PropertyDescriptor {

    /**
     * Lombok throws NullPointerException if build() runs without a key.
     */
    @NonNull
    String key;

    String comment;

    String defaultValue;
}
