package software.pritanor.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Static helpers only; the private constructor blocks both instantiation and subclassing from
 * outside this class.
 */
abstract class AbstractFileUtils {
    private AbstractFileUtils() {}

    /**
     * Creates the file together with its parent directory.
     *
     * @return false if the file already exists
     */
    static boolean createFile(final Path path) throws IOException {
        if (Files.exists(path)) {
            return false;
        }
        // getParentFile is null for a bare file name with no directory part, so there is nothing
        // to create in that case.
        File parent = path.toFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path.toFile().createNewFile();
    }
}
