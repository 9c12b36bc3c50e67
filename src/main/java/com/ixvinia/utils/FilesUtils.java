/*
 * Builds and manages paths under four folders: the internal files and cache folders from the
 * Context, and the external files and cache folders given to init. Each stored path ends in "/" so
 * names can be appended directly. init must run first, because it stores the instance that
 * getInstance hands out. Lookup methods hash a name into a path, create methods append the raw
 * name and make an empty file, and static helpers delete trees, measure and format sizes, and read
 * assets.
 */
package com.ixvinia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class FilesUtils {
	/**
	 * Replaced on every init call; getInstance throws until the first one.
	 */
	private static FilesUtils instance;
	private String inFilePath;
	private String extFilePath;
	private String inCachePath;
	private String extCachePath;

	/**
	 * The instance is stored before the folders are checked, so it exists even when false is
	 * returned. True means both external folders exist or were made. If the file folder fails, &&
	 * skips the cache folder.
	 */
	public static boolean init(Context ctx, String extFilePath, String extCachePath) {
		File extFileFolder = new File(extFilePath);
		File extCacheFolder = new File(extCachePath);
		instance = new FilesUtils(ctx, extFilePath, extCachePath);
		return (extFileFolder.exists() || extFileFolder.mkdirs())
				&& (extCacheFolder.exists() || extCacheFolder.mkdirs());
	}

	public static FilesUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call init method first");
		}
		return instance;
	}
	public static boolean sdCardReady(){
		return Environment.MEDIA_MOUNTED .equals(Environment.getExternalStorageState());
	}

	/**
	 * Runs the same check as init on the stored paths; the cache folder is tried only once the
	 * file folder is ready.
	 */
	public boolean sdCardFoldersReady() {
		File extFileFolder = new File(extFilePath);
		File extCacheFolder = new File(extCachePath);
		boolean ok = extFileFolder.exists() || extFileFolder.mkdirs();
		if (ok) {
			ok = extCacheFolder.exists() || extCacheFolder.mkdirs();
		}
		return ok;
	}

	/**
	 * Adds a missing slash, so "/sdcard/app" becomes "/sdcard/app/" and extFilePath + name lands
	 * inside the folder.
	 */
	private FilesUtils(Context ctx, String extFilePath, String extCachePath) {
		this.extCachePath = extCachePath.endsWith("/") ? extCachePath
				: extCachePath + "/";
		this.extFilePath = extFilePath.endsWith("/") ? extFilePath
				: extFilePath + "/";
		String tmpInPath = ctx.getCacheDir().getAbsolutePath();
		if (!tmpInPath.endsWith("/")) {
			tmpInPath += "/";
		}
		inCachePath = tmpInPath;
		String tmpInFile = ctx.getFilesDir().getAbsolutePath();
		if (!tmpInFile.endsWith("/")) {
			tmpInFile += "/";
		}
		inFilePath = tmpInFile;
	}

	/**
	 * 获取外部文件路径
	 * 
	 * @param name
	 * @return
	 */
	public String getExtFile(String name) {
		// The name is replaced by its MD5 string, so any URL or text maps to a fixed-form file
		// name, and the same name gives the same path each time.
		return extFilePath + StringUtils.createMD5(name);
	}

	/**
	 * 获取外部缓存路径
	 * 
	 * @param name
	 * @return
	 */
	public String getExtCache(String name) {
		return extCachePath + StringUtils.createMD5(name);
	}

	/**
	 * 获取内部文件路径
	 * 
	 * @param name
	 * @return
	 */
	public String getInFile(String name) {
		return inFilePath + StringUtils.createMD5(name);
	}

	/**
	 * 获取内部缓存路径
	 * 
	 * @param name
	 * @return
	 */
	public String getInCache(String name) {
		return inCachePath + StringUtils.createMD5(name);
	}

	/**
	 * 获取外部文件路径
	 * 
	 * @param name
	 * @param extension
	 *            后缀名
	 * @return
	 */
	public String getExtFile(String name, String extension) {
		return extFilePath + StringUtils.createMD5(name) + "." + extension;
	}

	/**
	 * 获取外部缓存路径
	 * 
	 * @param name
	 * @param extension
	 * @return
	 */
	public String getExtCache(String name, String extension) {
		return extCachePath + StringUtils.createMD5(name) + "." + extension;
	}

	/**
	 * 获取内部文件路径
	 * 
	 * @param name
	 * @param extension
	 * @return
	 */
	public String getInFile(String name, String extension) {
		return inFilePath + StringUtils.createMD5(name) + "." + extension;
	}

	/**
	 * 获取内部缓存路径
	 * 
	 * @param name
	 * @param extension
	 * @return
	 */
	public String getInCache(String name, String extension) {
		return inCachePath + StringUtils.createMD5(name) + "." + extension;
	}

	/**
	 * 创建外部文件
	 * 
	 * @param filename
	 * @return
	 */
	public File createExtFile(String filename) {
		// Unlike getExtFile, the name is used as given, not hashed. A name whose parent folder
		// does not exist makes createFile return null.
		String path = extFilePath + filename;
		return createFile(path);
	}

	/**
	 * 创建外部缓存文件
	 * 
	 * @param filename
	 * @return
	 */
	public File createExtCache(String filename) {
		String path = extCachePath + filename;
		return createFile(path);
	}

	/**
	 * 创建内部文件
	 * 
	 * @param filename
	 * @return
	 */
	public File createInFile(String filename) {
		String path = inFilePath + filename;
		return createFile(path);
	}

	/**
	 * 创建内部缓存文件
	 * 
	 * @param filename
	 * @return
	 */
	public File createInCache(String filename) {
		String path = inCachePath + filename;
		return createFile(path);
	}

	/**
	 * Returns the File only when createNewFile made it. An existing file gives null, and so does
	 * an IOException, which is printed.
	 */
	public File createFile(String path) {
		File file = new File(path);
		try {
			if (file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void cleanAll() {
		cleanCaches(true, true);
		cleanFiles(true, true);
	}

	/**
	 * Only the direct children of each chosen folder are deleted, and the folders themselves are
	 * kept. File.delete removes only files and empty directories, so a non-empty subfolder stays.
	 */
	public void cleanFiles(boolean internal, boolean external) {
		if (internal) {
			File inFileFolder = new File(inFilePath);
			if (inFileFolder.exists() && inFileFolder.isDirectory()) {
				for (File file : inFileFolder.listFiles()) {
					file.delete();
				}
			}
		}
		if (external) {
			File extFileFolder = new File(extFilePath);
			if (extFileFolder.exists() && extFileFolder.isDirectory()) {
				for (File file : extFileFolder.listFiles()) {
					file.delete();
				}
			}
		}
	}

	public void cleanCaches(boolean internal, boolean external) {
		if (internal) {
			File inCacheFolder = new File(inCachePath);
			if (inCacheFolder.exists() && inCacheFolder.isDirectory()) {
				for (File file : inCacheFolder.listFiles()) {
					file.delete();
				}
			}
		}
		if (external) {
			File extCacheFolder = new File(extCachePath);
			if (extCacheFolder.exists() && extCacheFolder.isDirectory()) {
				for (File file : extCacheFolder.listFiles()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Adds up the lengths of the direct children of both cache folders without going into
	 * subfolders, unlike getFolderSize.
	 */
	public long cacheSize() {
		long re = 0;

		File inCacheFolder = new File(inCachePath);
		if (inCacheFolder.exists() && inCacheFolder.isDirectory()) {
			for (File file : inCacheFolder.listFiles()) {
				re += file.length();
			}
		}
		File extCacheFolder = new File(extCachePath);
		if (extCacheFolder.exists() && extCacheFolder.isDirectory()) {
			for (File file : extCacheFolder.listFiles()) {
				re += file.length();
			}
		}
		return re;
	}

	public String getInFilePath() {
		return inFilePath;
	}

	public void setInFilePath(String inFilePath) {
		this.inFilePath = inFilePath;
	}

	public String getExtFilePath() {
		return extFilePath;
	}

	public void setExtFilePath(String extFilePath) {
		this.extFilePath = extFilePath;
	}

	public String getInCachePath() {
		return inCachePath;
	}

	public void setInCachePath(String inCachePath) {
		this.inCachePath = inCachePath;
	}

	public String getExtCachePath() {
		return extCachePath;
	}

	public void setExtCachePath(String extCachePath) {
		this.extCachePath = extCachePath;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param sPath
	 *            删除的文件夹
	 */
	public static boolean DeleteFolder(String sPath) {
		// A missing path gives false, a file goes to deleteFile, and a directory goes to
		// deleteDirectory, which also removes the directory itself.
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return false;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath, true);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String sPath) {
		// The flag becomes true only when sPath was an existing file and delete removed it.
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @param deleteSelf
	 *            是否删除目录本身，为false时返回false
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String sPath, boolean deleteSelf) {

		// flag holds each child's result, and the first failure stops the loop. The final result
		// comes from deleting the directory itself, which cannot succeed while anything is left
		// inside it.
		boolean flag;
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath(), true);
				if (!flag)
					break;
			}
		}
		if (deleteSelf) {
			return dirFile.delete();
		}
		// With deleteSelf false the contents are still deleted, but false is returned, as the
		// Javadoc states.
		return false;

	}

	/**
	 * Recurses into subdirectories and adds up file lengths. Any exception inside is printed, and
	 * the size counted so far is returned.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String getFormatSize(double fileS) {
		// Uses 1024 per unit step and rounds half-up to two decimals. For example,
		// 1536 gives "1.50KB". Below 1024 the raw double is printed, so 512 gives "512.0Byte".
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = String.valueOf(fileS) + "Byte";
		} else if (fileS < 1048576) {
			BigDecimal result2 = new BigDecimal(
					Double.toString(fileS / 1024));
			fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		} else if (fileS < 1073741824) {
			BigDecimal result2 = new BigDecimal(
					Double.toString(fileS / 1048576));
			fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		} else if (fileS < 1099511627776L) {
			BigDecimal result2 = new BigDecimal(
					Double.toString(fileS / 1073741824));
			fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		} else {
			BigDecimal result2 = new BigDecimal(
					fileS / 1099511627776L);
			fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
		}
		return fileSizeString;
	}

	/**
	 * 获取缓存的格式化大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static String getCacheSize(File file) throws Exception {

		// Formats the recursive byte count. For example, 3145728 bytes gives 3145728 / 1048576 =
		// 3.0, which is shown as "3.00MB".
		return getFormatSize(getFolderSize(file));
	}
	/**
	 * 读取assets 目录下的文件
	 * @param context 上下文
	 * @param fileName 文件名称
	 * @return 文件内容
	 */
    public static String readAssets(Context context,String fileName){  
       // Reads the asset in 1024-byte chunks into memory and decodes it with the platform default
       // charset. If the asset cannot be opened or read, the exception is printed and null is
       // returned. The finally block closes the stream on every path.
       InputStream is = null;
       String content =null;
		try {
			try {
				 is = context.getAssets().open(fileName);
				if (is != null) {
					byte[] buffer = new byte[1024];
					int readLength;
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					while ((readLength = is.read(buffer)) != -1) {
						arrayOutputStream.write(buffer, 0, readLength);
					}
					is.close();
					arrayOutputStream.close();
					content = new String(arrayOutputStream.toByteArray());
					

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
       return content;
    }  

}
