/*
 * Builds, stores and reloads a robot map bitmap, converts between image pixels and grid cells, and
 * looks up saved target points near a position. Byte map data goes through
 * transByteMapData2DrawMapData, then transDrawMapData2Bitmap, then to a PNG under getFileDir. Int
 * map data goes through createBitmap, which also crops the image to the non-zero cells using the
 * margin helpers. Maps are stored in two places: the app's Map folder
 * (saveMapToLocal/loadMapFromLocal) and getFileDir
 * (saveMapToDisk/loadMapFromDisk/getFileAbsolutePath). Each target-point lookup re-reads and
 * parses the JSON list kept by LocalDataService, so no state is kept between calls.
 */
package cn.zenrerio.padbotlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MapUtils {

	private static final String MAP_FOLDER_NAME = "Map";    // 存本地地图时的文件夹名称
	/**
	 * At 0 the crop made by cutBitmap fits the outermost non-zero cells exactly.
	 */
	private static final int MAP_MARGIN = 0;    // 地图图片边的一圈灰色之外空余的宽度
	/**
	 * Shared by both save paths that write under getFileDir and by loadMapFromDisk and
	 * getFileAbsolutePath.
	 */
	public static final String MAP_FILE_NAME = "indoor_map.png";
	/**
	 * Name of the map file inside the app's Map folder; it has no extension even though the
	 * content is written as PNG.
	 */
	private static final String MAP_NAME = "map_01";
	private static final String TAG = "MapUtils";

	/**
	 * 获取Map根目录的路径
	 * @param context
	 * @return
	 */
	public static String getMapFolderPath(Context context) {
		// Ends with a separator so callers can append a file name directly, as saveImage does with
		// path + bitName.
		return context.getFilesDir().getPath() + File.separator + MAP_FOLDER_NAME + File.separator;
	}

	/**
	 * 保存位图到本地
	 * @param bitmap
	 * @param path	路径
	 * @param bitName 文件名
	 */
	private static boolean saveImage(Bitmap bitmap, String path, String bitName) {
		// Any exception, including a failed write, is printed and turned into false.
		try {
			File folder = new File(path);
			// mkdir creates only the last level; its parent here is the app files directory.
			if (!folder.exists()) {
				//如果文件夹不存在
				folder.mkdir();
			}
			File file = new File(path + bitName);
			// An existing file is left untouched and reported as success, so a new map saved under
			// the same name does not replace the old image; saveImageToSDCard deletes first
			// instead.
			if (file.exists() && file.isFile()) {
				//如果文件存在
				return true;
			}
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				// The quality value is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the file even when compress throws; that exception
				// then reaches the outer catch.
				fos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 保存地图到本地 Map目录下
	 * @param bitmap
	 * @return
	 */
	public static boolean saveMapToLocal(Context context, Bitmap bitmap) {
		if (null == context || null == bitmap) {
			Log.e(TAG, "保存地图到本地出错，存在参数为空");
			return false;
		}
		String mapPath = getMapFolderPath(context);
		return saveImage(bitmap, mapPath, MAP_NAME);
	}
	
	/**
	 * 从本地加载地图
	 * @return
	 */
	public static Bitmap loadMapFromLocal(Context context) {
		Bitmap bitmap = null;
		try {
			// Reads the same folder and MAP_NAME that saveMapToLocal writes; yields null when the
			// file is missing, cannot be decoded, or an exception occurs.
			File file = new File(getMapFolderPath(context), MAP_NAME);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 根据图片的像素点坐标获取其对应的地图格子坐标（格子坐标的原点在左下角）
	 * @param x	图片像素点x坐标
	 * @param y	图片像素点y坐标
	 * @param length		格子长度对应图片像素点的长度
	 * @return	x和y的值颠倒了
	 */
	public static int[] getGridCoord(int x, int y, int bitmapWidth, int bitmapHeight, float length) {
		// Example: x=35, y=20, length=10, bitmapHeight=100 gives b=(int)3.5=3 and a=(int)(100 -
		// 20/10)=98; the result is ordered {b, a}.
		int b = (int) (x / length); //格子的x坐标
		int a = (int) (bitmapHeight - y / length); //格子的y坐标
		return new int[] {b, a};
	}
	
	/**
	 * 根据地图格子坐标获取图片像素点的坐标位置（格子坐标原点在左下角）
	 * @param a	地图格子x坐标
	 * @param b	地图格子y坐标
	 * @param length		格子长度对应图片像素点的长度
	 * @return	x和y的值颠倒了
	 */
	public static int[] getImageCoord(int a, int b, int bitmapWidth, int bitmapHeight, float length) {
		// Example: a=3, b=98, length=10, bitmapHeight=100 gives x=30 and y=(100-98)*10=20; the
		// casts truncate any fraction of length.
		int x = (int) (a * length);
		int y = (int) ((bitmapHeight - b) * length);
		return new int[] {x, y};
	}

	/**
	 * 将机器返回的byte数组转换为绘制地图的数据
	 * @param data
	 * @return
	 */
	public static byte[] transByteMapData2DrawMapData(byte[] data) {
		byte[] realData = null;
		if(null != data && data.length > 0) {
			// Each input byte expands to four entries, so the output is exactly four times the
			// input length; null or empty input returns null.
			realData = new byte[data.length * 4];
			int index = 0;
			for(byte b : data) {
				// get2Bits is called with offsets 0, 2, 4 and 6 in that order, filling four
				// consecutive output slots per byte.
				for(byte i = 0; i <= 6; i+=2) {
					realData[index++] = BXNavigationUtils.get2Bits(b, i);
				}
			}
		}
		
		return realData;
	}
	
	/**
	 * 将绘图数据转换为一张位图
	 * @param realData
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap transDrawMapData2Bitmap(byte[] realData, int width, int height) {
		// A new ARGB_8888 bitmap starts fully transparent, and cells other than 1 or 2 stay that
		// way; null or empty realData yields a blank bitmap of the requested size.
		Bitmap mapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mapBitmap);
		if(null != realData && realData.length > 0) {
			Paint unknowPaint = new Paint();
			unknowPaint.setColor(Color.WHITE);
			Paint blockPaint = new Paint();
			blockPaint.setColor(Color.parseColor("#5290f1"));
			// Rows are drawn bottom-up: data row h lands on pixel row height-1-h, so with height
			// 4, h=0 goes to y=3 and h=3 to y=0.
			int locationY = height - 1;
			for(int h = 0; h < height; h++) {
				int locationX = 0;
				for(int w = 0; w < width; w++) {
					// Row-major index, e.g. width 5, h=2, w=1 gives 11.
					int index = h * width + w;
					// When realData is shorter than width*height, the rest of this row is skipped
					// and every later row breaks at once, leaving those pixels transparent.
					if(index >= realData.length) {
						break;
					}
					byte data = realData[index];
					if(2 == data) {
						canvas.drawPoint(locationX, locationY, unknowPaint);
					} else if (1 == data) {
						canvas.drawPoint(locationX, locationY, blockPaint);
					}
					locationX ++;
				}
				locationY --;
			}
		}
		return mapBitmap;
	}
	
	/**
	 * Each byte yields four cells, so filling the bitmap needs width*height/4 bytes; e.g. 8×4
	 * needs 8 bytes. Null data still writes a blank image.
	 */
	public static void saveByteMapDataAsBitmap(int width, int height, byte[] dataBuffer) {
		byte[] drawDataBuffer = transByteMapData2DrawMapData(dataBuffer);
		Bitmap drawBitmap = transDrawMapData2Bitmap(drawDataBuffer, width, height);
		saveMapToDisk(drawBitmap);
	}

	public static void saveMapToDisk(Bitmap bitmap) {
		// Writes under getFileDir as MAP_FILE_NAME and replaces any file already there.
		saveImageToSDCard(bitmap, MAP_FILE_NAME);
	}

	public static Bitmap loadMapFromDisk() {
		Bitmap bitmap = null;
		try {
			// Reads the file written by saveMapToDisk or createBitmap; null when it is missing or
			// cannot be decoded.
			File file = new File(getFileDir(), MAP_FILE_NAME);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
    /**
     * data must hold at least 512*512 = 262144 values, row-major with 512 columns per row.
     */
    public static  Bitmap createBitmap(int[] data) {
		Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		/*存在预存的数据时。从数据中获取地图呈现数据*/
		Paint paint = new Paint();
		for (int k = 0; k <= 511; k++)
		{
			for (int i = 0; i <= 511; i++)
			{
				// Pixel (k, i) reads data row 511-i, so data row 0 is drawn at the bottom; e.g.
				// k=3, i=0 reads index 3 + 511*512 = 261635.
				int index_map = k + (511 - i) * 512;
				int kb = data[index_map];
				// Values 0 and 2 are transparent, 1 is black with alpha 0xEE and 3 is opaque pink;
				// any other value keeps the previous pixel's colour because the Paint is reused.
				if (kb == 0)
				{//未知                            
					paint.setColor(Color.TRANSPARENT);
				}
				else if (kb == 1)
				{//障碍物
					paint.setColor(0xEE000000);
				}
				else if (kb == 2)
				{//无碍物
					paint.setColor(Color.TRANSPARENT);
				}
				else if (kb == 3)
				{//锁定区域
					paint.setColor(0xFFED688C);
				}
				canvas.drawPoint(k, i, paint);
			}
		}

		//裁剪位图
		Bitmap cutBitmap = cutBitmap(data, bitmap);
		
		// The full 512×512 image is written to disk, while the cropped copy is what the caller
		// gets.
		saveImageToSDCard(bitmap, MAP_FILE_NAME);
		return cutBitmap;               
	}
	
	public static void saveImageToSDCard(Bitmap bitmap, String fileName) {
		File folder = new File(getFileDir());
		if (!folder.exists()) {
			folder.mkdir();
		}
		
	    File file = new File(getFileDir(), fileName);
	    // Deleting first makes the new image always replace the old one.
	    if(file.exists()) file.delete();
	    // Open or write failures are only printed; the caller gets no signal.
	    try {
	      FileOutputStream out = new FileOutputStream(file);
	      try {
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	      } finally {
	        out.close();
	      }
	    }catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	}

	/**
	 * 获取文件的绝对路径
	 * @return
	 */
	public static String getFileAbsolutePath() {
		// Returns "" when the file is absent or any exception occurs.
		try {
		File file = new File(getFileDir(), MAP_FILE_NAME);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getFileDir() {
		// External storage root plus "/download/", built without the mount check that
		// getSdCardPath does.
		String dirName = Environment.getExternalStorageDirectory() + "/";
		String path = dirName + "download/" ;
		return path;
	}
	
	public static String getSdCardPath(){
		boolean exist = isSdCardExist();
		String sdDir = "";
		// Returns "" when storage is not mounted.
		if (exist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdDir;
	}
	
	public static boolean isSdCardExist(){
		// True only in the MEDIA_MOUNTED state; a read-only mount gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Example: non-zero cells in data rows 100–300 and columns 50–400 give top=211, bottom=100,
	 * left=50, right=111, so the crop starts at (50, 211) and is 351 wide and 201 high.
	 */
	private static Bitmap cutBitmap(int[] data, Bitmap bitmap) {
		int leftMaigin = getLeftMaigin(data);
		int buttomMaigin = getButtomMaigin(data);
		int rightMaigin = getRightMaigin(data);
		int topMaigin = getTopMaigin(data);
		return Bitmap.createBitmap(bitmap, leftMaigin, topMaigin, 512 - leftMaigin - rightMaigin,
				512 - topMaigin - buttomMaigin);
	}

	public static int getTopMaigin(int[] data) {
		int topMaigin = 0;
		int len = data.length;
		// The last non-zero index lies in the highest data row, which createBitmap draws at pixel
		// y = 511 - row; that y is the number of empty pixel rows above it. All-zero data leaves
		// 0.
		for (int i = len - 1; i >= 0; i--) {
			if (data[i] == 0) continue; 
			topMaigin = 511 - i / 512;
			break;
		}
		return topMaigin - MAP_MARGIN;
	}

	public static int getButtomMaigin(int[] data) {
		int buttomMaigin = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (data[i] == 0) continue; 
			// The first non-zero data row equals the number of empty pixel rows below the drawn
			// content. All-zero data leaves 0.
			buttomMaigin =  i / 512;
			break;
		}
		return buttomMaigin - MAP_MARGIN;
	}

	public static int getLeftMaigin(int[] data) {
		ArrayList<Integer> sets = getLeftRightBorderRange(data);
		// With no non-zero cell the list is empty and get(0) throws IndexOutOfBoundsException, so
		// createBitmap fails on all-zero data.
		return sets.get(0) - MAP_MARGIN;
	}

	private static int getRightMaigin(int[] data) {
		ArrayList<Integer> sets = getLeftRightBorderRange(data);
		// The largest column c leaves 511 - c empty columns on the right.
		return 511 - sets.get(sets.size() - 1) + MAP_MARGIN;
	}
	
	/**
	 * Collects the distinct columns (i % 512) of non-zero cells and sorts them ascending, so the
	 * first and last entries are the leftmost and rightmost columns; cutBitmap runs this full scan
	 * twice.
	 */
	private static ArrayList<Integer> getLeftRightBorderRange(int[] data) {
		HashSet<Integer> set  = new HashSet<Integer>();
		int len = data.length;
		for (int i = 0; i < len; i ++) {
			if (data[i] != 0)
				set.add(i % 512);
		}
		ArrayList<Integer> sets = new ArrayList<Integer>();
		Iterator<Integer> itor = set.iterator();
		while(itor.hasNext()) {
			sets.add(itor.next().intValue());
		}
		Collections.sort(sets);
		return sets;
	}
	
	/**
	 * 获取本地保存的点
	 * @param context
	 * @return
	 */
	private static List<RobotTargetPointVo> getLocalTargetPointsInfo (Context context) {
		// The list is stored as one JSON string under "localTargetPointsJson"; null is returned
		// when that string is empty, and malformed JSON makes fromJson throw to the caller.
		String localTargetPointsJson = LocalDataService.getInstance().getLocalStringData(context, "localTargetPointsJson");
		if(StringUtils.isNotEmpty(localTargetPointsJson)) {
			Gson gson = new Gson();
			@SuppressWarnings("serial")
			List<RobotTargetPointVo> targetPoints = gson.fromJson(localTargetPointsJson, new TypeToken<List<RobotTargetPointVo>>(){}.getType());
			return targetPoints;
		}
		return null;
	}
	
	/**
	 * 得到与当前坐标重合或误差较小的点
	 * @param context
	 * @param x
	 * @param y
	 * @return
	 */
	public static RobotTargetPointVo getCurrentTargetPointInfo(Context context, int x, int y) {
		List<RobotTargetPointVo> targetPoints = getLocalTargetPointsInfo (context);
		if(null != targetPoints && targetPoints.size() > 0) {
			for(RobotTargetPointVo currentPoint : targetPoints) {
				int cx = currentPoint.getCoordinateX();
				int cy = currentPoint.getCoordinateY();
				if(cx == x && cy == y) {
					return currentPoint;
				}
				// The first point in stored order that passes wins, not the closest one. It must
				// lie within 7 on each axis and at most 8 away: dx=5, dy=6 gives about 7.81 and is
				// accepted, dx=6, dy=6 gives about 8.49 and is rejected.
				if (Math.abs(cx- x) <= 7 && Math.abs(cy - y) <= 7) {
                    double dis = Math.sqrt((cx - x) * (cx - x) + (cy - y) * (cy - y));
                    if(dis <= 8) {
                        // 误差较小的情况下认为机器人走到，可以播报
                        return currentPoint;
                    }
                }
			}
		}
		return null;
	}
	
	/**
	 * 得到第一个点，要求index不等于0，且原点除外
	 * @param context
	 * @return
	 */
	public static RobotTargetPointVo getFirstTargetPointInfo(Context context) {
		List<RobotTargetPointVo> targetPoints = getLocalTargetPointsInfo (context);
		if(null != targetPoints && targetPoints.size() > 0) {
			int startPosition = Integer.MAX_VALUE;
			RobotTargetPointVo firstTargetPoint = null;
			for(RobotTargetPointVo currentPoint : targetPoints) {
				int index = currentPoint.getIndex();
				// Picks the smallest index other than 0, negatives included; on ties the earliest
				// point is kept; null when every index is 0.
				if(index != 0 && index < startPosition) {
					startPosition = index;
					firstTargetPoint = currentPoint;
				}
			}
			return firstTargetPoint;
		}
		return null;
	}
	
	/**
	 * 得到起点
	 * @param context
	 * @return
	 */
	public static RobotTargetPointVo getOriginPointVo(Context context) {
		List<RobotTargetPointVo> targetPoints = getLocalTargetPointsInfo (context);
		if(null != targetPoints && targetPoints.size() > 0) {
			for(RobotTargetPointVo targetPoint : targetPoints) {
				// Both the name "起点" and index 0 are required.
				if(targetPoint.getName().equals("起点") && targetPoint.getIndex() == 0) {
					return targetPoint;
				}
			}
		}
		return null;
	}
	
	/**
	 * 得到附近的点，遇到坐标完全重合的点时返回null
	 * @param context
	 * @param x
	 * @param y
	 * @return
	 */
	public static RobotTargetPointVo getCurrentNearstTargetPointInfo(Context context, int x, int y) {
		List<RobotTargetPointVo> targetPoints = getLocalTargetPointsInfo (context);
		if(null != targetPoints && targetPoints.size() > 0) {
			for(RobotTargetPointVo currentPoint : targetPoints) {
				int cx = currentPoint.getCoordinateX();
				int cy = currentPoint.getCoordinateY();
				// An exact match ends the search with null, but a nearby point earlier in the list
				// is returned before an exact match later in it.
				if(cx == x && cy == y) {
					return null;
				}
				// Box of 10 per axis, radius 14: dx=10, dy=9 gives about 13.45 and is accepted,
				// dx=10, dy=10 gives about 14.14 and is rejected.
				if (Math.abs(cx- x) <= 10 && Math.abs(cy - y) <= 10) {
                    double dis = Math.sqrt((cx - x) * (cx - x) + (cy - y) * (cy - y));
                    if(dis <= 14) {
                        return currentPoint;
                    }
                }
			}
		}
		return null;
	}
	
	/**
	 * 找到离当前坐标最近的点，返回index比它大的下一个点
	 * @param context
	 * @param x
	 * @param y
	 * @return
	 */
	public static RobotTargetPointVo getNextTargetPointInfo(Context context, int x, int y) {
		List<RobotTargetPointVo> targetPoints = getLocalTargetPointsInfo (context);
		// At least two points are required; a single stored point gives null.
		if(null != targetPoints && targetPoints.size() > 1) {
			// The first point is the starting candidate; the strict < below keeps the earlier
			// point on equal distances, and an exact match stops the scan.
			RobotTargetPointVo currentNearstPoint = targetPoints.get(0);
			double nearToCurrentPointDis = Math.sqrt((targetPoints.get(0).getCoordinateX() - x)  * (targetPoints.get(0).getCoordinateX() - x) + (targetPoints.get(0).getCoordinateY() - y) * (targetPoints.get(0).getCoordinateY() - y));
			int nextTargetPointIndex = Integer.MAX_VALUE;
			for(RobotTargetPointVo currentPoint : targetPoints) {
				int cx = currentPoint.getCoordinateX();
				int cy = currentPoint.getCoordinateY();
				if(cx == x && cy == y) {
					currentNearstPoint = currentPoint;
					break;
				}
				double dis = Math.sqrt((cx - x) * (cx - x) + (cy - y) * (cy - y));
                if(dis < nearToCurrentPointDis) {
                	currentNearstPoint = currentPoint;
                	nearToCurrentPointDis = dis;
                }
			}
			
			RobotTargetPointVo nextPointVo = null;
			for(RobotTargetPointVo currentPoint : targetPoints) {
				// The next point is the one with the smallest positive index above the nearest
				// point's index; with indexes 0, 1, 2, 3 and nearest 1 it returns index 2, and
				// with nearest 3 it returns null.
				if(currentPoint.getIndex() > currentNearstPoint.getIndex() && currentPoint.getIndex() < nextTargetPointIndex && currentPoint.getIndex() > 0) {
					nextTargetPointIndex = currentPoint.getIndex();
					nextPointVo = currentPoint;
				}
			}
			return nextPointVo;
		}
		return null;
	}
	
}
