/*
 * Manages the app's SQLite database padbot.db at schema version 6. A fresh database gets five
 * tables in onCreate, while an older one is brought forward in onUpgrade by falling through every
 * later version step. It also publishes table names, column names, CREATE statements and
 * external-storage paths for the face databases, none of which are created here. openThirdPartyDb
 * opens any such file by path, outside the versioned database. SQLiteOpenHelper decides whether
 * onCreate or onUpgrade runs, the first time a database is requested.
 */
package cn.zenrerio.padbotlib.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DBOpenHelper extends SQLiteOpenHelper {

	/*******************************数据库存数据*****************************************/
	
	private static final String DATA_BASE_NAME = "padbot.db";
	/**
	 * Same file name as ARCSOFT_DATABASE_NAME; only the parent directory keeps the face databases
	 * apart.
	 */
	public static final String YM_DATABASE_NAME = "faces.db";
	/**
	 * Every path here is built once, when the class is initialized, from the external storage
	 * directory, e.g. <root>/padbot/ymface/faces.db.
	 */
	public static final String YM_DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "ymface" + File.separator + YM_DATABASE_NAME;
	public static final String YM_DATABASE_DIR = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "ymface" ;
	/**
	 * The cloud and temp variants follow the same pattern, with ymfaceCloud or tempface as the
	 * directory.
	 */
	public static final String YM_DATABASE_CLOUD_PATH = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "ymfaceCloud" + File.separator + YM_DATABASE_NAME;
	public static final String YM_DATABASE_CLOUD_DIR = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "ymfaceCloud" ;
	public static final String YM_DATABASE_PATH_TEMP = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "tempface" + File.separator + YM_DATABASE_NAME;
	public static final String YM_DATABASE_DIR_TEMP = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "tempface";
	/**
	 * Points at the padbot/dance directory; no file name is appended.
	 */
	public static final String DANCE_FILE = Environment.getExternalStorageDirectory() + File.separator + "padbot" +File.separator + "dance";

	public static final String TABLE_YM_FACES = "faces";
	public static final String TABLE_YM_PEOPLE = "people";

	public static final String YM_PEOPLE_ID = "id";
	public static final String YM_PEOPLE_NAME = "name";

	public static final String YM_FACES_PERSONID = "person_id";
	public static final String YM_FACES_FEATURE = "face_feature";
	public static final String YM_FACES_FEATURE_VERSION = "feature_version";
	public static final String YM_FACES_IMAGE_BLOB = "face_image_blob";


	/*******************************ARCFACE存数据**********************************/

	/**
	 * 个人信息库
	 */
	public static final String ARCSOFT_PADBOTPEOPLE_NAME = "name";
	public static final String ARCSOFT_DATABASE_NAME= "faces.db";
	public static final String ARCSOFT_PADBOTPEOPLE_ID = "id";
	public static final String ARCSOFT_PADBOTPEOPLE_IMAGE = "image_blob";
	public static final String ARCSOFT_PADBOTPEOPLE_MEMBERID = "member_id";
	public static final String ARCSOFT_PADBOTPEOPLE_IMAGEURL = "image_url";
	public static final String ARCSOFT_PADBOTPEOPLE_JADEFOLIO_UID = "jadefolio_uid";
	public static final String ARCSOFT_PADBOTPEOPLE_FACE_FEATURE = "face_feature";
	public static final String ARCSOFT_PADBOTPEOPLE_FACE_UUID = "face_uuid";
	public static final String ARCSOFT_PADBOTPEOPLE_UPLOAD_STATE = "upload_state";


	/**
	 * These two names equal TABLE_YM_PADBOTPEOPLE and TABLE_YM_MEMBERSLEVEL, but the ARCSOFT
	 * statements add face_feature and upload_state columns and an AUTOINCREMENT id. Since both
	 * sets use create if not exists, whichever statement runs first on a given database decides
	 * the columns.
	 */
	public static final String TABLE_ARCSOFT_PADBOTPEOPLE = "padbot_people";
	public static final String TABLE_ARCSOFT_MEMBERSLEVEL = "padbot_memberslevel";

	/**
	 * 会员级别
	 */
	public static final String ARCSOFT_MEMBERSLEVEL_NAME = "name";
	public static final String ARCSOFT_MEMBERSLEVEL_ID = "levelId";
	public static final String ARCSOFT_MEMBERSLEVEL_WORD= "words";
	public static final String ARCSOFT_MEMBERSLEVEL_UPLOAD_STATE= "upload_state";

	public static final String ARCSOFT_DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "arcsoftface" + File.separator + ARCSOFT_DATABASE_NAME;
	public static final String ARCSOFT_DATABASE_DIR = Environment.getExternalStorageDirectory() + File.separator + "padbot" + File.separator + "arcsoftface" ;

	/**
	 * Not run by onCreate or onUpgrade; only callers that use this constant execute it.
	 */
	public static final String CREATE_ARCSOFT_PADBOT_PEOPLE_TABLE_SQL = "create table if not exists " + TABLE_ARCSOFT_PADBOTPEOPLE + "(" +
			ARCSOFT_PADBOTPEOPLE_ID+" integer primary key AUTOINCREMENT," +
			ARCSOFT_PADBOTPEOPLE_NAME+" varchar(20)," +
			ARCSOFT_PADBOTPEOPLE_IMAGE+" BLOB," +
			ARCSOFT_PADBOTPEOPLE_MEMBERID+" varchar(20)," +
			ARCSOFT_PADBOTPEOPLE_IMAGEURL+" varchar(30)," +
			ARCSOFT_PADBOTPEOPLE_JADEFOLIO_UID+" varchar(40)," +
			ARCSOFT_PADBOTPEOPLE_FACE_FEATURE+" BLOB," +
			ARCSOFT_PADBOTPEOPLE_FACE_UUID+" varchar(40)," +
			ARCSOFT_PADBOTPEOPLE_UPLOAD_STATE+" integer " +
			"); ";

	public static final String CREATE_ARCSOFT_PADBOT_MEMBERSLEVEL_TABLE_SQL = "create table if not exists " + TABLE_ARCSOFT_MEMBERSLEVEL + "(" +
			ARCSOFT_MEMBERSLEVEL_ID+" integer primary key AUTOINCREMENT," +
			ARCSOFT_MEMBERSLEVEL_NAME+" varchar(20)," +
			ARCSOFT_MEMBERSLEVEL_WORD+" varchar(100)," +
			ARCSOFT_MEMBERSLEVEL_UPLOAD_STATE+" integer " +
			"); ";
	
	/**
	 * Already includes robot_serial, which the version-3 upgrade step adds to older tables.
	 */
	private static final String CREATE_USER_CALENDAR_TABLE_SQL = "CREATE TABLE IF NOT EXISTS T_USER_CALENDAR (" +
			"_id integer primary key autoincrement," +
				"cuid varchar(32)," +
				"user_name varchar(32), " +
				"activity varchar(512), " +
				"activity_type varchar(32), " +
				"repeat_type varchar(32), " +
				"remarks varchar(1024)," +
				"location varchar(256)," +
				"start_time varchar(32)," +
				"end_time varchar(32)," +
				"alert_time varchar(32)," +
				"create_time varchar(32)," +
				"robot_serial varchar(32)" +
			");";
	
	
	private static final String DROP_VEDIO_PLAN_SQL = "drop table if exists vedio_play_plan";
	/**
	 * Download bookkeeping per video: time window, server md5, size, url, local cache path, and a
	 * finished flag with its time.
	 */
	private static final String CREATE_VEDIO_PLAN_SQL = "CREATE TABLE IF NOT EXISTS vedio_play_plan(" +
													"_id integer primary key autoincrement," +
													"vedio_id text," +
													"vedio_start_time text," +
													"vedio_end_time text," +
													"vedio_server_md5 text," +
													"vedio_size text," +
													"vedio_url text," +
													"vedio_cache_path text," +
													"vedio_download_finish boolean," +
													"vedio_download_finish_time text" +
													")";

	private static final String DROP_THREAD_TABLE_SQL = "drop table if exists thread_info";
	/**
	 * Each row keys a thread_id and url to integer start, end and finished values.
	 */
	private static final String CREATE_THREAD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS thread_info(" +
			"_id integer primary key autoincrement, " +
			"thread_id integer, " +
			"url text, " +
			"start integer, " +
			"end integer, " +
			"finished integer)";

	/**
	 * A generic key/value store; keys are declared up to 64 and values up to 2048 characters,
	 * though SQLite does not enforce varchar lengths.
	 */
	private static final String CREATE_PROPERTY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS T_PROPERTY (" +
			"id integer primary key autoincrement, " +
			"key varchar(64), " +
			"value varchar(2048));";

	//人脸数据
	public static final String TABLE_FACE_RECORD = "padbot_face_record";
	public static final String RECORD_ID = "id";
	public static final String RECORD_FACE_NAME = "face_name";
	public static final String RECORD_FACE_UUID = "face_uuid";
	public static final String RECORD_GROUP_ID = "group_id";
	public static final String RECORD_GROUP_NAME = "group_name";
	public static final String RECORD_FACE_IMAGE_DATA = "image_blob";
	public static final String RECORD_FACE_IMAGE_URL = "image_url";
	public static final String RECORD_RECOGNIZE_TIME = "recognize_time";
	public static final String RECORD_TEMPERATURE = "temperature";
	/**
	 * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. An insert without
	 * an id gets one assigned, and the largest id can be reused after that row is deleted.
	 */
	private static final String CREATE_PADBOT_FACE_RECORD_TABLE_SQL = "create table if not exists " + TABLE_FACE_RECORD + "(" +
			RECORD_ID+" integer primary key," +
			RECORD_FACE_NAME+" varchar(40)," +
			RECORD_FACE_UUID+" varchar(40)," +
			RECORD_GROUP_ID+" varchar(40)," +
			RECORD_GROUP_NAME+" varchar(40)," +
			RECORD_FACE_IMAGE_DATA+" BLOB," +
			RECORD_FACE_IMAGE_URL+" varchar(100)," +
			RECORD_RECOGNIZE_TIME+" integer," +
			RECORD_TEMPERATURE+" float" +
			"); ";
	
	/*******************************数据库*****************************************/
	
	private static final int CURRENT_DATABASE_VERSION = 6;
	
	/**
	 * An instance field rather than a static one, used only as the log tag.
	 */
	private final String TAG = "DBOpenHelper";

	/**
	 * 个人信息表
	 */
	public static final String  TABLE_YM_PADBOTPEOPLE = "padbot_people";
	public static final String YM_PADBOTPEOPLE_ID = "id";
	public static final String YM_PADBOTPEOPLE_NAME = "name";
	public static final String YM_PADBOTPEOPLE_IMAGE = "image_blob";
	public static final String YM_PADBOTPEOPLE_MEMBERID = "member_id";
	public static final String YM_PADBOTPEOPLE_IMAGEURL = "image_url";
	public static final String YM_PADBOTPEOPLE_JADEFOLIO_UID = "jadefolio_uid";
	public static final String YM_PADBOTPEOPLE_FACE_UUID = "face_uuid";
	public static final String YM_PADBOTPEOPLE_UPLOAD_STATE = "upload_state";


	/**
	 * This people table has no face_feature or upload_state column and no AUTOINCREMENT, unlike
	 * the ARCSOFT statement for the same table name.
	 */
	public static final String CREATE_PADBOT_PEOPLE_TABLE_SQL = "create table if not exists " + TABLE_YM_PADBOTPEOPLE + "(" +
			YM_PADBOTPEOPLE_ID+" integer primary key," +
			YM_PADBOTPEOPLE_NAME+" varchar(20)," +
			YM_PADBOTPEOPLE_IMAGE+" BLOB," +
			YM_PADBOTPEOPLE_MEMBERID+" varchar(20)," +
			YM_PADBOTPEOPLE_IMAGEURL+" varchar(30)," +
			YM_PADBOTPEOPLE_JADEFOLIO_UID+" varchar(40)," +
			YM_PADBOTPEOPLE_FACE_UUID+" varchar(40)" +
			"); ";

	/**
	 * 会员级别表
	 */
	public static final String  TABLE_YM_MEMBERSLEVEL = "padbot_memberslevel";
	public static final String YM_MEMBERSLEVEL_ID = "levelId";
	public static final String YM_MEMBERSLEVEL_NAME = "name";
	public static final String YM_MEMBERSLEVEL_WORD= "words";

	/**
	 * Has levelId, name and words but no upload_state column, unlike the ARCSOFT variant of the
	 * same table.
	 */
	public static final String CREATE_PADBOT_MEMBERSLEVEL_TABLE_SQL = "create table if not exists " + TABLE_YM_MEMBERSLEVEL + "(" +
			YM_MEMBERSLEVEL_ID+" integer primary key AUTOINCREMENT," +
			YM_MEMBERSLEVEL_NAME+" varchar(20)," +
			YM_MEMBERSLEVEL_WORD+" varchar(100) " +
			"); ";


	/**
	 * Passes version 6; the framework compares it with the stored version and runs onCreate or
	 * onUpgrade on first open, not here.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATA_BASE_NAME, null, CURRENT_DATABASE_VERSION);
	}

	/**
	 * Runs only for a database with no tables yet; an existing database never passes through here,
	 * so a table added later must also go in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate()");
		db.execSQL(CREATE_USER_CALENDAR_TABLE_SQL);
		db.execSQL(CREATE_THREAD_TABLE_SQL);
		db.execSQL(CREATE_VEDIO_PLAN_SQL);
		db.execSQL(CREATE_PROPERTY_TABLE_SQL);
		db.execSQL(CREATE_PADBOT_FACE_RECORD_TABLE_SQL);
	}

	/**
	 * There is no break before case 5, so an old database runs its own step and every later one.
	 * For example, oldVersion 3 checks robot_serial, creates T_PROPERTY, creates the face record
	 * table, then stops. Any oldVersion outside 1 to 5 matches no case and changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade()---oldVersion=" + oldVersion + "---newVersion="
				+ newVersion);

		/**
		 * 数据库多个版本的升级，oldVersion为上一个版本。从低版本升级时，依次执行之后各版本的升级语句
		 */

			switch (oldVersion) {
				case 1:
				case 2:
					// Uses if not exists, so a database that already has the table is left as it
					// is.
					db.execSQL(CREATE_USER_CALENDAR_TABLE_SQL);
					
				case 3:
					// SQLite rejects ADD for a column that already exists, so this check keeps the
					// step from failing. A version 1 or 2 database that just got the table from
					// the statement above already has robot_serial and skips the ALTER.
					if(!checkColumnExists(db, "T_USER_CALENDAR", "robot_serial")){
						db.execSQL("ALTER TABLE T_USER_CALENDAR ADD robot_serial varchar(32);");
					}
				case 4:
					db.execSQL(CREATE_PROPERTY_TABLE_SQL);
				case 5:
					db.execSQL(CREATE_PADBOT_FACE_RECORD_TABLE_SQL);
					// Ends the chain after the version-5 step, the last one needed to reach
					// version 6.
					break;
			}
	}

	/**
	 * Searches the table's CREATE text in sqlite_master with LIKE, so any occurrence of columnName
	 * in that text counts as present, in any letter case for ASCII. An error is logged and
	 * reported as false.
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean ret = false;
		Cursor cursor = null;
		try{
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			cursor = db.rawQuery(sql, new String[]{tableName, "%"+columnName+"%"});
			// moveToFirst is true only when at least one row matched.
			if(cursor != null && cursor.moveToFirst()){
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkColumnExists..." + e.getMessage());
		} finally {
			// Closed in finally, so the cursor is released on success and on error alike.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}
	
	
	/**
	 * Opens or creates a database at the given path directly, separate from padbot.db and its
	 * version handling. This helper keeps no reference to it, so the caller closes it.
	 */
	public SQLiteDatabase openThirdPartyDb(String sqlName){
		SQLiteDatabase db=  SQLiteDatabase.openOrCreateDatabase(sqlName, null);
		return db; 
	}
}
