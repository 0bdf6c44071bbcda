/*
 * Static screen size and a shared draw offset, plus per-instance position. Each construction
 * resets the offset and replaces the static engine reference.
 */
package com.draratra.daomu;

//视区
public final class ViewPort 
{
    //定义,默认设备尺寸
    public static int screenWidth = 480;
    public static int screenHeight = 320;
	
	//定义。偏移量
	public static int offsetX;
	public static int offsetY;
    
	//定义,当前x,y
	private int posX;
	private int posY;
	
	//定义,当前帧动画
	public static byte tick = 10;

    // 定义,游戏引擎
    static GameEngine engine;
	
	//构造函数,位置
	public ViewPort(GameEngine gameEngine, int x, int y)
	{
		posX = x;
		posY = y;
		
		// The offset is static, so constructing any ViewPort resets it for all users.
		setOffset(0, 0);
		
        engine = gameEngine;
	}
	
	//偏移量
	public static void setOffset(int x, int y)
	{
		offsetX = x;
		offsetY = y;
	}
}
