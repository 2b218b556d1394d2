/*
 * Lists podcast episodes and lets the user narrow them to one date.
 * setPodcastFeedItemArrayList_main supplies the full list and also looks up child views and fills
 * the RecyclerView; the search icon then opens a DatePickerFragment through the manager from
 * setFragmentManager, and the picked date goes to the search API. A good response enters search
 * mode with the results, a date label and a cancel icon; tapping the icon again restores the full
 * list. isSearchRunning decides what the icon does.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.PodcastsByDateRecyclerViewAdapter;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.OnDateSelected;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class PodcastsByDateView extends LinearLayout implements View.OnClickListener, OnDateSelected {

    private static final String TAG = PodcastsByDateView.class.getSimpleName();
    /**
     * Holds the caller's list as given; the shown full list is the separate copy in
     * podcastFeedItemArrayList.
     */
    private ArrayList<PodcastFeedItem> podcastFeedItemArrayList_main = new ArrayList<>();
    private ArrayList<PodcastFeedItem> podcastFeedItemSearchedArrayList = new ArrayList<>();
    private ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();

    private View view = null;
    private ImageView imgSearchPodcast;
    private TextView txtSearchedDate;
    /**
     * While true the icon cancels the search instead of opening the picker, and a new full list
     * does not replace the results.
     */
    private boolean isSearchRunning = false;
    private FragmentManager fragmentManager;
    private PodcastsByDateRecyclerViewAdapter podcastsByDateRecyclerViewAdapter;

    public PodcastsByDateView(Context context) {
        super(context);
        init();
    }

    public PodcastsByDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodcastsByDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Must run before the search icon responds, since initViews sets its click listener. During a
     * search the copy is refreshed but stays hidden until cancel.
     */
    public void setPodcastFeedItemArrayList_main(ArrayList<PodcastFeedItem> podcastFeedItemArrayList_main) {
        this.podcastFeedItemArrayList_main = podcastFeedItemArrayList_main;
        this.podcastFeedItemArrayList.clear();
        this.podcastFeedItemArrayList.addAll(podcastFeedItemArrayList_main);
        initViews();
    }

    /**
     * Only inflates; child lookups wait for setPodcastFeedItemArrayList_main.
     */
    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.view_podcasts_by_date, this);
    }

    private void initViews() {
        imgSearchPodcast = view.findViewById(R.id.imgSearchPodcast);
        imgSearchPodcast.setOnClickListener(this);

        txtSearchedDate = view.findViewById(R.id.txtSearchedDate);

        if (!isSearchRunning) {
            setListDataIntoRecyclerView(podcastFeedItemArrayList);
            txtSearchedDate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One adapter serves both lists: created with the first list, later handed the new list and
     * redrawn.
     */
    private void setListDataIntoRecyclerView(ArrayList<PodcastFeedItem> podcastFeedItems) {
        RecyclerView recyclerViewPodcastByDate = view.findViewById(R.id.recyclerViewPodcastByDate);
        if (podcastsByDateRecyclerViewAdapter == null) {
            podcastsByDateRecyclerViewAdapter = new PodcastsByDateRecyclerViewAdapter(getContext(), podcastFeedItems);
            recyclerViewPodcastByDate.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerViewPodcastByDate.setAdapter(podcastsByDateRecyclerViewAdapter);
        } else {
            podcastsByDateRecyclerViewAdapter.setPodcastFeedItemArrayList(podcastFeedItems);
            podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgSearchPodcast) {
            searchPodcasts();
        }
    }

    /**
     * Opening the picker needs setFragmentManager first; the cancel path hides the label, restores
     * the search icon and shows the full list.
     */
    private void searchPodcasts() {
        if (!isSearchRunning) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSelected(this);
            datePickerFragment.show(fragmentManager, "datePicker");
        } else {
            isSearchRunning = false;
            podcastFeedItemSearchedArrayList.clear();
            txtSearchedDate.setVisibility(View.INVISIBLE);
            imgSearchPodcast.setImageResource(R.drawable.ic_search_icon);
            setListDataIntoRecyclerView(podcastFeedItemArrayList);
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // DecimalFormat("00") pads to two digits and Calendar.MONTH counts from 0, so month index
        // 2 and day 5 become "03" and "05"; a four-digit year keeps four digits.
        final String searchedDateFormat = Utility.getTextDateFromMillisPodcastLocal(calendar.getTimeInMillis(), "EEE, MMM dd yyyy");
        DecimalFormat decimalFormat = new DecimalFormat("00");
        final String year = decimalFormat.format(Double.valueOf(calendar.get(Calendar.YEAR)));
        final String month = decimalFormat.format(Double.valueOf(calendar.get(Calendar.MONTH) + 1));
        final String day = decimalFormat.format(Double.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        // Offline, only a toast appears and the current mode stays.
        if (Utility.isNetworkAvailable(getContext())) {
            callPodcastSearchApi(searchedDateFormat, year, month, day);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.no_internet_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void callPodcastSearchApi(final String searchedDateFormat, String year, String month, String date) {
        Utility.showProgressDialog(getContext());

        OnApiCalledCompleted onApiCalledCompleted = new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isGoodResponse, Object responseData) {
                // Dismisses the dialog shown before the call on both outcomes.
                Utility.cancelProgressDialog();

                // Any good response enters search mode, even a null or empty result, which shows
                // an empty list.
                if (isGoodResponse) {
                    isSearchRunning = true;
                    txtSearchedDate.setVisibility(VISIBLE);
                    txtSearchedDate.setText(searchedDateFormat);
                    imgSearchPodcast.setImageResource(R.drawable.ic_cancel_icon);
                    podcastFeedItemSearchedArrayList = new ArrayList<>();
                    podcastFeedItemSearchedArrayList.clear();
                    if (responseData != null)
                        podcastFeedItemSearchedArrayList.addAll((Collection<? extends PodcastFeedItem>) responseData);
                    Logger.e(TAG + "searched podcast list size : ", "" + podcastFeedItemSearchedArrayList.size());
                    setListDataIntoRecyclerView(podcastFeedItemSearchedArrayList);
                } else {
                    // responseData must be non-null here for toString; search mode stays off and
                    // the full list is unchanged.
                    Utility.showAlertDialoge(getContext(), responseData.toString());
                    txtSearchedDate.setVisibility(View.INVISIBLE);
                    isSearchRunning = false;
                }
            }
        };
        new RetrofitApiCallMethods(getContext()).getPodcastsBySearch(onApiCalledCompleted, year, month, date);
    }
}
