/*
 * Draws a hue wheel into a bitmap whenever the view's size changes, shows it centred in a
 * background ImageView and lays a small ring ImageView over it as the selector. A touch is pulled
 * back inside the wheel's radius, the bitmap pixel under that point becomes the selected colour,
 * and the ring is moved there. Until the first non-zero size change the bitmap is null and
 * onTouchEvent ignores every touch. The Selector holds the ring view together with the listener,
 * and notifyColor reads the listener from it.
 */
package net.zenradex.smarthome.ui.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round colour wheel (hue around the circle, white at the centre) with a ring-shaped selector that
 * follows the finger. The colour under the selector is reported to the ColorListener, either on
 * every move or, after setACTON_UP(true), once when the finger lifts.
 */
public class ColorPickerView extends FrameLayout {

    /**
     * CENTER draws the bitmap at its own size in the middle of the view, so a view offset from the
     * view centre is the same offset from the bitmap centre; pickColor relies on this.
     */
    private final ImageView mPalette;
    private Selector mSelector;
    private Bitmap mWheel;
    private int mSelectedColor = Color.WHITE;
    private boolean mActionUp = false;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPalette = new ImageView(context);
        mPalette.setScaleType(ImageView.ScaleType.CENTER);
        addView(mPalette, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // 24dp ring: at density 2 it is 48 px with a 6 px stroke; the max keeps the stroke at 2 px
        // or more, e.g. 12 px at density 0.5 would give 1.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.max(2, size / 8), Color.DKGRAY);
        ring.setColor(Color.TRANSPARENT);
        ImageView selectorView = new ImageView(context);
        selectorView.setImageDrawable(ring);
        addView(selectorView, new LayoutParams(size, size));
        // No listener yet, so notifyColor stays silent until setColorListener is called.
        mSelector = new Selector(selectorView, null);
    }

    public void setColorListener(ColorListener colorListener) {
        // The same ring view is carried into the new Selector, so the selector keeps its position.
        mSelector = new Selector(mSelector.getSelector(), colorListener);
    }

    /**
     * true reports the colour only when the finger lifts; false reports it on every move.
     */
    public void setACTON_UP(boolean actionUp) {
        this.mActionUp = actionUp;
    }

    /**
     * The colour last picked, white until the wheel is touched.
     */
    public int getColor() {
        return mSelectedColor;
    }

    /**
     * Splits a colour into its red, green and blue parts, e.g. 0xFF3366CC gives {51, 102, 204}.
     */
    public static int[] getColorRGB(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 600x400 view gets a 400 px wheel centred in it.
        int diameter = Math.min(w, h);
        // A zero size keeps the previous bitmap, or null, which leaves touches ignored.
        if (diameter <= 0) {
            return;
        }
        mWheel = createWheel(diameter);
        mPalette.setImageBitmap(mWheel);
        // The ring goes back to the centre, but mSelectedColor keeps its last value.
        moveSelector(w / 2f, h / 2f);
    }

    private static Bitmap createWheel(int diameter) {
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float r = diameter / 2f;
        // Red is repeated at the end so the last segment blends back into red with no seam; null
        // positions space the six steps 60 degrees apart.
        int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        Shader sweep = new SweepGradient(r, r, hues, null);
        // Opaque white at the centre fades to transparent at the rim; drawn SRC_OVER on the sweep,
        // the centre is white and the rim shows the pure hue.
        Shader white = new RadialGradient(r, r, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mWheel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                pickColor(event.getX(), event.getY());
                if (!mActionUp) {
                    notifyColor();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point is read again and always reported, so with setACTON_UP(true) the
                // listener gets exactly one colour per gesture.
                pickColor(event.getX(), event.getY());
                notifyColor();
                return true;
            // Cancel reports nothing, though getColor already returns the colour of the last move.
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the selector to the touched point, kept inside the wheel, and reads the colour there.
     */
    private void pickColor(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // One pixel inside the rim, so a clamped point lands on a drawn pixel rather than the
        // transparent corner.
        float radius = mWheel.getWidth() / 2f - 1;
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // A point beyond the rim is pulled onto it along the same direction: with radius 199, dx
        // 300 and dy 400 (distance 500) become 119.4 and 159.2.
        if (distance > radius) {
            dx = (float) (dx * radius / distance);
            dy = (float) (dy * radius / distance);
        }
        // Clamping to the bitmap's indices guards against rounding past the last pixel.
        int px = Math.max(0, Math.min(mWheel.getWidth() - 1, (int) (mWheel.getWidth() / 2f + dx)));
        int py = Math.max(0, Math.min(mWheel.getHeight() - 1, (int) (mWheel.getHeight() / 2f + dy)));
        // Anti-aliased rim pixels are partly transparent; setting alpha to 0xFF always reports an
        // opaque colour.
        mSelectedColor = mWheel.getPixel(px, py) | 0xFF000000;
        moveSelector(cx + dx, cy + dy);
    }

    private void moveSelector(float x, float y) {
        ImageView selector = mSelector.getSelector();
        // setX and setY place the top-left corner, so half the ring's size is taken off to centre
        // it on the point.
        selector.setX(x - selector.getLayoutParams().width / 2f);
        selector.setY(y - selector.getLayoutParams().height / 2f);
    }

    private void notifyColor() {
        if (mSelector.getColorListener() != null) {
            mSelector.getColorListener().onColorSelected(mSelectedColor);
        }
    }
}
