// Stand-in for the video player library, which no registry serves and which can't render here.
package com.google.android.a.a;

// the player
public interface c {

	void a(b style);

	// full screen
	void a(boolean fullscreen);

	// cues a video
	void a(String videoId);

	// plays the cued video
	void a();

	enum b {
		DEFAULT
	}

	// hands on the player once it is set up, or why it could not be
	interface a_2 {

		void a(c_2 provider, com.google.android.a.a.b error);

		void a(c_2 provider, c player, boolean restored);
	}

	// what sets up players
	interface c_2 {
	}
}
