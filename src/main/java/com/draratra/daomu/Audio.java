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
	public static boolean musicEnabled,soundEnabled;
	public static byte soundId0 = 0,soundId1 = 1,soundId2 = 2,soundId3 = 3,soundId4 = 4,soundId5 = 5,soundId6 = 6,soundId7 = 7,soundId8 = 8,soundId9 = 9,
			soundId10 = 10,soundId11 = 11,soundId12 = 12,soundId13 = 13,soundId14 = 14,soundId15 = 15,soundId16 = 16,soundId17 = 17,soundId18 = 18,soundId19 = 19,
			soundId20 = 20,soundId21 = 21,soundId22 = 22,soundId23 = 23,soundId24 = 24;

	static Context context;
	static int currentMusic = -1;

	public static int defaultVolume = 60, maxVolume = 100;

	// 创建音频池
	public static void initSounds() {
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();

		loadSound(3);loadSound(4);loadSound(5);loadSound(6);loadSound(7);loadSound(8);
		loadSound(9);loadSound(10);loadSound(11);loadSound(12);loadSound(13);loadSound(14);
		loadSound(15);loadSound(16);loadSound(17);loadSound(18);loadSound(19);loadSound(20);
		loadSound(21);loadSound(22);loadSound(23);loadSound(24);

	}

	public static void loadSound(final int soundName) {
		try {
			AssetFileDescriptor afd = context.getAssets().openFd("mid/" + soundName + ".ogg");
			final int soundId = soundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
			
			soundIds.put(soundName, soundId);
			soundPool.setVolume(soundId, 1f, 1f);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playMusic(int soundName, int loop) {
		if (!musicEnabled || soundName == -1) {
			return;
		}
		
		if(currentMusic!=-1){
			musicPlayer.stop();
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
        if (musicEnabled && currentMusic != -1) {
        	try{
        		musicPlayer.pause();
            } catch (final Exception e) {
                
            }
        }
    }

	public static void setMusicVolume(int volume) {
		if(musicEnabled)
			musicPlayer.setVolume(volume / 100f, volume / 100f);
	}

	public static void prepareMusic(int mode, int times) {
		try {
			musicPlayer = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd("mid/" + mode + ".ogg");
			musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			musicPlayer.prepare();
			musicPlayer.setLooping(times == -1);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
    public static void stopMusic()
    {
        if (currentMusic != -1) {
        	try{
        		musicPlayer.stop();
                currentMusic = -1;
            } catch (final Exception e) {

            }
        }

    }
    public static void playSound(int sound, int times)
    {
    	if (soundEnabled) {
			final float leftVolume = 1f;
			final float rightVolume = 1f;
			final int priority = 1;
			final int loop = times;
			final float rate = 1f;
			Object s = soundIds.get(sound);
			soundPool.play((Integer) s, leftVolume, rightVolume, priority, loop, rate);
		}
	}
    
    public static void resumeMusic()
    {
    	try {
    		if(musicEnabled && (currentMusic != -1)) {
    		
    			musicPlayer.start();
    		}
        } catch (final Exception e) {
            
        }
    }
}
