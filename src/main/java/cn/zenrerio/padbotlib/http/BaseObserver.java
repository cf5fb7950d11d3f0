/*
 * Turns the RxJava Observer callbacks into a simpler request lifecycle. Subscribing calls
 * onRequestStart, and both a value and an error first call onRequestEnd before reaching onSuccess
 * or onFailure. Errors are sorted into network and other failures before subclasses see them, and
 * any exception thrown by onFailure is only printed.
 */
package cn.zenrerio.padbotlib.http;

import android.accounts.NetworkErrorException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Disposable 对象，用于取消订阅
     **/
    private Disposable mDisposable;
    @Override
    public void onSubscribe(Disposable d) {
        // The start hook runs before the Disposable is stored, so getmDisposable returns null
        // inside onRequestStart.
        onRequestStart();
        mDisposable = d;
    }

    public  Disposable getmDisposable(){
        return  mDisposable;
    }

    @Override
    public void onNext(T o) {
        onRequestEnd();
        onSuccess(o);
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Connection refusal, timeout, network error and unknown host count as network
            // failures; for example, an UnknownHostException leads to onFailure(e, true).
            if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    protected void onRequestStart() {

    }

    protected void onRequestEnd() {

    }

    protected abstract void onSuccess(T t);

    protected void onCodeError(T t) throws Exception {

    }

    protected abstract void onFailure(Throwable e, boolean isNetworkError);

    @Override
    public void onComplete() {

    }
}
