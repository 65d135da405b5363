/*
 * Wraps the caller's layout in a root layout named by the theme, then turns the theme's immersive
 * status bar settings into window flags, a sized placeholder view and dark or light status bar
 * icons. setContentView drives the flow: it inflates the page, attaches it to the root layout's
 * content container through setupContent, then runs setupImmersiveStatusBar.
 * setupImmersiveStatusBar records in mIsImmersiveStatusBarInitSuccess whether the window was
 * switched to draw behind the status bar. Each theme setting is read from the current theme by a
 * small getter that falls back to 0 or false. The public setImmersiveStatusBarBackgroundColor
 * methods act only after that setup succeeded, so they must be called after setContentView.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.alibaba.lightapp.runtime.feature.RuntimeConfigSwitchManager;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppTaskManager;
import com.alibaba.lightapp.runtime.miniapp.util.LightAppDarkThemeUtils;
import com.alibaba.lightapp.runtime.util.Target28Utils;

import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import taurus.MeizuFontUtils;
import taurus.UiResource;

/**
 * 支持沉浸式状态栏的基础Activity，需要在主题中配置相应的属性使用
 *
 * 设置内容布局后会进行fixSystemWindows处理
 */
public class MiniappBaseUIActivity extends H5Activity {
	/**
	 * Cleared after the first handleMiniPageExit call, so repeated finish calls do not report the
	 * exit again.
	 */
	private boolean mFirstFinish = true;

	/*** 内容容器view **/
	protected ViewGroup mContent;

	/**
	 * Set only by setupImmersiveStatusBar once every required step passed, and never reset; it
	 * gates both setImmersiveStatusBarBackgroundColor overloads.
	 */
	private boolean mIsImmersiveStatusBarInitSuccess = false;

	/**
	 * 获取内容布局的root LayoutId
	 * @return
	 */
	public int getRootContentViewLayoutRes(){

		// A result of 0 means the theme names no root layout, which makes setContentView use the
		// page layout directly; the TypedArray is recycled in finally so it is released even on
		// the return path.
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_rootContentViewLayout});
		if(ta != null){
			try {
				return ta.getResourceId(0, 0);
			} finally {
				ta.recycle();
			}
		}
		return 0;
	}

	/**
	 * 获取状态栏占位view的Id
	 * @return
	 */
	public int getImmersiveStatusBarPlaceholderId(){
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderId});
		if(ta != null){
			try {
				return ta.getResourceId(0, 0);
			} finally {
				ta.recycle();
			}
		}
		return 0;
	}

	/**
	 * 获取内容布局容器id
	 * @return
	 */
	public int getContentId(){
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_contentId});
		if(ta != null){
			try {
				return ta.getResourceId(0, 0);
			} finally {
				ta.recycle();
			}
		}
		return 0;
	}

	/**
	 * 获取状态栏占位view的颜色
	 * @return
	 */
	public int getImmersiveStatusBarPlaceholderColor(){
		// With the default of 0 the placeholder gets a fully transparent color when the theme sets
		// none.
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor});
		if(ta != null){
			try {
				return ta.getColor(0, 0);
			} finally {
				ta.recycle();
			}
		}
		return 0;
	}

	/**
	 * 该页面是否是沉浸式状态栏
	 * @return
	 */
	public boolean hasImmersiveStatusBar(){
		// Master switch: when false, setupImmersiveStatusBar returns before touching the window.
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_hasImmersiveStatusBar});
		if(ta != null){
			try {
				return ta.getBoolean(0, false);
			} finally {
				ta.recycle();
			}
		}
		return false;
	}

	/**
	 * 是否需要显示状态栏占位view
	 * @return
	 */
	public boolean needImmersiveStatusBarPlaceholder(){
		// Decides whether the placeholder is shown and sized to the status bar height, or set to
		// GONE.
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder});
		if(ta != null){
			try {
				return ta.getBoolean(0, false);
			} finally {
				ta.recycle();
			}
		}
		return false;
	}

	/**
	 * 是否将状态栏的字体变成深色模式
	 * @return
	 */
	public boolean isImmersiveStatusBarTextDarkMode(){
		// When true, setup must manage to switch the status bar icons to dark, otherwise the whole
		// immersive setup is abandoned.
		TypedArray ta = this.getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode});
		if(ta != null){
			try {
				return ta.getBoolean(0, false);
			} finally {
				ta.recycle();
			}
		}
		return false;
	}
	
	/***
	 * 
	 * @return
	 * 沉浸式状态栏初始化是否成功
	 */
	public boolean isImmersiveStatusBarInitSuccess(){
		return mIsImmersiveStatusBarInitSuccess;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 屏幕方向的特殊处理
        Target28Utils.checkOrientationOnCreate(this);

		super.onCreate(savedInstanceState);
		// fixTheme runs after super.onCreate, and only while the hybrid switch
		// enable_mini_app_fix_theme is on.
		boolean fixThemeEnable = RuntimeConfigSwitchManager.getInstance().isConfigSwitchEnableLemon("hybrid", "enable_mini_app_fix_theme", true);
		if(fixThemeEnable){

			LightAppDarkThemeUtils.fixTheme(this);

		}

	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// 屏幕方向的特殊处理
		if (!Target28Utils.checkOrientationOnSetRequestedOrientation(this)) {
			// The request is dropped here, so the orientation stays as it was.
			return;
		}

		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With a root layout, the page is inflated without a parent, the root layout becomes the
		// content view, and the page is then placed inside the root's content container.
		final int rootRes = getRootContentViewLayoutRes();
		if(rootRes > 0){
			View v = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(rootRes);
			setupContent(v);

		} else {
			super.setContentView(layoutResID);
		}

		// Runs after every setContentView, because it looks up the placeholder and content views
		// that the new layout just created.
		setupImmersiveStatusBar();

	}

	@Override
	public void finish() {
		super.finish();
		// Exit handling happens only while the hybrid_enable_mini_anim feature is open; a page
		// started with the mainTask extra set to true skips it.
		if(RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_mini_anim", true)) {
			Intent it = getIntent();
			if(it != null){
				if(it.getBooleanExtra("mainTask", false)){
					return;
				}
				if(mFirstFinish) {
					MiniAppTaskManager.getInstance().handleMiniPageExit(this);
					mFirstFinish = false;
				}
			}
		}

	}

	protected void setupContent(View view){
		// If the root layout lacks the theme's content container, the inflated page is never
		// attached and mContent stays null.
		mContent = (ViewGroup)findViewById(getContentId());
		if (mContent != null) {
			// The page was inflated with a null parent and has no layout params of its own, so it
			// is made to fill the container.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mContent.addView(view);
		}
	}

	/***
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		Class<?> c = null;
	    Object dimenInstance = null;
	    java.lang.reflect.Field field = null;
	    int x = 0, sbar = 0;
		try {
			// Reads the status_bar_height resource id from the framework's internal dimen class by
			// reflection, then converts it to pixels; any failure is printed and 0 is returned,
			// which leaves the placeholder at zero height.
			c = Class.forName("com.android.internal.R$dimen");
			dimenInstance = c.newInstance();
		    field = c.getField("status_bar_height");
		    x = Integer.parseInt(field.get(dimenInstance).toString());
			sbar = this.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return sbar;
	}
	
	/**
	 * 判断小米
	 * @return true 小米
	 */
	public static boolean isXiaomi() {
		// Compares the lower-cased Build.BRAND; any throwable yields false.
		try{
			return Build.BRAND.toLowerCase().equals("xiaomi");
		}catch(Throwable t){
			
		}
		return false;
	}
	
	/**
     * 魅族
     * @return true 魅族
     */
    public static boolean isMeizu() {
		try{
			return Build.BRAND.toLowerCase().equals("meizu");
		}catch(Throwable t){
			
		}
		return false;
    }
    
    
    /***
     * 
     * @param color
     * @return
     * Check the color is light or not.
     */
    public static boolean isLightColor(int color){
    	// Measures the distance from pure white in the saturation–value plane (s=0, v=1) and
    	// counts a color as light when that distance is under 0.5. White gives 0 and is light;
    	// pure red (s=1, v=1) gives 1 and is dark; grey 0x808080 (s=0, v≈0.502) gives about 0.498,
    	// so it just counts as light.
    	float[] hsv = new float[3];
    	Color.colorToHSV(color, hsv);
    	double sqrt = Math.sqrt(Math.pow((1 - (double)hsv[2]), 2) + Math.pow((double)hsv[1], 2));
    	// 1 - v sqrt for light color value
    	return sqrt < 0.5;
    }
    
    /**
	 *  设置状态栏占位view的背景色，并设置标题前景色(文字和图标等)
	 * @param color 背景色值
	 * @param isTitleColorDark 标题栏文字、图标等颜色是否设置为深色
	 */
	public void setImmersiveStatusBarBackgroundColor(final int color, final boolean isTitleColorDark){
		// 如果初始化失败，直接跳出逻辑
		if(!mIsImmersiveStatusBarInitSuccess){
			// Without a successful setup the window does not draw behind the status bar, so the
			// color change is skipped entirely.
			return;
		}
		
		// 设置背景颜色
		View vStatusBarBackground = findViewById(getImmersiveStatusBarPlaceholderId());
		if(vStatusBarBackground != null){
			vStatusBarBackground.setBackgroundColor(color);
		}
		// On M and above, the platform light-status-bar flag is set and a vendor hook is applied
		// as well; below M only the vendor hooks can change the icon color. Their return values
		// are ignored here, unlike in setupImmersiveStatusBar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	        setStatusBarModeFor6_0(getWindow(), isTitleColorDark);
	        if(isXiaomi()){
	        	setStatusBarFontForMiui(getWindow(), isTitleColorDark);
	        }else if(isMeizu()){
	        	setStatusBarFontForMeizu(this, isTitleColorDark);
	        }
	    } else if(isXiaomi()){
	    	setStatusBarFontForMiui(getWindow(), isTitleColorDark);
	    } else if(isMeizu()){
	    	setStatusBarFontForMeizu(this, isTitleColorDark);
	    }
	}
	
	/**
	 * 设置状态栏占位view的背景色，并根据颜色深浅设置标题前景色(文字和图标等)
	 * @param color 背景色值
	 */
	public void setImmersiveStatusBarBackgroundColor(int color) {
		// Light backgrounds get dark icons: white selects true, black selects false.
		if (isLightColor(color)) {
			setImmersiveStatusBarBackgroundColor(color, true);
		} else {
			setImmersiveStatusBarBackgroundColor(color, false);
		}
	}
    
    protected void setupImmersiveStatusBar() {
    	// 如果不具有沉浸式状态栏，直接跳出逻辑
    	if(!hasImmersiveStatusBar()){
    		return;
    	}
    	
    	// 如果OS版本小于5.0，直接跳出逻辑
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		
    	// 特定机型不支持沉浸式状态栏，直接跳出逻辑
    	if(!notInImmersiveStatusBarBlackList()){
    		return;
    	}

    	// flag records whether dark icons could be applied, and it stays true when dark mode is
    	// not requested. Below M, only the isXiaomi branch can report success. The isMeizu branch
    	// leaves flag true because its helper returns nothing. Any other brand gives false, which
    	// abandons setup.
    	boolean flag = true;
		// 如果状态栏的文字、图标等颜色为深色模式
		if (isImmersiveStatusBarTextDarkMode()) {
			// 不同机型处理状态栏颜色为暗色的兼容方式
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	            flag = setStatusBarModeFor6_0(getWindow(), true);
	            if(isXiaomi()){
	            	setStatusBarFontForMiui(getWindow(), true);
	            }else if(isMeizu()){
	            	setStatusBarFontForMeizu(this, true);
	            }
	        } else if(isXiaomi()){
	        	flag = setStatusBarFontForMiui(getWindow(), true);
	        } else if(isMeizu()){
	        	setStatusBarFontForMeizu(this, true);
	        }else{
	        	flag = false;
	        }
		}
		
		// 设置状态栏颜色失败，则不生效逻辑
		if(!flag){
			return;
		}
		
		// 沉浸式状态栏初始化成功
		mIsImmersiveStatusBarInitSuccess = true;
    	
    	if(getWindow() != null && getWindow().getDecorView() != null){
    		// Clear the status bar semi transparent flag
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	
        	// OR-ing keeps existing bits, including the light-status-bar flag set above.
        	// LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
        	// the reported insets steady.
        	getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        	
        	// Set the status bar color
        	getWindow().setStatusBarColor(Color.TRANSPARENT);
        	
        	// init placeholder of status bar
        	View vStatusBarBackground = findViewById(getImmersiveStatusBarPlaceholderId());
        	if(vStatusBarBackground != null){
        		// need placeholder of status bar, need init height and background color
        		if(needImmersiveStatusBarPlaceholder()){
        			vStatusBarBackground.setVisibility(View.VISIBLE);
        			vStatusBarBackground.setBackgroundColor(getImmersiveStatusBarPlaceholderColor());
        			ViewGroup.LayoutParams layoutParams = vStatusBarBackground.getLayoutParams();
        			// Height comes from getStatusBarHeight, so it is 0 if the reflective lookup
        			// failed.
        			layoutParams.height = getStatusBarHeight();
        			vStatusBarBackground.setLayoutParams(layoutParams);
        		}else{
        			vStatusBarBackground.setVisibility(View.GONE);
        		}
        	}

			// Runs last, once the window lays content out under the status bar, so the content
			// container stops receiving the top and side insets.
			compatFixSystemWindows();
    	}
    }
    
    /***
     * 特定机型存在兼容性问题的黑名单
     * 
     * @return true：表示不属于兼容特殊机型黑名单
     * false：表示属于兼容特殊机型黑名单
     */
	private boolean notInImmersiveStatusBarBlackList() {
		// Exact, case-sensitive match on Build.MANUFACTURER; every other value passes.
		if("Everest".equals(Build.MANUFACTURER)){
			return false;
    	}else if("HTC".equals(Build.MANUFACTURER)){
			return false;
    	}else {
			return true;
		}
	}
    
    /***
     *  
     * @param window 需要设置的窗口
     * @param isTitleColorDark 是否把状态栏字体及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     */
    private static boolean setStatusBarFontForMiui(Window window, boolean isTitleColorDark) {
    	if (window != null) {
    		try {
				// Finds the vendor flag and setExtraFlags by reflection. The flag is passed as
				// both arguments to turn dark icons on, and 0 with the flag to turn them off. A
				// missing class, field or method is printed and gives false.
				Class clazz = window.getClass();
				@SuppressWarnings("unchecked")
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				int darkModeFlag = field.getInt(layoutParams);
				Method extra = clazz.getMethod("setExtraFlags", int.class, int.class);
				// 只需要状态栏字体变成深黑色，不需要状态栏背景色
		        if (isTitleColorDark) {
		            //状态栏字体和图标颜色设置为深色
		            extra.invoke(window, darkModeFlag, darkModeFlag);
		        } else {
		            //清除黑色字体
		            extra.invoke(window, 0, darkModeFlag);
		        }
		        return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
    
    /**
     * @param activity
     * @param dark    是否把状态栏字体及图标颜色设置为深色
     */
	private static void setStatusBarFontForMeizu(Activity activity, boolean dark) {
		// Reports no result, so callers cannot tell whether the change took effect.
		MeizuFontUtils.setDarkFont(activity, dark);
	}
    
    /***
     * 
     * @param window 需要设置的窗口
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     * 
     */
    private static boolean setStatusBarModeFor6_0(Window window, boolean dark) {

		if (window != null) {
			try {
				// Sets or clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and leaves the other bits
				// alone; returns true whenever the window is non-null and nothing throws.
				View decorView = window.getDecorView();
				int systemUiVisibility = decorView.getSystemUiVisibility();
				decorView.setSystemUiVisibility(dark ? (systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
						: (systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 给内容布局设置setOnApplyWindowInsetsListener，去掉顶部和左右的系统窗口inset，只保留底部的inset
	 */
	private void compatFixSystemWindows(){
		// Reached only on Lollipop or later, after the setup checks, so the WindowInsets listener
		// API is available.
		View v = this.findViewById(getContentId());
		if(v != null){

			v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {

					// Example: insets (0, 63, 0, 126) become (0, 0, 0, 126), so only the bottom
					// inset still reaches the container.
					WindowInsets replace = windowInsets.replaceSystemWindowInsets(0, 0, 0, windowInsets.getSystemWindowInsetBottom());

					// The reduced insets go through the view's own default handling and are also
					// returned to the caller.
					view.onApplyWindowInsets(replace);
					return replace;
				}
			});
		}

	}
	
}
