// Stand-in for the video player library, which no registry serves and which can't render here.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// a fragment that holds the player: it shows which video is cued and whether it plays
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private String videoId;
	private boolean playing;
	private TextView view;

	public static YouTubePlayerSupportFragment newInstance() {
		return new YouTubePlayerSupportFragment();
	}

	/**
	 * Ignores the key and reports success at once, never failure; the library sets up the player
	 * asynchronously and can report failure.
	 */
	public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			public void setPlayerStyle(PlayerStyle style) {
			}

			public void setFullscreen(boolean fullscreen) {
			}

			public void cueVideo(String id) {
				videoId = id;
				playing = false;
				show();
			}

			public void play() {
				playing = videoId != null;
				show();
			}
		}, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = new TextView(inflater.getContext());
		view.setMinHeight(200);
		show();
		return view;
	}

	private void show() {
		if (view != null) {
			view.setText("Video " + videoId + (playing ? ": playing" : ": cued"));
		}
	}
}
