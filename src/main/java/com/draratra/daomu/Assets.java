/*
 * Stores game progress in app-private files named savePrefix plus a slot number, opened through
 * the activity taken from GMIDlet. The streams live in static fields, so each open must be
 * followed by its reads or writes and the matching close before the next open. save and loadSlot
 * move the raw bytes of GameScreens.levelStatus and then tileCounts; load reads two ints from slot
 * 2. I/O errors are printed and swallowed.
 */
package com.draratra.daomu;

import android.app.Activity;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class Assets {
	static Activity activity;
	static DataInputStream input;
	static DataOutputStream output;
	public static String savePrefix = "tao_xing";
	static byte slotCount = 2;
	static byte[][] dataBytes = new byte[slotCount][4];
	static short[][] dataShorts = new short[slotCount][];
	static byte[][] dataRows = new byte[slotCount][];
   
	/**
	 * Must run before any open, because both open methods call through activity.
	 */
	public static void attachActivity(){
		Assets.activity = GMIDlet.activity;
	}
	public static void write(byte[] buffer){
		try{
			Assets.output.write(buffer);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * No lengths are written, so loadSlot reads the bytes back correctly only while both arrays
	 * keep their sizes; the result is always true.
	 */
	public static boolean save(int slot){
		Assets.openOutput(slot);
		Assets.write(GameScreens.levelStatus);
		Assets.write(GameScreens.tileCounts);
		Assets.closeOutput();
		return true;
	}
	public static void load(){
		boolean f_exist = Assets.openInput(2);
		if (f_exist){
			GameScreens.goldCount = Assets.readInt();
			GameScreens.gemCount = Assets.readInt();
			Assets.closeInput();
		}
	}
	public static void read(byte[] buffer){
		try{
			Assets.input.read(buffer);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public static boolean loadSlot(int slot){
		if(Assets.openInput(slot)){
			Assets.read(GameScreens.levelStatus);
			Assets.read(GameScreens.tileCounts);
			Assets.closeInput();
			return true;
		}
		return false;
	}
	public static void closeOutput(){
		try{
			Assets.output.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public static void openOutput(int slot){
		try{
			Assets.output = new DataOutputStream(Assets.activity.openFileOutput(Assets.savePrefix + slot, Context.MODE_PRIVATE));
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
	}
	public static void closeInput(){
		try{
			Assets.input.close();
		} catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * A missing file yields false, which lets load and loadSlot skip reading and closing.
	 */
	public static boolean openInput(int slot){
		try{
			Assets.input = new DataInputStream(Assets.activity.openFileInput(Assets.savePrefix + slot));
			return true;
		} catch(FileNotFoundException e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Any read failure, end of file included, returns 0, so a short file gives zero gold or gems.
	 */
	public static int readInt(){
		try{
			return Assets.input.readInt();
		}catch(IOException e){
			e.printStackTrace();
			return 0;
		}
	}
}
