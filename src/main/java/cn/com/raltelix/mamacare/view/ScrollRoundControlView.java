/*
 * Circular dial for picking a value from 30 to 180: each value occupies an 8° arc, ticks run along
 * an outer oval, and every fifth value also gets its number on an inner oval. setScale places the
 * selected value at 270°, the top of the circle in canvas angles, and updates the two TextViews so
 * that either the hint or the chosen number is shown. A drag is turned into an angle from the
 * finger's x position alone, and each few degrees of change move the value by one or more steps
 * through setScale.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 放置指南页面体重控制图表控件。
 * 
 */
public class ScrollRoundControlView extends View {

  protected int startAngle;
  protected int touchAngle;
  protected int angle;
  protected int startDrawingAngle;
  protected float x;
  protected float y;
  protected Paint paint = new Paint();
  protected int scaleDegree = 8;
  protected int scale;
  protected int endScale;
  protected int startScale;
  protected int textSize = 48;
  protected int textSizeSmall = 24;
  protected int maxScale = 180;
  protected int minScale = 30;
  protected float sensitivity = 3; // 控制灵敏度
  /**
   * Shifts every tick back by half of scaleDegree, so the selected value's 8° arc is centred on
   * 270°.
   */
  protected int modifyAngle = -4;
  protected float xratio;
  protected RectF ovalLine;
  protected RectF ovalNum;
  Path path;
  protected TextView tvSelected; // 选择结果
  protected TextView tvHint; // 选择提示
  protected int centerX;
  protected int centerY;
  protected int radius;

  /**
   * Centre and radius are all half the scaled width, so the dial fills a square of that width.
   * ovalLine is inset by one large text size and ovalNum by two, so the numbers sit inside the
   * ticks; setScale(50, false) starts with the hint visible.
   */
  public ScrollRoundControlView(Context context, float xratio, int width, TextView tvSelected,
      TextView tvHint) {
    super(context);
    this.xratio = xratio; // 适配变化屏幕大小
    textSize = Math.round(textSize * xratio);
    textSizeSmall = Math.round(textSizeSmall * xratio);
    this.tvSelected = tvSelected;
    this.tvHint = tvHint;
    centerX = Math.round(width * xratio / 2f);
    centerY = Math.round(width * xratio / 2f);
    radius = Math.round(width * xratio / 2f);
    setScale(50, false);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1);
    paint.setTextAlign(Paint.Align.CENTER);
    ovalLine = new RectF(1 * textSize, 1 * textSize, radius * 2 - 1 * textSize, radius * 2 - 1
        * textSize);
    ovalNum = new RectF(2 * textSize, 2 * textSize, radius * 2 - 2 * textSize, radius * 2 - 2
        * textSize);
  }

  public void setScale(int scale, boolean showView) {
    this.scale = scale;
    // scale is stored before this check, so getScale returns an out-of-range value while the dial
    // and the text are left as they were.
    if ((minScale != -1 && scale < minScale) || (maxScale != -1 && scale > maxScale)) {
      return;
    }
    // Up to 90 / 8 = 11 values show on each side, clamped to the range. For example, scale 50
    // gives startScale 39 and startDrawingAngle 270 - 11 * 8 - 4 = 178, so value 50 lands on 266°
    // to 274°; scale 35 gives startScale 30 and a start of 226°.
    startScale = scale - 90 / scaleDegree;
    if (minScale != -1 && startScale <= minScale) {
      startScale = minScale;
    }
    endScale = scale + 90 / scaleDegree;
    if (maxScale != -1 && endScale >= maxScale) {
      endScale = maxScale;
    }
    angle = 270;
    startDrawingAngle = angle - (scale - startScale) * scaleDegree + modifyAngle;

    // With showView, the chosen number replaces the hint; otherwise the hint shows and the number
    // is hidden but keeps its layout space.
    if (showView) {
      if (tvSelected.getVisibility() != View.VISIBLE) {
        tvHint.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
      }
      tvSelected.setText(String.valueOf(scale));
    } else {
      tvHint.setVisibility(View.VISIBLE);
      tvSelected.setVisibility(View.INVISIBLE);
    }

    invalidate();
  }

  public void setScale(int scale) {
    this.setScale(scale, true);
  }

  public int getScale() {
    return scale;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (canvas != null) {
      paint.setColor(Color.WHITE);
      // Steps 8° per value for less than 180°, so at most 23 ticks are drawn, fewer when maxScale
      // is reached first.
      for (int i = startDrawingAngle, j = startScale; i - startDrawingAngle < 180
          && (j <= maxScale || maxScale == -1); i = i + scaleDegree, j++) {
        if (j % 5 == 0) {
          paint.setTextSize(textSize);
        } else {
          paint.setTextSize(textSizeSmall);
        }
        path = new Path();
        path.addArc(ovalLine, i, scaleDegree);
        canvas.drawTextOnPath("l", path, 0, 0, paint);
        if (j % 5 == 0) {
          paint.setTextSize(textSize);
          path = new Path();
          // The number's path starts one slot earlier and spans three slots, 24°, so the centred
          // text lies over its tick.
          path.addArc(ovalNum, i - scaleDegree, scaleDegree * 3);
          canvas.drawTextOnPath(String.valueOf(j), path, 0, 0, paint);
        }
      }

    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The angle depends only on the x offset from the centre divided by centerY, and adding 180
    // maps it into 90° to 270°. For example, x = centerX + centerY gives atan(1) = 45°, and so
    // 225°.
    touchAngle = (int) (Math.atan((event.getX() - centerX) / centerY) / Math.PI * 180);
    touchAngle += 180;
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      startAngle = touchAngle;
      x = event.getX();
      y = event.getY();
      break;
    case MotionEvent.ACTION_MOVE:
      // The degrees moved are multiplied by sensitivity 3, rounded and then divided by 8 in int
      // arithmetic: a 6° move gives 18 / 8 = 2 steps, so the value drops by 2. Below one step
      // startAngle stays put, so small moves add up.
      int diff = Math.round((touchAngle - startAngle) * sensitivity) / scaleDegree; // 手指移动的角度
      // startAngle is -1 after ACTION_UP, so moves that do not follow a new press are ignored, as
      // are steps that would leave the range.
      if (startAngle < 0 || diff == 0 || (scale - diff) < minScale || (scale - diff) > maxScale) {
        break; // 防止未触动控件就滚动
      }
      angle += diff;
      if (angle < 360) {
        angle += 360;
      }
      angle = angle % 360;
      startAngle = touchAngle;
      scale -= diff;
      // setScale recomputes the drawing angles and sets angle back to 270.
      setScale(scale);

      break;
    case MotionEvent.ACTION_UP:
      startAngle = -1;
      x = 0;
      y = 0;
      break;
    default:
      break;
    }
    return true; // 表示touch事件已经被处理了
  }
}
