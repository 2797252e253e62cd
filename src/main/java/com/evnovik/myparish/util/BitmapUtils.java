/*
 * Bitmap helpers for picture handling: centre-cropping to a square, decoding an image from a
 * content URI rotated upright by its EXIF orientation, decoding a file downsampled to about a
 * requested size, and writing a bitmap as JPEG. The crop and decode helpers return new bitmaps,
 * and none of the methods recycles its input.
 */
package com.evnovik.myparish.util;

import androidx.exifinterface.media.ExifInterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class BitmapUtils {
	
	public static Bitmap cropToSquare(final Bitmap bitmap) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// frameSize and cropHeight both end up as the shorter side, and the longer side gets a
		// centring offset. Example: a 400x300 bitmap gives a 300x300 crop starting at x=50, y=0.
		final int frameSize = (height > width) ? width : height;

		int cropHeight = height;
		if (height > width) {
			final int diff = height - width;
			cropHeight = height - diff;
		}

		int cropOffsetX = (width - height) / 2;
		if (cropOffsetX < 0) {
			cropOffsetX = 0;
		}
		int cropOffsetY = (height - width) / 2;
		if (cropOffsetY < 0) {
			cropOffsetY = 0;
		}

		return Bitmap.createBitmap(bitmap, cropOffsetX, cropOffsetY, frameSize, cropHeight);
	}

	public static Bitmap decodeOrientedBitmap(final Context ctx,
	                                          final Uri imageUri) throws IOException, OutOfMemoryError {

		// get file orientation
		final InputStream exifInput = ctx.getContentResolver().openInputStream(imageUri);
		// A null stream from the resolver yields null instead of a bitmap.
		if (exifInput == null) {
			return null;
		}
		final int orientation;
		try {
			final ExifInterface exif = new ExifInterface(exifInput);
			// Reads the EXIF orientation tag, defaulting to 1 (upright) when it is absent.
			orientation = exif.getAttributeInt("Orientation", 1);
		} finally {
			// close the stream used for reading the orientation
			exifInput.close();
		}

		// compute rotation angle from the EXIF orientation value
		int rotation = 0;
		// Only tags 6, 3 and 8 rotate, by 90, 180 and 270 degrees; any other value leaves the
		// image as decoded.
		if (orientation == 6) {
			rotation = 90;
		} else if (orientation == 3) {
			rotation = 180;
		} else if (orientation == 8) {
			rotation = 270;
		}

		// store rotation angle in an object
		final Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		// make a new bitmap and apply the rotation
		Bitmap original;
		// A second stream is opened because ExifInterface has already read and closed the first
		// one.
		final InputStream decodeInput = ctx.getContentResolver().openInputStream(imageUri);
		try {
			original = BitmapFactory.decodeStream(decodeInput);
		} finally {
			if (decodeInput != null) {
				decodeInput.close();
			}
		}
		if (original == null) {
			return null;
		}
		// The rotation is applied while copying, with filtering on; width and height swap for 90
		// and 270 degrees.
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
		                           original.getHeight(),
		                           matrix, true);

	}

	public static Bitmap decodeSampledBitmap(final File image, final int reqWidth, final int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(image.getPath(), options);

		// Calculate inSampleSize
		final int neededSize = reqHeight > reqWidth ? reqHeight : reqWidth;
		final int width = options.outWidth;
		final int height = options.outHeight;

		int scaleFactor = 1;
		int w = width;
		int h = height;
		// The sample size doubles until both halved sides fit within the larger requested side.
		// Example: 4000x3000 with 1024x768 requested stops at 1000x750, giving factor 4.
		while (w > neededSize || h > neededSize) {
			w /= 2;
			h /= 2;
			scaleFactor *= 2;
		}

		return decodeWithSampleSize(image, scaleFactor);
	}

	private static Bitmap decodeWithSampleSize(final File image, final int scaleFactor) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scaleFactor;
			return BitmapFactory.decodeFile(image.getPath(), options);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the decode is retried with twice the sample size, recursing for as
			// long as decoding runs out of memory.
			int newScaleFactor = scaleFactor * 2;
			Timber.w("decode %s - scaleFactor %d failed, try scaleFactor %d",
					image.getPath(),
					scaleFactor,
					newScaleFactor);
			return decodeWithSampleSize(image, newScaleFactor);
		}
	}

	public static void saveAsJpeg(Bitmap bitmap, int quality, File dest) throws IOException {
		FileOutputStream out = new FileOutputStream(dest);
		// The stream is closed even if compression throws, and quality is passed straight to
		// Bitmap.compress.
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

}
