/*
 * Shows the selected church's name, address, phone, email and website, and hides each contact row
 * whose value is null or empty. It then loads contacts in the background and splits them by type
 * into a church directory list and a school list, each inside its own bottom sheet. When
 * initialItemId matches a contact's group, the sheet holding that group is expanded and the group
 * is selected. Back handling collapses the open sheets one at a time, school first. All view
 * lookups go through requireView, so the work has to start from onViewCreated.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnovik.myparish.R
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.components.SocialInfoWidget
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.Contact
import com.evnovik.myparish.model.SocialInfo
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.ContactStore
import com.evnovik.myparish.ui.adapter.ContactExpandableListAdapter
import com.evnovik.myparish.ui.view.ViewUtils
import com.evnovik.myparish.util.Utils

import timber.log.Timber

class ParishInfoFragment : BaseOverlayFragment() {
	/**
	 * The sheet behavior is looked up again from the current view on every read, not cached.
	 * Because requireView throws when there is no view, this only works while the fragment's view
	 * exists.
	 */
	private val directoryBehavior: BottomSheetBehavior<ViewGroup>
		get() {
			val bottomSheet = requireView().findViewById<ViewGroup>(R.id.bottomSheet_directoryInfo)
			return BottomSheetBehavior.from(bottomSheet)
		}
	private val schoolBehavior: BottomSheetBehavior<ViewGroup>
		get() {
			val bottomSheet = requireView().findViewById<ViewGroup>(R.id.bottomSheet_schoolInfo)
			return BottomSheetBehavior.from(bottomSheet)
		}
	/**
	 * Read once when the fragment is constructed, so a later change to ChurchStore's selection
	 * does not reach this fragment.
	 */
	private val church: Church = ChurchStore.instance.selectedChurch

	/**
	 * Appends one SocialInfoWidget per entry whose type is not UNKNOWN, in list order. addView
	 * only appends, so each extra call adds a duplicate set of widgets.
	 */
	private fun addSocialInfoWidgets() {
		if (isAdded && church.socialInfoList != null) {
			for (socialInfo in church.socialInfoList!!) {
				if (socialInfo.type != SocialInfo.Type.UNKNOWN) {
					val socialWidget = SocialInfoWidget(activity)
					socialWidget.layoutParams = ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
					)
					socialWidget.setSocialInfo(socialInfo)
					val socialInfoLayout = requireView().findViewById<LinearLayout>(R.id.socialInfoLayout0)
					socialInfoLayout.addView(socialWidget)
				}
			}
		}
	}

	private fun populateViews() {
		// Church Info
		requireView().findViewById<MPTextView>(R.id.title).text = church.name
		// The formatted text is set even when parts are missing. The check below then hides the
		// whole block if any one of the four parts is null or empty, so a missing zip code hides
		// an address whose street and city are present.
		requireView().findViewById<TextView>(R.id.address).text = resources.getString(R.string.address_format,
			church.streetAddress, church.city, church.state, church.zipCode)

		if (church.streetAddress == null || church.city == null || church.state == null || church.zipCode == null
			|| church.streetAddress == "" || church.city == "" || church.state == "" || church.zipCode == "") {
			requireView().findViewById<LinearLayout>(R.id.contact_address_block).visibility = View.GONE
		}

		if (church.displayPhone == null || church.displayPhone == "") {
			requireView().findViewById<LinearLayout>(R.id.contact_phone_block).visibility = View.GONE
		} else {
			// The number is formatted with the "US" region. Dialing in onPhoneClick uses the raw
			// displayPhone instead.
			requireView().findViewById<TextView>(R.id.contactPhone).text = Utils.formatPhoneNumber(church.displayPhone, "US")
		}

		// The text is assigned first and the block is hidden afterwards when the email is null or
		// empty; the website below follows the same pattern.
		requireView().findViewById<TextView>(R.id.email).text = church.displayEmail
		if (church.displayEmail == null || church.displayEmail == "") {
			requireView().findViewById<LinearLayout>(R.id.contact_email_block).visibility = View.GONE
		}

		requireView().findViewById<TextView>(R.id.website).text = church.displayWebsite
		if (church.displayWebsite == null || church.displayWebsite == "") {
			requireView().findViewById<LinearLayout>(R.id.contact_website_block).visibility = View.GONE
		}

		if (isAdded) {
			// The callback can arrive after the fragment has left the screen, so onContactsLoaded
			// checks isAdded and view again before touching any views.
			ContactStore.getInstance().loadContacts(activity, church, object : ParishCallback {
				override fun onContactsLoaded(contacts: List<Contact>) {
					val churchContactList = mutableListOf<Contact>()
					val schoolContactList = mutableListOf<Contact>()
					var hasInitialItemChurch = false
					var hasInitialItemSchool = false
					// A contact goes into a list only when its type is exactly "church" or
					// "school"; any other type is dropped. The two flags record whether the
					// initialItemId group appears under each type.
					for (contact in contacts) {
						if (contact.type == "church") {
							churchContactList.add(contact)
						}
						if (contact.type == "school") {
							schoolContactList.add(contact)
						}
						if (contact.groupId == initialItemId) {
							if (contact.type == "church") {
								hasInitialItemChurch = true
							}
							if (contact.type == "school") {
								hasInitialItemSchool = true
							}
						}
					}

					// Sorting the contacts needs no views, but everything after this point does.
					// If the fragment was detached or its view destroyed during the load, the
					// result is discarded.
					if (!isAdded || view == null) {
						return
					}

					val schoolContactAdapter = ContactExpandableListAdapter(activity, schoolContactList)
					val churchContactAdapter = ContactExpandableListAdapter(activity, churchContactList)

					val schoolList = requireView().findViewById<ExpandableListView>(R.id.expandableListView_school)
					schoolList.setAdapter(schoolContactAdapter)
					ViewUtils.expandAllGroups(schoolList, schoolContactAdapter)
					// The header is set to VISIBLE only when its list has items; otherwise it
					// keeps the visibility given by the layout.
					if (schoolContactList.isNotEmpty()) {
						requireView().findViewById<RelativeLayout>(R.id.layout_schoolHeader).visibility = View.VISIBLE
					}

					val directoryList = requireView().findViewById<ExpandableListView>(R.id.expandableListView_directory)
					directoryList.setAdapter(churchContactAdapter)
					ViewUtils.expandAllGroups(directoryList, churchContactAdapter)
					if (churchContactList.isNotEmpty()) {
						requireView().findViewById<RelativeLayout>(R.id.layout_directoryHeader).visibility = View.VISIBLE
					}

					// If the same group id appears under both types, both sheets are expanded.
					if (initialItemId != null) {
						if (hasInitialItemChurch) {
							directoryBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
							val list = requireView().findViewById<ExpandableListView>(R.id.expandableListView_directory)
							list.setSelectedGroup(churchContactAdapter.indexOfGroup(initialItemId!!))
						}
						if (hasInitialItemSchool) {
							schoolBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
							val list = requireView().findViewById<ExpandableListView>(R.id.expandableListView_school)
							list.setSelectedGroup(schoolContactAdapter.indexOfGroup(initialItemId!!))
						}
					}
				}

				// A failed load is logged at debug level. The toast is shown only while the
				// fragment is still attached, because it needs the activity.
				override fun onError(throwable: Throwable) {
					Timber.d(throwable, "getContactList() failed")
					if (isAdded) {
						Toast.makeText(activity, getString(R.string.failed_to_load_contacts), Toast.LENGTH_LONG).show()
					}
				}
			})
			// The social widgets are added right after the load starts and do not wait for the
			// contacts to arrive.
			addSocialInfoWidgets()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_parish_info, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// populateViews runs before the bottom sheet backgrounds and toggles are set up, and it
		// starts the contact load.
		populateViews()

		// Directory bottom sheet background
		ViewUtils.loadChurchBackground(church, requireView().findViewById(R.id.bottomSheet_directoryBackground))

		// Directory title and toggle
		ViewUtils.setupBottomSheetToggle(
			requireView().findViewById(R.id.layout_directoryHeader),
			requireView().findViewById(R.id.imageView_directoryToggle),
			directoryBehavior
		)

		// School bottom sheet background
		ViewUtils.loadChurchBackground(church, requireView().findViewById(R.id.bottomSheet_schoolBackground))

		// School title and toggle
		ViewUtils.setupBottomSheetToggle(
			requireView().findViewById(R.id.layout_schoolHeader),
			requireView().findViewById(R.id.imageView_schoolToggle),
			schoolBehavior
		)

		// click actions
		requireView().findViewById<MPImageView>(R.id.contactAddressIcon).setOnClickListener { onAddressClick(this, it) }
		requireView().findViewById<MPImageView>(R.id.contactPhoneIcon).setOnClickListener { onPhoneClick(this, it) }
		requireView().findViewById<MPImageView>(R.id.contactEmailIcon).setOnClickListener { onEmailClick(this, it) }
		requireView().findViewById<MPImageView>(R.id.contactWebsiteIcon).setOnClickListener { onWebsiteClick(this, it) }
	}

	/**
	 * Each call collapses at most one sheet, checking school before directory, and returns true
	 * when it collapses one. For example, with both sheets expanded, the first call collapses
	 * school, the second collapses directory, and the third returns false.
	 */
	override fun isOverlayDismissible(): Boolean {
		if (schoolBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			schoolBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
			return true
		}

		if (directoryBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			directoryBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
			return true
		}

		return false
	}

	/**
	 * The loader reports back through this interface with either the loaded contact list or the
	 * error.
	 */
	interface ParishCallback {
		fun onContactsLoaded(contacts: List<Contact>)
		fun onError(throwable: Throwable)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun getAnalyticsName(context: Context): String {
		return "Parish Info"
	}

	override fun getTitle(context: Context): String {
		return context.resources.getString(R.string.parish_info)
	}

	override fun getIcon(context: Context): Drawable? {
		return ContextCompat.getDrawable(context, R.drawable.ic_fab_parish_info)
	}

	private fun onPhoneClick(parishInfoFragment: ParishInfoFragment, view: View) {
		Utils.dialPhoneNumber(parishInfoFragment.activity, parishInfoFragment.church.displayPhone)
	}

	private fun onEmailClick(parishInfoFragment: ParishInfoFragment, view: View) {
		// Only the address is filled in; the two other arguments are passed as empty strings.
		parishInfoFragment.startActivity(
			Utils.createEmailIntent(
				parishInfoFragment.church.displayEmail,
				"",
				""
			)
		)
	}

	private fun onWebsiteClick(parishInfoFragment: ParishInfoFragment, view: View) {
		if (parishInfoFragment.isAdded) {
			Utils.openUriString(parishInfoFragment.activity, parishInfoFragment.church.displayWebsite)
		}
	}

	private fun onAddressClick(parishInfoFragment: ParishInfoFragment, view: View) {
		if (parishInfoFragment.isAdded) {
			// The map query uses church.fullAddress, not the four parts checked in populateViews.
			Utils.openMapQuery(parishInfoFragment.requireContext(), parishInfoFragment.church.fullAddress)
		}
	}
}
