/*
 * Paints a watermark background: a solid colour or a vertical gradient, overlaid with a grid of
 * diagonal text runs that alternate between a user label and a fixed logo string. draw fills the
 * background, sizes the grid from the bounds and step sizes, and drawWatermark lays each cell's
 * text along a path rising to the right. setText shortens the label, appends the suffix and widens
 * the horizontal step to fit. Call setSuffix before setText, or the suffix is not appended.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.UiUtils;

public class WaterDrawable extends Drawable {
  /**
   * Horizontal grid pitch; setText resets it to 60dp plus 5dp per label character.
   */
  private int stepWidth;
  private int stepHeight;
  private int indentX;
  private Point origin;
  private Paint paint;
  private Path path;
  private String logoText;
  private String text;

  private int textColor;
  private String suffix;
  private boolean useGradient;
  private int gradientStartColor, gradientEndColor;
  private int backgroundColor;
  private boolean offsetInitialized = false;
  private Context context;
  private static final int logoResId = AppResources.string.water_logo;

  public WaterDrawable(Context context) {
    this(context, false);
  }

  public WaterDrawable(Context context, boolean useGradient) {
    this.context = context;
    stepWidth = ActivityUtils.dp2px(context, 60);
    stepHeight = ActivityUtils.dp2px(context, 39);
    indentX = ActivityUtils.dp2px(context, 12);
    logoText = context.getResources().getString(logoResId);
    backgroundColor = ContextCompat.getColor(context, AppResources.color.ui_common_white1_color);
    gradientStartColor = backgroundColor;
    gradientEndColor = ContextCompat.getColor(context, AppResources.color.ui_common_level1_contrary_color);
    this.useGradient = useGradient;
    origin = new Point();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTextSize(context.getResources().getDimension(AppResources.dimen.uidic_global_text_size_s14));
    // 255 × 0.275 truncates to 70 of 255.
    paint.setAlpha((int) (255 * .275));
    path = new Path();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect b = getBounds();
    int width = b.right;
    int height = b.bottom;
    if (useGradient) {
      Paint temp = new Paint();
      temp.setShader(new LinearGradient(0, 0, 0, height, gradientStartColor,
          gradientEndColor, Shader.TileMode.CLAMP));
      // Top-to-bottom gradient, drawn from the canvas origin to b.right × b.bottom.
      canvas.drawRect(0, 0, width, height, temp);
    } else {
      canvas.drawColor(backgroundColor);
    }
    // Worked example: bounds 0,0,360,640 px, stepWidth 180 and stepHeight 117 give 360/180 + 1 = 3
    // columns and (640 + 0)/2/117 + 1 = 3 rows.
    int stepXLen = (b.right - b.left) / stepWidth + 1;
    // origin.y is read before it is updated below, so this uses the previous draw's value (0 on
    // the first draw).
    int stepYLen = (b.bottom - b.top + Math.abs(origin.y)) / 2 / stepHeight + 1;

    if (!offsetInitialized) {
      origin.x = b.left;
      origin.y = b.top;
    }
    // Paint.setColor replaces alpha as well as RGB, so the text is drawn with textColor's own
    // alpha.
    paint.setColor(textColor);
    drawWatermark(canvas, stepXLen, stepYLen);
  }

  private void drawWatermark(Canvas canvas, int stepXLen, int stepYLen) {
    int pathY;
    Point p = origin;
    for (int i = 0; i < stepXLen; i++) {
      for (int j = 0; j < stepYLen; j++) {
        // Rows are two step heights apart: with origin.y 0 and stepHeight 117, the baselines start
        // at y 234, 468 and 702. Rows above the canvas are skipped.
        pathY = p.y + stepHeight * (j + 1) * 2;
        if (pathY < 0) {
          continue;
        }
        path.reset();
        // Checkerboard: cells where i + j is even carry the label, the others carry the logo,
        // shifted right by indentX.
        if ((i + j) % 2 == 0) {
          path.moveTo(p.x + stepWidth * i, pathY);
          path.rLineTo(stepWidth, -stepHeight);
          // An empty label leaves its cells blank, while the logo cells still draw.
          if (!TextUtils.isEmpty(text))
            canvas.drawTextOnPath(text, path, 0, 0, paint);
        } else {
          path.moveTo(indentX + p.x + stepWidth * i, pathY);
          path.rLineTo(stepWidth, -stepHeight);
          canvas.drawTextOnPath(logoText, path, 0, 0, paint);
        }
      }
    }
  }



  @Override
  public void setColorFilter(ColorFilter cf) {}

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  public void setText(String text) {
    // Emojis are stripped first. A label longer than 6 chars keeps its first six when
    // UiUtils.isAsciiLetters is true, otherwise its last six.
    if (!TextUtils.isEmpty(text)) {
      text = UiUtils.removeEmoji(text);
      if (text.length() > 6) {
        text = UiUtils.isAsciiLetters(text) ? text.substring(0, 6)
            : text.substring(text.length() - 6, text.length());
      }
    }
    // Only the last 4 characters of a longer suffix are appended; a null label becomes "" so the
    // suffix can stand alone.
    if (!TextUtils.isEmpty(suffix)) {
      if (text == null) {
        text = "";
      }
      if (suffix.length() > 4) {
        text += suffix.substring(suffix.length() - 4, suffix.length());
      } else {
        text += suffix;
      }
    }
    // Worked example: a 6-char label plus a 4-char suffix gives 10 chars, so the step becomes 60dp
    // + 10 × 5dp = 110dp.
    stepWidth = ActivityUtils.dp2px(context, 60);
    if (!TextUtils.isEmpty(text)) {
      // stepWidth is widened from its base width on every call.
      stepWidth += text.length() * ActivityUtils.dp2px(context, 5);
    }
    this.text = text;
  }

  public void setTextColor(int color) {
    this.textColor = color;
  }

  /**
   * @see #setBackgroundColor(int)
   */
  @Deprecated
  public void setBackgroundColorCompat(int color) {
    setBackgroundColor(color);
  }

  public void setBackgroundColor(int color) {
    this.backgroundColor = color;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
