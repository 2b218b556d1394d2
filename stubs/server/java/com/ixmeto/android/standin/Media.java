package com.ixmeto.android.standin;

// Stand-in for the media files and the image host: a small generated body for every media URL
// the data names (mp3, mp4), and a PNG for any asset id of images.example.

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private static final Set<String> KNOWN = new HashSet<>();
    private static final Pattern ASSET = Pattern.compile("/v3/re/new_assets/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private static final Pattern URL = Pattern.compile("https?://([A-Za-z0-9.-]+\\.example)(/[^\"'<>\\s]*)");

    /** Every URL on a stand-in host named in the data files. */
    static synchronized void load(File dir) throws Exception {
        KNOWN.clear();
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (!f.isFile()) continue;
            Matcher m = URL.matcher(StandIn.read(dir, f.getName()).replace("&amp;", "&"));
            while (m.find()) KNOWN.add(m.group(1).toLowerCase() + m.group(2).replaceFirst("\\?.*$", ""));
        }
    }

    private static synchronized boolean known(String hostAndPath) {
        return KNOWN.contains(hostAndPath);
    }

    /** Media the data names (by its extension), or any asset of the image host (rendered from its id). */
    static StandIn.Reply serve(StandIn.Req r) {
        String name = r.path.toLowerCase();
        if (r.host.equals("images.example") && ASSET.matcher(name).matches()) return new StandIn.Reply(200, "image/png", png(name));
        if (!known(r.host + r.path)) return StandIn.Reply.text(404, "not found: " + r.host + r.path);
        if (name.endsWith(".mp3")) return new StandIn.Reply(200, "audio/mpeg", mp3(40));
        if (name.endsWith(".mp4")) return new StandIn.Reply(200, "video/mp4", mp4());
        return StandIn.Reply.text(404, "not a media file: " + r.host + r.path);
    }

    /** frames of silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono (417 bytes, 26 ms each). */
    static byte[] mp3(int frames) {
        byte[] out = new byte[417 * frames];
        for (int i = 0; i < frames; i++) {
            int at = 417 * i;
            out[at] = (byte) 0xFF; out[at + 1] = (byte) 0xFB; out[at + 2] = (byte) 0x90; out[at + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** An MP4 file of 1 second with no tracks: ftyp + moov/mvhd. */
    static byte[] mp4() {
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0) // version 0, flags
                .putInt(0).putInt(0).putInt(1000).putInt(1000)                     // created, modified, timescale, duration
                .putInt(0x00010000).putShort((short) 0x0100).put(new byte[10])      // rate 1.0, volume 1.0, reserved
                .putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000)
                .put(new byte[24]).putInt(1);                                      // pre-defined, next track id
        ByteBuffer out = ByteBuffer.allocate(20 + 8 + 108);
        out.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        out.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return out.array();
    }

    /** A 64x64 PNG in one colour taken from the path, so each image looks different. */
    static byte[] png(String path) {
        int size = 64, rgb = path.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, at = 0; y < size; y++) {
            raw[at++] = 0; // filter: none
            for (int x = 0; x < size; x++) { raw[at++] = (byte) (rgb >> 16); raw[at++] = (byte) (rgb >> 8); raw[at++] = (byte) rgb; }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(t);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
