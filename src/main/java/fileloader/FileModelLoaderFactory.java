package fileloader;

import a0.e_2;

import c0.l_2;

import java.io.File;

/**
 * A decoder that wraps a {@link File} unchanged in a resource.
 */
public class FileModelLoaderFactory implements e_2<File, File> {

    @Override
    public l_2<File> a(File model, int width, int height) {
        // Width and height are ignored; every call wraps the given File.
        return new FileDataFetcher(model);
    }

    @Override
    public String getId() {
        return "";
    }
}
