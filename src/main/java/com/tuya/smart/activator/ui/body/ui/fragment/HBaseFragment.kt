/*
 * Base fragment that inflates getLayoutResId, then runs initWidget and initData once the view
 * exists. On destroy it passes onDestroy on to the presenter that providePresenter gave.
 */
package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.tuya.smart.android.mvp.presenter.BasePresenter

/**
 * The fragment twin of HBaseActivity: the layout is inflated before initWidget looks up views.
 */
abstract class HBaseFragment<T : BasePresenter?> : Fragment() {

    var mPresenter: T? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // False leaves attaching the view to the fragment manager; attaching it here as well would
        // add it twice.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget(view)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    abstract fun getLayoutResId(): Int

    open fun initWidget(view: View) {

    }

    /**
     * A subclass that overrides this must call super, or mPresenter stays null and onDestroy
     * reaches no presenter.
     */
    open fun initData() {
        mPresenter = providePresenter()
    }

    open fun providePresenter(): T? {
        return null
    }
}
