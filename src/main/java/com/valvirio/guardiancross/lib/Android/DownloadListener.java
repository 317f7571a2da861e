package com.valvirio.guardiancross.lib.Android;

//	callbacks for the resource download
public interface DownloadListener 
{
	public void	onComplete();	//	callback for when the entire download operation is completed
	public void	onError( int code, String error );
}
