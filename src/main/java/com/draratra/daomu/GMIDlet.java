/*
 * Android activity that hosts the game. onCreate makes the window full screen with no title and
 * stores the display size, the activity and its resources in static fields. It then shows a
 * GameView and sets up billing. The Back key opens an exit confirmation dialog instead of
 * finishing, and both onPause and onStop pause GameLoop.
 */
package com.draratra.daomu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import mm.purchasesdk.Purchase;

public class GMIDlet extends Activity {

	GameView gameView;

	static int screenWidth;
	static int screenHeight;
	static GMIDlet activity;
	static Resources resources;

	public PurchaseListener paymentListener;

	public static Purchase billing;

	/**
	 * Each billing call has its own try block, so a failure in setAppInfo still lets init run.
	 * Failures are only printed.
	 */
	private void initBilling() {
		GameHandler handler = new GameHandler(this);
		paymentListener = new PurchaseListener(this, handler);
		billing = Purchase.getInstance();
		try {
			billing.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			billing.init(activity, paymentListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void confirmExit() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage("确定要退出吗?");
		b.setTitle("提示");
		b.setPositiveButton("确认", new ExitConfirmListener(this));
		b.setNegativeButton("取消", new CancelListener(this));
		AlertDialog ad = b.create();
		ad.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to be called before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		activity = this;
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		gameView = new GameView(this);
		setContentView(gameView);
		resources = getResources();

		initBilling();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ending the process means every static field starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event opens the dialog. Key repeats and all other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			confirmExit();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameLoop.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameLoop.pause();
	}

}
