/*
 * Wraps an RxJava Observer so a loading dialog shows on subscribe and hides on completion or
 * error. Subclasses receive each item through handleData and each error message through showError.
 * Cancelling the dialog disposes the stored subscription.
 */
package com.soldevan.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.logger.core.LogManager;
import com.soldevan.uboardmate.presenter.CancelListener;
import com.soldevan.uboardmate.presenter.DialogHandler;

/**
 * Observer that shows a loading dialog while subscribed and disposes the subscription on cancel.
 */
public abstract class BaseObserverPresenter<T> implements Observer<T>, CancelListener {


    /**
     * The handler is given this object as its cancel listener, so cancelling the dialog leads into
     * onCancel.
     */
    private DialogHandler presenter;
    private Disposable disposable;

    public BaseObserverPresenter(Context context, boolean cancelAble){
        presenter = new DialogHandler(context, this, cancelAble);
    }

    /**
     * If mask bit 2 is set, cancelAble is forced to true. For example, mask 2 with false still
     * builds a cancelable dialog.
     */
    public BaseObserverPresenter(Context context, boolean cancelAble, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? true : cancelAble);
    }

    public final void showLoading() {
            presenter.showDialog();
    }

    public final void hideLoading() {
            presenter.dismissDialog();
    }

    @Override
    public void onComplete() {
            presenter.dismissDialog();
    }

    @Override
    public void onNext(T t) {
               // The dialog stays up across items and closes only in onComplete or onError.
               handleData(t);
    }

    @Override
    public void onError(Throwable e) {
            presenter.dismissDialog();
            // String.valueOf turns a null message into the text "null", so both the log and
            // showError always get a non-null string.
            LogManager.error(String.valueOf(e.getMessage()),new Object[0]);
            showError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onSubscribe(Disposable d) {
            // The disposable is stored before the dialog appears, so a cancel made while it is
            // showing can dispose this subscription.
            this.disposable = d;
            showLoading();
    }

    protected abstract void showError(String msg);

    protected abstract void handleData(T data);

    @Override
    public void onCancel() {
            // This expects onSubscribe to have stored the disposable. It disposes only once, so a
            // second cancel does nothing.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
    }
}
