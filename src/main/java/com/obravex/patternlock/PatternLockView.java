/*
 * Draws a 3x3 grid of dots and turns a touch gesture into a comma-separated list of dot indices.
 * init loads the dot images and line colours from the theme and sizes each dot to half the
 * selected image width. onMeasure places the dots in a centred square. onTouchEvent collects
 * touched dots into selectedDots and fills in any skipped middle dot; when the finger lifts, it
 * hands getPassword's string to the listener. markError and clearPassword then recolour the grid
 * and reset it after a delay. The fields touching, touchEnabled and drawToTouch are shared by the
 * touch handler, the delayed reset and onDraw.
 */
package com.obravex.patternlock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import taurus.PatternConfig;
import taurus.PatternLockManager;
import taurus.Res;
import taurus.ThemeConfig2;

public class PatternLockView extends View {


  public PatternLockView(Context context) {
    this(context,null);
  }

  public PatternLockView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Receives a string such as "0,4,8". It is called only when the finger lifts with at least one
   * dot selected.
   */
  public interface OnCompleteListener{
    void onComplete(String password);
  }

  // 不同状态下ITEM使用不同的图片
  private Bitmap normalBitmap, selectedBitmap, errorBitmap;
  private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
  private Path locusPath = new Path();  //手势滑过的连接轨迹
  private Paint locusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * init gives each slot's dot the same index and position, i, so 0 to 8 run row by row from the
   * top left.
   */
  private Dot mItems[] = new Dot[9];    //9个九宫格 每个ITEM绑定的数据
  private ArrayList<Dot> selectedDots = new ArrayList<>();   //手势滑过的路径集合
  private PointF touchPoint = new PointF(); //手势滑动的坐标
  /**
   * Used only when no listener is set, to clear a finished gesture automatically.
   */
  private static long clearDelay = 800L;

  private Shader normalShader, errorShader;


  /**
   * touching stays true from an ACTION_DOWN on a dot until ACTION_UP or ACTION_CANCEL. While it is
   * true, resetState does nothing.
   */
  private boolean
      drawToTouch = false, //为ture时 最后一个ITEM会与手势坐标连接
      touching = false,  // 是否手势滑过ITEM
      showLine = false,
      touchEnabled = true;

  private OnCompleteListener completeListener;

  @Target({ElementType.PARAMETER, ElementType.FIELD})
  @Retention(RetentionPolicy.CLASS) @interface ItemState {
    int STATE_NORMAL = 1;
    int STATE_ERROR = 2;
    int STATE_CHECK = 3;
  }

  private void init() {
    Dot[] items = mItems;
    // Every dot starts at (0,0) with radius 0. setRadius below gives it its size, and layoutDots
    // places it during measure.
    for (int i = items.length - 1; i >= 0; i--) {
      items[i] = new Dot(i, i, 0, 0);
      items[i].setState(ItemState.STATE_NORMAL);
    }
    ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
    // resolveOrDefault replaces theme ids of 0 or less with the bundled drawables.
    normalBitmap = BitmapFactory.decodeResource(getResources(),
        resolveOrDefault(theme.getPatternNormalIcon(), Res.DrawableRes.ic_pattern_round_original));
    selectedBitmap = BitmapFactory.decodeResource(getResources(),
        resolveOrDefault(theme.getPatternSelectedIcon(), Res.DrawableRes.ic_pattern_round_selected));
    errorBitmap = BitmapFactory.decodeResource(getResources(),
        resolveOrDefault(theme.getPatternErrorIcon(), Res.DrawableRes.ic_pattern_round_selected_error));
    // Context.getColor exists only from API 23, so older devices use Resources.getColor.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Context ctx = getContext();
      setLocusLineColor(ctx.getColor(resolveOrDefault(theme.getLocusLineColor(), Res.ColorRes.patternlock_locus_line)),
          ctx.getColor(resolveOrDefault(theme.getLocusErrorColor(), Res.ColorRes.patternlock_locus_error_line)));
    } else {
      Resources res = getResources();
      setLocusLineColor(res.getColor(resolveOrDefault(theme.getLocusLineColor(), Res.ColorRes.patternlock_locus_line)),
          res.getColor(resolveOrDefault(theme.getLocusErrorColor(), Res.ColorRes.patternlock_locus_error_line)));
    }
    // All three images are drawn into the same bounds, so the selected image's width sets the size
    // of every dot. For example, a 90 px image gives radius 45, line width 30 and corner radius
    // 5.625.
    float r = selectedBitmap.getWidth() / 2f;
    for (int i = items.length - 1; i >= 0; i--) {
      items[i].setRadius(r);
    }

    locusPaint.setStyle(Paint.Style.STROKE);
    locusPaint.setStrokeWidth(r * 2 / 3);
    locusPaint.setPathEffect(new CornerPathEffect(r / 8));
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int specWidth = MeasureSpec.getSize(widthMeasureSpec);
    int specHeight = MeasureSpec.getSize(heightMeasureSpec);
    // Dot centres are recomputed from the spec sizes on every measure, before the view records its
    // own size.
    layoutDots(specWidth, specHeight);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  //基线取模（行列改写0-8 ： 0-2  3-5  6-8）
  //重新规定每个ITEM的坐标轴
  private void layoutDots(int width, int height) {
    // Example: 900x1200 with no padding gives min 900, left 0, top 150 and w 150. Column centres
    // fall at x 150, 450 and 750, and row centres at y 300, 600 and 900, so dot 4 sits at (450,
    // 600).
    int paddingL = getPaddingLeft();
    int paddingT = getPaddingTop();
    width = width - paddingL - getPaddingRight();
    height = height - paddingT - getPaddingBottom();
    int min = Math.min(width, height);
    int lft = paddingL + (width - min) / 2;
    int top = paddingT + (height - min) / 2;
    float w = min / 6f;
    for (int i = mItems.length - 1; i >= 0; i--) {
      int row = i / 3;
      int col = i % 3;
      float cx = lft + w * (col * 2 + 1);
      float cy = top + w * (row * 2 + 1);
      mItems[i].setCenter(cx, cy);
    }
  }


  @Override
  public void onDraw(Canvas canvas) {
    Dot item;
    // Without the line, touch still records dots, but every dot draws in its plain state.
    if (!showLine) {
      for (Dot mItem : mItems) {
        item = mItem;
        canvas.drawBitmap(normalBitmap, null, item.bounds, bitmapPaint);
      }
      return;
    }

    for (Dot mItem : mItems) {
      item = mItem;
      if (item.state == ItemState.STATE_CHECK) {
        canvas.drawBitmap(selectedBitmap, null, item.bounds, bitmapPaint);
      } else if (item.state == ItemState.STATE_ERROR) {
        canvas.drawBitmap(errorBitmap, null, item.bounds, bitmapPaint);
      } else {
        canvas.drawBitmap(normalBitmap, null, item.bounds, bitmapPaint);
      }
    }
    //至少选中了一个ITEM
    if (selectedDots.size() > 0) {
      item = selectedDots.get(0);
      locusPath.moveTo(item.center.x, item.center.y);
      for (int i = 1; i < selectedDots.size(); i++) {
        item = selectedDots.get(i);
        locusPath.lineTo(item.center.x, item.center.y);
      }
      if (drawToTouch) {    //最后一个ITEM与手势坐标连接
        locusPath.lineTo(touchPoint.x, touchPoint.y);
      }
      drawLocus(canvas, locusPath, item.state, locusPaint);
      locusPath.reset();
    }
  }

  public void setLocusLineColor(int normal, int error) {
    // A gradient whose two colours are the same paints one solid colour.
    normalShader = new LinearGradient(0, 1, 0, 1, normal, normal, Shader.TileMode.CLAMP);
    errorShader = new LinearGradient(0, 1, 0, 1, error, error, Shader.TileMode.CLAMP);
  }

  private void drawLocus(Canvas canvas, Path path, @ItemState int state, Paint paint) {
    if (state == ItemState.STATE_ERROR) {
      paint.setShader(errorShader);
      canvas.drawPath(path, paint); //画出小圆和个小圆之间的连接轨迹
    } else {
      paint.setShader(normalShader);
      canvas.drawPath(path, paint);
    }
  }

  /**
   * Expects 0 to 255. The paint's alpha still applies when drawLocus sets a shader on it.
   */
  public PatternLockView setPatternLineAlpha(int alpha) {
    locusPaint.setAlpha(alpha);
    return this;
  }

  /**
   * Returns the first dot whose square bounds contain the point, or null for points between dots.
   */
  private Dot findDotAt(float x, float y) {
    for (Dot mItem : mItems) {
      if (mItem.bounds.contains(x, y)) {
        return mItem;
      }
    }
    return null;
  }

  /**
   * Returns 0 if the dot is not selected yet. It returns 2 if the dot is already selected, more
   * than two dots are selected and it is not the last one; otherwise it returns 1. With [0,1,2]
   * selected, touching 0 gives 2 and touching 2 gives 1; with [0,1], touching 0 gives 1.
   */
  private int crossState(Dot item) {
    if (selectedDots.contains(item)) {
      int size = selectedDots.size();
      //如果小圆有移动过 并且小圆移动经过的小圆集合最后一个不是与重复所小圆的坐标一样
      if (size > 2 && selectedDots.get(size - 1).index != item.index) {
        return 2;
      } else {
        return 1;
      }
    }
    return 0;
  }



  /**
   * Does nothing during a gesture, so a delayed clear from clearPassword cannot wipe a pattern
   * that is still being drawn. It also turns touch back on.
   */
  private void resetState() {
    if (!touching) {
      for (Dot mItem : mItems) {
        mItem.setState(ItemState.STATE_NORMAL);
      }
      selectedDots.clear();
      touchEnabled = true;
    }
  }


  /**
   * Looks at the last two selected dots. If they are two rows apart, two columns apart or both in
   * a straight line, the dot between them is inserted before the latest one, unless it is already
   * selected. For [0,8], rows and columns 0 and 2 give a middle of (1,1), so the list becomes
   * [0,4,8]. A move like 0 to 5 (row difference 1, column difference 2) adds nothing.
   */
  private void addPassbyDot() {
    int size = selectedDots.size();
    if (size > 1) {
      // 上一个点 position只记录在了九宫格中的position,没有转化为二维坐标
      Dot item = selectedDots.get(size - 2);
      Dot item2 = selectedDots.get(size - 1);
      int row = item.position / 3;
      int col = item.position % 3;
      int row2 = item2.position / 3;
      int col2 = item2.position % 3;
      // 确认两点之间的横纵坐标之差，等于2则视为需要补全
      int diffRow = Math.abs(row - row2);
      int diffCol = Math.abs(col - col2);

      int passbyRow = -1;
      int passbyCol = -1;
      // 在二维的九宫格中获取到了passBy和偏移量
      if (diffRow == 2 && diffCol == 0) {
        passbyRow = (row + row2) / 2;
        passbyCol = col;
      } else if (diffRow == 0 && diffCol == 2) {
        passbyRow = row;
        passbyCol = (col + col2) / 2;
      } else if (diffRow == 2 && diffCol == 2) {
        passbyRow = (row + row2) / 2;
        passbyCol = (col + col2) / 2;
      }

      if (passbyRow != -1 && passbyCol != -1) {
        Dot item1 = mItems[passbyRow * 3 + passbyCol];
        if (!selectedDots.contains(item1)) {
          PatternConfig.log("PatternView", "checkAndAddPassbyItem " + item1.index);
          item1.setState(ItemState.STATE_CHECK);
          selectedDots.add(size - 1, mItems[passbyRow * 3 + passbyCol]);
        }
      }
    }

  }



  /**
   * [0,4,8] gives "0,4,8"; the trailing comma is removed. An empty selection gives "".
   */
  private String getPassword() {
    if (selectedDots.isEmpty()) {
      return "";
    }
    StringBuilder pwd = new StringBuilder();
    for (Dot p : selectedDots) {
      pwd.append(p.index).append(',');
    }
    pwd.deleteCharAt(pwd.length() - 1);
    return pwd.toString();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returns false while disabled, so the gesture goes to other handlers.
    if (!touchEnabled) {
      return false;
    }
    Dot p;
    boolean end = false;
    // Cleared on every event, so the line follows the finger only when this event sets it again.
    drawToTouch = false;
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        PatternConfig.log("PatternView", "MotionEvent.ACTION_DOWN " + x + "  " + y);
        // The grid clears at the start of each gesture. touching becomes true only if the finger
        // goes down on a dot; a gesture that starts between dots records nothing until it ends.
        resetState();
        p = findDotAt(x, y);
        if (p != null) {
          touching = true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        PatternConfig.log("PatternView", "MotionEvent.ACTION_MOVE " + x + "  " + y);
        if (touching) {
          p = findDotAt(x, y);
          if (p == null) {  // 不在ITEM上时 连线延伸到手势坐标
            drawToTouch = true;
            touchPoint.set(x, y);
          }
        } else {
          p = null;
        }
        break;
      case MotionEvent.ACTION_UP:
        PatternConfig.log("PatternView", "MotionEvent.ACTION_UP " + x + "  " + y);
        // The lift only ends the gesture. The dot found here is never added, because the adding
        // block below needs end to be false.
        p = findDotAt(x, y);
        touching = false;
        end = true;
        break;
      default:
        PatternConfig.log("PatternView", "MotionEvent." + event.getAction());
        // A cancel ends the gesture without calling the listener; the selection stays until the
        // next press or clear.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
          touching = false;
        }
        p = null;
        break;
    }

    // This also runs on ACTION_DOWN, so the dot under the first touch is selected in the same
    // event.
    if (!end && touching && p != null) {
      int state = crossState(p);
      if (state == 2) { // 在滑动过程中，如果滑动经过的点已经存在，并且不是最后一个点 则画线
        PatternConfig.log("PatternView", "crossState == 2  " + selectedDots.size());
        drawToTouch = true;
        touchPoint.set(x, y); //划过的小圆 还需要连接起来
      } else if (state == 0) {
        p.setState(ItemState.STATE_CHECK);
        selectedDots.add(p);
        addPassbyDot();
        PatternConfig.log("PatternView", "crossState == 0  " + selectedDots.size());
      }
    }

    // Without a listener, the finished pattern clears itself after clearDelay.
    if (end && !selectedDots.isEmpty()) {
      if (completeListener != null) {
        PatternConfig.log("PatternView", "mCompleteListener.onComplete");
        completeListener.onComplete(getPassword());
      } else {
        PatternConfig.log("PatternView", "mCompleteListener == null  clearPassword");
        clearPassword(clearDelay);
      }
    }
    // postInvalidate also works when called off the UI thread.
    postInvalidate();
    return true;
  }

  /**
   * Only dots in the current selection turn red; the delayed reset then sets every dot back to
   * normal.
   */
  public PatternLockView markError(long duration) {
    for (Dot p : selectedDots) {
      p.setState(ItemState.STATE_ERROR);
    }
    clearPassword(duration);
    return this;
  }

   public PatternLockView enableTouch(boolean enable) {
     touchEnabled = enable;
     return this;
   }

  /**
   * The delayed reset is skipped if the user is touching when it runs, so that selection stays.
   */
  public PatternLockView clearPassword(long delay) {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        resetState();
        postInvalidate();
      }
    }, delay);
    return this;
  }

  public PatternLockView setOnCompleteListener(OnCompleteListener listener) {
    completeListener = listener;
    return this;
  }

  public PatternLockView showLocusLine(boolean show) {
    showLine = show;
    return this;
  }

  /**
   * A value of 0 or less counts as unset; for example, 0 returns defaultValue.
   */
  private int resolveOrDefault(int value, int defaultValue) {
    return value <= 0 ? defaultValue : value;
  }

  /**
   * bounds is a square with side 2 * radius around center, kept in step by setCenter and
   * setRadius.
   */
  static class Dot {

    final int index; // 标识每个item应该显示的数字（有序的）
    final int position; // 标识每个item在序列中的位置（当前用于辅助计算）
    PointF center;
    RectF bounds;
    private float radius; // 在 init 中按图片宽度设置
    private int state;

    Dot(int index, int position, float cX, float cY) {
      center = new PointF(cX, cY);
      // radius is still 0 here, so bounds is an empty rectangle until setRadius is called.
      bounds = new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
      this.index = index;
      this.position = position;
    }

    void setCenter(float cX, float cY) {
      center.set(cX, cY);
      bounds.set(cX - radius, cY - radius, cX + radius, cY + radius);
    }

    void setRadius(float r) {
      radius = r;
      bounds.set(center.x - r, center.y - r, center.x + r, center.y + r);
    }

    void setState(@ItemState int state) {
      this.state = state;
    }
  }
}
