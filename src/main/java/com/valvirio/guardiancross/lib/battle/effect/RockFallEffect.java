/*
 * Animates rocks falling and chips flying. The constructor stacks 10 rock views (5 when type is 1)
 * in one square frame and places 5 chip views (3 when type is 1) at random offsets. play records
 * each view's starting point and builds position, fade and rotation tweens. On every frame,
 * advanceAnimation then sets each view to its starting point plus the tween value. All timings
 * scale with spd, and positions stop updating once accumulated time passes 1500 × spd ms. Until
 * play runs, the tween and start-point lists are empty, so frames move nothing.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.effect.tween.FloatTween;
import com.valvirio.guardiancross.lib.effect.tween.PointTween;
import com.valvirio.guardiancross.lib.effect.tween.RangeTween;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class RockFallEffect extends EffectBase {

	public RockFallEffect(Context context,Rect rect, int type, float spd) {
		super(context, rect);
		stoneBase = new ArrayList<PointF>();
		pieceBase = new ArrayList<PointF>();

		if( rect != null ){
			setBoundsFromRect(rect);
			this.speedScale = spd;

			// 石いろいろ作るよ
			this.stones = new ArrayList<GLView>();
			this.stoneMoves = new ArrayList<PointTween>();
			
			int stoneTotal = 10;
			int pieceTotal = 5;
			if( type == 1 ){
				stoneTotal = 5;
				pieceTotal = 3;
			}
			
			// The rock frame is a square of side width/1.8; with a 380×260 rect it runs from
			// (100,200) to (311,411).
			Rect frame = new Rect( 0,0,0,0 );
			frame.left = (int) (rect.width() / 3.8f);
			frame.top = (int) (rect.height() / 1.3f );
			frame.right = (int) ( frame.left + ( rect.width() / 1.8f ) );
			frame.bottom = (int) ( frame.top + rect.width() / 1.8f );
			// 石作る
			for( int i=0; i<stoneTotal; i++ ){
				try {
					GLView gl_rock = new GLView("btl_eff3_5_1.png");
					gl_rock.setBoundsFromRect(frame);
					this.addView( gl_rock );
					stones.add( gl_rock );
				}catch (Exception e) {
					GlUtils.logException("RockView",e);
					// On a load failure the loop stops, and play and advanceAnimation work from
					// the list sizes, so fewer rocks are simply animated.
					break;
				}
			}
			// 切り離し欠片
			this.pieces = new ArrayList<GLView>();
			this.pieceMoves = new ArrayList<PointTween>();
			
			// These bound the random chip offsets; a 380×260 rect gives xmax 27 and ymax 52. Below
			// width 14, xmax is 0 and the remainder throws ArithmeticException, which the catch
			// logs before ending the loop.
			int xmax = rect.width()/14;
			int ymax = rect.height()/5;
			
			for( int i=0; i<pieceTotal; i++ ){
				try {
					// randomOffset is one field overwritten for each chip, so after the loop it
					// holds the last chip's value, which play reuses for every chip.
					randomOffset = Math.abs( AndroidUtil.randomInt() );
					float ofx = randomOffset % xmax;
					float ofy = randomOffset % ymax;
					
					// Integer division: with width 380 a chip's x is 63 plus its random offset.
					float x = ( rect.width()/6 ) + ofx;
					float y = ( rect.height()/2 ) + ofy + rect.top;
					
					int w = (int) (rect.width()/12.0f);
					int h = (int) (rect.height()/9.8f);
					GLView gl_rock = new GLView("btl_eff3_6_1.png");
					gl_rock.setPositionAndSize(x, y, w, h);
					this.addView( gl_rock );
					pieces.add( gl_rock );
				}catch (Exception e) {
					GlUtils.logException("RockView",e);
					break;
				}
			}
			
			this.type = type;
		}
	}
	
	@Override
	public void play() {
		Rect viewBounds = this.getBounds();
		float baseX = 0;
		float fallY = 0;
		float partMinX = 0;
		float partMinY = 0;
		float partdWidth = 0;
		// タイプに応じた位置調整
		if( this.type == 1 ){
			baseX = viewBounds.width() / 3.0f;
			fallY = -viewBounds.height() / 10.0f;
			partdWidth = viewBounds.width() / 72.0f;
			partMinX = -viewBounds.width() / 18.0f;
			partMinY = -viewBounds.height() / 4.0f;
		} else {
			baseX = viewBounds.width() / 72.0f;
			fallY = -viewBounds.height() / 5.0f;
			partdWidth = -viewBounds.width() / 36.0f;
			partMinX = -viewBounds.width() / 3.0f;
			partMinY = -viewBounds.height() / 2.0f;
		}

		int off = (int) (viewBounds.width() / 3.8f);
		// 石の出現アニメーションだよ
		for( int i=0; i<stones.size(); i++ ){
			GLView rock = stones.get(i);
			if( rock != null){
				
				// The start point is stored before any movement so that each frame can place the
				// rock at start plus offset.
				stoneBase.add( new PointF( rock.getPosition().x, rock.getPosition().y ) );
				// The x target is baseX + i × (width/8) − rock width; with a 720×720 view, type 0,
				// and 400-wide rocks, rock 0 ends at −390 and rock 1 at −300, all rising to y
				// −144.
				PointTween pu = new PointTween( 0, (int)(baseX + ( i * (viewBounds.width() / 8) ) ) - rock.getBounds().width(),
						0, fallY ); //岩の位置
				pu.setInterpolator(new AccelerateDecelerateInterpolator());
				pu.setDuration( (long) ( 1500.0f * speedScale ));

				pu.setDefaultInterpolator();
				stoneMoves.add( pu );
			}
		}
		
		// Rocks fade from half opacity to invisible over the same 1500 × spd ms as their movement.
		fade_t = new FloatTween(0.5f, 0.0f);
		fade_t.setDuration((long) (1500.0f * speedScale));
		fade_t.setInterpolator(new AccelerateDecelerateInterpolator());
		fade_t.setDefaultInterpolator( );

		// 欠片の出現アニメーションだよ
		
		int xmax0 = viewBounds.width()/3;

		int ymax0 = viewBounds.height()/2;
		int ymax1 = viewBounds.height()/2;
		
		int xd0 = viewBounds.width()/24;
				
		for( int i=0; i<pieces.size(); i++ ){
			GLView piece = pieces.get(i);
			if( piece != null){
				// A chip's base is its horizontal centre and its bottom edge.
				pieceBase.add( new PointF( piece.getBounds().centerX(), piece.getBounds().bottom ) );
				Rect bp = piece.getBounds();
				// For chip 0 this reduces to partMinX − partdWidth/2 − left; with type 0 and width
				// 720 that is −240 + 10 − left = −230 − left, and each further chip adds width/2
				// plus width/10 plus random parts.
				int xd =  (int)( partMinX + ( ( (viewBounds.width()/2) + ( randomOffset % xmax0) ) * i ) - ( ( partdWidth - (( (viewBounds.width()/5) + ( randomOffset % xd0)) * i ) ) / 2 ) ) - bp.left ;
				int yd = (int) ( partMinY - randomOffset % ymax0 - bp.top );
								
				PointTween pu = new PointTween( 0.0f, xd,
						0.0f, yd );
				pu.setInterpolator(new DecelerateInterpolator());
				pu.setDuration( (long) ( 700.0f * speedScale ) );

				pu.setDefaultInterpolator();
				
				pieceMoves.add( pu );

				GlUtils.logInfo("", "stonelayer"+i + " x = " + xd +", y = " + yd );
				// The second tween moves only y, accelerating down by view height plus a random
				// part minus top, so the chip falls.
				pu = new PointTween( 0.0f, 0.0f,
						0.0f, viewBounds.height() + (randomOffset % ymax1) - bp.top );
				pu.setInterpolator(new AccelerateInterpolator());
				pu.setDuration( (long) ( 700.0f * speedScale ) );
				pu.setDefaultInterpolator();
				pieceMoves.add( pu );

				GlUtils.logInfo("", "stonelayer"+i + " x = " + xd +", y = " + (viewBounds.height() + (randomOffset % ymax1) - bp.top ));
				
			}
		}
		// 回転タイプなのねピースらしなのね
		// 薄くなっていくのね
		rotate_t = new RangeTween(360.0f, 0.0f);
		rotate_t.setDuration((long)(700.0f * speedScale));
		rotate_t.setInterpolator(new AccelerateDecelerateInterpolator());
		rotate_t.setDefaultInterpolator( );
		del_t = new FloatTween(1.0f, 0.0f);
		del_t.setDuration((long) (1000.0f * speedScale));
		del_t.setInterpolator(new AccelerateDecelerateInterpolator());
		del_t.setDefaultInterpolator( );

		// Restarts the timeline that advanceAnimation measures.
		elapsed = 0;
	}

	@Override
	protected final void advanceAnimation(long elapsedRealTime) {
		super.advanceAnimation(elapsedRealTime);

			// Updates run only while elapsed ≤ 1500 × spd; after that the views stay where the
			// last frame put them.
			if ( elapsed <= (1500.0f*speedScale)){
				
				if( this.stones != null && this.stoneMoves != null ){
					for( int i=0; i<stones.size(); i++ ){
						GLView stone = stones.get(i);
						if( stone != null){
							if( fade_t != null ) stone.setAlpha(fade_t.getValue(elapsed));
							float m_x = 0, m_y = 0;
							if( stoneMoves.size( ) > i && stoneMoves.size( ) > i){
								PointTween ppp = stoneMoves.get( i );
								if( ppp != null ){
									m_x = 0+ppp.getX(elapsed);
									m_y = 0+ppp.getY(elapsed);
								}
							}
							if( stone != null  && i < stoneBase.size()){
								float x = m_x + stoneBase.get( i ).x;
								float y = m_y + stoneBase.get( i ).y ;
								// Resetting first makes the translate absolute, so offsets do not
								// pile up from frame to frame.
								stone.resetPosition();
								stone.translate(x, y);
							}
						}
					}
				}

				float n=0;
				if( rotate_t != null ) n = rotate_t.getValue(elapsed);
				
				if( pieces != null && pieceMoves != null ){
					for( int i=0; i<pieces.size(); i++ ){
						GLView piece = pieces.get(i);
						if( piece != null){
							if( del_t != null ) piece.setAlpha(del_t.getValue(elapsed));
							float m_x = 0, m_y = 0;
							// Each chip's two tweens sit at indexes 2i and 2i+1, in the order play
							// adds them.
							if( pieceMoves.size( ) > (i*2 + 1 ) ){
								// each piece owns a rise tween followed by a fall tween
								PointTween mm1_p = pieceMoves.get( i*2 );
								PointTween mm2_p = pieceMoves.get( i*2+1 );
								if( mm1_p != null ) {
									m_x = 0+mm1_p.getX(elapsed);
									m_y = 0+mm1_p.getY(elapsed);
								}
								if( mm2_p != null ) {
									m_y += 0+mm2_p.getY(elapsed);
									// The chip's y is the average of the rise and fall values:
									// rise −200 and fall 600 give 200.
									m_y /= 2.0f;
								}
							}
							
							if( piece != null){
								// Without a recorded base the chip is placed at offset +
								// (100,100).
								float x = 100;
								float y = 100;
								if( pieceBase != null && pieceBase.size() > i ){
									x = m_x + pieceBase.get( i ).x;
									y = m_y + pieceBase.get( i ).y ;
								}
								
								piece.resetPosition();
								
								// Even chips turn by n and odd ones by 360 − n, about the chip's
								// centre, so neighbours spin in opposite directions.
								piece.rotateAroundPivot( (i % 2 == 0 ? n:360-n), piece.getBounds().width()/2, piece.getBounds().height()/2 );
								piece.translate(x, y);
							}
						}
					}
				}
				
				// elapsedRealTime is added as the time since the last frame, after the views are
				// placed for this one.
				elapsed+=elapsedRealTime;
			}
	}

	private int type;

	private FloatTween fade_t;
	private RangeTween rotate_t;
	private FloatTween del_t;
	
	/**
	 * Multiplies every tween duration and the 1500 ms cutoff.
	 */
	private float speedScale;
	
	private long elapsed;
	
	private ArrayList<PointF> stoneBase;
	private ArrayList<PointF> pieceBase;
	
	private ArrayList<GLView> stones;
	private ArrayList<PointTween> stoneMoves;
	private ArrayList<GLView> pieces;
	private ArrayList<PointTween> pieceMoves;
	
	private int randomOffset;
	
	@Override
	public void release() {
		super.release();

		speedScale = 3.0f;
		// Each view is released and the lists are cleared and nulled, so the null checks in
		// advanceAnimation skip them from then on.
		if( stones != null ){
			for( GLView rock:stones ){
				if( rock != null ) rock.release( );
			}
			stones.clear();
		}
		stones = null;
		if( pieces != null ){
			for( GLView rock:pieces ){
				if( rock != null ) rock.release( );
			}
			pieces.clear();
		}
		pieces = null;
		
		if( stoneBase != null ) stoneBase.clear();
		stoneBase = null;
		if( pieceBase != null ) pieceBase.clear();
		pieceBase = null;

		if( stoneMoves != null ){
			for( PointTween s:stoneMoves ){
				s.clearInterpolator();
			}
			stoneMoves.clear();
		}
		stoneMoves = null;
		if( pieceMoves != null ){
			for( PointTween s:pieceMoves ){
				s.clearInterpolator();
			}
			pieceMoves.clear();
		}
		pieceMoves = null;
		
		if( fade_t != null ){
			fade_t.clearInterpolator();
		}
		fade_t = null;
		if( del_t != null ){
			del_t.clearInterpolator();
		}
		del_t = null;
		if( rotate_t != null ){
			rotate_t.clearInterpolator();
		}
		rotate_t = null;
	}
}
