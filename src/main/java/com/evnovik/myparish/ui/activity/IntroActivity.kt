/*
 * Shows a four-page swipeable introduction and then sends the user on to either parish search or
 * the dashboard. A parish id is read once from the launching intent's data in onCreate. That id,
 * together with the current page, decides which of the three buttons is visible and where Start
 * leads. The inner adapter inflates one layout per page and returns each view as its own page key,
 * while the page indicator's listener switches the buttons. Every exit forwards the original
 * intent data to the next activity and finishes this one.
 */
package com.evnovik.myparish.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.evnovik.myparish.R
import com.evnovik.myparish.util.Utils

import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : BaseActivity() {

    // Set once in onCreate from the intent data; null when no church id was found there, which
    // makes Start lead to parish search and changes the last page's buttons.
    private var parishId: Int? = null
    private val pagerAdapter: IntroPagerAdapter = IntroPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        parishId = Utils.getChurchIdFromUri(intent.data)

        viewPager.adapter = pagerAdapter
        pageIndicator.setViewPager(viewPager)
        // Only the last page with no parish id gets the find-parish-only layout; for example, with
        // 4 pages, position 3 and a null parishId hide Start and Next.
        pageIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                if (position == pagerAdapter.count - 1 && parishId == null) {
                    setLastPageButtonsVisible()
                } else {
                    setOtherPageButtonsVisible()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        pageIndicator.radius = resources.getDimension(R.dimen.circle_radius)
        pageIndicator.strokeWidth = resources.getDimension(R.dimen.circle_stroke_width)
        pageIndicator.fillColor = ContextCompat.getColor(this, R.color.intro_indicator_fill)
        pageIndicator.pageColor = ContextCompat.getColor(this, R.color.intro_indicator_page)
        pageIndicator.strokeColor = ContextCompat.getColor(this, R.color.intro_indicator_stroke)

        // The listener reacts only to page changes, so the first page's buttons are set here.
        setOtherPageButtonsVisible()

        button_start.setOnClickListener { onStartClicked(it) }
        button_findParish.setOnClickListener { onFindParishClicked(it) }
        button_next.setOnClickListener { onNextClicked(it) }
    }

    // With no parish id, parish search comes first; with one, the user goes straight to the
    // dashboard.
    private fun onStartClicked(view: View) {
        if (parishId == null) {
            startFindMyParishActivity()
        } else {
            startDashboard()
        }
    }

    private fun onFindParishClicked(view: View) {
        startFindMyParishActivity()
    }

    // Next is hidden on the last page when parishId is null, so the dashboard branch runs only
    // when an id is known.
    private fun onNextClicked(view: View) {
        if (viewPager.currentItem == pagerAdapter.count - 1) {
            startDashboard()
        } else {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    private fun setLastPageButtonsVisible() {
        button_start.visibility = View.GONE
        button_findParish.visibility = View.VISIBLE
        button_next.visibility = View.GONE
    }

    private fun setOtherPageButtonsVisible() {
        button_start.visibility = View.VISIBLE
        button_findParish.visibility = View.GONE
        button_next.visibility = View.VISIBLE
    }

    // The original data URI is passed on so the next screen sees the same church link, and finish
    // keeps this intro out of the back stack.
    private fun startFindMyParishActivity() {
        val intent = Intent(this, FindMyParishActivity::class.java)
        intent.data = this.intent.data
        startActivity(intent)
        finish()
    }

    private fun startDashboard() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.data = this.intent.data
        startActivity(intent)
        finish()
    }

    // Uses the activity's layoutInflater and viewPager, so it must stay an inner class.
    private inner class IntroPagerAdapter : PagerAdapter() {

        val introLayouts = listOf(
            R.layout.fragment_intro_sacred_constants_pager_item,
            R.layout.fragment_intro_parish_life_pager_item,
            R.layout.fragment_intro_stay_informed_pager_item,
            R.layout.fragment_intro_prepare_for_confession_pager_item
        )

        override fun getCount(): Int {
            return introLayouts.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // An out-of-range position falls back to the first layout instead of throwing.
            val layoutId = if (position < introLayouts.size) {
                introLayouts[position]
            } else {
                introLayouts[0]
            }

            // The layout is inflated without a parent and attached by the addView call below.
            val layout = layoutInflater.inflate(layoutId, null)

            // Only the first page's layout is looked up for a skip button.
            if (position == 0) {
                val skip: Button = layout.findViewById(R.id.button_skip)
                skip.setOnClickListener { onSkipClicked(it) }
            }

            container.addView(layout, 0)
            return layout
        }

        /**
         * instantiateItem returns the page view itself, so the key and the view are compared
         * directly.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        /**
         * Skip moves to index 1, the second page, not to the end of the intro.
         */
        private fun onSkipClicked(view: View) {
            viewPager.currentItem = 1
        }
    }
}
