package app.util3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads a whole stream into a String.
     */
    public static String readToString(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final byte[] readBuffer = new byte[1024];
        int length;
        // Reads 1024-byte chunks until read returns -1, then decodes all the bytes at once as
        // UTF-8, so a character split across chunks is kept whole. The stream is left open.
        while ((length = inputStream.read(readBuffer)) != -1) {
            outputStream.write(readBuffer, 0, length);
        }
        return outputStream.toString("UTF-8");
    }

}
