package com.dorvador.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment over its view binding: once the view exists it hands the bar sizes to
 * handleWindowInsets once, then runs initViews and initData.
 */
abstract class BaseViewBindingFragment<VB : ViewBinding> : Fragment() {

    protected val TAG: String = javaClass.simpleName

    protected lateinit var mViewBinding: VB

    protected val isViewBindingInit: Boolean
        get() = ::mViewBinding.isInitialized

    abstract fun inflateViewBinding(inflater: LayoutInflater): VB

    abstract fun initViews()

    abstract fun initData()

    /** Called once, with the status and navigation bar heights in pixels. */
    open fun handleWindowInsets(statusBarHeight: Int, navigationBarHeight: Int) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = inflateViewBinding(inflater)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            ViewCompat.setOnApplyWindowInsetsListener(v, null)
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            handleWindowInsets(bars.top, bars.bottom)
            insets
        }
        initViews()
        initData()
    }
}
