// Stand-in for the theme download server, which is not served here: a local HTTP server that
// answers GET /<theme>.zip for each name in GifAssets.GIF_FILE_NAMES (e.g. /christmas.gif.zip,
// or without ".gif": /christmas.zip) with a zip holding one entry named after the theme: a
// 16x16 one-colour placeholder GIF, its colour taken from the name. Unknown names give 404.
// Run: java -cp target/classes themeserver.ThemeServer [port]   (port defaults to 8089)
package themeserver;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.screen.camera.flashlight.util.GifAssets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final Map<String, byte[]> zips = new HashMap<>();
        for (String name : GifAssets.GIF_FILE_NAMES) {
            byte[] zip = zip(name, gif(16, 16, name.hashCode() & 0xffffff));
            zips.put("/" + name + ".zip", zip);
            zips.put("/" + name.replaceFirst("\\.gif$", "") + ".zip", zip);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = zips.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("theme server on http://127.0.0.1:" + port + "/<theme>.zip");
    }

    static byte[] zip(String entryName, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A w x h GIF of one colour (0xRRGGBB). Two-entry colour table, LZW code size 2; every pixel
     * code is preceded by a clear code, so the code width stays 3 bits.
     */
    static byte[] gif(int w, int h, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'G', 'I', 'F', '8', '9', 'a',
                (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                0x2c, 0, 0, 0, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 0, 2});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int acc = 0, bits = 0;
        for (int i = 0; i <= w * h; i++) {
            // clear (4) then pixel index 0; after the last pixel: the end code (5)
            acc |= (i < w * h ? 4 : 4 | 5 << 3) << bits;
            bits += 6;
            while (bits >= 8) {
                data.write(acc);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            data.write(acc);
        }
        byte[] d = data.toByteArray();
        for (int p = 0; p < d.length; p += 255) {
            int n = Math.min(255, d.length - p);
            out.write(n);
            out.write(d, p, n);
        }
        out.writeBytes(new byte[]{0, 0x3b});
        return out.toByteArray();
    }
}
