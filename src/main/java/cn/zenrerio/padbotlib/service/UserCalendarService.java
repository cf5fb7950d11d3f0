package cn.zenrerio.padbotlib.service;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.common.DBOpenHelper;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserCalendarVo;
import cn.zenrerio.padbotlib.domain.UserCalendarVoListResult;
import cn.zenrerio.padbotlib.domain.UserCalendarVoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户闹钟服务类
 * 
 * 提供闹钟的查询、添加、更新、删除
 *
 */
public class UserCalendarService {
	private static UserCalendarService instance ;
	
	/**
	 * 定义获取闹钟属性字段常量
	 * 
	 *
	 */
	private String TAG ="UserCalendarService";
	private static final int  SELECT_USER_CALENDAR_COUNT = 10;
	/**
	 * There are twelve placeholders in column order. The bind indexes 1 to 12 below must follow
	 * this list.
	 */
	private static final String INSERT_SQL = "INSERT INTO T_USER_CALENDAR (cuid,user_name,activity,activity_type,repeat_type,remarks,location,start_time,end_time,alert_time,create_time,robot_serial) VALUES(?,?,?,?,?,?,?,?,?,?,?,?);";
	/**
	 * The last of the nine placeholders is _id, so the argument array must put getId() last. cuid,
	 * user_name, create_time and robot_serial are never changed by this statement.
	 */
	private static final String UPDATE_SQL = "UPDATE T_USER_CALENDAR set activity = ? ,activity_type = ?,repeat_type = ?,remarks = ?,location = ?,start_time = ?,end_time = ?,alert_time = ? where _id = ?;";
	
	
	private DBOpenHelper dbOpenHelper;
	
	private UserCalendarService(Application application){
		 dbOpenHelper = new DBOpenHelper(application);
	}
	
	/**
	 * Only the first call's application builds the DBOpenHelper. The argument is ignored on every
	 * later call.
	 */
	public static UserCalendarService getInstance(Application application){
		if(instance == null){
			synchronized (UserCalendarService.class) {
				if(instance == null){
					instance = new UserCalendarService(application);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 根据闹钟内容添加闹钟
	 * 
	 * @param userCalendarVo
	 */
	public synchronized void addUserCalendarToLocal(UserCalendarVo userCalendarVo){
		Log.i(TAG, "userCalendarVo:"+userCalendarVo);
        if(userCalendarVo == null) return;
		if(dbOpenHelper == null) return;
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();//以读写方式打开数据
		
		try {
			// bindString rejects null, so every field bound here without a check must be non-null.
			final SQLiteStatement insertStmt  = db.compileStatement(INSERT_SQL);
			insertStmt.bindString(1, userCalendarVo.getCuid());
			// If user_name or robot_serial is left unbound, it is inserted as NULL. The queries
			// below treat a row with both NULL as shared by every user and robot.
			if(StringUtils.isNotEmpty(userCalendarVo.getUserName())){  //不写插入指定字段
				insertStmt.bindString(2, userCalendarVo.getUserName()); 
			}
			insertStmt.bindString(3, userCalendarVo.getActivity());
			insertStmt.bindString(4, userCalendarVo.getActivityType());
			insertStmt.bindString(5, userCalendarVo.getRepeatType());
			insertStmt.bindString(6, userCalendarVo.getRemarks());
			insertStmt.bindString(7, userCalendarVo.getLocation());
			insertStmt.bindString(8,userCalendarVo.getStartTime());
			insertStmt.bindString(9, userCalendarVo.getEndTime());
			insertStmt.bindString(10, userCalendarVo.getAlertTime());
			insertStmt.bindString(11, userCalendarVo.getCreateTime());
			if(userCalendarVo.getRobotSerial() != null){
				insertStmt.bindString(12, userCalendarVo.getRobotSerial());
			}
			insertStmt.executeInsert();
			insertStmt.clearBindings();
			insertStmt.close();
		} finally{
			// The database is closed even when binding or the insert throws.
			db.close();
		}
	}
	

	/**
	 * 根据本地id删除闹钟
	 * 
	 * @param id
	 */
	public synchronized void deleteUserCalendarFromLocal(String id){
		if(StringUtils.isNotEmpty(id)){
			// The id is passed as a bound argument, not concatenated into the SQL.
			dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM T_USER_CALENDAR WHERE _id = ?",new Object[]{id});
		}
	}
	
	
	/**
	 * 清除登录用户与机器人的闹钟
	 */
	public synchronized void cleanCalendarFromLocal(){
		// Only rows with both user_name and robot_serial NULL survive. These are the shared rows
		// that every query below still returns.
		dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM T_USER_CALENDAR WHERE robot_serial is not null or user_name is not null");
	}
	
	/**
	 * 根据id更新活动内容
	 * 
	 * @param id
	 * @param activity
	 */
	public synchronized void updateUserCalendarActivityToLocal(String id,String activity){
		if(StringUtils.isNotEmpty(id)){
			dbOpenHelper.getWritableDatabase().execSQL("UPDATE T_USER_CALENDAR SET activity = ? WHERE _id = ?;",new Object[]{activity,id});
		}
	}
	
	
	/**
	 * 根据id更新闹钟内容
	 *
	 * @param userCalendarVo
	 */
	public synchronized void updateUserCalendarToLocal(UserCalendarVo userCalendarVo){
		if(userCalendarVo == null) return;
	    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The argument order must match UPDATE_SQL, with getId() bound to the final _id
		// placeholder.
		db.execSQL(UPDATE_SQL,new Object[]{userCalendarVo.getActivity(),userCalendarVo.getActivityType(),userCalendarVo.getRepeatType(),userCalendarVo.getRemarks(),userCalendarVo.getLocation(),userCalendarVo.getStartTime(),userCalendarVo.getEndTime(),userCalendarVo.getAlertTime(),userCalendarVo.getId()});
		db.close();
	}
	
	
	
	
	/**
	 * 获取最近的闹钟集合
	 * @param 
	 * @return list
	 */
	public List<Map<String, String>> getUserCalendarMapListFromLocal11111( String userName,int offset) {
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		if(StringUtils.isNotEmpty(userName)){
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			try {
				Cursor cursor = db.rawQuery("SELECT * FROM T_USER_CALENDAR WHERE user_name = ? ORDER BY _id DESC LIMIT ?,?",new String[]{userName,String.valueOf(offset),String.valueOf(SELECT_USER_CALENDAR_COUNT)});
				Map<String, String> map = null;
				while (cursor.moveToNext()) {
					map = new HashMap<String, String>();
					String id=String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String cuid = cursor.getString(cursor.getColumnIndex("cuid"));
					String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
					String activity = cursor.getString(cursor.getColumnIndex("activity"));
					String activityType = cursor.getString(cursor.getColumnIndex("activity_type"));
					String repeatType = cursor.getString(cursor.getColumnIndex("repeat_type"));
					String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
					String location = cursor.getString(cursor.getColumnIndex("location"));
					String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
					String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
					String alertTime = cursor.getString(cursor.getColumnIndex("alert_time"));
					String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
					String robotSerial = cursor.getString(cursor.getColumnIndex("robot_serial"));
					
					map.put("id",id);    
					map.put("cuid",cuid);
					map.put("userName", user_name);
					map.put("activity", activity);
					map.put("activityType", activityType);
					map.put("repeatType", repeatType);
					map.put("remarks", remarks);
					map.put("location", location);
					map.put("startTime", startTime);
					map.put("endTime", endTime);
					map.put("alertTime", alertTime);
					map.put("createTime", createTime);
					map.put("robotSerial",robotSerial);
					list.add(map);
				}
				
				cursor.close();

			} finally {
				db.close();
			}
		}
		
		return list;
	}
	
	
	/**
	 * 获取闹钟信息
	 * 
	 * @param userName
	 * @param robotSerial
	 * @param num
	 * @return
	 */
	public Cursor getUserCalendarCursorFromLocal( String userName,String robotSerial,int num) {
		
		// Only alarms whose alert_time is not earlier than the device's local time are returned,
		// latest alert first. alert_time is compared as text with datetime('now','localtime'),
		// which yields 'YYYY-MM-DD HH:MM:SS'. Stored values must use that layout for the
		// comparison and ordering to hold.
		String sqlString = "";
		String[] args = null;
		// A user name takes priority over robotSerial. The result is the user's own rows plus the
		// shared rows. Rows tied only to a robot are left out.
		if(StringUtils.isNotEmpty(userName)){
			
			sqlString = " SELECT _id,activity,alert_time,user_name FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and (user_name = ? or (user_name is null and robot_serial is null))";
			
			args = new String [] {userName};
			
			
		}else if(StringUtils.isNotEmpty(robotSerial)){
			
			sqlString =  " SELECT _id,activity,alert_time,user_name FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and user_name is null and (robot_serial = ? or robot_serial is null)";
			
			args =  new String []{robotSerial};
			
		}else{
			
			sqlString = " SELECT _id,activity,alert_time,user_name FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and user_name is null and robot_serial is null";
			
			args = null;
		}
		
		String orderString = sqlString + " ORDER BY alert_time desc";
		
		// The cursor stays open on the readable database, and the caller must close it.
		return dbOpenHelper.getReadableDatabase().rawQuery(orderString,args);
	}
	
	
	/**
	 * 获取带闹钟列表
	 * 
	 * @param userName
	 * @param robotSerial
	 * @return
	 */
	public Cursor getEffectivityUserCalendarFromLocal( String userName,String robotSerial) {
		
		// The filters and order are the same as in getUserCalendarCursorFromLocal, but user_name
		// is not among the returned columns.
		String sqlString = "";
		String[] args = null;
		if(StringUtils.isNotEmpty(userName)){
			
			sqlString = " SELECT _id,activity,alert_time FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and (user_name = ? or (user_name is null and robot_serial is null))";
			
			args = new String [] {userName};
			
			
		}else if(StringUtils.isNotEmpty(robotSerial)){
			
			sqlString =  " SELECT _id,activity,alert_time FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and user_name is null and (robot_serial = ? or robot_serial is null)";
			
			args =  new String []{robotSerial};
			
		}else{
			
			sqlString = " SELECT _id,activity,alert_time FROM T_USER_CALENDAR "
					+ "WHERE alert_time >= datetime('now','localtime') "
					+ " and user_name is null and robot_serial is null";
			
			args = null;
		}
		
		String orderString = sqlString + " ORDER BY alert_time desc";
		
		return dbOpenHelper.getReadableDatabase().rawQuery(orderString,args);
		
		

	}
	
	
	/**
	 * 同步服务端闹钟到本地
	 * 
	 * @param userCalendarVoList
	 */
	public synchronized void synUserCalendarFromServerToLocalDB(List<UserCalendarVo> userCalendarVoList){
        
		// A null or empty list leaves the table untouched and never opens the database.
		if(userCalendarVoList == null || userCalendarVoList.isEmpty()) return;
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		// The whole list runs in one transaction. Its rows all commit through
		// setTransactionSuccessful, or endTransaction rolls them all back if anything throws.
		db.beginTransaction();
		try {
			
			final SQLiteStatement insertStmt  = db.compileStatement(INSERT_SQL);
			
			try {
			for (UserCalendarVo userCalendarVo : userCalendarVoList) {
				
				// cuid is the key for skipping duplicates. An item already stored locally is
				// skipped, so a repeated sync adds only new server rows and never updates existing
				// ones.
				Cursor cursor = db.rawQuery("SELECT cuid FROM T_USER_CALENDAR WHERE cuid = ?;",new String[]{userCalendarVo.getCuid()});
				try {
				if(!cursor.moveToFirst()){
					
					// All twelve slots are rebound for each inserted row, so no value carries over
					// from the previous item. bindString rejects null, so a missing user_name or
					// robot_serial is bound as NULL and every other field must be non-null.
					insertStmt.bindString(1, userCalendarVo.getCuid());
					if(StringUtils.isNotEmpty(userCalendarVo.getUserName())){
						insertStmt.bindString(2, userCalendarVo.getUserName());
					}else{
						insertStmt.bindNull(2);
					}
					insertStmt.bindString(3, userCalendarVo.getActivity());
					insertStmt.bindString(4, userCalendarVo.getActivityType());
					insertStmt.bindString(5, userCalendarVo.getRepeatType());
					insertStmt.bindString(6, userCalendarVo.getRemarks());
					insertStmt.bindString(7, userCalendarVo.getLocation());
					insertStmt.bindString(8,userCalendarVo.getStartTime());
					insertStmt.bindString(9, userCalendarVo.getEndTime());
					insertStmt.bindString(10, userCalendarVo.getAlertTime());
					insertStmt.bindString(11, userCalendarVo.getCreateTime());
					if(userCalendarVo.getRobotSerial() != null){
						insertStmt.bindString(12, userCalendarVo.getRobotSerial());
					}else{
						insertStmt.bindNull(12);
					}
					insertStmt.executeInsert();
				}
				
				} finally {
				// Each lookup cursor is closed inside the loop, so at most one stays open at a
				// time.
				cursor.close();
				}
			}
			
			insertStmt.clearBindings();
			} finally {
			insertStmt.close();
			}
			db.setTransactionSuccessful();
			
		} finally{
			db.endTransaction();
		}
		
		db.close();
		
	}
	
	
	/**
	 * 保存闹钟信息到服务端（添加或修改）
	 * 
	 * @param userName
	 * @param userCalendarId
	 * @param activity
	 * @param activityType
	 * @param repeatType
	 * @param remarks
	 * @param location
	 * @param startTime
	 * @param endTime
	 * @param alertTime
	 * @param robotSerial
	 * @return
	 */
	public HandleResult saveUserCalendarToServer(String userName,String userCalendarId,String activity,String activityType,
			String repeatType,String remarks,String location,String startTime,String endTime,String alertTime, String robotSerial){
        
		// userName, activity and the three times are required. At least one of userCalendarId and
		// robotSerial must be non-empty. activityType, repeatType, remarks and location may be
		// empty. A failed check returns 80000 without a request.
		if(StringUtils.isEmpty(userName) || (StringUtils.isEmpty(userCalendarId) && StringUtils.isEmpty(robotSerial)) 
				|| StringUtils.isEmpty(activity) || 
				StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime) || StringUtils.isEmpty(alertTime)){
			return new HandleResult(80000);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("cuid", userCalendarId);
		map.put("activity", activity);
		map.put("activityType", activityType);
		map.put("repeatType", repeatType);
		map.put("remarks", remarks);
		map.put("location", location);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("alertTime", alertTime);
		map.put("userName", userName);
		map.put("robotSerial", robotSerial);
		// The calendar endpoints take the login uuid under "l", while the system message calls
		// send it as "lu".
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveOrUpdateUserCalendar.action",map);
		
		// No response or an empty body is reported as 90000, the same as in the other server
		// calls.
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new HandleResult(90000);
		}
		
		HandleResult result = JsonUtils.jsonToObject(response.getEntity(), HandleResult.class);
		
		return result;
		
	}
	
	/**
	 * 删除定时提醒 （服务端）
	 * 
	 * @param user_name
	 * @param calendarId
	 * @return
	 */
	public HandleResult deleteUserCalendarFromServer(String user_name,String calendarId){
		// Both the user name and the calendar id are required. If either is empty, 80000 is
		// returned without a request.
		if(StringUtils.isEmpty(user_name) || StringUtils.isEmpty(calendarId)){
			return new HandleResult(80000);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("userName", user_name);
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		map.put("id", calendarId);
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/deleteUserCalendar.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new HandleResult(90000);
		}
		
		HandleResult result  = JsonUtils.jsonToObject(response.getEntity(),HandleResult.class);
		
		return result;
	}
	
	
	/**
	 * 更新定时提醒事件
	 * 
	 * @param userName
	 * @param activity
	 * @param calendarId
	 * @return
	 */
	public HandleResult updateUserCalendarActivityFromServer(String userName,String activity,String calendarId){
		// All three values must be non-empty before anything is sent.
		if(StringUtils.isEmpty(userName) || StringUtils.isEmpty(activity) || StringUtils.isEmpty(calendarId)){
			return new HandleResult(80000);
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("userName", userName);
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		map.put("activity", activity);
		map.put("id", calendarId);
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateUserCalendarActivity.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new HandleResult(90000);
		}
		
		HandleResult result = JsonUtils.jsonToObject(response.getEntity(), HandleResult.class);
		
		return result;
		
	}
	
	
	/**
	 * 获取用户所有的闹钟（服务端）
	 * 
	 * @param user_name
	 * @return
	 */
	public UserCalendarVoListResult getUserCalendarListFromServerByUserName(String user_name){
		if(StringUtils.isEmpty(user_name)){
			return new UserCalendarVoListResult(80000);
		}
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("userName", user_name);
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/findUserCalendarListByUserName.action",map);
        
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new UserCalendarVoListResult(90000);
		}
		
		UserCalendarVoListResult result = JsonUtils.jsonToObject(response.getEntity(), UserCalendarVoListResult.class);

		// A null parse result is reported as 90000, the same as a missing response, so callers of
		// this method never receive null.
		if(result == null){
			return new UserCalendarVoListResult(90000);
		}else{
			Log.d("timeFlagTag", "根据用户名"+user_name+"同步闹钟:"+result.getUserCalendarVoList().size());
		}
		
		return result;
	}
	
	/**
	 * 获取机器人所有的闹钟（服务端）
	 * 
	 * @param robotSerial
	 * @return
	 */
	public UserCalendarVoListResult getUserCalendarListFromServerByRobotSerial(String robotSerial){
		if(StringUtils.isEmpty(robotSerial)){
			return new UserCalendarVoListResult(80000);
		}
		
		 Log.d("timeFlagTag", "robotSerial is =="+robotSerial);
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("robotSerial", robotSerial);
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/findUserCalendarListByRobotSerial.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new UserCalendarVoListResult(90000);
		}
		
		UserCalendarVoListResult result = JsonUtils.jsonToObject(response.getEntity(), UserCalendarVoListResult.class);
		
		// This is the same null handling as the lookup by user name.
		if(result == null){
			return new UserCalendarVoListResult(90000);
		}else{
			Log.d("timeFlagTag", "根据机器人序列号"+robotSerial+"同步闹钟:"+result.getUserCalendarVoList().size());
		}
		
		return result;
	}
	
	
	/**
	 * 获取指定用户的同id的同步提醒
	 * 
	 * @param user_name
	 * @param cuid
	 * @return
	 */
	public UserCalendarVoResult getUserCalendarFromServer(String user_name,String cuid){
		// On the server side cuid is sent under "id".
		if(StringUtils.isEmpty(user_name) || StringUtils.isEmpty(cuid)){
			return new UserCalendarVoResult(80000);
		}
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("userName", user_name);
		map.put("l", LoginInfo.getInstance().getLoginUuid());
		map.put("id", cuid);
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/findUserCalendar.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new UserCalendarVoResult(90000);
		}
		
		UserCalendarVoResult result = JsonUtils.jsonToObject(response.getEntity(),UserCalendarVoResult.class);
		
		return result;
	}

}
