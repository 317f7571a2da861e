/*
 * Posted to the main looper, it reports the scene's completion with "battle_end", unless release
 * has already cleared the scene's content.
 */
package com.valvirio.guardiancross.lib.battle.result;

/**
 * レベルアップ表示終了処理
 * 
 */
class LevelUpEndTask implements Runnable
{
	/** 親シーン */
	final LevelUpScene scene;

	/**
	 * コンストラクタ
	 */
	LevelUpEndTask(LevelUpScene scene)
	{
		this.scene = scene;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		if(scene.content != null)
		{
			scene.content.onComplete("battle_end");
		}
	}
}
