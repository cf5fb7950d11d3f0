/*
 * Shares one local video View across callers through a synchronized lazy singleton;
 * getLocalVideoView returns null until setLocalVideoView has stored a view.
 */
package cn.zenrerio.padbotlib.icelink;

import android.view.View;

public class PBIcelinkView
{
    private View localVideoView;

    private static PBIcelinkView instance;

    public View getLocalVideoView()
    {
        return localVideoView;
    }

    public void setLocalVideoView(View localVideoView)
    {
        this.localVideoView = localVideoView;
    }

    public static synchronized PBIcelinkView getInstance() throws Exception
    {
        if (instance == null)
        {
            instance = new PBIcelinkView();
        }
        return instance;
    }
}
