/*
 * Shows a church's resource categories as a tappable list and switches to a detail pane listing
 * one category's resources. Loading starts when the view is created and again on each
 * resource-sync event. The store's callback rebuilds the category rows and may open a category
 * picked by a deep link or by resourceCategoryToOpen. openCategory and showCategoryList flip
 * visibility between the detail layout and the category scroll view. All view lookups go through a
 * per-view cache that is cleared when the view is destroyed.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evnovik.myparish.R
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.event.ResourceSyncFinishedEvent
import com.evnovik.myparish.extension.ActivityKt.isActivityAlive
import com.evnovik.myparish.extension.showFragment
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.Resource
import com.evnovik.myparish.model.ResourceCategory
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.ResourceStore
import com.evnovik.myparish.ui.adapter.ResourcesListAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ResourcesFragment : BaseOverlayFragment() {
    /**
     * Resolved once on first access, so a later change of the selected church is not seen by this
     * fragment instance.
     */
    protected val church: Church by lazy { ChurchStore.instance.selectedChurch }
    /**
     * When set, this category is opened after every successful load; it is expected to be a key of
     * the loaded map.
     */
    var resourceCategoryToOpen: ResourceCategory? = null
    /**
     * Maps view ids to views found in the current view hierarchy; only non-null lookups are
     * stored.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Asks the store for this church's categories and their resources, then rebuilds the list in
     * the callback; does nothing if the fragment is not attached or has no activity.
     */
    private fun loadResources() {
        if (!isAdded) {
            return
        }
        val activity = activity ?: return
        ResourceStore.instance.loadResourcesForChurch(
            activity,
            church,
            object : ResourceStore.OnGetResourceCategoriesListener {
                override fun onSuccess(resourceListMap: Map<ResourceCategory, List<Resource>>) {
                    // The load may finish after the fragment is detached, its view is destroyed or
                    // the activity is gone, so no views are touched then.
                    if (!isAdded || this@ResourcesFragment.view == null || !isActivityAlive(activity)) {
                        return
                    }

                    val categories = resourceListMap.keys

                    (findCachedView(R.id.resources_title) as MPTextView).text =
                            getString(R.string.resources_of_church, church.name)

                    (findCachedView(R.id.category_list) as LinearLayout).removeAllViews()
                    // Stays null unless a deep link names a category, so no row matches it.
                    var categoryToOpenOnLoad: Int? = null

                    // A deep link may point at a category directly or at a resource inside one
                    if (initialItemType == "TYPE_CATEGORY") {
                        // The id is parsed from a string; a non-numeric value throws here.
                        categoryToOpenOnLoad = initialItemId?.toInt()
                    } else if (initialItemType == "TYPE_RESOURCE") {
                        initialItemId?.let {
                            val resource = ResourceStore.instance
                                    .findResource(
                                            church.id, it
                                    )

                            if (resource != null) {
                                categoryToOpenOnLoad = resource.categoryId
                                // Premium resources also get their details dialog opened on top of
                                // the category.
                                if (resource.isPremium) {
                                    val fragment = ResourceDetailsDialogFragment().apply {
                                        setResource(resource)
                                    }
                                    fragment.showFragment(activity)
                                }
                            } else {
                                Toast.makeText(
                                        context, R.string.resource_not_found,
                                        Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    // Cleared after the first load so later reloads, such as after a sync event,
                    // do not reopen the linked category, show the dialog again or repeat the
                    // toast.
                    initialItemId = null
                    initialItemType = null

                    // Rows are added in the map's key iteration order.
                    for (category in categories) {
                        val view = LayoutInflater.from(activity)
                                .inflate(R.layout.view_resource_category, null, false)

                        val options = RequestOptions()
                                .placeholder(R.drawable.resources)

                        val iconView = view.findViewById<ImageView>(R.id.category_icon)
                        Glide.with(iconView).load(category.iconUrl).apply(options).into(iconView)

                        view.findViewById<TextView>(R.id.category_name).text = category.name

                        // The category comes from the map's own keys, so the lookup finds its
                        // list.
                        val resources = resourceListMap.get(category)!!

                        // Every touch event is consumed and only the release opens the category;
                        // the category is read from the tag set just below.
                        view.setOnTouchListener { v, event ->
                            if (event.actionMasked == MotionEvent.ACTION_UP) {
                                openCategory(v.tag as ResourceCategory, resources)
                            }
                            true
                        }

                        view.tag = category

                        (findCachedView(R.id.category_list) as LinearLayout).addView(view)

                        // For example, a linked resource in category 7 sets this to 7, and that
                        // category opens right after its row is added.
                        if (category.id == categoryToOpenOnLoad) {
                            openCategory(category, resources)
                        }
                    }

                    // Copied to a local so the null check holds for the call below; this runs
                    // after any deep-link open, so its detail pane wins.
                    val newCategoryToOpen = resourceCategoryToOpen

                    if (newCategoryToOpen != null) {
                        openCategory(newCategoryToOpen, resourceListMap[newCategoryToOpen]!!)
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged; the list keeps whatever it showed before.
                    Timber.d(e, "Getting resources failed")
                }
            })
    }

    /**
     * Builds a header row from the same layout as a list row, shows it with a back arrow, loads
     * the resources into the list adapter and hides the category list. Calling it again replaces
     * the header and adapter.
     */
    protected fun openCategory(category: ResourceCategory, resources: List<Resource>) {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_resource_category, null)

        view.findViewById<MPTextView>(R.id.category_label).text = category.name

        val options = RequestOptions()
                .placeholder(R.drawable.resources)

        // The category icon also goes into the shared header icon view, with the same placeholder
        // as the rows.
        Glide.with(findCachedView(R.id.category_header_icon) as MPImageView)
                .load(category.iconUrl)
                .apply(options)
                .into(findCachedView(R.id.category_header_icon) as MPImageView)

        view.findViewById<ImageView>(R.id.category_arrow).setImageResource(R.drawable.ic_navigate_before_black_24px)

        (findCachedView(R.id.category_header) as LinearLayout).removeAllViews()

        (findCachedView(R.id.category_header) as LinearLayout).addView(view)

        (findCachedView(R.id.category_detail_layout) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.resources_list) as ListView).adapter = ResourcesListAdapter(activity, resources)
        (findCachedView(R.id.category_scroll_view) as ScrollView).visibility = View.GONE
        // Tapping the category header returns to the category list
        view.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showCategoryList()
            }
            true
        }
    }

    /**
     * Only visibility changes; the detail header and adapter stay in place for the next
     * openCategory.
     */
    private fun showCategoryList() {
        (findCachedView(R.id.category_detail_layout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.category_scroll_view) as ScrollView).visibility = View.VISIBLE
    }

    /**
     * Delivered on the main thread, so the view updates in loadResources run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: ResourceSyncFinishedEvent) {
        loadResources()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads only once the view exists, because the callback writes into views found through
        // findCachedView.
        loadResources()
    }

    /**
     * When the detail pane is visible it switches back to the category list and returns true;
     * otherwise returns false.
     */
    override fun isOverlayDismissible(): Boolean {
        if ((findCachedView(R.id.category_detail_layout) as LinearLayout).visibility == View.VISIBLE) {
            showCategoryList()
            return true
        }

        return false
    }

    override fun getAnalyticsName(context: Context): String = "Resources"

    override fun getTitle(context: Context): String {
        return context.resources.getString(R.string.resources)
    }

    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.lineart_resources)
    }

    // Looks up a view of this fragment by id, caching found views until the view is destroyed
    fun findCachedView(id: Int): View? {
        // If the fragment has no view, nothing is cached and null is returned, so a later call can
        // still find the view.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() = viewCache.clear()

    /**
     * Clearing here keeps views from a destroyed hierarchy from being reused once the view is
     * created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    companion object
}
