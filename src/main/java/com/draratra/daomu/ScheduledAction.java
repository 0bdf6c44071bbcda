/*
 * Runs one loading step off the UI thread, chosen by the action id. Action 20 loads every bitmap,
 * 2 releases the current stage's group, 3 advances to the next stage, and 0 and 1 reload a stage.
 * Every action other than 20 then sets GameLoop to the state saved in pendingArg.
 */
package com.draratra.daomu;

import java.util.TimerTask;

class ScheduledAction extends TimerTask {
	final GameEngine owner;
	private final byte action;
	ScheduledAction(GameEngine engine, byte id) {
		this.owner = engine;
		this.action = id;
	}

	@Override
	public void run() {
		try {
			switch (action) {
			case 20:
				owner.loadAll();
				break;

			case 2:
				owner.unloadResourceGroup(GameScene.stage);
				GameLoop.setState(owner.pendingArg);
				break;

			case 3:
				// The stage is incremented before loading: going from 2 to 3 releases group 2,
				// loads group 3 and calls loadStage(0).
				GameScene.stage++;
				if (GameScene.stage != 0) {
					owner.unloadResourceGroup(GameScene.stage - 1);
				}
				owner.loadResourceGroup(GameScene.stage);
				GameEngine.ui.loadStage(0);
				GameLoop.setState(owner.pendingArg);
				break;
			case 0:
				GameEngine.ui.loadStage(GameScene.stage);
				GameLoop.setState(owner.pendingArg);
				break;

			case 1:
				if (GameScene.stage != 0) {
					owner.unloadResourceGroup(GameScene.stage - 1);
				}
				owner.loadResourceGroup(GameScene.stage);
				GameEngine.ui.loadStage(GameScene.stage);
				GameLoop.setState(owner.pendingArg);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions are only printed, and ready is still updated below.
			e.printStackTrace();
		}

		// Action 20 always sets ready. Other actions set it only once animFrame has reached
		// progressMax.
		if (action == 20) {
			GameEngine.ready = true;
		} else {
			if (GameScreens.animFrame >= GameScreens.progressMax) {
				GameEngine.ready = true;
			}
		}
	}
}
