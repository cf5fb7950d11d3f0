/*
 * Stores, loads and syncs users' head photos. Each photo is a JPEG file named after the user plus
 * a middle or large suffix, kept in a HeadPhoto folder under the app's files directory. A
 * TempHeadPhoto folder holds a large copy that is uploaded, or renamed into place as the middle or
 * large photo. MD5 codes for middle and large photos are kept in two JSON maps in local storage,
 * keyed by user name, and are written only after a save or move succeeds. Server calls post form
 * parameters that include the login UUID and parse the JSON reply into a result object.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.FileVoResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UploadPhotoResult;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片业务相关
 */
public class ImageService
{
    private static final String TAG = "image_test_service";
    
    /**
     * Created eagerly when the class loads. The synchronized MD5 savers lock on this object, so
     * every caller of getInstance shares one lock.
     */
    private static ImageService instance = new ImageService();
    
    /*
     * 头像图片中间等分辨率后缀
     */
    private static final String MIDDLE_2X_IMAGE_SUFFIX = "_middle_logo_2x.jpg";
    
    /*
     * 头像图片大等分辨率后缀
     */
    private static final String LARGE_2X_IMAGE_SUFFIX = "_large_logo_2x.jpg";
    
    /*
     * 头像图片存放文件夹
     */
    private static final String HEAD_PHOTO_FOLDER = "HeadPhoto";
    
    /*
     * 临时头像图片存放文件夹
     */
    private static final String TEMP_HEAD_PHOTO_FOLDER = "TempHeadPhoto";
    
    
    /*
     * 图片Md5码map   key：userName、value:md5
     */
    private static final String PHOTO_MD5_CODE_MAP_KEY = "photoMd5CodeMap";
    
    /*
     * 大图片Md5码map   key：userName、value:md5
     */
    private static final String LARGE_PHOTO_MD5_CODE_MAP_KEY = "LARGE_PHOTO_MD5_CODE_MAP";
    
    /*
     * 机器人模拟用户头像图片名前缀
     */
    private static final String ROBOT_IMAGE_PREFIX = "robot_model_";
    
    /**
     * Private, so the static instance is the only one.
     */
    private ImageService()
    {
    }
    
    // 获取单例实例
    public static ImageService getInstance()
    {
        return instance;
    }
    
    /**
     * 获取头像文件夹路径
     * 
     */
    private String getHeadPhotoFolderPath(Context mContext) {
        // Builds <filesDir>/HeadPhoto/ with a trailing separator, so callers append a file name
        // directly; for example, user u1 maps to .../HeadPhoto/u1_middle_logo_2x.jpg.
        String folderPath = mContext.getFilesDir().getPath() + File.separator + HEAD_PHOTO_FOLDER + File.separator;
        return folderPath;
    }
    
    /**
     * 获取临时头像文件夹路径
     * 
     */
    private String getTempHeadPhotoFolderPath(Context mContext) {
        // Same layout as the head photo folder but under TempHeadPhoto; every file written here
        // uses the large suffix.
        String folderPath = mContext.getFilesDir().getPath() + File.separator + TEMP_HEAD_PHOTO_FOLDER + File.separator;
        return folderPath;
    }
    
    /**
     * byte[]生成Bitmap
     */
    public Bitmap getBitmapByBytes(byte[] bytes) {
        Bitmap bitmap = null;
        // Null or empty input returns null without calling the decoder.
        if (bytes == null || bytes.length < 1) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }
    
    /**
     * bitmap转byte[]
     */
    public byte[] getBytesByBitmap(Bitmap bitmap) {
        byte[] byteArray = null;
        if (bitmap == null) {
            return byteArray;
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100, the same format the save methods write.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byteArray = bao.toByteArray();
        return byteArray;
    }
    
    /**
     * 加载本地图片 path:图片路径 reqWidth:要显示图片的宽度 reqHeight:要显示图片的高度
     */
    private Bitmap getLoacalPicture(String path, int reqWidth, int reqHeight) {
        try {
            File file = new File(path);
            // Only a regular file is read; a missing path or a directory is logged and gives null.
            if (file.exists() && file.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only width and height, without allocating pixels. The
                // stream is closed, and a fresh one is opened for the real decode because the
                // first pass has consumed it.
                options.inJustDecodeBounds = true;
                FileInputStream boundsStream = new FileInputStream(file);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    closeQuietly(boundsStream);
                }
                int height = options.outHeight;
                int width = options.outWidth;
                int inSampleSize = 1;
                // Example: a 1024x768 image with a 256x256 request gives heightRatio round(3.0)=3
                // and widthRatio round(4.0)=4. The smaller value, 3, is used, so the image is
                // shrunk less and the wider side stays above the request. An image already within
                // the request keeps 1. The decoder may round the value down to a power of two.
                if (height > reqHeight || width > reqWidth) {
                    int heightRatio = Math.round((float) height / (float) reqHeight);
                    int widthRatio = Math.round((float) width / (float) reqWidth);
                    inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = inSampleSize;
                FileInputStream decodeStream = new FileInputStream(file);
                try {
                    return BitmapFactory.decodeStream(decodeStream, null, options2);
                } finally {
                    closeQuietly(decodeStream);
                }
            } else {
                Log.i(TAG, "不存在:" + path);
                return null;
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }
    
    /**
     * Closes without throwing and prints any IOException, so a close failure in a finally block
     * cannot replace the decode result.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载图片数据 bytes:图片数据 reqWidth:要显示图片的宽度 reqHeight:要显示图片的高度
     */
    public Bitmap getLoacalPicture(byte[] bytes, int reqWidth, int reqHeight) {
        // Same two-pass sampling as the path version, but each pass reads a new
        // ByteArrayInputStream over the same array, so there is nothing to close.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options2);
    }
    
    /**
     * 根据文件名保存图片
     * 
     * @param bitmap
     * @param folderPath
     * @param fileName
     */
    public boolean savePicture(Bitmap bitmap, String folderPath, String fileName) {
        try {
            // mkdir creates only the last folder, so the parent of folderPath must already exist.
            File sdCardDir = new File(folderPath);
            if (!sdCardDir.exists()) {
                sdCardDir.mkdir();
            }
            File file = new File(folderPath + fileName);
            // Any existing file of the same name is removed first, so the new JPEG fully replaces
            // it.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            // Writes JPEG at quality 100 whatever the file name says. True is returned once the
            // stream closes without an exception; any exception, such as the file failing to open,
            // gives false.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (file.exists()) {
                Log.i(TAG, "存在2:" + folderPath + fileName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 根据文件名保存图片
     * 
     * @param bytes
     * @param folderPath
     * @param fileName
     */
    private boolean savePicture(byte[] bytes, String folderPath, String fileName) {
        try {
        	// The bytes are decoded and re-encoded as JPEG; bytes that fail to decode give a null
        	// bitmap, which returns false before any file is touched.
        	Bitmap bitmap = getBitmapByBytes(bytes);
        	if (bitmap == null) {
        		return false;
        	}
            // From here the write path is the same as in the Bitmap overload.
            File sdCardDir = new File(folderPath);
            if (!sdCardDir.exists()) {
                sdCardDir.mkdir();
            }
            File file = new File(folderPath + fileName);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (file.exists()) {
                Log.i(TAG, "存在2:" + folderPath + fileName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 保存头像Md5码到本地
     * @param userName
     * @param md5
     */
    public synchronized void savePhotoMd5CodeToLocal(Context mContext, String userName, String md5) {
        // Reads, changes and rewrites the whole JSON map. The method is synchronized so that two
        // saves through the shared instance cannot both read the old map and lose one entry. An
        // empty stored string, or a null result from jsonToMap, starts a fresh map. An empty name
        // or md5 leaves storage unchanged.
        if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(md5)) {
        	Map<String, String> photoMd5CodeMap = null;
            String photoMd5CodeMapStr = LocalDataService.getInstance().getLocalStringData(mContext, PHOTO_MD5_CODE_MAP_KEY);
            if (StringUtils.isNotEmpty(photoMd5CodeMapStr)) {
            	photoMd5CodeMap = JsonUtils.jsonToMap(photoMd5CodeMapStr, new TypeToken<Map<String, String>>(){});
            }
            if (photoMd5CodeMap == null) {
            	photoMd5CodeMap = new HashMap<String, String>();
            }
            photoMd5CodeMap.put(userName, md5);
            photoMd5CodeMapStr = JsonUtils.objectToJson(photoMd5CodeMap);
            LocalDataService.getInstance().saveLocalData(mContext, PHOTO_MD5_CODE_MAP_KEY, photoMd5CodeMapStr);
        }
    }

    /**
     * 保存大图头像Md5码到本地
     * @param userName
     * @param md5
     */
    public synchronized void saveLargePhotoMd5CodeToLocal(Context mContext, String userName, String md5) {
        // Same as savePhotoMd5CodeToLocal but on the separate large-photo map, so one user's
        // middle and large codes are tracked apart.
        if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(md5)) {
        	Map<String, String> photoMd5CodeMap = null;
            String photoMd5CodeMapStr = LocalDataService.getInstance().getLocalStringData(mContext, LARGE_PHOTO_MD5_CODE_MAP_KEY);
            if (StringUtils.isNotEmpty(photoMd5CodeMapStr)) {
            	photoMd5CodeMap = JsonUtils.jsonToMap(photoMd5CodeMapStr, new TypeToken<Map<String, String>>(){});
            }
            if (photoMd5CodeMap == null) {
            	photoMd5CodeMap = new HashMap<String, String>();
            }
            photoMd5CodeMap.put(userName, md5);
            photoMd5CodeMapStr = JsonUtils.objectToJson(photoMd5CodeMap);
            LocalDataService.getInstance().saveLocalData(mContext, LARGE_PHOTO_MD5_CODE_MAP_KEY, photoMd5CodeMapStr);
        }
    }

    /**
     * 从本地获取头像Md5码
     * @param userName
     * @return Md5码
     */
    public String getPhotoMd5CodeFromLocal(Context mContext, String userName) {
    	// Returns null when there is no context, the name is empty, no map is stored, or the user
    	// has no entry. Readers are not synchronized and see whichever map was saved last.
    	if (mContext == null || StringUtils.isEmpty(userName)) {
    		return null;
    	}
        String photoMd5 = null;
        String photoMd5CodeMapStr = LocalDataService.getInstance().getLocalStringData(mContext, PHOTO_MD5_CODE_MAP_KEY);
        if (StringUtils.isNotEmpty(photoMd5CodeMapStr)) {
        	Map<String, String> photoMd5CodeMap = JsonUtils.jsonToMap(photoMd5CodeMapStr, new TypeToken<Map<String, String>>(){});
        	if (photoMd5CodeMap != null) {
        		photoMd5 = photoMd5CodeMap.get(userName);
        	}
        }
        return photoMd5;
    }
    
    /**
     * 获取大图像md5码
     * @param mContext
     * @param userName
     * @return 
     */
    public String getLargePhotoMd5CodeFromLocal(Context mContext, String userName) {
    	// Mirror of the middle lookup, read from the large-photo map key.
    	if (mContext == null || StringUtils.isEmpty(userName)) {
    		return null;
    	}
        String photoMd5 = null;
        String photoMd5CodeMapStr = LocalDataService.getInstance().getLocalStringData(mContext, LARGE_PHOTO_MD5_CODE_MAP_KEY);
        if (StringUtils.isNotEmpty(photoMd5CodeMapStr)) {
        	Map<String, String> photoMd5CodeMap = JsonUtils.jsonToMap(photoMd5CodeMapStr, new TypeToken<Map<String, String>>(){});
        	if (photoMd5CodeMap != null) {
        		photoMd5 = photoMd5CodeMap.get(userName);
        	}
        }
        return photoMd5;
    }

    /**
     * 从本地获取头像Md5码列表
     * @param mContext
     * @return 头像Md5码列表
     */
    public Map<String, String> getPhotoMd5CodeMapFromLocal(Context mContext)
    {
    	// Never returns null: a missing context or stored map gives a new empty HashMap, which is
    	// not written back.
    	if (mContext != null)
        {
            String photoMd5CodeMapStr = LocalDataService.getInstance().getLocalStringData(mContext, PHOTO_MD5_CODE_MAP_KEY);
            if (StringUtils.isNotEmpty(photoMd5CodeMapStr))
            {
                Map<String, String> photoMd5CodeMap = JsonUtils.jsonToMap(photoMd5CodeMapStr, new TypeToken<Map<String, String>>(){});
                if (photoMd5CodeMap != null)
                {
                    return photoMd5CodeMap;
                }
            }
        }
        return new HashMap<String, String>();
    }

    /**
     * 本地保存中等分辨率头图
     * 
     * @param userName
     * @param bitmap
     */
    public boolean saveMiddle2xHeadPhotoToLocal(Context mContext, String userName, Bitmap bitmap, String md5) {
    	// Among the save methods, only this overload records an MD5, and only after the file write
    	// succeeded, so a failed write through this path leaves the stored code as it was.
    	if (StringUtils.isNotEmpty(userName)) {
    		if (bitmap == null) {
    			return false;
    		}
    		String middleFileName = userName + MIDDLE_2X_IMAGE_SUFFIX;
        	boolean saved = savePicture(bitmap, getHeadPhotoFolderPath(mContext), middleFileName);
        	if (saved && StringUtils.isNotEmpty(md5)) {
        		savePhotoMd5CodeToLocal(mContext, userName, md5);
        	}
        	return saved;
    	}
        return false;
    }
    
    /**
     * 本地保存中等分辨率头图
     * 
     * @param userName
     * @param bytes
     */
    public boolean saveMiddle2xHeadPhotoToLocal(Context mContext, String userName, byte[] bytes) {
    	// Empty byte input fails at once. Unlike the Bitmap overload, this one takes no MD5 and
    	// leaves the stored code unchanged.
    	if (StringUtils.isNotEmpty(userName)) {
    		if (bytes == null || bytes.length < 1) {
    			return false;
    		}
    		String middleFileName = userName + MIDDLE_2X_IMAGE_SUFFIX;
        	return savePicture(bytes, getHeadPhotoFolderPath(mContext), middleFileName);
    	}
        return false;
    }
    
    /**
     * 本地保存大分辨率头图
     * 
     * @param userName
     * @param bitmap
     */
    public boolean saveLarge2xHeadPhotoToLocal(Context mContext, String userName, Bitmap bitmap) {
    	// No MD5 is stored here; in this class the large-photo code is written only after a
    	// successful moveTempLarge2xHeadPhotoToLarge2xHeadPhoto.
    	if (StringUtils.isNotEmpty(userName)) {
    		if (bitmap == null) {
    			return false;
    		}
    		String middleFileName = userName + LARGE_2X_IMAGE_SUFFIX;
        	return savePicture(bitmap, getHeadPhotoFolderPath(mContext), middleFileName);
    	}
        return false;
    }
    
    /**
     * 本地保存大分辨率头图
     * 
     * @param userName
     * @param bytes
     */
    public boolean saveLarge2xHeadPhotoToLocal(Context mContext, String userName, byte[] bytes) {
    	if (StringUtils.isNotEmpty(userName)) {
    		if (bytes == null || bytes.length < 1) {
    			return false;
    		}
    		String middleFileName = userName + LARGE_2X_IMAGE_SUFFIX;
        	return savePicture(bytes, getHeadPhotoFolderPath(mContext), middleFileName);
    	}
        return false;
    }
    
    /**
     * 从本地获取中等分辨率头图
     * 
     * @param userName
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap getMiddle2xHeadPhotoFromLocal(Context mContext, String userName, int reqWidth, int reqHeight) {
    	if (StringUtils.isEmpty(userName)) {
    		return null;
    	}
        // The path is HeadPhoto/<userName>_middle_logo_2x.jpg, decoded with sampling for the
        // requested size; a missing file gives null.
        String filePath = getHeadPhotoFolderPath(mContext) + userName + MIDDLE_2X_IMAGE_SUFFIX;
        return getLoacalPicture(filePath, reqWidth, reqHeight);
    }
    
    /**
     * 从本地获取大分辨率头图
     * 
     * @param userName
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap getLarge2xHeadPhotoFromLocal(Context mContext, String userName, int reqWidth, int reqHeight) {
    	if (StringUtils.isEmpty(userName)) {
    		return null;
    	}
        String filePath = getHeadPhotoFolderPath(mContext) + userName + LARGE_2X_IMAGE_SUFFIX;
        return getLoacalPicture(filePath, reqWidth, reqHeight);
    }
    
    /**
     * 本地临时保存大分辨率头图
     * 
     * @param userName
     * @param bitmap
     */
    public boolean saveTempLarge2xHeadPhotoToLocal(Context mContext, String userName, Bitmap bitmap) {
    	// The bitmap is encoded to JPEG bytes, then decoded and encoded again by the byte
    	// savePicture. The file goes to the temp folder with the large suffix, where the upload
    	// and move methods read it back.
    	if (StringUtils.isNotEmpty(userName) && bitmap != null) {
    		byte[] bytes = getBytesByBitmap(bitmap);
    		String middleFileName = userName + LARGE_2X_IMAGE_SUFFIX;
        	return savePicture(bytes, getTempHeadPhotoFolderPath(mContext), middleFileName);
    	}
        return false;
    }
    
    /**
     * 保存图片到本地
     * 
     * @param bitmap
     * @param folderPath
     * @param fileName
     * @return 
     */
    public boolean savePictureToLocal(Bitmap bitmap, String folderPath, String fileName) {
    	// Checks the arguments the private overload relies on. folderPath is joined to fileName
    	// with no separator, so it must end with one.
    	if (bitmap == null || StringUtils.isEmpty(folderPath) || StringUtils.isEmpty(fileName)) {
    		return false;
    	}
    	return savePicture(bitmap, folderPath, fileName);
    }
    
    /**
     * 清除文件夹内文件
     * 
     * @param folderPath
     * @return
     */
    public boolean deleteFolderFile(String folderPath) {
    	// Deletes only the folder's direct regular files and leaves subfolders and their contents.
    	// Returns true whenever the path is an existing directory, even if some deletes fail;
    	// returns false for an empty, missing or non-directory path.
    	if (StringUtils.isNotEmpty(folderPath)) {
    		File folderFile = new File(folderPath);
    		if (folderFile.exists() && folderFile.isDirectory()) {
    			File[] childs = folderFile.listFiles();
    			if(childs != null && childs.length > 0) {
    				for(File f : childs) {
    					if(f.isFile()) {
    						f.delete();
    					}
    				}
    			}
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * 把临时大文件作为中等文件，从临时文件夹移到实际大文件夹中
     * @param userName
     * @param md5
     * @return true成功;false失败
     */
    public boolean moveTempLarge2xHeadPhotoToMiddle2xHeadPhoto(Context mContext, String userName, String md5)
    {
    	boolean flag = false;
    	if (mContext == null || StringUtils.isEmpty(userName))
        {
            return flag;
        }
        
        // The temp file carries the large suffix; this rename turns it into the middle photo.
        String tempHeadPhotoPath = getTempHeadPhotoFolderPath(mContext) + userName + LARGE_2X_IMAGE_SUFFIX;
        String middle2xHeadPhotoPath = getHeadPhotoFolderPath(mContext) + userName + MIDDLE_2X_IMAGE_SUFFIX;
        
        // mkdirs creates the HeadPhoto folder and any missing parents, so the rename has a target
        // directory.
        File middleFile = new File(getHeadPhotoFolderPath(mContext));
        if (!middleFile.exists() || !middleFile.isDirectory())
        {
        	middleFile.mkdirs();
        }
        File tempFile = new File(tempHeadPhotoPath);
        File newMiddleFile = new File(middle2xHeadPhotoPath);
        // An old middle photo is removed first so the renamed file takes its place.
        if(newMiddleFile.exists()) {
        	newMiddleFile.delete();
        }
        // renameTo moves the file, so after success the temp copy is gone and a second move from
        // the same temp file returns false. It also returns false when no temp file exists. The
        // MD5 is saved only on success.
        flag = tempFile.renameTo(newMiddleFile);
        if (flag && StringUtils.isNotEmpty(md5)) {
        	savePhotoMd5CodeToLocal(mContext, userName, md5);
        }
        return flag;
    }
    
    /**
     * 把临时大文件作为大等文件，从临时文件夹移到实际大文件夹中
     * @param userName
     * @param md5
     * @return true成功;false失败
     */
    public boolean moveTempLarge2xHeadPhotoToLarge2xHeadPhoto(Context mContext, String userName, String md5)
    {
    	boolean flag = false;
    	if (mContext == null || StringUtils.isEmpty(userName))
        {
            return flag;
        }
        
        String tempHeadPhotoPath = getTempHeadPhotoFolderPath(mContext) + userName + LARGE_2X_IMAGE_SUFFIX;
        String largeHeadPhotoPath = getHeadPhotoFolderPath(mContext) + userName + LARGE_2X_IMAGE_SUFFIX;
        
        File largeFile = new File(getHeadPhotoFolderPath(mContext));
        if (!largeFile.exists() || !largeFile.isDirectory())
        {
        	largeFile.mkdirs();
        }
        File tempFile = new File(tempHeadPhotoPath);
        File newLargeFile = new File(largeHeadPhotoPath);
        if(newLargeFile.exists()) {
        	newLargeFile.delete();
        }
        // Same move as the middle variant, but the file keeps its large name and the MD5 goes to
        // the large-photo map.
        flag = tempFile.renameTo(newLargeFile);
        if (flag && StringUtils.isNotEmpty(md5)) {
        	saveLargePhotoMd5CodeToLocal(mContext, userName, md5);
        }
        return flag;
    }
    
    /**
     * 从服务器获取用户(机器人用户)中等分辨率的头像
     * 
     * @param md5 （必填）
     * @param userName （必填）
     * @return
     */
    public FileVoResult loadMiddle2xHeadPhotoFromServer(String md5, String userName) {
    	// Passed through as the s request parameter; the large variant sends 512.
    	int s = 256;//中等分辨率
    	return loadHeadPhotoFromServer(md5, userName, s);
    }
    
    /**
     * 从服务器获取用户(机器人用户)大分辨率的头像
     * 
     * @param md5 （必填）
     * @param userName （必填）
     * @return
     */
    public FileVoResult loadLarge2xHeadPhotoFromServer(String md5, String userName) {
    	int s = 512;//大分辨率
    	return loadHeadPhotoFromServer(md5, userName, s);
    }
    
    /**
     * 从服务器获取用户(机器人用户)头像
     * 
     * @param md5 （必填）
     * @param u （必填）
     * @param s （必填，分辨率）
     * @return
     */
    private FileVoResult loadHeadPhotoFromServer(String md5, String u, int s) {
    	// An empty md5 or user name returns code 80000 without any request. A null response or an
    	// empty body gives 90000; otherwise the reply JSON is parsed into a FileVoResult.
    	if (StringUtils.isEmpty(md5) || StringUtils.isEmpty(u)) {
    		return new FileVoResult(80000);
    	}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("c", md5);
    	params.put("u", u);
    	params.put("s", String.valueOf(s));
    	// Every server call in this class sends the current login UUID as parameter l.
    	params.put("l", LoginInfo.getInstance().getLoginUuid());
		
    	HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadHeadPhotoByUsername.action", params);
    	if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
    		return JsonUtils.jsonToObject(httpResult.getEntity(), FileVoResult.class);
    	}
    	return new FileVoResult(90000);
    }
    
    /**
     * 本机头像图片无修改，直接上传
     * 
     * @param userName
     * @return
     */
    public UploadPhotoResult uploadHeadPhotoToServer(Context mContext, String userName) {
    	if (StringUtils.isEmpty(userName)) {
    		return new UploadPhotoResult(80000);
    	}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("u", userName);
    	params.put("l", LoginInfo.getInstance().getLoginUuid());
    	String url = PadBotConstants.SERVER_IP + "cloudfile/uploadUserHeadPhoto.action";
    	// The upload sends the temp large copy, so saveTempLarge2xHeadPhotoToLocal must have
    	// written it first; HttpUtil.uploadFile is called whether or not the file exists.
    	String filePath = getTempHeadPhotoFolderPath(mContext) + userName + LARGE_2X_IMAGE_SUFFIX;
    	File file = new File(filePath);
    	  if(file.exists()){
    		  
    		  Log.e("", "");
    	  }
		
    	// Same fallback codes as the download: 80000 before any request, 90000 for a null or empty
    	// reply.
    	HttpResult httpResult = HttpUtil.uploadFile(url, filePath, params);
    	if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
    		return JsonUtils.jsonToObject(httpResult.getEntity(), UploadPhotoResult.class);
    	}
    	return new UploadPhotoResult(90000);
    }
    
    /**
     * 机器人模拟用户头像图片无修改，直接上传
     * 
     * @param userName
     * @param robotId
     * @return
     */
    public UploadPhotoResult uploadRobotUserHeadPhotoToServer(Context mContext, String userName, String robotId) {
    	if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(robotId)) {
    		return new UploadPhotoResult(80000);
    	}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("u", userName);
    	params.put("r", robotId);
    	params.put("l", LoginInfo.getInstance().getLoginUuid());
    	String url = PadBotConstants.SERVER_IP + "cloudfile/uploadRobotUserHeadPhoto.action";
    	// The temp file is named after robotId, not userName, so the temp copy must have been
    	// saved with the robot id passed as the userName.
    	String filePath = getTempHeadPhotoFolderPath(mContext) + robotId + LARGE_2X_IMAGE_SUFFIX;
    	
    	HttpResult httpResult = HttpUtil.uploadFile(url, filePath, params);
    	if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
    		return JsonUtils.jsonToObject(httpResult.getEntity(), UploadPhotoResult.class);
    	}
    	return new UploadPhotoResult(90000);
    }
	
}
