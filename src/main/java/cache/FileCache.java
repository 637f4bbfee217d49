package cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text file in the app's private files, kept for offline use (e.g. the about contents).
 */
public class FileCache {
    private final Context context;
    private final String name;

    public FileCache(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * The cached text, or null when there is none or it cannot be read.
     */
    public String read() {
        try (InputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8, the same charset that write uses.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A file that does not exist throws FileNotFoundException, so it also gives null.
            return null;
        }
    }

    /**
     * Writes the text with the given Context file mode. Files are no longer shared with other
     * apps (world access throws since Android 7), so only the append flag is kept and the file
     * stays private.
     */
    public void write(String data, int mode) {
        // The mask leaves only MODE_APPEND or 0 (MODE_PRIVATE). For example, MODE_WORLD_READABLE |
        // MODE_APPEND becomes MODE_APPEND.
        try (FileOutputStream out = context.openFileOutput(name, mode & Context.MODE_APPEND)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and the caller is not told.
            e.printStackTrace();
        }
    }
}
