/*
 * Renders each Resource as a list row. The constructor sorts the list with the Resource comparator
 * and loads three Roboto typefaces from assets. getView binds the row's views into the adapter's
 * own fields and fills in the name, address, description and icons. Premium rows open a details
 * dialog when the row is clicked; other rows open the resource URL from the name. The star toggles
 * and saves the favorite, then redraws the list. Because rows are recycled, each piece of row
 * state is set on both branches instead of being left over from an earlier resource.
 */
package com.evnovik.myparish.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.extension.DialogFragmentExt;
import com.evnovik.myparish.model.Resource;
import com.evnovik.myparish.store.ResourceStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.fragment.ResourceDetailsDialogFragment;
import com.evnovik.myparish.ui.interfaces.IBottomSlidingUpPanel;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.util.List;

public class ResourcesListAdapter extends ArrayAdapter<Resource> {
    /**
     * Created once per adapter and reused for every row. Light is for regular names, Medium for
     * premium names, and Black is passed to UIUtils.replaceBoldSpans for descriptions.
     */
    private Typeface typefaceBlack;
    private Typeface typefaceLight;
    private Typeface typefaceMedium;
    /**
     * Passed to DialogFragmentExt.showFragment when a premium row is clicked.
     */
    private FragmentActivity activity;

    /**
     * These fields point at the views of whichever row getView bound last. They are rebound on
     * every call, so they are valid only while that row is being filled.
     */
    @BindView(R.id.textView_resourceName) TextView textView_resourceName;
    @BindView(R.id.imageView_favoriteStar) ImageView imageView_favoriteStar;
    @BindView(R.id.imageView_phoneIcon) ImageView imageView_phoneIcon;
    @BindView(R.id.imageView_locationIcon) ImageView imageView_locationIcon;
    @BindView(R.id.textView_resourceAddress) TextView textView_resourceAddress;
    @BindView(R.id.textView_resourceDescription) TextView textView_resourceDescription;
    @BindView(R.id.imageView_linkIcon) ImageView imageView_linkIcon;

    public ResourcesListAdapter(FragmentActivity activity, List<Resource> list) {
        super(activity, R.layout.list_item_resource, list);
        this.activity = activity;

        // A null list skips sorting. Otherwise the rows are ordered by
        // Resource.getResourceComparator before they are first shown.
        if (list != null) {
            this.sort(Resource.getResourceComparator());
        }
        notifyDataSetChanged();

        typefaceLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        typefaceMedium = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
        typefaceBlack = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Black.ttf");
    }


    /**
     * Inflates a row only when no recycled view is given. It then binds the fields to that view
     * and sets every state from the Resource at position.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) { // if it's not recycled, initialize some attributes
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_resource, parent, false);
        }
        ButterKnife.bind(this, view);

        final Resource resource = getItem(position);
        textView_resourceName.setText(resource.name);

        // Open premium resources in the details dialog
        if (resource.isPremium()) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPremium));
            textView_resourceName.setTypeface(typefaceMedium);
            imageView_linkIcon.setImageResource(R.drawable.ic_chevron_right);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResourceDetailsDialogFragment dialogFragment = new ResourceDetailsDialogFragment();
                    dialogFragment.setResource(resource);

                    DialogFragmentExt.showFragment(dialogFragment, activity);
                }
            });

            // Making the name non-clickable lets a touch on it reach the row's listener instead of
            // a URL listener left from a recycled row.
            textView_resourceName.setOnClickListener(null);
            textView_resourceName.setClickable(false);
            // Else open regular resource URL
        } else {
            // Clearing the row listener stops a recycled premium row from still opening the
            // details dialog.
            view.setBackgroundColor(Color.TRANSPARENT);
            textView_resourceName.setTypeface(typefaceLight);
            imageView_linkIcon.setImageResource(R.drawable.ic_open_in_new);
            view.setOnClickListener(null);

            // The name opens the URL only when one is present. With a null or empty URL the name
            // is made non-clickable, so a touch does nothing.
            if (!TextUtils.isEmpty(resource.url)) {
                textView_resourceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openUriString(getContext(), resource.url);
                    }
                });
            } else {
                textView_resourceName.setOnClickListener(null);
                textView_resourceName.setClickable(false);
            }
        }

        // Underline and link icon show for premium rows or rows with a URL. For example, a
        // non-premium row with an empty URL loses the underline and hides the icon. OR adds the
        // underline flag and AND NOT removes it, so other paint flags are kept. INVISIBLE keeps
        // the icon's space in the layout.
        if (!resource.isPremium() && TextUtils.isEmpty(resource.url)) {
            // no link to open, no need for underlined text
            textView_resourceName.setPaintFlags(textView_resourceName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            imageView_linkIcon.setVisibility(View.INVISIBLE);
        } else {
            textView_resourceName.setPaintFlags(textView_resourceName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            imageView_linkIcon.setVisibility(View.VISIBLE);
        }

        if (resource.showAsFavorited()) {
            imageView_favoriteStar.setImageResource(R.drawable.ic_star);
        } else {
            imageView_favoriteStar.setImageResource(R.drawable.ic_star_border);
        }
        // The listener captures this row's resource. notifyDataSetChanged re-runs getView, so the
        // star is redrawn from showAsFavorited after the toggle is saved.
        imageView_favoriteStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resource.toggleFavorite();
                ResourceStore.getInstance().saveResource(getContext(), resource);

                // The panel is hidden only when the adapter's context implements
                // IBottomSlidingUpPanel; otherwise this step is skipped.
                if (getContext() instanceof IBottomSlidingUpPanel) {
                    ((IBottomSlidingUpPanel)getContext()).hidePanel();
                }

                notifyDataSetChanged();
            }
        });

        // GONE collapses the address line entirely when it is blank, rather than leaving an empty
        // gap.
        if (Strings.isBlank(resource.address1)) {
            textView_resourceAddress.setVisibility(View.GONE);
        } else {
            textView_resourceAddress.setVisibility(View.VISIBLE);
            textView_resourceAddress.setText(resource.address1);
        }

        if (Strings.isBlank(resource.text)) {
            textView_resourceDescription.setVisibility(View.GONE);
        } else {
            textView_resourceDescription.setVisibility(View.VISIBLE);
            // The HTML is parsed and cast to Spannable, then handed to UIUtils.replaceBoldSpans
            // with the Black typeface before it is displayed.
            Spannable spannable = (Spannable) Html.fromHtml(resource.text);
            UIUtils.replaceBoldSpans(spannable, typefaceBlack);
            textView_resourceDescription.setText(spannable);
        }

        // The listener is always attached; visibility alone decides whether it can be reached.
        // INVISIBLE keeps the icon's slot, so the other icons don't shift between rows.
        imageView_phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.dialPhoneNumber(getContext(), resource.phone);
            }
        });
        if (Strings.isNotBlank(resource.phone)) {
            imageView_phoneIcon.setVisibility(View.VISIBLE);
        } else {
            imageView_phoneIcon.setVisibility(View.INVISIBLE);
        }

        imageView_locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates take priority. Without them, the name and full address are sent as a
                // map query. If that text is blank too, the click does nothing.
                if (resource.hasCoordinates()) {
                    Utils.openMapLocation(getContext(), resource.latitude.floatValue(), resource.longitude.floatValue(), resource.name);
                } else if (Strings.isNotBlank(resource.getNameAndFullAddress())) {
                    Utils.openMapQuery(getContext(), resource.getNameAndFullAddress());
                }
            }
        });

        if (resource.hasAddress() || resource.hasCoordinates()) {
            imageView_locationIcon.setVisibility(View.VISIBLE);
        } else {
            imageView_locationIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
