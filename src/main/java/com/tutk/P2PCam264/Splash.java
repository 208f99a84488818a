/*
 * Paints a static splash screen on a surface. Each time the surface reports its size, it decodes
 * the logo and caption resources, places them in rectangles scaled from the width and height,
 * draws the version text near the bottom, posts the canvas and recycles the bitmaps. setVersion
 * must be called before the surface first changes, because the drawing passes mVersion to
 * drawText. The created and destroyed callbacks only log.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.omimo.iSeeYou.R;
import com.sharetronic.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends SurfaceView implements SurfaceHolder.Callback {	
	private Context mContext;
	private SurfaceHolder mSurfaceHolder = null;	
	/**
	 * Starts at 1 rather than 0; surfaceChanged replaces it with the real size.
	 */
	private int mScreenWidth = 1;
	private int mScreenHeight = 1;
	private String mVersion;
	
	public Splash(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		mContext = context;
		mSurfaceHolder = getHolder();   
	    mSurfaceHolder.addCallback(this);  
	    
	    Utils.debugLog("","Splash构造方法");
	}

	public void surfaceChanged( SurfaceHolder holder,
			int format, int width, int height ){
		
		Utils.debugLog("","surfaceChanged");
		
		mScreenWidth = width;
		mScreenHeight = height;

		Utils.debugLog("","-mScreenWidth -"+mScreenWidth+"-mScreenHeight-"+mScreenHeight);
		
		TextPaint paint = new TextPaint();
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Integer math on height*10/width: a 1080x1920 portrait surface gives 19200/1080 = 17.
		paint.setTextSize(mScreenHeight * 10 * 1 / mScreenWidth * 1);
		paint.setAntiAlias(true);		
		paint.setARGB(200, 252, 108, 105);
		
		Bitmap bmp = null;
		Bitmap bmp_camera = getTextureFromBitmapResource(mContext, R.drawable.camer_logo);
		Bitmap bmp_desc = getTextureFromBitmapResource(mContext, R.drawable.splash_text);
		
		Rect rect = new Rect(0, 0, mScreenWidth, mScreenHeight);
		// The logo spans the middle 40% of the width (9/30 to 21/30), starting one fifth down,
		// with a height that keeps its aspect at 2/5 of the width; for example, width 1080 and a
		// 200x100 logo give 100*2*1080/1000 = 216 pixels.
		Rect rect_camera = new Rect((mScreenWidth * 9 / 30), mScreenHeight * 1/5, (mScreenWidth * 21 / 30), mScreenHeight * 1/5 + (bmp_camera.getHeight() * 2 * mScreenWidth / (bmp_camera.getWidth()*5)));
		// The caption spans 12/40 to 7/10 of the width; its top sits one quarter down plus the
		// logo's scaled height, and its own height is scaled the same way from its bitmap.
		Rect rect_desc = new Rect((mScreenWidth * 12 / 40), mScreenHeight * 1/4 + (bmp_camera.getHeight() *2 * mScreenWidth / (bmp_camera.getWidth()*5)), (mScreenWidth * 7 / 10), mScreenWidth*2*bmp_desc.getHeight()/(bmp_desc.getWidth()*5)+mScreenHeight * 1/4 + (bmp_camera.getHeight() * 2* mScreenWidth / (bmp_camera.getWidth()*5)));
		
		// lockCanvas can return null when the surface is not ready; then nothing is drawn, but the
		// bitmaps below are still recycled.
		Canvas canvas = mSurfaceHolder.lockCanvas(null); // 锁定当前canvas并将其传递过去
		if (canvas != null)
		{
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			
			if (bmp != null) {
				canvas.drawBitmap(bmp, null, rect, new Paint());	
			}
			
			canvas.drawBitmap(bmp_camera, null, rect_camera, null);
			canvas.drawBitmap(bmp_desc, null, rect_desc, null);
			
	        canvas.drawText(mVersion, 20, mScreenHeight - mScreenHeight * 10 / mScreenWidth, paint);
	        
			mSurfaceHolder.unlockCanvasAndPost(canvas);	
			Utils.debugLog("","重新绘制");
		}
		
		if (bmp != null) {
			bmp.recycle();	
		}
		bmp_camera.recycle();
		bmp_desc.recycle();
	}
	public void surfaceCreated( SurfaceHolder holder ){
		Utils.debugLog("","surfaceCreated");
		
		
	}
	
	public void surfaceDestroyed( SurfaceHolder holder ){
		Utils.debugLog("","surfaceDestroyed");
		
	}


	/**
	 * Reads a drawable through a raw stream and decodes it at its stored size. The stream is
	 * closed even if decoding throws, and close failures are ignored, so the caller gets whatever
	 * BitmapFactory returned, possibly null.
	 */
	public static Bitmap getTextureFromBitmapResource( Context context, int resource_id ){
		Bitmap bitmap = null;
		InputStream is = context.getResources().openRawResource(resource_id);

		try{
			bitmap = BitmapFactory.decodeStream(is);
		}finally{
			try{
				is.close();
			}catch(IOException e){
			}
		}
		return bitmap;
	}
	
	public void setVersion( String ver ){
		mVersion = ver;
	}
}
