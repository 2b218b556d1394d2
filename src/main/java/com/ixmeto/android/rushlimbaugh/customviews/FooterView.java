/*
 * Footer bar with three actions: opening a social page, starting sign-up, and sharing the app.
 * Every constructor inflates the layout and routes all three controls to the one onClick, which
 * dispatches by view id. setJoinRushTextVisibility lets the host show or hide the join text.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;

public class FooterView extends LinearLayout implements View.OnClickListener, KeyInterface {

    public FooterView(Context context) {
        super(context);
        init();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike the other views here it does not clear existing children, so each call appends
     * another footer layout.
     */
    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.footer_view, null);
        initView(view);
        addView(view);
    }

    /**
     * Kept as a field because setJoinRushTextVisibility changes it after inflation; construction
     * always assigns it.
     */
    private TextView txtJoin;

    private void initView(View view) {
        ImageView imgFacebook = view.findViewById(R.id.imgFacebook);
        imgFacebook.setOnClickListener(this);

        txtJoin = view.findViewById(R.id.txtJoin);
        txtJoin.setOnClickListener(this);

        ImageView imgShare = view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFacebook:
                try {
                    // startActivity throws when no activity can handle the intent; the catch only
                    // prints the error so the tap does nothing.
                    getContext().startActivity(Utility.getFacebookIntent(getContext(), "https://www.facebook.com/RushLimbaugh/"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtJoin:
                Utility.callSignUpFragment(getContext());
                break;
            case R.id.imgShare:
                Utility.shareTextFromApp(getContext(), Utility.getShareAppText(getContext()));
                break;
            default:
                break;
        }
    }

    public void setJoinRushTextVisibility(boolean isShow) {
        if (isShow) {
            txtJoin.setVisibility(VISIBLE);
        } else {
            // GONE also frees the text's space in the layout, unlike INVISIBLE.
            txtJoin.setVisibility(GONE);
        }
    }
}
