/*
 * Builds a horizontal strip of quote cards from a list of quotes handed in beforehand. init
 * inflates the container layout, and initView inflates one card per quote. Each card gets the
 * quote's HTML body as text, a share button and an image loaded with Glide while a progress bar is
 * shown. Every card is widened to the screen width, so the strip shows one quote per screen width.
 * setQuotesArrayList must be called before init, because initView iterates the stored list.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.quotes.Quotes;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class ExtrasForYouView extends LinearLayout {

    /**
     * Row that receives one card per quote; it is looked up again from the freshly inflated layout
     * on every init.
     */
    private LinearLayout linLayoutHor;
    private ArrayList<Quotes> quotesArrayList;

    public ExtrasForYouView(Context context) {
        super(context);
    }

    public ExtrasForYouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExtrasForYouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears earlier children first, so a repeated init rebuilds the cards instead of appending a
     * second set; nothing happens without a context.
     */
    public void init() {
        if (getContext() != null) {
            removeAllViews();
            // Inflated with no parent, so the root's layout params only come into play once
            // addView attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.extras_for_you_view, null);
            initView(view);
            addView(view);
        }
    }


    private void initView(View view) {
        linLayoutHor = view.findViewById(R.id.linLayoutHor);

        for (int i = 0; i < quotesArrayList.size(); i++) {
            // Effectively final copy of the loop index, captured by the share listener so each
            // card shares its own quote.
            int finalI = i;
            LayoutInflater inflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // attachToRoot is false: the card takes layout params suited to linLayoutHor but is
            // added by hand only after it is filled.
            View viewHor = inflater.inflate(R.layout.inflate_extra_for_you_items, linLayoutHor, false);

            TextView txtQuotes = viewHor.findViewById(R.id.txtQuotes);
            final String desc = quotesArrayList.get(i).getBody();
            txtQuotes.setText(Html.fromHtml(desc));

            ImageView imgShareQuote = viewHor.findViewById(R.id.imgShareQuote);

            imgShareQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes "<br />" tags from the raw body, then appends a signature line and a
                    // store link built from the package name of BaseActivity.context.
                    String shareQuotes = quotesArrayList.get(finalI).getBody().replaceAll("<br />", "") + "\n\n-Rush Limbaugh\n\n" + "https://play.google.com/store/apps/details?id=" + BaseActivity.context.getPackageName();
                    Utility.shareTextFromApp(BaseActivity.context, shareQuotes);
                }
            });

            final ProgressBar progressQuoteImage = viewHor.findViewById(R.id.progressQuoteImage);
            final ImageView imgQuote = viewHor.findViewById(R.id.imgQuote);

            try {
                // The request is tied to a statically held context; when that is null no load
                // starts and the progress bar stays visible.
                if (ApplicationIHeartRadio.mContext != null)
                    Glide.with(ApplicationIHeartRadio.mContext).load(quotesArrayList.get(i).getImageUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressQuoteImage.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressQuoteImage.setVisibility(GONE);
                            return false;
                        }
                    }).into(imgQuote);
            } catch (Exception ignore) {
            }

            linLayoutHor.addView(viewHor);

            //to make horizontal scroll view to full screen
            LayoutParams params = (LayoutParams) viewHor.getLayoutParams();
            params.width = Utility.getScreenWidth((Activity) getContext());
            viewHor.setLayoutParams(params);
        }
    }


    /**
     * Stored as given; later changes to the list show only on the next init.
     */
    public void setQuotesArrayList(ArrayList<Quotes> quotesArrayList) {
        this.quotesArrayList = quotesArrayList;
    }
}
