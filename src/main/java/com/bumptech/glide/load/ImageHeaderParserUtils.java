/*
 * Asks a list of image header parsers for an image's orientation or type, one parser at a time in
 * list order. The first answer that is not the "unknown" sentinel (-1 or ImageType.UNKNOWN) wins.
 * Each public overload adapts one input source (file descriptor, InputStream, ByteBuffer) into an
 * OrientationReader or TypeReader. That reader calls one parser and then returns the input to its
 * starting position, so the next parser sees the same bytes. getOrientationInternal and
 * getTypeInternal run the shared first-match loop.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utility methods for using image type parsers
 */
public abstract class ImageHeaderParserUtils {
    /**
     * For a descriptor, each parser gets a fresh buffered stream opened on the descriptor returned
     * by rewindAndGet. The stream is released, and rewindAndGet is called again, in finally, so
     * this happens even when the parser throws.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool pool) throws IOException {
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    return parser.getOrientation(is, pool);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(
            List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool pool) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (is == null) {
            return -1;
        }

        // Streams that already support mark are used directly. Otherwise they are wrapped in a
        // RecyclableBufferedInputStream built with the pool, and mark and reset are done on the
        // wrapper.
        final InputStream toOperateOn =
                !is.markSupported() ? new RecyclableBufferedInputStream(is, pool) : is;
        // The mark's read limit is 5242880 bytes (5 MiB). Under the InputStream contract, a parser
        // that reads past that limit can make the later reset fail.
        toOperateOn.mark(5242880);
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(toOperateOn, pool);
                } finally {
                    // Reset runs in finally, returning the stream to the mark so the next parser
                    // starts at the same byte even after a failure.
                    toOperateOn.reset();
                }
            }
        });
    }

    public static int getOrientation(
            List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool pool) throws IOException {
        // A null buffer yields -1 without consulting any parser.
        if (buffer == null) {
            return -1;
        }

        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, pool);
                } finally {
                    // The buffer is reset with ByteBufferUtil.rewind after every parser, even on
                    // failure.
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * The list order sets priority. An empty list returns -1. An IOException from any parser stops
     * the loop and propagates, so later parsers are not tried.
     */
    public static int getOrientationInternal(
            List<ImageHeaderParser> parsers, OrientationReader operation)
            throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);

            int result = operation.getOrientationAndRewind(parser);
            // -1 is the "no answer" value. Any other result, including 0, ends the search.
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * One parser call for getOrientationInternal. The overloads differ only in how they feed and restore the input.
     */
    public interface OrientationReader {
        /**
         * Returns the parser's orientation, or -1 if it has none, and leaves the input
         * repositioned for the next parser before returning.
         */
        int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
    }


    /**
     * Same flow as the descriptor form of getOrientation: a new buffered stream is opened per
     * parser and released in finally.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool pool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool pool) throws IOException {
        // A null stream reports UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final InputStream toOperateOn = !is.markSupported() ? new RecyclableBufferedInputStream(is, pool)
                : is;
        // Same 5 MiB mark as getOrientation, so every parser's reads can be undone by the reset
        // below.
        toOperateOn.mark(5242880);
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(toOperateOn);
                } finally {
                    toOperateOn.reset();
                }
            }
        });
    }

    /**
     * No pool is needed here, because the parser reads the buffer directly and
     * ByteBufferUtil.rewind restores it after each try.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(parsers, new TypeReader() {
            @Override public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * Mirrors getOrientationInternal, with UNKNOWN as the sentinel. An empty list yields UNKNOWN,
     * and an IOException aborts the search.
     */
    public static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader operation) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);

            ImageHeaderParser.ImageType type = operation.getTypeAndRewind(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public interface TypeReader {
        /**
         * Returns the parser's type, or UNKNOWN, and leaves the input repositioned for the next
         * parser.
         */
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
    }
}
