/*
 * Routes command strings from the JS bridge to native features and sends their results back
 * through SDKJSExtensions callbacks. exec matches each command by prefix or by exact name and
 * creates most feature handlers lazily on first use; the accelerometer is created in init and
 * driven by start and stop. Camera, gallery and video commands start an activity for result and
 * park their SDKJSParams in a per-feature field. The host activity must forward onActivityResult
 * here, which finds the params by request code, replies and clears the field. One shared instance
 * comes from getInstance, and init must run before exec, start or stop.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class SDKManager {
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult lie between SDK_ACTIVITY_BEGIN and
	 * SDK_ACTIVITY_END, e.g. 501 for taking a picture, and onActivityResult switches on the same
	 * values.
	 */
	public static final int SDK_ACTIVITY_BEGIN = 500;
	public static final int SDK_ACTIVITY_TAKE_PICTURE = SDK_ACTIVITY_BEGIN + 1;
	public static final int SDK_ACTIVITY_GET_PICTURE = SDK_ACTIVITY_BEGIN + 2;
	public static final int SDK_ACTIVITY_CAPTURE_AUDIO = SDK_ACTIVITY_BEGIN + 3;
	public static final int SDK_ACTIVITY_CAPTURE_VIDEO = SDK_ACTIVITY_BEGIN + 4;	
	public static final int SDK_ACTIVITY_END = 600;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Set by takePicture to the temp file the camera writes into, and read back when the result
	 * arrives.
	 */
	private Uri imageFilePath;

	/**
	 * Each field holds the pending request for one activity-based feature; non-null means a
	 * request is in flight, and a second request is rejected.
	 */
	SDKJSParams takePictureJsp;
	SDKJSParams getPictureJsp;
	SDKJSParams captureVideoJsp;

	/**
	 * JS callback core results.
	 */
	public static final int SDK_RESULT_NO_RESULT = 0,
							SDK_RESULT_OK = 1,
							SDK_RESULT_CLASS_NOT_FOUND_EXCEPTION = 2,
							SDK_RESULT_ILLEGAL_ACCESS_EXCEPTION = 3,
							SDK_RESULT_INSTANTIATION_EXCEPTION = 4,
							SDK_RESULT_MALFORMED_URL_EXCEPTION = 5,
							SDK_RESULT_IO_EXCEPTION = 6,
							SDK_RESULT_INVALID_ACTION = 7, 
							SDK_RESULT_JSON_EXCEPTION = 8, 
							SDK_RESULT_ERROR = 9, 
							SDK_CMD_UNSUPPORT = 10,
	                        SDK_RESULT_NO_SDCARD = 11;
	
	public static SDKManager sdkManager;	
	Activity activity;
	private SDKAudio audioRecorder;
	private SDKAudio audioPlay;
	private SDKNotification notification;
	private SDKDevice device;
	private SDKUI ui;
	private SDKAccelerometer accelerometer;
	private SDKContact contact;
	private SDKFile file;

	private SDKManager() {
	}

	public static SDKManager getInstance() {
		if (sdkManager == null) {
			sdkManager = new SDKManager();
		}
		return sdkManager;
	}

	public void init(Activity activity) {
		this.activity = activity;
		SDKUtil.init(activity);
		// The accelerometer is the only feature created here, and start and stop dereference it,
		// so they require init first.
		accelerometer = new SDKAccelerometer(activity);
	}

	public void start() {

		accelerometer.start(100);
	}

	public void stop() {
		accelerometer.stop();
	}

	public void exec(SDKJSExtensions jse, String cmd, String callBackID, String options) throws Exception {
		// startsWith is case-sensitive while the exact-name branches use equalsIgnoreCase, so
		// mtt.Camera.takePicture matches but MTT.device.info falls through to the unsupported
		// branch.
		if (cmd.startsWith("mtt.accelerometer")) {
			
			accelerometer.dispatch(activity, jse, cmd, callBackID, options);
			
		} else if (cmd.equalsIgnoreCase("mtt.camera.takePicture")) {
			// Taking a picture, recording audio and recording video need external storage; without
			// it they fail at once with SDK_RESULT_NO_SDCARD and nothing is started.
			if (!SDKUtil.isSDAvailable()) {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_NO_SDCARD);
			} else {
				takePicture(jse, callBackID, options);
			}
			
		} else if (cmd.equalsIgnoreCase("mtt.camera.getPicture")) {
			getPicture(jse, callBackID, options);
			
		} else if (cmd.equalsIgnoreCase("mtt.capture.stopcaptureaudio")) {
			captureStopAudio(jse, callBackID);
			
		} else if (cmd.equalsIgnoreCase("mtt.capture.captureAudio")) {
			if (!SDKUtil.isSDAvailable()) {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_NO_SDCARD);
			} else {
				captureAudio(jse, callBackID, options);
			}
			
		} else if (cmd.equalsIgnoreCase("mtt.capture.captureVideo")) {
			if (!SDKUtil.isSDAvailable()) {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_NO_SDCARD);
			} else {
				captureVideo(jse, callBackID, options);
			}
			
		} else if (cmd.startsWith("mtt.player")) {
			// Playback uses its own SDKAudio, separate from audioRecorder, so playing and
			// recording do not share state.
			if (audioPlay == null) {
				audioPlay = new SDKAudio();
			}
			
			audioPlay.dispatch(activity, jse, cmd, callBackID, options);
			
		} else if (cmd.startsWith("mtt.notification")) {
			if (notification == null) {
				notification = new SDKNotification();
			}
			
			notification.dispatch(activity, jse, cmd, callBackID, options);
			
		} else if (cmd.startsWith("mtt.device")) {
			if (device == null) {
				device = new SDKDevice();
			}
			
			device.dispatch(activity, jse, cmd, callBackID, options);
			
		} else if (cmd.startsWith("mtt.ui")) {
			if (ui == null) {
				ui = new SDKUI();
			}
			
			// SDKUI is the only handler dispatched without the activity.
			ui.dispatch(jse, cmd, callBackID, options);
			
		} else if (cmd.startsWith("mtt.contacts")) {
			if (contact == null) {
				contact = new SDKContact();
			}
			
			contact.dispatch(activity, jse, cmd, callBackID, options);
			
		} else if (cmd.startsWith("mtt.filereader")) {
			if (file == null) {
				file = new SDKFile();
			}
			
			file.dispatch(activity, jse, cmd, callBackID, options);
			
		} else {
			// An unmatched command reports SDK_CMD_UNSUPPORT rather than throwing.
			jse.notifyJSCallbackError(callBackID, SDK_CMD_UNSUPPORT);
		}
	}

	void takePicture(SDKJSExtensions jse, String callBackID, String options) throws IOException {
		// A second takePicture while one is pending gets SDK_RESULT_INSTANTIATION_EXCEPTION, and
		// the first request is left untouched.
		if (takePictureJsp != null) {
			jse.notifyJSCallbackError(callBackID, SDK_RESULT_INSTANTIATION_EXCEPTION);
		} else {
			takePictureJsp = new SDKJSParams();
			takePictureJsp.jse = jse;
			takePictureJsp.callBackID = callBackID;
			takePictureJsp.options = options;

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// createTempFile throws IOException when the file cannot be created; it propagates to
			// SDKJSExtensions.exec, which reports SDK_RESULT_IO_EXCEPTION.
			File file = File.createTempFile("takePic", ".jpg", SDKUtil.getStorageDirectory());
			//Get image file path
			imageFilePath = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which is why
			// onActivityResult reads imageFilePath rather than the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);

			activity.startActivityForResult(intent, SDKManager.SDK_ACTIVITY_TAKE_PICTURE);
		}
	}

	void getPicture(SDKJSExtensions jse, String callBackID, String options) {
		if (getPictureJsp != null) {
			jse.notifyJSCallbackError(callBackID, SDK_RESULT_INSTANTIATION_EXCEPTION);
		} else {
			getPictureJsp = new SDKJSParams();
			getPictureJsp.jse = jse;
			getPictureJsp.callBackID = callBackID;
			getPictureJsp.options = options;

			Intent getPic = new Intent(Intent.ACTION_GET_CONTENT);
			getPic.addCategory(Intent.CATEGORY_OPENABLE);
			// Limits the picker to any image type; the chosen URI comes back as the data of the
			// result Intent.
			getPic.setType(IMAGE_UNSPECIFIED);
			activity.startActivityForResult(getPic, SDKManager.SDK_ACTIVITY_GET_PICTURE);
		}
	}

	void captureAudio(SDKJSExtensions jse, String callBackID, String options) throws IllegalStateException, IOException {
		try {
			if (audioRecorder != null) {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_ERROR);
			} else {
				// The default limit is 30 seconds; the duration option is given in seconds, so
				// {"duration":10} yields 10000 ms.
				int maxDurationMs = 30000;
				if (options != null) {
					try {
						if (options.length() > 0) {
							JSONObject jsn = new JSONObject(options);
							if (jsn.has("duration")) {
								maxDurationMs = jsn.getInt("duration") * 1000;
							}
						}
					} catch (Exception e) {
						// Malformed options are ignored and the default is kept, rather than
						// failing the call.
						e.printStackTrace();
					}
				}

				audioRecorder = new SDKAudio();
				boolean res = audioRecorder.captureStartAudio(maxDurationMs);
				// On a failed start the recorder is stopped and cleared, so a later captureAudio
				// is not rejected as already recording.
				if (!res) {
					audioRecorder.captureStopAudio();
					audioRecorder = null;
					jse.notifyJSCallbackError(callBackID, SDK_RESULT_ERROR);
				} else {
					// Success here only means recording began; the file path is reported by the
					// stop command.
					jse.notifyJSCallbackSuccess(callBackID, "", false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (audioRecorder != null) {
				audioRecorder.captureStopAudio();
				audioRecorder = null;
			}
		} 
	}

	void captureStopAudio(SDKJSExtensions jse, String callBackID) {
		try {
			// Stopping without an active recording reports SDK_RESULT_ERROR.
			if (audioRecorder == null) {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_ERROR);
				return;
			}
			
			audioRecorder.captureStopAudio();
			String filePath = audioRecorder.getAudioFilePath();
			if (filePath != null) {
				jse.notifyJSCallbackSuccess(callBackID, filePath, false);
			} else {
				jse.notifyJSCallbackError(callBackID, SDK_RESULT_NO_RESULT);
			}
		} catch (Exception ex) {
		
		} 
		// The recorder is cleared even when stopping threw, so a new recording can be started
		// afterwards.
		audioRecorder = null;
	}
	
	
	void captureVideo(SDKJSExtensions jse, String callBackID, String options) {
		if (captureVideoJsp != null) {
			jse.notifyJSCallbackError(callBackID, SDK_RESULT_INSTANTIATION_EXCEPTION);
		} else {
			captureVideoJsp = new SDKJSParams();
			captureVideoJsp.jse = jse;
			captureVideoJsp.callBackID = callBackID;
			captureVideoJsp.options = options;

			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		    // An EXTRA_VIDEO_QUALITY of 0 asks the camera for low quality video.
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
	        activity.startActivityForResult(intent, SDKManager.SDK_ACTIVITY_CAPTURE_VIDEO);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SDKManager.SDK_ACTIVITY_TAKE_PICTURE: {
				try {
					if (imageFilePath != null) {
						handlerPicture(requestCode, takePictureJsp, imageFilePath, resultCode, data);
					}
					// Clearing the pending params frees the slot, so the next takePicture is
					// accepted.
					takePictureJsp = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}

			case SDKManager.SDK_ACTIVITY_GET_PICTURE: {
				try {
					// Without a result Intent there is no URI to read, so the error is sent
					// directly.
					if (data != null) {
						Uri imgUri = data.getData();
						handlerPicture(requestCode, getPictureJsp, imgUri, resultCode, data);
					} else {
						getPictureJsp.jse.notifyJSCallbackError(getPictureJsp.callBackID, SDK_RESULT_ERROR);
					}
					// Cleared after the reply so a new getPicture can start; the video branch
					// below does the same.
					getPictureJsp = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}
			
			case SDKManager.SDK_ACTIVITY_CAPTURE_VIDEO: {
				try {
					if (data != null) {
						handlerCaptureVideo(requestCode, captureVideoJsp, resultCode, data);
					} else {
						captureVideoJsp.jse.notifyJSCallbackError(captureVideoJsp.callBackID, SDK_RESULT_ERROR);
					}
					captureVideoJsp = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void handlerPicture(int actionType, SDKJSParams jsp, Uri imgUri, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The defaults are -1 for size and encoding, 100 for quality and DATA_URL for
			// destination. Each key is read in its own try, so a missing or non-integer key keeps
			// its default without discarding the others.
			int targetWidth = -1;
			int targetHeight = -1;
			int encodingType = -1;
			int quality = 100;
			int destinationType = SDKPicture.DATA_URL;
			try {
				// Null or invalid options JSON throws here and skips every key, so all defaults
				// stay.
				JSONObject jsn = new JSONObject(jsp.options);
				try {
					targetWidth = jsn.getInt("targetWidth");
				} catch (Exception e)
				{
				}
				try {
					targetHeight = jsn.getInt("targetHeight");
				} catch (Exception e)
				{
				}
				try {
					encodingType = jsn.getInt("encodingType");
				} catch (Exception e)
				{
				}
				
				try {
					quality = jsn.getInt("quality");
				} catch (Exception e)
				{
				}
				
				try {
					destinationType = jsn.getInt("destinationType");
				} catch (Exception e)
				{
				}								
			} catch (Exception e) {
			}

			try {										
				// If either dimension is missing or not positive, both are replaced by the display
				// size; e.g. {targetWidth:200} alone still yields the full screen width and
				// height.
				if (targetWidth <= 0 || targetHeight <= 0)
				{	
					Display display = activity.getWindowManager().getDefaultDisplay();
					targetWidth = display.getWidth();
					targetHeight = display.getHeight();
				} 				
				SDKPicture sdkCapture = new SDKPicture();
				byte[] bData = SDKUtil.readFile(imgUri);
				// The converted string is sent as the success message; any exception while reading
				// or converting drops through to the error callback.
				String imgData = sdkCapture.convert(bData, encodingType, quality, destinationType, targetWidth, targetHeight);

				jsp.jse.notifyJSCallbackSuccess(jsp.callBackID,imgData, false);
				return;
			} catch (Exception e) {
			}
		}
		// Reached on a non-OK result code or after a failure above; the success path returns
		// early, so only one callback is sent.
		jsp.jse.notifyJSCallbackError(jsp.callBackID, SDK_RESULT_ERROR);
	}
	
	private void handlerCaptureVideo(int actionType, SDKJSParams jsp, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			try {		            
				Uri uri = data.getData();
				// The URI path is passed to SDKUtil.getFullFilePath, and the returned string is
				// the reply.
				String dataFile = SDKUtil.getFullFilePath(uri.getPath());
				jsp.jse.notifyJSCallbackSuccess(jsp.callBackID,dataFile, false);
				return;
			} catch (Exception e) {
			}
		}
		jsp.jse.notifyJSCallbackError(jsp.callBackID, SDK_RESULT_ERROR);
	}

}
