/*
 * Draws a row of slanted, alternately coloured stripes that fill the view from left to right. The
 * sizes and colours are read once from styled attributes in loadAttributes. onDraw then clips the
 * canvas to one parallelogram per stripe and fills it with a colour.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dravivia.pos.R;

/**
 * description：彩色条纹线View
 */
public class ColourLineView extends View {
    private float padding;
    private float stripeWidth;
    private float stripeGap;
    private float stripeOffset;
    private int evenStripeColor;
    private int oddStripeColor;
    private int backgroundColor;

    public ColourLineView(Context context) {
        // This constructor loads the default attribute values.
        super(context, null);
        loadAttributes(context, null);
    }

    public ColourLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ColourLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Every constructor calls this, and any attribute left unset falls back to the defaults given
     * here.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColourLineView);

        padding = a.getDimension(4, 20);
        stripeWidth = a.getDimension(2, 20);
        stripeGap = a.getDimension(6, 20);
        stripeOffset = a.getDimension(3, 5);
        evenStripeColor = a.getColor(1, Color.parseColor("#FF746C"));
        oddStripeColor = a.getColor(5, Color.parseColor("#65BCFF"));
        backgroundColor = a.getColor(0, Color.WHITE);

        // The TypedArray is recycled once all values have been copied into fields.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // One extra stripe covers the partial stripe at the right edge; for example, a width of
        // 100 with 20 + 20 per stripe gives 100 / 40 + 1 = 3 stripes.
        int countStripe = (stripeWidth + stripeGap) == 0 ? 0 : width / (int) (stripeWidth + stripeGap) + 1;

        for (int i = 0; i < countStripe; i++) {
            // save and restore reset the clip after each stripe, otherwise each clip would
            // intersect with the one before it.
            canvas.save();

            path.reset();
            // The top edge is shifted right by stripeOffset relative to the bottom edge, which
            // produces the slant; each stripe starts one pitch (width plus gap) after the previous
            // one.
            path.moveTo(stripeOffset + (stripeWidth + stripeGap) * i, 0);
            path.lineTo((stripeWidth + stripeGap) * i, height);
            path.lineTo(stripeWidth * (i + 1) + stripeGap * i, height);
            path.lineTo(stripeOffset + stripeWidth * (i + 1) + stripeGap * i, 0);
            canvas.clipPath(path);

            // Stripes alternate colours starting with the even colour at index 0.
            if (i % 2 == 0) {
                canvas.drawColor(evenStripeColor);
            } else {
                canvas.drawColor(oddStripeColor);
            }

            canvas.restore();
        }
    }
}
