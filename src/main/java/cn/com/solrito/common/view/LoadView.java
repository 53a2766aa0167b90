/*
 * Animates a filled wave inside a circular mask, with the wave's level set by progress, which is
 * capped at 100. A LoadRefreshTask posted on attach recomputes the level, rebuilds wavePath with
 * an advanced phase and invalidates every 16 ms, until detaching removes it. onDraw fills the
 * wave, then paints the area between the view's bounds and its inscribed oval white, so the wave
 * appears inside a circle. Progress is kept across instance-state saving through LoadSavedState.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class LoadView extends View {
    /**
     * Starts at 0, so until setProgress is called the wave rests at the bottom edge.
     */
    private int progress;

    private Paint fillPaint = new Paint();
    private Paint clipPaint = new Paint();

    private LoadRefreshTask refreshTask;

    private float rotationAngle = 0;
    private float phase = 0;
    private float secondaryPhase = 4;
    private float phaseStep = 0.05f;
    private int waveOffsetY;
    private Path wavePath;
    private Matrix rotationMatrix;

    public LoadView(Context context, AttributeSet attrs) {
        // Uses default style 0 and reads no attributes, so the look is fixed in initPaints.
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotationMatrix = new Matrix();
        wavePath = new Path();
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        rotationMatrix.reset();
        rotationMatrix.postRotate(rotationAngle, width >> 1, height >> 1);
        wavePath.transform(rotationMatrix);

        // The wave is drawn first so the white corners painted next cover it.
        canvas.drawPath(wavePath, fillPaint);

        //clip
        canvas.save();
        Path clipPath = new Path();
        clipPath.reset();
        // With EVEN_ODD filling, points inside both the oval and the rectangle cancel out. Only
        // the corners outside the inscribed oval are painted white, which masks the wave into a
        // circle.
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        RectF rectF = new RectF();
        rectF.set(0, 0, getWidth(), getHeight());
        clipPath.addOval(rectF, Path.Direction.CCW);
        rectF.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rectF, 0, 0, Path.Direction.CW);
        canvas.drawPath(clipPath, clipPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec, true);
        int measuredHeight = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * With EXACTLY, the given size is used. Otherwise the size starts from the suggested minimum
     * plus padding, and for height under AT_MOST it is capped at the available size.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int newSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            size = newSize;
        } else {
            size = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
            size += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    size = Math.max(size, newSize);
                } else {
                    size = Math.min(size, newSize);
                }
            }
        }
        return size;
    }

    private void initPaints(Context context) {
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#4db4ff"));
        clipPaint.setAntiAlias(true);
        clipPaint.setColor(Color.WHITE);
        clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void updateWavePath() {
        wavePath.reset();
        getWaveOffset();

        int transitY = waveOffsetY;
        // Starting at the bottom-left and ending at the bottom-right makes the fill cover
        // everything below the wave.
        wavePath.moveTo(0, getHeight());

        // Points lie every 15 * 0.5 = 7.5 px and are sampled up to 7.5 px past getRight(); each y
        // is one cosine of amplitude 6 px around waveOffsetY.
        for (float i = 0; i * 15 <= getRight() + 7.5f; i += 0.5f) {
            wavePath.lineTo(15 * i,
                    (float) (6 * Math.cos(i + phase)) + transitY
            );
        }
        wavePath.lineTo(getRight(), getHeight());
    }


    public void setProgress(int progress) {
        // Only the upper end is capped; a negative value pushes the wave below the bottom edge.
        this.progress = progress > 100 ? 100 : progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new task is created on each attach; it keeps reposting itself until
        // onDetachedFromWindow removes it.
        refreshTask = new LoadRefreshTask();
        post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    private void getWaveOffset() {
        if (secondaryPhase > Float.MAX_VALUE - 100) {
            secondaryPhase = 0;
        } else {
            secondaryPhase += phaseStep;
        }
        if (phase > Float.MAX_VALUE - 100) {
            phase = 0;
        } else {
            phase += phaseStep;
        }
    }

    /**
     * Wave draw task
     */
    private class LoadRefreshTask implements Runnable {
        @Override
        public void run() {
            synchronized (LoadView.this) {
                // For example, a height of 100 and progress of 30 put the wave 100 * 0.7 = 70 px
                // from the top.
                waveOffsetY = (int) (getHeight() * (1f - progress / 100f));
                updateWavePath();
                invalidate();
                // A 16 ms delay gives about 60 frames per second.
                postDelayed(this, 16);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        LoadSavedState loadSavedState = new LoadSavedState(parcelable);
        loadSavedState.progress = progress;
        return loadSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; the restored progress is
        // capped again by setProgress.
        LoadSavedState savedState = (LoadSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    /**
     * Writes progress after the parent fields and reads it back in the same order; CREATOR lets
     * the framework rebuild the object from a parcel.
     */
    private static class LoadSavedState extends BaseSavedState {

        int progress;

        LoadSavedState(Parcelable superState) {
            super(superState);
        }

        private LoadSavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }

        public static final Creator<LoadSavedState> CREATOR =
                new Creator<LoadSavedState>() {
                    @Override
                    public LoadSavedState createFromParcel(Parcel in) {
                        return new LoadSavedState(in);
                    }

                    @Override
                    public LoadSavedState[] newArray(int size) {
                        return new LoadSavedState[size];
                    }
                };
    }
}
