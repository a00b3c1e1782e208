/*
 * A frame that stacks its state views and keeps just one visible: show walks every child, making
 * the chosen one VISIBLE and all others GONE. The loading and empty views are added in init, with
 * empty hidden, so the spinner shows first. The success view is inflated and added only on the
 * first showLoadSuccess; later calls reuse it.
 */
package com.dorvador.smartbracelet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvador.smartbracelet.R

/**
 * Shows one of three states: loading (where it starts), empty, or the success view, the layout its
 * loadSuccessLayout attribute names, inflated the first time it is shown.
 */
class LoadStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val successLayout: Int
    private val loadingView = ProgressBar(context)
    private val emptyView = TextView(context).apply {
        setText(R.string.load_empty)
        gravity = Gravity.CENTER
    }

    lateinit var loadSuccessView: View
        private set

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoadStateLayout)
        // Falls back to 0 when the attribute is absent.
        successLayout = array.getResourceId(R.styleable.LoadStateLayout_loadSuccessLayout, 0)
        array.recycle()
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.visibility = View.GONE
    }

    fun showLoadEmpty() {
        show(emptyView)
    }

    fun showLoadSuccess() {
        if (!::loadSuccessView.isInitialized) {
            // Inflated with this as parent so its XML layout params apply, but not attached by
            // inflate; addView attaches it once.
            loadSuccessView = LayoutInflater.from(context).inflate(successLayout, this, false)
            addView(loadSuccessView)
        }
        show(loadSuccessView)
    }

    private fun show(view: View) {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (getChildAt(i) === view) View.VISIBLE else View.GONE
        }
    }
}
