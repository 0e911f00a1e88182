/*
 * Builds ImageViews and Drawables from image files or packaged assets, and converts units and
 * colours for the SDK's views. createImgView decodes an absolute path directly, or passes an asset
 * name to ResourceUtil.loadImg, then wraps the bitmap with createImageView. getBitmap turns a
 * decoded bitmap into a nine-patch or plain drawable, reading nine-patch padding through
 * ninePath2Rect and readLeInt. Failures are logged through LogUtil and end as null or a default
 * value.
 */
package com.dorlavan.adsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ViewUtil {
    public static float dp2px(float dip, Context context) {
        // Without a context the system display metrics are used. For example, 16 dp at 320 dpi
        // (density 2) gives 32 px.
        Resources resources = (context != null) ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    public static float sp2px(float sp, Context context) {
        Resources resources = (context != null) ? context.getResources() : Resources.getSystem();
        // Works like dp2px but is also multiplied by the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    public static View createImgView(String nameOrPath, Context context, Object resOwner) {
        View imageView = null;
        if (nameOrPath != null && nameOrPath.length() > 0 && context != null) {
            // A leading "/" marks an absolute file path; anything else is treated as an asset
            // image name.
            if (nameOrPath.startsWith("/")) {
                File file = new File(nameOrPath);
                if (file.exists() && !file.isDirectory()) {
                    FileInputStream fileInputStream = null;
                    try {
                        // The stream only shows that the file can be opened. decodeFile reads by
                        // path, and the stream is closed afterwards.
                        fileInputStream = new FileInputStream(file);
                    } catch(Exception e) {
                        LogUtil.e(e);
                        fileInputStream = null;
                    }
                    if (fileInputStream != null) {
                        int dstDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Equal source and target density disables scaling, so file images keep
                        // their pixel size.
                        opts.inDensity = dstDensityDpi;
                        opts.inTargetDensity = dstDensityDpi;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        imageView = createImageView(bitmap, context);
                        StorageUtil.close(fileInputStream);
                    }
                }
            } else {
                if (resOwner == null) {
                    // loadImg returns null for a null owner, so a throwaway instance is supplied.
                    resOwner = new ViewUtil();
                }
                Bitmap bitmap = ResourceUtil.loadImg(nameOrPath, resOwner, context.getResources());
                imageView = createImageView(bitmap, context);
            }
        }
        return imageView;
    }

    public static void setScaleType(View v, ImageView.ScaleType scaleType) {
        if (v != null && ImageView.class.isInstance(v)) {
            ((ImageView)v).setScaleType(scaleType);
        }
    }

    public static ImageView createImageView(Bitmap bmp, Context context) {
        ImageView view = null;
        if (bmp != null && context != null) {
            view = new ImageView(context);
            view.setImageBitmap(bmp);
            view.setScaleType(ImageView.ScaleType.CENTER);
            // A new view is unmeasured, so it is laid out at the bitmap's size to give it non-zero
            // bounds before it is attached.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                view.layout(0, 0, bmp.getWidth(), bmp.getHeight());
            }
        } else {
            LogUtil.d("ViewUtil", "not found bmp or context");
        }
        return view;
    }


    public static boolean isGif(InputStream inputStream) {
        boolean bgif = false;
        if (inputStream != null) {
            // Reads the first six bytes and compares them with the two GIF header signatures.
            // Those bytes are consumed from the stream, and a short read gives false.
            byte[] bytes = new byte[6];
            try {
                int size = inputStream.read(bytes, 0, bytes.length);
                if (size >= bytes.length) {
                    String gifTag = new String(bytes);
                    bgif = gifTag.compareTo("GIF89a") == 0 || gifTag.compareTo("GIF87a") == 0;
                }
            } catch (Exception e) {
            }
        }
        return bgif;
    }

    public static Drawable getBitmap(Bitmap bmp, Resources resources) {
        Drawable drawable = null;
        if (bmp != null && resources != null) {
            //xxxxx.9.png 处理
            byte cebchunk[] = bmp.getNinePatchChunk();
            // A non-null chunk means the bitmap was decoded as a nine-patch, so its padding is
            // taken from the chunk.
            if (cebchunk != null) {
                Rect rpadding = ViewUtil.ninePath2Rect(cebchunk);
                drawable = new NinePatchDrawable(resources, bmp, cebchunk, rpadding, null);
            } else {
                drawable = new BitmapDrawable(resources, bmp);
            }
        }
        return drawable;
    }

    public static Rect ninePath2Rect(byte[] chunk) {
        Rect rpadding = new Rect();
        // Four little-endian ints at byte offsets 12, 16, 20 and 24 fill left, right, top and
        // bottom, in that order.
        rpadding.left = readLeInt(chunk, 12);
        rpadding.right = readLeInt(chunk, 16);
        rpadding.top = readLeInt(chunk, 20);
        rpadding.bottom = readLeInt(chunk, 24);
        return rpadding;
    }

    public static int readLeInt(byte[] chunk, int offset) {
        int ret = 0;
        // A negative offset, or one needing bytes past the end of the array, gives 0.
        if (chunk != null && chunk.length >= offset + 4
                && offset >= 0) {
            // Walks from the highest byte down, so the byte at offset ends up least significant:
            // bytes {0x10,0,0,0} give 16.
            for (int i = offset + 3; i >= offset; --i) {
                ret <<= 8;
                ret |= ((int) chunk[i]) & 0x00FF;
            }
        }
        return ret;
    }

    public static int parseColor(String colorString, int clrDefault) {
        int clr = clrDefault;
        if (colorString != null && colorString.length() > 0) {
            try {
                // An unparseable string is logged and the default is kept; "#FF0000" gives
                // 0xFFFF0000.
                clr = Color.parseColor(colorString);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return clr;
    }
}
