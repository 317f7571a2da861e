/*
 * Thin layer over the SoundPlayer singleton that allows playback only while enabled and remembers
 * the last stored BGM so it can be resumed. loadSounds reads "sound.csv" to register each BGM and
 * sound effect, then preloads the effects. playBgm records the id only when playback succeeds, and
 * resumeBgm and setActive replay it. getInstance creates one shared instance on first use.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

import jp.co.bellatix.Sound.SoundPlayer;
import jp.co.bellatix.log.GlUtils;

public class SoundScreen {

	private static SoundScreen instance = null;

	private String currentBgm     = "";
	private boolean enabled       = true;
		
	/**
	 * The mode argument is not used. The one wrapper starts the one player it wraps, so sounds
	 * register and play once loadSounds has run.
	 */
	public SoundScreen( int mode ) {
		SoundPlayer.getInstance().initialize();
	}
	public final void setActive( boolean isActive, BaseLayout baseView) {
		
		// Disabling stops the BGM at once. Enabling resumes the stored BGM only when the given
		// layout is interactive.
		this.enabled = isActive;
		
		// 無効化
		if( this.enabled == false ) {
			if( getInstance().getCurrentBgm() != null ) {
				getInstance().stopSoundsNow();
			}
		} else {
			if( baseView != null && baseView.isInteractive()  == true ) {
				getInstance().resumeBgm();
			}
		}
		
		GlUtils.logInfo( this.getClass().getSimpleName(), "setActivityValidate:" + isActive );
		return;
	}

	// --------------------------------------
	// インスタンス取得
	// --------------------------------------
	public static SoundScreen getInstance()
	{
		if( instance == null ) {
			instance = new SoundScreen( 2 );
		}
		return instance;
	}
	
	public void pause() {
		SoundPlayer soundPlayer = SoundPlayer.getInstance();
		soundPlayer.pause();
	}
	
	public void resume() {
		SoundPlayer soundPlayer = SoundPlayer.getInstance();
		soundPlayer.resume();
	}
	
	public void setBgmVolume(float vol) {
		// Divides by 100; for example, 50 becomes 0.5f. setSeVolume scales the same way.
		SoundPlayer.getInstance().setBgmVolume( vol / 100.0f);
	}
	
	public void setSeVolume(float vol) {
		SoundPlayer.getInstance().setSeVolume(vol / 100.0f);
	}

	public boolean loadSounds(Context context, int mode) {
		
		/* プリロードするファイルを列挙します。 */
		ArrayList<String> preloads = new ArrayList<String>();
		
		ArrayList<String[]> elements = CsvLoader.loadCsv("sound.csv");
		if(elements != null) {
			// Row 0 is skipped as a header. The columns are name, a BGM flag where non-zero means
			// BGM, and file name.
			for (int i = 1; i < elements.size(); i++) {
				String[] row = elements.get(i);
				if (row != null) {
					
					// 項目を確認します。
					String name     = row[0];
					boolean is_bgm  = (Integer.parseInt(row[1]) != 0);
					String filename = row[2];
					
					if (is_bgm) {
						SoundPlayer.getInstance().registerBgm(name, filename);

					} else {
						SoundPlayer.getInstance().registerSe(name, filename);
						// Only sound effects are queued for preloading, and they are preloaded
						// after the CSV is released.
						preloads.add(name);
					}
				}
			}
		}
		
		CsvLoader.releaseFile("sound.csv");
		
		for (String preload : preloads) {
			SoundPlayer.getInstance().preloadSe(preload);
		}

		return true;
	}

	public String getCurrentBgm() {
		return this.currentBgm;
	}

	public boolean playBgm(String soundId) {
		return playBgmWithStore(soundId, true);
	}
	
	public boolean playBgmWithStore(String soundId, boolean isStore) {
		
		boolean result = false;
		if( this.enabled == true ) {
			boolean ret = SoundPlayer.getInstance().playBgm(soundId);
			if( ret == true ) {
				result = true;
				// The id is remembered only when playback succeeded and isStore is true. Passing
				// false plays the BGM without changing what resumeBgm replays.
				if( isStore ) {
					currentBgm = soundId; //再開を行う場合は、直前に再生したサウンドを保持
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 前回に再生したBGMを再開します。
	 * 
	 * @return 真偽値 ( true: 再開した、false: 再開するBGMがない、または無効 )
	 */
	public boolean resumeBgm() {
		
		boolean result = false;
		
		do {
			
			if ( currentBgm == null )     { break; }
			if ( currentBgm.length() < 1 ) { break; }
			
			// A stored "BGM1" is rewritten to "BGM6" before it is replayed, and the rewrite stays
			// in currentBgm.
			if( TextUtils.equals( currentBgm, "BGM1" ) == true ) {
				// BGM6に変更...
				currentBgm = "BGM6";
			}
			
			// When disabled, nothing plays and false is returned, but the rewrite above still
			// takes effect.
			if( this.enabled == true ) {
				SoundPlayer.getInstance().playBgm( currentBgm );
				result = true;
			}
		} while (false);
		
		return result;
	}
	
	public boolean playSe(String soundId) {
		
		boolean result = false;
		
		if( this.enabled == true ) {
			// Returns true whenever sound is enabled, whatever the player does with the id.
			SoundPlayer.getInstance().playSe(soundId);
			result = true;
		}
		
		return result;
	}
	
	public boolean stopSounds() {
		SoundPlayer.getInstance().stopBgm();
		return true;
	}
	
	public void stopSoundsNow() {
		SoundPlayer.getInstance().stopBgm();
	}
	
	public boolean stopSe(String soundId) {
		SoundPlayer.getInstance().stopSe(soundId);
		return true;
	}
	
	public boolean clearSeHandles() {
		SoundPlayer.getInstance().clearSeHandles();
		return true;
	}
}
