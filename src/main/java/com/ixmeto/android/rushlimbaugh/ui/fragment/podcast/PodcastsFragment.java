/*
 * Shows a podcast list that starts loading as soon as the fragment is attached, either from the
 * logged-in endpoint or from a fixed feed URL, depending on the saved "is_logged_in" flag. It also
 * requests all podcast images. On success, a callback replaces the shared list, puts a placeholder
 * entry of the recent type in front, and renders it through a RecyclerView adapter. onStart looks
 * up the views and renders whatever has already arrived, so the load and the view setup can finish
 * in either order. isApiCallingRunning lets the renderer choose between the progress view and the
 * retry view. A guid set from outside opens the matching episode once it is rendered.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.PodcastsByDateRecyclerViewAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.CustomRuntimePermission;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;

import java.util.ArrayList;
import java.util.Collection;

public class PodcastsFragment extends Fragment implements KeyInterface,
		 View.OnClickListener {

	private static final String TAG = PodcastsFragment.class.getSimpleName();
	private Activity activity;
	private SqliteDbHelper sqliteDbHelper;
	/**
	 * Cached so onCreateView inflates only once and later calls return the same view tree.
	 */
	private View view = null;
	private ProgressBar progressBar;
	private LinearLayout linLayoutRetryView, linLayoutContainer;
	private TextView txtErrorIntoDataFetching;
	/**
	 * Login state of this instance's last load; onResume compares it with the saved preference to
	 * detect a login change.
	 */
	private boolean isLogin = false;
	private Context context;
	private CustomRuntimePermission customRuntimePermission;
	/**
	 * Each successful callback replaces this reference. onResume treats a non-empty list as a
	 * finished load.
	 */
	private ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();
	private PodcastsByDateRecyclerViewAdapter podcastsByDateRecyclerViewAdapter;

	/**
	 * True from the start of a request until its callback runs. setDataIntoViews reads it to
	 * choose the progress view over the retry view when the list is empty.
	 */
	private boolean isApiCallingRunning = false;
	/**
	 * Share ID of an episode to open after rendering. An empty value means there is none.
	 */
	String guid = "";

	/**
	 * Loading starts here, before onCreateView, so the results may arrive before or after
	 * initControls has looked up the views.
	 */
	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    activity = getActivity();
	    this.context = context;
	    callAPiMethods();
	}

	/**
	 * The saved login flag picks the source and is recorded in isLogin for onResume. For example,
	 * true leads to getAllPodcasts and false to the fixed feed. The image request is made in both
	 * cases.
	 */
	private void callAPiMethods(){
	    this.podcastFeedItemArrayList.clear();
	    this.podcastFeedItemArrayList = new ArrayList<>();
	    if (Prefs.with(activity)
	            .getBoolean("is_logged_in", false)) {
	        isLogin = true;
	        getAllPodcasts();
	    } else {
	        isLogin = false;
	        getAllPodcastsFromItunes();
	    }
	    getImageUrls();
	}

	/**
	 * No callback is passed, so the result is handled inside RetrofitApiCallMethods.
	 */
	private void getImageUrls(){
		new RetrofitApiCallMethods(activity).getPodcastsAllImages();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
			view = inflater
				.inflate(R.layout.fragment_podcasts, container, false);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Runs on every start and looks up the views again, then renders with setAdapter false.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initControls();
	}

	/**
	 * Returns the child fragment manager under an activity-style method name.
	 */
	public FragmentManager getSupportFragmentManager(){
		return getChildFragmentManager();
	}

	private void getAllPodcastsFromItunes() {
        isApiCallingRunning = true;
        new RetrofitApiCallMethods(activity).getPodcastsForFreeUser("https://services.radio.example/podcast/app.xml", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object objectReturned) {
                // Cleared before rendering so that setDataIntoViews sees the request as finished.
                isApiCallingRunning = false;
                if (isSuccess) {
                    podcastFeedItemArrayList = new ArrayList<>();
                    podcastFeedItemArrayList.clear();
                    if(objectReturned != null){
                        // On success, the returned object is cast to a collection of
                        // PodcastFeedItem.
                        podcastFeedItemArrayList.addAll((Collection<? extends PodcastFeedItem>) objectReturned);
                    }
                    Utility.filterArrayList(podcastFeedItemArrayList);

                    Logger.e(TAG, " : Podcast : "
                            + podcastFeedItemArrayList.size());
                    // The blank recent-type item in front means a successful load always has at
                    // least one entry. For example, a feed with 0 items gives size 1, which shows
                    // the container rather than the retry view.
                    PodcastFeedItem podcastFeedItem = new PodcastFeedItem();
                    podcastFeedItem.setType(Constant.PODCAST_TYPE_RECENT);
                    podcastFeedItemArrayList.add(0, podcastFeedItem);
                    // True makes setListDataIntoRecyclerView build a new adapter from the fresh
                    // list.
                    setDataIntoViews(true);
                } else {
                    Logger.e(TAG, " : Podcast : "
                            + objectReturned);
                    // Views are not looked up yet; onStart shows the retry view instead.
                    if (linLayoutContainer == null) return;
                    progressBar.setVisibility(View.GONE);
                    linLayoutContainer.setVisibility(View.GONE);
                    // When there is no error object, the text left over from an earlier failure
                    // stays as it is.
                    if(objectReturned != null){
                        txtErrorIntoDataFetching
                                .setText(objectReturned.toString());
                    }
                    linLayoutRetryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

	/**
	 * Handles the result the same way as the free feed, but the request takes no URL.
	 */
	private void getAllPodcasts() {
		isApiCallingRunning = true;
		new RetrofitApiCallMethods(activity).getPodcasts(new OnApiCalledCompleted() {
			@Override
			public void onApiCallingCompted(boolean isSuccess,Object objectReturned) {
				isApiCallingRunning = false;
				if(isSuccess){
					podcastFeedItemArrayList = new ArrayList<>();
					podcastFeedItemArrayList.clear();
					if(objectReturned != null){
						podcastFeedItemArrayList.addAll((Collection<? extends PodcastFeedItem>) objectReturned);
					}
					Utility.filterArrayList(podcastFeedItemArrayList);

					Logger.e(TAG, " : Podcast : "
							+ podcastFeedItemArrayList.size());
					PodcastFeedItem podcastFeedItem = new PodcastFeedItem();
					podcastFeedItem.setType(Constant.PODCAST_TYPE_RECENT);
					podcastFeedItemArrayList.add(0, podcastFeedItem);
					setDataIntoViews(true);
				}else{
					Logger.e(TAG, " : Podcast : "
							+ objectReturned);
					// Views are not looked up yet; onStart shows the retry view instead.
					if(linLayoutContainer == null) return;
					if(progressBar != null)
					progressBar.setVisibility(View.GONE);
					linLayoutContainer.setVisibility(View.GONE);
					if(objectReturned != null){
						txtErrorIntoDataFetching
								.setText(objectReturned.toString());
					}
					linLayoutRetryView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Shows only the progress bar, then lets setDataIntoViews decide what the current state should
	 * display.
	 */
	private void initControls() {
		sqliteDbHelper = new SqliteDbHelper(context);
		progressBar = view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		linLayoutRetryView = view.findViewById(R.id.linLayoutRetryView);
		linLayoutRetryView.setVisibility(View.GONE);
		txtErrorIntoDataFetching = view.findViewById(R.id.txtErrorIntoDataFetching);
		linLayoutContainer = view.findViewById(R.id.linLayoutContainer);
		linLayoutContainer.setVisibility(View.GONE);
		// Tapping the retry text is routed through onClick to retryCallingApiOfPodcasts.
		view.findViewById(R.id.txtRetry).setOnClickListener(this);
		setDataIntoViews(false);
	}

	/**
	 * setAdapter is true from the load callbacks and false from onStart. Any exception thrown
	 * while rendering is caught below and ignored.
	 */
	private void setDataIntoViews(boolean setAdapter){
		try {
			if (podcastFeedItemArrayList.size() > 0) {
				if(progressBar != null)
				progressBar.setVisibility(View.GONE);
				linLayoutContainer.setVisibility(View.VISIBLE);
				linLayoutRetryView.setVisibility(View.GONE);
				setListDataIntoRecyclerView(podcastFeedItemArrayList,setAdapter);
				// Only items with a publication date are compared against guid through
				// Utility.getUniquesIDToShare.
				if(guid.length()>0){
					for(PodcastFeedItem podcastFeedItem : podcastFeedItemArrayList){
						if(podcastFeedItem.getPublicationDate()!=null &&
								Utility.getUniquesIDToShare(podcastFeedItem).equals(guid)){
							PodcastIndividualFragment podcastIndividualFragment = new PodcastIndividualFragment();
							ArrayList<PodcastFeedItem> podcastFeedItems = new ArrayList<>();
							// The opened screen gets only real episodes, with the search and
							// recent entries removed.
							for(PodcastFeedItem podcastFeedItem1 : podcastFeedItemArrayList){
								if(podcastFeedItem1.getType()!=Constant.PODCAST_TYPE_PODCAST_SEARCH && podcastFeedItem1.getType()!=Constant.PODCAST_TYPE_RECENT){
									podcastFeedItems.add(podcastFeedItem1);
								}
							}
							podcastIndividualFragment.setPodcastFeedItem(podcastFeedItem,
									podcastFeedItems);
							((PodcastActivity)context).switchContent(podcastIndividualFragment, true,
									"podcast_individual_fragment");
							// Cleared so later renders do not open the same episode again.
							guid = "";
						}
					}
				}
			}else{
				// The empty list from onStart with no request running shows the retry view. While
				// a request is running, the progress view stays up instead.
				if(!setAdapter && !isApiCallingRunning){
					if(progressBar != null)
					progressBar.setVisibility(View.GONE);
					linLayoutContainer.setVisibility(View.GONE);
					linLayoutRetryView.setVisibility(View.VISIBLE);
				}
				if(isApiCallingRunning){
					if(progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
					linLayoutContainer.setVisibility(View.GONE);
					linLayoutRetryView.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){}
	}

	/**
	 * The adapter gets two lists derived by Utility from the full list: additional podcasts and
	 * recent podcasts. The first call creates the adapter and layout manager. A load callback
	 * rebuilds them on later calls.
	 */
	private void setListDataIntoRecyclerView(ArrayList<PodcastFeedItem> listDataArrayList,boolean setAdapter) {
		RecyclerView recyclerView = view.findViewById(R.id.recyclerViewPodcastByDate);
		if(podcastsByDateRecyclerViewAdapter == null) {
			podcastsByDateRecyclerViewAdapter = new PodcastsByDateRecyclerViewAdapter(getContext(),
					Utility.makeArrayListForAdditionalPodcasts(listDataArrayList),
					Utility.makeListsDataForRecentPodcasts(listDataArrayList),
					getChildFragmentManager());
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(podcastsByDateRecyclerViewAdapter);
		} else{
			if(setAdapter) {
				podcastsByDateRecyclerViewAdapter = new PodcastsByDateRecyclerViewAdapter(getContext(),
						Utility.makeArrayListForAdditionalPodcasts(listDataArrayList),
						Utility.makeListsDataForRecentPodcasts(listDataArrayList),
						getChildFragmentManager());
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				recyclerView.setAdapter(podcastsByDateRecyclerViewAdapter);
			}else{
				// Without new data, the adapter keeps its current list and is only notified below.
				podcastsByDateRecyclerViewAdapter.setPodcastFeedItemArrayList(podcastsByDateRecyclerViewAdapter.getPodcastFeedItemArrayList());
			}
			podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads only after a load has produced items and the login flag has changed since then. For
	 * example, logging in after a free-feed load switches the list to the logged-in source.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(podcastFeedItemArrayList!=null && podcastFeedItemArrayList.size()>0){
			boolean isLoggedIn =  Prefs.with(getContext()).getBoolean("is_logged_in", false);
			if(isLogin!=isLoggedIn){
				progressBar.setVisibility(View.VISIBLE);
				linLayoutContainer.setVisibility(View.GONE);
				linLayoutRetryView.setVisibility(View.GONE);
				callAPiMethods();
			}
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

	/**
	 * txtRetry is the only id handled here. Other views fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtRetry: {
			retryCallingApiOfPodcasts();
		}
			break;
			default:
		}
	}

	/**
	 * Shows progress in place of the retry view before reloading through the same source choice as
	 * onAttach.
	 */
	private void retryCallingApiOfPodcasts() {
		progressBar.setVisibility(View.VISIBLE);
		linLayoutContainer.setVisibility(View.GONE);
		linLayoutRetryView.setVisibility(View.GONE);
		callAPiMethods();
	}

	/**
	 * Lets outside code refresh the rows without reloading. It does nothing until the adapter has
	 * been created.
	 */
	public void notifyData(){
		if(podcastsByDateRecyclerViewAdapter!=null) {
			podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * If the data has already been rendered, the guid only takes effect on the next
	 * setDataIntoViews, which runs on the next onStart or load.
	 */
	public void setGuid(String guid){
		this.guid = guid;
	}
}
