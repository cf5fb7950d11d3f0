/*
 * Animates its own height open or shut in 21 steps. expand() and collapse() each start a
 * background thread that posts one height change per step to the view's thread and sleeps 15 ms
 * between posts. Each step replaces the layout params with a full-width, fixed-height set sized
 * from the shared layoutStep field, which setLayoutHeight() rescales. The last collapse step hides
 * the view, and the last step in either direction calls the matching listener on the view's
 * thread.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可折叠Layout
 */
public class ExpandableLayout extends LinearLayout {
    private static final int LAYOUT_HEIGHT = 224;
    private String TAG = ExpandableLayout.class.getSimpleName();
    private int OPEN_LAYOUT_TIMES = 20;
    private int SLEEP_TIME = 15;
    /**
     * With the default 224 and 20 steps, each step is 11.2 px and step i becomes (int)(i * 11.2),
     * so step 20 gives exactly 224.
     */
    private float layoutStep = (float) LAYOUT_HEIGHT / OPEN_LAYOUT_TIMES;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnExpandFinishListener onExpand = null;
    private OnCollapseFinishListener onCollapse = null;

    public void setOnExpandFinishListener(OnExpandFinishListener listener) {
        this.onExpand = listener;
    }

    public void setOnCollapseFinishListener(OnCollapseFinishListener listener) {
        this.onCollapse = listener;
    }

    /**
     * Changes only the step size; the posted runnables read layoutStep when they run, so a call
     * during an animation alters its remaining steps.
     */
    public void setLayoutHeight(int layoutheight) {
        this.layoutStep = (float) layoutheight / OPEN_LAYOUT_TIMES;
    }

    public void collapse() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < OPEN_LAYOUT_TIMES + 1; i++) {
                    final int ii = i;
                    // This Thread is never started; post only uses it as a Runnable that runs on
                    // the view's thread.
                    post(new Thread() {
                        @Override
                        public void run() {
                            // Heights fall from 20 * layoutStep to 0; the loop runs
                            // OPEN_LAYOUT_TIMES + 1 times so the zero step is reached.
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((OPEN_LAYOUT_TIMES - ii) * layoutStep));
                            setLayoutParams(layoutParams);
                            if (ii == OPEN_LAYOUT_TIMES) {
                                setVisibility(View.GONE);
                                if (onCollapse != null) {
                                    onCollapse.onCollapseFinish();
                                }
                            }
                        }
                    });
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void expand() {
        // Setting height 0 before making the view visible keeps it from appearing at its previous
        // size before the first step.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < OPEN_LAYOUT_TIMES + 1; i++) {
                    final int ii = i;
                    post(new Thread() {
                        @Override
                        public void run() {
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (ii * layoutStep));
                            setLayoutParams(layoutParams);
                            if (ii == OPEN_LAYOUT_TIMES) {
                                if (onExpand != null) {
                                    onExpand.onExpandFinish();
                                }
                            }
                        }
                    });
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public interface OnExpandFinishListener {
        void onExpandFinish();
    }

    public interface OnCollapseFinishListener {
        void onCollapseFinish();
    }
}
