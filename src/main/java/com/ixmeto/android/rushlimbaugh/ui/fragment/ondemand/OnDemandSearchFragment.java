/*
 * Runs an episode search screen: the user types a query, the keyboard's search action sends a
 * paged request, and the returned episodes fill a list that asks for more pages as it is scrolled.
 * initControls runs on every onStart and binds the views of the cached layout, then restores
 * whether the search bar is shown or hidden. startSearchAPI resets to page one and calls
 * callSearchWebService. The load-more listener raises pageNumber and appends a null placeholder
 * before calling it again, and the response handler removes that placeholder, appends the results
 * and redraws through setDataIntoRecyclerView. episodeArrayList, pageNumber and isLoadMore are
 * shared by these steps, and undoLoadMore rolls them back when a page fails.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewSeeAllViewAdapter;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.interfaces.OnLoadMoreListener;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class OnDemandSearchFragment extends Fragment implements KeyInterface, View.OnClickListener {
    private static final String TAG = "OnDemandSearchFragment";
    /**
     * Inflated only once and then reused, so every later initControls call binds to the same view
     * objects.
     */
    private View view = null;
    private Activity activity;
    private Context context;
    private String searchText = "";
    private Resources resources;
    private LinearLayout rootView;
    private HeaderView headerView; // Header view
    private TextView txtNoResultFound; // Text view show No Result Found.
    private RelativeLayout relLayoutSearchBar; // Search bar Layout.
    private RecyclerView recyclerView; // Recycler view for see all list.
    private EditText edtSearch; // For enter Key for shows search text.
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewSeeAllViewAdapter recyclerViewSeeAllViewAdapter; // Recycler view adapter..
    private ImageView imgClearText; // For clear search key text
    /**
     * Set back to 1 by each new search; onLoadMore raises it by one and undoLoadMore lowers it
     * again when that page fails.
     */
    private int pageNumber = 1; // for load more pagination.
    private ProgressBar progressBar; // for load list show loading.
    /**
     * Set by onLoadMore, and cleared either when a page of ten or more arrives or when the page
     * fails.
     */
    private boolean isLoadMore; // true for load more.
    /**
     * While a further page is loading, this list ends with a null entry that the response or
     * undoLoadMore removes.
     */
    private ArrayList<Episode> episodeArrayList = new ArrayList<>(); // This arraylist maintain all shows.
    /**
     * Survives across onStart calls, so initControls can restore the bar to the state the zoom
     * button last left it in.
     */
    private boolean isSearchBarVisible = true; // This boolean variable for controlling search bar.
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener; // Listener watching keyboard visibility.
    private final MyTextWatcher myTextWatcher = new MyTextWatcher(); // Watcher for the search field.

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned instead of inflating again, so typed text
        // and list contents carry over when the fragment comes back.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmnet_search_view, container, false);
        }
        return view;
    }

    /**
     * Called When Fragment is Visible
     */
    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on each start, every step in initControls has to be safe to repeat on
        // views that are already bound.
        initControls();
    }

    /**
     * This method called for initializing the objects of layout. (e.g. views, variable)
     */
    private void initControls() {
        rootView = view.findViewById(R.id.rootView);
        // rootView must already be bound here, because the keyboard listener is attached to its
        // tree observer.
        checkKeyBoardAvailability();

        headerView = view.findViewById(R.id.headerView);
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                Utility.hideKeyboard(getActivity());
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                manageSearchBarVisibility();
            }
        });
        headerView.refreshView("on_demand_search_view");

        txtNoResultFound = view.findViewById(R.id.txtNoResultFound);
        txtNoResultFound.setVisibility(View.GONE);

        relLayoutSearchBar = view.findViewById(R.id.relLayoutSearchBar);
        relLayoutSearchBar.setVisibility(View.VISIBLE);


        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setOnClickListener(this);
        makeEditTextFocusable();
        // myTextWatcher is a single final instance, so removing it before adding it keeps only one
        // copy attached after repeated onStart calls.
        edtSearch.removeTextChangedListener(myTextWatcher);
        edtSearch.addTextChangedListener(myTextWatcher);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchAPI();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search starts.
                return false;
            }
        });

        imgClearText = view.findViewById(R.id.imgClearText);
        imgClearText.setVisibility(View.GONE);
        imgClearText.setOnClickListener(this);

        // Restores the bar to its remembered state; a hidden bar also dims the zoom button and
        // drops the keyboard.
        if (isSearchBarVisible) {
            relLayoutSearchBar.setVisibility(View.VISIBLE);
            if (getContext() != null && getContext().getResources() != null)
                headerView.setZoomButtonColor(getContext().getResources().getColor(R.color.tab_selected_color));
        } else {
            Utility.hideKeyboard(getActivity());
            relLayoutSearchBar.setVisibility(View.GONE);
            if (getContext() != null && getContext().getResources() != null)
                headerView.setZoomButtonColor(getContext().getResources().getColor(R.color.light_white));
        }
    }

    private void makeEditTextFocusable() {
        // With no results yet, the field takes focus and the keyboard opens for typing; once
        // results exist, the keyboard is kept out of the list's way.
        if (episodeArrayList.size() == 0) {
            edtSearch.requestFocus();
            if (context != null) Utility.showKeyboard(context, edtSearch);
        } else {
            edtSearch.clearFocus();
            Utility.hideKeyboard(activity);
        }
    }

    private void startSearchAPI() {
        iHeartAnalytics.globalSearchPageResultsSearchTappedEvent(getContext());

        Logger.e(TAG, edtSearch.getText().toString());
        // A new search starts at page one with an empty list, so the response handler's
        // placeholder removal is skipped for the first page.
        pageNumber = 1;
        episodeArrayList.clear();
        if (recyclerViewSeeAllViewAdapter != null) recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);

        imgClearText.setVisibility(View.GONE);
        txtNoResultFound.setVisibility(View.GONE);
        edtSearch.clearFocus();
        Utility.hideKeyboard(getActivity());
        searchText = edtSearch.getText().toString().trim();
        // Utility.isValueNull decides whether the trimmed query is sent; if it is not sent, the
        // screen stays in the cleared state set above.
        if (!Utility.isValueNull(searchText)) {
            callSearchWebService();
        }
    }

    /**
     * Only Called from headerView zoom button click.
     */
    private void manageSearchBarVisibility() {
        // Flips the flag and the bar together with the zoom button colour; showing the bar again
        // also reapplies the focus and keyboard rule.
        if (isSearchBarVisible) {
            isSearchBarVisible = false;

            Utility.hideKeyboard(getActivity());
            relLayoutSearchBar.setVisibility(View.GONE);
            if (getContext() != null && getContext().getResources() != null)
                headerView.setZoomButtonColor(getContext().getResources().getColor(R.color.light_white));

        } else {
            isSearchBarVisible = true;

            relLayoutSearchBar.setVisibility(View.VISIBLE);
            if (getContext() != null && getContext().getResources() != null)
                headerView.setZoomButtonColor(getContext().getResources().getColor(R.color.tab_selected_color));
            makeEditTextFocusable();
        }
    }

    /**
     * This method called when need to fetch data from web services.
     */
    private void callSearchWebService() {
        // With no context, nothing is requested and nothing is shown.
        if (context != null) {
            if (Utility.isNetworkAvailable(context)) {
                // The spinner appears only when the list is empty, which means a fresh search; a
                // load-more already has the placeholder row at the end of the list.
                if (episodeArrayList.size() == 0) progressBar.setVisibility(View.VISIBLE);

                RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
                // The page number goes out as a string next to "10"; the callback reads the shared
                // fields as they are when it runs.
                retrofitApiCallMethods.getSearchList(searchText, String.valueOf(pageNumber), "10", new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isResponseOK, Object object) {
                        progressBar.setVisibility(View.GONE);
                        if (isResponseOK) {
                            // A non-empty list here means a load-more is under way. For example,
                            // with 10 episodes loaded, onLoadMore makes the size 11 with a null at
                            // index 10, and this removes index 10 before the new page is appended.
                            if (episodeArrayList.size() != 0) {
                                episodeArrayList.remove(episodeArrayList.size() - 1);
                                recyclerViewSeeAllViewAdapter.notifyItemRemoved(episodeArrayList.size());
                            }
                            // setLoaded is called only after a load-more page that holds at least
                            // the "10" sent with the request; a shorter page leaves isLoadMore
                            // set.
                            if (isLoadMore && ((ArrayList) object).size() >= Integer.valueOf("10")) {
                                recyclerViewSeeAllViewAdapter.setLoaded();
                                isLoadMore = false;
                            }
                            episodeArrayList.addAll((ArrayList<Episode>) object);
                            setDataIntoRecyclerView(true);
                            Logger.e(TAG, " : Search List : " + episodeArrayList.size());
                        } else {
                            Logger.e(TAG, " : Search List : " + object.toString());
                            // A failed load-more is rolled back, while a failed first page shows
                            // the no-result message for the query.
                            if (episodeArrayList.size() != 0) {
                                undoLoadMore();
                            } else {
                                txtNoResultFound.setVisibility(View.VISIBLE);
                                if (context != null && context.getResources() != null)
                                    txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found) + searchText + context.getResources().getString(R.string.comma));
                            }
                        }
                    }
                });
            } else {
                // When offline during a load-more, this undoes onLoadMore.
                if (episodeArrayList.size() != 0) {
                    undoLoadMore();
                } else {
                    if (context != null && context.getResources() != null) {
                        recyclerView.setVisibility(View.GONE);
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        txtNoResultFound.setText(context.getResources().getString(R.string.no_internet_available));
                    }
                }
            }
        }
    }

    private void setDataIntoRecyclerView(boolean isAnyResult) {
        // Called after each response and from onResume, so it has to handle both an empty list and
        // an adapter that already exists.
        if (episodeArrayList.size() > 0) {
            txtNoResultFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first results build the layout manager, the adapter and the load-more listener a
            // single time; after that, later calls reuse the adapter and hand it the list again.
            if (recyclerViewSeeAllViewAdapter == null) {
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerViewSeeAllViewAdapter = new RecyclerViewSeeAllViewAdapter(getContext(), episodeArrayList, 9);
                recyclerView.setAdapter(recyclerViewSeeAllViewAdapter);
                recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(recyclerView);
                recyclerViewSeeAllViewAdapter.setOnLoadMoreListener(new MyOnLoadMoreListener());
            } else {
                recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(recyclerView);
                recyclerViewSeeAllViewAdapter.setEpisodeArrayList(episodeArrayList);
                recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            // isAnyResult is false when called from onResume, so returning to an empty screen does
            // not show the no-result text.
            if (isAnyResult) {
                txtNoResultFound.setVisibility(View.VISIBLE);
                if (context != null && context.getResources() != null)
                    txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found) + searchText + context.getResources().getString(R.string.comma));
            }
        }
    }


    /**
     * Called When Fragment is Visible By User
     */
    @Override
    public void onResume() {
        super.onResume();
        // The host activity is cast to BaseActivity, which marks this screen as the top fragment
        // and hides the footer.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("on_demand_search_view", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else {
            if (context != null && context.getResources() != null) {
                Logger.e(TAG, context.getResources().getString(R.string.activity_null));
            }
        }

        // Redraws the list from the kept episodeArrayList when the fragment becomes visible again.
        setDataIntoRecyclerView(false);
    }

    /**
     * Called When Fragment is not Visible By User
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Undoes onLoadMore after its page failed: the page number goes back, the placeholder is
     * removed and the adapter is re-armed, so scrolling can request the same page again.
     */
    private void undoLoadMore() {
        isLoadMore = false;
        // For example, if page 3 fails, pageNumber goes back to 2 and the trailing null is
        // removed, so the next scroll asks for page 3 again.
        pageNumber--;
        episodeArrayList.remove(episodeArrayList.size() - 1);
        recyclerViewSeeAllViewAdapter.notifyItemRemoved(episodeArrayList.size());
        recyclerViewSeeAllViewAdapter.setLoaded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Here, we can handle click on views
     *
     * @param view On which view perform click
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClearText:
                // Emptying the text fires the watcher, which hides this clear icon again.
                edtSearch.setText("");
                break;
        }
    }


    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear icon shows only while the trimmed text is non-empty, so typing spaces
            // alone does not show it.
            if (edtSearch.getText().toString().trim().length() > 0) {
                imgClearText.setVisibility(View.VISIBLE);
            } else {
                imgClearText.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    public void checkKeyBoardAvailability() {
        try {
            // Any listener from an earlier onStart is removed first, so only one listener watches
            // the layout at a time.
            if (keyboardLayoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
            keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;
                    Log.d(TAG, "keypadHeight = " + keypadHeight);
                    // The keyboard counts as open when the hidden strip is more than 15% of the
                    // root height. For example, with a height of 2000 and r.bottom at 1200, 800 is
                    // above 300, so the icon may show.
                    if (keypadHeight > screenHeight * 0.15) {
                        // keyboard is opened
                        if (edtSearch.getText().toString().trim().length() > 0) {
                            imgClearText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // keyboard is closed
                        imgClearText.setVisibility(View.GONE);
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyOnLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            // The null appended at the end stands for the pending page until the response or
            // undoLoadMore removes it, and its insert is reported at the last position.
            if (episodeArrayList.size() != 0) {
                isLoadMore = true;
                pageNumber++;
                episodeArrayList.add(null);
                recyclerViewSeeAllViewAdapter.notifyItemInserted(episodeArrayList.size() - 1);
                callSearchWebService();
            } else {
                // With nothing listed there is no page to extend, so the adapter is only told that
                // loading is finished.
                recyclerViewSeeAllViewAdapter.setLoaded();
            }
        }
    }
}
