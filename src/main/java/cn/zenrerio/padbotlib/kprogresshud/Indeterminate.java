package cn.zenrerio.padbotlib.kprogresshud;

/**
 * 不规则式进度
 */
public interface Indeterminate
{
    /**设置动画速度*/
    void setAnimationSpeed(float scale);
}
