/*
 * An Actor subclass whose type field is its action state and indexes the sprite, frame count and
 * frame size arrays. update clamps hp, applies a short horizontal shake driven by moveDir, and
 * advances the animation frame at a rate that depends on the state. The attack state adds a timed
 * effect, and the return state plays a sound. Attack, return and out end by going back to state 0.
 * render queues a base bitmap and the current frame clip, calls draw only in scene kind 1, and
 * then calls postRender.
 */
package com.draratra.daomu;

//Mob,Monster1,Monster2
public class Monster2 extends Actor 
{
	//构造函数
	public Monster2(int posX, int posY, int[] spriteIds, int[] frameCounts, 
			int[] frameWidths, int[] frameHeights, int hp, 
			int damage, int moveDir, int type)
	{
		super(posX, posY, spriteIds, frameCounts, frameWidths, 
				frameHeights, hp, damage, 
				moveDir, type);
	}
	
	public void render() //View
	{
		switch(type)
		{				
			// Case 0 and default share one body, so every state renders the same way.
			case 0:
			default:
			{
				// Bitmap 7 is drawn first as a base. The current frame is then cut from a
				// horizontal strip at frame * frameWidth.
				SpriteRenderer.queueBitmap(7, posX, posY, (byte)5, (byte)0, 200);
	            SpriteRenderer.queueClippedBitmap(spriteIds[type], posX, posY, frame * frameWidths[type], 0, frameWidths[type], frameHeights[type], (byte)5, (byte)0, 200);
	            if(GameScene.sceneKind == 1) 
	                draw();
	            postRender();
	            break;
			}
		}
	}
	
	public void update() //Model
	{
		if(hp >= maxHp)
       hp = maxHp;
        // moveDir counts down as a shake: at 2 the monster moves right 12 and becomes 1, then next
        // update moves left 12 and becomes 0, for no net movement.
        if(moveDir == 2)//按shiftStep左右位移12
        	posX += 12;
        if(moveDir == 1)
        	posX -= 12;
        moveDir--;
        // Negative values are clamped, so moveDir stays at 0.
        if(moveDir <= 0)
        	moveDir = 0;
        
        switch(type)
        {
            default:
            {
            	if((GameLoop.tickCount % 2) == 0)
            		frame++;
                if(frame >= frameCounts[type]) 
                	frame = 0;
                break;
            }
            
            case 0://走动
            {
                // Walking advances one frame every 4 ticks, so an 8-frame walk cycle lasts 32
                // ticks. Other states advance every 2 ticks.
                if((GameLoop.tickCount % 4) == 0)//走动帧
                	frame++;
                if(frame >= frameCounts[type]) 
                	frame = 0;
                break;
            }
            
            case 2://攻击
            	// While frame is 3, the effect is placed 95 units right of and 95 units above the
            	// monster.
            	if(frame == 3)
                EffectList.addTimedEffect(3, 22, posX + 95, posY - 95, 4, 0, 0, 3, 1, 2, 65, 45);
            	
                if((GameLoop.tickCount % 2) == 0)
                	frame++;
                // Attack, return and out play once, then go back to state 0 through setAction.
                if(frame >= frameCounts[type]) 
                	setAction(0);
                break;

            // This case has no break, so after the sound check at frame 0 it runs the frame
            // advance of case 4.
            case 3://返回		
             	if(frame == 0) 
             		Audio.playSound(Audio.monsterSound, 0);
            case 4://出
            {
                if((GameLoop.tickCount % 2) == 0)
                	frame++;
                if(frame >= frameCounts[type]) 
                	setAction(0);
                break;
            }
        }
    }
}
