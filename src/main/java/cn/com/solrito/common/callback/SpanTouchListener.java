/*
 * Turns taps on image spans inside a TextView into click callbacks, and supplies an image span
 * drawn centred in its line. onTouch maps the touch point through the view's padding and scroll
 * into a character offset of the TextView's layout. It then looks for a ClickableImageSpan at that
 * offset and calls its onClick on release. Both press and release over such a span return true, so
 * the TextView's own touch handling is skipped for them.
 */
package cn.com.solrito.common.callback;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;

public class SpanTouchListener implements View.OnTouchListener {

	public abstract static class ClickableImageSpan extends ImageSpan {
		public ClickableImageSpan(Drawable drawable, int resAlignment) {
			super(drawable, resAlignment);
		}

		/**
		 * Reports the drawable's right bound as the span width. When line metrics are requested,
		 * it rewrites them so the line is as tall as the drawable, with the baseline a quarter of
		 * the font height below the drawable's middle.
		 */
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			if (fontMetricsInt != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				// line metrics from half the drawable height and a quarter of the font height
				int descent = drHeight / 2 - fontHeight / 4;
				int ascent = drHeight / 2 + fontHeight / 4;

				// Example: a 40 px drawable with a 20 px font gives ascent 25 and descent 15, so
				// the line is 40 px tall and the baseline sits 5 px below the drawable's middle.
				fontMetricsInt.ascent = -ascent;
				fontMetricsInt.top = -ascent;
				fontMetricsInt.bottom = descent;
				fontMetricsInt.descent = descent;
			}

			// This equals the drawable's width only when its left bound is 0.
			return rect.right;
		}

		/**
		 * Centres the drawable in the line's top-to-bottom band instead of resting it on the
		 * baseline. save and restore keep the translation from affecting later drawing on the same
		 * canvas.
		 */
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			canvas.save();
			// 计算y坐标
			int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
			canvas.translate(x, transY);
			drawable.draw(canvas);
			canvas.restore();
		}

		@Instrumented
		public abstract void onClick(View view);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The listener must be attached to a TextView, or this cast throws ClassCastException.
		CharSequence spanStr = ((TextView) view).getText();
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(spanStr);
		TextView linkTextView = (TextView) view;
		// 触摸事件处理
		int action = motionEvent.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) motionEvent.getX();
			int y = (int) motionEvent.getY();

			// 这里应该注意是以View的左上角建立直角坐标系（不一定是屏幕左上角），textView继承自View

			// 获取被触摸的文字的横坐标位置
			int touchedLetterXLocation = x - linkTextView.getTotalPaddingLeft();
			// 获取被触摸的文字的纵坐标位置
			int touchedLetterYLocation = y - linkTextView.getTotalPaddingTop();

			// Adding the scroll offsets turns visible coordinates into layout coordinates, so taps
			// still hit the right character after the text has scrolled.
			touchedLetterXLocation += linkTextView.getScrollX();
			touchedLetterYLocation += linkTextView.getScrollY();

			Layout layout = linkTextView.getLayout();
			// 获取滑动中的当前行
			int currentLineNO = layout.getLineForVertical(touchedLetterYLocation);
			// 获取指定坐标的字符偏移位置
			int offset = layout.getOffsetForHorizontal(currentLineNO, touchedLetterXLocation);

			// An empty range at the offset returns spans that touch that character. When spans
			// overlap, only the first one returned is clicked.
			ClickableImageSpan[] link = spannable.getSpans(offset, offset, ClickableImageSpan.class);
			if (link.length != 0) {
				// The press is consumed without clicking, so one tap fires onClick once, on
				// release.
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(linkTextView);
				}
				return true;
			}
		}
		// Other actions, and taps away from any clickable span, fall through to the TextView's
		// default handling.
		return false;
	}
}
