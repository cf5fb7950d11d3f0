/*
 * Derives the server endpoints and bitrate settings for a robot video call from region codes. A
 * caller first picks one server region from the two users' regions. It then passes that region to
 * the builders for the ICE server address, the WebSync URL, the relay password and the storage
 * endpoint and bucket, each of which only formats strings and logs them. A separate method maps a
 * video level to quality and bitrate ranges, and the public fields hold chosen solutions and a
 * change flag for other code.
 */
package cn.zenrerio.padbotlib.icelink;

import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;

import webrtc.PBMediaSolution;

public class IcelinkService
{

    private static IcelinkService instance = null;

    private static String TAG = IcelinkService.class.getSimpleName();
    /**
     * 当前媒体连接质量方案
     */
    public PBMediaSolution currentSelectedMediaSolution;
    /**
     * 最后媒体连接质量方案
     */
    public PBMediaSolution lastSelectedMediaSolution;
    /**
     * 媒体连接质量调整标志
     */
    public boolean isMediaSolutionChanged;


    /**
     * 获取服务实例
     * @return
     */
    public static IcelinkService getInstance()
    {
        // The first call creates the instance; every later call returns that same object.
        if (instance == null)
        {
            instance = new IcelinkService();
        }
        return instance;
    }

    /**
     * 用当前用户的区域和对方区域，作为参数构建icelink.server
     * @param currentUserArea 当前用户的地区
     * @param remoteUserArea 对方账号的地区
     */
    public String buildVideoServerAreaWithCurrentUserArea(String currentUserArea, String remoteUserArea)
    {
        String base = null;

        // Both regions must be known and equal to use that shared region; a null on either side,
        // or differing regions such as "cn" and "us", fall back to "xg".
        if ( currentUserArea != null && remoteUserArea != null)
        {
            if (currentUserArea.equals(remoteUserArea))
            {
                base = currentUserArea;
            }
            else
            {
                base = "xg";
            }
        }
        else
        {
            base = "xg";
        }

        Log.d(TAG, "当前区域：" + currentUserArea + "，对方区域：" + remoteUserArea + "，使用默认服务器区域 ");

        return base;
    }

    /**
     * 用服务器区域来构造
     * @param area 服务器区域
     */
    public String buildVideoServerUrlWithServerArea(String area)
    {
        Log.d(TAG, "链接服务器区域是 : " + area);
        // "hk" is served by the "xg" host, so it is rewritten first; "hk" gives
        // "ixg.video-robot.example:3478". A null area becomes the text "null" in the host.
        if("hk".equals(area))
        {
            area = "xg";
        }
        String iceUrl = "i"+ area + ".video-robot.example";
        // 3478 is the standard STUN/TURN port.
        String serverUrl = iceUrl + ":3478";
        Log.d(TAG, "链接服务器地址是 : " + serverUrl);
        return serverUrl;
    }

    /**
     * 用服务器区域来构造websync server地址
     * @param area 服务器区域
     */
    public String buildWebsyncServerUrlWithServerArea(String area)
    {
        Log.d(TAG, "链接服务器区域是 : " + area);
        // Same "hk" rewrite as the ICE address, so both servers for one region resolve to the same
        // host.
        if("hk".equals(area))
        {
            area = "xg";
        }
        String url = "http://i" + area + ".video-robot.example:8080/websync.ashx";
        Log.d(TAG, "链接服务器地址是 : " + url);
        return url;

    }

    public String buildIcelinkRelayPasswordWithServerArea (String area)
    {
        // Appends the region to a fixed prefix; unlike the address builders, no "hk" rewrite
        // happens here.
        return "RELAY_PASSWORD_PLACEHOLDER" + area;
    }

    /**
     * 用媒体连接质量参数构建媒体质量方案
     *
     * @return
     */
    public PBMediaSolution loadMediaSolutionByMediaLevel(PadBotConstants.VIDEO_LEVEL video_level)
    {
        PBMediaSolution pbMediaSolution = new PBMediaSolution();
        // Each known level sets begin, min and max for quality and bitrate, with begin inside its
        // range, and every value rises from FLUENCY to BETTER. Any other level, or null, returns
        // the object with none of these setters called.
        if (video_level == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY)
        {
            pbMediaSolution.setBeginQuality(0.4);
            pbMediaSolution.setMinQuality(0.1);
            pbMediaSolution.setMaxQuality(0.6);
            pbMediaSolution.setBeginBitRate(100);
            pbMediaSolution.setMinBitrate(60);
            pbMediaSolution.setMaxBitrate(120);
        }
        else if (video_level == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON)
        {
            pbMediaSolution.setBeginQuality(0.5);
            pbMediaSolution.setMinQuality(0.3);
            pbMediaSolution.setMaxQuality(0.7);
            pbMediaSolution.setBeginBitRate(180);
            pbMediaSolution.setMinBitrate(90);
            pbMediaSolution.setMaxBitrate(240);
        }
        else if (video_level == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH)
        {
            pbMediaSolution.setBeginQuality(0.6);
            pbMediaSolution.setMinQuality(0.4);
            pbMediaSolution.setMaxQuality(0.8);
            pbMediaSolution.setBeginBitRate(240);
            pbMediaSolution.setMinBitrate(120);
            pbMediaSolution.setMaxBitrate(320);
        }
        else if (video_level == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER)
        {
            pbMediaSolution.setBeginQuality(0.8);
            pbMediaSolution.setMinQuality(0.5);
            pbMediaSolution.setMaxQuality(1.0);
            pbMediaSolution.setBeginBitRate(480);
            pbMediaSolution.setMinBitrate(240);
            pbMediaSolution.setMaxBitrate(600);
        }
        return pbMediaSolution;
    }

    public String buildOssServerWithServerArea(String area)
    {
        String ossEndPoint = null;

        if (StringUtils.isEmpty(area))
        {
            ossEndPoint = "http://imagetrans" + ".video-robot.example";
        }
        else
        {
            ossEndPoint = "http://imagetrans" + "-" + area + ".video-robot.example";
        }
        Log.d(TAG, "链接服务器地址是 : " + ossEndPoint);
        return ossEndPoint;
    }

    public String buildOssServerBucketWithServerArea(String area)
    {
        String ossBucket = null;

        // Follows the same empty-or-hyphen rule as the endpoint, keeping bucket and endpoint
        // paired for one region.
        if (StringUtils.isEmpty(area))
        {
            ossBucket = "imagetrans";
        }
        else
        {
            ossBucket = "imagetrans" + "-" + area;
        }
        Log.d(TAG, "链接服务器 bucket 是 : " + ossBucket);
        return ossBucket;
    }
}
