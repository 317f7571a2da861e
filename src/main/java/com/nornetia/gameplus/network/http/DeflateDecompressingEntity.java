package com.nornetia.gameplus.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Handles the case where the server mistakenly sends a raw deflate stream
 * without the zlib header.
 */
public class DeflateDecompressingEntity extends DecompressingEntity {
	/**
	 * Creates a new Deflate decompressing HttpEntityWrapper.
	 */
	public DeflateDecompressingEntity(final HttpEntity entity) {
		super(entity);
	}

	/**
	 * The content encoding of a Deflate decompressed entity body is always
	 * null.
	 */
	public Header getContentEncoding() {
		return null;
	}

	/**
	 * The content length of a Deflate decompressed entity is always unknown
	 * (returns -1).
	 */
	public long getContentLength() {
		return -1;
	}

	/**
	 * Obtains the decompressed content input stream.
	 * <p>
	 * The first bytes are probed with a zlib inflater; if they are not a
	 * valid zlib stream, a raw deflate (nowrap) stream is returned instead.
	 */
	public InputStream getContent() {
		try {
			InputStream wrapped = wrappedEntity.getContent();
			byte[] peek = new byte[6];
			PushbackInputStream pushback = new PushbackInputStream(wrapped,
					peek.length);
			// One read may return fewer than 6 bytes. headerLength records how many must be pushed
			// back, and -1 means the body is empty.
			int headerLength = pushback.read(peek);
			if (headerLength == -1) {
				throw new IOException("Unable to read the response");
			}
			byte[] dummy = new byte[1];
			Inflater inf = new Inflater();
			try {
				int n;
				// Inflating into a 1-byte buffer returns 0 until the inflater has input. The
				// peeked bytes are fed only when it asks for input.
				while ((n = inf.inflate(dummy)) == 0) {
					if (inf.finished()) {
						throw new IOException("Unable to read the response");
					}
					// A dictionary request means a zlib header was accepted, so probing stops and
					// the zlib path is taken.
					if (inf.needsDictionary()) {
						break;
					}
					if (inf.needsInput()) {
						inf.setInput(peek);
					}
				}
				if (n == -1) {
					throw new IOException("Unable to read the response");
				}
				// The probe only copied bytes into peek. Pushing them back lets a fresh inflater
				// read the body from its first byte.
				pushback.unread(peek, 0, headerLength);
				return new InflaterInputStream(pushback);
			} catch (DataFormatException e) {
				// Not a zlib stream: push the probed bytes back and read it
				// as raw deflate data.
				pushback.unread(peek, 0, headerLength);
				// Inflater(true) is nowrap mode. It expects neither a zlib header nor a trailing
				// checksum.
				return new InflaterInputStream(pushback,
						new Inflater(true));
			} finally {
				inf.end();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
