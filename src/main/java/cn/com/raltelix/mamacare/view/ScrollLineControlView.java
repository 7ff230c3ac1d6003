/*
 * Horizontal number picker showing up to 8 consecutive values between minScale and maxScale (1 to
 * 40), with the selected one in red and a larger "l" marker below it. Every change goes through
 * setScale: it clamps the value, picks the first visible label startScale, notifies the
 * ChangeListener and redraws. A drag changes the value by one for each scaleDegree of finger
 * travel, and a short tap selects the label under the finger.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.com.raltelix.mamacare.FacePergnant;

/**
 * 登出页面生活指南图标控件。
 * 
 */
public class ScrollLineControlView extends View {

  protected int endScale;
  protected int startScale;
  protected int scale;
  protected float startX;
  protected int scaleTotal = 8; // 总共显示的刻度数目
  protected int scaleDegree;
  protected float touchX;
  protected float x;
  protected float y;
  protected Paint paint = new Paint();
  protected int textSize = 60;
  protected int textSizeSmall = 28;
  protected int paintCenterColor = Color.rgb(220, 29, 44);
  protected int paintSideColor = Color.rgb(146, 148, 150);
  protected int maxScale = 40;
  protected int minScale = 1;
  protected float sensitivity = 1f; // 灵敏度
  protected float xratio;
  protected int width;
  protected int height;
  /**
   * Notified on every setScale call, even when the value is unchanged. The constructor's
   * setScale(2) runs before any listener can be set, so it only logs.
   */
  protected ChangeListener changeListener;
  int touchTime = 100;
  long touchDownTime;

  public interface ChangeListener {

    public void onScaleChange(int newScale);
  };

  /**
   * width and height arrive unscaled and are multiplied by xratio here. The column width is the
   * scaled width over 8, with integer division before the rounding.
   */
  public ScrollLineControlView(Context context, float xratio, int width, int height) {
    super(context);
    this.xratio = xratio; // 适配变化屏幕大小
    FacePergnant.logd("xratio" + xratio);
    this.textSize = Math.round(textSize * xratio);
    this.textSizeSmall = Math.round(textSizeSmall * xratio);
    this.width = Math.round(width * xratio);
    this.height = Math.round(height * xratio);
    scaleDegree = Math.round(this.width / scaleTotal);
    setScale(2);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1);
    paint.setTextSize(textSizeSmall);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  public void setScale(int scale) {
    this.scale = scale;
    if (scale < minScale) {
      this.scale = minScale;
    } else if (scale > maxScale) {
      this.scale = maxScale;
    }
    scale = this.scale;
    // Uses the clamped value. E.g. scale 10 gives startScale 7, so the selected label sits in
    // column 3. scale 3 gives minScale.
    startScale = (scale - scaleTotal / 2) < minScale ? minScale : scale - scaleTotal / 2 + 1;
    if (changeListener != null) {
      changeListener.onScaleChange(scale);
    } else {
      FacePergnant.loges("changeListener is null");
    }
    invalidate();
  }

  public int getScale() {
    return scale;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (canvas != null) {
      int index;
      // Label i is centred at scaleDegree * i + textSizeSmall on the vertical middle. The loop
      // stops at maxScale, so near the top fewer than 8 labels appear.
      for (int i = 0, j = startScale; i < scaleTotal && j <= maxScale; i++, j++) {
        if (j == scale) {
          index = j;
          paint.setColor(paintCenterColor);
          paint.setTextSize(textSize);
          // The marker is drawn larger, 2.5 small text sizes below the labels, and the size is
          // then set back so the selected number itself uses the small size.
          canvas.drawText("l", scaleDegree * i + textSizeSmall, height * 0.5f + textSizeSmall * 2.5f,
              paint);
          paint.setTextSize(textSizeSmall);
        } else {
          index = j;
          paint.setColor(paintSideColor);
        }
        canvas.drawText(String.valueOf(index), scaleDegree * i + textSizeSmall, height * 0.5f,
            paint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    touchX = event.getX();
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      x = event.getX();
      startX = x;
      touchDownTime = System.currentTimeMillis();
      break;
    case MotionEvent.ACTION_MOVE:
      float diff = touchX - startX; // 手指在x轴移动的距离
      // The drag is ignored at these bounds or when the finger has not moved.
      if ((startScale == 0 && diff > 0)
          || (startScale + scaleTotal / 2 >= maxScale + 3 && diff < 0) || diff == 0) { // 超出范围不执行
        break;
      }
      // Once travel exceeds one column, the value drops by round(diff / scaleDegree): with 90 px
      // columns, 200 px to the right gives scale - 2. startX is reset, so the rest of the drag is
      // counted afresh.
      if (Math.abs(diff) > sensitivity * scaleDegree) {
        setScale(Math.round(scale - (diff / (sensitivity * scaleDegree))));
        startX = touchX;
      }
      break;
    case MotionEvent.ACTION_UP:
      // 短按时直接选中点击位置的刻度
      if (System.currentTimeMillis() - touchDownTime < touchTime && Math.abs(startX - touchX) * xratio < 30) {
        // Picks the label nearest the touch, as onDraw places them. E.g. scaleDegree 90,
        // textSizeSmall 32, scale 10, startScale 7 and touchX 500 give round(2.2) = 2, so 12.
        int offset = Math.round((touchX - textSizeSmall - (scale - startScale) * scaleDegree) / scaleDegree);
        setScale(scale + offset);
      }
      x = 0;
      break;
    default:
      break;
    }
    // Always true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
    return true;
  }

  public void setChangeListener(ChangeListener listener) {
    changeListener = listener;
  }
}
