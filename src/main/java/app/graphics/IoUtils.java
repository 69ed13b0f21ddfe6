/*
 * Drains an input stream into an output stream through an 8 KiB buffer, and readBytes reuses copy
 * with an in-memory sink. Try-with-resources closes both given streams even when a read or write
 * throws, so callers must not reuse them.
 */
package app.graphics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers; both close the streams they are given.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        }
    }
}
