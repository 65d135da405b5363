/*
 * Draws a row of five dots that shows diagnosis progress. The dots are all inactive after a reset
 * and all active when finished. While a diagnosis runs, a Timer advances progressIndex every 200
 * ms, and the active dots grow from none to five and then start over. setStartProcess switches
 * between these states and owns the Timer, and destroy cancels it. The Timer thread and the UI
 * thread share progressIndex under the view's monitor, and the Timer redraws through
 * postInvalidate because it runs off the main thread.
 */
package com.alibaba.taurus.traceroute.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import taurus.R;
import taurus.TaurusManager;

/**
 * 诊断进度
 */
public class ProgressPointView extends View {
  private Paint activePaint;
  private Paint inactivePaint;

  /**
   * -1 means reset (all inactive), -2 means finished (all active), and 0 or more counts the
   * animation ticks.
   */
  private int progressIndex = -1;

  public ProgressPointView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public ProgressPointView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    activePaint = new Paint();
    activePaint.setAntiAlias(true);
    activePaint.setStyle(Paint.Style.FILL);
    activePaint.setColor(TaurusManager.getApplication().getResources().getColor(R.color.colorFinishNetwork));

    inactivePaint = new Paint();
    inactivePaint.setAntiAlias(true);
    inactivePaint.setStyle(Paint.Style.FILL);
    inactivePaint.setColor(TaurusManager.getApplication().getResources().getColor(R.color.colorUnDoNetwork));
  }

  Timer timer = null;

  public synchronized void setStartProcess(int status) {
    // status: 0 reset, 1 in progress (animated), 2 finished
    if (status == 0) {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      progressIndex = -1;
    } else if (status == 1) {
      // The counter restarts at 0 even if a Timer is already running. The null check keeps at most
      // one Timer alive.
      progressIndex = 0;
      if (timer == null) {
        timer = new Timer();
        // The first tick comes after 10 ms and then every 200 ms.
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            synchronized (ProgressPointView.this) {
              if (progressIndex >= 0) {
                progressIndex++;
              }
            }
            postInvalidate();
          }
        }, 10, 200);
      }
    } else if (status == 2) {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      progressIndex = -2;
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float r = dp2px(2.5f);

    for (int i = 0; i < 5; i++) {
      int index = progressIndex;
      if (index == -2) {
        // Each dot's center is at i * 15dp + 2.5dp with a 2.5dp radius, so the first dot touches
        // the left edge and the centers are 15dp apart.
        canvas.drawCircle(i * dp2px(15f) + dp2px(2.5f), dp2px(2.5f), r, activePaint);
      } else if (index == -1) {
        canvas.drawCircle(i * dp2px(15f) + dp2px(2.5f), dp2px(2.5f), r, inactivePaint);
      } else if (i < (index % 6)) {
        canvas.drawCircle(i * dp2px(15f) + dp2px(2.5f), dp2px(2.5f), r, activePaint);
      } else {
        canvas.drawCircle(i * dp2px(15f) + dp2px(2.5f), dp2px(2.5f), r, inactivePaint);
      }
    }

  }

  public int dp2px(float dp) {
    Context context = getContext();
    // Without display metrics, the dp value is used unscaled as pixels.
    if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
      return (int) dp;
    }
    final float systemDensity = context.getResources().getDisplayMetrics().density;
    return (int) (dp * systemDensity + 0.5f);
  }

  /**
   * Until cancelled, a running Timer keeps its background thread alive and keeps invalidating this
   * view, so the owner calls this when the view is no longer used.
   */
  public synchronized void destroy() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
