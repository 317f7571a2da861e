/*
 * Plays a sequence of file textures, one per frame. addFrame loads each file, appends a frame with
 * its duration and adds that duration to totalDuration. start, startDelayed and stop set endTime,
 * and advanceAnimation only moves on while endTime is nonzero, picking the frame from the
 * accumulated elapsed time. onEvent re-resolves every frame's texture ID after a restore. play
 * deletes every frame texture and sets the list to null, so nothing that touches frames may follow
 * it.
 */
package jp.co.bellatix.gl;

import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/**
 * アニメーションを表すクラスです。
 */
public class FrameAnimation extends GLSprite {
	private long elapsed;

	private ArrayList<AnimationFrame> frames = new ArrayList<AnimationFrame>();
	private long endTime = 0;
	private boolean loop = true;
	private boolean reverseOrder = false;

	private int totalDuration = 0;

	private int currentIndex;

	public FrameAnimation() {
		allocateBuffer();
		currentIndex = 0 ;
	}

	/**
	 * テクスチャの配列を解放
	 */
	public void play() {
		if(frames != null){
			for (AnimationFrame frame : frames) {
				getRenderer().getScene().deleteTexture(frame.textureId);
			}
			clearTextureId();

			frames.clear();
			frames = null;
		}
	}

	/**
	 * フレームを追加
	 *
	 * @param fileName ファイル名
	 */
	public void addFile(String fileName) {
		addFrame(0, fileName);
	}

	/**
	 * フレームを追加
	 *
	 * @param duration 持続時間
	 * @param fileName ファイル名
	 */
	public void addFrame(int duration, String fileName) {
		int texValue = getRenderer().getScene().loadFileTexture(fileName, textureSize);
		//最後に読み込んだフレームのサイズがセットされているので注意
		getActiveSize().set(textureSize.getWidth(), textureSize.getHeight());
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
		
		AnimationFrame frame = new AnimationFrame(this, texValue, duration, fileName);
		frames.add(frame);

		//GLSpriteの設定
		if(textureId==-1 && frames.size() > 0){
			textureId = frames.get(0).textureId;
		}
		totalDuration += duration;

		GlUtils.checkGlError("GLViewAnimationDrawable");
	}

	@Override
	public void release() {
		super.release();
		play();
	}

	@Override
	protected void advanceAnimation(long timeDiff) {
		super.advanceAnimation(timeDiff);
		if (endTime != 0) {
			long now = System.currentTimeMillis();
			elapsed += timeDiff;

			int oldIndex = currentIndex;
			currentIndex = 0 ;
			int localTime = 0;
			// The index counts frames whose cumulative end is at or before elapsed. With durations
			// 100, 100, 100 and elapsed 150 it is 1; at 300 it is 3, which is clamped to 2.
			for (int i = 0; i < frames.size(); i++) {
				localTime += frames.get(i).duration;
				if (elapsed >= localTime) {
					currentIndex++;
				}
			}
			currentIndex = Math.max(0, currentIndex);
			currentIndex = Math.min(frames.size() - 1, currentIndex);

			// At the end, loop true sets endTime to 0, which stops further advancing; loop false
			// restarts elapsed from 0 and keeps endTime nonzero.
			if (elapsed >= localTime) {
				if(loop){
					if(reverseOrder)
						setLayerId(4);
					endTime = 0;
				}else{
					endTime = now;
					elapsed = 0;
				}
			}

			textureId = frames.get(currentIndex).textureId;
			if(currentIndex > oldIndex) {
				matrixDirty = true;
			}
		}
	}

	public void setLoop(boolean flag) {
		loop = flag;
	}

	/**
	 * 再生開始
	 */
	public void start() {
		endTime = System.currentTimeMillis();
		elapsed = 0;
	}

	public void startDelayed(long delay) {
		endTime = System.currentTimeMillis() + delay;
		// A negative elapsed holds frame 0 for the delay; only whether endTime is zero is read in
		// this class.
		elapsed = -delay;
	}

	/**
	 * 経過時間が総再生時間に達していないか
	 *
	 * @return 経過時間が総再生時間未満の場合はtrueを返す
	 */
	public boolean isFinished() {
		return elapsed < totalDuration;
	}

	/**
	 * 再生を停止
	 */
	public void stop() {
		endTime = 0;
	}
	@Override
	public void onEvent(TextureManager server) {

		clearTextureId();

		if(server != null) {
			for (AnimationFrame frame : frames) {
				String name = server.getKey(frame.textureId, true);
				frame.textureId = server.getTextureId(name);
			}
			textureId = frames.get(0).textureId;
		}
	}
	public void setReverseOrder(boolean reverseOrder) {
		this.reverseOrder = reverseOrder;
	}
	public void setDuration(float duration, boolean noLoop) {
		totalDuration = (int)(duration * 1000);
		
		if(frames != null)
		if(frames.size() > 0) {
			// The time is split evenly with int truncation: 1.0 second over 3 frames gives 333
			// each, so the frames sum to 999 while totalDuration is 1000.
			int frameDuration = (int)(duration * 1000 / frames.size());
			for (AnimationFrame frame : frames) {
				if(frame != null) frame.duration = frameDuration;
			}
			setLoop(!noLoop);
			setReverseOrder(true);
			start();
		}
	}
	
}
