/*
 * Keeps ad images as files in FileCache, keyed by their URL. downloadImage fetches a URL, checks
 * that the bytes decode as a bitmap, and writes the image as PNG to the cache file. isCached and
 * loadBitmap then read that file. A static map flags URLs in progress; while a URL is flagged,
 * further download calls for it return false.
 */
package com.calvitor.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvitor.util.FileCache;
import com.calvitor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class ImageCache {
	private static HashMap<String, Boolean> downloading = new HashMap<String, Boolean>();
	
	public static boolean isCached(Context context, String imageUrl){
		if(imageUrl == null){
			return false;
		}
		File file = FileCache.getInstance(context).getFile(imageUrl);		
		return file.exists();
	}
	
	public static boolean downloadImage(Context context, String imageUrl){
		if(imageUrl == null || imageUrl.equals("")){
			return false;
		}
		if(isCached(context, imageUrl)){
			return true;
		}
		
		// The containsKey check guards against unboxing a null Boolean for a URL never seen
		// before.
		if(downloading.containsKey(imageUrl) && downloading.get(imageUrl)){
			return false;
		}
		
		downloading.put(imageUrl, true);
		try{
			File file = FileCache.getInstance(context).getFile(imageUrl);
			URL url = new URL(imageUrl);
			byte[] bitmapData = readStream(url.openStream());
			// Decoding checks that the content is an image; if it is not, the thrown IOException
			// is caught below and no file is written.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
			if (bitmap == null) {
				throw new IOException("Not an image: " + imageUrl);
			}
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			
		}
		catch(Exception ex){
			Logger.error(ex);
		}
		
		// Success is judged by whether the cache file exists, not by whether the try block
		// finished.
		boolean result = isCached(context, imageUrl);
		// The flag is set to false rather than removed, so the map keeps one entry for each URL
		// ever requested.
		downloading.put(imageUrl, false);
		return result;
	}
	
	/**
	 * Reads to end of stream; the stream is closed whether or not the read succeeds.
	 */
	private static byte[] readStream(InputStream stream) throws Exception{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length = 0;
		try {
			while((length = stream.read(buffer)) != -1){
				out.write(buffer, 0, length);
			}
		} finally {
			stream.close();
		}
		out.close();
		return out.toByteArray();
	}
	
	/**
	 * Returns null when the file is missing, cannot be read, or does not decode.
	 */
	public static Bitmap loadBitmap(Context context, String imageUrl){
		File file = FileCache.getInstance(context).getFile(imageUrl);
		if(file.exists()){
			try (FileInputStream in = new FileInputStream(file)) {
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Logger.error(e);
			}
		}
		return null;
	}
}
