/*
 * Loads bitmaps packaged as assets under res_bdappx/drawable-<density>/, choosing the density
 * folder nearest the screen's. loadImg computes the best folder, then walks outward to
 * neighbouring folders until a .png or .jpg asset opens. It decodes the image scaled from that
 * folder's density to the screen's. getDrawablePath supplies the shared prefix and
 * getResourceAsStream performs the asset lookup.
 */
package com.dorlavan.adsdk.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class ResourceUtil {

    /**
     * Returns a new builder on each call, so loadImg can append to it and truncate it freely.
     */
    public static StringBuilder getDrawablePath() {
        StringBuilder filePath = new StringBuilder("res_bdappx/");
        filePath.append("drawable");
        return filePath;
    }


    /**
     * Returns null, after logging the IOException, when the asset is missing.
     */
    public static InputStream getResourceAsStream(String path, AssetManager assetManager) {
        InputStream stream = null;
        try {
            stream = assetManager.open(path);
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return stream;
    }

    public static Bitmap loadImg(String imgName, Object currentObj, Resources resource) {
        if (imgName.isEmpty() || currentObj == null) {
            return null;
        }
        String[] dpiPostfix =  { "-xhdpi", "-hdpi", "-mdpi", "-ldpi", "" };
        // The empty suffix maps to the plain drawable/ folder, which is treated as 160 dpi.
        int[] dpiValues =      {     320,        240,     160,     120,     160 };
        Assert.assertEquals(dpiPostfix.length, dpiValues.length);

        if (resource == null) {
            resource = Resources.getSystem();
        }
        int dstDensityDpi = resource.getDisplayMetrics().densityDpi;

        //查找适合的dpi档所在index
        int delta = Integer.MAX_VALUE;
        int fitDpiIndex = -1;
        // Strict less-than keeps the first of equal matches. At 160 dpi both index 2 and index 4
        // give delta 0, and index 2 wins.
        for (int i = 0; i < dpiValues.length; ++i) {
            int ndelta = Math.abs(dstDensityDpi - dpiValues[i]);
            if (ndelta < delta) {
                delta = ndelta;
                fitDpiIndex = i;
            }
        }

        InputStream inputStream = null;
        int preferSize = -1;
        int dpiIndex = -1;
        String[] prefix = { ".png", ".jpg" };
        StringBuilder stringBuilder = ResourceUtil.getDrawablePath();
        int rootLen = stringBuilder.length();
        //依次尝试从由fitDpiIndex开始，周围的dpi档次寻找图片
        dpiIndex = fitDpiIndex;
        while (dpiIndex >= 0 && dpiIndex < dpiPostfix.length) {
            stringBuilder.append(dpiPostfix[dpiIndex]).append('/').append(imgName);
            int baseLen = stringBuilder.length();
            for (String ext : prefix) {
                stringBuilder.append(ext);
                inputStream = ResourceUtil.getResourceAsStream(stringBuilder.toString(), resource.getAssets());
                if (inputStream != null) {
                    preferSize = dpiIndex;
                    break;
                }
                // Strips the extension so the next extension is tried on the same base path.
                stringBuilder.delete(baseLen, stringBuilder.length());
            }
            if (inputStream != null) {
                break;
            }
            stringBuilder.delete(rootLen, stringBuilder.length());

            // Walks up from the best index to the end of the list, then jumps to just below the
            // best index and walks down. For fitDpiIndex 2 the order is -mdpi, -ldpi, plain,
            // -hdpi, -xhdpi, and the loop ends when the index reaches -1.
            dpiIndex += dpiIndex >= fitDpiIndex ? 1 : -1;
            if (dpiIndex == dpiPostfix.length) {
                dpiIndex = fitDpiIndex - 1;
            }
        }

        if (inputStream != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Declaring the folder's density lets BitmapFactory scale the image. For example, a
            // -hdpi (240) image on a 480 dpi screen is decoded at twice its size.
            options.inDensity = dpiValues[preferSize];
            options.inTargetDensity = dstDensityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(new ResourceInputStream(inputStream), null, options);
            StorageUtil.close(inputStream);
            return bitmap;
        }

        return null;
    }
}
