/*
 * Android Handler tied to the game activity; the constructor casts it, so the activity passed in
 * must be a GMIDlet.
 */
package com.draratra.daomu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class GameHandler extends Handler {
	private GMIDlet game;
	public GameHandler(Activity activity) {
		game = (GMIDlet) activity;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
        }
    }
}
