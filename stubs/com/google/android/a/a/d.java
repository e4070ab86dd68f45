// Stand-in for the video player library, which no registry serves and which can't render here.
package com.google.android.a.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// a fragment that holds the player: it shows which video is cued and whether it plays
public class d extends Fragment implements c.c_2 {

	private String videoId;
	private boolean playing;
	private TextView view;

	public static d a() {
		return new d();
	}

	public void a(String apiKey, c.a_2 listener) {
		listener.a(this, new c() {
			public void a(c.b style) {
			}

			public void a(boolean fullscreen) {
			}

			public void a(String id) {
				videoId = id;
				playing = false;
				show();
			}

			public void a() {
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
