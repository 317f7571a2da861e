/*
 * Abstract container that owns child views in an ordered list plus a name map, hands each child
 * this group's renderer, and releases children when they are removed. visibleChildren only serves
 * as scratch space in removeDisposedViews. setVisibleInLoop adds the group to or removes it from
 * TouchEventDispatcher, whose callbacks here do nothing.
 */
package jp.co.bellatix.gl;

import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.input.TouchEventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.TouchListener;

/**
 * <ol>
 * <li>GLViewの親となるクラス。コンポジットパターンを利用しているが、OS標準のViewGroupとは互換性なし。</li>
 * </ol>
 */
public abstract class GLViewGroup implements GLParent, Recyclable, TouchListener {
	private ArrayList<BaseGLView> children;
	private ArrayList<BaseGLView> visibleChildren;
	private HashMap<String, BaseGLView> childrenByName;
	private GLParent parent;
	private GLRenderer renderer = null;
	private boolean enabled = true;

	public GLViewGroup() {
		children = new ArrayList<BaseGLView>();
		visibleChildren = new ArrayList<BaseGLView>();
		childrenByName = new HashMap<String, BaseGLView>();
	}

	@Override
	public void release(){
		removeAllViews();
		this.children = null;
		this.visibleChildren = null;
		this.childrenByName = null;
		this.parent = null;
		this.renderer = null;
	}
	
	abstract public void draw(AbstractGLShader shader, float[] parentMatrix, float parentAlpha);

	public BaseGLView addView(BaseGLView glView, String viewName) {
		children.add(glView);
		// A group that is itself a GLRenderer passes itself; otherwise the child gets a renderer
		// only if this group already has one, and setRenderer does not update children added
		// earlier.
		if (this instanceof GLRenderer) {
			glView.setRenderer((GLRenderer) this);
		} else if (this.renderer != null) {
			glView.setRenderer(this.renderer);
		}

		// An empty name keeps the view out of the map; a repeated name replaces the map entry
		// while both views stay in the list.
		if (viewName.length() > 0) {
			childrenByName.put(viewName, glView);
		}

		glView.setName(viewName);
		glView.setParent(this);
		return glView;
	}
	
	/**
	 * Viewを追加します。
	 */
	public BaseGLView addView(BaseGLView glView) {
		return addView(glView, "");
	}

	protected void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
		onRendererAttached();
	}

	public void onRendererAttached() {
		// nop
	}

	public GLRenderer getRenderer() {
		return this.renderer;
	}

	public void setParent(GLParent parent) {
		// A parent can be set only when none is set, or cleared with null; replacing one parent
		// with another is logged and ignored.
		if (this.parent == null || parent == null) {
			this.parent = parent;
		} else {
			GlUtils.logDebugTagged("GLViewGroup", "setParent error. ");

		}
	}

	public GLParent getParent() {
		return parent;
	}

	/**
	 * 子Viewを削除します。子ViewのrecycleとリストをClearします。
	 */
	public final boolean removeView(BaseGLView glView) {
		Iterator<String> i = childrenByName.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			if (childrenByName.get(key) == glView) {
				i.remove();
			}
		}
		// The view is released even if it was not a child, in which case false is returned.
		if (glView != null) {
			glView.release();
		}
		return children.remove(glView);
	}

	/**
	 * 子ViewのrecycleとChildsのClearを実行します。
	 */
	public final void removeAllViews() {
		if (children == null || childrenByName == null || visibleChildren == null) {
			GlUtils.logInfo("GLViewGroup", "removeAllView : glViews are already null.");
			return;
		}
		for (BaseGLView glView : children) {
			if (glView != null) {
				glView.release();
			}
		}
		childrenByName.clear();
		children.clear();
		visibleChildren.clear();
	}
	
	public final boolean removeView(String name) {
		// An unknown name passes null, which releases nothing and returns false unless the list
		// holds a null.
		return removeView(childrenByName.get(name));
	}

	public final BaseGLView getViewAt(int index) {
		return children.get(index);
	}

	public final BaseGLView getView(String name) {
		return childrenByName.get(name);
	}

	/**
	 * すべてのViewを取り出す
	 * @return Viewリスト
	 */
	public final ArrayList<BaseGLView> getViews() {
		// The live list is returned, so changes made by callers alter this group.
		return children;
	}
	
	/**
	 * isLoaded()がtrueを返す子Viewをすべて削除します。
	 */
	protected void removeDisposedViews() {
		try {
			// Matching views are gathered first and removed afterwards, so children is not changed
			// while it is being indexed.
			if (visibleChildren.size() > 0) {
				visibleChildren.clear();
			}
			ArrayList<BaseGLView> views = getViews();
			for (int i = 0; i < views.size(); i++) {
				BaseGLView glView = views.get(i);
				if (glView.isLoaded()) {
					visibleChildren.add(glView);
				}
			}
			for (BaseGLView glView : visibleChildren) {
				removeView(glView);
			}
		} catch (Exception e) {
			GlUtils.logDebugTagged("GLViewGroup", e.getMessage());
		}
	}
	
	/**
	 * trueでタッチイベントの配信先に登録し、falseで登録を解除します。
	 */
	public void setVisibleInLoop(boolean isVisible){
		if(isVisible){
			TouchEventDispatcher.getInstance().addHandler(this);			
		}else{
			TouchEventDispatcher.getInstance().removeHandler(this);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean onInterceptTouch(MotionEvent event) {
		return false;
	}

	@Override
	public void onTouchEnd(MotionEvent event) {
		
	}

	@Override
	public void onTouchDown(MotionEvent event) {		
		
	}

	@Override
	public void onTouchMove(MotionEvent event) {
		
	}

	@Override
	public void onTouchCancel(MotionEvent event) {
	}
}
