package jp.co.bellatix.gl;

/**
 * アニメーションフレームを表すクラスです。
 */
public class AnimationFrame {
	/**
	 * フレームの所有者 @see FrameAnimation
	 */
	final FrameAnimation owner;
	/**
	 * textureId is rewritten by FrameAnimation.onEvent; duration, in milliseconds, by setDuration.
	 */
	Integer textureId;
	String fileName;
	Integer duration;
	/**
	 * フレームを作成
	 * 
	 * @param ownsTheAnimation フレームの所有者
	 * @param texId テクスチャID
	 * @param	frameDuration 持続時間
	 * @param fileStr ファイル名
	 */
	AnimationFrame(FrameAnimation ownsTheAnimation, Integer texId, Integer frameDuration , String fileStr) {
		this.owner = ownsTheAnimation;
		this.textureId = texId;
		this.fileName = fileStr;
		this.duration = frameDuration;
	}
}
