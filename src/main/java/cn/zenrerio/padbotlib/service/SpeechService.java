/*
 * Asks the speech cloud service at PadBotConstants.YUYI_CLOUD_SERVICE_HOST for a reply to a piece
 * of text and parses the JSON answer into SpeechAnswerResult, through one eager singleton.
 */
package cn.zenrerio.padbotlib.service;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.SpeechAnswerResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SpeechService {

    private static SpeechService instance = new SpeechService();

    private SpeechService() {

    }

    public static SpeechService getInstance() {
        return instance;
    }

    /**
     * 获取回复信息
     *
     * @param info
     * @return
     */
    public SpeechAnswerResult getSpeechResult(String info){
        // Returns null, not an error result, for empty input, an encoding failure or an empty
        // reply, so callers must check for null.
        if(StringUtils.isEmpty(info)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("app","padbot");
        params.put("v","1");
        params.put("typ","1");
        params.put("info",info);
        String encodedInfo;
        try {
            // The text is percent-encoded as UTF-8 so that spaces and non-ASCII characters survive
            // in the query string; a space, for example, becomes "+".
            encodedInfo = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // The query string is written out by hand with fixed app, v and typ values and sent as a
        // GET that this method waits on.
        HttpResult result = HttpUtil.getRequset(PadBotConstants.YUYI_CLOUD_SERVICE_HOST + "?app=padbot&v=1&typ=1&info=" + encodedInfo);
        if (result != null && !StringUtils.isEmpty(result.getEntity())) {
            return JsonUtils.jsonToObject(result.getEntity(), SpeechAnswerResult.class);
        } else {
            return null;
        }
    }

}
