package com.baidu.soleagencysdk.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * helper class for file operation
 *
 */
public class FileUtil {

	/**
	 * check whether target directory exists(create it without exception if not) or not
	 * @param dir directory to be checked
	 */
	public static boolean makeSureDirExists(File dir) {
		//check parameter
		if (dir == null) {
			// A null directory counts as failure.
			return false;
		}

		//check source dir
		if (!dir.exists() || !dir.isDirectory()) {
			// A plain file at this path is not replaced; mkdirs fails and false is returned.
			if (!dir.mkdirs()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * delete all file with given 'prefix' and 'postfix' in given folder
	 * !!!not recursive!!!
	 */
	public static void deleteFileInFolder(File folder, final String prefix, final String postfix) {
		//check
		if (folder == null || !folder.exists() || !folder.isDirectory()) {
			return;
		}

		// Null affixes mean "do nothing". An empty string matches every name on that side.
		if (prefix == null || postfix == null) {
			return;
		}

		//implementation of custom FilenameFilter
		class CustomFilnameFileter implements FilenameFilter {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(postfix) && filename.startsWith(prefix);
			}

		}

		//get children file
		File[] children = folder.listFiles(new CustomFilnameFileter());
		if (children == null || children.length <= 0) {
			return;
		}

		//delete file by file
		for (File child : children) {
			// Results of delete are ignored; undeletable files are silently left.
			child.delete();
		}
	}
}
