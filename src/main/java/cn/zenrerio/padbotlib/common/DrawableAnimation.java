/*
 * Loops an ImageView's background through an array of drawable resource IDs. Each PlayRunnable is
 * posted on the view with a delay of mDuration milliseconds. When it runs, it shows its frame,
 * advances mCurrentFrame (wrapping from the last index to 0) and posts the next runnable. Because
 * mCurrentFrame survives stopAnimation, a later startAnimation resumes where playback stopped.
 */
package cn.zenrerio.padbotlib.common;

import android.widget.ImageView;

public class DrawableAnimation {
    private int[] mFrameArrays;
    private int mCurrentFrame;
    private int mDuration;
    private int mLastFrameIndex;
    private ImageView mImageView;
    private Runnable mPlayRunnable;
    
    public DrawableAnimation(ImageView imageView, int[] frameArrays, int duration) {
        mImageView = imageView;
        mFrameArrays = frameArrays;
        mDuration = duration;
        mLastFrameIndex = frameArrays.length - 1;
        // An empty frameArrays throws here. Frame 0 appears at once, and the first posted run
        // shows it again after mDuration, so frames {a,b,c} play a, a, b, c, a, b.
        mImageView.setBackgroundResource(frameArrays[0]);
    }
    
    public void stopAnimation() {
        mImageView.removeCallbacks(mPlayRunnable);
    }
    
    public void startAnimation() {
        play(mCurrentFrame);
    }
    
    private void play(int currentFrame) {
        mPlayRunnable = new PlayRunnable(currentFrame);
        mImageView.postDelayed(mPlayRunnable, mDuration);
    }
    
    public class PlayRunnable implements Runnable {

        int currentFrame;
        
        public PlayRunnable(int currentFrame) {
            this.currentFrame = currentFrame;
        }
        
        @Override
        public void run() {
            mImageView.setBackgroundResource(mFrameArrays[currentFrame]);
            if(currentFrame == mLastFrameIndex) {
                mCurrentFrame = 0;
                play(mCurrentFrame);
            } else {
                mCurrentFrame = currentFrame + 1;
                play(mCurrentFrame);
            }
        }
        
    }
}
