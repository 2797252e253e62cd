package com.evnovik.myparish.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CameraUtils {

	/**
	 * Inspects the result of an activity to see if gallery imagery is
	 * returned or if the user took a new photograph. The chosen image is
	 * rotated according to its orientation and saved as a JPEG to the file
	 * referenced by {@code imageFile}.
	 *
	 * @param ctx                      An Android context
	 * @param matchingActivityResponse The activity result - this is the same object that is sent from
	 *                                 an activity when:
	 *                                 {@code startActivityForResult(Intent, int)} is called.
	 * @param imageFile                The location on disk where the image will be saved
	 *
	 * @return A file to access the rotation normalized image file, or {@code null} if it could not be saved
	 */
	public static File saveCapturedImage(final Context ctx, final Intent matchingActivityResponse, final File imageFile) {

		Uri imageUri;
		// A gallery pick returns a content URI in the result data. A camera result has no data or
		// carries the capture action, so the image is read back from imageFile, where EXTRA_OUTPUT
		// told the camera to write.
		if (matchingActivityResponse != null && matchingActivityResponse.getData() != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(matchingActivityResponse.getAction())) {
			// an image was picked from the gallery
			imageUri = matchingActivityResponse.getData();
		}
		else {
			// the camera wrote the picture to the given file
			imageUri = Uri.fromFile(imageFile);
		}

		try {
			final Bitmap orientedBitmap = BitmapUtils.decodeOrientedBitmap(ctx, imageUri);
			// The oriented image overwrites the same imageFile at JPEG quality 100.
			BitmapUtils.saveAsJpeg(orientedBitmap, 100, imageFile);
		}
		catch (Exception e) {
			// Failures are logged and null is returned, since imageFile may hold the unrotated
			// image or nothing.
			Timber.d(e, "Unable to save picture to URI: %s", imageUri);
			return null;
		}
		catch (OutOfMemoryError e) {
			Timber.d(e, "Could not load picture");
			return null;
		}

		return imageFile;
	}

	private static Intent createCameraIntent(final Context ctx, final File imageFile, final String activityTitle) {
		final List<Intent> cameraIntents = new ArrayList<>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = ctx.getPackageManager();
		// Builds one explicit capture intent per installed camera app, each told to write into
		// imageFile.
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			cameraIntents.add(intent);

		}

		// gallery picker for selecting an existing image
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// chooser of gallery image and picture taking
		final Intent chooserIntent = Intent.createChooser(galleryIntent, activityTitle);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

		return chooserIntent;
	}

	public static void startCameraForResult(final Activity activity, final String activityTitle,  final File imageFile, final int requestCode) {
		activity.startActivityForResult(createCameraIntent(activity, imageFile, activityTitle), requestCode);
	}

	public static void startCameraForResult(final Fragment fragment, final String activityTitle, final File imageFile, final int requestCode) {
		// The fragment must be attached, since its activity supplies the package manager.
		fragment.startActivityForResult(createCameraIntent(fragment.getActivity(), imageFile, activityTitle), requestCode);
	}
}
