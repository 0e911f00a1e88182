/*
 * Implements the notification commands: a dialog alert, an OK/Cancel confirm, repeated
 * notification-sound beeps and vibration. dispatch matches the exact command name, and each
 * handler parses its JSON options, calls an Impl method and replies through SDKJSExtensions. The
 * dialog handlers keep the pending request in alertJSParms or confirmJSParms, so button listeners
 * can reply later and then clear it. Unknown commands and empty options return without any
 * callback.
 */
package com.tencent.smtt.html5.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import org.json.JSONObject;

public class SDKNotification {

	/**
	 * Counts completed plays of the current beep sequence; zero means no sequence is running, and
	 * beepImpl refuses to start while it is non-zero.
	 */
	private int beepTimes = 0;
	private SDKJSParams alertJSParms = null;
	private SDKJSParams confirmJSParms = null;

	public void dispatch(Context ctx, SDKJSExtensions jse, String cmd, String callBackID, String options) {
		if (cmd.equalsIgnoreCase("mtt.notification.alert")) {
			alert(ctx, jse, callBackID, options);
		} else if (cmd.equalsIgnoreCase("mtt.notification.confirm")) {
			confirm(ctx, jse, callBackID, options);
		} else if (cmd.equalsIgnoreCase("mtt.notification.beep")) {
			beep(ctx, jse, callBackID, options);
		} else if (cmd.equalsIgnoreCase("mtt.notification.vibrate")) {
			vibrate(ctx, jse, callBackID, options);
		}
	}

	private void alert(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
		try {
			if (options == null || options.length() <= 0) {
				return;
			}

			// options{ title: "", message: "", buttonName: "" }.

			JSONObject jsn = new JSONObject(options);
			// getString throws when a key is absent, so title, message and buttonName must all be
			// present or the call fails with SDK_RESULT_JSON_EXCEPTION.
			String title = jsn.getString("title");
			String msg = jsn.getString("message");
			String btn = jsn.getString("buttonName");

			alertJSParms = new SDKJSParams(jse, callBackID, options);
			alertImpl(ctx, title, msg, btn);

			// An alert replies twice on the same callback id: "0" right after the dialog is shown,
			// and "1" from the button listener.
			jse.notifyJSCallbackSuccess(callBackID, "0", false);

		} catch (Exception e) {
			e.printStackTrace();
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
		}
	}

	private void confirm(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
		try {
			if (options == null || options.length() <= 0) {
				return;
			}

			// options{ message: "", title: "", buttonLabels: "OK,Cancel"
			// (String) }.
			// This may be a list of labels split by comma or a single button
			// label.

			JSONObject jsn = new JSONObject(options);
			String title = jsn.getString("title");
			String msg = jsn.getString("message");
			String buttonLabels = jsn.getString("buttonLabels");

			// "OK","Cancel"
			String[] btns = { "OK", "Cancel" };
			if (buttonLabels != null) {
				// A single label replaces only OK, and exactly two replace both; three or more,
				// e.g. "Yes,No,Maybe", keep the defaults.
				String temp[] = buttonLabels.split(",");
				if (temp != null) {
					if (temp.length == 1) {
						btns[0] = temp[0];
					} else if (temp.length == 2) {
						btns[0] = temp[0];
						btns[1] = temp[1];
					}
				}
			}

			confirmJSParms = new SDKJSParams(jse, callBackID, options);
			// No reply is sent here; the answer comes only from the button listeners, "1" for the
			// positive button and "2" for the negative one.
			confirmImpl(ctx, title, msg, btns[0], btns[1]);

		} catch (Exception e) {
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
		}
	}

	// beep
	private void beep(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
		try {
			if (options == null || options.length() <= 0) {
				return;
			}

			JSONObject jsn = new JSONObject(options);
			// times must be present and an integer, or the JSON error code is returned.
			int times = jsn.getInt("times");

			Log.e("inter","times="+times);
			
			// A false result from beepImpl, e.g. for times of 0 or while a sequence is still
			// playing, becomes SDK_RESULT_ERROR.
			boolean res = beepImpl(ctx, times);
			if (res) {
				jse.notifyJSCallbackSuccess(callBackID, "", false);
			} else {
				jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
			}
		} catch (Exception e) {
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
		}
	}

	// vibrate
	private void vibrate(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
		try {
			if (options == null || options.length() <= 0) {
				return;
			}

			JSONObject jsn = new JSONObject(options);
			// time is passed to vibrateImpl as the vibration length, with no range check.
			int time = jsn.getInt("time");

			boolean res = vibrateImpl(ctx, time);
			if (res) {
				jse.notifyJSCallbackSuccess(callBackID, "", false);
			} else {
				jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
			}
		} catch (Exception e) {
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
		}
	}

	private void alertImpl(Context ctx, String title, String msg, String btn) {
		/* An OK Alert with custom OK text. */
		try {

			// An empty title falls back to "Alert", and empty button text falls back to "OK".
			new AlertDialog.Builder(ctx).setMessage(msg).setTitle((SDKUtil.IsEmptyString(title) ? "Alert" : title)).setPositiveButton(
					SDKUtil.IsEmptyString(btn) ? "OK" : btn, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The null check and the clearing ensure the click reply is sent at
							// most once per stored request.
							if (alertJSParms != null) {
								alertJSParms.jse.notifyJSCallbackSuccess(alertJSParms.callBackID, "1", false);
								alertJSParms = null;
							}
						}
					}).show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void confirmImpl(Context ctx, String title, String msg, String OkBtn, String cancelBtn) {
		/* An OK/Cancel Confirm with custom text */
		new AlertDialog.Builder(ctx).setMessage(msg).setTitle((SDKUtil.IsEmptyString(title) ? "Confirm" : title)).setPositiveButton(
				(SDKUtil.IsEmptyString(OkBtn) ? "OK" : OkBtn), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (confirmJSParms != null) {
							confirmJSParms.jse.notifyJSCallbackSuccess(confirmJSParms.callBackID, "1", false);
							confirmJSParms = null;
						}
					}
				}).setNegativeButton((SDKUtil.IsEmptyString(cancelBtn) ? "Cancel" : cancelBtn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (confirmJSParms != null) {
					confirmJSParms.jse.notifyJSCallbackSuccess(confirmJSParms.callBackID, "2", false);
					confirmJSParms = null;
				}
			}

		}).show();
	}

	private boolean beepImpl(final Context ctx, final int times) {
		// Starts only for a positive count while no sequence is running.
		if (times > 0 && beepTimes == 0) {
			beepTimes = 0;
			final MediaPlayer player = new MediaPlayer();
			try {
				final Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				player.setDataSource(ctx, alert);
				AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
				// With the notification volume at zero the player is released without playing, but
				// true is still returned, so JS gets success.
				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// Each completion increments the count and replays until it reaches
							// times; e.g. times 3 plays three times, then releases the player and
							// resets the count to 0 so the next beep can start.
							beepTimes++;
							if (beepTimes < times) {
								player.start();
							} else {
								player.release();
								beepTimes = 0;
							}
						}
					});
					player.prepare();
					player.start();
				} else {
					player.release();
				}
				return true;
			} catch (Exception e) {
				player.release();
			}
		}
		return false;
	}

	public static boolean vibrateImpl(Context ctx, int time) {
		try {
			Vibrator vi = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			if (vi != null) {
				// The pattern alternates off and on durations in milliseconds, so this waits 1000
				// ms and then vibrates for time ms; a repeat index of -1 plays the pattern once.
				long[] pattern = { 1000, time };
				vi.vibrate(pattern, -1);
			}
			// true is returned even when no vibrator service exists.
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean vibrateImpl(Context ctx, long[] pattern) {
		try {
			Vibrator vi = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			if (vi != null) {
				// Works like the other overload, but the caller supplies the whole off/on pattern.
				vi.vibrate(pattern, -1);
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
