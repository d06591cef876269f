/*
 * Base activity that fixes the startup order for its subclasses. onCreate registers the activity
 * with AppManager, then calls initWindow and sets the layout. It then passes the intent extras to
 * initBundle, builds the widgets and toolbar, and finally runs initData, which creates the
 * presenter. onDestroy removes the activity from AppManager and destroys the presenter. Subclasses
 * that override these hooks must call super to keep this behavior.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.os.Bundle

import com.tuya.smart.activator.ui.body.manager.AppManager
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.SystemBarUtil
import com.tuya.smart.common.light.ThemeColorManager
import com.tuyasmart.stencil.base.activity.BaseActivity

abstract class HBaseActivity<T: BasePresenter?> : BaseActivity() {

    val defaultSystemBarColor : Int

    init {
        // The color is read when the object is constructed, which is before onCreate runs.
        defaultSystemBarColor = ThemeColorManager.instance.getDefaultSystemBarColor()
    }

    var mPresenter: T? = null

    override fun getPageName(): String {
        return this::class.java.simpleName
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        initWindow()
        setContentView(getLayoutResId())
        // intent.extras is null when the activity was started without any extras.
        initBundle(intent.extras)
        initWidget()
        // This runs last, so views and bundle-derived fields are ready. Overrides must call super,
        // or mPresenter is never assigned.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
        // mPresenter stays null unless providePresenter is overridden, so this call is then
        // skipped.
        mPresenter?.onDestroy()
    }

    open fun initWindow(){

    }

    abstract fun getLayoutResId(): Int

    open fun initBundle(bundle: Bundle?) {

    }

    open fun initWidget() {
        initToolbar()
    }

    open fun initData() {
        mPresenter = providePresenter()
    }

    open fun providePresenter(): T? {
        return null
    }

    open fun systemBarColor(): Int {
        return defaultSystemBarColor
    }

    open fun needImmerseSystemBar():Boolean = false

    override fun initSystemBarColor() {
        // In immersive mode, isLightColor on the chosen color supplies the last argument, so the
        // bar's contrast follows systemBarColor().
        if(needImmerseSystemBar()){
            SystemBarUtil.setSystemBarColor(this,
                systemBarColor(),
                true,
                ThemeColorManager.instance.isLightColor(systemBarColor()))
        }else{
            super.initSystemBarColor()
        }
    }
}
