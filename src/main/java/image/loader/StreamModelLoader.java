package image.loader;

import h0.l_2;

import java.io.InputStream;

/**
 * An l_2 whose data is an InputStream. It adds no members.
 */
public interface StreamModelLoader<T> extends l_2<T, InputStream> {
}
