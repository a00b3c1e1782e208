/*
 * Keeps the market fragment's dial kind in step with its tab bar: a newly selected tab stores its
 * position in the fragment, which is then asked to reload; reselecting a tab does nothing.
 */
package com.dorvador.smartbracelet.equipment.fragment

import com.google.android.material.tabs.TabLayout

/** A chosen dial kind reloads the market with it. */
class DialTabSelectedListener(private val fragment: SelfDialMarketFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.mSelectedDialOtaTypePosition = tab.position
        fragment.refreshData()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
