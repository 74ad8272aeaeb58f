/*
 * Start screen: builds a full-screen layout in code with a background, a spacer row and a centred
 * play button that pulses by chaining two animations. Tapping the button, or pressing centre or
 * Enter, opens BowlingIIActivity with CLEAR_TOP|SINGLE_TOP and finishes this screen. Back ends the
 * whole process. Sizes come from w(), which scales by the real screen width read in onCreate.
 */
package Com.Selsarix.AhZk.Bowling2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Bowling extends Activity implements View.OnClickListener,
		Animation.AnimationListener {

	int width = 1920;
	int height = 1080;
	/**
	 * Integer math with the multiply first: on a 1280-wide screen, w(456) = 1280*456/1920 = 304.
	 * Before onCreate reads the metrics, width is 1920 and w returns v unchanged.
	 */
	public int w(int v) {
		return width*v/baseWidth;
	}
	static int baseWidth = 1920;
	static int baseHeight = 1080;
	ImageView btn_Start;
	static Dialog aDialog;
	Animation animation ;
	Animation animation2 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Must run before any w() call below, or the sizes use the 1920 default.
		width =dm.widthPixels;
		height = dm.heightPixels;
		
		LinearLayout  vertical =new LinearLayout(this);
		vertical.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		vertical.setOrientation(LinearLayout.VERTICAL);
		vertical.setPadding(0, 0, 0, 0);
		
		vertical.setBackgroundResource(R.drawable.bg);
		
		vertical.setGravity(Gravity.CENTER);
	
		
		LinearLayout  titleView = new LinearLayout(this); 
		titleView.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT );
		wrap.setMargins(w(0), w(0), 0, 0);
		// The title row and the menu row share the vertical space by weights 0.4 and 1.
		wrap.weight = 0.4F;
		titleView.setGravity(Gravity.RIGHT);
		vertical.addView(titleView, wrap);
	
		
		LinearLayout menuView = new LinearLayout(this);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams wrap2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		wrap2.setMargins(w(0), w(0), w(0), 0);
		 wrap2.weight = 1F;
		menuView.setGravity(Gravity.CENTER);
		vertical.addView(menuView, wrap2);
		
	 
		LinearLayout  mainview = new LinearLayout(this);
		mainview.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams wrap3 = new LinearLayout.LayoutParams(
				w(456),w(215));
				
		wrap3.setMargins(w(0), w(0), w(0), 0);
		mainview.setBackgroundResource(R.drawable.play);
		mainview.setGravity(Gravity.RIGHT);
		menuView.addView(mainview,wrap3);
		
		LinearLayout.LayoutParams wrap4 = new LinearLayout.LayoutParams(
				w(456), w(215));
		wrap4.setMargins(w(0), 0, w(0), 0);
		
		
		btn_Start =getImageButton(this, R.drawable.paly_bg, R.drawable.paly_bg_1, R.drawable.paly_bg_2);
		btn_Start.setOnClickListener(this);
		btn_Start.setId(1001);
		 
		mainview.addView(btn_Start, wrap4);
		
		
		
		animation = AnimationUtils
		.loadAnimation(this, R.anim.anmi);
		animation .setAnimationListener(this);
		
		animation2 = AnimationUtils
				.loadAnimation(this, R.anim.anmi_2);
		animation2 .setAnimationListener(this);
		
		// Starts the loop: each animation's end starts the other, so the button keeps pulsing.
		btn_Start.startAnimation(animation);
		
		setContentView(vertical);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			Intent it = new Intent();
			it.setClass(Bowling.this, BowlingIIActivity.class);
			// The key is still passed on to super after it is handled here.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Kills the process at once, so no later lifecycle callback of this activity runs.
			Process.killProcess(Process.myPid());
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	 

	/**
	 * Builds an ImageView acting as a button with three backgrounds: resid normally, residDown
	 * while pressed and residFocus while focused. Finger up or focus loss restores resid.
	 */
	public static ImageView getImageButton(Activity context, int resid, int residFocus,
			int residDown) {
		ImageView bn = new ImageView(context);
		bn.setBackgroundResource(resid);
		bn.setFocusable(true);
		bn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		bn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(resid);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(residDown);
				}
				// Returning false leaves the event unconsumed, so the click listener still gets
				// the tap.
				return false;
			}

		});
		bn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(residFocus);
				} else {
					v.setBackgroundResource(resid);
				}
			}
		});
		return bn;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_Start) {
			System.out.println("00000000");
			Intent it = new Intent();
			it.setClass(Bowling.this, BowlingIIActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			finish();
			
			
		} 
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Ping-pong between the two animations.
		if (anim == animation) {
			btn_Start.startAnimation(animation2);
		} else {
			btn_Start.startAnimation(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}
}
