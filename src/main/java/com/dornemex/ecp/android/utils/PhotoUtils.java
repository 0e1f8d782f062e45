/*
 * Keeps a disk cache of person photos: Base64 text or raw bytes are decoded into a Bitmap, and the
 * same bytes are written to a file named from an ID so later reads can load it back. Every reader
 * and writer builds its file name through genPhotoCacheFileName, so a lookup finds a cached photo
 * only when it uses the same directory as the write. polishPhoto separately scales a bitmap to the
 * pixel size of 60 dp and rounds its corners. In the read and cache methods, I/O and decode
 * failures are caught or give null, so callers see a null result.
 */
package com.dornemex.ecp.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class PhotoUtils {
	/**
	 * Directory for person photos; it ends in a slash because genPhotoCacheFileName appends the
	 * file name with no separator.
	 */
	public static final String PATH_SDCARD_HEADERS = Environment.getExternalStorageDirectory() + "/kingdeeoa/user/images/";
	public static final String PATH_SDCARD_NEWS = Environment.getExternalStorageDirectory() + "/kingdeeoa/news/images/";
	public static final String HEADERS_FILE_SUFFIX = ".pic";
	

	
	/**
	 * 生成图片缓存文件的全路径
	 * 
	 * @param _path : 文件所在目录
	 * @param _id
	 * @return
	 */
	public static String genPhotoCacheFileName(String _path , String _id) {
		// The ID is URL-encoded so it stays one file-name segment; for example ID "a b/c" in
		// directory "/x/" gives "/x/a+b%2Fc.pic".
		return _path + URLEncoder.encode(_id) + HEADERS_FILE_SUFFIX;
	}
	
	public static String genPhotoCacheFileName(String _id){
	    // Uses the person-photo directory, so it matches the files written by cachePhoto(String,
	    // String) and cachePhotoFromByte.
	    return genPhotoCacheFileName(PATH_SDCARD_HEADERS, _id);
	}
	
	
	/**
	 * 从本地读取人员头像图片
	 * 
	 * @param _empid : 人员ID
	 * @return
	 */
	public static Bitmap getHeadImgByUserId( String _empid ){
	    Bitmap result = null;
	    FileInputStream fin = null;
	    try{
	        // A missing file is not an error: result simply stays null.
	        File imgFile = new File(genPhotoCacheFileName( _empid ));
	        if(imgFile.exists()){
	            fin = new FileInputStream(imgFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = -1;
                byte buf[] = new byte[128];
                // Reads the whole file into memory in 128-byte chunks, then decodes it in one
                // call.
                while ((len = fin.read(buf)) != -1) {
                    bos.write(buf, 0, len); 
                }
                // Exceptions from the read or the decode are swallowed by the empty catch, so
                // callers see only a null result.
                result = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
             }
	    }catch ( Exception e ){
	        
	    }finally{
	        // Closes the stream on every path that opened it, including when reading throws.
	        if(fin != null){
	            try {
    	            fin.close();
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	        }
	        }
	    }
	    return result;
	}
	
	/**
	 * Scales first and rounds after, so the corner radius applies to the final 60 dp size rather
	 * than to the source image.
	 */
	public static Bitmap polishPhoto(Bitmap bitmap) {
		// 缩放头像图片
		int imgWidth = AndroidUtils.Screen.dp2pix(60);
		int imgHeight = AndroidUtils.Screen.dp2pix(60);
		bitmap = AndroidUtils.Image.scaleImageTo(bitmap, imgWidth, imgHeight);

		// 根据屏幕密度倒圆角
		int curve = 5;
		float density = AndroidUtils.Screen.getDensity();
		// Density bands: at or below DENSITY_LOW gives radius 2, at or below DENSITY_MEDIUM gives
		// 5, at or above DENSITY_HIGH gives 10, and any value between MEDIUM and HIGH keeps the
		// default 5.
		if (density <= DisplayMetrics.DENSITY_LOW) {
			curve = 2;
		} else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
			curve = 5;
		} else if (density >= DisplayMetrics.DENSITY_HIGH) {
			curve = 10;
		}
		
		bitmap = AndroidUtils.Image.toRoundCorner(bitmap, curve);

		return bitmap;
	}
	
	public static Bitmap getCachePhoto(String _empId ){
	    return getCachePhoto(PATH_SDCARD_HEADERS , _empId);
	}
	
	/**
	 * 获取指定人员的头像图片
	 * 
	 * @param _empId : 员工ID
	 * @return
	 */
	public static Bitmap getCachePhoto(String _path ,String _empId ) {
		Bitmap result = null;
		
		File imgPath = new File(_path);
		// When the directory is missing it is created and null is returned without a read, since
		// no cached file can be in it yet.
		if(!imgPath.exists()){
			//创建文件夹
			imgPath.mkdir();
		}else {
			// decodeFile yields null when the file is missing or cannot be decoded, so a cache
			// miss also returns null.
			result = BitmapFactory.decodeFile(genPhotoCacheFileName(_path , _empId));
		}

		return result;

	}
	
	public static Bitmap decodeBitmapFromBase64( String photoData ){
	    Bitmap bitmap = null;
	    // When StringUtils.hasLength rejects the input, decoding is skipped and null is returned;
	    // bad Base64 or image data is caught and also gives null.
	    if(StringUtils.hasLength(photoData) ){
	        try{
	            byte[] photoBytes = Base64.decode(photoData);
	            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
	        }catch( Exception ex  ){
	            ex.printStackTrace();
	        }
	    }
	    return bitmap;
	}
	
	public static Bitmap cachePhoto(String photoData, String _empId){
	    return cachePhoto( photoData , PATH_SDCARD_HEADERS , _empId );
	}
	
	/**
	 * 
	 * 设置缓存头像图片
	 * 
	 * @param _empId : 员工ID
	 * @param photoData : Base64编码的头像流
	 * @return 缓存后的头像图片。
	 */
	public static Bitmap cachePhoto(String photoData, String _path , String _empId ) {
	    Bitmap bitmap = null;
		if (!StringUtils.hasLength(photoData)) {//没有返回头像信息
			return bitmap;
		}
		OutputStream os = null;
		try {
			//创建文件夹
			FileHelper.newLongDir(_path);
			//Base64数据转换成流
			byte[] photoBytes = Base64.decode(photoData);
			// Decoding happens before the file is opened, so the returned bitmap and the written
			// file come from the same bytes.
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			File imgFile = new File(genPhotoCacheFileName(_path, _empId));
			os = new FileOutputStream(imgFile);
			// Stores the original encoded bytes, not a re-compressed bitmap, so the cache file
			// keeps the source image format.
			os.write(photoBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure at any step, including the write after a successful decode, discards the
			// bitmap, so the caller never gets a photo that was not cached.
			bitmap = null;
		} finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/***
	 * 
	 * 将byte数组显示成图片
	 * 
	 * @param photoBytes : 头像流
	 * @return 头像图片。
	 */
	public static Bitmap decodeBitmapFromByte(byte[] photoBytes){
		Bitmap bitmap = null;
		// Only an empty array is checked, and it is checked outside the try, so a null array
		// throws NullPointerException to the caller.
		if(photoBytes.length == 0){
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 
	 * 将byte数组类型的图片缓存到本地目录
	 * 
	 * @param _empId : 员工ID
	 * @param photoBytes : 头像流
	 * @return  缓存后的头像图片。
	 */
	public static Bitmap cachePhotoFromByte(byte[] photoBytes, String _empId){
		Bitmap bitmap = null;
		if(photoBytes.length == 0){//没有返回头像信息
			return bitmap;
		}
		OutputStream os = null;
		try {
			//创建文件夹
			FileHelper.newLongDir(PATH_SDCARD_HEADERS);
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			// Writes to the same person-photo directory that newLongDir created above.
			File imgFile = new File(genPhotoCacheFileName(_empId));
			os = new FileOutputStream(imgFile);
			os.write(photoBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			bitmap = null;
		} finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
}
