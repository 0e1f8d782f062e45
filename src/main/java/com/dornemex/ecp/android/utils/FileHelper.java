/*
 * Thin wrappers over java.io.File that create files and directories and log what they create.
 * newLongDir builds a nested path one level at a time, checking each prefix with isFileExist and
 * creating it with newDir.
 */
package com.dornemex.ecp.android.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 本地文件操作
 * 
 */
public class FileHelper {

	private static String TAG = "FileHelper";

	/**
	 * Read once at class load, so it holds the external storage root as it was at that moment.
	 */
	public static String SDPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * 创建一个本地文件
	 * 
	 * @throws IOException
	 */
	public static File newFile(String filePath) throws IOException {
		File file = new File(filePath);
		// createNewFile leaves an existing file untouched, and the File is returned either way; a
		// missing parent directory makes it throw IOException.
		file.createNewFile();
		Log.d(TAG, "创建文件:" + filePath);
		return file;
	}

	/**
	 * 创建一个本地目录
	 */
	public static boolean newDir(String path) {
		Log.d(TAG, "[创建目录]" + path);
		File file = new File(path);
		// mkdirs also creates missing parents, and returns false if the directory already exists.
		return file.mkdirs();
	}

	/**
	 * 创建一个长目录，只能是文件夹，不能创建文件，一次性创建多级子文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static boolean newLongDir(String path) {

		boolean ret = false;
		File file = new File(path);
		if (file.exists()) {
			ret = true;
		} else {
			// 文件不存在，进行创建目录
			String[] dirs = path.split("/");
			// Keeps a leading slash so that absolute paths stay absolute after the split; empty
			// segments from the leading slash or from "//" are skipped by hasText.
			String dirPath = path.startsWith("/") ? "/" : "";
			for (String dir : dirs) {
				if (StringUtils.hasText(dir)) {
					dirPath += dir + "/";
					if (!isFileExist(dirPath)) {
						// ret holds only the result of the last directory created; for "/a/b" with
						// /a present, only "/a/b/" is made and its result is returned.
						ret = newDir(dirPath);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

}
