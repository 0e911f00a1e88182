package com.dorlavan.adsdk.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a resource stream for BitmapFactory: skip() may skip fewer bytes than asked on some
 * streams, so it keeps skipping (reading a byte when skip returns 0) until the count is met or
 * the stream ends.
 */
public class ResourceInputStream extends FilterInputStream {

    public ResourceInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long total = 0;
        while (total < n) {
            long skipped = in.skip(n - total);
            if (skipped == 0) {
                if (read() < 0) {
                    break;
                }
                skipped = 1;
            }
            total += skipped;
        }
        return total;
    }
}
