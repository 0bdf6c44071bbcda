/*
 * Static helpers over one shared Random for bounded integers, plus a point-in-rectangle test.
 */
package com.draratra.daomu;

import java.util.Random;

public final class RandomUtil 
{
	static Random random = new Random();
	
	public static int randomInt(int max)
	{
		// The remainder lies in -(max-1)..max-1, and abs folds it to 0..max-1. A max of 0 throws
		// ArithmeticException.
		return Math.abs(random.nextInt() % max);//最大值
	}
	
	public static int randomRange(int min, int max)
    {
        if(min != max)
        {
            if(min > max)//最小值
            {
                int i = max;
                max = min;
                min = i;
            }
            // Bounds are inclusive: 3 and 7 give a span of 5 and results 3 to 7.
            return min + Math.abs(random.nextInt() % (max - min + 1));
        } 
        else
        {
            return min;
        }
    }
	
	//点位,矩形
	public static boolean isPointInRect(int x, int y, int rectX, int rectY, int width, int height)
	{
		return isPointInRect(new int[] { 
			rectX, rectY, width, height }, new int[] 
			{ x, y });
	}
	
	//点位,矩形
	public static boolean isPointInRect(int rect[], int point[])
	{
		// Inequalities are strict, so edges miss: rect {0,0,10,10} rejects point (0,5).
		return point[0] > rect[0] && point[0] < rect[0] + rect[2] && point[1] > rect[1] && point[1] < rect[1] + rect[3];
	}
}
