/*
 * Checks whether an interval has passed since a stored time, e.g. lastTime 1000 and interval 500
 * give true from 1500.
 */
package jp.co.bellatix.gl;

public class Throttle
{
	private long lastTime = 0;
	private long interval = 0;
	
	public Throttle( long interval )
	{
		this.interval = interval;
	}
	
	public void tick()
	{
		
	}
	
	public void setLastTime( long time )
	{
		lastTime = time;
	}
	
	public boolean isIntervalElapsed( long time )
	{
		return( time >= lastTime + interval );
	}
	
	
}
