// Stands in for cn.qqtheme.framework.util.ConvertUtils (AndroidPicker 1.x, not served by any registry).
package cn.qqtheme.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ConvertUtils {

    /** Reads the stream to its end as UTF-8 text and closes it; on a read error, what was read. */
    public static String toString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) out.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
