/*
 * A VideoView that forwards playback events to registered VideoPlayerListener callbacks, passing
 * them the Player given at construction, and drives the music-stream volume. init registers the
 * view as its own completion and error listener and records the current music volume. Pause, stop
 * and completion restore that recorded volume, while resume reapplies the chosen one. The state
 * field decides what start does: from STOPPED it launches a VideoProgressThread that shares the
 * callbacks list, and from PAUSED it reports a resume. onStop quits and joins that thread once per
 * run.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.VideoView;

import com.altavel.adsdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class TrackingVideoView extends VideoView implements OnCompletionListener,
		OnErrorListener {

	/**
	 * Music-stream volume read at construction; pause, stop and completion restore it.
	 */
	private int sysAudio = 0;
	/**
	 * Volume applied on resume; it starts equal to sysAudio and becomes zero after setMute.
	 */
	private int defAudio = 0;
	private AudioManager audioManager;

	/**
	 * Makes later resumes use the recorded system volume and applies that volume right away.
	 */
	public void setSysMute(){
		this.defAudio=sysAudio;
		setAudio(sysAudio);
	}
	/**
	 * The progress thread also receives this list, which is why add and remove lock on it.
	 */
	final List<VideoPlayerListener> callbacks = new ArrayList<VideoPlayerListener>(
			1);
	Player mPlayer;
	private VideoProgressThread progressThread;
	private PlaybackState state = PlaybackState.STOPPED;

	public TrackingVideoView(Context context) {
		super(context);
		init(null);
	}

	public TrackingVideoView(Context context, Player player) {
		super(context);
		init(player);
	}

	private void init(Player player) {
		super.setOnCompletionListener(this);
		super.setOnErrorListener(this);

		mPlayer = player;
		// 刚开始设置音乐和系统一样
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// 获取当前music 音频值
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.sysAudio = currentVolume;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume, AudioManager.FLAG_PLAY_SOUND);
		this.defAudio = currentVolume;
		setAudio(currentVolume);
		
		// Once the media is prepared, every listener gets onVideoPlay. A rendering-start info
		// listener then sets the background colour when the first frame appears and reports that
		// event as handled.
		setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				for (VideoPlayerListener listener : callbacks) {
					listener.onVideoPlay(mPlayer);
				}
				// A failure here is logged and swallowed so the prepared callback still finishes.
				try {
					mp.setOnInfoListener(new OnInfoListener() {
		                public boolean onInfo(MediaPlayer mp, int what, int extra){
		                		if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
									setBackgroundColor(0x00000);
									SDKLog.e("info", "mp.setoninfo-true:");
									return true;
								  }else{
									  SDKLog.e("info", "mp.setoninfo-false:");
								  return false;  
								  }
		                }
		            });
				} catch (Throwable e) {
					SDKLog.e("info", "mp.setoninfo-err:"+e.getMessage());
				}
			}
		});
	}

	public void setMute() {
		this.defAudio = 0;
		setAudio(defAudio);
	}

	private void setAudio(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public void start() {
		super.start();

		PlaybackState oldState = state;
		state = PlaybackState.PLAYING;

		// Only a move out of STOPPED starts a progress thread; calling start while already PLAYING
		// adds nothing beyond super.start().
		switch (oldState) {
		case STOPPED:
			progressThread = new VideoProgressThread(mPlayer, callbacks);
			progressThread.start();
			break;
		case PAUSED:
			for (VideoPlayerListener listener : callbacks) {
				listener.onVideoResume(mPlayer);
			}
			break;
		}
	}

	public void pause() {
		super.pause();

		state = PlaybackState.PAUSED;

		// 全屏视频暂停将恢复之前系统声音
		setAudio(sysAudio);
		
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoPause(mPlayer);
		}
	}

	public void resume(){
		super.resume();
		
		setAudio(defAudio);
		
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoResume(mPlayer);
		}
	}
	
	public void stopPlayback() {
		super.stopPlayback();

		// Passing null is fine because onStop never reads its MediaPlayer argument.
		onStop(null);
	}

	private void onStop(MediaPlayer mp) {
		setAudio(sysAudio);
		
		// A repeated stop returns here, so the progress thread is joined at most once; the volume
		// above is restored either way.
		if (state == PlaybackState.STOPPED) {
			return;
		}
		state = PlaybackState.STOPPED;
		

		if (progressThread != null) {
			progressThread.quit();
			try {
				// Waits for the progress thread to exit before the reference is cleared.
				progressThread.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			progressThread = null;
		}
	}

	public void onCompletion(MediaPlayer mp) {
		onStop(mp);
		setAudio(sysAudio);
		
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoComplete(mPlayer);
		}
	}

	/**
	 * Listeners hear about the error before cleanup runs. Returning true marks it handled, so
	 * VideoView does not also call onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int arg1, int arg2) {
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoError(mPlayer);
		}
		onStop(mp);
		return true;
	}

	public void addCallback(VideoPlayerListener callback) {
		// Duplicates are ignored, so each listener is notified at most once per event.
		if (callbacks.contains(callback)) {
			return;
		}
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(VideoPlayerListener callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/**
	 * init installs this class through super, so callers cannot replace the completion handling
	 * that stops tracking.
	 */
	@Override
	public void setOnCompletionListener(
			android.media.MediaPlayer.OnCompletionListener l) {
		// override to prevent this from being called
		throw new UnsupportedOperationException();
	}
}
