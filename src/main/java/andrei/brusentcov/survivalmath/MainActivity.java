/*
 * Runs the quiz screen. onStart loads GameInfo and calls StartCountdown, whose 1300 ms ticks count
 * down and then call Update and Next to show a random formula within the game's maximum
 * difficulty, with its answers set on the MathButtonsHub. RightAnswer and WrongAnswer change the
 * points, refresh the labels through Update and post a delayed Next, which does nothing while
 * isClicked is set. In Survival mode UpdateTimer counts SurvivalTime down in 300 ms steps until
 * ShowGameOverScreen, whose retry button restarts the countdown. Every delayed task is posted to
 * countdownHandler, which onStop clears.
 */
package andrei.brusentcov.survivalmath;

import andrei.brusentcov.common.TimeHelper;
import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.survivalmath.controls.MathButton;
import andrei.brusentcov.survivalmath.controls.MathButtonsHub;
import andrei.brusentcov.survivalmath.logic.CalculationString;
import andrei.brusentcov.survivalmath.logic.CalculationString.StrType;
import andrei.brusentcov.survivalmath.logic.GameInfo;
import andrei.brusentcov.survivalmath.logic.GameType;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Главная активность (математическая)
 */
public class MainActivity extends Activity {

	MainActivity activity;
	/**
	 * Supplies both the generated formulas and the Random used for the formula shape and for
	 * picking a wrong-answer sound.
	 */
	CalculationString calc;

	/**
	 * Контекст обработчика
	 */
	Handler countdownHandler;

	/**
	 * Состояние текущей игры
	 */
	GameInfo gameInfo;

	/**
	 * Кнопки с вариантами ответов
	 */
	MathButtonsHub answersHub;

	/**
	 * Данные по текущей строке
	 */
	CalculationString.Data currentStringData;

	/**
	 * Плеер для воспроизведения звуков
	 */
	SoundPool soundPool;

	/**
	 * Ид звуков для воспроизведения
	 */
	public int[] wrongSoundIDs;

	/**
	 * Звуки для ошибки
	 */
	public final int[] wrongSounds = new int[] { R.raw.wrong1,
			R.raw.wrong2, R.raw.wrong3, R.raw.wrong4 };

	/**
	 * Загружены ли были звуки в плеер?
	 */
	boolean soundsLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activity = this;

		// Загружаем рекламу
		AdView adView = (AdView) findViewById(R.id.theAdView);
		// Test ads are requested for the emulator device id.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		final Button btnBuyPro = (Button) findViewById(R.id.btnBuyProSmall);
		btnBuyPro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper
						.OpenLink(
								"market://details?id=com.example.survivalmath.pro",
								activity);
			}
		});

		// Загружаем варианты ответа
		answersHub = new MathButtonsHub();
		answersHub.AddButton(new MathButton(R.id.btnAnswer1,
				R.id.frameAnswer1, this));
		answersHub.AddButton(new MathButton(R.id.btnAnswer2,
				R.id.frameAnswer2, this));
		answersHub.AddButton(new MathButton(R.id.btnAnswer3,
				R.id.frameAnswer3, this));
		answersHub.AddButton(new MathButton(R.id.btnAnswer4,
				R.id.frameAnswer4, activity));
		answersHub.BindDrawable(activity);

		// At most 20 streams play at once on the music stream, the same stream the volume keys
		// adjust in onKeyDown.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
		// Так как звуки должны быть загружены до их использования, то грузим их
		// прямо сейчас (асинхронно)
		wrongSoundIDs = new int[wrongSounds.length];
		// load returns at once and decodes in the background; wrongSoundIDs[i] holds the id for
		// wrongSounds[i], so an index into one matches the other.
		for (int i = 0; i < wrongSounds.length; i++) {
			wrongSoundIDs[i] = soundPool.load(this, wrongSounds[i], 1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Загрузка информации об игре
		countdownHandler = new Handler();
		// A new countdownHandler replaces the old one on every start; onStop has already cleared
		// the previous handler's queue.
		gameInfo = GameInfo.Load(true, this);
		gameInfo.RestoreLevel();

		// Загрузка информации для потенциального вывода в строку
		calc = new CalculationString();

		// В режиме выживания показываем таймер вместо точности и уровней
		if (gameInfo.Type == GameType.Survival) {
			findViewById(R.id.txtAccuracy).setVisibility(View.INVISIBLE);
			findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);
			findViewById(R.id.frameForNextLevel).setVisibility(View.INVISIBLE);
			findViewById(R.id.frameGameInfo).setVisibility(View.INVISIBLE);
		}

		// Обновить информацию
		Update();
		// Запуск обратного отсчета
		StartCountdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdView adView = (AdView) findViewById(R.id.theAdView);
		adView.pause();

		// Сохранить статистику
		gameInfo.Save(false);
	}

	@Override
	protected void onResume() {
		AdView adView = (AdView) findViewById(R.id.theAdView);
		adView.resume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Countdown and timer stop here; onStart starts the countdown again
		countdownHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Анимация при неправильном ответе
	 */
	public void ShowMistakeAnimation() {
		// Показать анимацию
		FrameLayout layout = (FrameLayout) findViewById(R.id.frameWrondAnswerBG);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.wrong_answer_animation);
		layout.setAnimation(anim);
		// The frame is made visible before the animation starts, and the listener hides it again
		// when the animation ends.
		layout.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.frameWrondAnswerBG).setVisibility(
						View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				findViewById(R.id.frameWrondAnswerBG).setVisibility(
						View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.frameWrondAnswerBG).setVisibility(
						View.INVISIBLE);
			}
		});
		anim.start();
	}

	/**
	 * Анимация при разблокировке нового режима игры
	 */
	public void ShowUnlockAnimation(String mode) {
		// Разблокировали новый режим игры
		TextView txtMode = (TextView) findViewById(R.id.txtModeBig);
		// The passed mode name goes into the large label of the unlock frame, which the listener
		// hides when the animation ends.
		txtMode.setText(mode);

		// Показать анимацию
		FrameLayout layout = (FrameLayout) findViewById(R.id.frameUnlockMode);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.unlock_mode);
		layout.setAnimation(anim);
		layout.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.frameUnlockMode).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				findViewById(R.id.frameUnlockMode).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.frameUnlockMode).setVisibility(
						View.INVISIBLE);
			}
		});
		anim.start();
	}

	/**
	 * Загрузить случайную новую строку
	 */
	public void Next() {
		// While the flag is set, no new string is loaded. An answer or the end of the countdown
		// clears it.
		if (isClicked)
			return;
		try {
			do {
				// Each try picks Op1 or Op2 with equal odds and a count from 2 to 4 (nextInt(3) +
				// 2), and the loop repeats until the string's Difficulty is at most
				// GetMaxDifficulty().
				StrType type = calc.Random.nextInt(2) == 1 ? StrType.Op1
						: StrType.Op2;
				int count = calc.Random.nextInt(3) + 2;
				currentStringData = calc.GetString(type, count);
			} while (currentStringData.Difficulty > gameInfo.GetMaxDifficulty());

			String text = currentStringData.CalculationString;
			TextView txtFormula = (TextView) findViewById(R.id.txtFommula);
			txtFormula.setText("");
			// The text is cleared before the size is set, and width and height become 95% of the
			// grandparent's measured size; e.g. 400 by 120 gives 380 by 114.
			txtFormula
					.setWidth((((View) txtFormula.getParent().getParent())
							.getMeasuredWidth() * 95) / 100);
			txtFormula
					.setHeight((((View) txtFormula.getParent().getParent())
							.getMeasuredHeight() * 95) / 100);
			txtFormula.setText(text);
			txtFormula.setLines(1);

			// Загружаем ответ
			answersHub.SetAnswer(currentStringData);
			// When the hub's Check fails, Next runs again and replaces both the string and the
			// answers.
			if (!answersHub.Check()) {
				Next();
			}

			return;

		} catch (Throwable e) {
			// повторяем операцию до тех пор, пока не получится
			try {
				// Any throwable leads to one more Next call; if that call throws too, the method
				// returns without a new string.
				Next();
			} catch (Throwable e1) {
				return;
			}
		}
	}

	/**
	 * Счетчик обратного отсчета
	 */
	int countdownCounter = 3;

	/**
	 * Начать обратный отсчет
	 */
	public void StartCountdown() {
		// Each tick waits 1300 ms and decrements the counter. At zero, or below it when onStart
		// restarts a finished countdown, it hides the countdown and starts the round; otherwise it
		// shows the number and schedules the next tick.
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Returns without counting when the countdown frame is not in the current layout.
				if (findViewById(R.id.frameCoundown) == null)
					return;
				countdownCounter--;
				if (countdownCounter <= 0) {
					// Начать генерировать строку на экране
					findViewById(R.id.frameCoundown).setVisibility(
							View.INVISIBLE);
					Update();
					// The flag is cleared before Next so the first string of the round is not
					// blocked.
					isClicked = false;
					Next();

					// Старт таймера
					countdownHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gameInfo.Type == GameType.Survival)
								UpdateTimer();
						}
					}, 50);
				} else {
					TextView txtCountdown = (TextView) findViewById(R.id.txtCountdown);
					txtCountdown.setText(String.valueOf(countdownCounter));

					StartCountdown();
				}
			}
		}, 1300);
	}

	/**
	 * Такой ли ответ был выбран
	 */
	boolean isClicked = false;

	/**
	 * Правильный ответ
	 */
	public void RightAnswer() {
		// Does nothing before the first string has been loaded.
		if (currentStringData != null) {
			gameInfo.Right();
			gameInfo.AddPoints(currentStringData.Difficulty);
			answersHub.ShowRightAnswer();
			Update();
			// CheckUnlock gives null when nothing new opens; otherwise Medium shows the medium
			// name and any other mode shows the hard name.
			GameType unlocked = gameInfo.CheckUnlock();
			if (unlocked != null)
				ShowUnlockAnimation(ResourcesHelper.GetStringResource(this,
						unlocked == GameType.Medium ? R.string.medium : R.string.hard));
			// Clearing the flag lets the task below load one string after 400 ms and then set the
			// flag, so later tasks and Next calls load nothing until an answer or the countdown
			// clears it again.
			isClicked = false;
			countdownHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isClicked)
						Next();
					isClicked = true;
				}
			}, 400);
		}
	}

	/**
	 * Неверный ответ
	 */
	public void WrongAnswer() {
		if (currentStringData != null) {
			gameInfo.Wrong();
			// Unary minus applies before the division, so Difficulty 5 subtracts 2 points, because
			// -5 / 2 truncates toward zero to -2.
			gameInfo.AddPoints(-currentStringData.Difficulty / 2);
			answersHub.ShowRightAnswer();
			ShowMistakeAnimation();
			Update();
			isClicked = false;
			// The next string waits 1200 ms here, longer than the 400 ms after a right answer,
			// while the right answer is shown.
			countdownHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isClicked)
						Next();
					isClicked = true;
				}
			}, 1200);

			 // A random index picks one of the four loaded wrong sounds at full volume, with no
			 // loop and at normal rate.
			 soundPool.play(wrongSoundIDs[calc.Random.nextInt(wrongSoundIDs.length)], 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Обновить данные игры
	 */
	public void Update() {
		gameInfo.CheckLevel();

		// Вычислить
		int points = gameInfo.getPoints(), accuracy = gameInfo.getAccuracy();
		int pointsToNextLevel = gameInfo.GetPointsForNextLevel();
		int accuracyToNextLevel = gameInfo.GetAccuracyForNextLevel();

		TextView txtPoints = (TextView) findViewById(R.id.txtPoints);
		txtPoints.setText(String.valueOf(points));
		TextView txtAccuracy = (TextView) findViewById(R.id.txtAccuracy);
		txtAccuracy.setText(String.valueOf(accuracy) + "%");

		TextView txtPointsToNextLevel = (TextView) findViewById(R.id.txtPointsToNextLevel);
		txtPointsToNextLevel.setText(String.valueOf(pointsToNextLevel));
		TextView txtAccuracyToNextLevel = (TextView) findViewById(R.id.txtAccuracyToNextLevel);
		txtAccuracyToNextLevel.setText(String.valueOf(accuracyToNextLevel));

		// Поставить фоны для возможности переключения уровней
		txtPointsToNextLevel
				.setBackgroundResource(pointsToNextLevel <= points ? R.color.bgGreen
						: R.color.transparent);
		txtAccuracyToNextLevel
				.setBackgroundResource(accuracyToNextLevel <= accuracy ? R.color.bgGreen
						: R.color.transparent);

		// Задаем режим игры
		TextView txtMode = (TextView) findViewById(R.id.txtMode);
		TextView txtLevel = (TextView) findViewById(R.id.txtLevel);

		// Текущий уровень
		txtLevel.setText(String.valueOf(gameInfo.level));

		// Режим игры
		switch (gameInfo.Type) {
		case Easy:
			txtMode.setText(ResourcesHelper.GetStringResource(this,
					R.string.easy).toUpperCase());
			txtMode.setBackgroundResource(R.color.bgGreen);
			break;
		case Medium:
			txtMode.setText(ResourcesHelper.GetStringResource(this,
					R.string.medium).toUpperCase());
			txtMode.setBackgroundResource(R.color.bgYellow);
			break;
		case Hard:
			txtMode.setText(ResourcesHelper.GetStringResource(this,
					R.string.hard).toUpperCase());
			txtMode.setBackgroundResource(R.color.bgRed);
			break;
		default:
			break;
		}
	}

	/**
	 * Обновление таймера
	 */
	public void UpdateTimer() {
		TextView txtTimer = (TextView) findViewById(R.id.txtTimer);

		// When the time is used up, the label shows 00:00 and the game ends without posting
		// another tick. ShowGameOverScreen also sets SurvivalTime to 0, so a pending tick after an
		// early end by the back key lands here and stops.
		if (gameInfo.SurvivalTime <= 0) {
			if (txtTimer != null)
				txtTimer.setText("00:00");
			GameOver();
			return;
		}

		if (txtTimer != null && gameInfo != null) {
			String time = TimeHelper.MillisecondsToTime(gameInfo.SurvivalTime);
			txtTimer.setText(time);
		}

		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UpdateTimer();
			}
		}, 300);

		// Time drops by 300 after the next tick is posted; e.g. 900 shows 900, 600 and 300 on
		// three ticks, and the fourth tick finds 0 and ends the game.
		gameInfo.SurvivalTime -= 300;
	}

	/**
	 * Завершить игру
	 */
	private void GameOver() {
		ShowGameOverScreen();
	}

	/**
	 * Показать экран окончания игры
	 */
	public void ShowGameOverScreen() {
		// Закрыть все таймеры
		gameInfo.SurvivalTime = 0;

		// Скрыть все
		findViewById(R.id.frameCoundown).setVisibility(View.INVISIBLE);

		// Сохранить состояние
		gameInfo.Save(false);

		// Показать данные из ворнинга
		findViewById(R.id.frameGameOver).setVisibility(View.VISIBLE);
		// Returning true consumes every touch on the game-over frame, so touches do not reach the
		// views under it.
		findViewById(R.id.frameGameOver).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		// Задаем параметры
		TextView txtScore = (TextView) findViewById(R.id.txtScore);
		txtScore.setText(String.valueOf(gameInfo.getPoints()));

		TextView txtBest = (TextView) findViewById(R.id.txtBest);
		txtBest.setText(String.valueOf(gameInfo.getBestSurvivalPoints()));

		Button back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The game-over frame is visible now, so onBackPressed takes the default path and
				// leaves the screen.
				onBackPressed();
			}
		});

		Button retry = (Button) findViewById(R.id.btnRetry);
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.frameCoundown).setVisibility(View.VISIBLE);

				TextView txtCountdown = (TextView) findViewById(R.id.txtCountdown);
				txtCountdown.setText("3");
				// The counter starts at 4 while the label shows 3: the first tick lowers it to 3
				// and shows 3 again, then 2 and 1, and the fourth tick reaches 0 and starts the
				// round, 5200 ms in all.
				countdownCounter = 4;

				findViewById(R.id.frameGameOver).setVisibility(View.INVISIBLE);
				gameInfo.Reset();
				StartCountdown();
			}
		});
	}

	/**
	 * Попытка закрыть интерфейс
	 */
	@Override
	public void onBackPressed() {
		// Если идет режим выживания, то показываем данные в конце
		if (gameInfo.Type == GameType.Survival
				&& findViewById(R.id.frameGameOver).getVisibility() == View.INVISIBLE)
			ShowGameOverScreen();
		else
			super.onBackPressed();
	}

	/**
	 * Закрываем активность
	 */
	@Override
	protected void onDestroy() {
		// Закрываем рекламу
		super.onDestroy();
		// super.onDestroy runs first; then the sounds, the ad, the answer buttons and the
		// drawables are released in turn.
		soundPool.release();
		AdView adView = (AdView) findViewById(R.id.theAdView);
		adView.destroy();

		// Закрываем кнопки с ответами
		answersHub.onDestroy();

		// Закрываем (удаляем) drawable-ресурсы
		ActivityHelper.unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Обработка кнопок
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream that soundPool plays on and show the system volume
		// panel; other keys, or a missing audio service, go to the default handling.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
