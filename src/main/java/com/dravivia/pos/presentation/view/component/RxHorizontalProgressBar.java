/*
 * Draws a rounded horizontal bar filled in startColor up to the current progress and in endColor
 * past it, with a stroked border and optional label text on top. Attributes are read once in the
 * constructor. Paints, the inset rectangle and a default corner radius are built on the first
 * onDraw, after measuring has fixed the size. setProgress clamps the value, redraws and reports to
 * an OnProgressListener. drawText then repaints, through a clip rectangle, the part of the label
 * the fill has reached in coverTextColor.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.pos.R;

/*
    加文字的百分比
 */
public class RxHorizontalProgressBar extends View {

    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 圆角
     */
    private int cornerRadius;
    /**
     * 自定义进度条的progress边框的颜色
     */
    private int borderColor;
    /**
     * 自定义进度条的progress边框的宽度
     */
    private int borderWidth;
    /**
     * 是否显示文字
     */
    private boolean showText;
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 最大进度
     */
    private float maxProgress;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 被覆盖后的字体颜色
     */
    private int coverTextColor;
    /**
     * 文字的对齐方式
     * 1 居中 2 居左
     */
    private int textAlignMode;
    /**
     * 偏移值
     */
    private int textOffset;
    /**
     * 进度条颜色渐变起始颜色
     */
    private int startColor;
    /**
     * 进度条颜色渐变结束颜色
     */
    private int endColor;
    /**
     * 进度条的矩形
     */
    private RectF progressRect;
    /**
     * 进度条的画笔
     */
    private Paint fillPaint;
    private Paint borderPaint;
    /**
     * 文字所在的画笔
     */
    private Paint textPaint;

    /**
     * Reused on every draw to hold the pixel bounds of showTextContent.
     */
    private Rect textBounds;

    /**
     * 默认高度
     */
    private int defaultHeightDp = 35;

    /**
     * Set on the first onDraw so initPaints runs once; later size changes do not rebuild
     * progressRect or the radius.
     */
    private boolean initialized = false;
    /**
     * Empty by default, so turning on showText draws nothing until setShowText supplies a string.
     */
    private String showTextContent = "";

    private OnProgressListener progressListener;

    /**
     * 文字是否覆盖
     */
    private boolean textUseCoverColorAfterExceed;


    public RxHorizontalProgressBar(Context context) {
        this(context, null, 0);
    }

    public RxHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults set before the attributes are read; initAttributes then overwrites
        // textAlignMode and textOffset.
        maxProgress = 100f;
        textUseCoverColorAfterExceed = false;
        textAlignMode = 1;
        textOffset = 0;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RxHorizontalProgressBar);
        try {
            // Numbers are styleable indices, and each fallback applies when the attribute is
            // absent; e.g. a missing border width gives 1px.
            this.textSize = (int) attributes.getDimension(10, 12);
            this.startColor = attributes.getColor(3, Color.parseColor("#40c4ff"));
            this.endColor = attributes.getColor(0, Color.parseColor("#3CB371"));
            this.borderColor = attributes.getColor(1, Color.parseColor("#3CB371"));
            this.textColor = attributes.getColor(9, Color.parseColor("#000000"));
            this.coverTextColor = attributes.getColor(6, Color.parseColor("#000000"));
            this.cornerRadius = (int) attributes.getDimension(4, 0);
            this.borderWidth = (int) attributes.getDimension(2, 1);
            this.showText = attributes.getBoolean(5, false);
            this.textOffset = (int) attributes.getDimension(8, 0);
            this.textAlignMode = attributes.getInteger(7, 1);
            // An explicit black cover colour looks the same as the default here, so in both cases
            // the covered label keeps textColor.
            if (coverTextColor == Color.parseColor("#000000")) {
                coverTextColor = this.textColor;
            }
        } finally {
            attributes.recycle();
        }
    }

    private void initPaints() {
        progressRect = new RectF();

        // A radius of 0 becomes half the measured height, giving fully rounded ends; e.g. a height
        // of 70px gives a radius of 35.
        if (cornerRadius == 0) {
            cornerRadius = (int) (getMeasuredHeight() / 2);
        }
        // Inset by 2px on every side so a border stroke, drawn centred on the rectangle edge, is
        // not clipped at the view bounds for widths up to 4px.
        progressRect.left = 2;
        progressRect.top = 2;
        progressRect.right = getMeasuredWidth() - 2;
        progressRect.bottom = getMeasuredHeight() - 2;

        //控制进度颜色的笔
        fillPaint = new Paint();
        //决定边框的笔
        borderPaint = new Paint();
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        //文字的笔
        textBounds = new Rect();
        textPaint = new Paint();
        // This white is replaced by textColor at the start of each drawText.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(textAlignMode == 1 ? Paint.Align.CENTER : Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int MyWidth = 0;
        int MyHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY uses the given height; AT_MOST uses 35dp whatever size is offered; UNSPECIFIED
        // uses the given height if it is positive, else 35dp.
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                MyHeight = height > 0 ? height : SizeUtils.dp2px(defaultHeightDp);
                break;
            case MeasureSpec.AT_MOST:
                MyHeight = SizeUtils.dp2px(defaultHeightDp);
                break;
            case MeasureSpec.EXACTLY:
                MyHeight = height;
                break;
        }
        MyWidth = width;//这里是自己画的View，不需要系统帮忙，按照你定义好的大小就可以啦
        // The width is always the size the parent offered.
        setMeasuredDimension(MyWidth, MyHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized) {
            initialized = true;
            initPaints();
        }

        // Order matters: fill first, border over it, text on top.
        drawProgress(canvas);
        drawBorder(canvas);
        drawText(canvas);
    }

    /**
     * 进度条背景
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        // Uses 100 as the scale; e.g. progress 40 puts the colour change at 40% of the width.
        float precent = (progress / 100);
        // Two stops 0.001 apart give a near-hard edge: CLAMP extends startColor left of the first
        // stop and endColor right of the second, so no visible gradient forms.
        LinearGradient gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[]{startColor, endColor}, new float[]{precent, precent + 0.001f}, Shader.TileMode.CLAMP);
        fillPaint.setColor(startColor);
        fillPaint.setShader(gradient);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * 进度条的边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, borderPaint);
    }

    /**
     * 背景上的文字，根据进度显示颜色
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        if (!showText) {
            return;
        }

        //文字颜色
        textPaint.setColor(textColor);
        textPaint.getTextBounds(showTextContent, 0, showTextContent.length(), textBounds);
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from the vertical centre to the baseline that centres the full font height; e.g.
        // top -28 and bottom 7 give 35/2 - 7 = 10.5, so the baseline sits 10.5px below centre.
        float baselineY = (fm.bottom - fm.top) / 2 - fm.bottom;

        // In left mode the text starts at textOffset; in centre mode x is the middle, since
        // textPaint is centre-aligned then.
        float textX = textAlignMode == 2 ? textOffset : getMeasuredWidth() / 2;
        float textY = getMeasuredHeight() / 2 + baselineY;
        //画文字 首先用文字颜色画
        canvas.drawText(showTextContent, textX, textY, textPaint);
        //精确的度量文字
        int bsetWidth = textBounds.width();
        //计算文字的左右距离
        int textLeft = textAlignMode == 2 ? textOffset : (getMeasuredWidth() - bsetWidth) / 2;
        // textLeft..textRight is the label's horizontal span; e.g. a 60px label centred in a 300px
        // width spans 120..180.
        int textRight = textLeft + bsetWidth;

        //计算文字总进度长度
        float mRreachWidth = (progress / maxProgress) * getMeasuredWidth();

        //当进度长度大于文字的左侧距离
        if (mRreachWidth > textLeft) {

            //指定了 覆盖颜色
            if (textUseCoverColorAfterExceed) {
                // Cover mode clips to the filled part of the label, adds 5px and caps the edge
                // just past textRight, then redraws the text; e.g. span 120..180 with the fill
                // reaching 150 clips 120..155.
                canvas.save();
                int offset = 5;
                int maxDrawLength = (int) Math.min(mRreachWidth, textRight * 1.01f);

                //画文字 根据进度用覆盖颜色画文字
                textPaint.setColor(textRight > textRight ? textColor : coverTextColor);
                canvas.clipRect(textLeft, 0, maxDrawLength + offset, getMeasuredHeight());
                canvas.drawText(showTextContent, textX, textY, textPaint);
                canvas.restore();
            } else {
                // Without cover mode, nothing is redrawn once the fill passes textRight or
                // progress reaches max, so the label then shows textColor throughout.
                if (!(mRreachWidth <= textRight && progress < maxProgress)) {
                    return;
                }

                canvas.save();
                // The clip's right edge is where the fill reaches, capped at 1% past textRight.
                int mRrightDrawWidth = (int) Math.min(mRreachWidth, textRight * 1.01f);

                //画文字 根据进度用覆盖颜色画文字
                textPaint.setColor(textRight > textRight ? textColor : coverTextColor);
                canvas.clipRect(textLeft, 0, mRrightDrawWidth, getMeasuredHeight());
                canvas.drawText(showTextContent, textX, textY, textPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 设置百分比
     *
     * @param mprogress
     */
    public void setProgress(float mprogress) {
        // Values at or above maxProgress are stored as maxProgress; other values pass through as
        // given.
        if (mprogress < maxProgress) {
            this.progress = mprogress;
        } else {
            this.progress = maxProgress;
        }
        invalidate();//刷新
        if (mprogress == maxProgress)
            invalidate();

        if (progressListener != null) {
            // Reports the argument before clamping; e.g. setProgress(150) stores 100 but reports
            // 150.
            progressListener.onProgress(mprogress);
        }
    }

    public int getProgress()
    {
        // Truncates toward zero; e.g. 42.9 reads as 42.
        return (int)progress;
    }


    /**
     * @param showTextContent 显示的文字
     */
    public void setShowText(String showTextContent)
    {
        this.showTextContent = showTextContent;
        // Only redraws; the measured size does not depend on the text.
        invalidate();
    }

    /**
     * @param textUseCoverColorAfterExceed 进度大于的时候是否使用覆盖颜色
     */
    public void setTextUseCoverColorAfterExceed(boolean textUseCoverColorAfterExceed)
    {
        this.textUseCoverColorAfterExceed = textUseCoverColorAfterExceed;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setTextSize(int textSize) {
        // Stored only; textPaint reads textSize once in initPaints, so the size must be set before
        // the first draw to take effect.
        this.textSize = textSize;
    }

    public void setOnProgressListener(OnProgressListener mOnProgressListener) {
        this.progressListener = mOnProgressListener;
    }

    public interface OnProgressListener {
        void onProgress(float progress);
    }
}
