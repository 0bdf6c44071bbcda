package com.draratra.daomu;

//Mob,Monster1,Monster2
public class Monster2 extends Actor 
{
	//构造函数
	public Monster2(int spawnX, int spawnY, int[] mobBitmapIds, int[] mobFrameCount, 
			int[]mobFrameWidths, int[]mobFrameHeights, int maxTimer, 
			int maxWalkSpeed, int shiftDuration, int x)
	{
		super(spawnX, spawnY, mobBitmapIds, mobFrameCount, mobFrameWidths, 
				mobFrameHeights, maxTimer, maxWalkSpeed, 
				shiftDuration, x);
	}
	
	public void render() //View
	{
		switch(state)
		{				
			case 0:
			default:
			{
				// Bitmap 7 is drawn first as a base. The current frame is then cut from a
				// horizontal strip at frameIndex * frameWidth.
				SpriteRenderer.queueBitmap(7, posX, posY, (byte)5, (byte)0, 200);
	            SpriteRenderer.queueClippedBitmap(bitmapIds[state], posX, posY, frameIndex * frameWidths[state], 0, frameWidths[state], frameHeights[state], (byte)5, (byte)0, 200);
	            if(GameScene.sceneKind == 1) 
	                draw();
	            drawShadow();
	            break;
			}
		}
	}
	
	public void update() //Model
	{
		if(timer >= maxTimer)
       timer = maxTimer;
        // A shift of 2 moves right 12 and then left 12 on the next update, ending where it began.
        // The step counts down and stops at 0.
        if(shiftStep == 2)//按shiftStep左右位移12
        	posX += 12;
        if(shiftStep == 1)
        	posX -= 12;
        shiftStep--;
        if(shiftStep <= 0)
        	shiftStep = 0;
        
        switch(state)
        {
            default:
            {
            	// Most states advance a frame every second tick. Walking advances every fourth
            	// tick, so it looks slower.
            	if((GameLoop.tickCount % 2) == 0)
            		frameIndex++;
                if(frameIndex >= frameCounts[state]) 
                	frameIndex = 0;
                break;
            }
            
            case 0://走动
            {
                if((GameLoop.tickCount % 4) == 0)//走动帧
                	frameIndex++;
                if(frameIndex >= frameCounts[state]) 
                	frameIndex = 0;
                break;
            }
            
            case 2://攻击
            	// The effect is added on every update while frame 3 shows.
            	if(frameIndex == 3)
                engine.addTimedEffect(3, 22, posX + 95, posY - 95, 4, 0, 0, 3, 1, 2, 65, 45);
            	
                if((GameLoop.tickCount % 2) == 0)
                	frameIndex++;
                // Attack, return and out play once, then go back to state 0 through setFrame.
                if(frameIndex >= frameCounts[state]) 
                	setFrame(0);
                break;

            // Falls through into case 4 to share its animation, with the sound played only at
            // frame 0.
            case 3://返回		
             	if(frameIndex == 0) 
             		Audio.playSound(Audio.monsterSound, 0);
            case 4://出
            {
                if((GameLoop.tickCount % 2) == 0)
                	frameIndex++;
                if(frameIndex >= frameCounts[state]) 
                	setFrame(0);
                break;
            }
        }
    }
}
