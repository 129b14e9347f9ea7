/*
 * Wraps a handle-based image correction pipeline in a lazily created single instance. init reads
 * one source bitmap to size the pixel buffers, the effective region and two output bitmaps; later
 * frames go through imageProc or the other public frame methods. For each frame, the pixels are
 * copied into m_pixels and handed to ImageProc.getEffectiveImg, whose returned handle replaces
 * m_effImg. The result is then corrected into m_rgbaDst or m_rgbaDstAll and copied into a reused
 * output bitmap. setDirection and setCruiseFlag choose the path imageProc takes, and the view
 * state (_nx, _ny, angle, step) is passed to ImageProc's movement calls. init must run before any
 * frame method, and release frees the handle.
 */
package com.zenratro.yuyan;

import android.graphics.Bitmap;
import android.util.Log;

public class YuYanOperate {
	
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static YuYanOperate mInstance; 
	/**
	 * Each direction constant sets a different hex digit, but the code only compares them with ==,
	 * so each axis holds exactly one value and they are never combined as masks.
	 */
	public static final int MOVE_DIRECTION_UP = 0x00000001;
	public static final int MOVE_DIRECTION_DOWN = 0x00000010;
	public static final int MOVE_DIRECTION_LEFT = 0x00000100;
	public static final int MOVE_DIRECTION_RIGHT = 0x00001000;
	public static final int MOVE_DIRECTION_NONE = 0x00010000;
	public static final int MOVE_DIRECTION_ALL = 0x00100000;

	
	/**
	 * Handle returned by ImageProc.getEffectiveImg; 0 means none is held, and release frees it
	 * only when it is positive.
	 */
	private long m_effImg = 0;
	private int m_camDirection;
	/**
	 * Both axes start as MOVE_DIRECTION_NONE (0x00010000), so imageProc renders the stopped view
	 * until setDirection is called.
	 */
	private int m_moveDirectRightOrLeft = 0x00010000;
	private int m_moveDirectUpOrDown = 0x00010000;
	
	private int m_w;
	private int m_h;
	/**
	 * Source size scaled by y2xRatio; only my_winheight is read, to place _ny at half of it.
	 */
	private float my_winwidth;
	private float my_winheight;
	private int m_corWidth;
	private int m_corHeight;
	private int m_corWidthAll;
	private int m_corHeightAll;
	
	private int[] m_pixels;
	private Bitmap m_corBitMap;
	private Bitmap m_corBitMapAll;
	private int[] m_rgbaDst;
	private int[] m_rgbaDstAll;
	
	private int step;
	private boolean m_bIsCruise;
	private float cruiseAngleStep;
	
	/**
	 * Four-int buffers filled by ImageProc.getEffectiveRect and getEffectiveImgSize during init
	 * and passed unchanged to every getEffectiveImg call.
	 */
	private int[] m_rect;
	private int m_length;
	private Long _nx;
	private Long _ny;

	private int[] m_roi;
	private Long m_sinTable;
	private Long m_cosTable;
	private boolean bIsInit = false;
	
	private Float angle;
	private float angleStep;//角度改变量
	private float y2xRatio;
	
	public static final int CAM_DIRECTION_DWON = 1;
	public static final int CAM_DIRECTION_FORWARD = 2;
	
	private final String TAG = "YuYanOperate";
	public static final double Angle_SIZE = 1;
	public static final float LEFTRIGHT_SIZE = 3.5f;
	public static final int UPDOWN_SIZE = 25;
	
	/**
	 * Creates the instance on the first call; every caller then shares its buffers and movement
	 * state.
	 */
	public static YuYanOperate getInstance(){
		if(mInstance == null)
			mInstance = new YuYanOperate();
		return mInstance;
	}
	/**
	 * Recomputes the scaled window size from the current m_w and m_h, which stay 0 before init;
	 * 640x480 with ratio 0.5 gives 320x240. _ny is assigned only in init, so it keeps the value
	 * derived from the ratio in effect then.
	 */
	public void setY2xRatio(float y2xRatio)
	{
		this.y2xRatio = y2xRatio;
		my_winwidth = m_w * this.y2xRatio;
		my_winheight = m_h * this.y2xRatio;
	}
	public void init(Bitmap srcBitmap,Bitmap.Config mCfg, int camDirection,float y2xRatio)
    {
		// Frees any handle from an earlier init, so re-initialising does not leave the previous
		// one held.
		release();
		this.y2xRatio = y2xRatio;
		Log.e(TAG, "y2xRatio="+this.y2xRatio);
		m_camDirection = camDirection;
		m_w = srcBitmap.getWidth();
		m_h = srcBitmap.getHeight();
		
		my_winwidth = m_w * this.y2xRatio;
		my_winheight = m_h * this.y2xRatio;
		
		m_pixels = new int[m_w * m_h];

		m_rect = new int[4];
		m_roi = new int[4];
		// The whole source is copied row by row with stride m_w, so later frames must have the
		// same size as this bitmap.
		srcBitmap.getPixels(m_pixels, 0, m_w, 0, 0, m_w, m_h);
		ImageProc.getEffectiveRect(m_pixels, m_w, m_h, m_rect);
		m_length = ImageProc.getEffectiveImgSize(m_rect, m_roi);
		Log.e(TAG, "init m_w = " + m_w + ",m_h = " + m_h);
		// Reset to 0 before the first getEffectiveImg call, which receives it and returns the
		// handle kept for later frames.
		m_effImg = 0;
		m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length,m_roi);
		
		// The two camera modes size the part-correction output with different ImageProc helpers
		// but place the view the same way: _nx starts at the output width and _ny at half the
		// scaled height, so a height of 480 with ratio 0.5 gives 240 / 2 = 120.
		if(m_camDirection == CAM_DIRECTION_FORWARD)
		{
			m_corWidth = ImageProc.getPartCorImgWidth(m_length);
			m_corHeight = ImageProc.getPartCorImgHeight(m_length,this.y2xRatio);
			_nx = new Long(m_corWidth);
			_ny = new Long((long) (my_winheight / 2.0f));
		}
		else
		{
			m_corWidth = ImageProc.getPartCorImgWidth2(m_length);
			m_corHeight = ImageProc.getPartCorImgHeight2(m_length,this.y2xRatio);
			_nx = new Long(m_corWidth);
			_ny = new Long((long) (my_winheight / 2.0f));
		}
		
		// The output buffer and bitmap must match m_corWidth x m_corHeight, because every
		// setPixels call copies exactly that region.
		m_rgbaDst = new int[m_corWidth * m_corHeight];
		m_cosTable = new Long(0);
		m_sinTable = new Long(0);
		// Both tables are set to 0, passed to createTable2, and later passed to allCorrection.
		ImageProc.createTable2(m_effImg, m_cosTable, m_sinTable);
		m_corBitMap = Bitmap.createBitmap(m_corWidth, m_corHeight, mCfg);	
		// The full-correction output is sized from m_length alone, whatever the camera direction.
		m_corWidthAll = ImageProc.getAllCorWidth2(m_length);
		m_corHeightAll = ImageProc.getAllCorHeight2(m_length);
		m_rgbaDstAll = new int[m_corWidthAll * m_corHeightAll];
		m_corBitMapAll = Bitmap.createBitmap(m_corWidthAll, m_corHeightAll, mCfg);
		// Movement defaults: angle 1.0, a rotation step of 3.5 for both manual and cruise moves,
		// and a vertical or horizontal step of 25.
		angle = new Float(Angle_SIZE);
		angleStep = LEFTRIGHT_SIZE;
		cruiseAngleStep = LEFTRIGHT_SIZE;
		step = UPDOWN_SIZE;
		m_bIsCruise = false;
		
		Log.e(TAG, "yuyan init");
		// Set last, so the frame methods that check bIsInit run only once every buffer above
		// exists.
		bIsInit = true;
    }
    
    
    /**
     * Restores the cruise rotation step to 3.5 after imagProc_CamCruise has shrunk it.
     */
    public void setCruiseAngleStep()
    {
    	cruiseAngleStep = LEFTRIGHT_SIZE;
    }
    
    public int getCoreHeigth()
    {
    	return m_corHeight;
    }
    
    public int getCoreWidth()
    {
    	return m_corWidth;
    }
    
    public int getCoreHeigthAll()
    {
    	return m_corHeightAll;
    }
    
    public int getCoreWidthAll()
    {
    	return m_corWidthAll;
    }
    
    public boolean isInit()
    {
    	return bIsInit;
    }
    
    public void release()
    {
    	// A zero handle means nothing is held, so calling release twice, or before init, does
    	// nothing.
    	if(m_effImg > 0)
    	{
    		ImageProc.releaseMat(m_effImg);
    		m_effImg = 0;
    		Log.e(TAG, "yuyan release");
    	}
    }
    
    /**
     * Also resets step to 25, because imagProc_CamCruise2 lowers it during a forward cruise.
     */
    public void setCruiseFlag(boolean bflag)
    {
    	m_bIsCruise = bflag;
    	step = 25;
    }
    
    /**
     * Returns only the horizontal state; the vertical state has no getter.
     */
    public int getDirection()
    {
    	return m_moveDirectRightOrLeft;
    }
    
    /**
     * Left or right clears vertical movement and up or down clears horizontal, so at most one axis
     * moves. ALL and NONE set both axes, and any other value leaves the state unchanged. For
     * example, MOVE_DIRECTION_UP gives vertical UP and horizontal NONE.
     */
    public void setDirection(int direction)
    {
    	if(direction == MOVE_DIRECTION_ALL)
    	{
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_ALL;
        	m_moveDirectUpOrDown = MOVE_DIRECTION_ALL;
    	}
    	else if(direction == MOVE_DIRECTION_NONE)
    	{
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
        	m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
    	}
    	else if(direction == MOVE_DIRECTION_LEFT)
    	{
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_LEFT;
        	m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
    	}else if(direction == MOVE_DIRECTION_RIGHT)
    	{
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_RIGHT;
    		m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
    	}else if(direction == MOVE_DIRECTION_UP)
    	{
    		m_moveDirectUpOrDown = MOVE_DIRECTION_UP;
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
    	}else if(direction == MOVE_DIRECTION_DOWN)
    	{
    		m_moveDirectUpOrDown = MOVE_DIRECTION_DOWN;
    		m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
    	}
    }
    
    /**
     * Checks run in this order: no frame work before init; the stopped view when both axes are
     * NONE; full correction when both are ALL. Otherwise the camera direction and cruise flag
     * choose one of four moving paths. For an unknown camera direction, the last part-correction
     * bitmap is returned without processing this frame.
     */
    public Bitmap imageProc(Bitmap srcBitmap) {
    	if(!bIsInit)
    	{
    		Log.e(TAG, "is not init return ");
    		return srcBitmap;
    	}
    	
    	if(m_moveDirectUpOrDown == MOVE_DIRECTION_NONE && m_moveDirectRightOrLeft == MOVE_DIRECTION_NONE)
		{
    		return imagProcStop(srcBitmap);
		}
    	else if(m_moveDirectUpOrDown == MOVE_DIRECTION_ALL && m_moveDirectRightOrLeft == MOVE_DIRECTION_ALL)
		{
			return imgProc_allCorrection(srcBitmap);
		}
		
    	if(m_camDirection == CAM_DIRECTION_FORWARD)
    		if(m_bIsCruise)
    			return cruiseCamForward(srcBitmap);
    		else
    			return imagProc_CamForwardMov(srcBitmap);
    	else if(m_camDirection == CAM_DIRECTION_DWON)
    		if(m_bIsCruise)
    			return cruiseCamDown(srcBitmap);
    		else
    			return imagProc_CamDownMov(srcBitmap);
    	
		return m_corBitMap;
    }
    
    /**
     * Does the same work as imgProc_allCorrection but without the bIsInit check, so it may only be
     * called after init.
     */
    public Bitmap imagPorcStopAll(Bitmap srcBitmap)
    {
    	srcBitmap.getPixels(m_pixels, 0, m_w, 0, 0, m_w, m_h);
		m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length,m_roi);
		ImageProc.allCorrection(m_effImg, m_corWidthAll, m_corHeightAll, m_rgbaDstAll, m_cosTable, m_sinTable);
		m_corBitMapAll.setPixels(m_rgbaDstAll, 0,m_corWidthAll, 0, 0, m_corWidthAll, m_corHeightAll);
		return m_corBitMapAll;
    }
   
    /**
     * Renders the current view without moving it; on the forward camera path it passes 1, the
     * value the moving paths pass after a horizontal move.
     */
    public Bitmap imagProcStop(Bitmap srcBitmap)
    {
    	srcBitmap.getPixels(m_pixels, 0, m_w, 0, 0, m_w, m_h);
		m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length,m_roi);
		if(m_camDirection == CAM_DIRECTION_DWON)
		{
			ImageProc.reversePartCorrection(m_effImg, m_rgbaDst, _ny.intValue(),angle,y2xRatio);
		}
		else
		{
			ImageProc.reversePartCorrection2(m_effImg,m_rgbaDst, _nx.intValue(), _ny.intValue(), 1,y2xRatio);
		}
		m_corBitMap.setPixels(m_rgbaDst, 0, m_corWidth, 0, 0, m_corWidth, m_corHeight);
		return m_corBitMap;
    }
    
    /**
     * Refreshes m_pixels and the effective-image handle from a new frame; every moving path calls
     * it before changing the view.
     */
    public void preProc(Bitmap srcBitmap)
    {
    	srcBitmap.getPixels(m_pixels, 0, m_w, 0, 0, m_w, m_h);
		m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length,m_roi);	
    }
    
    /**
     * Used by the downward camera paths: renders from _ny and angle into m_rgbaDst, then copies
     * that into the reused m_corBitMap, which the next frame overwrites.
     */
    public void reverseBitmap()
    {
    	ImageProc.reversePartCorrection(m_effImg, m_rgbaDst, _ny.intValue(),angle,y2xRatio);
		m_corBitMap.setPixels(m_rgbaDst, 0, m_corWidth, 0, 0, m_corWidth, m_corHeight);
    }
    
    /**
     * Used by the forward camera paths; val is 1 after a horizontal move and 0 otherwise.
     */
    public void reverseBitmap2(int val)
    {
    	ImageProc.reversePartCorrection2(m_effImg, m_rgbaDst, _nx.intValue(), _ny.intValue(), val,y2xRatio);	
		m_corBitMap.setPixels(m_rgbaDst, 0, m_corWidth, 0, 0, m_corWidth, m_corHeight); 
    }
    
    /**
     * The vertical state is checked first, though setDirection keeps only one axis active; the
     * view is rendered even when no branch applies.
     */
    public Bitmap imagProc_CamDownMov(Bitmap srcBitmap)
    {
    	if(!bIsInit)
    		return srcBitmap;
    	preProc(srcBitmap);
    	if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) {
    		Log.e(TAG,"MOVE_DIRECTION_UP");
			ImageProc.up(_ny, step, m_length, m_corHeight, _ny.intValue());
		} else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {
			Log.e(TAG,"MOVE_DIRECTION_DOWN");
			ImageProc.down(_ny, step, _ny.intValue());
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {
			Log.e(TAG,"MOVE_DIRECTION_LEFT angle = " + angle + ",angleStep = " + angleStep);
            ImageProc.left(angle, angleStep, angle);
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT) {
			Log.e(TAG,"MOVE_DIRECTION_RIGHT angle = " + angle + ",angleStep = " + angleStep);
			ImageProc.right(angle, angleStep, angle);
		}
		reverseBitmap();
		return m_corBitMap;
    }
    
    /**
     * Moves along _ny for up or down, or along _nx for left or right, by step, then renders with
     * val set to 1 only for horizontal moves.
     */
    public Bitmap imagProc_CamForwardMov(Bitmap srcBitmap)
    {
    	if(!bIsInit)
    		return srcBitmap;
    	preProc(srcBitmap);
    	int val = 0;
    	if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) {
			ImageProc.up2(_ny, step, m_length, m_corHeight, _ny.intValue());
		} else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {
			ImageProc.down2(_ny, step, _ny.intValue());
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {
			ImageProc.left2(_nx, step, m_length, m_corWidth, _nx.intValue());
			val = 1;
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT) {
			Log.e(TAG,"imagProc_CamMov2 MOVE_DIRECTION_RIGHT");
			ImageProc.right2(_nx, step, _nx.intValue());
			val = 1;
		}
		reverseBitmap2(val);
		return m_corBitMap;
    }
    
    /**
     * Unlike the manual path, each left or right frame lowers cruiseAngleStep by 0.02 while it is
     * above 1.85. Starting from 3.5, it stops after 83 frames at about 1.84, until
     * setCruiseAngleStep restores it.
     */
    public void imagProc_CamCruise(Bitmap srcBitmap) {
    	if(!bIsInit)
    		return;
    	if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) {
			ImageProc.up(_ny, step, m_length, m_corHeight, _ny.intValue());
		} else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {
			ImageProc.down(_ny, step, _ny.intValue());
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {
			ImageProc.left(angle, cruiseAngleStep, angle);
			// slow the cruise rotation down gradually
			if(cruiseAngleStep > 1.85)
				cruiseAngleStep -= 0.02;
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT) {
			ImageProc.right(angle, cruiseAngleStep, angle);
			if(cruiseAngleStep > 1.85)
				cruiseAngleStep -= 0.02;
		}
    }
    
    /**
     * Refreshes the frame before moving, so the render uses the current pixels.
     */
    public Bitmap cruiseCamDown(Bitmap srcBitmap) {
    	if(!bIsInit)
    		return srcBitmap;
    	Log.e(TAG, "cruiseCamDown");
    	preProc(srcBitmap);
    	imagProc_CamCruise(srcBitmap);
    	reverseBitmap();
		return m_corBitMap;
    }
    /**
     * Returns -1 before init, 1 after a horizontal move and 0 otherwise; cruiseCamForward passes
     * this value to reverseBitmap2. A 0 result from an ImageProc move call flips that axis's
     * direction. Each moving frame lowers step by 1 while it is above 15, so from 25 it settles at
     * 15 after ten frames.
     */
    public int imagProc_CamCruise2(Bitmap srcBitmap) {
    	if(!bIsInit)
    		return -1;
    	int val = 0;
    	// reverse direction when the edge is reached
    	if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) {
			if(ImageProc.up2(_ny, step, m_length, m_corHeight, _ny.intValue()) == 0)
				m_moveDirectUpOrDown = MOVE_DIRECTION_DOWN;
			if(step > 15)
				step--;
		} else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {
			if(ImageProc.down2(_ny, step, _ny.intValue()) == 0)
				m_moveDirectUpOrDown = MOVE_DIRECTION_UP;
			if(step > 15)
				step--;
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {
			if(ImageProc.left2(_nx, step, m_length, m_corWidth, _nx.intValue()) == 0)
				m_moveDirectRightOrLeft = MOVE_DIRECTION_RIGHT;
			if(step > 15)
				step--;
			val = 1;
		} else if (m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT) {
			if(ImageProc.right2(_nx, step, _nx.intValue()) == 0)
				m_moveDirectRightOrLeft = MOVE_DIRECTION_LEFT;
			if(step > 15)
				step--;
			val = 1;
		}
    	return val;
    }
    
    public Bitmap cruiseCamForward(Bitmap srcBitmap) {
    	if(!bIsInit)
    		return srcBitmap;
    	preProc(srcBitmap);
    	int val = imagProc_CamCruise2(srcBitmap);
    	// A negative value occurs only before init, and then the source is returned unchanged.
    	if(val >= 0)
    	{
    		reverseBitmap2(val);
    		return m_corBitMap;
    	}
    	else
    		return srcBitmap;
    }
    
    /**
     * Uses the separate full-size buffer and bitmap, so it leaves the part-correction output and
     * all view state untouched.
     */
    public Bitmap imgProc_allCorrection(Bitmap srcBitmap)
    {
    	if(!isInit())
    		return srcBitmap;
    	
    	srcBitmap.getPixels(m_pixels, 0, m_w, 0, 0, m_w, m_h);
		m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length,m_roi);
		ImageProc.allCorrection(m_effImg, m_corWidthAll, m_corHeightAll, m_rgbaDstAll, m_cosTable, m_sinTable);
		
		m_corBitMapAll.setPixels(m_rgbaDstAll, 0,m_corWidthAll, 0, 0, m_corWidthAll, m_corHeightAll);
		
		return m_corBitMapAll;
    } 
}
