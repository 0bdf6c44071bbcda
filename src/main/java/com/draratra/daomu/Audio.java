/*
 * Plays short effects through one SoundPool and music through a single MediaPlayer, both loaded
 * from assets named "mid/<number>.ogg". setContext must run before initSounds or playMusic, since
 * both open assets through the stored context, and initSounds must run before playSound. soundIds
 * maps each asset number to its pool id. musicOn and soundOn gate all playback, and currentMusic
 * of -1 means no track is active.
 */
package com.draratra.daomu;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Audio {
	
	static SoundPool soundPool;
	static HashMap soundIds;
	static MediaPlayer musicPlayer;
	public static boolean musicOn,soundOn;
	public static byte soundId0 = 0,soundId1 = 1,soundId2 = 2,clickSound = 3,hitSound = 4,starSound = 5,healSound = 6,knifeSound = 7,gunSound = 8,clearSound0 = 9,
			clearSound1 = 10,clearSound2 = 11,clearSound3 = 12,clearSound4 = 13,winSound = 14,loseSound = 15,resultSound = 16,monsterSound = 17,soundAttack = 18,soundCast = 19,
			soundRoar = 20,soundHit = 21,soundDeath = 22,soundBlast = 23,soundCall = 24;

	static Context context;
	static int currentMusic = -1;

	public static int defaultVolume = 60, maxVolume = 100;

	// 创建音频池
	public static void initSounds() {
		// At most 20 effects play at the same time.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();

		// Only numbers 3 to 24 are loaded, so soundIds has no entry for soundId0 to soundId2.
		loadSound(3);loadSound(4);loadSound(5);loadSound(6);loadSound(7);loadSound(8);
		loadSound(9);loadSound(10);loadSound(11);loadSound(12);loadSound(13);loadSound(14);
		loadSound(15);loadSound(16);loadSound(17);loadSound(18);loadSound(19);loadSound(20);
		loadSound(21);loadSound(22);loadSound(23);loadSound(24);

	}

	public static void loadSound(final int soundName) {
		try {
			AssetFileDescriptor afd = context.getAssets().openFd("mid/" + soundName + ".ogg");
			final int soundId = soundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
			afd.close();
			
			// Keyed by the boxed asset number, which is the key playSound looks up.
			soundIds.put(soundName, soundId);
			soundPool.setVolume(soundId, 1f, 1f);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playMusic(int soundName, int loop) {
		// With music off the request is dropped and currentMusic keeps its old value.
		if (!musicOn || soundName == -1) {
			return;
		}
		
		// The old player is stopped and released before prepareMusic puts a new one in the same
		// field.
		if(currentMusic!=-1){
			musicPlayer.stop();
		}
		if(musicPlayer != null){
			musicPlayer.release();
		}
		
        currentMusic = soundName;
        prepareMusic(soundName, loop);
        if(musicPlayer != null){
        	if(musicPlayer.isPlaying())
        	{
        		musicPlayer.seekTo(0);
        	}
        	musicPlayer.start();
        }
    }

	public static void setContext(Context context) {
		Audio.context = context;
	}
	
	public static void pauseMusic()
    {
        if (musicOn && currentMusic != -1) {
        	try{
        		musicPlayer.pause();
            } catch (final Exception e) {
                
            }
        }
    }

	/**
	 * Takes a percentage, so defaultVolume 60 sets both channels to 0.6.
	 */
	public static void setMusicVolume(int volume) {
		if(musicOn)
			musicPlayer.setVolume(volume / 100f, volume / 100f);
	}

	public static void prepareMusic(int soundName, int loop) {
		try {
			musicPlayer = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd("mid/" + soundName + ".ogg");
			musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			musicPlayer.prepare();
			// MediaPlayer has no repeat count: a loop of -1 repeats forever, any other value plays
			// once.
			musicPlayer.setLooping(loop == -1);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
    public static void stopMusic()
    {
        if (currentMusic != -1) {
        	try{
        		musicPlayer.stop();
                // currentMusic is cleared only when stop succeeds, so after an exception
                // pauseMusic and resumeMusic still treat the track as active.
                currentMusic = -1;
            } catch (final Exception e) {

            }
        }

    }
    public static void playSound(int sound, int loop)
    {
    	if (soundOn) {
			final float leftVolume = 1f;
			final float rightVolume = 1f;
			final int priority = 1;
			final float rate = 1f;
			// The loop value goes straight to SoundPool: 0 plays once, -1 repeats forever, and n
			// repeats n more times.
			soundPool.play((Integer) soundIds.get(sound), leftVolume, rightVolume, priority, loop, rate);
		}
	}
    
    public static void resumeMusic()
    {
    	try {
    		// Resumes only a track that was started and not stopped.
    		if(musicOn && (currentMusic != -1)) {
    		
    			musicPlayer.start();
    		}
        } catch (final Exception e) {
            
        }
    }
}
