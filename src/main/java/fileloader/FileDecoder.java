package fileloader;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * A decoder that wraps a {@link File} unchanged in a resource.
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File source, int width, int height) {
        // Width and height are ignored; every call wraps the given File.
        return new FileResource(source);
    }

    @Override
    public String getId() {
        // The id adds nothing to Glide's cache key, as the file comes back unchanged.
        return "";
    }
}
