/*
 * A mini player strip that mirrors the shared player kept in BaseActivity's static fields
 * (mPlayerView, clsFullEpisodeFeedItem, context) instead of holding playback state itself.
 * resumeView refreshes the strip from that shared state: it sets the streaming-allowed message,
 * the play/pause/spinner icon and the progress bar, then fills in the title, description, image
 * and skip buttons for the current podcast or episode. notifyOnInternet compares the live network
 * against the network source, availability and cellular flag cached in BaseActivity. When they
 * differ in a way that matters, it updates the cache, asks the activity to set the player up again
 * and calls resumeView. Taps are routed to PlayerController, the full-player fragment, the
 * play/pause toggle or the podcast option panel.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.media.AudioManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.AudioFullViewFragment;

public class AudioPlayer extends LinearLayout implements View.OnClickListener {

	/**
	 * Playback position bar; setProgress writes a percentage into it.
	 */
	private ProgressBar progress;

	/**
	 * relData is the content row that is hidden when streaming is not allowed, and tapping it
	 * toggles relPodastOption; that panel's visibility is mirrored into the item's
	 * player-view-visible flag.
	 */
	private RelativeLayout relData, relPodastOption, relRootViewMiniAudio;

	private TextView txtQuoteLbl;

	private TextView txtQuotes;

	private ImageView imgPlayerPlay, imgPlayerOpen;

	private ImageView imgPriviouItem;

	private ImageView imgNextItem;

	private ImageLoadingView imgPlayerContentImage;

	private ImageView imgPlusProgress;

	private ImageView imgMinusProgress;

	/**
	 * Spinner shown in place of imgPlayerPlay while the player is buffering.
	 */
	private ProgressBar progressBar;

	private TextView txtError;

	private LinearLayout linContent;

	public AudioPlayer(Context context) {
		super(context);
		initView();
	}

	public AudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AudioPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.view_audio_player, this);
		init(view);
	}

	private void init(View view) {
		progress = view.findViewById(R.id.progress);
		relData = view.findViewById(R.id.relData);
		relPodastOption = view.findViewById(R.id.relPodastOption);
		relRootViewMiniAudio = view.findViewById(R.id.relRootViewMiniAudio);
		progressBar = view.findViewById(R.id.progressBar);
		imgPlayerOpen = view.findViewById(R.id.imgPlayerOpen);
        imgPriviouItem = view.findViewById(R.id.imgPriviouItem);
        imgNextItem = view.findViewById(R.id.imgNextItem);
        imgPlayerContentImage = view.findViewById(R.id.imgPlayerContentImage);
        linContent = view.findViewById(R.id.linContent);
        txtQuoteLbl = view.findViewById(R.id.txtQuoteLbl);
        txtQuotes = view.findViewById(R.id.txtQuotes);
		txtError = view.findViewById(R.id.txtError);
        imgPlayerPlay = view.findViewById(R.id.imgPlayerPlay);
        imgMinusProgress = view.findViewById(R.id.imgMinusProgress);
		imgPlusProgress = view.findViewById(R.id.imgPlusProgress);
		imgPlayerOpen.setOnClickListener(this);
		imgPlayerPlay.setOnClickListener(this);
		imgPlusProgress.setOnClickListener(this);
		imgMinusProgress.setOnClickListener(this);
		imgPriviouItem.setOnClickListener(this);
		imgNextItem.setOnClickListener(this);
		relData.setOnClickListener(this);
		// The play button starts hidden and is only revealed once resumeView or setPlayButtonImage
		// sees a known player state.
		imgPlayerPlay.setVisibility(View.GONE);
	}

	public void  resumeView(){

		// Any exception during the refresh is printed, and the remaining view updates are skipped.
		try {
			setUpPlayeronInternet();
			if(BaseActivity.mPlayerView != null){
				imgPlayerPlay.setVisibility(View.GONE);
				// The spinner is shown first; setPlayButtonImage swaps it for the button in IDLE,
				// PLAYING and PAUSED, but leaves it up for BUFFERING and any other state.
				progressBar.setVisibility(View.VISIBLE);
				PlayerState state = BaseActivity.mPlayerView.getState();
				Logger.d("Player State Here ::",state.toString());
				setPlayButtonImage(state);
				try {
					// The percentage is position*100/duration, e.g. 30 s of 120 s gives 25; a zero
					// duration does not throw here, since with position 0 the double division
					// yields NaN, which casts to 0.
					setProgress((int) (BaseActivity.mPlayerView.getPosition() * 100.0 / BaseActivity.mPlayerView.getDuration())
							,(long)(BaseActivity.mPlayerView.getPosition() * 1000.0));
				} catch (Exception e) {
					// If reading position or duration throws, the bar falls back to 0.
					setProgress(0,0L);
				}
			}
			
			
			if(BaseActivity.clsFullEpisodeFeedItem != null){

				if(BaseActivity.mPlayerView != null){

					// Podcasts show both skip buttons and the forward button while the back button
					// stays hidden.
					if(BaseActivity.clsFullEpisodeFeedItem.isPodcast()){
						imgPriviouItem.setVisibility(View.VISIBLE);
						imgNextItem.setVisibility(View.VISIBLE);
						imgPlusProgress.setVisibility(View.VISIBLE);
						imgMinusProgress.setVisibility(View.GONE);

						// The option panel is restored from the item's flag, so its open or closed
						// state survives each refresh.
						if(BaseActivity.clsFullEpisodeFeedItem.isPlayerViewVisible()){
							relPodastOption.setVisibility(View.VISIBLE);
						}else{
							relPodastOption.setVisibility(View.GONE);
						}

						// Set Text in thumb
						
						txtQuoteLbl.setText(Utility.getPodcastTitle(((PodcastFeedItem)BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getTitle()));
						Utility.makeTextEllipsis(Utility.getPodcastTitle(((PodcastFeedItem)BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getTitle()), txtQuoteLbl, false);
						// The publication date is parsed with the pattern "EEE, dd MMM yy HH:mm:ss
						// Z" and rewritten as "MMMM dd yyyy"; the weekday taken from that string,
						// lowercased, selects the thumbnail URL.
						String strDate = (Utility.getTextDateFromServerUTCTextDatePodcast(((PodcastFeedItem)BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy"));
						imgPlayerContentImage.setImageUrl(Utility.getPodcatsThumbImageUrl(BaseActivity.context, Utility.getWeekDayFromUTCDate(strDate).toLowerCase()));
						imgPlayerContentImage.init(ImageView.ScaleType.CENTER_CROP);

						//Set Text 
						txtQuotes.setText( Html.fromHtml((((PodcastFeedItem)BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getDescription())));
						// The description is HTML, so it is rendered with Html.fromHtml and its
						// plain-text form is passed to the ellipsis helper.
						Utility.makeTextEllipsis(Html.fromHtml((((PodcastFeedItem)BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getDescription())).toString(), txtQuotes, false);
						
						if(BaseActivity.mPlayerView != null){
							// Enable previous and next only when the playlist has more than one item
							if(BaseActivity.mPlayerView.getPlaylist().size()>1){
								// All buttons are re-enabled before the ends are dimmed, because
								// the views keep their previous state between refreshes; e.g. in a
								// 3-item playlist, position 0 dims previous to 0.4 alpha and
								// position 2 dims next.
								imgPriviouItem.setEnabled(true);
								imgNextItem.setEnabled(true);
								imgPriviouItem.setClickable(true);
								imgNextItem.setClickable(true);
								imgPriviouItem.setAlpha(1.0f);
								imgNextItem.setAlpha(1.0f);

								if(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() == (0)){
									imgPriviouItem.setEnabled(false);
									imgPriviouItem.setClickable(false);
									imgPriviouItem.setAlpha(0.4f);
								}else if(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() == (BaseActivity.mPlayerView.getPlaylist().size()-1)){
									imgNextItem.setEnabled(false);
									imgNextItem.setClickable(false);
									imgNextItem.setAlpha(0.4f);
								}
							}else{
								// With a single-item playlist there is nowhere to skip, so both
								// buttons are disabled and dimmed.
								imgPriviouItem.setEnabled(false);
								imgNextItem.setEnabled(false);
								imgPriviouItem.setClickable(false);
								imgNextItem.setClickable(false);
								imgPriviouItem.setAlpha(0.4f);
								imgNextItem.setAlpha(0.4f);

							}
						}

					}else{
						// Episodes never show the podcast option panel, so the flag is cleared,
						// and the title, plain-text description and image URL come from the
						// Episode list at the current position.
						BaseActivity.clsFullEpisodeFeedItem.setPlayerViewVisible(false);
						relPodastOption.setVisibility(View.GONE);
						imgPlusProgress.setVisibility(View.VISIBLE);
						imgMinusProgress.setVisibility(View.GONE);
						imgPriviouItem.setVisibility(View.GONE);
						imgNextItem.setVisibility(View.GONE);

						//Set Text in thumb
						
						txtQuoteLbl.setText(((Episode)BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getTitle());
						Utility.makeTextEllipsis(((Episode)BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getTitle(), txtQuoteLbl, false);
						txtQuotes.setText(((Episode)BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getDescription());
						Utility.makeTextEllipsis(((Episode)BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getDescription(), txtQuotes, false);
						imgPlayerContentImage.setImageUrl(((Episode)BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())).getImage());
						imgPlayerContentImage.init(ImageView.ScaleType.CENTER_CROP);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Methods For Setup Player IF Internet Selected */

	private void setUpPlayeronInternet(){

		// Decides whether the content row or the error text is visible; on mobile data, the
		// "celluar_data" preference (default true) being off shows the no-streaming message, and
		// having no network shows the no-internet message.
		if(Utility.isNetworkAvailable(BaseActivity.context)){
			// Here Network is Wi-Fi or Mobile
			if(Utility.getNetworkSource(BaseActivity.context) == Constant.NETWORKSOURSE_MOBILE){
				// Here Network is Mobile Check Cellular data is on or off
				if(Prefs.with(BaseActivity.context).getBoolean("celluar_data", true)){
					// Here Cellur data is on Play Audio
					relData.setVisibility(View.VISIBLE);
					txtError.setVisibility(View.GONE);
				}else{
					// Here Cellur data is Off 
					relData.setVisibility(View.GONE);
					txtError.setVisibility(View.VISIBLE);
					txtError.setText(R.string.no_strimming);
				}
			}else{
				relData.setVisibility(View.VISIBLE);
				txtError.setVisibility(View.GONE);
			}
		}else{
			// If Network Not Available
			relData.setVisibility(View.GONE);
			txtError.setText(getContext().getString(R.string.no_internet_available));
			txtError.setVisibility(View.VISIBLE);
		}
		
		// Local audio needs no network, so it overrides any error set above and always shows the
		// content row.
		if(BaseActivity.checkFromlocalAudio()){
			relData.setVisibility(View.VISIBLE);
			txtError.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Skipped entirely for local audio; every branch that acts writes the three cached values
	 * before setUpPlayerIFAlready, so that the next call compares against the new state, and then
	 * refreshes the view.
	 */
	public void notifyOnInternet(){
		if(!BaseActivity.checkFromlocalAudio()){
			// While offline, every call re-runs setup, even if the cache already says offline.
			if(!Utility.isNetworkAvailable(getContext())){
				// Here Network is not Having
				// Store Network Source,Network Status, Celurdata ( Mobile ) Value
				BaseActivity.NETWORK_SOURSE =  Utility.getNetworkSource(getContext());
				BaseActivity.isInternetAvailable =  Utility.isNetworkAvailable(getContext());
				BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
				((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
				resumeView();
			}else{
				// The cached availability differs from the live one, e.g. the cache says offline
				// but the device is now connected.
				if(BaseActivity.isInternetAvailable != Utility.isNetworkAvailable(getContext())){
					// Internet Network Status Changed
					// Store Network Source,Network Status, Celurdata ( Mobile ) Value
					BaseActivity.NETWORK_SOURSE =  Utility.getNetworkSource(getContext());
					BaseActivity.isInternetAvailable =  Utility.isNetworkAvailable(getContext());
					BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
					((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
					resumeView();
				}else{
					// Network source changed
					if((Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE) && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_WIFI)){
						// Network Source Changed From Wi-fi to Mobile
						// Get Cellur data & Check if Cellur ON or OFF
						if(!Prefs.with(getContext()).getBoolean("celluar_data", true)){
							// Cellular data is off
							BaseActivity.NETWORK_SOURSE =  Utility.getNetworkSource(getContext());
							BaseActivity.isInternetAvailable =  Utility.isNetworkAvailable(getContext());
							BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
							((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
							resumeView();
						}
					}else if(Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE)){
						// Still on mobile: check whether the cellular data setting changed
						if(BaseActivity.isCellurData != Prefs.with(getContext()).getBoolean("celluar_data", true)){
							BaseActivity.NETWORK_SOURSE =  Utility.getNetworkSource(getContext());
							BaseActivity.isInternetAvailable =  Utility.isNetworkAvailable(getContext());
							BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
							((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
							resumeView();
						}
					}else if((Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_WIFI) && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE)){
						// Network Source Changed from Mobile to Wi-fi
						if(!BaseActivity.isCellurData){
							BaseActivity.NETWORK_SOURSE =  Utility.getNetworkSource(getContext());
							BaseActivity.isInternetAvailable =  Utility.isNetworkAvailable(getContext());
							BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
							((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
							resumeView();
						}
					}
				}
			}
		}
	}

	/* End Methods For Setup Player IF Internet Selected */

	public void setPlayButtonImage(PlayerState state) {
		try {
			if (state == PlayerState.IDLE) {
				imgPlayerPlay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imgPlayerPlay.setImageResource(R.drawable.ic_media_play_icon);
			} else if (state == PlayerState.BUFFERING) {
				imgPlayerPlay.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			} else if (state == PlayerState.PLAYING) {
				imgPlayerPlay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imgPlayerPlay.setImageResource(R.drawable.ic_media_pause_icon);
					((BaseActivity) BaseActivity.context).pauseTopVideo();
			} else if (state == PlayerState.PAUSED) {
				imgPlayerPlay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imgPlayerPlay.setImageResource(R.drawable.ic_media_play_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		// Each tappable view from init maps to one action; skipping and seeking go to the static
		// PlayerController.
		switch (v.getId()) {
		case R.id.imgPlayerOpen:
			openFullAudioPlayerFragment();
			break;
		case R.id.imgNextItem:
			PlayerController.playNextItem();
			break;

		case R.id.imgPlayerPlay:
			handleAudioPlayerPlayPause();
			break;
		case R.id.imgPlusProgress:
			PlayerController.forewordMedia();
			break;
		case R.id.imgMinusProgress:
			PlayerController.backMedia();
			break;
		case R.id.imgPriviouItem:
			PlayerController.playPriviousItem();
			break;
		case R.id.relData:
			openAudioPlayerOptionViewIfPodcast();
			break;
		}
	}

	/**
	 * Opens the full audio player fragment unless it is already the top fragment.
	 */
	public static void openFullAudioPlayerFragment() {
		// The tag "full_audio_fragment" is both checked here and passed to switchContent, so the
		// two must stay identical or a duplicate fragment gets pushed.
		boolean isFragmentExist = false;
		// The null check comes before equals because the activity may have no top fragment.
		if((!Utility.isValueNull(((BaseActivity) BaseActivity.context).getCurrentTopFragment())) && (((BaseActivity) BaseActivity.context).getCurrentTopFragment().equals("full_audio_fragment"))){
			isFragmentExist = true;
		}
		if(isFragmentExist == false){
			AudioFullViewFragment fullAudioFrag = new AudioFullViewFragment();
			((BaseActivity) BaseActivity.context).switchContent(fullAudioFrag, true, "full_audio_fragment");
		}
	}
	
	private void openAudioPlayerOptionViewIfPodcast(){
		// For non-podcast items a tap on the row does nothing; for podcasts the flag is kept in
		// step with the panel so resumeView can restore it.
		if(BaseActivity.clsFullEpisodeFeedItem.isPodcast()){
			if(relPodastOption.getVisibility() == View.VISIBLE){
				relPodastOption.setVisibility(View.GONE);
				BaseActivity.clsFullEpisodeFeedItem.setPlayerViewVisible(false);
			}else{
				relPodastOption.setVisibility(View.VISIBLE);
				BaseActivity.clsFullEpisodeFeedItem.setPlayerViewVisible(true);
			}
		}
	}
	
	/**
	 * Toggles playback: pauses when playing, plays when paused or idle and audio focus is granted.
	 */
	private void handleAudioPlayerPlayPause(){
		// No shared player means nothing to toggle; the tap is ignored.
		if(BaseActivity.mPlayerView == null){
			return;
		}
		try {
			if (BaseActivity.mPlayerView != null) {

				// Check for played state.
				if (BaseActivity.mPlayerView.getState() == PlayerState.PLAYING) {
					try {
						// The player view's onResume is called before both pause and play.
						BaseActivity.mPlayerView.onResume();
						BaseActivity.mPlayerView.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (BaseActivity.mPlayerView.getState() == PlayerState.PAUSED) {
					try {
						// Check for Audio Focus
						if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
							BaseActivity.mPlayerView.onResume();
							BaseActivity.mPlayerView.play();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (BaseActivity.mPlayerView.getState() == PlayerState.IDLE) {
					try {
						// If Audio focus granted
						if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
							BaseActivity.mPlayerView.onResume();
							BaseActivity.mPlayerView.play();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * progressTime is the percentage computed in resumeView, and any exception from the bar is
	 * swallowed.
	 */
	public void setProgress(int progressTime,long position) {
		try {
			Logger.d("Progess Player::::",progressTime+"");
			progress.setProgress((int) progressTime);
		} catch (Exception e) {
		}
	}
}
