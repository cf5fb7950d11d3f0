/*
 * Keeps bitmaps as JPEG files in one fixed directory and reads them back by file name, through a
 * single eagerly created instance. Writes go from addBitmapCache to saveBitmapFileToSD, which
 * names the file with the given key. Reads either cut a path down to its last segment (loadBitmap)
 * or use the name as given (getImageFromMemoryCache), then look for an exact match in the
 * directory listing before decoding.
 */
package cn.zenrerio.padbotlib.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrerio.lib.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCacheService {
	
	 /**
     * tag
     */
    public static final String TAG = "BitmapCacheService";
    public static final String ALBUM_PATH = "/mnt/sdcard/test/";
    
    private static BitmapCacheService instance = new BitmapCacheService();
    private BitmapCacheService()
    {
    }
    
    public static BitmapCacheService getInstance()
    {
    	return instance;
    }
    
    /**
     * load bitmap with name_id+snippt_id
     * @param img
     * @return
     */
    public Bitmap loadBitmap(String img)
    {
    	// Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; with no slash
    	// lastIndexOf is -1 and the whole string is kept. img must not be null.
    	String imgName = img.substring(img.lastIndexOf("/")+1);
    	File file = new File(ALBUM_PATH);
    	// listFiles gives null when the path is not a readable directory, and the method then
    	// returns null.
    	File[] subFiles = file.listFiles();
    	if (subFiles != null)   
    	{   
    		int i = 0;
    	    for (; i < subFiles.length; i++)   
    	    {   
    	        File file2 = subFiles[i];   
    	        String str = file2.getName();   
    	        if (imgName.equals(str))   
    	        {   
    	            break;
    	        }   
    	    }   
    	    // i ends below the length only when the loop broke on an exact, case-sensitive name
    	    // match.
    	    if (i < subFiles.length)   
    	    {   
    	    	Bitmap bitmap =  BitmapFactory.decodeFile(ALBUM_PATH+imgName);
    	    	return bitmap;
    	    }      
    	}
    	return null;
    }
    
    /**
     * save bitmap to the SD card
     * @param k snippet_name+snippet_id
     * @param bitmap
     */
    public void addBitmapCache(String k, Bitmap bitmap)
    {
    	 if(bitmap!=null)
         {
         	try 
         	{
         		// Write failures are printed and dropped, so callers get no signal; a null bitmap
         		// writes nothing.
         		saveBitmapFileToSD(bitmap, k);
     		} catch (IOException e) {
     			e.printStackTrace();
     		}
         }
    }
    
    /**
     * load bitmap with name_id+snippt_id
     * @param img
     * @return
     */
    public Bitmap getImageFromMemoryCache(String img)
    {
    	if(StringUtils.isNotEmpty(img))
    	{
    		File file = new File(ALBUM_PATH);
        	File[] subFiles = file.listFiles();
        	if (subFiles != null)   
        	{   
        		int i = 0;
        	    for (; i < subFiles.length; i++)   
        	    {   
        	        File file2 = subFiles[i];   
        	        String str = file2.getName();   
        	        if (img.equals(str))   
        	        {   
        	            break;
        	        }   
        	    }   
        	    if (i < subFiles.length)   
        	    {   
        	    	Bitmap bitmap =  BitmapFactory.decodeFile(ALBUM_PATH+img);
        	    	return bitmap;
        	    }      
        	}
    	}
    	return null;
    }
    
    /**
	 * 将bitmap转换成imgfile，并保存到SD卡中
	 * @param bitmap
	 */
	private void saveBitmapFileToSD(Bitmap bitmap,String imgfile) throws IOException
	{
		File file = new File(ALBUM_PATH); //相册所在路径
		if (!file.exists()) {
			// mkdir creates only the last directory level and its result is ignored; if it fails,
			// opening the stream below throws.
			file.mkdir();
		}
		file = new File(ALBUM_PATH + imgfile);     
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));		
		try {
			// JPEG at quality 100; a file with the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
   
}
