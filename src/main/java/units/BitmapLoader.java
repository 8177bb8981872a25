/*
 * Decodes bitmaps from input streams or drawable resources. Static fields supply the default for
 * any argument an overload leaves out. Every decodeStream and decodeResource overload leads to the
 * six-argument form, which builds BitmapFactory.Options through buildOptions. If decoding throws
 * OutOfMemoryError, that form retries with RGB_565 and larger sample sizes, and returns null if
 * every attempt fails. buildOptions takes sampling and density from the sample mode or an explicit
 * sample size, and when scaling is enabled it asks computeSampleSize, which reads only the image
 * bounds and compares the estimated size with free heap. Stream decoding marks the stream so the
 * bounds pass and each retry can read the same data again.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * When true, buildOptions may halve the image through computeSampleSize if it would not fit
     * comfortably in free heap; overloads without a scaleEnabled argument read this value.
     */
    public static boolean scaleEnabled = false;
    /**
     * Sampling strategy: 2 applies the sample size, 1 decodes at the screen density with no
     * density scaling, and other values leave sampling and density untouched. A sampleMode
     * argument of -1 resolves to this value in buildOptions.
     */
    public static int sampleMode = 1;
    /**
     * Default pixel format, and also the format computeSampleSize assumes when estimating bytes
     * per pixel.
     */
    public static Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;
    /**
     * Sample size used when the mode is 2 and no explicit size was given.
     */
    public static int defaultSampleSize = 2;
    public static int maxBytes = 1048576;
    /**
     * Divisor that turns byte counts into kilobytes.
     */
    public static int kbUnit = 1024;

    public static Bitmap decodeStream(Context context, InputStream inputStream) {
        // The literal -1 is an int, so this calls the sampleMode overload, where -1 means use the
        // static sampleMode.
        return decodeStream(context, inputStream, -1);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, Bitmap.Config preferredConfig) {
        return decodeStream(context, inputStream, sampleMode, scaleEnabled, preferredConfig);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, int sampleMode) {
        return decodeStream(context, inputStream, sampleMode, scaleEnabled);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, short sampleSize) {
        // Passing a short calls this overload, which treats the value as an explicit sample size
        // and forces inSampleSize to it whatever the sample mode is; CategoryAdapter passes
        // (short) 2.
        return decodeStream(context, inputStream, sampleMode, scaleEnabled, preferredConfig, sampleSize);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, int sampleMode, boolean scaleEnabled) {
        return decodeStream(context, inputStream, sampleMode, scaleEnabled, preferredConfig);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, int sampleMode, boolean scaleEnabled, Bitmap.Config preferredConfig) {
        return decodeStream(context, inputStream, sampleMode, scaleEnabled, preferredConfig, -1);
    }

    public static Bitmap decodeStream(Context context, InputStream inputStream, int sampleMode, boolean scaleEnabled, Bitmap.Config preferredConfig, int sampleSize) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The start is marked so that the bounds check and each retry read the stream from there.
        if (inputStream != null) inputStream.mark(Integer.MAX_VALUE);
        try {
            // buildOptions may read the image bounds from the stream and rewind it before this
            // full decode starts.
            return BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, preferredConfig, sampleSize));
        } catch (OutOfMemoryError e) {
            Log.e("TAG", "outOfMemory!");
            Bitmap bitmap = null;
            try {
                // Each retry rewinds first because the failed decode has already consumed part of
                // the stream.
                rewind(inputStream);
                // First retry: a request already in RGB_565 is retried at sample size 2, while any
                // other format switches to RGB_565 and keeps the caller's sample size.
                bitmap = preferredConfig == Bitmap.Config.RGB_565 ? BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 2)) : BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, sampleSize));
            } catch (OutOfMemoryError error) {
                try {
                    rewind(inputStream);
                    // Second retry: sample size 4 for requests that began in RGB_565, or sample
                    // size 2 for requests that began in another format.
                    return preferredConfig == Bitmap.Config.RGB_565 ? BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 4)) : BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 2));
                } catch (OutOfMemoryError error2) {
                    try {
                        // A third attempt at sample size 4 is made only for requests that did not
                        // begin in RGB_565; those that did have already tried 4 and fall through
                        // to null.
                        if (preferredConfig != Bitmap.Config.RGB_565) {
                            rewind(inputStream);
                            return BitmapFactory.decodeStream(inputStream, null, buildOptions(displayMetrics, context, 0, inputStream, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 4));
                        }
                    } catch (OutOfMemoryError error3) {
                    }
                }
            }
            // Reached when the first retry returned, possibly with null, or after every retry
            // failed, in which case bitmap is still null.
            return bitmap;
        }
    }

    public static Bitmap decodeResource(Context context, int resourceId) {
        return decodeResource(context, resourceId, -1);
    }

    public static Bitmap decodeResource(Context context, int resourceId, Bitmap.Config preferredConfig) {
        // Unlike the matching stream overload, this one passes sample mode 1 directly instead of
        // the static default.
        return decodeResource(context, resourceId, 1, scaleEnabled, preferredConfig);
    }

    public static Bitmap decodeResource(Context context, int resourceId, int sampleMode) {
        return decodeResource(context, resourceId, sampleMode, scaleEnabled);
    }

    public static Bitmap decodeResource(Context context, int resourceId, int sampleMode, boolean scaleEnabled) {
        return decodeResource(context, resourceId, sampleMode, scaleEnabled, preferredConfig);
    }

    public static Bitmap decodeResource(Context context, int resourceId, int sampleMode, boolean scaleEnabled, Bitmap.Config preferredConfig) {
        return decodeResource(context, resourceId, sampleMode, scaleEnabled, preferredConfig, -1);
    }

    public static Bitmap decodeResource(Context context, int resourceId, int sampleMode, boolean scaleEnabled, Bitmap.Config preferredConfig, int sampleSize) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        try {
            // A resource has no stream, so buildOptions receives null and computeSampleSize reads
            // the bounds through the resource ID instead.
            return BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, preferredConfig, sampleSize));
        } catch (OutOfMemoryError e) {
            Log.e("TAG", "outOfMemory!");
            Bitmap bitmap = null;
            try {
                // Same retry ladder as decodeStream, with no rewinding because each decodeResource
                // call opens the resource again.
                bitmap = preferredConfig == Bitmap.Config.RGB_565 ? BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 2)) : BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, sampleSize));
            } catch (OutOfMemoryError error) {
                try {
                    return preferredConfig == Bitmap.Config.RGB_565 ? BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 4)) : BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 2));
                } catch (OutOfMemoryError error2) {
                    try {
                        if (preferredConfig != Bitmap.Config.RGB_565) {
                            return BitmapFactory.decodeResource(context.getResources(), resourceId, buildOptions(displayMetrics, context, resourceId, null, sampleMode, scaleEnabled, Bitmap.Config.RGB_565, 4));
                        }
                    } catch (OutOfMemoryError error3) {
                    }
                }
            }
            return bitmap;
        }
    }

    public static void setSampleMode(int sampleMode) {
        // Changes the default for every later call that omits the sample mode or passes -1.
        BitmapLoader.sampleMode = sampleMode;
    }

    /**
     * Returns the stream to the mark that decodeStream set. A stream that cannot reset stays where
     * it is.
     */
    private static void rewind(InputStream inputStream) {
        if (inputStream != null) try { inputStream.reset(); } catch (IOException e) { }
    }

    private static BitmapFactory.Options buildOptions(DisplayMetrics displayMetrics, Context context, int resourceId, InputStream inputStream, int sampleMode, boolean scaleEnabled, Bitmap.Config preferredConfig, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // -1 means the caller did not choose a mode, so the static default applies.
        int specifiedSampleMode = sampleMode == -1 ? BitmapLoader.sampleMode : sampleMode;
        // 1 when the caller asked for an explicit sample size
        int specifiedSampleSize = sampleSize != -1 ? 1 : 0;
        if (sampleSize == -1) {
            sampleSize = defaultSampleSize;
        }
        if (specifiedSampleMode == 2 || specifiedSampleSize != 0) {
            options.inSampleSize = sampleSize;
            // Setting inDensity and inTargetDensity to the same value keeps their ratio at 1, so
            // inScaled adds no density scaling on top of sampling. For example, size 2 decodes a
            // 1000x800 source as 500x400.
            options.inDensity = sampleSize;
            options.inTargetDensity = sampleSize;
            options.inScaled = true;

        } else if (specifiedSampleMode == 1) {
            // Mode 1 turns off density scaling, so the image decodes at its stored pixel size.
            options.inScaled = false;
            options.inScreenDensity = displayMetrics.densityDpi;
            options.inTargetDensity = displayMetrics.densityDpi;
        }
        if (scaleEnabled) {
            int scaledSampleSize = inputStream != null ? computeSampleSize(context, 0, inputStream) : computeSampleSize(context, resourceId, null);
            // An explicit sample size always takes priority. computeSampleSize returns only 0 or
            // 2, so only 2 changes the options.
            if (scaledSampleSize > 1 && specifiedSampleSize == 0) {
                options.inSampleSize = scaledSampleSize;
                options.inDensity = scaledSampleSize;
                options.inTargetDensity = scaledSampleSize;
                options.inScaled = true;
            }
        }
        return options;
    }

    public static int getMaxHeapKb() {
        return (int) Runtime.getRuntime().maxMemory() / kbUnit;
    }

    public static int getUsedHeapKb() {
        Runtime runtime = Runtime.getRuntime();
        return (int) (runtime.totalMemory() - runtime.freeMemory()) / kbUnit;
    }

    private static int computeSampleSize(Context context, int resourceId, InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (inputStream != null) {
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass read from the marked position, so the stream is rewound before the
            // real decode.
            rewind(inputStream);
        } else {
            BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        }
        int height = options.outHeight;
        int width = options.outWidth;
        // Uses the static preferredConfig rather than the config passed to buildOptions: 2 bytes
        // per pixel for RGB_565, 4 otherwise.
        int factor = preferredConfig == Bitmap.Config.RGB_565 ? 2 : 4;
        int bitmapBytes = height * width * factor;
        int availableKb = getMaxHeapKb() - getUsedHeapKb();
        // Requires four times the bitmap size in free heap. For example, 1000x800 in RGB_565 is
        // 1,600,000 bytes, which times 4 and divided by 1024 is 6250 KB, so with 5000 KB free this
        // returns 2 and the image is halved.
        return (bitmapBytes * 4) / kbUnit <= availableKb ? 0 : 2;
    }
}
