/*
 * A SurfaceView that owns one MediaPlayer and plays video from an asset file descriptor or an open
 * file stream, whichever its constructor received. The prepared, completion and error listeners
 * are attached at construction. Binding the source and display, and the blocking prepare, wait
 * until the surface is created. Failures at that point go to the VideoErrorListener, so it must be
 * set before the surface appears. release frees the player and closes whichever source is held.
 */
package jp.co.bellatix.log;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileInputStream;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
    private static final String	TAG	= VideoSurfaceView.class.getSimpleName();

    private MediaPlayer player;
    private AssetFileDescriptor fileDescriptor;
    private FileInputStream fileInputStream;
    private VideoErrorListener listener = null;

    public VideoSurfaceView(Context activity, 
    						AssetFileDescriptor _fileDescriptor,
    						MediaPlayer.OnPreparedListener preparedListener,
    						MediaPlayer.OnCompletionListener completionListener,
    						MediaPlayer.OnErrorListener errorListener ) {
    	super(activity);

    	// Push-buffer surfaces were needed for video display on older Android versions; newer
    	// versions set this type automatically.
    	getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getHolder().addCallback(this);

        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        fileDescriptor = _fileDescriptor;
    }
    
    public VideoSurfaceView(Context activity, 
			FileInputStream fileInputStream,
			MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener,
			MediaPlayer.OnErrorListener errorListener ) {
        super(activity);

        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getHolder().addCallback(this);

        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        this.fileInputStream = fileInputStream;
    }

    public void setVideoSurfaceViewListener(VideoErrorListener listener) {
    	this.listener = listener;
    }

    public void surfaceCreated(SurfaceHolder holder) {
    	try{
	    	if (player != null) {
	    		player.reset();
	    		// Only the descriptor's offset and length range is read, so just that slice of a
	    		// shared asset file is played.
	    		if(fileDescriptor != null){
	    			player.setDataSource(
	                    fileDescriptor.getFileDescriptor(), 
	                    fileDescriptor.getStartOffset(), 
	                    fileDescriptor.getLength());
	    		} else if (fileInputStream != null){
	    			player.setDataSource(fileInputStream.getFD());
	    		}
		    	player.setDisplay(holder);
		        // prepare is synchronous and blocks this callback until the player is ready or
		        // throws.
		        player.prepare();
	    	}
    	}catch(Exception e){
    		// Any failure in setup is routed to the error listener, if one is set, after the no-op
    		// log call.
    		GlUtils.logException(TAG, e);
    		if(listener!=null){
    			listener.onError();
    		}
    	} 
    	
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	GlUtils.logWarning(TAG);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    	GlUtils.logWarning(TAG);
    }
    
    public void release(){
    	
    	if (player != null) {
    		player.release();
    		// Nulling the player makes a later surfaceCreated skip playback setup.
    		player = null;
    	}
    	try {
        	// The stream and the descriptor are closed inside one try, so an exception from
        	// closing the stream skips closing the descriptor.
        	if( fileInputStream != null ){
        		fileInputStream.close();
        	}
			if (fileDescriptor != null) {
				fileDescriptor.close();
			}
			fileDescriptor = null;
		} catch (Exception e) {
			e.printStackTrace();
			GlUtils.logException(TAG, e);
		}
    }
   
}
