/*
 * Classifies numeric speech command IDs into groups, by range or by exact value; every method is a
 * stateless check on its argument. Several groups are thousand-wide blocks bounded by the next
 * group's base constant, while the 11000s and 12000s are tested against literal values. Ranges can
 * overlap, so one ID may satisfy more than one check.
 */
package cn.zenrerio.padbotlib.util;

public class SpeechCommandUtil {
	
	private  static final int  ROBOT_CONTROL_COMMAND = 1000;
	private  static final int  UI_ACTION_COMMAND = 2000;
	private  static final int  FACE_COMMAND = 3000;
	private  static final int  ROBOT_MOVEMENT_COMMAND = 4000;
	private  static final int  SMART_HOME_COMMAND = 5000;
	private  static final int  DIALOGUE_COMMAND = 6000;
	private  static final int  E_COMMUNICATE_COMMAND = 7000;
	private  static final int  COMPLEMENT_COMMAND = 8000;
	private  static final int  FACE_RECOGNIZE_COMMAND = 9000;
	private  static final int  SEARCH_COMMAND = 10001;
	
	public static boolean isRobotControlCommand(int commandId) {
		// Lower bound inclusive, upper exclusive: 1000 through 1999; the next four checks follow
		// the same pattern.
		if (ROBOT_CONTROL_COMMAND  <= commandId && commandId < UI_ACTION_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isUICommand(int commandId) {
		if (UI_ACTION_COMMAND <= commandId &&  commandId < FACE_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isFaceCommand(int commandId) {
		if (FACE_COMMAND <= commandId && commandId < ROBOT_MOVEMENT_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isRobotMovementCommand(int commandId) {
		if (ROBOT_MOVEMENT_COMMAND <= commandId && commandId < SMART_HOME_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isSmartHomeCommand(int commandId) {
		if (SMART_HOME_COMMAND <= commandId && commandId < DIALOGUE_COMMAND) {
			return true;
		}
		return false;
	} 
	
	public static boolean isDialogueCommand(int commandId) {
		// Lower bound exclusive: 6001–6999 match but 6000 does not.
		if (DIALOGUE_COMMAND < commandId && commandId < E_COMMUNICATE_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isWakeupCommand(int commandId) {
		// 7002 lies in the E_COMMUNICATE block, which has no range check of its own.
		if (commandId == 7002) {
			return true;
		}
		return false;
	}
	
	public static boolean isComplementCommand(int commandId) {
		// 8001–8999 match, 8000 does not; isVoiceCommand's 8001–8005 lie inside this range.
		if (COMPLEMENT_COMMAND < commandId && commandId < FACE_RECOGNIZE_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isFaceRecognizeCommand(int commandId) {
		// 9001 through 10000; 10001 is matched only by isSearchCommand.
		if (FACE_RECOGNIZE_COMMAND < commandId && commandId < SEARCH_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isSearchCommand(int commandId) {
		if (commandId == SEARCH_COMMAND) {
			return true;
		}
		return false;
	}
	
	public static boolean isLocalMusicCommand(int commandId) {
		// Both ends inclusive: 11000 through 11003.
		if (commandId >= 11000 && commandId <= 11003) {
			return true;
		}
		return false;
	}
	
	public static boolean isLocalStoryCommand(int commandId) {
		if (commandId == 11004) {
			return true;
		}
		return false;
	}
	
	public static boolean isLocalJokeCommand(int commandId) {
		if (commandId == 11005) {
			return true;
		}
		return false;
	}
	
	public static boolean isPlayMusicOrStory(int commandId){
		// True for 11000, 11004 and 11005; 11001–11003 count as local music but not here.
		return 11000 == commandId || 11005 == commandId || 11004 == commandId;
	}
	
	public static boolean isRegistFace(int commandId) {
		return commandId == 12002;
	}
	
	public static boolean isRecognizerMe(int commandId) {
		return commandId == 12001;
	}
	
	public static boolean isVoiceCommand(int commandId) {
		return (commandId >= 8001 && commandId <= 8005);
	}

	public static boolean handleLocalCommandWithNetWorkConnected(int commandId, boolean isConnected) {
		// Returns false only when connected and the ID is one of the three IDs isPlayMusicOrStory
		// accepts; every other case, including any offline call, gives true.
		if (isConnected && (commandId == 11000 || commandId == 11004 || commandId == 11005)) {
			return false;
		}
		return true;
	}

}
