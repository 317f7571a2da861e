/*
 * Watches the push id file with an Android FileObserver and recreates the file when it is deleted.
 * Events reach onEvent through the inner SingleFileObserver, which runs on FileObserver's own
 * thread. On DELETE or DELETE_SELF the file is rewritten from MYGMPushService.clientid if that is
 * set. The observer is then replaced with a new one on the same path and mask. startWatching and
 * stopWatching switch watching on and off.
 */
package com.nornetia.gameplus.push;

import android.os.FileObserver;

import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.StringUtils;

public class MYGMPushIdFileListener {
	
	/**
	 * Null while not watching; this is what makes repeated startWatching calls create only one
	 * observer.
	 */
	private SingleFileObserver _singleFileObserver;
	
	/**
	 * These initial values are always replaced, because every constructor chains to the (path,
	 * mask) one.
	 */
	private String mPath = ""+Config.FILE_PUSH_ID.getAbsolutePath();
	private int mMask = FileObserver.ALL_EVENTS;
	
	public MYGMPushIdFileListener(String path,int mask)
	{
		mPath = path;
		mMask = mask;
	}
	public MYGMPushIdFileListener()
	{
		// By default only deletion events are watched.
		this(Config.FILE_PUSH_ID.getAbsolutePath(), FileObserver.DELETE|FileObserver.DELETE_SELF);
	}
	
	public MYGMPushIdFileListener(String f)
	{
		this(f, FileObserver.ALL_EVENTS);
	}
	
	public void startWatching()
	{
		if(_singleFileObserver == null)
		{
			_singleFileObserver = new SingleFileObserver(mPath, mMask);
			_singleFileObserver.startWatching();
		}
	}
	
	public void stopWatching()
	{
		if(_singleFileObserver != null)
		{
			_singleFileObserver.stopWatching();
			_singleFileObserver = null;
		}
	}
	

	public void onEvent(int event, String path) {
		LogDebugger.println("MYGMPushIdFileListener onEvent event \t\t" + event);
		
		LogDebugger.println("MYGMPushIdFileListener onEvent DELETE \t\t" + (event&FileObserver.DELETE));//内容删除
		LogDebugger.println("MYGMPushIdFileListener onEvent DELETE_SELF " + (event&FileObserver.DELETE_SELF));//自杀式删除
		LogDebugger.println("MYGMPushIdFileListener onEvent MODIFY \t\t" +(event&FileObserver.MODIFY));//内容修改
		LogDebugger.println("MYGMPushIdFileListener onEvent MOVE_SELF \t" + (event&FileObserver.MOVE_SELF));//自杀式移动，就是被直接的移动
		

		// The switch matches the whole event value exactly, so an event whose value holds other
		// bits as well falls to default.
		switch (event) {
		case FileObserver.DELETE:
		case FileObserver.DELETE_SELF:
			// 推送ID文件被删除时，用内存中的ID重建文件并重新监听
			String pushId = MYGMPushService.clientid;
			// With no id in memory the file stays deleted and the observer is left unchanged.
			if(!StringUtils.isNull(pushId))
			{
				LogDebugger.println("FILE_PUSH_ID is rebulid!!" + pushId);
				FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);
				
				// Re-arms only while watching, so a listener that was stopped is not restarted
				// here.
				if(_singleFileObserver != null)
				{
					_singleFileObserver.stopWatching();
					_singleFileObserver = new SingleFileObserver(mPath, mMask);
					_singleFileObserver.startWatching();
				}
			}
			break;
			
			
		default:
			break;
		}
	}
	
	
	/**
	 * Forwards every event to the outer listener's onEvent.
	 */
	private class SingleFileObserver extends FileObserver{
		String mPath;
		
		public SingleFileObserver(String path)
		{
			this(path, FileObserver.ALL_EVENTS);
			mPath = path;
		}
		public SingleFileObserver(String path, int mask)
		{
			super(path,mask);
			mPath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			MYGMPushIdFileListener.this.onEvent(event, path);
		}
		
	}

	

}
