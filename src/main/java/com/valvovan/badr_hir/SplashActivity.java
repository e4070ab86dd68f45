/*
 * Shows a splash screen while the database is prepared off the main thread: onCreate starts
 * DataLoadTask, whose doInBackground calls DatabaseHelper.createDatabase, and onPostExecute then
 * registers the activity as the start button's click listener. Taps before that do nothing;
 * afterwards a tap opens CategoriesActivity and finishes the splash.
 */
package com.valvovan.badr_hir;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.valvovan.badr_hir.database.DatabaseHelper;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private ImageButton startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is why it sits first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		startButton = (ImageButton) findViewById(R.id.ibStart);
		new DataLoadTask().execute("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view == startButton) {
			startActivity(new Intent(SplashActivity.this, CategoriesActivity.class));
			finish();
		}
	}

	private class DataLoadTask extends AsyncTask<String, Integer, String> {

		final DatabaseHelper databaseHelper = new DatabaseHelper(SplashActivity.this);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return initDatabase(params);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			enableStartButton(result);
		}

		protected String initDatabase(String... params) {
			try {
				// An IOException is only printed; null is returned in both cases, so the start
				// button is enabled either way.
				databaseHelper.createDatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void updateProgress(Integer... progress) {
		}

		protected void enableStartButton(String result) {
			// Runs on the main thread after doInBackground returns, so the button responds only
			// once createDatabase has finished or failed.
			startButton.setOnClickListener(SplashActivity.this);
		}
	}

}
