// Stand-in for the video player library, which no registry serves and which can't render here.
package com.google.android.youtube.player;

// why the player could not be set up; this stand-in always sets it up
public enum YouTubeInitializationResult {
}
