/*
 * Carries the speech text entered for a cruise point, stored as given and replaceable through the
 * setter.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

/**
 * 【机器人空间】巡游点设置，录入语音语音
 */

public class OnCruiseSpeechInputedEvent {
    private String cruiseSpeech;

    public OnCruiseSpeechInputedEvent(String cruiseSpeech) {
        this.cruiseSpeech = cruiseSpeech;
    }

    public String getCruiseSpeech() {
        return cruiseSpeech;
    }

    public void setCruiseSpeech(String cruiseSpeech) {
        this.cruiseSpeech = cruiseSpeech;
    }
}
