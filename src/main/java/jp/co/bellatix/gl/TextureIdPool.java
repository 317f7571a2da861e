/*
 * Keeps OpenGL texture names in numbered slots so the manager can pass a plain int array straight
 * to GL calls. A boxed list mirrors the int array for index lookups. Slots freed by remove go into
 * a FIFO queue and are reused before new slots are appended. The arrays grow by growStep whenever
 * they are full.
 */
package jp.co.bellatix.gl;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.bellatix.log.GlUtils;

/**
 * テクスチャIDプール。ここで一括管理を行う。
 */
public class TextureIdPool {

	final TextureManager owner; ///< マネージャ
	
	private ArrayList<Integer> _texture_object_array = null; ///< テクスチャＩＤのリスト
	public int[] glIds = null; ///< テクスチャＩＤのリスト
	
	/**
	 * Counts slots handed out by appending; remove never lowers it, so it is a high-water mark,
	 * not the number of live textures.
	 */
	private int _texture_object_array_count = 0; ///< アクティブなカウンタ
	public  final int growStep; ///< リスト成長時の成長サイズ
	
	private LinkedList<Integer> _empty_void = null; ///< 無効スロットのキュー

	/**
	 * コンストラクタ。
	 * @param owner マネージャ
	 */
	public TextureIdPool(TextureManager owner)
	{
		this.owner = owner;
		
		this.growStep = 256;
		_texture_object_array_count = 0;
		
		_empty_void = new LinkedList<Integer>();
		
		this.allocate();
	}
	
	/**
	 * テクスチャＩＤ配列の生成
	 */
	public void allocate()
	{
		// Replaces both arrays with 8192 slots of -1; the active count and the free-slot queue are
		// left as they are.
		_texture_object_array = new ArrayList<Integer>(8192);
		glIds = new int[8192];
		for( int i = 0  ; i < 8192 ;i++)
		{
			_texture_object_array.add(-1);
			glIds[i] = -1;
		}
	}
	
	/**
	 * 一括解放。
	 */
	public void release()
	{
		_texture_object_array.clear();
		_texture_object_array = null;
		glIds = null;

		_empty_void.clear();
		_empty_void = null;
	}

	/**
	 * アクティブなサイズの取得。
	 * @return アクティブなサイズ
	 */
	public final int size()
	{
		return _texture_object_array_count;
	}

	/**
	 * テクスチャＩＤ配列の取得。（高速アクセス用）
	 * @return テクスチャＩＤの配列
	 */
	public final int[] getGlIds()
	{
		return glIds;
	}
	
	/**
	 * テクスチャを格納するための領域を確保する。
	 * @param textureId 格納するテクスチャＩＤ
	 * @return 確保した位置のインデックス
	 */
	public final int acquire(int textureId)
	{
		int ret = -1;

		if(_texture_object_array == null || glIds == null)
		{
			GlUtils.logDebugTagged(TextureManager.TAG, "_texture_object_array is null.");
			return ret;
		}
		
		
		if(_empty_void != null && _empty_void.size() > 0)
		{
			// Freed slots are reused oldest first, e.g. removing slots 3 then 7 makes the next two
			// acquires return 3 then 7.
			ret = _empty_void.poll(); // FIFO
			_texture_object_array.set(ret, textureId);
			glIds[ret] = textureId;
		}
		else
		{
			// Each grow adds 256 slots, so reaching count 8192 with 8192 slots makes the array
			// 8448 long; callers must re-read getGlIds afterwards because the array object is
			// replaced.
			while(_texture_object_array_count >= glIds.length)
			{
				// リストを拡大する。
				this.grow();
			}
			
			ret = _texture_object_array_count;
			
			_texture_object_array.set(ret, textureId);
			glIds[ret] = textureId;
			
			_texture_object_array_count++;
			
		}
		
		return ret;
	}
	
	/**
	 * IDのセットを行う。
	 * @param idx セットするインデックス
	 * @param textureId 格納するテクスチャＩＤ
	 */
	public final void set(int idx, int textureId)
	{
		if(_texture_object_array == null || glIds == null)
		{
			return;
		}

		// An index at or beyond the current length is ignored rather than growing the array.
		if( idx < glIds.length )
		{
			_texture_object_array.set(idx, textureId);
			glIds[idx] = textureId;
		}
	}
	
	/**
	 * テクスチャＩＤの削除。
	 * @param textureId 削除するテクスチャＩＤ
	 * @return 削除で有効なインデックス。当てはまるものがなければ-1
	 */
	public final int remove(int textureId)
	{
		if(_texture_object_array == null || glIds == null)
		{
			return -1;
		}

		int ret = -1;
		// Linear search over the list; only the first slot holding this id is cleared and queued.
		if((ret = _texture_object_array.indexOf(textureId)) >= 0)
		{
			_texture_object_array.set(ret, -1);
			glIds[ret] = -1;
			
			_empty_void.add(ret);
		}
		else
		{
			// 渡された値が存在しない場合、単に無視する。
		}
		
		return ret;
	}
	
	

	/**
     * リストの拡張
     */
    public void grow() {
    	if(_texture_object_array == null || glIds == null)
    	{
    		return;
    	}
    	
    	StopWatch st = new StopWatch(TextureManager.TAG, true);

        int newLength = this.glIds.length + growStep;
        int[] newList = new int[newLength];

        ArrayList<Integer> temp = new ArrayList<Integer>(newLength);
        
        for(int i = 0; i < newLength; i++)
        {
        	if(i < this.glIds.length)
        	{
        		temp.add(this._texture_object_array.get(i));
        		newList[i] = glIds[i];
        	}
        	else
        	{
        		temp.add(-1);
        		newList[i] = -1;
        	}
        }

        glIds = newList;
        _texture_object_array = temp;

        GlUtils.logDebugMessage(TextureManager.TAG, "resizeList current max size : " + newLength);
        st.end("resizeList");
    }
	

}
