/*
 * Shows a per-second countdown as text, optionally in brackets, and posts an
 * OnCountDownFinishEvent carrying the view's id on the default EventBus when it ends. start() runs
 * an RxJava interval whose ticks arrive on the main thread, show the current count and decrement
 * the shared totalCount field. destroy() disposes that subscription and is called both by start()
 * and when the count runs out.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import cn.zenrerio.padbotremote.event.OnCountDownFinishEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * CountDown Text
 */
public class CountDownTextView extends AppCompatTextView {

    private static final String TAG = "CountDownTextView";

    private int totalCount;
    private Disposable countDownDisposable;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(final int totalCount, final String unit, final boolean showBrackets) {
        // Stops any earlier countdown so two intervals never decrement the same field.
        destroy();
        this.totalCount = totalCount;
        if (showBrackets) {
            setText("(" + this.totalCount + unit + ")");
        } else {
            setText(this.totalCount + unit);
        }
        // The first tick fires at once and shows the start value again, so start(3, "s", false)
        // shows 3s, 2s, 1s and posts the finish event about three seconds later; a start value of
        // zero or less posts it on the first tick.
        countDownDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        if (CountDownTextView.this.totalCount > 0) {
                            if (showBrackets) {
                                CountDownTextView.this.setText("(" + CountDownTextView.this.totalCount + unit + ")");
                            } else {
                                CountDownTextView.this.setText(CountDownTextView.this.totalCount + unit);
                            }
                        } else if (CountDownTextView.this.totalCount <= 0) {
                            EventBus.getDefault().post(new OnCountDownFinishEvent(CountDownTextView.this.getId()));
                            CountDownTextView.this.destroy();
                        }
                        CountDownTextView.this.totalCount--;
                    }
                });
    }

    /**
     * Does nothing when no countdown is running, so repeated calls are harmless.
     */
    public void destroy() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            Log.d(TAG, "stop");
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }
}
