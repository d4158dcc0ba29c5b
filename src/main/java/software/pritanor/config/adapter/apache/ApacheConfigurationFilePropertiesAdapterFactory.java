/*
 * Assembles an ApacheConfigurationFilePropertiesAdapter for one file path and descriptor. It sets
 * up a reloading commons-configuration builder that reads the path as an absolute name in UTF-8,
 * and it adds a listener so that every configuration request first checks whether the file
 * changed. The adapter it returns has not loaded anything yet, so init must be called on it before
 * use.
 */
package software.pritanor.config.adapter.apache;

import java.nio.charset.StandardCharsets;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.ConfigurationBuilderEvent;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.io.AbsoluteNameLocationStrategy;

import software.pritanor.config.description.ConfigFileDescriptor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class ApacheConfigurationFilePropertiesAdapterFactory {

    @NonNull
    private final String path;

    @NonNull
    private final ConfigFileDescriptor configFileDescriptor;

    /**
     * Each call makes a new builder, so adapters for the same path share neither cached
     * configuration nor lock.
     */
    public ApacheConfigurationFilePropertiesAdapter get() {
        var params = new Parameters();
        ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration> builder =
                new ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration>(PropertiesConfiguration.class)
                .configure(
                        params.properties()
                                .setLocationStrategy(new AbsoluteNameLocationStrategy())
                                .setEncoding(StandardCharsets.UTF_8.toString())
                                .setFileName(path));

        // getConfiguration fires this event, so each adapter load first asks the reloading
        // controller whether the file changed; when it has, the builder drops its cached
        // configuration and this request reads the file again.
        builder.addEventListener(ConfigurationBuilderEvent.CONFIGURATION_REQUEST, event -> {
            builder.getReloadingController().checkForReloading(null);

            // Reset reloading flag so that subsequent calls will not
            // trigger an auto-reload
            builder.getReloadingController().resetReloadingState();
        });

        // The same path string is passed to the adapter for getPath and log messages.
        return ApacheConfigurationFilePropertiesAdapter.builder()
                .builder(builder)
                .path(path)
                .configFileDescriptor(configFileDescriptor)
                .build();
    }
}
