/*
 * A grid piece that slides toward a target by stepSize pixels each render call and draws one of
 * five tile images chosen by type. minX and minY hold that target; dirY of 2 moves up and any
 * other value down, while dirX 0 moves left and 1 right. A type of -1 marks an empty cell, which
 * copyFrom leaves in its source.
 */
package com.draratra.daomu;

public class Cell {
	public static byte stepSize = 30, animRate = 2;
	static int[] frameIndices = new int[]{10,11,12,13,14};
	int dirX = -1, dirY = -1, x = 0, y = 0, minX = -999, minY = -999, type = -1, frame = -1, index = 0, speed = 0;
	boolean moving = true;
	byte mode;
	short timer;
	byte flag;
	public Cell(){
		this.dirX = -1;
		this.dirY = -1;
		this.mode = (byte)0;
		this.timer = (short)0;
		this.flag = (byte)0;
	}
	
	public void render(){
		if(this.type != -1){
			if(2 != this.dirY){
				this.advanceY();
			}else{
				this.retreatY();
			}
			if(this.dirX == 0){
				this.retreatX();
			}
			if(1 == this.dirX){
				this.advanceX();
			}
			switch(this.mode){
			case (byte)0:
				SpriteRenderer.queueBitmap(Cell.frameIndices[this.type], this.x, this.y, (byte)0, (byte)0, 0);
				break;
			default:
				break;
			}
		}
	}

	public void copyFrom(Cell other){
		this.x = other.x;
		this.y = other.y;
		this.type = other.type;
		other.type = -1;
	}
	public void advanceY(){
		this.y += Cell.stepSize;
		// The position clamps to the target: y 0 toward 100 goes 30, 60, 90, then 100 on the
		// fourth call.
		if(this.y >= this.minY){
			this.y = this.minY;
			this.moving = false;
		}
	}
	public void retreatY(){
		this.y -= Cell.stepSize;
		if(this.y <= this.minY){
			this.y = this.minY;
			this.dirY = -1;
		}
	}
	
	public void retreatX(){
		this.x -= Cell.stepSize;
		if(this.x <= this.minX){
			this.x = this.minX;
			this.dirX = -1;
		}
	}
	public void advanceX(){
		this.x += Cell.stepSize;
		if(this.x >= this.minX){
			this.x = this.minX;
			this.dirX = -1;
		}
	}
}
