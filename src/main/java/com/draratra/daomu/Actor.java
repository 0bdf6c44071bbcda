package com.draratra.daomu;

public class Actor{
	int centerX, centerY;
	int[] frameSetA, frameSetB, widths, heights;
	int value, maxValue, speed, kind, state, stateTimer;
	int mainId, mainX, mainY, subId, subX, subY, overlayId, overlayX, overlayY;
	int floatId, floatTimer, floatOffset, floatValue;
	public Actor(int centerX, int centerY, int[] frameSetA, int[] frameSetB, int[] widths, int[] heights, int value, int speed, int kind, int state){
		this.centerX = centerX;
		this.centerY = centerY;
		this.frameSetA = frameSetA;
		this.frameSetB = frameSetB;
		this.widths = widths;
		this.heights = heights;
		this.value = value;
		this.maxValue = value;
		this.speed = speed;
		this.kind = kind;
		this.state = state;
		this.stateTimer = 0;
		this.mainId = -1;
		this.mainX = 0;
		this.mainY = 0;
		this.subId = -1;
		this.subX = 0;
		this.subY = 0;
		this.floatId = 0;
		this.floatTimer = 0;
		this.floatOffset = 0;
		this.floatValue = 0;
	}
	
	public void draw(){
		if(this.mainId != -1){
			SpriteRenderer.queueBitmap(this.mainId, ViewPort.offsetX + this.mainX, ViewPort.offsetY + this.mainY, (byte)0, (byte)0, 500);
			if(this.subId != -1){
				SpriteRenderer.queueBitmap(this.subId, ViewPort.offsetX + this.subX, ViewPort.offsetY + this.subY, (byte)0, (byte)0, 500);
				if(this.overlayId != -1){
					SpriteRenderer.queueClippedBitmap(this.overlayId, ViewPort.offsetX + this.overlayX, ViewPort.offsetY + this.overlayY, 0, 0, 164*value/maxValue, 7, (byte)0, (byte)0, 500);
				}
			}
		}
	}
	public void startFloat(int floatValue){
		this.floatTimer = 7;
		this.floatOffset = 0;
		this.floatValue = floatValue;
	}
	public void setImages(int mainId, int mainX, int mainY, int subId, int subX, int subY, int overlayId, int overlayX, int overlayY){
		this.mainId = mainId;
		this.mainX = mainX;
		this.mainY = mainY;
		this.subId = subId;
		this.subX = subX;
		this.subY = subY;
		this.overlayId = overlayId;
		this.overlayX = overlayX;
		this.overlayY = overlayY;
	}
	public void setState(int state){
		this.state = state;
		this.stateTimer = 0;
	}
	public void addValue(int val){
		this.value += val;
		this.startFloat(val*100);
	}
	public void drawFloat(){
		if(this.floatTimer > 0){
			this.floatTimer--;
			this.floatOffset += 20;
			SpriteRenderer.queueBitmap(this.floatValue<=0?130:132, 
					this.centerX - (this.floatValue!=0?(this.floatValue<1000?this.widths[0]/3:this.widths[0]/2):this.widths[0]/4),
					this.centerY - this.heights[0]/2 - this.floatOffset, (byte)0, (byte)0, 1000);
			GameScene.drawNumberCentered(this.floatValue<=0?131:133, Math.abs(this.floatValue), 
					this.centerX - (this.floatValue!=0?(this.floatValue<1000?this.widths[0]/3:this.widths[0]/2):this.widths[0]/4) + 24,
					this.centerY - this.heights[0]/2 - this.floatOffset - 10, 34, 1, (byte)0, 1000, 31, (byte)0, 0, true);
		}
	}
	public void updateState(){
		if(this.state != 2){
			if(this.state != 3){
				this.setState(3);
			}
		}
	}
}
