/*
 * Captures a signature drawn on a background image. onDraw loads the image once into a mutable
 * bitmap. The touch handlers build a stroke in mPath that is drawn live and copied into the bitmap
 * on lift. SetMyText also draws into that bitmap, and SaveToFile writes it as JPEG, so the file
 * holds every finished stroke and the text. Clear drops the bitmap, so the next draw starts again
 * from the plain background.
 */
package com.quararex.mcourier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.Utils;
import com.quararex.meestexpress.mcourier.R;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureView extends View {
	/**
	 * Minimum move in pixels along either axis before a new path segment is added.
	 */
	private static final float TOUCH_TOLERANCE = 4;

    private float mX, mY;
    private Path mPath;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    
	public SignatureView(Context context) {
		super(context);
		initSignatureView();
	}

    public void Clear(){
        // Clearing the bitmap makes the next onDraw reload the background and create a new canvas
        // and path.
        mBitmap = null;
        initSignatureView();
        invalidate();
    }
    /**
     * Writes the bitmap into the photo folder under the given name and passes the file to
     * Utils.generateTextToCanvasPhoto. Returns true only if neither step threw.
     */
    public boolean SaveToFile(String filenNme){
        boolean result = false;
        File to=new File(Utils.URL_FOTO(getContext()) + "/" + filenNme);
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                //convert bitmap to file
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();
            } finally {
                // Closed in finally so the stream is released even when compress or flush throws.
                out.close();
            }
            Utils.generateTextToCanvasPhoto(new File(Utils.URL_FOTO(getContext()) + "/" + filenNme));
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSignatureView();
	}
	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSignatureView();
	}


	public void SetMyText(String text)
    {
        // Before the first onDraw there is no canvas, so the text is dropped.
        if (mCanvas != null) {
            Paint myTextPaint=new Paint();
            myTextPaint.setAntiAlias(true);
            myTextPaint.setDither(true);
            myTextPaint.setColor(Color.LTGRAY);
            myTextPaint.setTextSize(25);
            myTextPaint.setStrokeWidth(2);

            // Drawn into the bitmap itself, at x 10 with baseline y 45, so it becomes part of the
            // saved file.
            mCanvas.drawText(text, 10, 45, myTextPaint);
        }
        invalidate();
    }

	
	/**
	 * Sets up only the stroke paint; the bitmap, canvas and path are created lazily in onDraw.
	 */
	protected void initSignatureView() {
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (mBitmap == null) {
            BitmapFactory.Options myOptions = new BitmapFactory.Options();

            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.meshtamp, myOptions).copy(Bitmap.Config.ARGB_8888, true);
            mCanvas = new Canvas(mBitmap);
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            mPath = new Path();
        }
		
		// The white fill shows only on screen; transparent parts of the bitmap stay transparent in
		// the saved JPEG data.
		canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touch_start(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            touch_move(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            touch_up();
            invalidate();
            break;
    }
        // Returning true consumes the DOWN event, which the view needs in order to receive the
        // MOVE and UP events that follow.
        return true;
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves through the midpoint for a smooth line, e.g. from (10,10) moving to (20,30):
            // control (10,10), end (15,20).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }
    private void touch_up() {
        // Closes the stroke at the last recorded point, which a quadTo to the midpoint never
        // reaches.
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }
}
