/*
 * Shows a PDF with a handwriting layer. onCreate takes a file path from a "file" URI on the
 * launching intent, builds a reusable password dialog and adds an inner fragment. When the
 * fragment creates its view, drawView opens the PDF view and places it and a row of handwriting
 * buttons directly on the activity. The PDF view in mPdfView is shared across the class: drawView
 * creates it, onBackPressed checks it for unsaved edits, and onDestroy closes and clears it.
 * Further dialogs let the user pick and store a pen width, retry a password, or leave when a file
 * is damaged.
 */
package com.almetix.iapppdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.taurus.zhejiang.R;
import com.istyle.pdf.core.SPDocument;
import com.istyle.pdf.viewer.OnPDFViewTouchListener;
import com.istyle.pdf.viewer.OnPageLoadFinishListener;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.iapppdf.util.SPLayoutUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * The inner fragment reads and writes this activity's fields directly, among them mPdfView,
 * mFilePath and the password dialog, so both classes share one set of state.
 */
public class SPReaderViewActivity extends FragmentActivity
{

	private final static String LOG_TAG = "SPReaderViewActivity";
	/**
	 * Static, so it outlives one activity instance; it is cleared in onCreate and set only for
	 * "file" URIs, so any other scheme or a missing URI leaves null for openDocument.
	 */
	private static String mFilePath;


	/**
	 * Handwriting panel controls, assigned in initBtnView. Erase mode hides the six editing
	 * buttons, and close in erase mode shows them again.
	 */
	public Button btnSave;
	public Button btnEarse;
	public Button btnUndo;
	public Button btnRedo;
	public Button btnClear;
	public Button btnPen;
	public Button btnClose;
	
	/**
	 * The handwriting panel layout and the view drawn on inside it. Every button handler in
	 * initBtnView reads these, so both must be set before any of those buttons is clicked.
	 */
	private View handwriteView_layout;
	private PDFHandWriteView full_handWriteView;

	/**
	 * Null until drawView runs and again after onDestroy, which is why onBackPressed checks it
	 * before asking about unsaved changes.
	 */
	private IAppPDFView mPdfView;
	/**
	 * The password-retry path in showOpenDocumentFailed uses this document both to prompt again
	 * and to close on cancel.
	 */
	private SPDocument mDoc;
	private SPViewerPreferences mViewerPreferences;
	/**
	 * Built once in onCreate. Before each show, handlePassword retitles it and replaces both
	 * buttons, so one dialog and one password field serve every prompt.
	 */
	private AlertDialog mPasswordEntry;
	private AlertDialog.Builder mPasswordEntryBuilder;
	private EditText mPasswordText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(SPResource.getIdByName(getApplicationContext(), "layout", "sp_reader_activity"));

		Uri uri = getIntent().getData();
		Log.d(LOG_TAG, "onCreate(): called");
		// The launching intent may carry no data URI; content and other schemes
		// are not turned into a path here.
		mFilePath = null;
		if (uri != null && "file".equals(uri.getScheme())) {
			mFilePath = uri.getPath();
		}

		mViewerPreferences = new SPViewerPreferences(this);
		
		// The fragment keeps this activity as its context. It is added only on a fresh start; when
		// there is saved state, the fragment manager restores what it held before.
		PlaceholderFragment placeholderFragment = new PlaceholderFragment(this);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
					.add(SPResource.getIdByName(getApplicationContext(), "id", "container"), placeholderFragment).commit();
		}
		
		// Created once and kept as the dialog's content, so text typed at one prompt is still in
		// the field at the next.
		mPasswordText = new EditText(this);
		mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordText.setTransformationMethod(new PasswordTransformationMethod());
		
		mPasswordEntryBuilder = new AlertDialog.Builder(this);
		mPasswordEntryBuilder.setTitle(getString(SPResource.getIdByName(this, "string", "enter_cert_pwd")));
		mPasswordEntryBuilder.setView(mPasswordText);
		mPasswordEntryBuilder.setNegativeButton(SPResource.getIdByName(this, "string", "cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mPasswordEntry = mPasswordEntryBuilder.create();
	}


	@Override
	public void onDestroy()
	{
		Log.d(LOG_TAG, "onDestroy(): called");
		// Closing before super.onDestroy releases the document while the activity is still alive.
		// Nulling the field makes the check in onBackPressed skip the view.
		if (mPdfView != null)
		{
			mPdfView.closeDocument();
			mPdfView = null;
		}						
		
		super.onDestroy();
	}
        
	@Override
	public void onBackPressed()
	{
		// Unsaved edits trigger a prompt before leaving. With no view, or no changes, the default
		// back behaviour runs.
		if (mPdfView != null && mPdfView.isDocumentModified())
		{
            DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener()
            {
                // Both dialog buttons share this listener: OK saves first, cancel skips saving,
                // and either way the activity finishes. Dismissing the dialog any other way leaves
                // the activity open.
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == AlertDialog.BUTTON_POSITIVE)
                        mPdfView.saveDocument();

                    finish();
                }
            };
           
            AlertDialog alert = new AlertDialog.Builder(SPReaderViewActivity.this).create();
            alert.setTitle("iStylePDF");
            alert.setMessage(getString(SPResource.getIdByName(SPReaderViewActivity.this, "string", "save_file")));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(SPResource.getIdByName(getApplicationContext(), "string", "ok")), dialoglistener);
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(SPResource.getIdByName(getApplicationContext(), "string", "cancel")), dialoglistener);
            alert.show();
        }
        else 
        	super.onBackPressed();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public class PlaceholderFragment extends Fragment
	{
		/**
		 * Pen width from 1 to 15, chosen in showBorderDialog and stored under the preference key
		 * "Pen" with a default of 3.
		 */
		private int penWidth;
		private Context mContext ;
		/**
		 * The last password typed at the prompt; it is set only when OK is pressed.
		 */
		private String mPass;
		private TextView mPasswdErrorView;
		
		/**
		 * Every view and dialog built by drawView and the dialog helpers uses this stored activity
		 * as its context.
		 */
		public PlaceholderFragment(Context context)
		{
			mContext = context;
		}



		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// The fragment's own view is only a gray background. drawView attaches the PDF view
			// and toolbar to the activity through addContentView, so they are not children of this
			// root.
			View rootView = new View(mContext);
			rootView.setBackgroundColor(Color.GRAY);
			drawView();

			return rootView;
		}

		private void initHandWriteView(final PDFHandWriteView fullpageHandwrite) { // 配置PDFHandWriteView
			// Receives the same licence text that drawView gives the PDF view. The eBen T7 mode is
			// turned off here, while drawView turns it on for the PDF view.
			fullpageHandwrite.setCopyRight(null, getCopyRight());

			/**
			 * 画笔颜色
			 */
			fullpageHandwrite.setPenColor(Color.BLACK);
			
			/**
			 * 画笔粗细
			 */
			fullpageHandwrite.setPenSize(4f);

			/**
			 * 画笔类型
			 */
			fullpageHandwrite.setPenType(0);

			/**
			 * 是否支持eBen T7笔压感模式
			 */
			fullpageHandwrite.setSupportEbenT7Mode(false);

		}
		
		/**
		 * Each call creates a new IAppPDFView, replaces mPdfView and adds fresh views to the
		 * activity. It runs from onCreateView, and again from handlePassword once a password is
		 * accepted.
		 */
		public void drawView()
		{		     
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mPdfView = new IAppPDFView(mContext);
			mPdfView.setCopyRight(getCopyRight());
			
			mPdfView.setUserName("Demo User");
			mPdfView.setSupportEbenT7Mode(true);
			
			//是否使用矢量签章
			mPdfView.setVectorSign(true);
			
			// The open result is only logged: listeners and toolbar are set up whatever it
			// returns. The path is null when the intent carried no file URI.
			final int result = mPdfView.openDocument(mFilePath);
			System.out.println("====open result:"+result);		        
			mPdfView.setOnPDFViewTouchListener(new OnPDFViewTouchListener()
			{
				@Override
				public void onPDFViewTouch(MotionEvent e)
				{
					System.out.println("====onPDFViewTouch");
				}
			});
			
		    mPdfView.setOnHandwritingSavedListener(new OnHandwritingSavedListener() {
				@Override
				public void onHandwritingSaved(JSONArray strokes) {
				}
			});		    
		    
			// Handwriting is opened from the page-load callback, so it waits until pages have
			// loaded rather than running straight after openDocument.
			mPdfView.setOnPageLoadFinishListener(new OnPageLoadFinishListener() {						
				@Override
				public void onPageLoadFinish() {
					mPdfView.openHandwriting();	
				}
			});
			
			// The raw intent URI is recorded here, not the derived file path, so content URIs and
			// null are passed on unchanged.
			Uri uri = SPReaderViewActivity.this.getIntent().getData();
			mViewerPreferences.addRecent(uri);
			
			LinearLayout ll = new LinearLayout(mContext);
			ViewGroup.LayoutParams layout1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(layout1);
			// The 92 is in pixels, not dp, so the toolbar's gap from the top depends on screen
			// density.
			ll.setPadding(0, 92, 0, 0);
			ll.setOrientation(LinearLayout.HORIZONTAL);

			Button bt = new Button(mContext);
			bt.setText("撤销");
			// Undo steps back through the PDF view's handwriting history; the redo button below
			// steps forward.
			bt.setOnClickListener(new View.OnClickListener()
			{		

				@Override
				public void onClick(View arg0)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					final String editTime = sdf.format(new Date());
					mPdfView.undoHandwriting();

				}
			});

			Button bt1 = new Button(mContext);
			bt1.setText("恢复");
			bt1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					mPdfView.redoHandwriting();
				}
			});

			Button bt2 = new Button(mContext);
			bt2.setText("save");
			bt2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{	
					mPdfView.doSaveHandwriting();
				}
			});
			Button bt3 = new Button(mContext);
			bt3.setText("canRedo");
			// Shows the result of canRedo in a toast, so the redo state can be checked after an
			// undo.
			bt3.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					boolean b = mPdfView.canRedo();
					Toast.makeText(mContext, "canRedo"+b, Toast.LENGTH_SHORT).show();
				}
			});
						
			// One params object is shared by all four buttons and by the row itself, and each
			// keeps wrap-content size.
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bt.setLayoutParams(params1);
			ll.addView(bt);
			bt1.setLayoutParams(params1);
			ll.addView(bt1);
			bt2.setLayoutParams(params1);
			ll.addView(bt2);
			bt3.setLayoutParams(params1);
			ll.addView(bt3);
			
			// The PDF view is added first, so the button row added after it draws over the top of
			// the page.
			addContentView(mPdfView, layout);
			addContentView(ll, params1);
			
		}

		/**
		 * The seek bar max is 4*4-2 = 14 and progress is the width minus 1, which gives widths 1
		 * to 15; the default of 3 starts the bar at 2.
		 */
		private void showBorderDialog()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(relativeLayoutParams);
			relativeLayout.setPadding(0, 0, 0, SPLayoutUtil.dip2px(mContext, 16));
			final TextView textView = new TextView(mContext);
			int textViewId = SPLayoutUtil.generateViewId();
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textViewParams.topMargin = SPLayoutUtil.dip2px(mContext, 20);
			textView.setLayoutParams(textViewParams);
			textView.setId(textViewId);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
			// Read again each time the dialog opens, so a width that was moved to but then
			// cancelled is replaced by the stored value.
			penWidth = mContext.getSharedPreferences("com.almetix.iapppdf", Context.MODE_PRIVATE).getInt("Pen",3);
			textView.setText(String.valueOf(penWidth));
			final SeekBar seekBar = new SeekBar(mContext);
			RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			seekBarParams.addRule(RelativeLayout.BELOW, textViewId);
			seekBarParams.leftMargin = SPLayoutUtil.dip2px(mContext, 20);
			seekBarParams.rightMargin = SPLayoutUtil.dip2px(mContext, 20);
			seekBar.setId(SPLayoutUtil.generateViewId());
			seekBar.setLayoutParams(seekBarParams);
			seekBar.setMax(4*4-2);
			seekBar.setProgress(penWidth-1);
			seekBar.setProgressDrawable(SPLayoutUtil.getSeekBarProgress(mContext));
			seekBar.setThumb(SPLayoutUtil.getSeekBarThumb(mContext));
			relativeLayout.addView(textView);
			relativeLayout.addView(seekBar);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress p is shown as p+1, for example 0 becomes 1 and 14 becomes 15, so
					// the label always matches the width that OK applies.
					penWidth = seekBar.getProgress()+1;
					textView.setText(String.valueOf(penWidth));
				}
			});
			
			builder.setView(relativeLayout);
			builder.setTitle("笔宽选择");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK applies the width to the PDF view and saves it with commit. commit writes
					// synchronously, so the next dialog reads the new value.
					mPdfView.setPenWidth(penWidth);
					SharedPreferences preferences = mContext.getSharedPreferences("com.almetix.iapppdf", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("Pen", penWidth);
					editor.commit();
				}
			});
			// Cancel leaves both the stored width and the PDF view unchanged.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		

		/**
		 * Connects the handwriting panel's buttons. Close and erase switch the panel between erase
		 * mode and normal editing.
		 */
		private void initBtnView(View handwriteView_layout)
		{
			
			btnClose = (Button)handwriteView_layout
					.findViewById(R.drawable.$space_file_icon_pdf__1);

			btnClose.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// In erase mode, close only leaves erase mode and shows again the six buttons
					// that erase hid. Outside erase mode, the PDF view closes the whole
					// handwriting panel.
					if (full_handWriteView.getEarseState()){//清除状态下
						full_handWriteView.cancelEarseHandwriteInfo();
						
						btnUndo.setVisibility(View.VISIBLE);
						btnRedo.setVisibility(View.VISIBLE);
						btnClear.setVisibility(View.VISIBLE);
						btnPen.setVisibility(View.VISIBLE);
						btnSave.setVisibility(View.VISIBLE);
						btnEarse.setVisibility(View.VISIBLE);
					}else{//非清除状态下
						mPdfView.doCloseHandwriteInfo(handwriteView_layout, full_handWriteView);
					}
				}
			});

			btnSave = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._ui_private_round_blue_bg_with_shadow);
			btnSave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Saving happens only when the handwriting view reports content; otherwise a
					// toast says there is nothing to save.
					System.out.println("====save full_handWriteView:"+full_handWriteView);
					// 判断是否有手写
					if (full_handWriteView.canSave())
					{
						// 此处为代码执行保存
						System.out.println("====getPenType:"+full_handWriteView.getPenType());
						mPdfView.doSaveHandwriteInfo(true, true, full_handWriteView);
					}
					else
					{
						Toast.makeText(mContext,"没有保存内容",Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			
			btnEarse = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._uidic_forms_toggle_bg_on_disabled);
			// Entering erase mode hides every editing button, this one included, leaving only
			// close as the way back.
			btnEarse.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					full_handWriteView.doEarseHandwriteInfo();
					
					btnUndo.setVisibility(View.GONE);
					btnRedo.setVisibility(View.GONE);
					btnClear.setVisibility(View.GONE);
					btnPen.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);
					btnEarse.setVisibility(View.GONE);
				}
			});
			
			btnUndo = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._ui_private_tab_text_bg);
			// Undo, redo and clear act on the panel's own handwriting view, not on mPdfView as the
			// toolbar buttons from drawView do.
			btnUndo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					full_handWriteView.doUndoHandwriteInfo();

				}
			});
			
			btnRedo = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._ui_private_sub_tab_text_bg);
			btnRedo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					full_handWriteView.doRedoHandwriteInfo();
				}
			});
			
			btnClear = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._ui_private_notice_bar_fg);
			btnClear.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					full_handWriteView.doClearHandwriteInfo();

				}
			});		
			
			btnPen = (Button)handwriteView_layout
					.findViewById(com.alibaba.taurus.R.drawable._ui_private_form_bg);
			btnPen.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});	
			
		}

		/**
		 * Sets up the shared dialog and shows it. show does not block, so the returned mPass is
		 * from an earlier OK press, or null before any; the real outcome is handled in the OK
		 * listener.
		 */
		public String handlePassword(SPDocument doc)
		{
			// Asks for the soft keyboard to appear as soon as the dialog window is shown.
			SPReaderViewActivity.this.mPasswordEntry.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			SPReaderViewActivity.this.mPasswordEntry.setTitle(getString(SPResource.getIdByName(mContext, "string", "enter_password")));
			SPReaderViewActivity.this.mPasswordEntry.setButton(AlertDialog.BUTTON_POSITIVE, getString(SPResource.getIdByName(mContext, "string", "ok")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mPass = mPasswordText.getText().toString();
							// authenticate maps to 0 on success and 2 otherwise. Only 0 redraws
							// the viewer; any other value opens the retry dialog.
							long hasPass = 
									 doc.authenticate(mPass)?0:2 ;
							
							if (hasPass == 0) {
								drawView();
							}else{
								showOpenDocumentFailed();
							}

						}
					});
			SPReaderViewActivity.this.mPasswordEntry.setButton(AlertDialog.BUTTON_NEGATIVE, getString(SPResource.getIdByName(mContext, "string", "cancel")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel finishes the activity and closes the document that was passed
							// to this call.
							dialog.dismiss();
							SPReaderViewActivity.this.finish();
							doc.close();
						}
					});
			mPasswordEntry.show();
			
			return mPass;
		}
		
		/**
		 * Retry prompts again for mDoc, the activity's field, not for the document given to
		 * handlePassword; cancel finishes the activity and closes mDoc.
		 */
		public void showOpenDocumentFailed(){
			mPasswdErrorView = new TextView(mContext);
			// Passing an int to setText makes it a string resource id, resolved here by name.
			mPasswdErrorView.setText(SPResource.getIdByName(getApplicationContext(), "string", "password_error"));
			mPasswdErrorView.setTextColor(Color.WHITE);
			mPasswdErrorView.setHeight(100);
			mPasswdErrorView.setGravity(Gravity.CENTER);
			
			new AlertDialog.Builder(mContext)   
            .setView(mPasswdErrorView)   
            .setPositiveButton(getString(SPResource.getIdByName(getApplicationContext(), "string", "okay")), new DialogInterface.OnClickListener() {   
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	handlePassword(mDoc);
                }   
            }).setNegativeButton(getString(SPResource.getIdByName(getApplicationContext(), "string", "cancel")), new DialogInterface.OnClickListener() {   
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	SPReaderViewActivity.this.finish();
                	mDoc.close();
                }   
            }).show();   
		}
		
		/**
		 * Offers a single button, which finishes the activity; there is no retry path.
		 */
		public void showDocumentDamaged(){
			mPasswdErrorView = new TextView(mContext);
			mPasswdErrorView.setText(getString(SPResource.getIdByName(mContext, "string", "error_file")));
			mPasswdErrorView.setTextColor(Color.WHITE);
			mPasswdErrorView.setHeight(100);
			mPasswdErrorView.setGravity(Gravity.CENTER);
			
			new AlertDialog.Builder(mContext)   
            .setView(mPasswdErrorView)   
            .setTitle("错误").setPositiveButton(getString(SPResource.getIdByName(getApplicationContext(), "string", "okay")), new DialogInterface.OnClickListener() {   
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	finish();
                }   
            }).show();   
		}
		
		
		/**
		 * 获得copyRight授权信息
		 */
		private String getCopyRight() {

			// Fixed licence text, returned unchanged and passed to both the PDF view and the
			// handwriting view.
			String copyright = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLiUHbjadYueX9v51H9GgnjUhmNW1xPkB++KQqSv/VKLDsR8V6RvNmv0xyTLOrQoGzAT81iKFYb1SZ/Zera1cjGwQSq79AcI/N/6DgBIfpnlwiEiP2am/4w4+38lfUELaNFry8HbpbpTqV4sqXN1WpeJ7CHHwcDBnMVj8djMthFaapMFm/i6swvGEQ2JoygFU3qdVAR8bAZbXs39bf8Up7YC/p6KMd3QP/82FvgwlyqBef8Os9JeXqjKLGB7UVc61UcMd0sr4xHXOdEdPSsPHVXOqSWifT3Sgl0/1CKLGQV1yVFihhgv7gZfkpfJMSm/MmEK1uOsIzIcbO83fYewYHa6BI6KYwFlcBYnKg15z7MpUOVv1Hz6I4JBwboNyIUHjdZyZT2umSeN/3tBNrXvDACvANk6qiXn/OBCU3QRIhmiAJf5MbWQ1Q0IFPUx39gO8jyFdXgNzsEEIbX2tINjHeAtxgo4CDakMOVC1k1F6ALNtvjj6hYDrK5LjtSq2q+Xvp";

			return copyright;
		}

	}
}
