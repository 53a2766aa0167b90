/*
 * Draws a square ring chart: a grey background ring, then a red arc of `progress` degrees starting
 * at twelve o'clock, followed by a blue arc over the rest of the circle, with a centered value and
 * a fixed unit label. `phaseY` runs from 0 to 1 during `animatePhase` and reveals the red arc
 * first, then the blue one. `viewSize`, set in `onSizeChanged`, drives all geometry. `setProgress`
 * and `setCenterText` only store values and do not invalidate, so a later redraw or animation is
 * needed to show them.
 */
package cn.com.solrito.common.view.pieChart;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.com.solrito.common.util.DensityUtils;

/**
 * 签到饼图
 */
public class SignPieChart extends View {
	/**
	 * Starts at -1, so no arcs are drawn until a positive value is set.
	 */
	private float progress = -1;// 圆饼的扇形大小
	private Paint paint = new Paint();
	private float phaseY = 1;// 动画进度
	private String centerText;// 中间部分文字
	private int viewSize;// 视图尺寸
	private float centerTextSize;
	private float unitTextSize;

	public SignPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFD4D4D4);
		paint.setAntiAlias(true);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/wryh.ttf");
		paint.setTypeface(tf);
		centerTextSize = DensityUtils.dpToPx(context, 18);
		unitTextSize = DensityUtils.dpToPx(context, 11);
	}

	public SignPieChart(Context context) {
		this(context, null);
	}

	/**
	 * 动画控制
	 */
	public void setPhaseY(float phaseY) {
		this.phaseY = phaseY;
	}

	public float getPhaseY() {
		return phaseY;
	}

	/**
	 * 启动动画
	 */
	public void animatePhase(int durationMillis) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The animator finds `setPhaseY` by the property name, so renaming that setter
			// silently breaks the animation.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(durationMillis);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					postInvalidate();

				}
			});
			animator.start();
		}
	}

	/**
	 * 设置圆饼的扇形大小
	 */
	public void setProgress(float progress) {
		this.progress = progress;

	}

	/**
	 * 设置中间文字
	 */
	public void setCenterText(String centerText) {
		this.centerText = centerText;

	}

	protected void onDraw(Canvas canvas) {
		drawBackgroundRing(canvas);
		if (progress > 0) {
			// The red arc's share of the sweep is progress/360. For example, progress 90 gives
			// 0.25. At phaseY 0.1 red draws 90*0.4=36°. Past 0.25, red is full and blue starts at
			// -0.5°, spanning 271° scaled by (phaseY-0.25)/0.75.
			if (getPhaseY() <= progress / 360) {
				drawArcSegment(canvas, -90, progress, getPhaseY() / (progress / 360), 0xFFFF7B71);
			} else {
				drawArcSegment(canvas, -90, progress, 1, 0xFFFF7B71);
				drawArcSegment(canvas, progress - 90.5f, 361 - progress,
						(getPhaseY() - progress / 360) / (1 - progress / 360), 0xFF6FA8FF);
			}
		}
		drawCenterText(canvas, centerText);
	}

	private void drawCenterText(Canvas canvas, String text) {
		if (!TextUtils.isEmpty(centerText)) {
			paint.setColor(0xFFFF6612);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(centerTextSize);
			float measureText = paint.measureText(text, 0, text.length());
			// The value's baseline sits half its size above center and the unit's baseline one
			// unit size below it, so the two lines straddle the middle.
			canvas.drawText(text, (viewSize >> 1) - measureText / 2, (viewSize >> 1) - paint.getTextSize() / 2, paint);

			paint.setColor(0xFF999999);
			paint.setTextSize(unitTextSize);
			String unit = "总奖励（元）";
			float measureText1 = paint.measureText(unit, 0, unit.length());
			canvas.drawText(unit, (viewSize >> 1) - measureText1 / 2, (viewSize >> 1) + paint.getTextSize(), paint);
		}

	}

	/**
	 * 绘制背景圆环
	 */
	private void drawBackgroundRing(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFD4D4D4);
		// Stroke widths here and in `drawArcSegment` are raw pixels, not dp.
		paint.setStrokeWidth(12);
		canvas.drawCircle(viewSize >> 1, viewSize >> 1, (viewSize >> 1) - paint.getStrokeWidth() / 2.0f, paint);
	}

	/**
	 * 绘制扇形
	 */
	private void drawArcSegment(Canvas canvas, float start, float progress, float phaseY, int color) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(48);
		// The faint band's 48px stroke is inset 26+24=50px from each edge. The solid 14px stroke
		// below is inset 12+7=19px.
		float f = 26 + paint.getStrokeWidth() / 2.0f;
		RectF rectf = new RectF();
		rectf.left = f;
		rectf.top = f;
		rectf.right = viewSize - f;
		rectf.bottom = viewSize - f;
		paint.setColor(color);
		// Set after `setColor`, which resets alpha to the color's own alpha.
		paint.setAlpha(12);
		canvas.drawArc(rectf, start, progress * phaseY, false, paint);
		paint.setStrokeWidth(14);
		RectF rectf1 = new RectF();
		float f1 = 12 + paint.getStrokeWidth() / 2.0f;
		rectf1.left = f1;
		rectf1.top = f1;
		rectf1.right = viewSize - f1;
		rectf1.bottom = viewSize - f1;
		paint.setAlpha(255);
		canvas.drawArc(rectf1, start, progress * phaseY, false, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		// Takes the smaller side so the view is always square. An unspecified spec falls back to
		// 500px.
		width = width < height ? width : height;
		setMeasuredDimension(width, width);
	}

	private int measureHeight(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int val = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return val;
		} else {
			return 500;
		}
	}

	private int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int val = MeasureSpec.getSize(widthMeasureSpec);
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return val;
		} else {
			return 500;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Uses the smaller side, so drawing stays inside a square.
		this.viewSize = w > h ? h : w;
	}
}
