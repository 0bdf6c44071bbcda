/*
 * Runs the game on a SurfaceView. The constructor registers the holder callback and the touch
 * listener, loads assets, and computes the static scale from an 854x480 logical resolution.
 * surfaceCreated starts a render thread. That thread paces frames to GameLoop.stepLimit, clears a
 * locked canvas to black and calls renderFrame, which scales, updates the logic and flushes the
 * sprite queue. Touch points are turned into logical coordinates, and key codes go through mapKey
 * before reaching the logic.
 */
package com.draratra.daomu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable 
{
	//定义游戏引擎(逻辑)
	GameLoop logic;
	
	//定义Paint渲染
	Paint paint;

	
	//定义线程
	Thread thread;
	
	//定义boolean,渲染/线程
	boolean running;
	
	//定义Surface引擎,渲染
	SurfaceHolder holder;

	//帧率/渲染
	long now, prevFrameTime, frameTime, lastTime, elapsed;
	
	//分辨率缩放/渲染
	static float scaleX, scaleY;
	
	//定义SpriteRenderer/渲染
	SpriteRenderer scene;
		
	public GameView(Context context) 
	{
		super(context);
		//保持屏幕常亮,可获取焦点
		this.setKeepScreenOn(true);
		this.setFocusable(true);
		
		//设置Touch控制
		this.setOnTouchListener(this);
		
		//获取Surface
		holder = this.getHolder();
		holder.addCallback(this);
		
		//Paint渲染
		paint = new Paint();
		
		//传递GameLoop,游戏引擎
		logic = new GameLoop();
		// initGame builds the SpriteRenderer and loads sound and bitmap resources before the scale
		// factors below are computed.
		initGame(logic, context);
		
	    //分辨率缩放
	    scaleX = GMIDlet.screenWidth / 854F;
	    scaleY = GMIDlet.screenHeight / 480F;//高
	    
	}

	//键盘控制,转换为游戏内部键值
	public int mapKey(int keyCode)
	{
		// D-pad keys become -1 to -5 and the digit keys their ASCII codes (KEYCODE_0 becomes 48,
		// '0'), which normalizeKey reads; any other key code passes through unchanged.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP:      
				keyCode = -1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:    
				keyCode = -2;		
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:    
				keyCode = -3;		
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:   
				keyCode = -4;		
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				keyCode = -5;		
				break;
			case KeyEvent.KEYCODE_0:
				keyCode = 48;		
				break;
			default:	
				// Digits 1 to 9 move to ASCII: KEYCODE_1, which is 8, becomes 8 + 48 - 7 = 49.
				if (keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
					keyCode += 48 - KeyEvent.KEYCODE_0;
				break;
		}
		return keyCode;
	}
	
	//渲染
	public void renderFrame(Canvas c)
	{		
		// Only the scale call depends on this test. The clip to the 854x480 logical area runs on
		// every frame in the scaled coordinates.
		if(scaleX != 1 || scaleY != 1)
	    	c.scale(scaleX, scaleY);
	    	c.clipRect(0, 0, 854, 480, android.graphics.Region.Op.REPLACE);//需要计算Surface上显示部分大小
		// The logic advances one step before the queued sprites are flushed, so each frame shows
		// the state after that step.
		logic.update();
		scene.flushQueue(c, paint);
	}
	
	//加载游戏资源
	public void initGame(GameLoop gameLoop, Context context)
	{
		scene = new SpriteRenderer(this);

		Audio.setContext(context);//加载声音资源
		// Audio gets its context before initSounds, and Assets is attached before load.
		Assets.attachActivity();
	    Assets.load();      //加载位图资源
        Audio.initSounds();
	}
	
	//键盘事件,移动端无事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning the super result leaves the key available to the framework's default handling.
		GameLoop.handleKey(mapKey(keyCode));
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		logic.clearKeys(mapKey(keyCode));
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean defaultStatus = true;
		
		//分辨率
		int sX = (int)(event.getX() / scaleX);
		int sY = (int)(event.getY() / scaleY);
		
		// Down, move and up reach the logic as 0, 1 and 2. Any other action value, such as cancel,
		// returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN)//点击屏幕
		{
	    	logic.onTouch(sX, sY, 0);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)//离开屏幕
		{
			logic.onTouch(sX, sY, 2);
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)//移动
		{
	    	logic.onTouch(sX, sY, 1);
		}
		else
		{
			defaultStatus = false;
		}
	    return defaultStatus;
	}

	
	//线程 run()
	public void run() 
	{
		Canvas c = null;
		while (running)
		{
			try
			{
				now = System.currentTimeMillis();
				// elapsed is the time since the previous frame. lastTime starts at 0, so the first
				// frame never sleeps.
				elapsed = (now - lastTime);
				lastTime = now;
			
				if (elapsed < GameLoop.stepLimit)
				{
					Thread.sleep(GameLoop.stepLimit - elapsed);
					// With a 40 ms limit and 25 ms elapsed, the thread sleeps 15 ms and lastTime
					// moves forward 15 ms to the expected wake time.
					lastTime += GameLoop.stepLimit - elapsed;
				}
				prevFrameTime = frameTime;
				frameTime = lastTime;
				
				//锁定Surface
				c = holder.lockCanvas();
				c.drawColor(Color.BLACK);
				
				synchronized (holder)
				{
					renderFrame(c);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// The canvas is posted even when rendering threw, so the surface lock is always
				// released.
				if (c != null)
				{
	                holder.unlockCanvasAndPost(c);
				}
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		// A size or format change only pauses the game.
		GameLoop.pause();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// A new thread starts on each surface creation. surfaceDestroyed clears running and waits
		// for the old loop to end its current frame.
		thread = new Thread(this);
		running = true;
		thread.start();//启动Surface线程
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		running = false;
		try {
			// join blocks the calling thread until the loop sees running as false and finishes its
			// current frame.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
