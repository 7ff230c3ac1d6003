/*
 * Draws a weight chart on a white background: a y axis with six ticks, up to eight week columns
 * with labels, an upper and a lower reference line from maxPoint and minPoint, and the measured
 * series from point on top. The visible window starts at currentXstart, which setCurrentX sets,
 * and a horizontal drag shifts it by whole columns. start() must run once the view's width and
 * height are known, because initReport derives every scale from them, and countY returns 0 until
 * the y range is set. The runnable grows the measured line by moving the movingX, movingY tip and
 * redrawing; while movingX is 0, onDraw draws every segment in full.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.com.raltelix.mamacare.Config;
import cn.com.raltelix.mamacare.FacePergnant;

/**
 * 报告生成页面图表控件。
 * 
 */
public class ReportControlView extends CustomView {

  /**
   * Measured values, one per week; in onDraw, value j is joined to value j + 1 across one column.
   * maxPoint and minPoint hold the upper and lower reference values on the same index scale, and
   * the length of maxPoint sets the last week, scaleXmax.
   */
  float[] point;
  float[] maxPoint;
  float[] minPoint;
  int scaleYtotal; // y轴刻度值个数
  int scaleXtotal;
  int scaleYDegree;
  int scaleXDegree;
  protected float startX;
  protected float touchX;
  protected boolean scrolling;
  int currentX; // 第几个点
  protected Paint paint = new Paint();
  /**
   * Scaled by xratio only inside initReport, which the initialized flag limits to one run so the
   * scaling does not compound.
   */
  float startY = 34; // 开始画图的y坐标
  int scaleYmin;
  int scaleYmax;
  int scaleXmin;
  int scaleXmax;
  int currentXstart; // 左起第一个点，第几个点
  /**
   * How many points setCurrentX keeps before currentX: the window starts 8 points earlier, or at
   * 0.
   */
  int centerX = 8;
  protected float PAINT_STROKE_WIDTH = 8;
  float endX; // 移动结束的x坐标
  float endY; // 移动结束的y坐标
  // 动画移动范围
  protected float moveRangeX;
  protected float moveRangeY;
  /**
   * Tip of the animated measured line; a movingX of 0 tells onDraw that no partial segment is
   * drawn. pointX and pointY receive the tip actually drawn, where onDraw places the end marker.
   */
  float movingX;
  float movingY;
  float pointX;
  float pointY;
  protected int animationTime = 600; // 动画执行时间
  protected int animationDelay = 10; // 动画刷新时间间隔
  protected int startDelay = 400; // 开始执行时间
  /**
   * Animation progress: moveCount counts pixels within the current column and scaleCount counts
   * the columns passed since start().
   */
  protected int moveCount;
  protected int scaleCount;
  protected float xratio;
  protected int diagramHeight;
  protected float sensitivity = 1.0f; // 灵敏度
  protected float x, y; // 触点的坐标
  protected boolean initialized; // 是否初始化刻度
  protected Bitmap endPointBitmap; // 终点的图片
  protected boolean movable;

  /**
   * One animation frame: advances the tip by moveRangeX and, each time a full column
   * (scaleXDegree) is covered, moves on to the next point and sets a new per-frame y step from
   * that segment's slope.
   */
  private final Runnable runnable = new Runnable() {
    public void run() {
      moveCount += moveRangeX;
      if (moveCount >= scaleXDegree) {
        moveCount = 0;
        scaleCount++;
        if (currentXstart + scaleCount < point.length) {
          movingY = countY(point[currentXstart + scaleCount]);
          // The slope is spread over scaleXDegree / moveRangeX frames; e.g. a 40 px change in y
          // over a 108 px column at 14 px per frame gives about 5.2 px per frame. The index of the
          // previous point is held at 0 or above.
          moveRangeY =
              (countY(point[currentXstart + scaleCount]) - countY(point[currentXstart + scaleCount
                  - 1 > 0 ? currentXstart + scaleCount - 1 : 0]))
                  / (scaleXDegree / moveRangeX);
          // Any step of 0.5 px or less, negative ones included, becomes 0, so the tip then moves
          // only sideways.
          moveRangeY = moveRangeY <= 0.5 ? 0 : moveRangeY;
        }
      }
      movingX += moveRangeX;
      movingY += moveRangeY;

      // Reaching endX ends the animation: the tip is cleared so the last frame draws every segment
      // whole, and movable is set again. Otherwise the next frame is posted animationDelay ms
      // later.
      if (endX <= movingX) {
        movingX = 0;
        movingY = 0;
        invalidate();
        movable = true;
      } else {

        invalidate();
        postDelayed(this, animationDelay);

      }
    }
  };

  /**
   * xratio scales the stroke width here, while startY and the chart height are scaled later in
   * initReport. initPaint must follow the scaling because it reads PAINT_STROKE_WIDTH.
   */
  public ReportControlView(Context context, float xratio, float[] point, float[] max, float[] min) {
    super(context);
    this.xratio = xratio; // 适配变化屏幕大小
    PAINT_STROKE_WIDTH = PAINT_STROKE_WIDTH * xratio;
    setPoint(point, max, min);
    initPaint();
  }

  /**
   * 设置需要导入图表的数值。
   * 
   * @param point 需要导入图表的数值。
   */
  public void setPoint(float[] point, float[] max, float[] min) {
    this.point = point;
    this.maxPoint = max;
    this.minPoint = min;
  }

  /**
   * Starts the window centerX points before x, clamped at 0; e.g. 20 gives a start of 12, and 5
   * gives 0.
   */
  public void setCurrentX(int x) {
    this.currentX = x;
    currentXstart = currentX - centerX < 0 ? 0 : currentX - centerX;
    invalidate();
  }

  public void setEndPointBitmap(Bitmap bitmap) {
    this.endPointBitmap = bitmap;
  }

  /**
   * Derives the scales from the view size: the chart area is the height less round(60 * xratio)
   * for the labels, split into 7 rows, and the width is split into 10 columns, so 1080 px gives
   * scaleXDegree 108. The y range covers all three series, adds 1 and then a quarter of the span
   * on top: lows of 48 and highs of 70.4 give 48 to 71 + round(5.75), i.e. 48 to 77. Every array
   * must be non-empty, since getMin and getMax read element 0.
   */
  protected void initReport() {
    startY *= xratio;
    diagramHeight = height - Math.round(60 * xratio); // 图表区域的高度（减去底部文字的高度）

    scaleYtotal = 6;
    scaleXtotal = 8;
    scaleYDegree = diagramHeight / (scaleYtotal + 1);
    scaleXDegree = (width) / (scaleXtotal + 2);
    scaleYmin = Math.round(Math.min(getMin(point), getMin(minPoint)));
    scaleYmax = Math.round(Math.max(getMax(point), getMax(maxPoint))) + 1;
    scaleYmax += Math.round((scaleYmax - scaleYmin) * 0.25f);
    scaleXmin = 0;
    scaleXmax = maxPoint.length - 1;
  }

  /**
   * 初始化Paint各项数值。
   */
  protected void initPaint() {
    paint.setColor(Config.COLOR_PINK);
    paint.setAntiAlias(true); // 抗锯齿
    paint.setStrokeWidth(PAINT_STROKE_WIDTH);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  public void setMovable(boolean movable){
    this.movable = movable;
  }
  
  /**
   * Computes the scales once, then moves the window so it ends at the last point and resets the
   * animation counters. moveCount starts at scaleXDegree, so the runnable's first frame loads the
   * first segment's slope at once.
   */
  public void start() {
    if (!initialized) {
      initReport();
      initialized = true;
    }
    logd("start draw ReportControlView");
    setCurrentX(point.length);
    movable = false;
    scaleCount = 0;
    moveCount = scaleXDegree;
    // endX is where the animated tip stops. With 20 points the window starts at 12 and only 7
    // points follow it, so the else branch gives endX = 6 * scaleXDegree and takes endY from the
    // last value.
    if (scaleXtotal < point.length - 1 - currentXstart) {
      endX = scaleXDegree * scaleXtotal + 1;
      endY = countY(point[currentXstart + scaleXtotal + 1]);
    } else {
      endX = scaleXDegree * (point.length - 2 - currentXstart);
      endY = countY(point[point.length - 1]);
    }
    // 每次移动距离
    moveRangeX =
        scaleXDegree * (point.length > centerX ? centerX : point.length)
            / (animationTime / animationDelay);
    moveRangeX = moveRangeX <= 3 ? 3 : moveRangeX;
    movingY = countY(point[currentXstart]);
    movingX = scaleXDegree; // 起点从第二个点开始
    // movingX and movingY end at 0, so the following draw shows the whole line with no partial
    // segment.
    movingX = 0;
    movingY = 0;
    invalidate();
    movable = true;
  }

  /**
   * Removes a pending animation frame, which ends the runnable's chain of self-posted frames.
   */
  public void stop() {
    removeCallbacks(runnable);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn until the view has a width, because every column position is derived from
    // it.
    if (canvas == null || width <= 0)
      return;
    logd("onDraw ReportControlView");
    logd("currentX=" + currentX + ", centerX=" + centerX);
    canvas.drawColor(Color.WHITE);
    paint.setStrokeWidth(1 * xratio * 2);
    paint.setColor(Config.COLOR_LINE);
    // The y axis sits at x = scaleXDegree with its ticks extending right. Week grid lines start
    // one column further and stop when the window runs past scaleXmax - 1.
    canvas.drawLine(scaleXDegree, startY, scaleXDegree, startY + diagramHeight, paint); // y轴
    for (int i = 0; i < scaleYtotal; i++) { // y轴刻度
      canvas.drawLine(scaleXDegree, startY + scaleYDegree * (i + 1), scaleXDegree
          + Math.round(width / 32), startY + scaleYDegree * (i + 1), paint);
    }
    for (int i = 0; i < scaleXtotal && currentXstart + i <= scaleXmax - 1; i++) {
      canvas.drawLine(scaleXDegree * (i + 2), startY, scaleXDegree * (i + 2), startY
          + diagramHeight, paint);
    }

    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(1 * xratio);
    paint.setColor(Config.COLOR_PINK);
    paint.setTextSize(startY / 2);
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText("kg", scaleXDegree, startY * 0.8f, paint);
    canvas.drawText("孕周", scaleXDegree, diagramHeight + startY * 1.6f, paint);
    paint.setTextSize(startY / 2);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    // Week numbers are 1-based: column i + 2 shows week currentXstart + i + 1.
    for (int i = 0; i < scaleXtotal && currentXstart + i <= scaleXmax - 1; i++) {
      canvas.drawText(String.valueOf(currentXstart + i + 1), scaleXDegree * (i + 2), diagramHeight
          + startY * 1.6f, paint);
    }
    paint.setAlpha(20);// 透明度（0~255）
    paint.setStrokeWidth(PAINT_STROKE_WIDTH);

    // 画体重指标范围
    paint.setColor(Config.COLOR_LINE_MAX);

    // Each reference segment joins value j at column i + 1 to value j + 1 at column i + 2, so the
    // first visible value sits on the y axis. At most 8 segments fit, and the j + 1 bound keeps
    // the index inside the array.
    for (int i = 0, j = currentXstart; i < scaleXtotal && j + 1 < maxPoint.length; i++, j++) {
      canvas.drawLine(scaleXDegree * (i + 1), countY(maxPoint[j]), scaleXDegree * (i + 2),
          countY(maxPoint[j + 1]), paint);
    }
    paint.setColor(Config.COLOR_LINE_MIN);

    for (int i = 0, j = currentXstart; i < scaleXtotal && j + 1 < minPoint.length; i++, j++) {
      canvas.drawLine(scaleXDegree * (i + 1), countY(minPoint[j]), scaleXDegree * (i + 2),
          countY(minPoint[j + 1]), paint);
    }

    paint.setColor(Config.COLOR_PINK);

    int i;
    int j;
    // Draws the measured line segment by segment. When the animation tip lies inside a segment's
    // columns, that segment is drawn only up to the tip and the loop stops; otherwise it is drawn
    // whole. Either way pointX and pointY end at the drawn tip, for the marker below.
    for (i = 0, j = currentXstart; i < scaleXtotal && j + 1 < point.length; i++, j++) {
      if (movingX == 0 || movingX < scaleXDegree * (i + 1) || movingX >= scaleXDegree * (i + 2)) {
        canvas.drawLine(scaleXDegree * (i + 1), countY(point[j]), scaleXDegree * (i + 2),
            countY(point[j + 1]), paint);
        pointX = scaleXDegree * (i + 2);
        pointY = countY(point[j + 1]);
      } else {
        pointX = movingX;
        pointY = movingY;
        canvas.drawLine(scaleXDegree * (i + 1), countY(point[j]), movingX, movingY, paint);
        break;
      }
    }

    // The marker appears only when the last value falls inside the window: the window must start
    // before the last index and reach past it within 8 columns.
    if (currentXstart < point.length - 1 && (currentXstart + scaleXtotal) > point.length - 1) {
      if (endPointBitmap != null) {
        int size = endPointBitmap.getWidth();
        // The bitmap is centred on the tip, and its width is used for both sides of the source
        // square.
        canvas.drawBitmap(endPointBitmap, new Rect(0, 0, size, size), new Rect(Math.round(pointX
            - size / 2f), Math.round(pointY - size / 2f), Math.round(pointX + size / 2f), Math
            .round(pointY + size / 2f)), paint);
      } else {
        paint.setColor(Config.COLOR_PINK);
        paint.setStrokeWidth(1);
        // Without a bitmap, a pink circle of radius 5 is drawn and then a white one of the same
        // radius with a thinner stroke on top.
        canvas.drawCircle(pointX, pointY, 5, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(0.1f);
        canvas.drawCircle(pointX, pointY, 5, paint);
      }
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = true; // 默认继续更新
    touchX = event.getX();
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      x = event.getX();
      y = event.getY();
      startX = x;
      scrolling = false; // 初始化手势
      break;
    case MotionEvent.ACTION_MOVE:
      FacePergnant.logd("ACTION_MOVE");
      float diff = touchX - startX; // 手指在x轴移动的距离
      // The drag is ignored toward earlier weeks when the window already starts at 0, toward later
      // weeks once the window reaches scaleXmax, and when the finger has not moved.
      if ((currentXstart == 0 && diff > 0) || (currentXstart + scaleXtotal >= scaleXmax && diff < 0)
          || diff == 0) { // 超出范围不执行
        break;
      }
      if (Math.abs(diff) > sensitivity * scaleXDegree) {
        setCurrentX(Math.round(currentX - (diff / (sensitivity * scaleXDegree))));
        startX = touchX;
        scrolling = true;
      }
      break;
    case MotionEvent.ACTION_UP:
      scrolling = false;
      x = 0;
      y = 0;
      break;
    default:
      break;
    }
    // After a scroll step, the method returns false until ACTION_UP clears scrolling.
    return scrolling ? false : result;
  }

  /**
   * 计算y坐标。
   * 
   * @param number 数字
   * @return 坐标
   */
  protected float countY(float number) {
    // Example with startY 34, diagramHeight 600 (so scaleYDegree 85) and a range of 50 to 80: the
    // value 65 gives 600 - (0.5 * 600 + 85) + 34 = 249. A range of zero or less returns 0, which
    // is the case before initReport has run.
    if (scaleYmax - scaleYmin <= 0) {
      FacePergnant.loges("error");
      return 0;
    } else {
      // scaleYmin maps to startY + diagramHeight - scaleYDegree, and scaleYmax maps to startY -
      // scaleYDegree.
      return diagramHeight - ((number - scaleYmin) / (scaleYmax - scaleYmin) * diagramHeight
          + scaleYDegree) + startY;
    }
  }

  /**
   * 获得一组数值的最小值。
   * 
   * @param number 一组数值
   * @return 最小值
   */
  protected float getMin(float[] number) {
    // Linear scan from element 0; an empty array throws ArrayIndexOutOfBoundsException.
    float min = number[0];
    for (int i = 1; i < number.length; i++) {
      if (number[i] < min) {
        min = number[i];
      }
    }
    return min;
  }

  /**
   * 获得一组数值的最大值。
   * 
   * @param number 一组数值
   * @return 最大值
   */
  protected float getMax(float[] number) {
    // Same scan as getMin with the comparison reversed, so it has the same non-empty requirement.
    float max = number[0];
    for (int i = 1; i < number.length; i++) {
      if (number[i] > max) {
        max = number[i];
      }
    }
    return max;
  }
}
