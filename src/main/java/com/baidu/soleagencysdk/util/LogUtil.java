/*
 * Routes logging through a strategy object, by default FileLog, which stamps each message with the
 * time and tag on the caller's thread and hands it to a HandlerThread. That thread writes each
 * message to a log file, or to System.err if the file cannot be opened, and also to logcat.
 * Exceptions take the same path and print their stack trace to that stream and to standard error.
 * The log file is created or emptied on the first message the thread handles, at most once per
 * FileLog. defaultDescriptionFor expands Intent extras key by key.
 */
package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * easy way to output Exception or message
 *
 */
public class LogUtil {

	/**
	 * Default tag for log(String) and log(Object), also the logcat tag in the handler and the
	 * prefix of the log file name.
	 */
	public static String tag = "SDK";
	/**
	 * Shared by all static log methods; its constructor starts the background thread when LogUtil
	 * is first initialized.
	 */
	protected static ILogUtil sLogStrategy = new FileLog();

	public static void log(String tag, String msg) {
		sLogStrategy.log(tag, msg);
	}

	/**
	 * log message with default tag
	 */
	public static void log(String msg) {
		sLogStrategy.log(tag, msg);
	}

	/**
	 * log Exception instance to file
	 */
	public static void log(Exception exception) {
		sLogStrategy.log(exception);
	}

	/**
	 * log Object by its description
	 */
	public static void log(Object obj) {
		log(descriptionFor(obj));
	}

	/**
	 * returns Object's description, useful in debugging logs.
	 */
	public static String descriptionFor(Object obj) {
		return sLogStrategy.descriptionFor(obj);
	}

	/**
	 * returns Object's description for default
	 */
	protected static String defaultDescriptionFor(Object obj) {
		String res;

		if (obj == null) {
			res = "<null object>";
		} else {

			// An exact class match, so subclasses of Intent fall through to plain toString.
			if (obj.getClass().equals(Intent.class)) {
				Intent intent = (Intent) obj;
				StringBuilder stringResult = new StringBuilder();
				stringResult.append(intent.toString());
				Bundle extraBundle = intent.getExtras();
				if (extraBundle != null) {
					stringResult.append(" { ");
					for (String key : extraBundle.keySet()) {
						Object value = extraBundle.get(key);
						// Each extra becomes key:value followed by a comma, e.g. an extra id of 5
						// adds "id:5, ", and a null value prints as <null>.
						stringResult.append(key).append(":").append(value == null ? "<null>" : value.toString()).append(", ");
					}
					stringResult.append(" } ");
				}
				res = stringResult.toString();
			} else {
				res = obj.toString();
			}
		}

		return res;
	}

	/**
	 * Log interface for multiple platform extension
	 */
	protected interface ILogUtil {

		/**
		 * log message with specified tag
		 */
		void log(String tag, String msg);

		/**
		 * log exception
		 */
		void log(Exception exception);

		/**
		 * describe object to string
		 */
		String descriptionFor(Object obj);
	}

	/**
	 * log message to file
	 */
	protected static class FileLog implements ILogUtil {

		private static class FileLogHandler extends Handler {
			/**
			 * Held weakly so that the handler does not keep the FileLog reachable.
			 */
			WeakReference<FileLog> fileLogWeakReference;

			FileLogHandler(Looper looper, FileLog fileLog) {
				super(looper);
				this.fileLogWeakReference = new WeakReference<>(fileLog);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final FileLog fileLog = fileLogWeakReference.get();
				String tag = LogUtil.tag;
				if (String.class.isInstance(msg.obj)) {
					String info = (String) msg.obj;

					PrintStream out = fileLog.getPrintStream();
					out.println(info);

					// and output to Log
					Log.d(tag, info);
				} else if (Exception.class.isInstance(msg.obj)) {
					Exception exception = (Exception) msg.obj;
					PrintStream out = fileLog.getPrintStream();
					exception.printStackTrace(out);
					exception.printStackTrace();
				} else {
					Log.w(tag, "------not support error msg------");
				}
			}
		}

		private PrintStream printStream;

		private HandlerThread thread = null;
		private FileLogHandler handler = null;

		/**
		 * Set on the first attempt, whether it succeeds or fails, so a file that cannot be opened
		 * is not retried and output stays on System.err.
		 */
		private boolean hasTriedCreatingLogFile = false;

		/**
		 * create background by HandlerThread, just ready before using
		 */
		public FileLog() {
			thread = new HandlerThread("SDK LogThread");
			thread.start();
			// getLooper waits until the started thread has prepared its looper, so the handler can
			// be built right after start.
			handler = new FileLogHandler(thread.getLooper(), this);
		}

		@Override
		public void log(String tag, String msg) {
			// add current date
			String current = getCurrentDate();
			// The timestamp already ends in two spaces, so a line reads timestamp, tag, two
			// spaces, message.
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(current);
			strBuffer.append(tag);
			strBuffer.append("  ");
			strBuffer.append(msg);

			// Only the finished string crosses threads, so the caller does no file I/O.
			Message message = handler.obtainMessage();
			message.obj = strBuffer.toString();
			handler.sendMessage(message);
		}

		@Override
		public void log(Exception e) {
			Message message = handler.obtainMessage();
			message.obj = e;
			handler.sendMessage(message);
		}

		@Override
		public String descriptionFor(Object obj) {
			return LogUtil.defaultDescriptionFor(obj);
		}

		/**
		 * get current date
		 */
		private String getCurrentDate() {
            Locale fmtLocal = Locale.US;
			// Uses the configured locale of the saved application context when there is one,
			// otherwise Locale.US.
			Context applicationContext = ApplicationUtil.getApplicationContext();
			if (null != applicationContext) {
				fmtLocal = applicationContext.getApplicationContext().getResources().getConfiguration().locale;
			}
			Date nowDate = new Date(System.currentTimeMillis());
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS  ", fmtLocal);
			return f.format(nowDate);
		}

		/**
		 * get log file path
		 */
		private String getLogFilePath() {

			String path = IoUtil.getSDCardPath();

			// Falls back to the app cache path when no SD card path is returned; with the default
			// tag the file is named SDK_Log.txt.
			if (path == null || path.length() <= 0) {
				//get application cache path
				path = IoUtil.getAppCachePath(null);
			}

			if (!path.endsWith("/")) {
				path = path + "/";
			}
			path = path + LogUtil.tag + "_Log.txt";
			Log.d(LogUtil.tag, "log file path : " + path);

			return path;
		}

		/**
		 * create file to store log info
		 */
		private File createLogFile() {

			File logFile;

			// only try to create file once
			if (hasTriedCreatingLogFile) {
				return null;
			}
			hasTriedCreatingLogFile = true;

			logFile = new File(getLogFilePath());
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					Log.d(tag, "cannot create log file");
					LogUtil.log(e);
					logFile = null;
				}
			} else {
				//clear file content
				FileWriter writer;
				// An existing file is truncated, so each FileLog starts a fresh log instead of
				// appending to an old one.
				try {
					writer = new FileWriter(logFile);
					writer.write("");
					writer.flush();
					writer.close();
				} catch (Exception e) {
					Log.d(tag, "cannot clear log content");
					LogUtil.log(e);
				}
			}
			return logFile;
		}

		/**
		 * get print stream to output log info
		 */
		private PrintStream getPrintStream() {

			// only try to create print stream once
			if (printStream == null
					&& !hasTriedCreatingLogFile) {
				try {
					printStream = new PrintStream(createLogFile());
				} catch (Exception e) {
					Log.d(tag, "cannot write log");
					LogUtil.log(e);
					printStream = null;
				}
			}

			if (printStream != null) {
				return printStream;
			} else {
				// Used when the file could not be opened, so messages still reach standard error.
				return System.err;
			}

		}

	}

}
