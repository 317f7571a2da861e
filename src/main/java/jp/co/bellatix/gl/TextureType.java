package jp.co.bellatix.gl;

/**
 * Pixel layout of a texture file: a plain decoded bitmap, or a file already converted for the
 * device's byte order (".abgr" on little-endian, ".rgba" on big-endian).
 */
enum TextureType {
	ARGB_Bitmap,
	ABGR_LittleEndian,
	RGBA_BigEndian
}
