/*
 * Shows favourites stored in SQLite as a searchable list. On every start, initControls rebinds the
 * views and listeners and calls getBookmarkData. That method reads all rows, parses each JSON
 * payload to filter by the search text, and chooses between the list, a "no result" message and an
 * empty placeholder. Matches are grouped by media type before a fresh adapter is built, and the
 * adapter's swipe delete triggers onDelete, which reloads from the database. A global-layout
 * listener infers keyboard visibility to toggle the clear icon.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.favorite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewFavoriteAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.interfaces.OnSwipeDelete;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.FavoriteModel;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavoriteMainFragment extends Fragment implements KeyInterface, View.OnClickListener, OnSwipeDelete {

    private static final String TAG = "FavoriteMainFragment";
    private Activity activity;
    private Context context;
    private View view = null;
    private HeaderView headerView;
    private LinearLayout linLayoutFavoriteNullView;
    private TextView txtNoResultFound;

    private RelativeLayout relLayoutSearchBar;
    private ImageView imgClearText;
    private RecyclerView.LayoutManager layoutManager;
    private EditText edtSearch;

    private String searchText = "";
    private RecyclerViewFavoriteAdapter recyclerViewSeeAllViewAdapter;
    /**
     * The same list object is cleared and refilled by getBookmarkData, reordered in place, and
     * then handed to the adapter.
     */
    private ArrayList<FavoriteModel> favoriteModelArrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SqliteDbHelper sqliteDbHelper;

    private LinearLayout rootView;
    /**
     * Kept so checkKeyBoardAvailability can detach the previous listener before attaching a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * A single final instance lets initControls remove it before adding it again. Without that,
     * each onStart would stack one more watcher on the field.
     */
    private final MyTextWatcher myTextWatcher = new MyTextWatcher();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite, container, false);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls() {
        relLayoutSearchBar = view.findViewById(R.id.relLayoutSearchBar);
        relLayoutSearchBar.setVisibility(View.VISIBLE);

        sqliteDbHelper = new SqliteDbHelper(context);
        rootView = view.findViewById(R.id.rootView);
        checkKeyBoardAvailability();
        headerView = view.findViewById(R.id.headerView);
        // Back and zoom clicks on the header do nothing on this screen.
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {

            }

            @Override
            public void onZoomButtonClick() {

            }

        });

        headerView.refreshView("favorite_main_fragment");

        txtNoResultFound = view.findViewById(R.id.txtNoResultFound);
        // All three result views start hidden, and getBookmarkData decides which one to show.
        txtNoResultFound.setVisibility(View.GONE);

        linLayoutFavoriteNullView = view.findViewById(R.id.linLayoutFavoriteNullView);
        linLayoutFavoriteNullView.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setOnClickListener(this);

        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard for the field.
                if (hasFocus == false) {
                    Utility.hideKeyboard(getActivity(), v);
                }
            }
        });

        edtSearch.removeTextChangedListener(myTextWatcher);
        edtSearch.addTextChangedListener(myTextWatcher);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action reloads the list. Returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchAPI();
                }
                return false;
            }
        });

        imgClearText = view.findViewById(R.id.imgClearText);
        imgClearText.setVisibility(View.GONE);
        imgClearText.setOnClickListener(this);

        getBookmarkData();
    }

    /**
     * The cursor and helper are closed in finally, even when reading or JSON parsing throws. The
     * visible state is then chosen from the list size and the search text.
     */
    private void getBookmarkData() {
        Cursor cursor = null;
        try {
            sqliteDbHelper.open();
            cursor = sqliteDbHelper.getAllHistory();
            if (cursor != null) {
                favoriteModelArrayList.clear();
                // moveToFirst fails on an empty cursor and leaves the list empty. Otherwise the
                // loop walks getCount rows, advancing with moveToNext at the end of each pass.
                if (cursor.moveToFirst()) {
                    //Loop through the table rows
                    for (int i = 0 ; i < cursor.getCount(); i++) {
                        FavoriteModel favoriteModel = new FavoriteModel();
                        favoriteModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        favoriteModel.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                        favoriteModel.setData(cursor.getString(cursor.getColumnIndex("data")));
                        favoriteModel.setType(cursor.getInt(cursor.getColumnIndex("type")));

                        // The query is trimmed and lower-cased, and titles are lower-cased too, so
                        // matching is a case-insensitive substring test. For example, " News "
                        // matches "Weekly NEWS".
                        String searchText = edtSearch.getText().toString().trim().toLowerCase();
                        if (searchText.length() == 0) {
                            favoriteModelArrayList.add(favoriteModel);

                        } else {
                            // type picks the class the data JSON is parsed into: transcripts
                            // become TranscriptFeedItem and every other type becomes Episode. Only
                            // the title is compared.
                            if (favoriteModel.getType() == Constant.TYPE_TRANSCRIPT) {
                                TranscriptFeedItem content = new Gson().fromJson(favoriteModel.getData(), TranscriptFeedItem.class);
                                if (content.getTitle().toLowerCase().contains(searchText)) {
                                    favoriteModelArrayList.add(favoriteModel);
                                }

                            } else {
                                Episode content = new Gson().fromJson(favoriteModel.getData(), Episode.class);
                                if (content.getTitle().toLowerCase().contains(searchText)) {
                                    favoriteModelArrayList.add(favoriteModel);
                                }
                            }
                        }

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqliteDbHelper.close();
        }

        if (favoriteModelArrayList.size() > 0) {
            txtNoResultFound.setVisibility(View.GONE);
            linLayoutFavoriteNullView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            setListDataIntoViews();

            // A typed query keeps the search bar visible. With no query, the bar shows only for
            // two or more favourites, so a single favourite hides it.
            if (edtSearch.getText().toString().trim().length() != 0) {
                relLayoutSearchBar.setVisibility(View.VISIBLE);
            } else {
                if (favoriteModelArrayList.size() > 1) {
                    relLayoutSearchBar.setVisibility(View.VISIBLE);
                } else {
                    relLayoutSearchBar.setVisibility(View.GONE);
                }
            }
        } else {
            // If a query matched nothing, the message is built from no_result_found, the trimmed
            // query and the comma string. With no query and no rows, the placeholder shows and the
            // search bar hides.
            if (edtSearch.getText().toString().trim().length() > 0) {
                relLayoutSearchBar.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.GONE);
                linLayoutFavoriteNullView.setVisibility(View.GONE);
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.no_result_found) + edtSearch.getText().toString().trim() + getString(R.string.comma));

            } else {
                relLayoutSearchBar.setVisibility(View.GONE);

                linLayoutFavoriteNullView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                txtNoResultFound.setVisibility(View.GONE);
            }
        }
    }

    private void setListDataIntoViews() {
        categoriesFavoriteDataWithSorting();

        // A new adapter is created on every reload, with this fragment as its swipe-delete
        // callback.
        recyclerViewSeeAllViewAdapter = new RecyclerViewFavoriteAdapter(context, favoriteModelArrayList);
        recyclerViewSeeAllViewAdapter.setOnSwipeDelete(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(recyclerViewSeeAllViewAdapter);

    }

    /**
     * Assigns each row a media type. Transcripts get 3. Episodes get 1 when the group id is "23",
     * "37" or "38", and 2 for any other id or when Utility.isValueNull accepts it. For example,
     * [transcript, group "40", group "37"] ends as [group "37", group "40", transcript].
     */
    private void categoriesFavoriteDataWithSorting() {

        ArrayList<FavoriteModel> s_favoriteModelArrayList = new ArrayList<>();

        for (int i = 0; i < favoriteModelArrayList.size(); i++) {

            FavoriteModel favoriteModel = favoriteModelArrayList.get(i);

            if (favoriteModel.getType() == Constant.TYPE_TRANSCRIPT) {
                favoriteModel.setMediaType(3);
            } else {
                Episode episode = new Gson().fromJson(favoriteModel.getData(), Episode.class);

                if (Utility.isValueNull(episode.getGroupId())) {
                    favoriteModel.setMediaType(2);
                } else if (episode.getGroupId().equals("23") || episode.getGroupId().equals("37") || episode.getGroupId().equals("38")) {
                    favoriteModel.setMediaType(1);
                } else {
                    favoriteModel.setMediaType(2);
                }
            }

            s_favoriteModelArrayList.add(favoriteModel);
        }

        Collections.sort(s_favoriteModelArrayList, new Comparator<FavoriteModel>() {
            @Override
            public int compare(FavoriteModel lhs, FavoriteModel rhs) {

                // For the single-digit values 1 to 3, string comparison gives the same order as
                // numeric comparison. Collections.sort is stable, so rows with the same type keep
                // their database order.
                return String.valueOf(lhs.getMediaType()).compareTo(String.valueOf(rhs.getMediaType()));

            }
        });

        // Copies the sorted rows back into the shared list so that the adapter built next reads
        // them.
        favoriteModelArrayList.clear();
        favoriteModelArrayList.addAll(s_favoriteModelArrayList);

    }

    /**
     * Drops focus and hides the clear icon and keyboard before reloading with the current query.
     */
    private void startSearchAPI() {

        Logger.e(TAG, edtSearch.getText().toString());
        imgClearText.setVisibility(View.GONE);
        linLayoutFavoriteNullView.setVisibility(View.GONE);

        edtSearch.clearFocus();
        Utility.hideKeyboard(getActivity());
        getBookmarkData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this fragment's tag to the host and asks it to show the footer. Without an
        // attached activity it only logs.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("favorite_main_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, true);

        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtSearch:
                edtSearch.requestFocus();
                break;
            case R.id.imgClearText:
                // Clearing the text and reloading brings back the full, unfiltered list.
                edtSearch.setText("");
                Utility.hideKeyboard(activity);
                getBookmarkData();
                break;
        }
    }
    @Override
    public void onDelete() {
        // Reloading after a swipe delete keeps the list and the empty views in step with the
        // table.
        getBookmarkData();
    }

    /**
     * Returns true only when Utility.isValueNull accepts the query. Otherwise it clears the
     * search, hides the keyboard, reloads the full list and returns false, so the caller can undo
     * an active search first.
     */
    public boolean isNeedToFinishActivity() {
        if (Utility.isValueNull(edtSearch.getText().toString())) {
            return true;
        } else {
            edtSearch.setText("");
            Utility.hideKeyboard(activity);
            getBookmarkData();
            return false;
        }
    }

    public void checkKeyBoardAvailability() {
        try {
            if (keyboardLayoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
            keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);

                    int screenHeight = rootView.getRootView().getHeight();
                    // Keyboard height is the part of the root view below the visible frame, and
                    // more than 15% of the root height counts as open. For example, a root of 2000
                    // px with a frame bottom of 1200 px gives 800 > 300, so the keyboard counts as
                    // open.
                    int keypadHeight = screenHeight - r.bottom;

                    Log.d(TAG, "keypadHeight = " + keypadHeight);
                    if (keypadHeight > screenHeight * 0.15) {
                        if (edtSearch.getText().toString().trim().length() > 0) {
                            imgClearText.setVisibility(View.VISIBLE);
                        }
                        // keyboard is opened
                    } else {
                        // When the keyboard counts as closed, the icon hides and the field loses
                        // focus, and the focus listener then hides the keyboard.
                        imgClearText.setVisibility(View.GONE);
                        edtSearch.clearFocus();
                        // keyboard is closed
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class MyTextWatcher implements TextWatcher{

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While the user types, the clear icon follows whether the trimmed text is non-empty.
            if (edtSearch.getText().toString().trim().length() > 0) {
                imgClearText.setVisibility(View.VISIBLE);
            } else {
                imgClearText.setVisibility(View.GONE);
            }
        }

        public void afterTextChanged(Editable s) {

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

}
