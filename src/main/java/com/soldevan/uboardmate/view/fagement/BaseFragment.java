/*
 * Base for fragments that inflate a layout chosen by the subclass, bind its views with ButterKnife
 * and collect Rx subscriptions. onCreateView inflates and binds, onDestroyView disposes the
 * collected subscriptions, and onDetach releases the view bindings afterwards.
 */
package com.soldevan.uboardmate.view.fagement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * clear() disposes every held subscription but leaves the container usable, so a fragment
     * whose view is recreated can keep adding new ones.
     */
    private CompositeDisposable rxSubscriptions = new CompositeDisposable();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /** Kept until the fragment's view is destroyed, then disposed. */
    public final void addDisposable(Disposable disposable) {
        rxSubscriptions.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rxSubscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unbinder is still null if onCreateView never ran, so unbinding is skipped in that case.
        if (unbinder != null) unbinder.unbind();
    }
}
