/*
 * Static helpers for an OpenGL ES 2.0 renderer and the views around it. Shader sources pass
 * through compileShader into linkProgram, which turns any failure into a 0 program handle, while
 * checkGlError throws on a pending GL error. The other helpers build a perspective matrix, make
 * one-pixel bitmaps, hash bytes to hex, edit and read file extensions, start garbage collection on
 * a new thread, and format strings in a locale chosen through StoreChannel. The logging methods
 * have empty bodies, so every message passed to them is dropped.
 */
package jp.co.bellatix.log;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.valvirio.guardiancross.lib.ui.ResourceCache;

import java.security.MessageDigest;
import java.util.Locale;

import jp.co.fentevan.payment.StoreChannel;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.GLViewGroup;
import jp.co.bellatix.gl.Recyclable;

public class GlUtils {
	private static long lastTime = 0L;
	
	/**
	 * Gives the same result as linkProgram: a linked program handle, or 0 on any failure.
	 */
	public static int createProgram(String vs, String fs, Integer vslen, Integer fslen) {

		return linkProgram(vs, fs, vslen, fslen);
	}
	
	/**
	 * Compiles both shader sources and links them into a program.
	 *
	 * @return A handle to the program, or 0 if it could not be created.
	 */
	public static int linkProgram(String vertexShader, String fragmentShader, Integer vslen, Integer fslen) {
		// Compile and link errors are caught and passed to a no-op logger. A compile or link
		// failure returns 0; the unlinked program is deleted.
		int program = 0;
		
		String vertexShaderSrc = vertexShader;
		String fragmentShaderSrc = fragmentShader;

		try {
			// Both shaders are compiled before glCreateProgram is called, so a bad shader source
			// skips program creation entirely.
			Integer vs = compileShader( GLES20.GL_VERTEX_SHADER, vertexShaderSrc);
			Integer fs = compileShader( GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc);

			program = GLES20.glCreateProgram();
			if ( program == 0 ) {
				throw new RuntimeException("failed to create program");
			}

			GLES20.glAttachShader(program, vs);
			GLES20.glAttachShader(program, fs);
			GLES20.glLinkProgram(program);

			int[] linkSuccess = new int[1];
	        GLES20.glGetProgramiv(program,
	        					GLES20.GL_LINK_STATUS,
                				linkSuccess,
                				0);
	        // The info log is read before glDeleteProgram because it can no longer be queried once
	        // the program has been deleted.
	        if ( linkSuccess[0] != GLES20.GL_TRUE ) {
	            String infolog = GLES20.glGetProgramInfoLog(program);
	            GLES20.glDeleteProgram(program);
	            program = 0;
	            throw new RuntimeException("failed to link program: " + infolog);
			}
	        
		} catch (Exception e) {
			GlUtils.logDebugTagged("Utils", e.getMessage() );
		}
    	return program;
	}
	
	/**
	 * Compiles the provided shader source.
	 *
	 * @return A handle to the shader; throws if creation or compilation fails.
	 */
	public static int compileShader(int type, String shaderSrc) {
        // glCreateShader returns 0 when no shader object can be made, for example when no GL
        // context is current on the calling thread.
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("unable to create shader");
        }
        GLES20.glShaderSource(shader, shaderSrc);
        GLES20.glCompileShader(shader);

        // Get the compilation status.
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, throw with the info log.
        if (compileStatus[0] != GLES20.GL_TRUE) {
            String infolog = GLES20.glGetShaderInfoLog(shader);
            throw new RuntimeException("failed to compile shader: " + infolog);
        }
		return shader;
	}
	
	public static void setPerspective(	float[] matrix, int offset,
    									double fovDegrees, double aspect,
    									double near, double far ) {
    	Matrix.setIdentityM(matrix, offset);

        // Math.PI * fovDegrees / 360 is half the field of view in radians. For example, fov 60 and
        // near 1 give top = tan(30°) ≈ 0.577; with aspect 1.5, right ≈ 0.866 and left ≈ -0.866.
        double top = near * Math.tan((Math.PI * fovDegrees / 360f));
        double bottom = -top;
        double left = bottom * aspect;
        double right = top * aspect;

        Matrix.frustumM( matrix,
        			offset,
        			(float) left,
        			(float) right,
        			(float) top,
        			(float) bottom,
        			(float) near,
        			(float) far );

    }
    
	/**
	 * Returns a new 1x1 bitmap whose only pixel is the given ARGB color. ARGB_4444 keeps just 4
	 * bits per channel, so the color is stored at reduced precision.
	 */
	public static Bitmap createSolidBitmap(int color) {
		ResourceCache resourceCache = new ResourceCache();
		Bitmap bitmap = resourceCache.createBlankBitmap(1, 1, Bitmap.Config.ARGB_4444);
		bitmap.setPixel(0, 0, color);
		return bitmap;
	}
  
	/**
	 * Throws when glGetError reports a pending error; the message holds the op name and GLU's text
	 * for that error. With no error pending, the method returns normally.
	 */
	public static void checkGlError(String op) {
		int error;
        while ( ( error = GLES20.glGetError() ) != GLES20.GL_NO_ERROR ) {
        	logDebugTagged("Utils", op + ": glError " + GLU.gluErrorString(error));
        	throw new RuntimeException(op + ": glError " + GLU.gluErrorString(error));
        }
    }
	
	/**
	 * Returns false on every call, so any check against it takes the non-debug path.
	 */
	public static boolean isDebugMode() {
		return false;
	}
	
	// Logging hooks; all of them are intentionally empty in this build.
	public static void logWtf( String msg ) {
	}
	
	public static void logException( String tag, Exception exception ) {
	}

	public static void logExceptionMessage( String tag, String message, Exception exception ) {
	}

	public static void logDebugTagged( String tag, String message ) {
	}

	public static void logDebugMessage( String tag, String message ) {
	}
	
	public static void logDebug( String message ) {
	}

	public static void logInfo( String tag, String message ) {
	}

	public static void logError( String tag ) {
	}	

	public static void logWarning( String tag ) {
	}

	public static void logWarningMessage( String tag, String message ) {
	}
	public static void logWarningThrowable( String tag, String message, Throwable throwable ) {
	}
	
	public static void logVerbose( String message ) {
	}

	public static void logVerboseThrowable( String tag, String message, Throwable throwable ) {
	}

	/**
	 * Hashes with SHA-1 and writes each of the 20 digest bytes as two lowercase hex digits, for 40
	 * characters in all. Negative bytes are formatted unsigned, so (byte) -1 becomes "ff" and 10
	 * becomes "0a".
	 */
	public static String sha1Hex( byte[] bytes ) {
        StringBuilder sb = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] baHash = md.digest(bytes);
			sb = new StringBuilder(baHash.length);
			for (byte b : baHash) {
				sb.append(formatLocalized("%1$02x", b));
			}
		} catch (Exception e) {
			GlUtils.logDebugTagged("Utils.generateHashForSHA1", e.getMessage());
		}
        return sb.toString();
	}
	  
	/**
	 * Calls release on a non-null argument; a null argument is ignored.
	 */
	public static void disposeSafely( Recyclable recyclable ) {
		if (recyclable != null) {
			recyclable.release();
		}
	}
	
	/**
	 * Removes the view from its parent. A null view, or one with no parent, is left alone; a
	 * non-null parent must be a GLViewGroup for the cast to succeed.
	 */
	public static void detachFromContainer( BaseGLView displayObject ) {
	    if (displayObject != null) {
	    	GLViewGroup parent = (GLViewGroup) displayObject.getParent();
	        if (parent != null) {
	        	parent.removeView( displayObject );
	        }
	    }
	}

	/**
	 * ファイルパス内の拡張子を置き換える
	 * @param path 対象のパス
	 * @param extension 置き換える拡張子
	 * @return 拡張子が置換された文字列、置換失敗時は引数をそのまま返します
	 */
	public static String replaceFileExtension( String path, String extension ) {
		// Everything after the last period is replaced and the period itself is kept, so
		// "img/a.png" with "jpg" gives "img/a.jpg". A path with no period, or an empty extension,
		// comes back unchanged.
		String PERIOD = ".";
		String replacedPath = path;
		int position = path.lastIndexOf( PERIOD );
		if ( position != -1 && extension.length() != 0 ) {
			replacedPath = path.substring( 0, position + 1 ) + extension;
		} else {
			logDebugMessage("Utils", "renameFileExtensionError.");
		}
		return replacedPath;
	}

	  /**
	   * GCを非同期で呼び出す
	   */
	  public static final synchronized void collectGarbageAsync( Object caller ) {
	    // Each call starts a separate thread. The synchronized lock covers only creating and
	    // starting that thread, not the collection itself.
	    new Thread( new GcRunnable( caller ) ).start();
	  }

	  /**
	   * ファイルの拡張子を取得する
	   *
	   * @param path 拡張子を調べるファイルパス
	   * @return 取得した拡張子
	   */
	  public static String getFileExtension( String path ) {
	    // Returns the text after the last period in lower case: "Photo.PNG" gives "png", while
	    // "a." gives "". A null path, or one without a period, also gives "".
	    String extension = "";
	    if ( path != null ) {
	      int position = path.lastIndexOf( "." );
	      if ( position != -1 ) {
	        // Locale.US fixes the lower-casing rules, so the result does not depend on the
	        // device's locale.
	        extension = path.substring( position + 1 ).toLowerCase(Locale.US);
	      }
	    }
	    return extension;
	  }

	  /**
	   * ロケール別に String.format を行う
	   * @param format format 文字列
	   * @param args 引数
	   * @return フォーマット済の文字列
	   */
	  public static String formatLocalized( String format, Object... args ) {
	      // The StoreChannel checks run in order, so isGpEn wins if both checks are true; any
	      // other channel uses Japanese.
	      if ( StoreChannel.isGpEn() ) {
	        return String.format( Locale.ENGLISH, format, args );
          } else if ( StoreChannel.isSndaCn() ) {
              return String.format( Locale.CHINESE, format, args );
	      } else {
	          return String.format( Locale.JAPANESE, format, args );
	      }
	  }
	    
}
