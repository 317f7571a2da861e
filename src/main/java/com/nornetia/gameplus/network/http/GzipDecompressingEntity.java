package com.nornetia.gameplus.network.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * A HttpEntity wrapper that decompresses its contents transparently.
 */
public class GzipDecompressingEntity extends DecompressingEntity {
	/**
	 * Creates a new Gzip decompressing HttpEntityWrapper.
	 */
	public GzipDecompressingEntity(final HttpEntity entity) {
		super(entity);
	}

	/**
	 * The content encoding of a Gzip decompressed entity body is always null.
	 */
	public Header getContentEncoding() {
		// The returned stream is already decoded, so the wrapped entity's Content-Encoding no
		// longer applies.
		return null;
	}

	/**
	 * The content length of a Gzip decompressed entity is always unknown
	 * (returns -1).
	 */
	public long getContentLength() {
		// The decompressed size differs from the wrapped length and is not known in advance.
		return -1;
	}

	/**
	 * Obtains the decompressed content input stream.
	 */
	public InputStream getContent() {
		try {
			InputStream wrappedin = wrappedEntity.getContent();	

			// GZIPInputStream reads the gzip header in its constructor, so an empty or non-gzip
			// body fails here. The catch rethrows that IOException unchanged.
			return new GZIPInputStream(wrappedin);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
