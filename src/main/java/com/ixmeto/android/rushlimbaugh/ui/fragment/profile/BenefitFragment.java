/*
 * Lists membership benefits in a RecyclerView and offers a join button only when the user is not
 * logged in. The benefit strings are added to benefits at attach time. onStart then rebuilds the
 * header, join button and adapter over the cached view each time the fragment starts. onResume
 * registers "benefit_fragment" with the host BaseActivity and hides the footer, and the join
 * button hands off to Utility.callSignUpFragment.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewBenefitsAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class BenefitFragment extends Fragment implements KeyInterface, View.OnClickListener {
    private View view = null;
    private Activity activity;
    private Context context;
    private HeaderView headerView;
    private static final String TAG = "BenefitFragment";
    private TextView txtJoinNow;
    private RecyclerView listBenefits;
    private RecyclerViewBenefitsAdapter recyclerViewBenefitsAdapter;
    /**
     * Created in the constructor so onAttach can append to it before any view exists; the adapter
     * is built directly on this list.
     */
    private ArrayList<String> benefits;

    public BenefitFragment() {
        benefits = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
        // Runs on each attach and appends the seven fixed strings to benefits.
        setArrayList();
    }

    private void setArrayList() {
        benefits.add("24/7 Access to the Rush Limbaugh Show");
        benefits.add("Live Video of the Show of Dittocam");
        benefits.add("Access to Complete Archives including Transcripts");
        benefits.add("Exclusive Behind-the-Scenes Photos and Videos");
        benefits.add("Rush's Stack of Stuff Show Prep");
        benefits.add("Tech Talks, Video Morning Updates, & Parodies");
        benefits.add("Private Email to Rush & Rush Extras");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_benefit, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("benefit_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                // The header's back button backs out here; the zoom callback is left empty.
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        txtJoinNow = view.findViewById(R.id.txtJoinNow);
        txtJoinNow.setOnClickListener(this);
        // The "is_logged_in" preference defaults to false. True hides txtJoinNow and false shows
        // it, so the button follows the current flag every time onStart runs.
        if (Prefs.with(context).getBoolean("is_logged_in", false)) {
            txtJoinNow.setVisibility(View.GONE);
        } else {
            txtJoinNow.setVisibility(View.VISIBLE);
        }
        // Each call builds a new adapter and LinearLayoutManager, which by default shows the
        // benefits in a single vertical column.
        setBenefitAdapater();
    }

    private void setBenefitAdapater() {
        listBenefits = view.findViewById(R.id.listBenefits);

        recyclerViewBenefitsAdapter = new RecyclerViewBenefitsAdapter(context, benefits);
        listBenefits.setLayoutManager(new LinearLayoutManager(context));
        listBenefits.setAdapter(recyclerViewBenefitsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If getActivity was null at attach time, only an error is logged and the host is not
        // updated.
        if (activity != null) {
            ((BaseActivity)activity).setCurrentTopFragment("benefit_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtJoinNow:
                Utility.callSignUpFragment(context);
                break;
        }
    }
}
