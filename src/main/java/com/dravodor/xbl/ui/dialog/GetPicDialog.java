/*
 * Offers camera or gallery as the picture source in a two-item list and starts the matching
 * activity for result on the given activity, which must handle both request codes in
 * onActivityResult. The camera's output file is named once per dialog from the current time, so
 * its path is fixed before the camera starts and can be read back afterwards.
 */
package com.dravodor.xbl.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bramezo.sdk.util.MDMUtils;

import java.io.File;

/**
 * Asks whether to take a picture (request 100001, written to getPicCameraFile()) or to pick one
 * from the gallery (request 100002); the activity gets the result.
 */
public class GetPicDialog {

	public static final int REQUEST_CAMERA = 100001;
	public static final int REQUEST_GALLERY = 100002;

	private Activity mActivity;
	private DialogInterface.OnCancelListener mCancelListener;
	private File mCameraFile;

	public GetPicDialog(Activity activity) {
		this(activity, null);
	}

	public GetPicDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
		mActivity = activity;
		mCancelListener = cancelListener;
		// The name depends only on the time in milliseconds, so two dialogs made in the same
		// millisecond share one file.
		mCameraFile = new File(MDMUtils.getFolderDir("pic"), "camera_" + System.currentTimeMillis() + ".jpg");
	}

	public File getPicCameraFile() {
		return mCameraFile;
	}

	public void showDialog() {
		new AlertDialog.Builder(mActivity)
				.setItems(new CharSequence[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its image to this file, so the result intent may
							// carry no data and the caller reads the file through
							// getPicCameraFile.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
							mActivity.startActivityForResult(intent, REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							mActivity.startActivityForResult(intent, REQUEST_GALLERY);
						}
					}
				})
				.setOnCancelListener(mCancelListener)
				.show();
	}
}
