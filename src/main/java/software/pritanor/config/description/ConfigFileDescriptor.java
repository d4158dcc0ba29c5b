package software.pritanor.config.description;

import java.util.List;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

/**
 * Describes the layout of a properties file: optional header and footer comments, and the
 * properties it holds, written in list order.
 */
@Value
@Builder
public class ConfigFileDescriptor {

    String headerComment;

    String footerComment;

    /**
     * Lombok throws NullPointerException at build time on null; an empty list is allowed.
     */
    @NonNull
    List<PropertyDescriptor> propertyDescriptors;
}
