package com.tencent.smtt.html5.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picture for the page: scaled down to fit targetWidth x targetHeight (aspect kept),
 * compressed as JPEG (encodingType 0 or unset) or PNG (1) at the given quality, and returned as
 * Base64 data (destinationType 0) or as the path of a file in the storage folder (1).
 */
public class SDKPicture {

	public static final int DATA_URL = 0;
	public static final int FILE_URI = 1;
	public static final int PNG = 1;

	public String convert(byte[] data, int encodingType, int quality, int destinationType, int targetWidth,
			int targetHeight) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		if (targetWidth > 0 && targetHeight > 0
				&& (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight)) {
			float scale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		boolean png = encodingType == PNG;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				Math.max(0, Math.min(100, quality)), out);
		byte[] encoded = out.toByteArray();
		if (destinationType == FILE_URI) {
			File file = File.createTempFile("pic", png ? ".png" : ".jpg", SDKUtil.getStorageDirectory());
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(encoded);
			} finally {
				fos.close();
			}
			return file.getAbsolutePath();
		}
		return Base64.encodeToString(encoded, Base64.NO_WRAP);
	}
}
