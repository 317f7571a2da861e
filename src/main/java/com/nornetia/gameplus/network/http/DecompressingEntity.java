package com.nornetia.gameplus.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class DecompressingEntity extends HttpEntityWrapper {

	/**
	 * Creates a new decompressing HttpEntityWrapper.
	 */
    public DecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    /**
     * Writes decompressed output to an out stream.
     */
    public void writeTo(final OutputStream outstream) {
        InputStream instream = null;
		try {
	    	// check parameters
	        if (outstream == null) {
	            // This is thrown inside the try, so the catch rethrows it unchanged.
	            throw new IllegalArgumentException
	                ("Output stream may not be null");
	        }

			// instream is the decompressing instream
			instream = getContent();

			/*
			 * stream decompressed contents to the output stream
			 */
			byte[] buffer = new byte[BUFFER_SIZE];
			int readBytes;
			// read returns -1 only at end of stream. A short read writes just readBytes bytes.
			while ((readBytes = instream.read(buffer)) != -1) {
				outstream.write(buffer, 0, readBytes);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException ignore) {
				}
			}
		}

    }

	/**
	 * The unchecked generic cast lets checked exceptions such as IOException leave writeTo, which
	 * declares none, without being wrapped. Returning RuntimeException lets callers write "throw
	 * rethrow(t)", so the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The size of the buffer used to transfer data between streams.
     * Value: {@value}
     */
    private final static int BUFFER_SIZE = 2048;

}
