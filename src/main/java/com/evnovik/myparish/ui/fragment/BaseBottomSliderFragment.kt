/*
 * Base for fragments hosted in a sliding-up panel. The fragment is kept across configuration
 * changes, ignores slide offsets unless a subclass overrides onPanelSlide, and clears its view
 * cache and ButterKnife bindings when its view is destroyed. It remembers the last requested
 * height and applies it again on each resume.
 */
package com.evnovik.myparish.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import butterknife.Unbinder

import com.sothree.slidinguppanel.SlidingUpPanelLayout

abstract class BaseBottomSliderFragment : Fragment(), SlidingUpPanelLayout.PanelSlideListener {
    protected var unbinder: Unbinder? = null
    val cachedViews = mutableMapOf<Int, View>()

    // Last requested height, applied again in onResume
    private var pendingHeight: Int? = null

    override fun onPanelSlide(panel: View, slideOffset: Float) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onResume() {
        super.onResume()
        pendingHeight?.let { setViewHeight(it) }
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    /**
     * The height is stored before the view is touched, so a call made while view is null still
     * takes effect at the next onResume.
     */
    fun setViewHeight(height: Int) {
        pendingHeight = height
        view?.layoutParams?.height = height
    }
}
