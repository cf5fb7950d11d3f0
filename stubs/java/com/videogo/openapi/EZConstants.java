/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * SDK constants.
 */
package com.videogo.openapi;

public class EZConstants {

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    /** Playback speeds; speed is the factor the speed buttons show ("1x", "2x", ...). */
    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_2(2), EZ_PLAYBACK_RATE_4(4), EZ_PLAYBACK_RATE_8(8);

        public final int speed;

        EZPlaybackRate(int speed) {
            this.speed = speed;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }
}
