/*
 * Holds the speech layer's shared constants and turns recognized text or command codes into spoken
 * replies in six dialogue languages. transformToOrder lowercases an English utterance and matches
 * it exactly against the phrase lists to get an integer command code. commandResp turns such a
 * code into a reply picked at random from the matching PADBOT_ array, so the two calls can be
 * chained. The language methods each test INDONESIA, FRENCH, ENGLISH, ITALIAN and PORTUGUESE in
 * turn and return Chinese text for CHINESE, for null and for anything else. getWeekDayOfDate
 * parses through one shared yyyy-MM-dd formatter and formats through one shared formatter per
 * language, and several public static fields and arrays are not final, so a change made by one
 * caller is seen by all others.
 */
package cn.zenrerio.padbotlib.constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class SpeechConstants {
	/**
	 * Mode codes that getMode returns, one for each DialogueLanguage value; MODE_CN is also what
	 * getMode gives for CHINESE and for null.
	 */
	public static final String MODE_CN = "zh_cn";
	public static final String MODE_EN = "en_us";
	public static final String MODE_ID = "id_id";
	public static final String MODE_FR = "fr_fr";
	public static final String MODE_IT = "it_it";
	public static final String MODE_PT = "pt_pt";

	/**
	 * 语言枚举
	 */
	public enum DialogueLanguage {
		/**
		 * The methods below test only the other five values by name; CHINESE is never compared, so
		 * it reaches each Chinese fallback the same way null does.
		 */
		CHINESE,
		ENGLISH,
		INDONESIA,
		FRENCH,
		ITALIAN,
		PORTUGUESE,
	}


	public static final String SPEECH_VERSION = "1";
	/**
	 * commandResp returns this text for any order that has no reply array, and the Chinese
	 * fallback of getWordsForOK is the same text.
	 */
	public static final String DEFAULT_COMMAND_RESP = "遵命";

	//反馈类型
	public static final String SPEECH_REQUEST_TYPE_ANSWER = "1";
	
	/**
	 * These flags are the strings "1" and "0" rather than booleans, so they must be compared with
	 * equals.
	 */
	public static final String LOCAL_KB_MATCHED_YES = "1";
	public static final String LOCAL_KB_MATCHED_NO = "0";
	//语音引擎类型：cloud  local  mix
	public static final String ENGINE_TYPE_CLOUD = "cloud";
	public static final String ENGINE_TYPE_LOCAL = "local";
	public static final String ENGINE_TYPE_MIX = "mix";
	/**
	 * The error codes are held as strings, so a numeric code has to be turned into its decimal
	 * string form before it can be compared with these values by equals.
	 */
	public static final String XF_SPEECH_ERROR_NO_MATCH = "20005";
	public static final String XF_INIT_FAIL = "23108";
	public static final String XF_SPEECH_ERROR_NO_DATA = "10118";
	public static final String XF_SPEECH_ERROR_TIMEOUT = "10114";
	public static final String XF_SPEECH_ERROR_RECORD_FAIL = "20006";
	public static final String XF_NETWORK_TIMEOUT = "20002";
	public static final String XF_APP_ID = "YOUR_XF_APP_ID";
	/**
	 * Tags naming where a speech result came from; this one and the three solr_ tags below are
	 * distinct lowercase strings, so a tag can be tested with equals.
	 */
	public static final String SPEECH_RESULT_FROM_XF = "xf";

	public static final String SPEECH_RESULT_FROM_SOLR_QA = "solr_qa";
	public static final String SPEECH_RESULT_FROM_SOLR_STORY = "solr_story";
	public static final String SPEECH_RESULT_FROM_SOLR_JOKE_CN = "solr_joke_cn";

	/**
	 * Speaker names; DIALOGUE_ENGLISH_VOICER holds the same string as SPEAKER_SPEECH_CATHERINE, so
	 * changing one of them without the other makes them differ.
	 */
	public static final String SPEAKER_SPEECH_XIAOYAN = "xiaoyan";
	public static final String SPEAKER_SPEECH_XIAOMEI = "xiaomei";
	public static final String SPEAKER_SPEECH_XIAOFENG = "xiaofeng";
	public static final String SPEAKER_SPEECH_CATHERINE = "catherine";
	public static final String SPEAKER_SPEECH_NANNAN = "nannan";
	public static final String DIALOGUE_ENGLISH_VOICER = "catherine";

	public static final String CONTEXT_KEYWORD_REFERENCE_KEY = "context_keyword";
	/**
	 * 3 * 15 * 1000 evaluates to 45000; as a static final int with a constant initializer it is
	 * inlined into the classes that use it, so they must be recompiled if the value changes.
	 */
	public static final int CONTEXT_KEYWORD_TIMEOUT = 3 * 15 * 1000; //上下文信息保留时间
	public static final int DEFAULT_ACCEPT_VOL_CHANGE_COUNT = 0; //默认接受到的音量变化次数

	/**
	 * Service type names are compared by their lowercase values, so each one must stay distinct
	 * from the others.
	 */
	public static final String SPEECH_SERVICE_TYPE_SHEDULE = "schedule";
	public static final String SPEECH_SERVICE_TYPE_WEATHER = "weather";
	public static final String SPEECH_SERVICE_TYPE_ERROR = "error";
	public static final String SPEECH_SERVICE_TYPE_FAQ = "faq";
	public static final String SPEECH_SERVICE_TYPE_MAP = "map";
	public static final String SPEECH_SERVICE_TYPE_COOKBOOK = "cookbook";
	
	//语音指令常数
	public static final int SPEECH_COMMAND_CALL_MANAGER = 12008;
	/**
	 * commandResp tests these codes with ==, so each command needs its own value; among the
	 * command codes in this class only changeToChineseOrderInt and DIALOGUE_COMMAND_CN share one,
	 * 6002. The codes are not contiguous: 1018 is absent, and 3020 and 12001 are declared after
	 * 3021 and 12002.
	 */
	public static final int SPEECH_RESULT_STOP = 1000;
	public static final int SPEECH_RESULT_FORWARD = 1001;
	public static final int SPEECH_RESULT_LEFT = 1002;
	public static final int SPEECH_RESULT_RIGHT = 1003;
	public static final int SPEECH_RESULT_BACKWARD = 1004;
	public static final int SPEECH_RESULT_HEAD_UP = 1005;
	public static final int SPEECH_RESULT_HEAD_DOWN = 1006;
	public static final int SPEECH_RESULT_KEEP_FORWARD = 1007;
	public static final int SPEECH_RESULT_KEEP_LEFT = 1008;
	public static final int SPEECH_RESULT_KEEP_RIGHT = 1009;
	public static final int SPEECH_RESULT_KEEP_BACKWARD = 1010;
	/**
	 * Both charge codes have reply arrays in commandResp (PADBOT_CHARGE and PADBOT_STOP_CHARGING),
	 * although transformToOrder never returns them.
	 */
	public static final int SPEECH_RESULT_START_AUTO_CHARGE = 1011;
	public static final int SPEECH_RESULT_STOP_AUTO_CHARGE = 1012;
	/**
	 * SLEEP has no branch in commandResp, so a reply for 1013 falls through to
	 * DEFAULT_COMMAND_RESP.
	 */
	public static final int SPEECH_RESULT_SLEEP = 1013;
	public static final int SPEECH_RESULT_TURN_BACK = 1014;
	/**
	 * FASTER and SLOWER are answered in commandResp from PADBOT_FASTER and PADBOT_SLOWER.
	 */
	public static final int SPEECH_RESULT_FASTER = 1015;
	public static final int SPEECH_RESULT_SLOWER = 1016;
	public static final int SPEECH_RESULT_COME_HERE = 1017;
	public static final int SPEECH_RESULT_FIND_ME = 1019;
	public static final int SPEECH_RESULT_STOP_FIND_ME = 1020;
	public static final int SPEECH_RESULT_CONFIRM = 2013;
	public static final int SPEECH_RESULT_CANCEL = 2014;
	public static final int SPEECH_RESULT_TAKE_PICTURE = 3021;
	public static final int SPEECH_RESULT_LAUGH = 3020;
	public static final int SPEECH_RESULT_CONNECT_XIAOMEI = 3022;
	public static final int SPEECH_RESULT_NOD = 3023;
	public static final int SPEECH_RESULT_SHAKE = 3024;
	public static final int SPEECH_RESULT_TURN_ON_LIGHT = 5001;
	public static final int SPEECH_RESULT_TURN_OFF_LIGHT = 5002;
	public static final int SPEECH_RESULT_REGISTFACE = 12002;
	public static final int SPEECH_RESULT_RECOGNIZEME = 12001;

	/**
	 * None of the 4000-range movement codes has a branch in commandResp, so each of them receives
	 * DEFAULT_COMMAND_RESP.
	 */
	public static final int SPEECH_RESULT_MOVEMENT_STOP = 4001;
	public static final int SPEECH_RESULT_MOVEMENT_GO_NEXT_POINT = 4006;
	public static final int SPEECH_RESULT_MOVEMENT_CRUISE = 4007;

	/**
	 * 8010 sits in the same 8000 block as the volume codes 8001 to 8005 but differs from all of
	 * them.
	 */
	public static final int SPEECH_RESULT_DANCE = 8010;

	// 人脸识别模块专用的命令字
	public static final int FACE_TRAIN = 9002;
	public static final int FACE_RECOGNIZE = 9001;
	/**
	 * 9003 follows FACE_RECOGNIZE (9001) and FACE_TRAIN (9002) in the same 9000 block.
	 */
	public static final int SPEECH_RESULT_FACE_REGISTER = 9003;

	// 音量增加 减少 最大 最小 指定值
	public static final int VOICE_TURN_UP = 8001;
	public static final int VOICE_TURN_DOWN = 8002;
	public static final int VOICE_TURN_MAX = 8003;
	public static final int VOICE_TURN_MIN = 8004;
	/**
	 * The volume codes have no branch in commandResp; the spoken volume replies are built by
	 * getWordsForTurnedUpVolume, getWordsForVolumeMinimum and getWordsForVolumeMax below.
	 */
	public static final int VOICE_TURN_SPECIFIC_VALUE = 8005;

	/**
	 * 语音搜索类
	 */
	public static final int SPEECH_RESULT_SEARCH_VOL = 10001;

	/**
	 * 本地含有的语音命令
	 */
	public static final int SPEECH_RESULT_LOCAL_MUSIC_PLAY = 11000;
	/**
	 * The local command codes run contiguously from 11000 to 11005.
	 */
	public static final int SPEECH_RESULT_LOCAL_NEXT = 11001;
	public static final int SPEECH_RESULT_LOCAL_MUSIC_SAVE = 11002;
	public static final int SPEECH_RESULT_LOCAL_WAKEUP = 11003;
	public static final int SPEECH_RESULT_LOCAL_STORY = 11004;
	public static final int SPEECH_RESULT_LOCAL_JOKE = 11005;

	/**
	 * Unlike the integer command codes around it, this value is a string tag.
	 */
	public static final String SPEECH_RESULT_PERSONA_PREFERENCE = "persona_hobby";  //个人爱好
    /**
     * commandResp answers 7002 with one of the five PADBOT_WAKEUP lines.
     */
    public static final int WAKE_UP = 7002;

    /**
     * Returns one of eight movement codes, 6002 for a switch-to-Chinese request, or 0 when nothing
     * matches. The input is lowercased with String.toLowerCase(), which uses the default locale,
     * and then compared with List.contains, so the match is exact and whole: "Turn Left" becomes
     * "turn left" and yields SPEECH_RESULT_LEFT (1002), while " turn left" with a leading space
     * yields 0. A null orderStr throws NullPointerException at the first toLowerCase. The lists
     * are static fields declared further down, but they are set during class initialization,
     * before any call can run.
     */
    public static int transformToOrder(String orderStr) {
        // The lists are tested in this order and the first list that holds the text decides; as
        // the lists stand no phrase appears in two of them, so the order changes no result, but it
        // would if a shared phrase were added.
        if (changeToChineseOrderStrings.contains(orderStr.toLowerCase())) {
            return changeToChineseOrderInt;
        } else if (recognizeToGoForwardOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_FORWARD;
        } else if (recognizeToGoBackOrderStrings.contains(orderStr.toLowerCase())) {  // 如果是后退
            return SPEECH_RESULT_BACKWARD;
        } else if (recognizeToMoveLeftOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_LEFT;
        } else if (recognizeToMoveRightOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_RIGHT;
        } else if (recognizeToStopOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_STOP;
        } else if (recognizeToHeadUpOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_HEAD_UP;
        } else if (recognizeToHeadDownOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_HEAD_DOWN;
        } else if (recognizeToComeHereOrderStrings.contains(orderStr.toLowerCase())) {
            return SPEECH_RESULT_COME_HERE;
        }

        // 0 is not the value of any SPEECH_RESULT_ constant, so callers can treat it as no match;
        // passed on to commandResp it produces DEFAULT_COMMAND_RESP.
        return 0;
    }

    /**
     * Every nonzero code that transformToOrder can return has a branch here, so chaining the two
     * calls gives a themed reply; for example 1017 yields one of the two PADBOT_COME lines with
     * even odds. Codes without a branch, such as 1013 or 4001, get DEFAULT_COMMAND_RESP.
     */
    public static String commandResp(int order) {
        // A fresh Random is created on each call and seeded by the runtime, so repeated calls draw
        // independently.
        Random random = new Random();
        if (order == SPEECH_RESULT_FORWARD) {
            // nextInt(length) returns an index from 0 to length minus 1, so each line is equally
            // likely; if a PADBOT_ array were reassigned to an empty one, nextInt(0) would throw
            // IllegalArgumentException.
            return PADBOT_FORWARD[random.nextInt(PADBOT_FORWARD.length)];
        } else if (order == SPEECH_RESULT_LEFT) {
            return PADBOT_LEFT[random.nextInt(PADBOT_LEFT.length)];
        } else if (order == SPEECH_RESULT_RIGHT) {
            return PADBOT_RIGHT[random.nextInt(PADBOT_RIGHT.length)];
        } else if (order == SPEECH_RESULT_BACKWARD) {
            return PADBOT_BACK[random.nextInt(PADBOT_BACK.length)];
        } else if (order == SPEECH_RESULT_HEAD_UP) {
            return PADBOT_UP[random.nextInt(PADBOT_UP.length)];
        } else if (order == SPEECH_RESULT_HEAD_DOWN) {
            return PADBOT_DOWN[random.nextInt(PADBOT_DOWN.length)];
        } else if (order == SPEECH_RESULT_STOP) {
            return PADBOT_STOP[random.nextInt(PADBOT_STOP.length)];
        } else if (order == SPEECH_RESULT_START_AUTO_CHARGE) {
            return PADBOT_CHARGE[random.nextInt(PADBOT_CHARGE.length)];
        } else if (order == SPEECH_RESULT_STOP_AUTO_CHARGE) {
            return PADBOT_STOP_CHARGING[random.nextInt(PADBOT_STOP_CHARGING.length)];
        } else if (order == SPEECH_RESULT_TURN_BACK) {
            return PADBOT_TRUN[random.nextInt(PADBOT_TRUN.length)];
        } else if (order == SPEECH_RESULT_COME_HERE) {
            return PADBOT_COME[random.nextInt(PADBOT_COME.length)];
        } else if (order == changeToChineseOrderInt) {
            return PADBOT_SPEAK_CN[random.nextInt(PADBOT_SPEAK_CN.length)];
        } else if (order == DIALOGUE_COMMAND_EN) {
            return PADBOT_SPEAK_ENGLISH[random.nextInt(PADBOT_SPEAK_ENGLISH.length)];
        } else if (order == WAKE_UP) {
            return PADBOT_WAKEUP[random.nextInt(PADBOT_WAKEUP.length)];
        } else if (order == SPEECH_RESULT_FASTER) {
            return PADBOT_FASTER[random.nextInt(PADBOT_FASTER.length)];
        } else if (order == SPEECH_RESULT_SLOWER) {
            return PADBOT_SLOWER[random.nextInt(PADBOT_SLOWER.length)];
        } else {
            return DEFAULT_COMMAND_RESP;
        }
    }


	/**
	 * Weather codes 0 to 4, 7 to 17, 21 to 23 and 26 to 28 are defined; 5, 6, 18 to 20, 24 and 25
	 * have no constant here.
	 */
	public static final int WEATHER_SUNNY = 0;
	public static final int WEATHER_SUN_CLOUD = 1;
	public static final int WEATHER_CLOUDY = 2;
	public static final int WEATHER_SUN_RAIN = 3;
	public static final int WEATHER_LIGHTENING = 4;

	public static final int WEATHER_LIGHT_RAIN = 7;
	public static final int WEATHER_MODERATE_RAIN = 8;
	public static final int WEATHER_HEAVY_RAIN = 9;
	public static final int WEATHER_STORM = 10;
	public static final int WEATHER_HEAVY_STORM = 11;
	public static final int WEATHER_SEVERE_STORM = 12;
	public static final int WEATHER_SNOW_FLURRY = 13;
	public static final int WEATHER_SNOW_LIGHT = 14;
	public static final int WEATHER_SNOW_MIDDLE = 15;
	public static final int WEATHER_SNOW_HEAVY = 16;
	public static final int WEATHER_SNOW_SNOWSTORM = 17;
	public static final int WEATHER_RAIN_LIGHT_TO_MODERATE = 21;
	public static final int WEATHER_RAIN_MODERATE_TO_HEAVY = 22;
	public static final int WEATHER_HEAVY_TO_STORM = 23;
	public static final int WEATHER_SNOW_LIGHT_TO_MODERATE = 26;
	public static final int WEATHER_SNOW_MODERATE_TO_HEAVY = 27;
	public static final int WEATHER_SNOW_HEAVY_TO_STORM = 28;


	/**
	 * Fixed Chinese texts; unlike the getWordsFor methods, these two have no variant for the other
	 * languages.
	 */
	public static final String HINT_SENTENCE_NO_SUPPORT = "对不起主人，我还没有学会这个功能";
	public static final String BROADCAST_NEWS_PROMPT = "现在为您播报新闻";
    /**
     * Integer.MAX_VALUE is 2147483647, the largest int, so no int count can exceed this threshold.
     */
    public static final int NO_DATA_SLEEP_THRESHOLD = Integer.MAX_VALUE;
	public static final int WAKEUP_THRESHOLD = -20;

	public static final int OFFLINE_RECOGNIZER_CONFIDENCE =  40;

	/**
	 * String keys; ISEMULATOR and ACTIVITYINDEX are names to look values up by, while the four
	 * navigation mode numbers below are the ints 0 to 3.
	 */
	public static final String ISEMULATOR = "isemulator";
	//模拟导航
	
	public static final int SIMPLEHUDNAVIE = 0;
	public static final int EMULATORNAVI = 1;
	public static final int SIMPLEGPSNAVI = 2;
	public static final int SIMPLEROUTENAVI = 3;
	public static final String ACTIVITYINDEX = "activityindex";
	/**
	 * Same value as DIALOGUE_COMMAND_CN; transformToOrder returns this name and commandResp tests
	 * it, so changing only one of the two would separate the switch-to-Chinese request from the
	 * Chinese dialogue command.
	 */
	public static final int changeToChineseOrderInt = 6002;
	public static final int DIALOGUE_COMMAND_EN = 6001;
	public static final int DIALOGUE_COMMAND_CN = 6002;

    /**
     * Shared mutable state that starts at 0 and null; any class can assign it, and every caller in
     * the process sees the last value written.
     */
    public static long lastRequestSemanticTime = 0;
    public static String lastServiceType ;

	/**
	 * Not final, so it can be reassigned at run time, but the texts in this class that spell out
	 * the same name, such as sleepOrders, WAKE_UP_SENTENCE and the Chinese getWordsForVoltageTotal
	 * reply, are literals and do not follow that change.
	 */
	public static String default_robotName = "小宝";
	public static final String APP_TYPE_PADBOT =  "padbot";
	//顺序部分
	public final static String ORDER_POSTFIX = "<postfix>";
	public final static String ORDER_DIRECTION = "";


	/**
	 * Only getWeekDayOfDate uses this parser; DateFormat parsing is lenient by default, so an
	 * out-of-range month or day rolls over into a later date instead of failing, and text after a
	 * complete date is ignored.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * No locale is given, so this formatter uses the JVM default locale when the class is loaded;
	 * the fallback weekday is Chinese only if that default is Chinese.
	 */
	private static SimpleDateFormat weekdayCn = new SimpleDateFormat("EEEE");
	private static SimpleDateFormat weekdayEn  = new SimpleDateFormat("EEEE", Locale.ENGLISH);
	private static SimpleDateFormat weekdayFr  = new SimpleDateFormat("EEEE", Locale.FRENCH);
	/**
	 * Indonesian and Portuguese are built from bare language codes with new Locale, while the
	 * other three use Locale constants; all five fix their output language whatever the default
	 * locale is.
	 */
	private static SimpleDateFormat weekdayId  = new SimpleDateFormat("EEEE", new Locale("id"));
	private static SimpleDateFormat weekdayIt  = new SimpleDateFormat("EEEE", Locale.ITALIAN);
	private static SimpleDateFormat weekdayPt  = new SimpleDateFormat("EEEE", new Locale("pt"));

	/**
	 * Public and not final, like every PADBOT_ array, so reassigning or editing one changes what
	 * commandResp returns for all callers; the third entry carries inline bracket markup that is
	 * returned unchanged as part of the string.
	 */
	public static String[] PADBOT_FORWARD = {"我要出发咯", "一二一！一二一", "起[=qi2]步[=bu2][p300]走[=zou4]"};
	/**
	 * PADBOT_LEFT and PADBOT_RIGHT share their second entry, so a left or right order gets that
	 * same line half of the time.
	 */
	public static String[] PADBOT_LEFT = {"左转弯，请注意", "看我漂移一个"};
	public static String[] PADBOT_RIGHT = {"右转弯，请注意", "看我漂移一个"};
	public static String[] PADBOT_BACK = {"我倒着也能走", "请注意，倒车"};
	public static String[] PADBOT_UP = {"举头望明月", "四十五度仰望天空"};
	public static String[] PADBOT_DOWN = {"低头思故乡", "让我看看地上有没有钱"};
	public static String[] PADBOT_STOP = {"咦，我被定住了", "一二三，木头人"};
	/**
	 * Three entries, so commandResp answers a start-charge order with each line about a third of
	 * the time.
	 */
	public static String[] PADBOT_CHARGE = {"我刚好饿了", "开饭咯", "好开心，主人记得让我充电了"};
	public static String[] PADBOT_STOP_CHARGING = {"噢，大餐结束了", "呜呜，还没吃饱呢"};
	public static String[] PADBOT_TRUN = {"看我华丽的转身", "神龙摆尾尾尾"};
	public static String[] PADBOT_COME = {"我来啦", "立马飞奔过来"};
	/**
	 * commandResp answers WAKE_UP from these five lines, each with a one in five chance.
	 */
	public static String[] PADBOT_WAKEUP = {"在", "我来啦", "主人找我吗", "刚才睡的好香", "刚才梦见主人了"};
	/**
	 * These English lines answer DIALOGUE_COMMAND_EN (6001), and PADBOT_SPEAK_CN answers 6002.
	 */
	public static String[] PADBOT_SPEAK_ENGLISH = {"Let's do it", "I'm ready", "let's talk"};
	public static String[] PADBOT_SPEAK_CN = {"换我出场啦", "我来接力"};
	public static String[] PADBOT_FASTER = {"进入跑步模式", "升档，加速"};
	public static String[] PADBOT_SLOWER = {"好~~的~~", "进入龟速模式", "降档，缓行"};

	/**
	 * Every entry is lowercase because transformToOrder lowercases its input first, so an entry
	 * containing capitals could never match; punctuation counts, which is why "ok chinese" and
	 * "ok, chinese" are listed separately. Arrays.asList gives a fixed-size list, so add and
	 * remove throw UnsupportedOperationException.
	 */
	public static final List<String> changeToChineseOrderStrings = Arrays.asList(
			"let us talk in chinese",
			"let us speak in chinese",
			"let's talk in chinese",
			"let's speak in chinese",
			"ok chinese",
			"ok, chinese",
			"okay chinese",

			"could you speak chinese",
			"can you speak chinese",
			"please speak chinese",
			"speak chinese"
	);

	/**
	 * Built with an anonymous HashSet subclass whose instance initializer adds the eleven slot
	 * names; final fixes only the reference, so the set's contents can still be changed by any
	 * caller, and a lookup must include the angle brackets.
	 */
	public static final Set<String> SLOT_SET = new HashSet<String>(){
		{
			this.add("<direction>");
			this.add("<interaction>");
			this.add("<route>");
			this.add("<smarthome>");
			this.add("<dialogue>");
			this.add("<wakeup>");
			this.add("<complement>");
			this.add("<cacheaction>");
			this.add("<search>");
			this.add("<facerecognize>");
			this.add("<uiaction>");
		}
	};

	/**
	 * A bare "forward" matches only when it is the whole utterance; "go forward please" yields 0
	 * because the comparison is by exact equality.
	 */
	public static final List<String> recognizeToGoForwardOrderStrings = Arrays.asList(
			"go forward",
			"step forward",
			"go ahead",
			"forward"
	);

	/**
	 * "back" is listed alone as well as in phrases, so the single word is enough for
	 * SPEECH_RESULT_BACKWARD.
	 */
	public static final List<String> recognizeToGoBackOrderStrings = Arrays.asList(
			"back up",
			"give back",
			"walk back",
			"go back",
			"back",
			"go backward"
	);

	/**
	 * As with the right list below, the bare direction word is listed, so "left" on its own yields
	 * 1002.
	 */
	public static final List<String> recognizeToMoveLeftOrderStrings = Arrays.asList(
			"turn left",
			"move left",
			"to the left",
			"turn to the left",
			"left"
	);

	public static final List<String> recognizeToMoveRightOrderStrings = Arrays.asList(
			"turn right",
			"move right",
			"to the right",
			"turn to the right",
			"right"
	);

	/**
	 * Only these two exact phrases give SPEECH_RESULT_STOP; "stop now" yields 0.
	 */
	public static final List<String> recognizeToStopOrderStrings = Arrays.asList(
			"stop",
			"stop moving"
	);

	public static final List<String> recognizeToHeadUpOrderStrings = Arrays.asList(
			"look up",
			"head up",
			"look upward"
	);

	/**
	 * A bare "downward" is accepted here, while the head-up list has no bare "upward", so "upward"
	 * alone yields 0.
	 */
	public static final List<String> recognizeToHeadDownOrderStrings = Arrays.asList(
			"look down",
			"head down",
			"downward"
	);

	/**
	 * A single phrase, so only exactly "come here" after lowercasing produces
	 * SPEECH_RESULT_COME_HERE.
	 */
	public static final List<String> recognizeToComeHereOrderStrings = Arrays.asList(
			"come here"
	);

	/**
	 * Plain Chinese phrases with no matching logic in this class; like the arrays below they are
	 * data for callers to test against.
	 */
	public static final List<String> sleepOrders = Arrays.asList(
			"小宝睡觉",
			"小宝睡眠",
			"闭嘴"
	);

	/**
	 * The trailing comma inside the initializer adds no element; the array has eleven keywords.
	 */
	public static final String[] faceRecognizesKeyWord = {"我是", "我叫","我名字是","我名字叫","我的名字叫","我的名字是","我这是","他是","他叫","他的名字叫","他的名字是",};
	
	/**
	 * The next-step and last-step arrays have no entries in common, so a phrase from one of them
	 * cannot also match the other.
	 */
	public static final String[] COOKBOOK_NEXT_STEP = {"下一步","下一个","下步"};
	public static final String[] COOKBOOK_LAST_STEP = {"上一步","上一个","上步","上一部"};
	/**
	 * This exit list also holds the two wake phrases and two navigation words, so a caller that
	 * tests it before WAKE_UP_SENTENCE would treat those wake phrases as an exit.
	 */
	public static final String[] COMMON_SCENE_EXIT = {"退出","关闭","关掉","关了","取消","谢谢","小宝你好","小宝小宝","后退","返回"};
	public static final String[] CARTOON_NEXT_STEP = {"下一张","下一章","下一个","下一页","继续"};
	public static final String[] CARTOON_LAST_STEP = {"上一张","上一章","上一个","上一页"};
	public static final String[] VIEW_SCHEDULE_KEYWORD = {"显示日程","展示日程","看一下日程","看下日程","看日程","告诉我日程"};
	/**
	 * CANCEL_SCHEDULE and CONFIRM_SCHEDULE share no entry, while VIEW_SCHEDULE_EXIT below mixes
	 * five cancel words, four confirm words and two wake phrases.
	 */
	public static final String[] CANCEL_SCHEDULE = {"退出","关闭","关掉","关了","取消","放弃"};
	public static final String[] CONFIRM_SCHEDULE = {"确定","确认","谢谢","ok","好的","没问题"};
	public static final String[] VIEW_SCHEDULE_EXIT = {"退出","关闭","关掉","关了","取消","确定","确认","谢谢","ok","好的","小宝你好","小宝小宝",};
	/**
	 * With String.matches the whole text must fit the pattern; because the first group is greedy,
	 * when a keyword occurs more than once the second group captures the last occurrence.
	 */
	public static final String MUSIC_SAVE_REG = "(.*)(收藏|保存|下载)(.*)";
	/**
	 * The same three wake phrases are spelled out literally here, so they do not follow a change
	 * to default_robotName.
	 */
	public static final String[] WAKE_UP_SENTENCE = {"小宝你好","小宝小宝","你好小宝"};

	/**
	 * This Chinese interlude array is public and not final, while its English counterpart and all
	 * the timeout and pardon arrays below are private and reachable only through the methods here.
	 */
	public static String[] sentencesInterludeCn = {
		         "好的主人",
		         "听到了主人",
		         "好嘞",
		         "收到",
		         "知道了",
		         "听到了",
					};
	private static String[] sentencesInterludeEn = {
		         "got it",
		         "Roger that",
					};
	/**
	 * Each of the six timeout arrays holds four lines, so timeoutSentence picks any one with a one
	 * in four chance.
	 */
	private static String[] networkTimeoutCn = {
				 "主人，网络慢的像蜗牛一样",
				 "网络状况不好，请稍后再试",
				 "面对这样的破网络，我也是无能为力了",
				 "偶滴神啊，网络太卡",
				 };
	private static String[] networkTimeoutEn = {
				 "Master, the network is slow as a snail",
				 "The network is not in good condition. Please try again later",
				 "Faced with such a broken network, Padbot can do nothing",
				 "Oh my God, the network is too slow",
				 };
	private static String[] networkTimeoutFr = {
			 "Maître, le réseau est lent comme un escargot",
			 "Le réseau n'est pas en bon état. Veuillez réessayer ultérieurement.",
			 "Face à un tel réseau brisé, je suis également impuissant.",
			 "Oh mon Dieu, le réseau est trop lent",
	 };
	private static String[] networkTimeoutId = {
			 "Master, jaringannya lambat seperti siput",
			 "Jaringan tidak dalam kondisi baik, silakan coba lagi nanti",
			 "Dalam menghadapi jaringan yang rusak seperti itu, saya juga tidak berdaya",
			 "Bahkan menjatuhkan dewa, jaringan juga kartu",
	 };
	private static String[] networkTimeoutIt = {
			 "Maestra, la rete è lenta come una lumaca",
			 "Le condizioni della rete non sono buone, riprovare più tardi",
			 "Di fronte a una rete così interrotta, non posso farci niente",
			 "Oh mio Dio, la rete è troppo lenta",
	 };
	private static String[] networkTimeoutPt = {
			 "Mestre, a rede é lenta como um caracol",
			 "A condição da rede não está boa, tente novamente mais tarde",
			 "Diante de uma rede tão quebrada, também estou desamparado",
			 "Oh meu Deus, a rede está muito lenta",
	 };

	
	/**
	 * Each of the six pardon arrays holds five lines, so pardonSentence picks any one with a one
	 * in five chance.
	 */
	private static String[] sentencesPardonCn = {
	         "主人，我听的不太清楚",
	         "主人您说慢点，我听力不太好",
	         "主人您再说一遍好吗",
	         "我刚才走神了，主人您说的是什么",
	         "我刚去看漂亮裙子了，没听到您说什么",
				};
	private static String[] sentencesPardonEn = {
		         "Master, padbot can not hear clearly",
		         "Master, please speak slowly, padbot hearing is not good",
		         "Would you say it again, please",
		         "Padbot just distracted, master, what you say",
		         "Padbot just to see a beautiful dress, did not hear what you say",
					};
	private static String[] sentencesPardonFr = {
		         "Maître, je ne sais pas très bien.",
		         "Le propriétaire dit lentement, je ne l’écoute pas bien.",
		         "Pouvez-vous le répéter?",
		         "Je viens de perdre la tête, qu'a dit le propriétaire?",
		         "Je suis juste allé voir une belle robe, je n'ai pas entendu ce que tu as dit.",
					};
	private static String[] sentencesPardonId = {
		         "Tuan, saya tidak tahu betul",
		         "Pemilik mengatakan bahwa Anda lambat, saya tidak mendengarkan dengan baik",
		         "Bisakah Anda mengatakannya lagi?",
		         "Saya baru saja kehilangan akal, apa yang dikatakan pemiliknya?",
		         "Saya hanya pergi untuk melihat gaun yang indah, tidak mendengar apa yang Anda katakan",
					};
	private static String[] sentencesPardonIt = {
		         "Maestra, non sento bene",
		         "Maestra, per favore, parla lentamente, il mio udito non è molto buono",
		         "Maestra, puoi dirlo di nuovo?",
		         "Di cosa stai parlando?",
		         "Sono appena andato a vedere il bellissimo vestito e non ho sentito quello che hai detto",
					};
	private static String[] sentencesPardonPt = {
		         "Mestre, não ouço claramente",
		         "Mestre, fala devagar, minha audição não é muito boa",
		         "Mestre, você pode dizer isso de novo?",
		         "Mestre, do que você está falando?",
		         "Eu só fui ver o lindo vestido, não ouvi o que você disse",
					};

	/**
	 * Picks a random network-timeout line for the language; CHINESE, null and any unlisted value
	 * fall through to networkTimeoutCn.
	 */
	public static String timeoutSentence(DialogueLanguage language) {
		Random random = new Random();

		// The enum constant is the receiver of equals, so a null language causes no exception and
		// just fails every test.
		if (DialogueLanguage.INDONESIA.equals(language)) {
			int index =  random.nextInt(networkTimeoutId.length);
			return networkTimeoutId[index];
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			int index =  random.nextInt(networkTimeoutFr.length);
			return networkTimeoutFr[index];
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			int index =  random.nextInt(networkTimeoutEn.length);
			return networkTimeoutEn[index];
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			int index =  random.nextInt(networkTimeoutIt.length);
			return networkTimeoutIt[index];
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			int index =  random.nextInt(networkTimeoutPt.length);
			return networkTimeoutPt[index];
		}

		int  index  =  random.nextInt(networkTimeoutCn.length);
		return networkTimeoutCn[index];
	}

	/**
	 * Same selection pattern as timeoutSentence, drawing from the pardon arrays instead; a fresh
	 * Random is created per call.
	 */
	public static String pardonSentence(DialogueLanguage language) {
		Random random = new Random();
		if (DialogueLanguage.INDONESIA.equals(language)) {
			int index =  random.nextInt(sentencesPardonId.length);
			return sentencesPardonId[index];
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			int index =  random.nextInt(sentencesPardonFr.length);
			return sentencesPardonFr[index];
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			int index =  random.nextInt(sentencesPardonEn.length);
			return sentencesPardonEn[index];
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			int index =  random.nextInt(sentencesPardonIt.length);
			return sentencesPardonIt[index];
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			int index =  random.nextInt(sentencesPardonPt.length);
			return sentencesPardonPt[index];
		}

		int  index  =  random.nextInt(sentencesPardonCn.length);
		return sentencesPardonCn[index];
	}

	/**
	 * Picks one of the six Chinese interlude lines; because sentencesInterludeCn is public, a
	 * caller that empties it makes this throw IllegalArgumentException from nextInt(0).
	 */
	public static String interludeSentenceCn(){
		int index = new Random().nextInt(sentencesInterludeCn.length);
		return sentencesInterludeCn[index];
	}
	/**
	 * Picks one of the two English interlude lines with even odds.
	 */
	public static String interludeSentenceEn(){
		int index = new Random().nextInt(sentencesInterludeEn.length);
		return sentencesInterludeEn[index];
	}


    public enum SPEAK_MODE {
		INTERRUPT, // 立即打断当前语音
		QUEUE, //将语音放入语音队列，等待播放
		CANCEL // 取消当前语音，播放新的语音文字
	}

    /**
     * Like every getWordsFor method below, this returns a fixed literal for each tested language
     * and the Chinese text for CHINESE, null or anything else.
     */
    public static String getWordsForCanNotFindVideo(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Master, tidak dapat menemukan video yang Anda inginkan";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, vous ne trouvez pas la vidéo que vous voulez";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "master， can't find the video.";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Proprietario, non riesco a trovare il video che desideri.";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, não consegue encontrar o vídeo que deseja";
		}

		return "主人，找不到你要的视频";
	}

	/**
	 * masterName is used only in the Chinese reply; for example "小宝" gives "小宝来了", and null gives
	 * "null来了" because string concatenation writes null as the word null.
	 */
	public static String getWordsForIAmHere(DialogueLanguage language, String masterName) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Saya disini";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Je viens";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "I am here";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Sto arrivando";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "eu estou aqui";
		}

		return masterName + "来了";
	}

	/**
	 * The non-Chinese greetings end with a space so a name can be appended directly, while the
	 * Chinese one has none.
	 */
	public static String getWordsForHello(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Halo ";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Bonjour ";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Hello ";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ciao ";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Olá ";
		}

		return "你好";
	}

	/**
	 * Plain per-language literals; the Indonesian, Portuguese and Chinese texts open with an
	 * address to the master, the others do not.
	 */
	public static String getWordsForFindYou(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, biarkan aku menemukanmu";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "laisse moi essayer de te trouver";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "let me try to find you";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Lascia che ti trovi";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, deixe-me te encontrar";
		}

		return "主人,让我找找你";
	}

	public static String getWordsForCanNotFindYou(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, saya tidak dapat menemukan Anda";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Je ne te trouve pas";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "I can't find you";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Non riesco a trovarti";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, não consigo te encontrar";
		}

		return "主人,我找不到你";
	}

	/**
	 * Returns a fixed arrival line per language; no parameter besides the language affects the
	 * result.
	 */
	public static String getWordsForIArrived(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, saya di sini";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Je suis arrivé";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "I arrived";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Maestra, sono qui";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, eu estou aqui";
		}

		return "主人,我到了";
	}

	public static String getWordsForAlreadyStopComeHere(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Sudah berhenti datang";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "déjà arrêter de venir ici";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "already stop come here";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ha smesso di venire";
		}
        if (DialogueLanguage.PORTUGUESE.equals(language)) {
		    return "Parou de vir";
        }
		return "已经停止过来了";
	}

	/**
	 * masterName appears only in the English and Chinese replies; the other four languages ignore
	 * it.
	 */
	public static String getWordsForSayAgain(DialogueLanguage language, String masterName) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan rumah mengatakannya lagi, saya tidak mendengarnya dengan jelas";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "S'il vous plaît dites-le encore ， j'entends pas clair";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Please say it again，" + masterName + " hear unclear";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "L'ospite ha detto di nuovo, non ho sentito chiaramente";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "O mestre disse de novo, eu não entendi.";
		}

		return "主人再说一遍，" + masterName + "没听清";
	}

	/**
	 * Returns the charging notice; only the English and French texts also say the robot cannot
	 * move.
	 */
	public static String getWordsForCharging(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, saya mengisinya";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Je charge, je ne peux pas bouger";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "I'm charging, can't move";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Maestra, sto caricando";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, estou cobrando";
		}

		return "主人,我正在充电呢";
	}

	public static String getWordsForConnectRobot(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, tolong bantu saya menghubungkan robot";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, aidez-moi s'il vous plaît à connecter le robot";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Please help me connect the robot";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Maestro, ti prego, aiutami a collegare il robot";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, por favor me ajude a conectar o robô";
		}

		return "主人,请帮我连接机器人";
	}

	/**
	 * As in getWordsForSayAgain, masterName is used only in the English and Chinese texts.
	 */
	public static String getWordsForCanNotFindAnswer(DialogueLanguage language, String masterName) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Guru, saya tidak dapat menemukan jawaban untuk saat ini, sangat rendah";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, je ne trouve pas la réponse pour le moment, aussi basse.";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "master，" + masterName + " can't find the answer. I'm down.";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Maestra, non riesco a trovare la risposta per il momento, così bassa.";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, não consigo encontrar a resposta por enquanto, tão baixa";
		}

		return "主人，" + masterName + "暂时找不到答案，好低落";
	}

	/**
	 * A new array is built on each call, so a caller may change or reorder the returned array
	 * without affecting later calls.
	 */
	public static String[] getTouchLeftWords(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return new String[]{"Siapa yang menyentuhku?", "Aku akan menjadi botak olehmu", "Anda merasa sangat nyaman",};
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return new String[]{"Qui m'a touché?", "Je deviens chauve", "Je me sens tellement à l'aise",};
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return new String[]{"Who touched me?", "I'm getting bald", "I feel so comfortable",};
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return new String[]{"Ehi, chi mi ha toccato?", "Sarò calvo da te", "Ti senti così a tuo agio",};
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return new String[]{"Ei, quem me tocou","Estou prestes a ser careca por você","Você se sente tão confortável",};
		}

		return new String[]{"咦，谁摸我","我快要被你摸秃顶啦","你摸得好舒服呀",};
	}

	/**
	 * Also returns a fresh three-element array per call, one line per touch reply.
	 */
	public static String[] getTouchRightWords(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return new String[]{"Orang jahat kecil mana yang mengacaukan potongan rambut saya?", "Apakah saya sangat malu?", "Ups, apakah Anda lembut?",};
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return new String[]{"Quel petit méchant foiré ma coiffure", "suis-je très obéissant ah?", "Oh, gentil point",};
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return new String[]{"Which little bad guy messed up my hairstyle", "am I very obedient ah?", "Oh, you gentle point",};
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return new String[]{"Quale ragazzaccio ha incasinato la mia pettinatura?", "Sto molto bene?", "Ahi, sei gentile?",};
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return new String[]{"Qual pequeno vilão bagunçou meu penteado","Eu sou muito bom?","Opa, seja gentil",};
		}

		return new String[]{"哪个小坏蛋弄乱我发型", "我是不是很乖乖呀", "哎呀，你温柔点嘛",};
	}

	/**
	 * The top and bottom touch methods return two-element arrays, unlike the three-element left
	 * and right ones, so callers must index within each array's own length.
	 */
	public static String[] getTouchTopWords(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return new String[]{"Apakah kamu bermain dengan saya?", "Menatap bulan"};
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return new String[]{"Jouez-vous avec moi?", "Regarde la lune"};
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return new String[]{"Are you playing with me?", "Look up the moon"};
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return new String[]{"Stai giocando con me", "Guardando la luna"};
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return new String[]{"Voce esta brincando comigo","Olhando para a lua"};
		}

		return new String[]{"你在跟我玩吗", "举头望明月"};
	}

	public static String[] getTouchBottomWords(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return new String[]{"Apakah kepalaku sangat halus?", "Menatap kota kelahirannya"};
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return new String[]{"Est-ce que ma tête est très lisse ouais?", "Bow pense à sa ville natale"};
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return new String[]{"Is My head very smooth Yeah?", "Bow to think of hometown"};
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return new String[]{"La mia testa è liscia?", "Guardando la città natale"};
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return new String[]{"Minha cabeça está lisa?","Olhando para baixo em casa"};
		}

		return new String[]{"我的头是不是很光滑呀", "低头思故乡"};
	}

	/**
	 * The today, tomorrow and day-after-tomorrow methods return only the word itself with no date
	 * attached.
	 */
	public static String getWordsForToday(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Hari ini";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Aujourd'hui";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "today";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "oggi";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Hoje";
		}

		return "今天";
	}

	public static String getWordsForTomorrow(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Besok";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Demain";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "tomorrow";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "domani";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Amanhã";
		}

		return "明天";
	}

	public static String getWordsForTheDayAfterTomorrow(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Lusa";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Après-demain";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "the day after tomorrow";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Dopodomani";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Depois de amanhã";
		}

		return "后天";
	}

	/**
	 * Returns the localized weekday name for a date written as yyyy-MM-dd, or an empty string when
	 * parsing fails, for example on "abc".
	 */
	public static String getWeekDayOfDate(DialogueLanguage language, String date) {
		String weekDay = "";
		try {
			// The shared sdf parses with the default time zone, and the weekday formatters below
			// format in that same zone, so the weekday matches the calendar day that was written.
			Date parsedDate = sdf.parse(date);

			if (DialogueLanguage.INDONESIA.equals(language)) {
				weekDay = weekdayId.format(parsedDate);
			} else if (DialogueLanguage.FRENCH.equals(language)) {
				weekDay = weekdayFr.format(parsedDate);
			} else if (DialogueLanguage.ENGLISH.equals(language)) {
				weekDay = weekdayEn.format(parsedDate);
			} else if (DialogueLanguage.ITALIAN.equals(language)) {
				weekDay = weekdayIt.format(parsedDate);
			} else if (DialogueLanguage.PORTUGUESE.equals(language)) {
				weekDay = weekdayPt.format(parsedDate);
			} else {
				// The fallback formatter uses the default locale, so CHINESE and null get whatever
				// weekday language the JVM is set to.
				weekDay = weekdayCn.format(parsedDate);
			}
		} catch (ParseException parseException) {
			// The stack trace is printed and the exception is not rethrown, so the caller gets ""
			// and no error signal.
			parseException.printStackTrace();
		}

		return weekDay;
	}

	public static String getWordsForNotFindWeather(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, tidak menemukan kondisi cuaca di daerah itu";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, n'a pas trouvé les conditions météorologiques dans la région";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "master,the weather in the area was not found";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Nessuna condizione meteorologica trovata nella zona";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, não encontrou as condições meteorológicas na área";
		}

		return "主人，没有找到该地区的天气情况";
	}

	public static String getWordsForHasStoppedPlaying(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, telah berhenti bermain";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, a cessé de jouer";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, the song has stopped playing";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ha smesso di giocare";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, parou de jogar";
		}

		return "主人,已经停止播放了";
	}

	public static String getWordsForPlayedOver(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan rumah telah selesai bermain";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "L'hôte a fini de jouer";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, the song has been played over";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Già finito";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, está terminado";
		}

		return "主人已经播放完了";
	}

	public static String getWordsForCanNotFindSong(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, tidak menemukan lagu yang Anda inginkan";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, n'a pas trouvé la chanson que vous voulez";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, did not find the song you want";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Proprietario, non ho trovato la canzone che desideri";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, não encontrou a música que você deseja";
		}

		return "主人，没有找到您要的歌曲";
	}

	/**
	 * Each non-Chinese prefix ends with a space so a title can follow directly; the Chinese prefix
	 * has none.
	 */
	public static String getWordsForNowPlay(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Main untukmu sekarang ";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "maintenant jouer ";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "now play ";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Va bene, gioca a ";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Ok, toque ";
		}

		return "现在为您播放";
	}

	/**
	 * Differs from getWordsForOK: for ENGLISH this returns "OK", whereas getWordsForOK returns
	 * "got it".
	 */
	public static String getWordsForOkey(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Baik";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "D'accord";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "OK";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ok";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Está bem";
		}

		return "好的";
	}

	/**
	 * query goes at the end of the sentence except in Portuguese, where " para você" follows it.
	 */
	public static String getWordsForNetworkNotGood(DialogueLanguage language, String query) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Jaringan pemilik tampaknya tidak terlalu baik, saya tidak dapat menemukan Anda " + query;
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, le réseau ne est pas bon, ne peut pas trouver " + query;
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, the network does is not good, can not find " + query;
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Internet non sembra essere molto buono e non sono riuscito a trovarlo per te " + query;
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "A rede host não parece muito boa, não encontrei " + query + " para você";
		}

		return "主人网络似乎不太好，没能为您找到" + query;
	}

	/**
	 * The French and Chinese texts place query in the middle of the sentence; the other four put
	 * it at the end.
	 */
	public static String getWordsForNotFindAboutAnswer(DialogueLanguage language, String query) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Master, lokal tidak dapat menemukan jawaban tentang " + query;
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, je ne trouve pas la réponse à propos de " + query + " localement";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, local can't find the answer you want about " + query;
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Nessuna risposta trovata per " + query;
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, nenhuma resposta para " + query;
		}

		return "主人，本地找不到关于" + query + "的答案";
	}

	public static String getWordsForSmile(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tertawa satu";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Rire un";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Smile";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "sorridere";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Sorriso";
		}

		return "笑一个";
	}

	public static String getWordsForFinish(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Selesai";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Fini";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "finish";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Scatto finito";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Terminado";
		}

		return "拍完了";
	}

	/**
	 * currentVolume is concatenated as a decimal; for example 60 gives "The volume has been turned
	 * up to 60%" in English and a Chinese sentence containing 60 otherwise. No range check is
	 * made.
	 */
	public static String getWordsForTurnedUpVolume(DialogueLanguage language, int currentVolume) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Saya telah menyesuaikan volume hingga " + currentVolume + "%";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Le volume a été augmenté à " + currentVolume + "%";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "The volume has been turned up to " + currentVolume + "%";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ho già impostato il volume al " + currentVolume + "%";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "O volume foi ajustado para " + currentVolume + "%";
		}

		return "已经把音量调到百分之" + currentVolume + "了";
	}

	/**
	 * Fixed minimum-volume notices; like getWordsForVolumeMax, no volume number is passed in.
	 */
	public static String getWordsForVolumeMinimum(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Volume telah disesuaikan ke minimum";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Le volume a été ajusté au minimum";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "master,the volume has been turned up to a minimum";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ha abbassato il volume";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "O volume foi reduzido ao mínimo";
		}

		return "已经把音量调到最小了";
	}

	public static String getWordsForVolumeMax(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Pemiliknya sekarang adalah suara terbesar";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Le propriétaire est maintenant la plus grande voix";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "master,now it's the louest sound";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Adesso è il più rumoroso";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "O mestre é agora o mais alto";
		}

		return "主人现在已经是最大声音了";
	}

	/**
	 * current is used only in the Chinese text, where it is inserted between two fixed phrases.
	 */
	public static String getWordsForWillBeDumb(DialogueLanguage language, String current) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Aku akan menjadi bodoh";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Je vais être bête";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "I'm going to be dumb";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Diventerò di nuovo stupido quando la voce sarà abbassata.";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Quando abaixei minha voz, fiquei burra";
		}

		return "主人再调小" +  current +  "就变哑巴了";
	}

	public static String getWordsForWhatToDo(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Apa yang kamu ingin aku lakukan?";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Que veux-tu que je fasse?";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "What can I do for you";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Cosa vuoi che faccia?";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "O que você quer que eu faça?";
		}

		return "你想要我做什么呢";
	}

	/**
	 * For 80, Indonesian gives just "80%", English "80 percent", and the Chinese default names the
	 * robot with a literal rather than default_robotName.
	 */
	public static String getWordsForVoltageTotal(DialogueLanguage language, int currentPercent) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return currentPercent + "%";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return currentPercent + "% de batterie en plus";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return currentPercent + " percent";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Ho ancora una batteria del " + currentPercent + "%";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Ainda tenho " +  currentPercent + "% de bateria";
		}

		return "主人，小宝还有" + currentPercent +  "%的电量";
	}

	public static String getWordsForGoToSleep(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tuan, saya pergi tidur";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Maître, je me suis endormi.";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "Master, I go to sleep";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "Sono andato a dormire";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Mestre, eu fui para a cama";
		}

		return "主人，我睡觉去了";
	}

	/**
	 * ITALIAN gives "it_it", for example; CHINESE and null both give MODE_CN, "zh_cn".
	 */
	public static String getMode(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return MODE_ID;
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return MODE_FR;
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return MODE_EN;
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return MODE_IT;
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return MODE_PT;
		}

		return MODE_CN;
	}

	/**
	 * The three count-word methods return fixed words per language; no numeric conversion is done.
	 */
	public static String getWordsForThree(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Tiga";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Trois";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "three";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "tre";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Três";
		}

		return "三";
	}

	public static String getWordsForTwo(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Dua";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Deux";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "two";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "due";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Dois";
		}

		return "二";
	}

	public static String getWordsForOne(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "Satu";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Un";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "one";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "la";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Um";
		}

		return "一";
	}

	/**
	 * The Chinese fallback here is the same text as DEFAULT_COMMAND_RESP.
	 */
	public static String getWordsForOK(DialogueLanguage language) {
		if (DialogueLanguage.INDONESIA.equals(language)) {
			return "oke";
		}
		if (DialogueLanguage.FRENCH.equals(language)) {
			return "Ok";
		}
		if (DialogueLanguage.ENGLISH.equals(language)) {
			return "got it";
		}
		if (DialogueLanguage.ITALIAN.equals(language)) {
			return "obbedì";
		}
		if (DialogueLanguage.PORTUGUESE.equals(language)) {
			return "Obedeça";
		}

		return "遵命";
	}
}
