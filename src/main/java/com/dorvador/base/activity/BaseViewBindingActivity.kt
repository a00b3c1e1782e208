package com.dorvador.base.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.dorvador.base.observer.DorvadorObservable

/**
 * An activity drawn edge to edge over its view binding: it sets the content, hands the bar sizes
 * to handleWindowInsets once, runs initViews then initData, and gets DorvadorObservable's events
 * in update while it lives.
 */
abstract class BaseViewBindingActivity<VB : ViewBinding> : AppCompatActivity(), DorvadorObservable.Observer {

    protected val TAG: String = javaClass.simpleName

    protected lateinit var mContentViewBinding: VB

    abstract fun inflateViewBinding(layoutInflater: LayoutInflater): VB

    abstract fun initViews()

    abstract fun initData()

    /** Called once, with the status and navigation bar heights in pixels. */
    open fun handleWindowInsets(statusBarHeight: Int, navigationBarHeight: Int) {}

    open fun statusBarColor(): Int = Color.TRANSPARENT

    /** Dark status bar icons (for a light bar). */
    open fun darkStatusBarFont(): Boolean = true

    override fun update(arg: Any) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarColor()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkStatusBarFont()
        mContentViewBinding = inflateViewBinding(layoutInflater)
        setContentView(mContentViewBinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(mContentViewBinding.root) { view, insets ->
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            handleWindowInsets(bars.top, bars.bottom)
            insets
        }
        DorvadorObservable.addObserver(this)
        initViews()
        initData()
    }

    override fun onDestroy() {
        DorvadorObservable.removeObserver(this)
        super.onDestroy()
    }
}
