/*
 * Plays videos on a resizable surface under a controller overlay, from either a serializable list
 * with a start index in the "video_info" bundle or a single URI from the launching intent.
 * Registering the surface callback drives setup: surfaceCreated builds the MediaPlayer through
 * setupMediaPlayer, onPrepared starts playback, picks an orientation and may offer to resume, and
 * onCompletion moves on through loadNextVideo, which wraps to the first item. The activity is also
 * the controller's listener, so play, pause, seek, zoom, rotate and screen-size requests from the
 * controller arrive here. Playback positions are saved per video ID in preferences on next,
 * previous, back and exit, and read back in onPrepared. When the phone-state permission is
 * granted, a call-state listener pauses playback on ringing or off-hook calls.
 */
package com.brirozo.hdvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDvp_VideoPlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, HDvp_VideoControllerView.MediaPlayerControlListener {

	/**
	 * Pairs an index into the player's getTrackInfo array with a label for the audio-track dialog;
	 * -1 and an empty name mean unset.
	 */
	class track{
		int trackID=-1;
		String trackName="";
		public int getTrackID() {
			return trackID;
		}
		public String getTrackName() {
			return trackName;
		}
		public void setTrackID(int trackID) {
			this.trackID = trackID;
		}
		public void setTrackName(String trackName) {
			this.trackName = trackName;
		}
	}
	/**
	 * Rebuilt on each trackListVideo call; dialog rows are positions in this list, which the click
	 * handler maps back to getTrackInfo indexes.
	 */
	ArrayList<track> tracks=new ArrayList<>();
	private String mVideoPath;
	private Uri mVideoUri;
	private View mContentView, mLoadingView;
	MediaPlayer mediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	HDvp_ResizeSurfaceView surfaceView;

	HDvp_VideoControllerView controller;
	AdRequestHandler adRequestHandler;
	private InterstitialAd interstitialAd;
	/**
	 * Position in HDvpVideos of the playing item; it stays at its default 0 when no bundle sets
	 * it.
	 */
	private int videoIndex;
	private PhoneStateListener phoneStateListener;
	/**
	 * Set by onCompletion and cleared by onPrepared and start; while true, loadNextVideo saves
	 * position 0 for the outgoing video.
	 */
	private boolean mIsComplete;
	
	private static final int READ_PHONE_REQUEST_CODE = 101;

	private String mVideoTitle;
	/**
	 * Passed to the surface's adjustSize and zoomVideo; replaced by changeScreenSize and reused by
	 * onConfigurationChanged.
	 */
	private String mScreenSize="Fit Screen";// Fit Screen,Fill,Stretch,13

	/**
	 * Stays empty when the intent carried no video_info bundle; then loadPreviousVideo returns
	 * early and loadNextVideo does nothing.
	 */
	private List<HDvp_Video> HDvpVideos = new ArrayList<HDvp_Video>();// where video got from
	private AlertDialog mAlertDialog;

	/**
	 * Held as a field so the row click handler can dismiss it after switching tracks.
	 */
	AlertDialog trackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_player);
		// The interstitial request is issued first; the show call is posted to run 2000 ms later
		// on this thread's looper.
		adRequestHandler = new AdRequestHandler(getResources().getString(R.string.interstitial_ad_unit_id), this, this);
		adRequestHandler.requestIntrestial_handler(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adRequestHandler.showInterstitial();
			}
		}, 2000);
		// Two launch modes: an in-app list with a start index, or an intent whose data URI is
		// played directly with no list.
		Bundle bundle = getIntent().getBundleExtra("video_info");

		if (bundle != null) {
			HDvpVideos = (List<HDvp_Video>) bundle.getSerializable("video_list");
			videoIndex = bundle.getInt("video_index");
			mVideoPath = HDvpVideos.get(videoIndex).getData();
			mVideoTitle = HDvpVideos.get(videoIndex).getTitle();
			if (mVideoPath == null || mVideoPath.isEmpty()) {
				// finish only schedules closing; the rest of onCreate still runs and wires up the
				// views.
				finish();
			} else {
				File videoFile = new File(mVideoPath);
				// The player later opens this content URI, not the raw file path.
				mVideoUri = HDvp_ExtractThumbUtility.getVideoContentUri(this, videoFile);
			}
		} else {
			mVideoUri = getIntent().getData();
		}
		surfaceView = (HDvp_ResizeSurfaceView) findViewById(R.id.videoSurface);
		mContentView = findViewById(R.id.video_container);
		mLoadingView = findViewById(R.id.loading);
		// Player setup starts from surfaceCreated, once the surface exists, not from onCreate.
		surfaceView.getHolder().addCallback(this);
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.toggleControllerView();
			}
		});
		// Pausing during calls needs the phone state; it is asked for through a dialog when missing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted();
		} else {
			// The Allow button fires the system permission request; its result comes back to
			// onRequestPermissionsResult under READ_PHONE_REQUEST_CODE.
			PermissionRequestClickListener askPhoneState = new PermissionRequestClickListener();
			askPhoneState.activity = this;
			askPhoneState.permission = Manifest.permission.READ_PHONE_STATE;
			askPhoneState.requestCode = READ_PHONE_REQUEST_CODE;
			new AlertDialog.Builder(this).setTitle("Phone permission")
					.setMessage("Allow 'Phone' permission so the video pauses by itself during phone calls.")
					.setPositiveButton("Allow", askPhoneState).show();
		}
	}
	/**
	 * Reached from onCreate, onActivityResult and onRequestPermissionsResult; each call registers
	 * a new listener with the telephony service.
	 */
	void onPermissionGranted(){
		// A ringing or active call pauses playback.
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
					pause();
					if (controller != null) controller.togglePausePlay();
				}
			}
		};
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Re-reads path, title and URI for the current videoIndex, marks the item as played in
	 * preferences under its ID, and rebuilds the player; callers must set videoIndex in range
	 * first.
	 */
	private void loadVideo() {
		HDvp_Preferance.setIsPlayVideo(this,true,HDvpVideos.get(videoIndex).get_ID()+"");
		mVideoPath = HDvpVideos.get(videoIndex).getData();
		mVideoTitle = HDvpVideos.get(videoIndex).getTitle();
		mVideoUri = HDvp_ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
		controller.setVideoTitle(mVideoTitle);

		setupMediaPlayer();
	}

	/**
	 * Nulling the field is what the other methods test to know that no player exists.
	 */
	private void resetPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Each call tears down any old player and builds a new one, so it serves both the first load
	 * and switching videos; the controller is built once and only reset on later calls.
	 */
	private void setupMediaPlayer() {
		resetPlayer();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnVideoSizeChangedListener(this);

		if (controller == null) {
			controller = new HDvp_VideoControllerView.Builder(this, this)
					.withVideoTitle(mVideoTitle)
					.withVideoSurfaceView(surfaceView)
					.canControlVolume(true)
					.canSeekVideo(true)
					.build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		} else {
			controller.resetMediaController();
		}

		// The loading view stays visible until onPrepared hides it.
		mLoadingView.setVisibility(View.VISIBLE);

		try {
			// prepare() blocks until the source is ready; a source that can't be opened lands in
			// the catch, which shows a toast and finishes.
			mediaPlayer.setDataSource(this, mVideoUri);
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.setDisplay(surfaceView.getHolder());
			Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
			// finish does not end this method; the display is still attached below.
			finish();
		}
		mediaPlayer.setDisplay(surfaceView.getHolder());
	}

	@Override
	public void changeScreenSize(String screenSize) {
		mScreenSize = screenSize;
		surfaceView.adjustSize(HDvp_ScreenUtil.getDeviceWidth(this),
				HDvp_ScreenUtil.getDeviceHeight(this), mVideoWidth,
				mVideoHeight, mScreenSize);
	}

	@Override
	public void exit() {
		if(HDvpVideos!=null && videoIndex>=0 && videoIndex<HDvpVideos.size())
			HDvp_Preferance.setVideoLastPlayTrack(this,getCurrentPosition(),HDvpVideos.get(videoIndex).get_ID()+"");
		resetPlayer();
		finish();
	}

	@Override
	public int getBufferPercentage() {
		// Buffering progress is never reported; the controller always gets 0.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public boolean isComplete() {
		return mIsComplete;
	}

	@Override
	public boolean isLandscape() {
		// Only exact SCREEN_ORIENTATION_LANDSCAPE counts; onPrepared requests SENSOR_LANDSCAPE for
		// wide video, so right after such a video loads this returns false.
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	public void loadNextVideo() {
			
			// Saves the outgoing video's position under its ID before the index changes; a video
			// played to its end saves 0, so it is not offered to resume.
			if(HDvpVideos!=null && videoIndex>=0 && videoIndex<HDvpVideos.size())
				HDvp_Preferance.setVideoLastPlayTrack(this,mIsComplete ? 0 : mediaPlayer.getCurrentPosition(),HDvpVideos.get(videoIndex).get_ID()+"");
			
			// Example with 3 videos: from index 2 the bound fails, index becomes -1 and the
			// recursive call loads index 0; in that call the save step is skipped because -1 fails
			// the guard.
			if ((videoIndex + 1) < HDvpVideos.size()) {
				videoIndex += 1;
				loadVideo();
			} else if (!HDvpVideos.isEmpty()) {
				// wrap around to the first video
				videoIndex = -1;
				loadNextVideo();
			}
	}

	public void loadPreviousVideo() {
		if (HDvpVideos.isEmpty()) return; // a video opened from another app has no list
		if(HDvpVideos!=null && videoIndex>=0 && videoIndex<HDvpVideos.size())
			HDvp_Preferance.setVideoLastPlayTrack(this,mediaPlayer.getCurrentPosition(),HDvpVideos.get(videoIndex).get_ID()+"");
		// Wraps backwards: from index 0 it jumps to the last item, e.g. index 3 for a list of 4.
		if ((videoIndex - 1) >= 0) {
			videoIndex -= 1;
		} else {
			videoIndex = HDvpVideos.size() - 1;
		}
		loadVideo();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result under the phone request code is also taken as a grant.
        if (resultCode == RESULT_OK && requestCode == READ_PHONE_REQUEST_CODE) {
            onPermissionGranted();
        }
    }


	@Override
	public void onBackPressed() {
		// While the controller is locked, back is swallowed entirely.
		if (controller != null && !controller.isLocked()) {
			
			if(HDvpVideos!=null && videoIndex>=0 && videoIndex<HDvpVideos.size())
				HDvp_Preferance.setVideoLastPlayTrack(this,mediaPlayer.getCurrentPosition(),HDvpVideos.get(videoIndex).get_ID()+"");
			
			// The player is released here and controller nulled, so the following surfaceDestroyed
			// takes its resetPlayer branch, which finds no player and does nothing.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			controller=null;
			super.onBackPressed();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Marking completion first makes loadNextVideo save 0 for this video, so it won't prompt
		// to resume later.
		mIsComplete = true;
		controller.resetMediaController();
		loadNextVideo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// re-fit the surface to the new screen size
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			surfaceView.adjustSize(HDvp_ScreenUtil.getDeviceWidth(this),
					HDvp_ScreenUtil.getDeviceHeight(this),
					mVideoWidth, mVideoHeight,
					mScreenSize);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetPlayer();
		HDvp_GoogleIntAds.getInstance(HDvp_VideoPlayerActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = false;
		// isInteractive exists from API 20; older devices fall back to the deprecated isScreenOn.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			//noinspection deprecation
			isScreenOn = powerManager.isScreenOn();
		} else {
			isScreenOn = powerManager.isInteractive();
		}

		// Only a screen turning off pauses here; other pauses come from surfaceDestroyed.
		if (!isScreenOn) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mLoadingView.setVisibility(View.GONE);
		surfaceView.setVisibility(View.VISIBLE);
		mIsComplete = false;

		mVideoHeight = mediaplayer.getVideoHeight();
		mVideoWidth = mediaplayer.getVideoWidth();

		// Sensor landscape for wide video, fixed portrait otherwise; a square video with equal
		// sides goes portrait.
		if (mVideoWidth > mVideoHeight) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		mediaPlayer.start();
		controller.togglePausePlay();
		
		// The completion listener is attached only once playback has started.
		mediaPlayer.setOnCompletionListener(this);

		if(HDvpVideos!=null & HDvpVideos.size()>0){
			// Resume video play
			long lastDuration = HDvp_Preferance.getVideoLastPlayTrack(this,HDvpVideos.get(videoIndex).get_ID()+"");
			
			// Offers resume only for a saved position other than -1 or 0, a duration of at least
			// 1,800,000 ms (30 minutes), and while the 'Use by default' preference is not set; a
			// 20-minute video never prompts.
			if(lastDuration!=-1 && lastDuration!=0 && mediaPlayer.getDuration()>=1800000 && !HDvp_Preferance.getAlwaseStartTrack(this)){
				controller.customePushEvent();
				startOverDialog(lastDuration);
			}
		}
		
		//Audio Track List
		int audioTrackCount=0;
		// The audio track count is handed to the controller's multi-track visibility setter.
		MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
		for (int i = 0; i < trackInfo.length; i++) {
			if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				audioTrackCount++;
			}
		}
		controller.customeMultiTrackVisiblity(audioTrackCount);
	}
	
	/**
	 * Response of permission action
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode){
			case READ_PHONE_REQUEST_CODE:
				// An empty result array, as when the request is interrupted, is handled like a
				// denial and shows the explanation dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onPermissionGranted();
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Permisssion Denied");
					builder.setMessage("We need 'Phone' permission for automatically video play and pause when you make phone calls. If you deny this then the video is never paused during calls.")
							.setCancelable(false)
							.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Re-checks first, so a grant that arrived in the meantime
									// doesn't trigger a second request.
									if (ContextCompat.checkSelfPermission(HDvp_VideoPlayerActivity.this,
											Manifest.permission.READ_PHONE_STATE)
											!= PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(HDvp_VideoPlayerActivity.this,
                                                new String[]{Manifest.permission.READ_PHONE_STATE},
												READ_PHONE_REQUEST_CODE);
									}
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A player still playing when the activity resumes is paused; surfaceCreated restarts an
		// existing player when the surface comes back.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching the activity itself are never consumed.
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {

		// The size recorded in onPrepared only gates this; the fit uses the player's current size,
		// always in Fit Screen mode, against the content view's current dimensions.
		if (mVideoHeight > 0 && mVideoWidth > 0) {

			surfaceView.adjustSize(mContentView.getWidth(),
					mContentView.getHeight(), mediaPlayer.getVideoWidth(),
					mediaPlayer.getVideoHeight(), "Fit Screen");

			surfaceView.saveMinMaxVideoSize(mediaPlayer.getVideoWidth(),
					mediaPlayer.getVideoHeight());
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int position) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
		}
	}

	@Override
	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			mIsComplete = false;
		}
	}

	 @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
 
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // On first creation the player is built; when the surface returns after being hidden, the
        // existing player is re-attached to it and resumed.
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
        	mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }
 
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // A null controller marks teardown from onBackPressed; otherwise the player is only paused
        // so surfaceCreated can resume it.
        if(controller == null) {
            resetPlayer();
        } else {
            if(mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

	@Override
	public void toggleRotateScreen() {
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Show Audio Track dialog
	 * */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void trackListVideo() {
        // getSelectedTrack needs API 21; below that, track index 1 is assumed to be the selected
        // audio track.
        int selectedTrackIndex=0,selTrack=-1;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			selectedTrackIndex=mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
		else
			selectedTrackIndex=1;

		tracks.clear();
		if(mediaPlayer!=null && mediaPlayer.isPlaying())
			controller.customePushEvent();
		MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
		for (int i = 0; i < trackInfo.length; i++) {
			if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				
				MediaPlayer.TrackInfo currTrack=trackInfo[i];
				
				// Converts the player's track index to a dialog row: with tracks [video, audio,
				// audio] and 2 selected, rows are Track 1 and Track 2 and row 1 is preselected; no
				// match leaves -1, so nothing is checked.
				if(selectedTrackIndex==i)
					selTrack=tracks.size();
				
				//Add Track with track details
				track t=new track();
				t.setTrackID(i);
				t.setTrackName("Track "+(tracks.size()+1));
				tracks.add(t);
			}
		}
		
		CharSequence[] trackNames=new CharSequence[tracks.size()];
		
		//Sequence ArrayList to array
		for (int i = 0; i < tracks.size(); i++) {
			trackNames[i]=tracks.get(i).getTrackName();
		}
		// Audio Tack IDs got
		AlertDialog.Builder builder = new AlertDialog.Builder(HDvp_VideoPlayerActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("Select audio track");
		builder.setSingleChoiceItems(trackNames, selTrack,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is a row index, mapped back through tracks to the getTrackInfo index that
				// selectTrack expects.
				mediaPlayer.selectTrack(tracks.get(which).getTrackID());
				controller.customeseek();
				// trackDialog is assigned before show, so it is set by the time a row can be
				// clicked.
				trackDialog.dismiss();
			}
		});
		
		builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Auto play of video after dialog close
				if(mediaPlayer!=null && !mediaPlayer.isPlaying())
					controller.customePushEvent();
			}
		});
		
		trackDialog = builder.create();
		trackDialog.show();
	}
	
	/**
	 * Show resume video play dialog
	 * 
	 * @param position
	 * */
	public void startOverDialog(final long position) {
		CheckBox combinedChkBox = new CheckBox(this);
	    combinedChkBox.setText("Use by default");
	    combinedChkBox.setTextColor(Color.WHITE);
	    
	 // Setter Method to set Color
	 // on different check box ot
	 // checked state.
	    int[][] states = new int[][] {
	      new int[] { -android.R.attr.state_checked }, // unchecked
	      new int[] {  android.R.attr.state_checked }  // checked
	    };
	 
	    int[] colors = new int[] {
	        Color.parseColor("#cccccc"),
	        Color.parseColor("#cccccc")
	    };
	    
	    // Both states use the same tint, so the box colour stays the same whether checked or not.
	    CompoundButtonCompat.setButtonTintList(combinedChkBox, new ColorStateList(states, colors));
	    combinedChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved on every change, whichever button is then pressed; onPrepared reads it to
				// skip this dialog.
				HDvp_Preferance.saveAlwaseStartTrack(HDvp_VideoPlayerActivity.this, isChecked);
			}
		});
	    
	    LinearLayout linLayout = new LinearLayout(this);
	    linLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	    linLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.MATCH_PARENT);
	    param.weight = 1.0f;
	    param.gravity = Gravity.START;
	    combinedChkBox.setLayoutParams(param);
	    // setPadding takes raw pixels, not density-independent units.
	    linLayout.setPadding(55, 10, 10, 10);
	    
	    linLayout.addView(combinedChkBox);

		AlertDialog.Builder builder = new AlertDialog.Builder(HDvp_VideoPlayerActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setView(linLayout);
        builder.setTitle(HDvpVideos.get(videoIndex).getTitle());
        builder.setMessage("Do you wish to resume from where you stopped?");
        builder.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {

        @Override
            public void onClick(DialogInterface dialog, int id) {
            // The saved position is in milliseconds, as recorded from getCurrentPosition.
            controller.customStartupSeek(position);
            }
        });
        builder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {

        @Override
            public void onClick(DialogInterface dialog, int id) {
            controller.customePushEvent();
            }
        });
        
        // Cancelling with back or an outside tap sends the same controller event as START OVER.
        builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				controller.customePushEvent();
			}
		});

        builder.show();
	}

	@Override
	public void zoomVideo(String action) {
		// Uses the current mode and the player's live video size, then shows the resulting zoom
		// percentage through the controller.
		surfaceView.zoomVideo(HDvp_ScreenUtil.getDeviceWidth(this),
				HDvp_ScreenUtil.getDeviceHeight(this),
				mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), mScreenSize, action);
		controller.showInfo(surfaceView.getZoomPercentage()+"%");
	}

}
