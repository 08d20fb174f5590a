// Stand-in for FastBlur of the ImageBlurring sample (not served by any registry): a blur written here from scratch,
// three passes of a running-sum box blur (horizontal then vertical) over the bitmap's pixels, close to a Gaussian.
package net.qiujuer.imageblurring.util;

import android.graphics.Bitmap;

public final class FastBlur {

    private static final int PASSES = 3;

    private FastBlur() {
    }

    /**
     * Blurs the bitmap with the given radius (pixels). With canReuseInBitmap and a mutable bitmap the pixels are
     * replaced in place and the same bitmap is returned; otherwise a blurred copy is returned.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] scratch = new int[w * h];
        for (int pass = 0; pass < PASSES; pass++) {
            boxPass(pixels, scratch, w, h, radius, true);
            boxPass(scratch, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst. Edge pixels are repeated beyond the
     * border; each channel (A, R, G, B) is averaged over 2 * radius + 1 samples with a running sum.
     */
    private static void boxPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int last = start + (length - 1) * step;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + clamp(k, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (sa / window) << 24 | (int) (sr / window) << 16
                        | (int) (sg / window) << 8 | (int) (sb / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[Math.min(start + (i + radius + 1) * step, last)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                sb += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
