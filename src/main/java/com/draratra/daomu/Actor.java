/*
 * Holds one on-screen combatant's position, sprite size tables, hit points and current action, and
 * queues two overlays through SpriteRenderer: a HUD portrait with a health bar, and a number that
 * rises above the sprite after a hit point change. Nothing HUD-related is drawn until setHudLayout
 * replaces the -1 ids. addHp feeds startFloat, and postRender then animates that number over its
 * next seven calls.
 */
package com.draratra.daomu;

public class Actor{
	int posX, posY;
	int[] spriteIds, frameCounts, frameWidths, frameHeights;
	int hp, maxHp, damage, moveDir, type, frame;
	int iconId, iconOffsetX, iconOffsetY, barId, barOffsetX, barOffsetY, fillId, fillOffsetX, fillOffsetY;
	int floatId, floatTimer, floatOffset, floatValue;
	public Actor(int posX, int posY, int[] spriteIds, int[] frameCounts, int[] frameWidths, int[] frameHeights, int hp, int damage, int moveDir, int type){
		this.posX = posX;
		this.posY = posY;
		this.spriteIds = spriteIds;
		this.frameCounts = frameCounts;
		this.frameWidths = frameWidths;
		this.frameHeights = frameHeights;
		this.hp = hp;
		this.maxHp = hp;
		this.damage = damage;
		this.moveDir = moveDir;
		this.type = type;
		this.frame = 0;
		this.iconId = -1;
		this.iconOffsetX = 0;
		this.iconOffsetY = 0;
		this.barId = -1;
		this.barOffsetX = 0;
		this.barOffsetY = 0;
		this.floatId = 0;
		this.floatTimer = 0;
		this.floatOffset = 0;
		this.floatValue = 0;
	}
	
	public void draw(){
		// The checks are nested, so the bar is drawn only with the icon, and the fill only with
		// both.
		if(this.iconId != -1){
			SpriteRenderer.queueBitmap(this.iconId, ViewPort.offsetX + this.iconOffsetX, ViewPort.offsetY + this.iconOffsetY, (byte)0, (byte)0, 500);
			if(this.barId != -1){
				SpriteRenderer.queueBitmap(this.barId, ViewPort.offsetX + this.barOffsetX, ViewPort.offsetY + this.barOffsetY, (byte)0, (byte)0, 500);
				if(this.fillId != -1){
					// The fill width scales hp over maxHp to a 164-pixel span, multiplying first
					// so integer division truncates once: hp 50 of maxHp 200 gives 164*50/200 = 41
					// pixels.
					SpriteRenderer.queueClippedBitmap(this.fillId, ViewPort.offsetX + this.fillOffsetX, ViewPort.offsetY + this.fillOffsetY, 0, 0, 164*hp/maxHp, 7, (byte)0, (byte)0, 500);
				}
			}
		}
	}
	/**
	 * The timer is reset even if a number is still rising, so the new value replaces it and
	 * restarts from the sprite's middle.
	 */
	public void startFloat(int floatValue){
		this.floatTimer = 7;
		this.floatOffset = 0;
		this.floatValue = floatValue;
	}
	public void setHudLayout(int iconId, int iconOffsetX, int iconOffsetY, int barId, int barOffsetX, int barOffsetY, int fillId, int fillOffsetX, int fillOffsetY){
		this.iconId = iconId;
		this.iconOffsetX = iconOffsetX;
		this.iconOffsetY = iconOffsetY;
		this.barId = barId;
		this.barOffsetX = barOffsetX;
		this.barOffsetY = barOffsetY;
		this.fillId = fillId;
		this.fillOffsetX = fillOffsetX;
		this.fillOffsetY = fillOffsetY;
	}
	public void setAction(int type){
		this.type = type;
		this.frame = 0;
	}
	public void addHp(int val){
		this.hp += val;
		// The shown value is the change times 100, so addHp(-2) floats 200 using the non-positive
		// images 130 and 131.
		this.startFloat(val*100);
	}
	public void postRender(){
		// Each call raises the number 20 pixels, so after seven calls it has climbed 140 pixels
		// and stops drawing.
		if(this.floatTimer > 0){
			this.floatTimer--;
			this.floatOffset += 20;
			// Zero shifts the image left by a quarter of the first frame width, values below 1000
			// (negatives included) by a third, and larger ones by half: width 90 and value 300 put
			// it at posX - 30.
			SpriteRenderer.queueBitmap(this.floatValue<=0?130:132, 
					this.posX - (this.floatValue!=0?(this.floatValue<1000?this.frameWidths[0]/3:this.frameWidths[0]/2):this.frameWidths[0]/4),
					this.posY - this.frameHeights[0]/2 - this.floatOffset, (byte)0, (byte)0, 1000);
			// Only the magnitude is drawn, 24 pixels right of and 10 above the image; the sign
			// shows only through the choice of 131 or 133.
			GameScene.drawNumberCentered(this.floatValue<=0?131:133, Math.abs(this.floatValue), 
					this.posX - (this.floatValue!=0?(this.floatValue<1000?this.frameWidths[0]/3:this.frameWidths[0]/2):this.frameWidths[0]/4) + 24,
					this.posY - this.frameHeights[0]/2 - this.floatOffset - 10, 34, 1, (byte)0, 1000, 31, (byte)0, 0, true);
		}
	}
	public void playHurt(){
		// Actions 2 and 3 are left alone; any other switches to action 3 and restarts its frame at
		// 0 through setAction.
		if(this.type != 2){
			if(this.type != 3){
				this.setAction(3);
			}
		}
	}
}
