/*
 * GL surface view that draws the book pages with the renderer it is given, which BookView2 passes
 * as its BookView controller; isManaged always reports false.
 */
package jp.co.bellatix.book;

import android.content.Context;

import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.Recyclable;

/**
 * 図鑑を表示するView★
 */
final class BookPageView extends BasicGLSurfaceView implements Recyclable { 
    /**
     * 　コンストラクタ
     */
    public BookPageView(Context context, GLRenderer renderer) {
        super(context, renderer);        
    }


    
    @Override
    public boolean isManaged() {
        return false;
    }
}
