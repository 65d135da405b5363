/*
 * Shows a 3x3 pattern screen that sets a new pattern, checks an existing one or changes it, and
 * can also offer a fingerprint prompt. The static launch methods put the mode, hint, business
 * type, reset flag and fingerprint flag into Intent extras. onCreate reads those extras, builds a
 * PatternPresenter, sets up the views and applies the title, tip, cancel and forget controls for
 * the chosen mode. A finished gesture goes from PatternLockView.onComplete into presenter.onInput.
 * The presenter answers through onSuccess, onError, onHint or onLocked, which update the grid and
 * tip or report to the PatternLockManager callbacks.
 */
package com.obravex.patternlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravex.patternlock.fingerprint.FingerprintDialog;
import com.obravex.patternlock.mvp.BaseActivity;
import com.obravex.patternlock.utils.StatusBarUtil;

import taurus.DefaultTitleBarView;
import taurus.FingerprintCallback;
import taurus.PatternConfig;
import taurus.PatternDialogs;
import taurus.PatternLockManager;
import taurus.PatternLogger;
import taurus.PatternPresenter;
import taurus.PresenterView;
import taurus.Res;
import taurus.ThemeConfig2;
import taurus.TitleBarView;

public class PatternLockAuthActivity extends BaseActivity implements PatternLockView.OnCompleteListener,
    PresenterView {

  private static final String TAG = PatternConfig.getTag(PatternLockAuthActivity.class);

  /**
   * Passes only the mode and hint, so onCreate falls back to reset true and business type 2, and
   * applyIntent treats the fingerprint flag as false.
   */
  public static void launch(Context context, int type, CharSequence info) {
    if (context == null) {
      PatternConfig.log(TAG, "lunch PatternLockAuthActivity error : activity cannot be null!");
      return;
    }
    Intent it = new Intent(context, PatternLockAuthActivity.class);
    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
    // not an Activity, such as an Application or a Service.
    if (!(context instanceof Activity)) {
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    it.putExtra("KEY_AUTH_TYPE", type);
    it.putExtra("KEY_ACTION_INFO", info);
    context.startActivity(it);
  }

  /**
   * Also passes the reset flag and business type to the presenter; the fingerprint flag stays at
   * its default of false.
   */
  public static void launch(Context context, int type, CharSequence info,
      int bizType, boolean reset) {
    if (context == null) {
      PatternConfig.log(TAG, "lunch PatternLockAuthActivity error : activity cannot be null!");
      return;
    }
    Intent it = new Intent(context, PatternLockAuthActivity.class);
    if (!(context instanceof Activity)) {
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    it.putExtra("KEY_RESET", reset);
    it.putExtra("KEY_VERIFY_BIZ_TYPE", bizType);
    it.putExtra("KEY_AUTH_TYPE", type);
    it.putExtra("KEY_ACTION_INFO", info);
    context.startActivity(it);
  }

  /**
   * Passes the fingerprint flag, which applyIntent gives to presenter.setSkipped; reset and
   * business type keep their defaults.
   */
  public static void launch(Context context, int type, CharSequence text,
      boolean fingerPrint) {
    if (context == null) {
      PatternConfig.log(TAG, "lunch PatternLockAuthActivity error : activity cannot be null!");
      return;
    }
    Intent i = new Intent(context, PatternLockAuthActivity.class);
    if (!(context instanceof Activity)) {
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    i.putExtra("KEY_AUTH_TYPE", type);
    i.putExtra("KEY_ACTION_INFO", text);
    i.putExtra("KEY_SHOW_FINGERPRINT", fingerPrint);
    context.startActivity(i);
  }

  private ImageView backView;
  private TextView titleView, tipView, forgetView;
  private PatternLockView patternLockView;
  private FingerprintDialog fingerprintDialog;
  private View cancelView;

  /**
   * Read from KEY_VERIFY_BIZ_TYPE, default 2. It only matters in validate mode: 1 shows a working
   * cancel control and 2 hides it.
   */
  private int bizType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Res.LayoutRes.activity_pattern_lock);
    initStatusBar();
    // The defaults apply when the activity was started by the first or third launch method, which
    // do not put these extras.
    boolean reset = getIntent().getBooleanExtra("KEY_RESET", true);
    bizType = getIntent().getIntExtra("KEY_VERIFY_BIZ_TYPE", 2);
    // The presenter must exist before applyIntent, because applyIntent calls setState and
    // setSkipped and then reads getState back.
    presenter = new PatternPresenter(this, reset, bizType);
    initViews();
    applyIntent(getIntent());
    // When hasPattern is false, the grid draws only the plain dot image, with no selection states
    // and no connecting line.
    patternLockView.showLocusLine(presenter.hasPattern());
  }

  private void initStatusBar() {
    ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
    // A theme colour id of 0 or less means no colour is set, and the status bar is left as it is.
    if (theme.getStatusBarColor() > 0) {
      StatusBarUtil.setColor(this, getResources().getColor(theme.getStatusBarColor()), 0);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    presenter.start(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.stop();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume. showFingerprintDialog ignores the call once a dialog has been
    // created.
    checkFingerprint();
  }

  private void initViews() {
    ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
    if (theme.getBackgroundRes() > 0) {
      findViewById(Res.IdRes.ll_root).setBackgroundResource(theme.getBackgroundRes());
    }

    backView = (ImageView) findViewById(Res.IdRes.iv_pattern_back);
    // The back icon takes clicks but does nothing, so leaving the screen depends on the title
    // bar's cancel view or on onBackPressed.
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // do nothing
      }
    });
    // The theme can supply its own title bar; its title view and back layout become titleView and
    // cancelView, which applyIntent fills in for each mode.
    TitleBarView titleBarView = theme.getTitleBarView() == null ? new DefaultTitleBarView() : theme.getTitleBarView();
    FrameLayout titleBarContainer = (FrameLayout) findViewById(Res.IdRes.fl_titlebar);
    titleBarContainer.addView(titleBarView.createView(getLayoutInflater(), titleBarContainer));
    titleView = titleBarView.getTitleView();
    cancelView = titleBarView.getBackLayout();

    tipView = (TextView) findViewById(Res.IdRes.tv_tip);
    if (theme.getTipTextColor() > 0) {
      tipView.setTextColor(getResources().getColor(theme.getTipTextColor()));
    }
    patternLockView = (PatternLockView) findViewById(Res.IdRes.locusPatternView);
    // Alpha 127 out of 255 draws the connecting line at about half opacity.
    patternLockView.setOnCompleteListener(this).enableTouch(true).setPatternLineAlpha(127);
    forgetView = (TextView) findViewById(Res.IdRes.tv_forget);
    if (theme.getForgetTextColor() > 0) {
      forgetView.setTextColor(getResources().getColor(theme.getForgetTextColor()));
    }
    forgetView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmForget();
      }
    });
  }

  private void applyIntent(Intent it) {
    // If the extra is missing, the mode defaults to 2 (validate).
    int type = it.getIntExtra("KEY_AUTH_TYPE", 2);
    boolean showFgp = it.getBooleanExtra("KEY_SHOW_FINGERPRINT", false);
    CharSequence hint = it.getCharSequenceExtra("KEY_ACTION_INFO");
    presenter.setState(type);
    presenter.setSkipped(showFgp);
    // 1: set a new pattern, 2: validate, 3: change
    switch (presenter.getState()) {
      case 2:
        if (TextUtils.isEmpty(hint)) {
          hint = getString(Res.StringRes.patternlock_validate_default_hint);
        }
        titleView.setText(Res.StringRes.patternlock_action_validate);
        tipView.setText(hint);
        // Business types other than 1 and 2 leave the cancel view as the title bar made it, with
        // no click handler added here.
        int bt = bizType;
        if (bt == 1) {
          cancelView.setVisibility(View.VISIBLE);
          cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PatternLockManager.getInstance().getCallbacks().onCancel();
              finish();
            }
          });
        } else if (bt == 2) {
          // INVISIBLE hides the control but keeps its space, so the title does not move.
          cancelView.setVisibility(View.INVISIBLE);
        }
        forgetView.setVisibility(View.VISIBLE);
        break;
      // Change mode: by default the tip asks for the old pattern first, and the user can cancel or
      // use forget.
      case 3:
        if (TextUtils.isEmpty(hint)) {
          hint = getString(Res.StringRes.patternlock_change_input_old);
        }
        titleView.setText(Res.StringRes.patternlock_action_change);
        tipView.setText(hint);
        forgetView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PatternLockManager.getInstance().getCallbacks().onCancel();
            finish();
          }
        });
        break;
      case 1:
        if (TextUtils.isEmpty(hint)) {
          hint = getString(Res.StringRes.patternlock_set_new_first);
        }
        titleView.setText(Res.StringRes.patternlock_action_set);
        tipView.setText(hint);
        // GONE removes the forget link from the layout entirely in set mode.
        forgetView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PatternLockManager.getInstance().getCallbacks().onCancel();
            finish();
          }
        });
        break;
      default:
        break;
    }
  }

  PatternPresenter presenter;

  private void checkFingerprint() {
    if (presenter.shouldShowFingerprint()) {
      // The dialog is posted 100 ms after resume instead of being shown inside onResume.
      titleView.postDelayed(new Runnable() {
        @Override
        public void run() {
          showFingerprintDialog();
        }
      }, 100);
    }
  }

  void showFingerprintDialog() {
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    // While the keyguard restricts input, no dialog is created, so a later onResume can try again.
    if (keyguardManager.inKeyguardRestrictedInputMode()) {
      return;
    }

    // Once created, the field stays set, so later resumes never add a second fingerprint dialog.
    if (fingerprintDialog != null) {
      return;
    }
    fingerprintDialog = new FingerprintDialog();
    fingerprintDialog.setCancelable(false);
    Bundle bundle = new Bundle();
    bundle.putBoolean("verify_enable", false);
    fingerprintDialog.setArguments(bundle);
    fingerprintDialog.setListener(new FingerprintCallback() {
      @Override
      public void onSuccess() {
        fingerprintDialog.dismiss();
        // The dialog is dismissed before the result is reported through the manager callbacks; the
        // activity does not finish itself here.
        PatternLockManager.getInstance().getCallbacks().notifyResult(1000001, PatternLockAuthActivity.this);
      }

      @Override
      public void onError(int result, String message) {
        // too many failed fingerprint attempts
        if (result == 1000003) {
          // Only this error code gets a response. Confirming the limit dialog runs verifyFallback,
          // which logs the event and turns off verification in the manager. Other error codes are
          // ignored.
          PatternDialogs.showFingerprintLimitDialog(PatternLockAuthActivity.this, this::verifyFallback);
        }
      }

      @Override
      public void onCancel() {
      }

      private void verifyFallback() {
        PatternLogger.report(PatternLockAuthActivity.this, null, "FINGER_PRINT_VERIFY");
        PatternLockManager.getInstance().setVerifyEnabled(false);
      }
    });
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(fingerprintDialog, "fingerPrinter");
    // commitAllowingStateLoss lets the dialog be added even after the activity state has been
    // saved, but the dialog may then be lost if the activity is recreated.
    transaction.commitAllowingStateLoss();

  }

  @Override
  public void onSuccess() {
    // The current mode (1, 2 or 3) is the result code. Touch stays disabled from onComplete, so no
    // further gesture is taken.
    PatternLockManager.getInstance().getCallbacks().notifyResult(presenter.getState(), this);
  }

  @Override
  public void onLocked() {
    // The error is logged and reported with the current mode, and the screen closes.
    PatternLogger.report(this, "pattern_lock_error", "GESTURE_VERIFY");
    PatternLockManager.getInstance().getCallbacks().notifyError(presenter.getState());
    finish();
  }

  @Override
  public void onError(String error) {
    // markError turns the drawn dots red and clears them after 800 ms. enableTouch(true) turns
    // input back on, since onComplete disabled it.
    patternLockView.markError(800).enableTouch(true);
    tipView.setText(error);
    ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
    if (theme.getWarningTextColor() > 0) {
      tipView.setTextColor(getResources().getColor(theme.getWarningTextColor()));
    } else {
      tipView.setTextColor(getResources().getColor(Res.ColorRes.patternlock_text_warning));
    }
  }

  @Override
  public void onHint(String hint) {
    // Clears the grid after 800 ms without the error colour and restores the normal tip colour.
    patternLockView.clearPassword(800).enableTouch(true);
    tipView.setText(hint);
    ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
    if (theme.getTipTextColor() > 0) {
      tipView.setTextColor(getResources().getColor(theme.getTipTextColor()));
    } else {
      tipView.setTextColor(getResources().getColor(Res.ColorRes.patternlock_text_primary));
    }
  }

  @Override
  public void onComplete(String password) {
    // Input stays blocked until the presenter answers. onError and onHint turn it back on;
    // onSuccess and onLocked do not.
    patternLockView.enableTouch(false);
    presenter.onInput(password);
  }

  @Override
  public void onBackPressed() {
    // When the presenter refuses, the back press is ignored and no cancel is reported.
    if (presenter.canGoBack()) {
      PatternLockManager.getInstance().getCallbacks().onCancel();
      super.onBackPressed();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  void confirmForget() {
    PatternDialogs.showForgetDialog(this, this::finishAsForgotten);
  }

  /**
   * Reports the same way as onLocked: logs, sends notifyError with the current mode, then
   * finishes.
   */
  private void finishAsForgotten() {
    PatternLogger.report(this, "pattern_lock_error", "GESTURE_VERIFY");
    PatternLockManager.getInstance().getCallbacks().notifyError(presenter.getState());
    finish();
  }
}
