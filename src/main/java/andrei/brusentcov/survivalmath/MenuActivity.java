/*
 * Runs the main menu of a math game: the player picks a difficulty, starts a game, resets the
 * score, and answers rate and upgrade prompts shown as overlay frames. GameInfo state is loaded in
 * onStart and mirrored into the difficulty radio buttons. The listeners, registered once in
 * onCreate, change that state, and it is saved in onPause, onStop and Play. Overlay frames are
 * shown and hidden by visibility, and onBackPressed closes them one at a time before leaving the
 * screen. onStart also counts starts in shared preferences and, where the platform allows, sets up
 * a +1 button and a Google API client.
 */
package andrei.brusentcov.survivalmath;

import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.survivalmath.logic.GameInfo;
import andrei.brusentcov.survivalmath.logic.GameType;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

public class MenuActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Game state read by every listener; null until onStart loads it, and replaced on each
	 * onStart, so listeners act on whichever instance was loaded last.
	 */
	GameInfo gameInfo;
	/**
	 * Outer activity reference for use inside the anonymous listeners, where this names the
	 * listener itself.
	 */
	MenuActivity activity;
	/**
	 * This and mGoogleApiClient stay null if the platform check fails or setup throws, which is
	 * why onResume and onStop test them before use.
	 */
	PlusOneButton plusOneButton;
	GoogleApiClient mGoogleApiClient;

	/**
	 * Request code handed to the +1 button each time it is initialized in onResume.
	 */
	public static int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		activity = this;

		ImageButton imgBtnStart = (ImageButton) findViewById(R.id.imgBtnStart);
		imgBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Medium and Hard start only once the points reach their unlock threshold. For
				// example, with 40 points and a Medium threshold of 100, the lock message is shown
				// instead of a game. Easy and Survival always start.
				if ((gameInfo.Type == GameType.Medium && gameInfo.getPoints() < GameInfo.MediumUnlockPoints) || (gameInfo.Type == GameType.Hard && gameInfo.getPoints() < GameInfo.HardUnlockPoints)) {
					activity.findViewById(R.id.mesageFrame).setVisibility(View.VISIBLE);

					String forbiddenType = "";
					int pointsToUnlock = 0;

					// The outer test guarantees the type is Medium or Hard, so exactly one of
					// these branches sets the mode name and threshold.
					if (gameInfo.Type == GameType.Medium) {
						forbiddenType = ResourcesHelper.GetStringResource(activity, R.string.medium);
						pointsToUnlock = GameInfo.MediumUnlockPoints;
					}
					if (gameInfo.Type == GameType.Hard) {
						forbiddenType = ResourcesHelper.GetStringResource(activity, R.string.hard);
						pointsToUnlock = GameInfo.HardUnlockPoints;
					}
					String format = ResourcesHelper.GetStringResource(activity, R.string.locked_alert);
					// The locked_alert format takes the upper-cased mode name first, then the
					// point count.
					String message = String.format(format, forbiddenType.toUpperCase(), pointsToUnlock);

					TextView txtUnlock = (TextView) activity.findViewById(R.id.txtUnlockMessage);
					txtUnlock.setText(message);

					activity.findViewById(R.id.mesageFrame).setVisibility(View.VISIBLE);
				} else {
					Play();
				}
			}
		});

		Button btnPlayEasy = (Button) findViewById(R.id.btnPlayEasy);
		btnPlayEasy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the lock message, switch to an unlocked mode, start at once and close the
				// message.
				gameInfo.Type = GameType.Easy;
				Play();
				activity.findViewById(R.id.mesageFrame).setVisibility(View.INVISIBLE);
			}
		});

		Button btnPlaySurvival = (Button) findViewById(R.id.btnPlaySurvival);
		btnPlaySurvival.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameInfo.Type = GameType.Survival;
				Play();
				activity.findViewById(R.id.mesageFrame).setVisibility(View.INVISIBLE);
			}
		});

		Button reset = (Button) findViewById(R.id.btnReset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset only shows a confirmation frame; the score is cleared only by the Yes
				// button.
				findViewById(R.id.resetFrame).setVisibility(View.VISIBLE);
			}
		});

		Button yes = (Button) findViewById(R.id.btnYes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.resetFrame).setVisibility(View.INVISIBLE);
				// Refresh the score text right away, since it is otherwise updated only in
				// onResume.
				gameInfo.Reset(true);
				TextView yourScore = (TextView) findViewById(R.id.txtYourScore);
				yourScore.setText("" + gameInfo.getPoints());
			}
		});
		Button no = (Button) findViewById(R.id.btnNo);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.resetFrame).setVisibility(View.INVISIBLE);
			}
		});

		RadioButton radioEasy = (RadioButton) findViewById(R.id.radioEasy);
		radioEasy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked button writes the type; the one being unchecked also
				// fires, with false, and is ignored.
				if (isChecked)
					gameInfo.Type = GameType.Easy;
			}
		});
		RadioButton radioMedium = (RadioButton) findViewById(R.id.radioMedium);
		radioMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					gameInfo.Type = GameType.Medium;
			}
		});
		RadioButton radioHard = (RadioButton) findViewById(R.id.radioHard);
		radioHard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					gameInfo.Type = GameType.Hard;
			}
		});
		RadioButton radioSurvival = (RadioButton) findViewById(R.id.radioSurvival);
		radioSurvival.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					gameInfo.Type = GameType.Survival;
			}
		});

		findViewById(R.id.btnRateNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame).setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.btnRateBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame).setVisibility(View.INVISIBLE);
			}
		});

		// Rating takes two steps: Yes in rateFrame swaps it for rateFrame2, which offers voting or
		// buying the pro version.
		findViewById(R.id.btnRAteYes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame).setVisibility(View.INVISIBLE);
				findViewById(R.id.rateFrame2).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.btnVote).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame2).setVisibility(View.INVISIBLE);
				ActivityHelper.OpenLink("market://details?id=com.example.survivalmath", activity);
			}
		});

		findViewById(R.id.btnBuyPro2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame2).setVisibility(View.INVISIBLE);
				ActivityHelper.OpenLink("market://details?id=com.example.survivalmath.pro", activity);
			}
		});

		findViewById(R.id.btnRateBack2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.rateFrame2).setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the counter below grows each time the screen starts, not once
		// per process.
		InitPlusAndBuyButtons();

		// Load must come before SetGameMode, the rate check and onResume, which all read gameInfo.
		gameInfo = GameInfo.Load(false, this);

		// Checking a radio fires its listener, which writes the same type back into gameInfo.
		SetGameMode();

		if (gameInfo.CanShowRate()) {
			findViewById(R.id.rateFrame).setVisibility(View.VISIBLE);
		}
	}

	public void SetGameMode() {
		// There is no default case, so a type outside these four leaves the radio group unchanged.
		switch (gameInfo.Type) {
			case Easy:
				((RadioButton) findViewById(R.id.radioEasy)).setChecked(true);
				break;
			case Medium:
				((RadioButton) findViewById(R.id.radioMedium)).setChecked(true);
				break;
			case Hard:
				((RadioButton) findViewById(R.id.radioHard)).setChecked(true);
				break;
			case Survival:
				((RadioButton) findViewById(R.id.radioSurvival)).setChecked(true);
				break;
		}
	}

	public void Play() {
		// Report the game screen to analytics before starting it.
		Tracker t = ((MyApp) getApplication()).getTracker();
		t.setScreenName("/MainScreen");
		t.send(new HitBuilders.AppViewBuilder().build());

		ActivityHelper.StartActivity(MainActivity.class, activity);
		// The loading frame covers the menu until onResume hides it when the player returns.
		findViewById(R.id.loadingFrame).setVisibility(View.VISIBLE);
		gameInfo.Save(true);
	}

	public void InitPlusAndBuyButtons() {
		try {
				// The +1 button and API client are created only on Froyo or later. Any Throwable
				// thrown during this setup is swallowed, so the counting and button wiring below
				// still run.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					FrameLayout plusOneButtonContainer = (FrameLayout) findViewById(R.id.plus_one_button);
					plusOneButton = new PlusOneButton(this);
					// Clear the container first because this runs on every onStart; otherwise each
					// start would add one more button.
					plusOneButtonContainer.removeAllViews();
					plusOneButtonContainer.addView(plusOneButton);

					mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
				}
		} catch (Throwable ex) {}

		// Count launches; the rate button appears only after several of them
		SharedPreferences settings = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		// The first start reads the default 0 and stores 1; the fifth start stores 5, the first
		// count that shows the rate button.
		int runTimes = settings.getInt("runTimes", 0);
		runTimes++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("runTimes", runTimes);
		// commit writes the new count synchronously before returning.
		editor.commit();

		boolean canRate = runTimes >= 5;

		// GONE rather than INVISIBLE, so the hidden button takes up no layout space.
		findViewById(R.id.btnRateUs).setVisibility(canRate ? View.VISIBLE : View.GONE);

		findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.OpenLink("market://details?id=com.example.survivalmath", activity);
			}
		});

		// The pro frame and the pro button open the same listing.
		findViewById(R.id.frameBuyPro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.OpenLink("market://details?id=com.example.survivalmath.pro", activity);
			}
		});

		findViewById(R.id.btnBuyPro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.OpenLink("market://details?id=com.example.survivalmath.pro", activity);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hide the cover shown by Play and refresh the score, which may have changed while the
		// game screen ran.
		findViewById(R.id.loadingFrame).setVisibility(View.INVISIBLE);
		TextView yourScore = (TextView) findViewById(R.id.txtYourScore);
		yourScore.setText("" + gameInfo.getPoints());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (plusOneButton != null) {
				// The +1 button is initialized again on every resume with the app's listing and
				// PLUS_ONE_REQUEST_CODE.
				plusOneButton.initialize("https://market.android.com/details?id=com.example.survivalmath", PLUS_ONE_REQUEST_CODE);
			}
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Disconnect only when setup actually created the client.
			if (mGoogleApiClient != null)
				mGoogleApiClient.disconnect();
		}

		gameInfo.Save(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// State is saved on pause as well as on stop.
		gameInfo.Save(true);
	}


	@Override
	public void onBackPressed() {
		// Back closes the first visible overlay in this order: reset, lock message, rate, second
		// rate step. The default back action runs only when none of them is visible.
		if (findViewById(R.id.resetFrame).getVisibility() == View.VISIBLE) {
			findViewById(R.id.resetFrame).setVisibility(View.INVISIBLE);
		} else if (findViewById(R.id.mesageFrame).getVisibility() == View.VISIBLE) {
			findViewById(R.id.mesageFrame).setVisibility(View.INVISIBLE);
		} else if (findViewById(R.id.rateFrame).getVisibility() == View.VISIBLE) {
			findViewById(R.id.rateFrame).setVisibility(View.INVISIBLE);
		} else if (findViewById(R.id.rateFrame2).getVisibility() == View.VISIBLE) {
			findViewById(R.id.rateFrame2).setVisibility(View.INVISIBLE);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hand the root view to ActivityHelper.unbindDrawables, then ask the VM for a garbage
		// collection.
		ActivityHelper.unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (null == audioManager) {
			return super.onKeyDown(keyCode, event);
		}
		// Volume keys always adjust the music stream and show the volume panel; returning true
		// consumes the key so the default handling is skipped.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The connection callbacks take no action.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {}

	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {}
}
