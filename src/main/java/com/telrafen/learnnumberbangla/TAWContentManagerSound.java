/*
 * initSounds must run before loadSound, which uses the pool. loadSound must come before playSound,
 * which silently skips ids it doesn't know. The map turns resource ids into pool sound ids and is
 * emptied whenever a new pool replaces the old one. At most one looping MediaPlayer exists at a
 * time: it is created in playLoopMedia and released in stopLoopMedia.
 */
package com.telrafen.learnnumberbangla;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Singleton for sounds: short sounds (the numeral names) through a SoundPool, and one looping
 * MediaPlayer at a time for longer ones.
 */
public class TAWContentManagerSound
{
	private static TAWContentManagerSound m_instance = null;
	
	//Android system
	private Context m_context;
	/**
	 * Package-visible, and BookTest reads both the pool and the loop player directly.
	 */
	SoundPool m_soundPool;
	MediaPlayer m_mediaPlayerLoop = null;
	
	//SoundPool sound ids by resource id
	private HashMap<Integer, Integer> m_sounds = new HashMap<Integer, Integer>();
	
	public static synchronized TAWContentManagerSound getInstance()
	{
		if(m_instance == null)
		{
			m_instance = new TAWContentManagerSound();
		}
		return m_instance;
	}
	
	/**
	 * Makes a new pool on the music stream; sounds loaded into an earlier pool are forgotten.
	 */
	public void initSounds(Context context, int nMaxStreams)
	{
		m_context = context;
		if(m_soundPool != null)
			m_soundPool.release();
		m_soundPool = new SoundPool(nMaxStreams, AudioManager.STREAM_MUSIC, 0);
		m_sounds.clear();
	}
	
	public void setApplicationContext(Context context)
	{
		m_context = context;
	}
	
	public void loadSound(int nResId)
	{
		// Loading an id twice keeps the first pool id and does not load again.
		if(!m_sounds.containsKey(nResId))
			m_sounds.put(nResId, m_soundPool.load(m_context, nResId, 1));
	}
	
	public void playSound(int nResId)
	{
		Integer nSoundId = m_sounds.get(nResId);
		if(nSoundId != null)
			m_soundPool.play(nSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	/**
	 * Plays one looping media; any earlier loop media is stopped first. create() returns null when
	 * the resource cannot be played, and then nothing plays.
	 */
	public void playLoopMedia(int nResId)
	{
		stopLoopMedia();
		m_mediaPlayerLoop = MediaPlayer.create(m_context, nResId);
		if(m_mediaPlayerLoop != null)
		{
			m_mediaPlayerLoop.setLooping(true);
			m_mediaPlayerLoop.start();
		}
	}
	
	public void stopLoopMedia()
	{
		if(m_mediaPlayerLoop != null)
		{
			m_mediaPlayerLoop.stop();
			m_mediaPlayerLoop.release();
			// Nulled after release, so a second stop or a later play never touches a released
			// player.
			m_mediaPlayerLoop = null;
		}
	}
}
