/*
 * Shows a paged, searchable list of episodes for one on-demand group, chosen by the tag passed to
 * setTag before the fragment starts. onStart runs initControls each time, which maps the tag to a
 * group id and list type, wires the header, search field and keyboard listener, and shows any
 * episodes handed in through setEpisodeArrayList. Scrolling near the end calls
 * MyOnLoadMoreListener, which appends a null placeholder and requests the next page, either from
 * the search API or from the plain group list depending on searchText. Each response callback
 * removes that placeholder and appends the page, while undoLoadMore rolls back a page that failed
 * or could not be sent. pageNumber, isLoadMore and episodeArrayList are shared by all these paths.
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
import java.util.Collection;

public class OnDemandSeeAllViewFragment extends Fragment implements KeyInterface, View.OnClickListener {

    private static final String TAG = "OnDemandSeeAllViewFragment";//This class name
    private Resources resources;//This is for getting Resources
    private Context context;//This is for getting Context
    private Activity activity;//This is for getting Activity
    private View view = null;//know view //is null or not
    /**
     * pageNumber is 1-based and is sent with every request. intTag stays 0 unless
     * getGroupIdUsingTag matches the tag, and it is passed to the adapter when the adapter is
     * created.
     */
    private int pageNumber = 1, intTag; //Current page number of the RecyclerView data.
    private RecyclerView.LayoutManager layoutManager;//RecyclerView's LayoutManager
    private RecyclerViewSeeAllViewAdapter recyclerViewSeeAllViewAdapter;//Adapter for Episode RecyclerView.
    /**
     * The adapter is built on this same list object, so in-place changes here, such as clear, add
     * and remove, reach it once notify is called. A trailing null entry marks a page that is being
     * loaded.
     */
    private ArrayList<Episode> episodeArrayList = new ArrayList<>();//ArrayList which hold list of Episodes
    /**
     * searchText changes only in startSearchAPI, so search mode or plain-list mode lasts until the
     * next search is submitted.
     */
    private String tag, groupId, searchText = "";//tag currently opened fragment //groupId for particular View which is in main dashboard
    //searchText is used for search API, isLoadMore is flag for paging
    private boolean isLoadMore, isSearchBarVisible = false;

    //controls and widget
    private ImageView imgClearText; //clear text button
    private LinearLayout rootView;//root layout
    private HeaderView headerView;
    private RecyclerView recyclerView;
    private EditText edtSearch;
    private TextView txtNoResultFound;// show "no result found message"
    private ProgressBar progressBar;//Circular progress bar
    private RelativeLayout relLayoutSearchBar;// layout of search edit text layout_id
    /**
     * One final instance, so initControls can remove it and add it again on every onStart without
     * stacking duplicate watchers.
     */
    private final MyTextWatcher myTextWatcher = new MyTextWatcher();//watcher for the search field
    /**
     * Kept so checkKeyBoardAvailability can remove the previous listener before adding a new one,
     * since onStart can run many times.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;//keyboard check listener
    private boolean destroyed = false;//set in onDestroy, no failure message after it

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both are stored for the async callbacks below, which use context and activity after the
        // request returns.
        activity = getActivity();
        this.context = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the view is recreated, so
        // widget state and the list survive a back-stack return.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_on_demand_see_all_views, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    /**
     * Runs on every onStart, so each listener registration first removes any earlier one. setTag
     * must have been called first: a switch on a null tag string throws a NullPointerException.
     */
    private void initControls() {
        rootView = view.findViewById(R.id.rootView);
        // Must follow the rootView lookup, because the listener is attached to rootView's tree
        // observer.
        checkKeyBoardAvailability();
        resources = getResources();
        getGroupIdUsingTag();
        headerView = view.findViewById(R.id.headerView);
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                manageSearchBarVisibility();
            }
        });
        headerView.refreshView(String.valueOf(tag));
        relLayoutSearchBar = view.findViewById(R.id.relLayoutSearchBar);
        relLayoutSearchBar.setVisibility(View.GONE);
        txtNoResultFound = view.findViewById(R.id.txtNoResultFound);
        txtNoResultFound.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        edtSearch = view.findViewById(R.id.edtSearch);
        // Removing before adding keeps exactly one watcher on the field across repeated onStart
        // calls.
        edtSearch.removeTextChangedListener(myTextWatcher);
        edtSearch.addTextChangedListener(myTextWatcher);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits. Returning false leaves the event unconsumed
                // for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboard(getActivity());
                    startSearchAPI();
                }
                return false;
            }
        });
        imgClearText = view.findViewById(R.id.imgClearText);
        imgClearText.setVisibility(View.GONE);
        imgClearText.setOnClickListener(this);
        // isSearchBarVisible survives across onStart calls, so the bar and the zoom button colour
        // are restored to the state manageSearchBarVisibility last set.
        if (isSearchBarVisible) {
            relLayoutSearchBar.setVisibility(View.VISIBLE);
            headerView.setZoomButtonColor(context.getResources().getColor(R.color.tab_selected_color));
        } else {
            Utility.hideKeyboard(getActivity());
            relLayoutSearchBar.setVisibility(View.GONE);
            headerView.setZoomButtonColor(context.getResources().getColor(R.color.light_white));
        }
        // Called last, after every widget it touches has been looked up.
        setRecyclerViewData();
    }

    /**
     * Starts a new query from page 1. The list is cleared and the adapter notified before the
     * request, so the callbacks see an empty list and remove no placeholder.
     */
    private void startSearchAPI() {
        Logger.e(TAG, edtSearch.getText().toString());
        pageNumber = 1;
        episodeArrayList.clear();
        if (recyclerViewSeeAllViewAdapter != null) recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
        imgClearText.setVisibility(View.GONE);
        txtNoResultFound.setVisibility(View.GONE);
        searchText = edtSearch.getText().toString().trim();
        // A query that counts as empty falls back to the group's plain episode list, and
        // searchText is then empty, so later scrolls page that list instead.
        if (!Utility.isValueNull(searchText))
            callSearchWebService();
        else
            getFreeVideoListData(groupId, String.valueOf(pageNumber));
    }

    /**
     * Sends a search request for pageNumber with a page size of 10, filtered to groupId. It serves
     * both a first page from startSearchAPI and later pages from onLoadMore.
     */
    private void callSearchWebService() {
        if (pageNumber == 1) {
            recyclerView.setVisibility(View.GONE);
        }
        if (context != null && episodeArrayList != null) {
            if (Utility.isNetworkAvailable(context)) {
                // The spinner shows only for a first page. Later pages rely on the null
                // placeholder row.
                if (episodeArrayList.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                new RetrofitApiCallMethods(activity).getSeeAllSearchList(searchText,
                        String.valueOf(pageNumber),
                        "10",
                        groupId,
                        new OnApiCalledCompleted() {
                            @Override
                            public void onApiCallingCompted(boolean isSuccess, Object object) {
                                progressBar.setVisibility(View.GONE);
                                if (isSuccess) {
                                    // On a load-more the last entry is the null placeholder
                                    // appended by onLoadMore. On a first page the list was
                                    // cleared, so nothing is removed.
                                    if (episodeArrayList.size() != 0) {
                                        episodeArrayList.remove(episodeArrayList.size() - 1);
                                        recyclerViewSeeAllViewAdapter.notifyItemRemoved(episodeArrayList.size());
                                    }
                                    // The adapter is re-armed only when a load-more page came back
                                    // full. For example, a page of 10 re-arms it, while a page of
                                    // 7 leaves isLoadMore true and setLoaded uncalled.
                                    if (isLoadMore && ((ArrayList) object).size() >= Integer.valueOf("10")) {
                                        recyclerViewSeeAllViewAdapter.setLoaded();
                                        isLoadMore = false;
                                    }
                                    // An unchecked cast: the callback's object is assumed to be a
                                    // collection of Episode when isSuccess is true.
                                    episodeArrayList.addAll((Collection<? extends Episode>) object);
                                    if (episodeArrayList.size() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        txtNoResultFound.setVisibility(View.VISIBLE);
                                        if (context != null) {
                                            txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found) + searchText + context.getResources().getString(R.string.comma));
                                        }
                                    } else {
                                        txtNoResultFound.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // A null adapter means no list has been shown yet, so
                                        // setRecyclerViewData creates the adapter and the
                                        // load-more listener.
                                        if (recyclerViewSeeAllViewAdapter == null) {
                                            setRecyclerViewData();
                                        } else {
                                            recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    Logger.e(TAG, " : Search List : " + episodeArrayList.size());
                                } else {
                                    Logger.e(TAG, " : Search List : " + object.toString());
                                    // A failed load-more is rolled back. A failed first page
                                    // instead shows the no-result message with the query.
                                    if (episodeArrayList.size() != 0) {
                                        undoLoadMore();
                                    } else if (context != null) {
                                        txtNoResultFound.setVisibility(View.VISIBLE);
                                        txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found) + searchText + getString(R.string.comma));
                                    }
                                }
                            }
                        });
            } else {
                // Without a network, a load-more is rolled back without sending anything, so the
                // next scroll retries the same page number.
                if (episodeArrayList.size() != 0) {
                    // Offline during a load-more: this undoes it.
                    undoLoadMore();
                } else {
                    if (context != null) {
                        recyclerView.setVisibility(View.GONE);
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        txtNoResultFound.setText(context.getResources().getString(R.string.no_internet_available));
                    }
                }
            }

        }
    }

    /**
     * Toggles the search bar from the header zoom button and records the state in
     * isSearchBarVisible for later onStart calls.
     */
    private void manageSearchBarVisibility() {
        if (isSearchBarVisible) {
            isSearchBarVisible = false;
            Utility.hideKeyboard(getActivity());
            relLayoutSearchBar.setVisibility(View.GONE);
            headerView.setZoomButtonColor(context.getResources().getColor(R.color.light_white));
        } else {
            isSearchBarVisible = true;
            relLayoutSearchBar.setVisibility(View.VISIBLE);
            headerView.setZoomButtonColor(context.getResources().getColor(R.color.tab_selected_color));
        }
    }

    //map the tag to its group id and list type
    private void getGroupIdUsingTag() {
        // An unmatched tag leaves groupId null and intTag unchanged, and groupId is sent as-is
        // with later requests.
        switch (tag) {
            case "on_demand_audio_":
                groupId = "23";
                intTag = 4;
                break;
            case "on_demand_video_clips_":
                groupId = "75924";
                intTag = 5;
                break;
            case "on_demand_free_video_":
                groupId = "43265";
                intTag = 2;
                break;
            case "home_latest_audio_":
                groupId = "23";
                intTag = 1;
                break;
            case "on_demand_dittocam_":
                groupId = "5";
                intTag = 3;
                break;
            case "on_demand_audio_clips_":
                groupId = "37";
                intTag = 6;
                break;
            case "on_demand_morning_update_":
                groupId = "6";
                intTag = 7;
                break;
            case "on_demand_parodides_":
                groupId = "38";
                intTag = 8;
                break;
            default:
                break;
        }
    }

    //set Recycler View
    private void setRecyclerViewData() {
        // With episodes present, the adapter is created once and only refreshed afterwards. An
        // empty list shows the no-result message, which includes searchText and is therefore
        // blank-queried until a search runs.
        if (episodeArrayList.size() != 0) {
            txtNoResultFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerViewSeeAllViewAdapter == null) {
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerViewSeeAllViewAdapter = new RecyclerViewSeeAllViewAdapter(getContext(), episodeArrayList, intTag);
                // The scroll listener is attached before the load-more listener, so scroll events
                // can reach onLoadMore as soon as the adapter is set.
                recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(recyclerView);
                recyclerView.setAdapter(recyclerViewSeeAllViewAdapter);
                recyclerViewSeeAllViewAdapter.setOnLoadMoreListener(new MyOnLoadMoreListener());
            } else {
                // On later calls the same list is passed in again and the scroll listener is
                // attached to the recycler view again.
                recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(recyclerView);
                recyclerViewSeeAllViewAdapter.setEpisodeArrayList(episodeArrayList);
                recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNoResultFound.setVisibility(View.VISIBLE);
            if (context != null) {
                txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found) + searchText + context.getResources().getString(R.string.comma));
            }
        }
    }

    //Called when the fragment becomes visible to the user.
    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is a BaseActivity. It marks this fragment as the top one and
        // hides the footer.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("on_demand_see_all_view_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else {
            if (context != null) {
                Logger.e(TAG, context.getResources().getString(R.string.activity_null));
            }
        }
        // Redraws the list after each resume, which shows data supplied through
        // setEpisodeArrayList after the fragment started.
        setRecyclerViewData();
    }

    //Class for loading More data of page
    private class MyOnLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            // In search mode with an empty list, no request is sent and the adapter is only
            // re-armed.
            if (searchText.length() > 0) {
                if (episodeArrayList.size() != 0) {
                    isLoadMore = true;
                    // Both branches first increment the page and append a null placeholder, which
                    // the response callback or undoLoadMore later removes. For example, at page 2,
                    // page 3 is requested.
                    pageNumber++;
                    episodeArrayList.add(null);
                    recyclerViewSeeAllViewAdapter.notifyItemInserted(episodeArrayList.size() - 1);
                    callSearchWebService();
                } else {
                    recyclerViewSeeAllViewAdapter.setLoaded();
                }
            } else {
                isLoadMore = true;
                pageNumber++;
                episodeArrayList.add(null);
                recyclerViewSeeAllViewAdapter.notifyItemInserted(episodeArrayList.size() - 1);
                getFreeVideoListData(groupId, String.valueOf(pageNumber));
            }
        }
    }

    //To get array List of Episodes for the current group
    private void getFreeVideoListData(final String groupID, final String pageNumber) {
        // Fetches one page of the group's episodes with a page size of 9. It is used by onLoadMore
        // in plain-list mode and by startSearchAPI for an empty query.
        if (Utility.isNetworkAvailable(getContext())) {
            if (episodeArrayList.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            new RetrofitApiCallMethods(activity).getEpisode(groupID, pageNumber,
                    "9",
                    new OnApiCalledCompleted() {
                        @Override
                        public void onApiCallingCompted(boolean isSuccess, Object object) {
                            progressBar.setVisibility(View.GONE);
                            if (isSuccess) {
                                // As in the search callback, this drops the load-more placeholder.
                                // For a first page the list is empty, so nothing is removed.
                                if (episodeArrayList.size() != 0) {
                                    episodeArrayList.remove(episodeArrayList.size() - 1);
                                    recyclerViewSeeAllViewAdapter.notifyItemRemoved(episodeArrayList.size());
                                }
                                // The adapter is re-armed only on a full page of 9 or more. A
                                // shorter page leaves it un-re-armed, so paging stops there.
                                if (isLoadMore && ((ArrayList) object).size() >= Integer.valueOf("9")) {
                                    recyclerViewSeeAllViewAdapter.setLoaded();
                                    isLoadMore = false;
                                }
                                // Unlike the search callback, no empty-result message is shown
                                // here. The list is made visible even if the page added nothing.
                                recyclerView.setVisibility(View.VISIBLE);
                                episodeArrayList.addAll((Collection<? extends Episode>) object);
                                if (recyclerViewSeeAllViewAdapter == null) {
                                    setRecyclerViewData();
                                } else {
                                    recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
                                }
                                Logger.e(TAG, " : FreeVideo : " + episodeArrayList.size());
                            } else {
                                Logger.e(TAG, " : FreeVideo : " + object.toString());
                                // A failed page is undone as when offline, so the next scroll asks
                                // for it again. With nothing listed yet, the message is shown.
                                if (episodeArrayList.size() != 0) {
                                    undoLoadMore();
                                } else if (!destroyed) {
                                    Utility.showAlertDialoge(getContext(), object.toString());
                                }
                            }
                        }
                    }
            );
        } else {
            // Offline with items listed rolls back the pending load-more. Offline with nothing
            // listed shows an alert with the no-internet string.
            if (episodeArrayList.size() != 0) {
                undoLoadMore();
            } else {
                Utility.showAlertDialoge(getContext(), getString(R.string.no_internet_available));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires MyTextWatcher, which hides this button. It does not start a new
        // search.
        if (view.getId() == R.id.imgClearText) {
            edtSearch.setText("");
        }
    }

    // check Keyboard Availability
    public void checkKeyBoardAvailability() {
        // Judges whether the soft keyboard is up from how much of the root view's height the
        // visible window frame leaves uncovered, and shows the clear-text button only while it is
        // up and the field has text.
        try {
            //rootView is root layout id
            if (keyboardLayoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            rootView.getWindowVisibleDisplayFrame(r);
                            // The window's visible bottom is subtracted from the full root height.
                            // For example, a root of 2000 px and a frame bottom of 1200 give 800.
                            int heightDiff = rootView.getRootView().getHeight() - (r.bottom);
                            Log.d(TAG, "keypadHeight = " + heightDiff);
                            // With a 2000 px root the threshold is 300 px, so 800 counts as the
                            // keyboard being shown, while a difference of 50 hides the button.
                            if (heightDiff > rootView.getRootView().getHeight() * 0.15) { // keypad height more than 15% of screen
                                if (edtSearch.getText().toString().trim().length() > 0) {
                                    imgClearText.setVisibility(View.VISIBLE);
                                }
                            } else {//if keypad height keypad less than 15 %
                                imgClearText.setVisibility(View.GONE);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, trimmed, so text that is only spaces keeps the
            // clear button hidden.
            if (edtSearch.getText().toString().trim().length() > 0) {
                imgClearText.setVisibility(View.VISIBLE);
            } else {
                imgClearText.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    //Getting Called when fragment getting invisible.
    @Override
    public void onPause() {
        super.onPause();
    }

    //Last destroy current fragment
    /**
     * Undoes onLoadMore after its page failed: the page number goes back, the placeholder is
     * removed and the adapter is re-armed, so scrolling can request the same page again.
     */
    private void undoLoadMore() {
        // The list must end in the placeholder and the adapter must exist, or the removal and the
        // notify call fail. For example, a failed page 3 sets pageNumber back to 2, so the next
        // scroll asks for page 3 again.
        isLoadMore = false;
        pageNumber--;
        episodeArrayList.remove(episodeArrayList.size() - 1);
        recyclerViewSeeAllViewAdapter.notifyItemRemoved(episodeArrayList.size());
        recyclerViewSeeAllViewAdapter.setLoaded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read only by the group-list failure branch, which skips its alert once this is set.
        destroyed = true;
    }

    /**
     * Must be called before onStart, because initControls switches on this value and the header
     * title is built from it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEpisodeArrayList(ArrayList<Episode> episodeList) {
        // Appends rather than replaces, so calling it twice lists the episodes twice. The adapter
        // sees the change on the next setRecyclerViewData or notify.
        episodeArrayList.addAll(episodeList);
    }
}
