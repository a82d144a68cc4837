// Stand-in for the android-gif-drawable library's GifDrawable, which is not served here: a
// small pure-Java GIF decoder that decodes the first frame and draws it scaled to the bounds.
// Bytes that are not a GIF give an IOException.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one still frame: unlike the library's GifDrawable, which is Animatable and plays every
 * frame with its delays, this stub has no start, stop or frame-count calls, and later frames never
 * show.
 */
public class GifDrawable extends Drawable {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GifDrawable(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        byte[] b = out.toByteArray();
        try {
            frame = decodeFirstFrame(b);
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("truncated GIF");
        }
    }

    private static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    private static int[] colorTable(byte[] b, int p, int size) {
        int[] t = new int[size];
        for (int i = 0; i < size; i++, p += 3) {
            t[i] = 0xff000000 | (b[p] & 0xff) << 16 | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff);
        }
        return t;
    }

    private static Bitmap decodeFirstFrame(byte[] b) throws IOException {
        String sig = new String(b, 0, Math.min(6, b.length), "ISO-8859-1");
        if (!sig.equals("GIF87a") && !sig.equals("GIF89a")) {
            throw new IOException("not a GIF");
        }
        int w = u16(b, 6), h = u16(b, 8), flags = b[10] & 0xff, p = 13;
        if (w == 0 || h == 0) {
            throw new IOException("empty GIF");
        }
        int[] global = null;
        if ((flags & 0x80) != 0) {
            global = colorTable(b, p, 2 << (flags & 7));
            p += 3 * global.length;
        }
        int transparent = -1;
        // Returns at the first image descriptor, keeping only the transparency index from a
        // graphic control block before it; frame delays, disposal and all later images are
        // skipped.
        while (true) {
            int block = b[p++] & 0xff;
            if (block == 0x21) { // extension
                if ((b[p] & 0xff) == 0xf9 && (b[p + 2] & 1) != 0) { // graphic control
                    transparent = b[p + 5] & 0xff;
                }
                p++;
                while (b[p] != 0) {
                    p += (b[p] & 0xff) + 1;
                }
                p++;
            } else if (block == 0x2c) { // image descriptor
                int ix = u16(b, p), iy = u16(b, p + 2), iw = u16(b, p + 4), ih = u16(b, p + 6);
                int f = b[p + 8] & 0xff;
                p += 9;
                int[] colors = global;
                if ((f & 0x80) != 0) {
                    colors = colorTable(b, p, 2 << (f & 7));
                    p += 3 * colors.length;
                }
                if (colors == null) {
                    throw new IOException("GIF has no color table");
                }
                int minCodeSize = b[p++] & 0xff;
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                while (b[p] != 0) {
                    data.write(b, p + 1, b[p] & 0xff);
                    p += (b[p] & 0xff) + 1;
                }
                byte[] idx = lzw(data.toByteArray(), minCodeSize, iw * ih);
                int[] px = new int[w * h];
                boolean interlaced = (f & 0x40) != 0;
                int pass = 0, step = interlaced ? 8 : 1, line = 0;
                for (int row = 0; row < ih; row++) {
                    while (line >= ih && interlaced) {
                        pass++;
                        line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                    }
                    int y = iy + line;
                    line += step;
                    for (int x = 0; y < h && x < iw && ix + x < w; x++) {
                        int c = idx[row * iw + x] & 0xff;
                        if (c != transparent && c < colors.length) {
                            px[y * w + ix + x] = colors[c];
                        }
                    }
                }
                return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
            } else {
                throw new IOException("GIF has no image");
            }
        }
    }

    /** Decodes GIF LZW data into n color indices (missing ones stay 0). */
    private static byte[] lzw(byte[] data, int minCodeSize, int n) throws IOException {
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("bad LZW code size");
        }
        byte[] pixels = new byte[n];
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        int clear = 1 << minCodeSize, end = clear + 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
        int old = -1, first = 0, bits = 0, datum = 0, bi = 0, pi = 0;
        while (pi < n) {
            while (bits < codeSize) {
                if (bi >= data.length) {
                    return pixels;
                }
                datum |= (data[bi++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                if (code >= clear) {
                    throw new IOException("bad LZW data");
                }
                pixels[pi++] = suffix[code];
                old = first = code;
                continue;
            }
            if (code > avail) {
                throw new IOException("bad LZW data");
            }
            int in = code, top = 0;
            if (code == avail) {
                stack[top++] = (byte) first;
                code = old;
            }
            while (code > clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (avail < 4096) {
                prefix[avail] = (short) old;
                suffix[avail] = (byte) first;
                avail++;
                if ((avail & mask) == 0 && avail < 4096) {
                    codeSize++;
                    mask += avail;
                }
            }
            old = in;
            while (top > 0 && pi < n) {
                pixels[pi++] = stack[--top];
            }
        }
        return pixels;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }
}

