// Stand-in for the video player library, which no registry serves and which can't render here.
package com.google.android.youtube.player;

// the player
public interface YouTubePlayer {

	void setPlayerStyle(PlayerStyle style);

	void setFullscreen(boolean fullscreen);

	void cueVideo(String videoId);

	// plays the cued video
	void play();

	/**
	 * Only DEFAULT here; the library's enum also has MINIMAL and CHROMELESS.
	 */
	enum PlayerStyle {
		DEFAULT
	}

	// hands on the player once it is set up, or why it could not be
	interface OnInitializedListener {

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);

		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
	}

	// what sets up players
	interface Provider {
	}
}
