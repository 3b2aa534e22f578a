/*
 * Wraps a video view with playback controls, volume control, network tips and start, pause and end
 * advertisements, and reports navigation and loading requests to a host through
 * VideoLayoutListener. init inflates and injects the child views, wires listeners, registers a
 * connectivity receiver and starts a thread that keeps the volume bar in step with the music
 * stream. UI work runs through two handlers: mHandler drives the progress refresh, the auto-hide
 * and the volume sync, and adHandler reacts to ad images loading or an ad video starting. initAd
 * loads an ad image itself or asks the listener to play an ad video, and a MyCount countdown then
 * either asks for the main videoUrl or calls finish. Hosts set the listener and setVideoUrl before
 * initAd, and call setRun(false) and unregisterNetChangeReceiver when done.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MySeekBar;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.AsyncImageLoader2;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class VideoViewLayout extends FrameLayout {
	/**
	 * Used both in the receiver's IntentFilter and in the action check inside NetChangeReceiver.
	 */
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private VideoLayoutListener mVideoLayoutListener;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Width-to-height ratio used by the orientation methods; with the default 4:3 and
	 * Variable.WIDTH 720, portrait height is 720*3/4 = 540.
	 */
	private int ratioWidth = 4, ratioHeight = 3;
	/**
	 * Ad countdown length in milliseconds; initAd overwrites it from the ad bean and falls back to
	 * 5000 when the bean gives zero or less.
	 */
	private long count_time = 5 * 1000;
	/**
	 * When "1", HIDE_PROGRESS hides loading_layout; any other value hides loading_pager instead.
	 */
	private String is_audio = "0";

	/**
	 * Created in onPrepared and cancelled by MyTime once playback has a positive position.
	 */
	private Timer mTimer;
	@InjectByName
	private MyVideoView video_view;
	@InjectByName
	private ImageView back_btn, comment_btn, share_btn, volume_icon,logo;
	@InjectByName
	private SeekBar seek_bar;
	@InjectByName
	private MySeekBar vertical_seek_bar;
	@InjectByName
	private Button pause_btn, full_screen;
	@InjectByName
	private TextView tip_tv, cur_time, end_time,channel_name;
	@InjectByName
	private RelativeLayout bottom_bar, top_bar, loading_pager, ad_layout,volume_layout,share_layout;
	@InjectByName
	private LinearLayout loading_layout,controller_layout;
	/**
	 * These ad views are looked up with findViewById in init rather than injected.
	 */
	private ImageView ad_img;
	private TextView ad_time;
	private ProgressBar ad_progressBar;
	/**
	 * True while the user drags seek_bar; setProgress then returns 0 without touching the bar, and
	 * the progress loop stops rescheduling itself.
	 */
	private boolean mDragging;

	private String videoUrl;
	private AdBean pause_bean;
	/**
	 * isStartAd blocks touch toggling of the controls during an ad, isPlayAdVideo marks the loaded
	 * video as an ad, isEndPlayAdVideo makes the countdown end in finish, isRun keeps the volume
	 * thread looping, and isShow tracks whether the control bars are visible.
	 */
	private boolean isStartAd = false, isPlayAdVideo = false,
			isEndPlayAdVideo = false, isRun = true, isFull = false,isShow=false,isMute=false;

	private Animation anim_top_in;
	private Animation anim_top_out;
	private Animation anim_bottom_in;
	private Animation anim_bottom_out;
	
	/**
	 * SHOW_PROGRESS is the delayed auto-hide: handling it calls hide(), not show().
	 */
	private static final int HIDE_PROGRESS = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int VOLUME_CHANGED = 3;
	/**
	 * Milliseconds the controls stay visible after the last interaction.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	/**
	 * Duration cached by the last setProgress; seeking and getCurrentPosition scale the 0..1000
	 * seek bar by it.
	 */
	private long mDuration;
	private AudioManager mAM;
	private int maxVolume,currentVolume;
	
	private Context context;
	private NetChangeReceiver mNetChangeReceiver;

	/**
	 * Runs on the thread that built this view, so the timer and volume threads touch views only by
	 * posting messages here.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDE_PROGRESS:
				if(is_audio.equals("1")){
					loading_layout.setVisibility(View.GONE);
				}else{
					loading_pager.setVisibility(View.GONE);
				}
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			case PROGRESS_CHANGED:
				// The returned position sets the next delay so refreshes fall on whole seconds.
				long pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// For pos 2350 the next update comes 1000 - 350 = 650 ms later, at 3000.
					sendMessageDelayed(msg, 1000 - (pos % 1000)); // 每秒钟更新一次
					updatePausePlay();
				}
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Ad message codes: 0 means a start GIF finished loading and a countdown that then loads the
	 * main video begins; 1 means a pause GIF finished, with no countdown; 2 means an end GIF
	 * finished and a countdown that ends in finish begins; 3 means an ad video started, so the
	 * placeholder image is hidden and the countdown begins.
	 */
	private Handler adHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {// 图片加载成功，隐藏进度条，开始倒计时
				ad_progressBar.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 0);
				mc.start();
			} else if (msg.what == 1) {// 暂停广告图片加载完成
				ad_progressBar.setVisibility(View.GONE);
			} else if (msg.what == 2) {// 结束广告图片加载完成，开始倒计时
				ad_progressBar.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 2);
				mc.start();

			} else if (msg.what == 3) {// 广告视频开始播放
				ad_progressBar.setVisibility(View.GONE);
				ad_img.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 0);
				mc.start();
			}
			return false;
		}
	});

	public VideoViewLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Injection.init must run before any injected field is used, which is why the seek bar setup
	 * follows it.
	 */
	private void init(Context context) {
		this.context=context;
		anim_top_in = AnimationUtils.loadAnimation(context, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(context, R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out);
		mAM=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		View view=LayoutInflater.from(context).inflate(R.layout.video_layout, null);
		Injection.init(this, view);
		maxVolume=mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setMax(maxVolume);
		// Half volume is only a starting point; the volume thread soon overwrites it with the real
		// stream volume.
		vertical_seek_bar.setProgress(maxVolume/2);
		// Playback progress is kept in per-mille: 0..1000 of the duration.
		seek_bar.setMax(1000);
		ad_layout=(RelativeLayout) view.findViewById(R.id.ad_layout);
		ad_img=(ImageView) view.findViewById(R.id.ad_img);
		ad_time=(TextView) view.findViewById(R.id.ad_time);
		ad_progressBar=(ProgressBar) view.findViewById(R.id.ad_progressbar);
		tip_tv=(TextView) view.findViewById(R.id.tip_tv);
		addView(view);
		setListeners();
		registerNetChangeReceiver();
		// Polls the stream volume every 100 ms until setRun(false), so hardware volume key changes
		// also move the vertical bar.
		new Thread(new MyVolumeThread()).start();
		// Stops the app's running audio service so its sound does not overlap the video.
		if(Util.isServiceRunning(context, "com.zenbefen.android.factory.service.AudioService")) {
			context.stopService(new Intent(context, AudioService.class));
		} 
	}
	
	private void setListeners(){
		tip_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidTip();
			}
		});
		pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.fullScreen();
				}
			}
		});
		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.share();
				}
			}
		});
		comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.comment();
				}
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.back();
				}
			}
		});
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Leaving the drag restores the normal auto-hide and restarts the progress loop
				// one second later.
				show(DEFAULT_TIMEOUT);
				mHandler.removeMessages(PROGRESS_CHANGED);
				mDragging = false;
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
			}
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// A one-hour timeout keeps the controls up for the whole drag.
				show(60*60*1000);
				mHandler.removeMessages(PROGRESS_CHANGED);
			}
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				// Ignores changes made by setProgress, so only user drags seek the video.
				if (!fromuser) {
					return;
				}
				// Scales the per-mille progress to milliseconds: with mDuration 120000 and
				// progress 250 the seek goes to 30000.
				long newposition = mDuration * progress / 1000;
				video_view.seekTo((int) newposition);
				String time = Util.generateTime(newposition);
				if (cur_time != null) {
					cur_time.setText(time);
				}
			}
		});
		vertical_seek_bar.setOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(MySeekBar VerticalSeekBar) {
				show(DEFAULT_TIMEOUT);
			}
			
			@Override
			public void onStartTrackingTouch(MySeekBar VerticalSeekBar) {
				show(60*60*1000);
			}
			
			@Override
			public void onProgressChanged(MySeekBar VerticalSeekBar,
					int progress, boolean fromUser) {
				// Zero volume shows the mute icon; any other level first clears stream mute so the
				// new level is heard.
				if (progress == 0) {
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute=true;
				} else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute=false;
				}
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				
			}
		});
		// Toggles stream mute without changing the stored volume level.
		volume_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMute){
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute=false;
				}else{
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute=true;
				}
				
			}
		});
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Cancels any pending loading hide and starts a timer that waits for frames to
				// advance before hiding the loading view or starting the ad countdown.
				video_view.start();
				mHandler.removeMessages(HIDE_PROGRESS);
				mTimer = new Timer();
				mTimer.schedule(new MyTime(), 500,500);
				
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Only an ad video error is handled here: the ad is dropped and the listener is
				// asked for the main video.
				if (isPlayAdVideo) {
					ad_layout.setVisibility(View.GONE);
					isStartAd = false;
					isPlayAdVideo = false;
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.loadVideoUrl(videoUrl);
					}
				}
				return false;
			}
		});
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles the controls, and not while a start or video ad runs; returning
		// true for every action keeps the gesture's later events coming here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!isStartAd) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			} 
		default:break;
		}
		return true;
	}
	
	private void updatePausePlay() {
		if (pause_btn == null)
			return;
		if (video_view.isPlaying()) {
			pause_btn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
		} else {
			pause_btn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
		}
	}
	
	private void doPauseResume() {
		if (video_view.isPlaying()) {
			video_view.pause();
			// Pausing also shows the pause ad; initAd returns at once when no pause_bean was set.
			initAd("pause", pause_bean);
		} else {
			video_view.start();
			// Resuming hides any pause ad still on screen.
			ad_layout.setVisibility(View.GONE);
		}
		updatePausePlay();
	}

	public void setVideoLayoutSize(int width, int height) {
		// Sets the size both on the view and on its surface holder.
		video_view.setDimensions(width, height);
		video_view.getHolder().setFixedSize(width, height);
	}
	
	private void show(int timeout) {
		// Animates only on a hidden-to-shown change; the top bar and volume panel appear only in
		// full screen.
		if (!isShow) {
			if (isFull) {
				volume_layout.setVisibility(View.VISIBLE);
				top_bar.setVisibility(View.VISIBLE);
				top_bar.startAnimation(anim_top_in);
			}
			bottom_bar.setVisibility(View.VISIBLE);
			bottom_bar.startAnimation(anim_bottom_in);
		}
		isShow=true;
		updatePausePlay();
		// Restarts the progress loop, which keeps running while isShow is true and the user is not
		// dragging.
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		// A timeout of 0 leaves the controls up until hide() is called; otherwise any pending
		// auto-hide is replaced so the latest interaction decides.
		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
		}
	}

	private void show() {
		show(DEFAULT_TIMEOUT);
	}

	private void hide() {
		if (isShow) {
			if (isFull) {
				top_bar.setVisibility(View.GONE);
				top_bar.startAnimation(anim_top_out);
			}
			// Stops the progress loop while the bars are hidden.
			mHandler.removeMessages(PROGRESS_CHANGED);
			bottom_bar.setVisibility(View.GONE);
			volume_layout.setVisibility(View.INVISIBLE);
			bottom_bar.startAnimation(anim_bottom_out);
		}
		isShow=false;
	}
	
	private long setProgress() {
		long position = 0;
		if (mDragging)
			return 0;

		position = video_view.getCurrentPosition();
		long duration = video_view.getDuration();
		// Maps position to per-mille: 45000 of 180000 gives 250; while the duration is not
		// positive the bar is left alone, though mDuration is still updated.
		if (duration > 0) {
			long pos = 1000 * position / duration;
			seek_bar.setProgress((int) pos);
		}
		mDuration = duration;
		if (end_time != null) {
			end_time.setText(Util.generateTime(mDuration));
		}
		if (cur_time != null) {
			cur_time.setText(Util.generateTime(position));
		}

		return position;
	}
	/**
	 * Runs off the UI thread and only posts VOLUME_CHANGED; the view update happens in mHandler.
	 */
	class MyVolumeThread implements Runnable{
		@Override
		public void run() {
			while(isRun){
				mHandler.sendEmptyMessage(VOLUME_CHANGED);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void setVolume() {
		currentVolume=mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}
	
	public void setVideoUrl(String url) {
		videoUrl = url;
	}

	public int getRatioWidth() {
		return ratioWidth;
	}

	public void setRatioWidth(int ratioWidth) {
		this.ratioWidth = ratioWidth;
	}

	public int getRatioHeight() {
		return ratioHeight;
	}

	public void setRatioHeight(int ratioHeight) {
		this.ratioHeight = ratioHeight;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}
	public boolean isStartAd() {
		return isStartAd;
	}

	public void setStartAd(boolean isStartAd) {
		this.isStartAd = isStartAd;
	}

	public boolean isPlayAdVideo() {
		return isPlayAdVideo;
	}

	public void setPlayAdVideo(boolean isPlayAdVideo) {
		this.isPlayAdVideo = isPlayAdVideo;
	}
	public boolean isEndPlayAdVideo() {
		return isEndPlayAdVideo;
	}


	public void setEndPlayAdVideo(boolean isEndPlayAdVideo) {
		this.isEndPlayAdVideo = isEndPlayAdVideo;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public RelativeLayout getAdLayout() {
		return ad_layout;
	}

	public void setPause_bean(AdBean pause_bean) {
		this.pause_bean = pause_bean;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public Handler getAdHandler() {
		return adHandler;
	}

	public MyVideoView getVideoView() {
		return video_view;
	}
	
	public long getCurrentPosition(){
		long l=0;
		try {
			// Derived from the seek bar, not the player, so it has 1/1000 resolution: duration
			// 200000 and progress 333 give 66600.
			l = mDuration * seek_bar.getProgress() / 1000;
		} catch (Exception e) {
		}
		return l;
	}
	
	public void setProgramName(String name){
		// An empty name keeps the previous text.
		if(!Util.isEmpty(name)){
			channel_name.setText(name);
		}
	}
	
	public void setAdLayoutVisibility(boolean flag){
		ad_layout.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	public void setShareBtnVisibility(boolean flag){
		share_btn.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	public void setCommentBtnVisibility(boolean flag){
		comment_btn.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	public void displayLogo(String url){
		ConfigureUtils.loadingImg(url, logo, ImageOption.def_50);
	}

	public void onOrientationLandscape() {
		// In landscape Variable.WIDTH becomes the height and Variable.HEIGHT the width; with WIDTH
		// 720 and 4:3 the video is 720*4/3 = 960 wide.
		setVideoLayoutSize(Variable.WIDTH * ratioWidth / ratioHeight, Variable.WIDTH);
		controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
		loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
		ad_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
		share_layout.setVisibility(View.VISIBLE);
		top_bar.setVisibility(View.VISIBLE);
		full_screen.setVisibility(View.GONE);
		show();
		// isFull is set after show(), so the top bar is made visible directly above.
		isFull = true;
	}

	public void onOrientationPortrait() {
		// The portrait height follows the ratio: WIDTH 720 at 4:3 gives 540 for the video,
		// controller, loading and ad layers.
		setVideoLayoutSize(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
		controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
		loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH * ratioHeight / ratioWidth));
		ad_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
		share_layout.setVisibility(View.INVISIBLE);
		full_screen.setVisibility(View.VISIBLE);
		top_bar.setVisibility(View.GONE);
		// hide() runs while isFull is still true, so the top bar gets its out animation.
		hide();
		isFull = false;
	}

	/** 加载广告
	 * @param onStart
	 *            开始、暂停、结束
	 * @param bean
	 *            广告实体类
	 */
	public void initAd(String onStart, final AdBean bean) {
		// 开始广告
		if (onStart.equals("start")) {
			// The mode string is "start", "pause" or "end"; any other value does nothing.
			if (bean == null)// 广告为空，直接走主流程
				return;
			isStartAd = true;
			ad_layout.setVisibility(View.VISIBLE);
			// bean.getTime() must parse as a long in milliseconds; a non-numeric value throws
			// NumberFormatException.
			count_time = Long.parseLong(bean.getTime());
			if (count_time <= 0)
				count_time = 5 * 1000;
			if (bean.getType().equals("image")) {// 图片广告
				// Takes the text after the last dot as the file type; with no dot, lastIndexOf
				// gives -1 and the whole string is compared.
				final String type = bean.getMaterial().substring( bean.getMaterial().lastIndexOf(".") + 1);
				ad_img.setVisibility(View.VISIBLE);
				if (type.equals("gif")) {
					AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
					mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {
						@Override
						public void setPercent(int percent) {
							// The countdown is started through adHandler message 0 once the GIF
							// reports 100 percent.
							if (percent == 100) {
								adHandler.sendEmptyMessage(0);
							}

						}
						@Override
						public void onFailure() {
							// When the ad image cannot load, the ad is skipped and the main video
							// is requested at once.
							ad_layout.setVisibility(View.GONE);
							isStartAd = false;
							if (mVideoLayoutListener != null) {
								mVideoLayoutListener.loadVideoUrl(videoUrl);
							}
						}
					});
					mLoader.loadImageView(bean.getMaterial(), ad_img);

				} else {
					// Non-GIF images are requested sized for the full screen.
					String url = Util.getImageUrlByWidthHeight(
							bean.getMaterial(), Variable.HEIGHT, Variable.WIDTH);
					loader.displayImage(url, ad_img,
							ImageOption.def_50,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ad_layout.setVisibility(View.GONE);
									isStartAd = false;
									if (mVideoLayoutListener != null) {
										mVideoLayoutListener
												.loadVideoUrl(videoUrl);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ad_progressBar.setVisibility(View.GONE);
									MyCount mc = new MyCount(count_time, 1000, 0);
									mc.start();
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ad_layout.setVisibility(View.GONE);
									isStartAd = false;
									if (mVideoLayoutListener != null) {
										mVideoLayoutListener
												.loadVideoUrl(videoUrl);
									}
								}
							});
				}
			} else if (bean.getType().equals("video")) {// 视频广告
				// Marks the next loaded video as an ad; the countdown starts later, when MyTime
				// sees the video move and sends message 3.
				isPlayAdVideo = true;
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.loadVideoUrl(bean.getMaterial());
				}
			}
		} else if (onStart.equals("pause")) {// 暂停广告----暂停广告只支持图片
			if (bean == null)
				return;
			// A pause ad does not block touches, so tapping still toggles the controls over it.
			isStartAd = false;
			if (bean.getType().equals("image")) {
				final String type = bean.getMaterial().substring(
						bean.getMaterial().lastIndexOf(".") + 1);
				ad_layout.setVisibility(View.VISIBLE);
				ad_img.setVisibility(View.VISIBLE);
				// No countdown for a pause ad, so the timer label stays hidden.
				ad_time.setVisibility(View.GONE);
				if (type.equals("gif")) {
					AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
					mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {
						@Override
						public void setPercent(int percent) {
							if (percent == 100) {
								adHandler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onFailure() {
							ad_layout.setVisibility(View.GONE);
						}
					});
					mLoader.loadImageView(bean.getMaterial(), ad_img);

				} else {
					String url = Util.getImageUrlByWidthHeight(
							bean.getMaterial(), Variable.HEIGHT, Variable.WIDTH);
					loader.displayImage(url, ad_img, ImageOption.def_50,
							new SimpleImageLoadingListener() {
								public void onLoadingStarted(String imageUri,
										View view) {
									ad_progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// On failure the pause ad just disappears; playback state is
									// unchanged.
									ad_layout.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ad_progressBar.setVisibility(View.GONE);

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ad_layout.setVisibility(View.GONE);

								}
							});
				}
			}
		} else if (onStart.equals("end")) {// 结束广告
			if (bean == null)
				return;
			// An end image ad leaves touches enabled; its countdown uses position 2 and ends in
			// finish.
			isStartAd = false;
			ad_layout.setVisibility(View.VISIBLE);
			count_time = Long.parseLong(bean.getTime());
			if (count_time <= 0)
				count_time = 5 * 1000;
			if (bean.getType().equals("image")) {// 图片广告
				final String type = bean.getMaterial().substring(bean.getMaterial().lastIndexOf(".") + 1);
				ad_img.setVisibility(View.VISIBLE);
				if (type.equals("gif")) {
					AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
					mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {
						@Override
						public void setPercent(int percent) {
							if (percent == 100) {
								adHandler.sendEmptyMessage(2);
							}

						}

						@Override
						public void onFailure() {
							ad_layout.setVisibility(View.GONE);
						}
					});
					mLoader.loadImageView(bean.getMaterial(), ad_img);

				} else {
					String url = Util.getImageUrlByWidthHeight(bean.getMaterial(), Variable.HEIGHT, Variable.WIDTH);
					loader.displayImage(url, ad_img, ImageOption.def_50,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,View view) {
									ad_progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									ad_layout.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ad_progressBar.setVisibility(View.GONE);
									MyCount mc = new MyCount(count_time, 1000, 2);
									mc.start();
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									ad_layout.setVisibility(View.GONE);
								}
							});
				}
			} else if (bean.getType().equals("video")) {// 视频广告
				// An end video ad sets all three flags, so its countdown's onFinish stops playback
				// and calls finish, whatever the position.
				isEndPlayAdVideo = true;
				isPlayAdVideo = true;
				isStartAd = true;
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.loadVideoUrl(bean.getMaterial());
				}
			}
		}
	}

	/**
	 * Registered from init, so every instance needs a matching unregisterNetChangeReceiver call.
	 */
	private void registerNetChangeReceiver() {  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);  
        filter.setPriority(1000);  
        mNetChangeReceiver = new NetChangeReceiver();
        context.registerReceiver(mNetChangeReceiver, filter);  
    }
	
	public void checkNetWork(){
		// No connection shows an offline tip; a non-Wi-Fi connection shows a data-use warning;
		// Wi-Fi shows nothing.
		if(!Util.isConnected()){
			tip_tv.setText("网络异常，请打开网络");
			showTip();
		}else{
			if(!Util.isWifiActive(context)){
				tip_tv.setText("您正在使用非WIFI网络，请注意流量");
				showTip();
			}
		}
	}
	
	public void unregisterNetChangeReceiver(){
		if(mNetChangeReceiver != null){
			context.unregisterReceiver(mNetChangeReceiver);
		}
	}
	
    private class NetChangeReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	 if (TextUtils.equals(intent.getAction(),  
        	            CONNECTIVITY_CHANGE_ACTION)) { 
        		 checkNetWork();
        	 }
        }
    }
    
    private void showTip(){
		// Only acts when the tip is not already visible, so repeated broadcasts don't stack hide
		// callbacks; the tip hides itself after 2000 ms or when tapped.
		if(tip_tv != null && tip_tv.getVisibility()!=View.VISIBLE){
			tip_tv.setVisibility(View.VISIBLE);
			tip_tv.startAnimation(anim_top_in);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hidTip();
				}
			}, 2000);
		}
	}
	private void hidTip(){
		// The check stops the out animation replaying on a tip that is already gone.
		if(tip_tv != null && View.GONE!=tip_tv.getVisibility()){
			tip_tv.setVisibility(View.GONE);
			tip_tv.startAnimation(anim_top_out);
		}
		
	}
	
	private class MyTime extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread every 500 ms; the first positive position cancels the
			// timer, so exactly one message is sent per prepare.
			if (video_view.getCurrentPosition() > 0) {
				mTimer.cancel();
				if (isPlayAdVideo) {
					adHandler.sendEmptyMessage(3);
				}else {
					mHandler.sendEmptyMessage(HIDE_PROGRESS);
				}
			}
		}
	}

	private class MyCount extends CountDownTimer {
		/**
		 * Selects what onFinish does: 0 loads the main video, 2 calls finish, and the default -1
		 * from the two-argument constructor only hides the ad.
		 */
		private int position = -1;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public MyCount(long millisInFuture, long countDownInterval, int position) {
			super(millisInFuture, countDownInterval);
			this.position = position;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ad_time.setVisibility(View.VISIBLE);
			// Rounds up to whole seconds: 4300 ms left shows 5.
			int time = (int) Math.ceil(millisUntilFinished / 1000.0);
			StringBuilder sb = new StringBuilder();
			// The seconds number is drawn in red and its unit label in black.
			sb.append("<font color='#ff0000'>").append(time).append("</font>").append("<font color='#000000'>秒</font>");
			ad_time.setText(Html.fromHtml(sb.toString()));
		}

		@Override
		public void onFinish() {
			// Clears the ad flags before deciding what follows, so the next video loaded is
			// treated as the main one.
			ad_layout.setVisibility(View.GONE);
			isStartAd = false;
			isPlayAdVideo = false;
			if (isEndPlayAdVideo) {
				isEndPlayAdVideo = false;
				video_view.stopPlayback();
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.finish();
				}
			} else {
				if (position == 0 && mVideoLayoutListener != null) {// 广告倒计时结束，播放节目
					mVideoLayoutListener.loadVideoUrl(videoUrl);
				}
				if (position == 2 && mVideoLayoutListener != null) {// 结束广告倒计时结束，退出
					mVideoLayoutListener.finish();
				}

			}
		}
	}
	
	/**
	 * Host callbacks; loadVideoUrl receives both ad video URLs and the main videoUrl, and finish
	 * ends the session after an end ad.
	 */
	public interface VideoLayoutListener {
		void fullScreen();

		void back();

		void share();

		void comment();

		void finish();

		void loadVideoUrl(String url);
	}

	public void setOnVideoLayoutListener(VideoLayoutListener videoLayoutListener) {
		mVideoLayoutListener = videoLayoutListener;
	}

}
