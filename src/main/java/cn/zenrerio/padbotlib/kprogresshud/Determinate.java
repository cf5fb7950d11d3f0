package cn.zenrerio.padbotlib.kprogresshud;

/**
 * 带进度值
 */
public interface Determinate
{

    /**设置进度值*/
    void setProgress(int progress);

    /**设置最大进度*/
    void setMax(int max);
}
