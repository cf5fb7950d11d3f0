/*
 * Holds no data; receivers react to the event's type alone.
 */
package cn.zenrerio.padbotlib.event;

/**
 * 更新人脸识别预览事件
 */

public class UpdateFacePreviewEvent {
    public UpdateFacePreviewEvent() {

    }
}
