/*
 * Custom view that draws a pie chart with a legend. Each onDraw calls update_View, which works out
 * the centre, radius, bounding rectangle and degrees per unit from the canvas size and stores them
 * in the shared CircleInfo. It then draws the slices under a translucent ring, and last the legend
 * of colour blocks, labels and percentages. The data comes from setReports, or from the four demo
 * slices set up by setDefault until then.
 */
package com.qualevik.app.FitHere.views.fix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ChartConstant;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Vw_PieChart extends View {

    private BgPaint mChart_BGPaint;
    private Canvas mCanvas;
    public ChartConstant mConstant = new ChartConstant(getContext());
    /**
     * configure_data_view overwrites the derived fields here on every draw, so values set by hand
     * in those fields do not persist.
     */
    CircleInfo mCirInfo = new CircleInfo();


    public Vw_PieChart(Context context) {
        super(context);
        init_View();
    }

    public Vw_PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View();
    }

    public Vw_PieChart(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init_View();
    }

    /**
     * 尺寸
     * w新宽度,h新高度,oldw旧的宽 ,oldh旧的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


    }

    /**
     * 绚染
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        update_View(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        event.getAction();
        return super.onTouchEvent(event);
    }

    private void init_View() {

        setDefault();
        setWillNotDraw(false);
    }

    /**
     * bgColor is a colour resource id, not a colour value. It passes through BgPaint to
     * ColorPaint, which resolves it through Charts, so Charts.init must have run first. This
     * colour only tints the ring.
     */
    public void setChartBgColor(int bgColor) {
        mChart_BGPaint = new BgPaint(bgColor);
    }

    /**
     * Stores the list by reference and takes effect on the next draw. The start angle is in
     * degrees, measured clockwise from three o'clock as Canvas arcs are.
     */
    public void setReports(ArrayList<CircleSector> SectorLi, float SumValue, int start_Angle) {
        mCirInfo.SectorLi = SectorLi;
        mCirInfo.SumValue = SumValue;
        mCirInfo.startAngle = start_Angle;

    }

    /**
     * 当参数都没有设置时使用，加载一个默认数据演示一下。
     */
    private void setDefault() {
        // Demo data of four slices of 25 out of 100, so each slice takes a quarter of the circle.
        mCirInfo.SectorLi = new ArrayList<>();
        mCirInfo.SectorLi.add(new CircleSector(25, "11", Color.parseColor("#FFC0CB")));
        mCirInfo.SectorLi.add(new CircleSector(25, "22", Color.parseColor("#00BFFF")));
        mCirInfo.SectorLi.add(new CircleSector(25, "33", Color.parseColor("#228B22")));
        mCirInfo.SectorLi.add(new CircleSector(25, "44", Color.parseColor("#FFA500")));

        mCirInfo.SumValue = 100;
        mCirInfo.startAngle = 45;
        mChart_BGPaint = new BgPaint();
        mChart_BGPaint.setColor(Color.parseColor("#353630"));

    }

    public void configure_data_view(Canvas canvas) {
        int hight = canvas.getHeight();
        int width = canvas.getWidth();
        // A zero total becomes 100 so that d_Angle never divides by zero. The change stays in
        // mCirInfo.
        if (mCirInfo.SumValue == 0) {//还没有值，就手动填写为100，用整数
            mCirInfo.SumValue = 100;
        }
        // The integer halving happens before the scaling, so a 600x401 canvas gives 401/2 = 200,
        // and 200 × 0.7 = 140 px.
        mCirInfo.mRadius =(float)( Math.min(width, hight) / 2* 0.7);

        mCirInfo.centre_x = width / 2;
        mCirInfo.centre_y = hight / 2;

        mCirInfo.mRectF = new RectF(mCirInfo.centre_x - mCirInfo.mRadius,
                mCirInfo.centre_y - mCirInfo.mRadius,
                mCirInfo.centre_x + mCirInfo.mRadius,
                mCirInfo.centre_y + mCirInfo.mRadius);
        mCirInfo.d_Angle = 360f / mCirInfo.SumValue;

    }

    public void update_View(Canvas canvas) {

        mCanvas = canvas;
        // The geometry must come first, because both drawing passes read mRectF, d_Angle and the
        // centre.
        configure_data_view(canvas);
        drawPie_useArc(canvas);

        DrawPie_Color_List(canvas);
    }

    /**
     * 指定的路径绘制扇形图
     *
     * @param canvas
     */
    private void drawPie_useArc(Canvas canvas) {
        float sweepAngle;
        float startAngle = mCirInfo.startAngle;

        Paint paint = new Paint();

        for (int i = 0; i < mCirInfo.SectorLi.size(); i++) {

            sweepAngle = mCirInfo.SectorLi.get(i).value;
            // Each slice gets its share minus a 1° gap. With the demo data that is 25 × 3.6 − 1 =
            // 89°, so the slices start at 45°, 135°, 225° and 315°.
            sweepAngle = mCirInfo.SectorLi.get(i).value * mCirInfo.d_Angle - 1;


            paint.setColor(mCirInfo.SectorLi.get(i).colorRGB);// 设置颜色
            paint.setAntiAlias(true);// 设置画笔为抗锯齿
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // useCenter closes the arc through the centre, which gives a filled wedge.
            canvas.drawArc(mCirInfo.mRectF, startAngle, sweepAngle, true, paint);

            // Each slice advances by its full share, leaving a 1° gap after it.
            startAngle += sweepAngle + 1f;

        }
        Path mPath = new Path();
        Paint mPaint2 = new Paint();
        mPaint2.setColor(mChart_BGPaint.getColor());
        // An alpha of 34 out of 255 is about 13% opacity.
        mPaint2.setAlpha(34);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(UiUtils.dpToPx(getContext(), 10));
        float edge=UiUtils.dpToPx(getContext(), 0.5f);
        // Pulls the ring's oval half a dp inside the pie's bounds, and the 10dp stroke is centred
        // on that oval.
        RectF mRectF2 = new RectF(
                mCirInfo.mRectF.left + edge,//left 这是值 左上右下4个角的坐标
                mCirInfo.mRectF.top  + edge,//top
                mCirInfo.mRectF.right-edge,//right
                mCirInfo.mRectF.bottom-edge//bottom
        );

        canvas.drawArc(mRectF2, 0, 360, true, mPaint2);
    }

    /**
     * 指定的路径画扇形图
     *
     * @param canvas
     */
    private void drawPie_usePath(Canvas canvas) {
        float sweepAngle;
        float startAngle = mCirInfo.startAngle;

        Paint paint = new Paint();
        Path path = new Path();

        for (int i = 0; i < mCirInfo.SectorLi.size(); i++) {

            sweepAngle = mCirInfo.SectorLi.get(i).value * mCirInfo.d_Angle - 1f;

            // Each wedge starts at the centre, and filling closes it from the arc's end back to
            // the centre. The reset below keeps earlier wedges from being repainted in the next
            // colour.
            path.moveTo(mCirInfo.centre_x, mCirInfo.centre_y);

            path.arcTo(mCirInfo.mRectF, startAngle, sweepAngle);

            paint.setColor(mCirInfo.SectorLi.get(i).colorRGB);

            canvas.drawPath(path, paint);

            path.reset();

            startAngle += sweepAngle + 1f;

        }
    }

    /**
     * On the left half, from 90° to 270°, the label is shifted left by its measured width so that
     * it ends at the point. Elsewhere the label starts at the point.
     */
    private void DrawPie_OsideLable(Canvas canvas, int i, ChtPonit mpt, String mstr, Paint newPaint) {

        int Cangle = i;
        Cangle = Cangle % 360;


        double step = i % 360.0;

        double x1;
        if (step <= 270 && step >= 90) {//左半边，文本向左展开

            x1 = mpt.x - newPaint.measureText(mstr);//  从右边画 起点是 右  终点是左
            canvas.drawText(mstr, (float) x1, mpt.y, newPaint);//注意画笔颜色的改变

        } else {
            canvas.drawText(mstr, mpt.x, mpt.y, newPaint);

        }


    }

    //绘制颜色对应的文字---const
    private void DrawPie_Color_List(Canvas canvas) {
        float mMarginLeft = UiUtils.dpToPx(getContext(), 10);
        float mMarginTop = UiUtils.dpToPx(getContext(), 20);



        // One legend row per slice, 10dp from the left, with the first row 20dp from the top and
        // each next row 15dp lower.
        for (int i = 0; i < mCirInfo.SectorLi.size(); i++) {
            DecimalFormat df = new DecimalFormat("0"); // 格式化数据
            float r = mCirInfo.SectorLi.get(i).value;
            float sc = mCirInfo.d_Angle;
            // DecimalFormat("0") rounds half to even, so 1 out of 8 gives 12.5 and prints as 12%.
            float per = (mCirInfo.SectorLi.get(i).value * 10) / (mCirInfo.SumValue * 10);
            per = per * 100;
            String str = df.format(per) + "%";
            drawRectColorBlock(canvas, mMarginLeft, mMarginTop
                            + UiUtils.dpToPx(getContext(), 15) * i,
                    mCirInfo.SectorLi.get(i).colorRGB,
                    mCirInfo.SectorLi.get(i).value_Str,
                    str);
        }
    }

    //绘制颜色对应的文字--- onerect
    private void drawRectColorBlock(Canvas canvas,
                                    float startx,
                                    float starty,
                                    int pColor,
                                    String pStr,
                                    String sStr) {

        float mWidth = UiUtils.dpToPx(getContext(), 20);
        float mHeight = UiUtils.dpToPx(getContext(), 10);
        // These two gaps are raw pixels, unlike the dp-converted sizes around them.
        float mSpace = 20;
        float mSpace2 = 10;
        float textSize = UiUtils.dpToPx(getContext(), 10);

        ColorPaint mRectPaint = new ColorPaint();
        TextPaint mTextPaint = new TextPaint();

        mRectPaint.setColor(pColor);
        mTextPaint.setColor(pColor);

        mTextPaint.setTextSize(textSize);
        float text_height = DrawUtils.getTextHeight(pStr, mTextPaint);

        RectF rect = new RectF(startx, starty, startx + mWidth, starty + mHeight);
        canvas.drawRect(rect, mRectPaint);//打上第一个方块

        float textStartX = startx + mWidth + mSpace;
        // The baseline sits one label height below the block's top, so the label lies roughly
        // level with the block.
        float textStartY = starty + text_height;
        canvas.drawText(pStr, textStartX, textStartY, mTextPaint);//打上string对应的文本
        float text1Len = DrawUtils.getTextWidth(pStr, mTextPaint);


        // The percentage follows the label, after its measured width plus the 10 px gap.
        textStartX = startx + mWidth + mSpace + text1Len + mSpace2;
        canvas.drawText(sStr, textStartX, textStartY, mTextPaint); //打上百分比文本
    }


}
