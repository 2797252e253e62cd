/*
 * A row that shows a social link's name beside an icon chosen by the link's type. The constructor
 * inflates the row layout into this view and binds its two children. setSocialInfo then fills them
 * and wires the icon so that a tap opens the link's URL through Utils.openUriString. Click
 * listeners set from outside land on the icon, not on the row.
 */
package com.evnovik.myparish.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.SocialInfo;
import com.evnovik.myparish.util.Utils;

public class SocialInfoWidget extends LinearLayout {
    @BindView(R.id.textView_name)
    TextView textView_name;

    @BindView(R.id.imageView_openUrl)
    MPImageView imageView_openUrl;

    public SocialInfoWidget(Context context) {
        this(context, null);
    }

    public SocialInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.social_info_widget, this);
        ButterKnife.bind(this);
    }

    private void setImageResource(int iconId) {
        imageView_openUrl.setImageResource(iconId);
    }

    private void setText(String text) {
        textView_name.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // This routes clicks to the icon only, and setSocialInfo relies on this override for its
        // tap handler.
        imageView_openUrl.setOnClickListener(l);
    }

    /**
     * Calling this again replaces the name, the icon and the tap listener, so the row can show
     * another SocialInfo.
     */
    public void setSocialInfo(SocialInfo socialInfo) {
        setText(socialInfo.getName());

        // A type with no branch below keeps whatever image the icon already had, from the layout
        // or a previous call.
        if (socialInfo.getType() == SocialInfo.Type.FACEBOOK) {
            setImageResource(R.drawable.ic_facebook_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.TWITTER) {
            setImageResource(R.drawable.ic_twitter_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.YOUTUBE) {
            setImageResource(R.drawable.ic_youtube_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.FLICKR) {
            setImageResource(R.drawable.ic_flickr_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.GOOGLE_PLUS) {
            setImageResource(R.drawable.ic_googleplus_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.INSTAGRAM) {
            setImageResource(R.drawable.ic_instagram_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.PINTEREST) {
            setImageResource(R.drawable.ic_pinterest_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.VIMEO) {
            setImageResource(R.drawable.ic_vimeo_grey_24dp);
        } else if (socialInfo.getType() == SocialInfo.Type.WEBSITE) {
            setImageResource(R.drawable.ic_globe_grey_24dp);
        }

        // This goes through the overridden setOnClickListener, so the handler is attached to the
        // icon view.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured socialInfo is read at tap time, so its URL is fetched when the user
                // taps.
                Utils.openUriString(getContext(), socialInfo.getUrl());
            }
        });
    }
}
