/*
 * Shows the giving options for the church selected in ChurchStore and, when allowed, for its
 * diocese. onCreateView binds the views and gives each of the two RecyclerViews its own Adapter
 * and vertical LinearLayoutManager. It then fills the titles, descriptions and item lists from the
 * selected church. Assigning items to an Adapter reloads that whole list. Each row picks an icon
 * from the item's type string, and tapping its button passes the item's url to
 * Utils.openCustomTabFromString.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.evnovik.myparish.R
import com.evnovik.myparish.extension.BooleanExt
import com.evnovik.myparish.model.GivingInfo
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.util.Utils

class GivingFragment: BaseOverlayFragment() {

    val cachedViews = mutableMapOf<Int, View>()
    @BindView(R.id.church_giving_title_text) lateinit var churchGivingTitleText: TextView
    @BindView(R.id.church_giving_description_text) lateinit var churchGivingDescriptionText: TextView
    @BindView(R.id.church_giving_items_recycler_view) lateinit var churchGivingItemsRecyclerView: RecyclerView
    @BindView(R.id.diocese_giving_layout) lateinit var dioceseGivingLayout: ViewGroup
    @BindView(R.id.diocese_giving_title_text) lateinit var dioceseGivingTitleText: TextView
    @BindView(R.id.diocese_giving_description_text) lateinit var dioceseGivingDescriptionText: TextView
    @BindView(R.id.diocese_giving_items_recycler_view) lateinit var dioceseGivingItemsRecyclerView: RecyclerView

    override fun getAnalyticsName(context: Context): String {
        return "Giving"
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.tithe)
    }

    override fun getIcon(context: Context): Drawable {
        return ContextCompat.getDrawable(context, R.drawable.ic_tab_giving)!!
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_giving, container, false)
        // Binds the @BindView fields to this inflated view and keeps the returned Unbinder in
        // unbinder.
        unbinder = ButterKnife.bind(this, view)

        val adapter = Adapter()
        churchGivingItemsRecyclerView.adapter = adapter

        val dioceseAdapter = Adapter()
        dioceseGivingItemsRecyclerView.adapter = dioceseAdapter

        // Church giving recycler view
        val layoutManager = LinearLayoutManager(activity)
        churchGivingItemsRecyclerView.layoutManager = layoutManager
        // The list does not take part in nested scrolling, so scroll gestures are left to its
        // scrolling parent.
        churchGivingItemsRecyclerView.isNestedScrollingEnabled = false

        // Diocese giving recycler view
        val dioceseLayoutManager = LinearLayoutManager(activity)
        dioceseGivingItemsRecyclerView.layoutManager = dioceseLayoutManager
        dioceseGivingItemsRecyclerView.isNestedScrollingEnabled = false

        val church = ChurchStore.instance.selectedChurch
        churchGivingTitleText.text = church.givingTitle
        churchGivingDescriptionText.text = church.givingDescription
        adapter.items = church.givingInfoList

        // The diocese section stays visible only when a diocese exists and BooleanExt.unboxOrFalse
        // of enableDioceseGiving returns true.
        if (church.diocese == null || !BooleanExt.unboxOrFalse(church.enableDioceseGiving)) {
            dioceseGivingLayout.visibility = View.GONE
        } else {
            dioceseGivingTitleText.text = church.diocese!!.givingTitle
            dioceseGivingDescriptionText.text = church.diocese!!.givingDescription
        }

        // This check runs separately from the one above. An enabled diocese with a null or empty
        // list is still hidden. A disabled diocese with a non-empty list still fills the adapter,
        // but the layout stays gone.
        val dioceseGivingInfoList = church.dioceseGivingInfoList
        if (dioceseGivingInfoList == null || dioceseGivingInfoList.isEmpty()) {
             dioceseGivingLayout.visibility = View.GONE
        } else {
            dioceseAdapter.items = church.dioceseGivingInfoList
        }

        return view
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        /**
         * A null list is allowed and gives zero rows, because getItemCount returns 0 for it.
         */
        var items: List<GivingInfo>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies the layout params.
            val view = LayoutInflater.from(activity).inflate(R.layout.fragment_giving_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return if (items == null) 0 else items!!.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // onBindViewHolder is only called for positions below getItemCount, so items is
            // non-null here whenever rows exist.
            val givingInfo: GivingInfo? = items?.get(position)
            holder.nameText.text = givingInfo?.name
            holder.buttonText.text = givingInfo?.label

            val type = givingInfo?.type

            // giving_basket is the fallback. A null type or an unknown one such as "star" matches
            // no branch and keeps this drawable.
            var imageDrawableRes = R.drawable.giving_basket

            when (type) {
                "basket" -> imageDrawableRes = R.drawable.giving_basket
                "envelope" -> imageDrawableRes = R.drawable.giving_envelope
                "basket_heart" -> imageDrawableRes = R.drawable.giving_basket_heart
                "basket_envelope" -> imageDrawableRes = R.drawable.giving_basket_envelope
                "heart" -> imageDrawableRes = R.drawable.giving_heart
                "diocese" -> imageDrawableRes = R.drawable.giving_diocese
            }

            holder.buttonImage.setImageResource(imageDrawableRes)

            // The listener is set again on every bind. A recycled holder therefore opens the url
            // of the item it currently shows, not the one it was first bound to.
            holder.giveButton.setOnClickListener({ Utils.openCustomTabFromString(activity, givingInfo?.url) })
        }

        /**
         * Row views are bound once, when the holder is created, and are then reused on every later
         * bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @BindView(R.id.name_text) lateinit var nameText: TextView
            @BindView(R.id.give_button) lateinit var giveButton: ViewGroup
            @BindView(R.id.button_text) lateinit var buttonText: TextView
            @BindView(R.id.button_image) lateinit var buttonImage: ImageView

            init {
                ButterKnife.bind(this, itemView)
            }
        }
    }
}
