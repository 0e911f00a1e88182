// Stand-in for the app's own server (loopback test server): the audio, lyric and picture files it serves, made in code.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Short WAV tones for the songs, LRC lyrics from the data, and small solid PNG pictures. */
final class Media {

    private static final int RATE = 8000;
    private static final Map<Long, byte[]> WAVS = new ConcurrentHashMap<>();
    /** Files sent through the upload endpoint, by key. */
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private Media() {
    }

    /** One second of a sine tone, its pitch taken from the song id (a step of the scale per id). */
    static byte[] wav(long songId) {
        return WAVS.computeIfAbsent(songId, id -> {
            double freq = 262 * Math.pow(2, (id % 12) / 12.0);
            int samples = RATE;
            ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
            b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
            b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
            b.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
            b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                double fade = Math.min(1, Math.min(i, samples - i) / 400.0);
                b.putShort((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * fade));
            }
            return b.array();
        });
    }

    /** The song's lyric lines as LRC, half a second apart. */
    static String lrc(JsonObject song) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(Store.s(song, "songName")).append("]\n");
        sb.append("[ar:").append(Store.s(song, "author")).append("]\n");
        int n = 0;
        if (song.has("lyrics") && song.get("lyrics").isJsonArray()) {
            for (JsonElement line : song.getAsJsonArray("lyrics")) {
                int cs = n * 50;
                sb.append(String.format("[%02d:%02d.%02d]", cs / 6000, cs / 100 % 60, cs % 100)).append(line.getAsString()).append('\n');
                n++;
            }
        }
        if (n == 0) {
            sb.append("[00:00.00]").append(Store.s(song, "songName")).append('\n');
        }
        return sb.toString();
    }

    /** An 8x8 PNG of one colour, the colour taken from the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        byte r = (byte) (96 + (h & 0x7f)), g = (byte) (96 + ((h >> 8) & 0x7f)), bl = (byte) (96 + ((h >> 16) & 0x7f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(bl);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[1024];
        int len = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array(), 13);
        chunk(out, "IDAT", buf, len);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(len).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
