/*
 * A countdown panel whose timer text and status come from a CountDownController, refreshed once a
 * second by a runnable posted on a Handler. While the status is WAITING_FOR_START, a second
 * self-posting runnable fades the big counter in every second. start() waits, swaps in the big
 * counter, then runs a transition that shrinks it and moves it to a toolbar slot while fading the
 * background and shortening the race name; reset() puts everything back. The Handler is created in
 * init and again on attach, and nulled on detach; every repost checks for null, so the loops stop
 * once the view is detached. setRace feeds the controller and chooses the title, subtitle and race
 * name.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Wave;
import com.allefen.view_commons.controller.CountDownController;
import com.allefen.view_live.R;

public class CountDown extends FrameLayout {
	private Handler handler;
	private CountDownController controller;
	private TextView buttonBuscarText;
	private LinearLayout linearLayoutToolBar;
	private TextView buttonPruebaText;
	private LinearLayout linearLayoutButtonPrueba;
	private LinearLayout linearLayoutButtonBuscar;
	private LinearLayout linearLayoutButtons;
	private TextView textViewCounter;
	private TextView textViewCounterSmall;
	private TextView textViewCounterTitle;
	private View backButton;
	private View viel;
	private TextView textViewCounterSubtitle;
	private ViewGroup mainView;
	private View textEndPlace;
	private TextView backButtonText;
	private ImageView imageCountdown;
	/**
	 * Full race name; the button shows it truncated by getRaceTextWidthAware.
	 */
	private String raceText = "PRUEBA MARATÓN";
	/**
	 * Selects the 15-character limit (true) or the 7-character limit (false) for the race button
	 * text.
	 */
	private boolean raceLongName = true;
	/**
	 * Set when start's delay elapses; it makes the ENDED status show the short message instead of
	 * the long one.
	 */
	private boolean displayAnimated = false;
	private AlphaAnimation blinkAnimation;
	/**
	 * True while the shrink-and-move animation runs. The blink is skipped meanwhile, because
	 * starting another animation on the same counter view would replace that one.
	 */
	private boolean animating = false;
	/**
	 * Callback run once the transition finishes; see onEndAnimationRunnable.
	 */
	private Runnable onEndAnimationRunnable = null;
	/**
	 * True only while the status is WAITING_FOR_START; timerBlink reposts itself only while this
	 * is set.
	 */
	private boolean isBlinking = false;
	/**
	 * Each run restarts a 250 ms fade from 0 to 1 on the big counter, then schedules itself 1 s
	 * later. The removeCallbacks call keeps a single chain alive.
	 */
	private Runnable timerBlink = new Runnable() {
		@Override
		public void run() {
			if (!animating) {
				if (blinkAnimation != null) {
					blinkAnimation.cancel();
				}
				blinkAnimation = new AlphaAnimation(0, 1);
				blinkAnimation.setDuration(250);
				blinkAnimation.setFillAfter(true);
				textViewCounter.startAnimation(blinkAnimation);
			}

			if (handler != null && isBlinking) {
				handler.removeCallbacks(timerBlink);
				handler.postDelayed(timerBlink, 1000L);
			}
		}
	};
	/**
	 * Refreshes the text and reposts every 1 s until the status is ENDED. After that the loop
	 * stays stopped until setRace or an attach posts it again.
	 */
	private Runnable timerTick = new Runnable() {
		@Override
		public void run() {
			setTimerString();
			if (handler != null && !controller.getStatus().equals(CountDownController.Status.ENDED)) {
				handler.postDelayed(timerTick, 1000L);
			}
		}
	};

	public CountDown(Context context) {
		super(context);
		init(context);
	}

	public CountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountDown(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {


		LayoutInflater inflater = LayoutInflater.from(context);
		// Guardamos la 'view'
		mainView = (ViewGroup) inflater.inflate(R.layout.vl_view_countdown, this, false);
		textViewCounter = mainView.findViewById(R.id.textViewCounter);
		textViewCounterTitle = mainView.findViewById(R.id.textViewCounterTitle);
		textViewCounterSubtitle = mainView.findViewById(R.id.textViewCounterSubtitle);
		textViewCounterSmall = mainView.findViewById(R.id.textViewCounterSmall);
		imageCountdown = mainView.findViewById(R.id.imageCountdown);
		buttonPruebaText = mainView.findViewById(R.id.buttonPruebaText);
		buttonBuscarText = mainView.findViewById(R.id.buttonBuscarText);
		linearLayoutButtonPrueba = mainView.findViewById(R.id.linearLayoutButtonPrueba);
		linearLayoutButtons = mainView.findViewById(R.id.linearLayoutButtons);
		linearLayoutToolBar = mainView.findViewById(R.id.linearLayoutToolBar);
		linearLayoutButtonBuscar = mainView.findViewById(R.id.linearLayoutButtonBuscar);
		textEndPlace = mainView.findViewById(R.id.textEndPlace);
		backButton = mainView.findViewById(R.id.backButton);
		backButtonText = mainView.findViewById(R.id.backButtonText);
		viel = mainView.findViewById(R.id.viel);

		addView(mainView);

		//Creamos el controlador y lo asociamos a la vista
		controller = new CountDownController();
		controller.setUnpreparedString(getResources().getString(R.string.count_down_no_race));
		controller.setFinishedString(getResources().getString(R.string.count_down_ended));
		// Recibe dos-puntos como separadores entre elementos
		controller.setSeparators(":", ":", ":", "");


		// Handler del que colgarán todos los creados más adelante
		handler = new Handler();

		// onAttachedToWindow removes and reposts this same runnable, so attaching does not start a
		// second chain.
		handler.post(timerTick);
	}

	public void setupBackground(String backgroundUrl, String backgroundColor) {
		if (viel != null && !StringUtils.isEmpty(backgroundColor)) {
			try {
				// Keeps the RGB of the parsed color and forces the alpha to 0xCC, so "#112233"
				// becomes 0xCC112233. A string that fails to parse leaves the background
				// unchanged.
				viel.setBackgroundColor(Color.parseColor(backgroundColor) & 0xFFFFFF | 0xCC000000);
			} catch (Exception ignored) {
				// No asignamos el color de fondo
			}
		}
		if (imageCountdown != null && !StringUtils.isEmpty(backgroundUrl)) {
			Glide.with(imageCountdown).load(backgroundUrl).into(imageCountdown);
		}
	}

	public void setupPrimaryColor(String primaryColor) {
		try {
			// A null or unparseable color throws here and is ignored, keeping the current tint.
			linearLayoutButtonBuscar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(primaryColor)));
		} catch (Exception ignored) {
			// No asignamos el color de tintliste
		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (handler == null) {
			handler = new Handler();
		}
		// Removing first prevents a second one-second loop if the tick is still queued.
		handler.removeCallbacks(timerTick);
		handler.post(timerTick);

		super.onAttachedToWindow();
	}


	@Override
	protected void onDetachedFromWindow() {
		if (handler != null) {
			// Drops pending ticks, blinks and delayed start runnables. Nulling the handler makes
			// the runnables' own checks stop any further reposting.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Tras una espera, muestra el contador grande y lo anima hacia su posición final
	 *
	 * @param animationTime duración de la animación
	 */
	public void start(int timeToDisplayCounterSmall, final int animationTime) {

		// When detached (handler null), start schedules nothing. timeToDisplayCounterSmall is the
		// delay in milliseconds.
		if (handler != null) {
			requestLayout();
			Runnable runnable = () -> {
				// Set before the tick runs, so an ENDED race already shows the short message in
				// this update.
				displayAnimated = true;
				timerTick.run();
				// The view swap and the transition run on a later message, after the tick has set
				// the text.
				handler.post(() -> {
					textViewCounterSmall.setVisibility(GONE);
					textViewCounter.setVisibility(VISIBLE);
					startTransitionToTimer(animationTime);
				});
			};
			handler.postDelayed(runnable, timeToDisplayCounterSmall);
		}
	}

	/**
	 * Devuelve la vista al estado inicial
	 */
	public void reset() {
		displayAnimated = false;

		// Dejamos el texto en escala 1 y posición 0,0
		replace(textViewCounter, 0, 0, 1, 1, 0, null);

		buttonBuscarText.setVisibility(VISIBLE);
		// Vuelve a mostrar el nombre largo de la carrera
		raceLongName = true;
		setRaceName(raceText);
		// Runs with displayAnimated false, so an ENDED race shows the long message again.
		setTimerString();

		textViewCounterSmall.setVisibility(GONE);
		textViewCounter.setVisibility(INVISIBLE);

		textViewCounterTitle.setVisibility(VISIBLE);
		textViewCounterSubtitle.setVisibility(VISIBLE);

		// Restaura el fondo del botón de carrera conservando su padding
		int paddingBottom = linearLayoutButtonPrueba.getPaddingBottom();
		int paddingTop = linearLayoutButtonPrueba.getPaddingTop();
		int paddingRight = linearLayoutButtonPrueba.getPaddingRight();
		int paddingLeft = linearLayoutButtonPrueba.getPaddingLeft();

		linearLayoutButtonPrueba.setBackgroundResource(R.drawable.vl_button_round_white);
		linearLayoutButtonPrueba.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		linearLayoutToolBar.setBackground(null);

		// A zero-length fade from 1 to 1, kept by fillAfter, cancels the faded-out state left by
		// the transition.
		fadeOut(imageCountdown, 1, 1, 0, null);
		fadeOut(viel, 1, 1, 0, null);
		imageCountdown.setVisibility(VISIBLE);
	}

	/**
	 * Gestiona el timer recibido del CountDownController y decide
	 * si gestionarlo mediante el blinker o mostrar uno de los mensajes
	 * recibidos.
	 */
	private void setTimerString() {
		String timer = controller.getTimerString();
		switch (controller.getStatus()) {
			case WAITING_FOR_START:
				// Si está preparada una carrera y esperando a empezar, gestionamos el blinker
				if (handler != null && !isBlinking) {
					textViewCounterSmall.setVisibility(GONE);
					isBlinking = true;
					handler.removeCallbacks(timerBlink);
					handler.post(timerBlink);
				}
				break;
			case ENDED:
				// Carrera terminada: mostramos el mensaje final y paramos el parpadeo
				if (displayAnimated) {
					timer = getContext().getString(R.string.count_down_ended_short);
				} else {
					timer = getContext().getString(R.string.count_down_ended);
				}

				// Clearing the flag makes timerBlink stop rescheduling after its next run.
				isBlinking = false;
				break;
			default:
				isBlinking = false;
				break;
		}
		// En cualquier caso no se en el estado que sea debemos de actualizar siempre, sea el mensaje, la fecha del timer en si mismo
		textViewCounterSmall.setText(timer);
		textViewCounter.setText(timer);
	}

	private String getRaceTextWidthAware() {
		String text = raceText;
		// For example, "PRUEBA MARATÓN" (14 characters) fits the long limit, but with the short
		// limit it becomes "PRUEBA …".
		int maxLength = raceLongName ? 15 : 7;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength) + "…";
		}
		return text;
	}

	private void startTransitionToTimer(int animationTime) {
		ChangeBounds changeBounds = new ChangeBounds();
		changeBounds.setDuration(animationTime);

		Fade fadeOut = new Fade();
		fadeOut.setDuration(animationTime / 5);

		TransitionSet transitionSet = new TransitionSet();
		transitionSet.addTransition(fadeOut);
		transitionSet.addTransition(changeBounds);

		// The layout is captured here, so the visibility and text changes below animate: bounds
		// move over animationTime and fades last a fifth of it.
		TransitionManager.beginDelayedTransition(mainView, transitionSet);

		raceLongName = false;
		setRaceName(raceText);

		textViewCounterTitle.setVisibility(GONE);
		textViewCounterSubtitle.setVisibility(GONE);

		fadeOut(imageCountdown, 1, 0, animationTime, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				imageCountdown.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageCountdown.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		fadeOut(viel, 1, 0, animationTime, null);


		// Estas operaciones calculan dónde queda el texto al acabar la animación,
		// ya que el final depende del principio escalado
		float scaleX = (float) Math.pow(0.55f, 2);
		float scaleY = 0.4f;
		// Vertical shift that places the shrunk counter's center on textEndPlace's center; the
		// scale pivots at the top-left, so only 0.4 of half the height is subtracted. For counter
		// top 300 and height 100, end-place top 10 and height 40, and buttons top 20: -300 + 10 +
		// 20 + 20 - 20 = -270.
		int endPos = (int) (-textViewCounter.getTop()
				+ textEndPlace.getTop()
				+ linearLayoutButtons.getTop()
				+ ((float) textEndPlace.getHeight() / 2) - (((float) textViewCounter.getHeight() / 2) * 0.4f));

		// An unconstrained measure gives the text's natural width, which toX is based on.
		textViewCounter.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		int toX = (int) (textViewCounter.getMeasuredWidth() * scaleX);
		int toY = endPos;
		replace(textViewCounter, toX, toY, scaleY, scaleY, animationTime, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the move ends, the race button loses its white background and the toolbar
				// turns black. The pending callback then runs through the setter, because the
				// title is now gone.
				linearLayoutButtonPrueba.setBackgroundResource(0);
				linearLayoutToolBar.setBackgroundResource(R.color.black);
				animating = false;
				onEndAnimationRunnable(onEndAnimationRunnable);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void fadeOut(View toAnimate, float from, float to, int animationTime, Animation.AnimationListener listener) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setDuration(animationTime);
		// fillAfter keeps the end alpha, so a fade to 0 leaves the view invisible without changing
		// its visibility.
		alphaAnimation.setFillAfter(true);
		if (listener != null) {
			alphaAnimation.setAnimationListener(listener);
		}
		toAnimate.startAnimation(alphaAnimation);
	}

	private void replace(View toAnimate, int toX, int toY, float scaleX, float scaleY, int animationTime, Animation.AnimationListener listener) {
		AnimationSet animationSet = new AnimationSet(false);
		// fillAfter keeps the final scale and offset; reset removes them by replacing the set with
		// a zero-length one back to scale 1 and offset 0.
		animationSet.setFillAfter(true);

		Animation scaleAnimation = new ScaleAnimation(
				1, scaleX,
				1, scaleY);
		scaleAnimation.setDuration(animationTime);

		// The deltas are the targets minus this widget's own left and top in its parent, not the
		// animated child's position.
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toX - getLeft(),
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toY - getTop());
		translateAnimation.setDuration(animationTime);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		if (listener != null) {
			animationSet.setAnimationListener(listener);
		}
		toAnimate.startAnimation(animationSet);
	}

	public void setOnRaceClickListener(OnClickListener onRaceClickListener) {
		linearLayoutButtonPrueba.setOnClickListener(onRaceClickListener);
	}

	public void setOnSearchClickListener(OnClickListener onSearchClickListener) {
		linearLayoutButtonBuscar.setOnClickListener(onSearchClickListener);
	}

	public void setRaceName(String raceText) {
		this.raceText = raceText;
		buttonPruebaText.setText(getRaceTextWidthAware());
	}

	public void setTitle(String title) {
		if (title != null) {
			textViewCounterTitle.setText(title);
			textViewCounterTitle.setVisibility(VISIBLE);
		} else {
			textViewCounterTitle.setVisibility(GONE);
		}
	}

	public void setSubtitle(String subtitle) {
		if (subtitle != null) {
			textViewCounterSubtitle.setText(subtitle);
			textViewCounterSubtitle.setVisibility(VISIBLE);
		} else {
			textViewCounterSubtitle.setVisibility(GONE);
		}
	}

	/**
	 * Stores the runnable and runs it now only when no animation is running and the title is
	 * hidden; otherwise the transition's end runs it. The title also counts as hidden after
	 * setTitle(null). Passing null clears the pending callback.
	 */
	public void onEndAnimationRunnable(Runnable runnable) {
		this.onEndAnimationRunnable = runnable;

		if (!animating && textViewCounterTitle.getVisibility() == GONE) {
			if (this.onEndAnimationRunnable != null) {
				this.onEndAnimationRunnable.run();
			}

		}
	}

	public void setRace(Race race, int selectedEvent) {
		backButtonText.setText(race == null ? "" : race.getDataRace().getName());

		// Reposting the tick right away shows the new race's text without waiting up to a second.
		controller.setRace(race == null ? null : race.getDataRace(), selectedEvent);
		if (handler != null) {
			handler.removeCallbacks(timerTick);
			handler.post(timerTick);
		}
		// Title, subtitle and race name change only when selectedEvent is a valid event index;
		// otherwise they keep their previous values.
		if (race != null && race.hasValidData() && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > selectedEvent) {
			if (controller.getStatus().equals(CountDownController.Status.RUNNING) ||
					controller.getStatus().equals(CountDownController.Status.COUNTDOWN)) {
				Wave firstWave = race.getDataRace().getFirstWave(selectedEvent);
				setTitle(getResources().getString(R.string.count_down_race_time));
				setSubtitle(firstWave == null ? null : firstWave.getName());
			}
			// A countdown whose waves have not started overrides the title set just above and
			// drops the subtitle.
			if (controller.getStatus().equals(CountDownController.Status.COUNTDOWN) &&
					!race.getDataRace().hasStartedWaves(selectedEvent)) {
				setTitle(getResources().getString(R.string.count_down_Race_not_started));
				setSubtitle(null);
			}
			if (race.hasValidData() && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > selectedEvent) {
				setRaceName(((Event) race.getDataRace().getEvents().get(selectedEvent)).getName());
			} else {
				setRaceName("");
			}
		}
	}

	public void setOnBackClickListener(OnClickListener listener) {
		// The click listener is set even when listener is null, and it then does nothing.
		backButton.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClick(v);
			}
		});
	}
}
