/*
 * Keeps one Matrix that places the bitmap under a frame of focus size centred in the view.
 * fitFocus scales the bitmap just enough to cover the frame and centres it, and runs again on a
 * new focus, bitmap or view size. Drags add translations to the same matrix. getCropBitmap maps
 * the frame back through the inverse matrix to bitmap pixels.
 */
package devin.com.picturepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 居中显示一个裁剪框，图片铺满裁剪框并可拖动，裁剪框内的部分即裁剪结果
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int focusWidth;
    private int focusHeight;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setFocus(int focusWidth, int focusHeight) {
        this.focusWidth = focusWidth;
        this.focusHeight = focusHeight;
        fitFocus();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitFocus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitFocus();
    }

    private RectF focusRect() {
        // Before layout getWidth and getHeight are 0, so the frame starts off-centre;
        // onSizeChanged refits once the real size is known.
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        return new RectF(left, top, left + focusWidth, top + focusHeight);
    }

    /** 缩放图片使其盖住裁剪框，并居中 */
    private void fitFocus() {
        if (bitmap == null) {
            return;
        }
        RectF focus = focusRect();
        // Taking the larger ratio makes the bitmap cover the frame on both axes. A 640x480 bitmap
        // in a 600x600 frame gets max(0.9375, 1.25) = 1.25 and becomes 800x600. In a 1080x1920
        // view the frame centre (540, 960) then gives a translate of (140, 660).
        float scale = Math.max(focus.width() / bitmap.getWidth(), focus.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(focus.centerX() - bitmap.getWidth() * scale / 2, focus.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // These are updated on every event, DOWN included, so the first move measures from the
        // press point and not from an older gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(focusRect(), framePaint);
    }

    /** 裁剪框内的图片，缩放到 outX x outY；框内没有图片时返回 null */
    public Bitmap getCropBitmap(int outX, int outY) {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = focusRect();
        // With the fit above, the frame (240,660)-(840,1260) maps to the bitmap area
        // (80,0)-(560,480), a 480x480 crop.
        inverse.mapRect(src);
        Rect area = new Rect();
        src.round(area);
        // The area is clipped to the bitmap bounds, so a frame partly off the image keeps only the
        // covered part, later stretched to outX x outY; no overlap gives null.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap crop = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        return Bitmap.createScaledBitmap(crop, outX, outY, true);
    }
}
