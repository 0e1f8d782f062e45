/*
 * Helpers for files on external storage, rooted at the storage directory captured at class load.
 * write2SDFromInput chains createSDLongDir and createSDFile and then copies a stream into the file
 * in batches. delFolder removes a folder through the recursive delAllFile. createSDFile,
 * createSDDir, createSDLongDir, delFile and delFolder prefix SDPATH; isFileExist, createDir and
 * delAllFile use paths as given.
 */
package com.dornemex.ecp.android.utils;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件操作
 * 
 */
public class FileUtils {

	private static String TAG = "FileUtils";

	private static String SDPATH = Environment.getExternalStorageDirectory()
			.toString();

	private static int FILESIZE = 4 * 1024;

	public static String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static File createSDFile(String fileName) throws IOException {
		// An existing file is kept and returned, not truncated here.
		File file = new File(SDPATH + File.separator + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 创建目录
	 * 
	 * @param dirName
	 */
	public static boolean createDir(String dirName) {
		Log.i(TAG, "readFile:createDir=" + dirName);
		// Returns true only when this call created the directory. An existing directory yields
		// false, and so does a path already taken by a plain file, since mkdirs cannot replace it.
		boolean isok = false;
		try {
			File dir = new File(dirName);
			if (!dir.exists()) {
				isok = dir.mkdirs();
			}
			if (!dir.isDirectory()) {
				isok = dir.mkdirs();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());

		}
		return isok;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + File.separator + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 创建一个长目录，只能是文件夹，不能创建文件，一次性创建多级子文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static File createSDLongDir(String path) {

		// SDPATH and path are joined without a separator, so path is expected to start with one
		// (for example "/app/cache/"); the loop below adds separators itself.
		File file = new File(SDPATH + path);
		if (file.exists()) {
			return file;
		} else {
			// 文件不存在，进行创建目录
			String[] dirs = path.split(File.separator);
			String dirPath = "";
			for (String dir : dirs) {
				if (StringUtils.hasText(dir)) {
					dirPath += dir + File.separator;
					// Each prefix is checked and created under SDPATH; for "/a/b/" it checks
					// SDPATH/a/ and then SDPATH/a/b/.
					if (!isFileExist(SDPATH + File.separator + dirPath)) {
						file = createSDDir(dirPath);
					}
				}
			}
		}
		// Returns the last directory this loop created, or the original File if no level needed
		// creating.
		return file;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public static File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDLongDir(path);
			// path and fileName are concatenated directly, so path must end with a separator.
			file = createSDFile(path + fileName);
			// An existing file is overwritten, not appended to.
			output = new FileOutputStream(file);
			// 先缓存多块数据再一次性写入,减少硬盘IO次数
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The first write happens on the 17th read (17 × 128 = 2176 bytes) and later writes
			// every 16 reads (2048 bytes), which bounds how much sits in bos.
			byte[] buffer = new byte[128];
			int len;
			int count = 0;
			while ((len = input.read(buffer, 0, 128)) != -1) {
				bos.write(buffer, 0, len);
				if (count > 15) {
					output.write(bos.toByteArray());
					bos.reset();
					count = 0;
				}
				count++;
			}
			// Writes the remainder, which may be empty.
			output.write(bos.toByteArray());
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null; // a partial or empty file is no result
		} finally {
			// Only the output stream is closed; input stays open for the caller.
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 删除SD卡上的文件
	 * 
	 * @param filePath
	 * @return true 删除成功 false 删除失败
	 */
	public static boolean delFile(String filePath) {
		filePath = SDPATH + filePath;
		File file = new File(filePath);
		if (file.exists()) {
			return file.delete();
		} else {
			// A missing file is reported as deleted, so callers cannot tell the two cases apart.
			return true;
		}
	}

	/**
	 * 删除文件夹和文件夹里面的文件
	 * 
	 * @param filePath
	 */
	public static void delFolder(String filePath) {
		String newPath = SDPATH + filePath;
		try {
			delAllFile(newPath); // 删除完里面所有内容
			new File(newPath).delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除指定文件夹(AbsolutePath)下的所有文件及该文件夹
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static void delAllFile(String path) {
		// path may end with a separator or not: entries are resolved against the folder.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// 获取文件夹列表
		String[] childNames = file.list();
		if (childNames == null) { // not a folder, or the listing failed
			return;
		}
		File child = null;
		// 删除文件夹
		for (int i = 0; i < childNames.length; i++) {
			child = new File(file, childNames[i]);
			// Subfolders are emptied recursively before the delete below; delete results are
			// ignored, so an entry that cannot be removed is left without any signal.
			if (child.isDirectory()) {
				delAllFile(child.getPath());
			}
			child.delete();
		}
		file.delete();
	}

	/**
	 * 计算文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String HumanReadableFilesize(double size) {
		// Divides by 1024 until the value is below 1024, then rounds: 1536 becomes 1.5 and gives
		// "2KB", and 1048576 gives "1MB". Sizes of 1024^6 or more run past "PB" and throw
		// ArrayIndexOutOfBoundsException.
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };
		double mod = 1024;
		int i = 0;
		while (size >= mod) {
			size /= mod;
			i++;
		}
		return Math.round(size) + units[i];
	}
}
