/*
 * Full-screen search overlay that collects a keyword and hands it to a SearchCallBack. Each
 * constructor loads the layout, and showDialog sizes and shows the window before wiring the views.
 * onClick then either submits the text or dismisses. A search only goes through with non-blank
 * input; otherwise a toast asks for text and the dialog stays open.
 */
package com.cyderia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.util.ViewUtil;

public class SearchDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView ivSearchIcon;
	private TextView tvSearch;
	private EditText etSearch;
	private ImageView back;
	private SearchCallBack callback;
	RelativeLayout searchParent;

	public SearchDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// Every constructor sets the content view and mContext, which showDialog relies on for
		// findViewById and the screen size lookups.
		setContentView(R.layout.search);
	}

	public SearchDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		setContentView(R.layout.search);
	}

	public SearchDialog(Context context) {
		super(context);
		this.mContext = context;
		setContentView(R.layout.search);
	}

	public void showDialog() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.WindowAnimation);
		WindowManager.LayoutParams wm = window.getAttributes();
		// Bottom gravity with full screen width and height makes the window cover the whole
		// screen.
		wm.gravity = Gravity.BOTTOM;
		wm.width = ViewUtil.getScreenWith(mContext);
		wm.height = ViewUtil.getScreenHeight(mContext);
		show();
		// Views are looked up only after show(), and calling showDialog again repeats the lookup
		// and rebinds the listeners.
		searchParent = (RelativeLayout) findViewById(R.id.search_parent);
		// Alpha 178 out of 255 leaves the backdrop about 70% opaque.
		searchParent.getBackground().setAlpha(178);
		ivSearchIcon = (ImageView) findViewById(R.id.search_icon);
		tvSearch = (TextView) findViewById(R.id.search_cancel);
		etSearch = (EditText) findViewById(R.id.search_et);
		back = (ImageView) findViewById(R.id.search_back_iv);
		setViewListener();
	}

	private void setViewListener() {
		tvSearch.setOnClickListener(this);
		ivSearchIcon.setOnClickListener(this);
		back.setOnClickListener(this);
		// Tapping window_panel closes the dialog without submitting.
		FrameLayout filterPanelLayout = (FrameLayout) findViewById(R.id.window_panel);
		filterPanelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_icon:
			// The check uses the trimmed text, but the callback gets it untrimmed: input "  tea "
			// passes and is delivered as "  tea ".
			if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				System.out.println("search content = "
						+ etSearch.getText().toString());
				// The dialog is dismissed before the callback is invoked.
				dismiss();
				if (callback != null) {
					callback.searchCallBack(etSearch.getText().toString());
				}
			} else {
				MsToast.makeText(mContext, "请输入搜索的内容").show();
			}

			break;
		case R.id.search_parent:
			dismiss();
			break;

		case R.id.search_back_iv:
			dismiss();
			break;
		case R.id.search_cancel:
			// The search_cancel text view submits exactly like the search icon instead of
			// cancelling.
			if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				dismiss();
				if (callback != null) {
					callback.searchCallBack(etSearch.getText().toString());
				}
			} else {
				MsToast.makeText(mContext, "请输入搜索的内容").show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Optional; with no callback, a valid search only closes the dialog.
	 */
	public void setSearchListener(SearchCallBack callback) {
		this.callback = callback;
	}

	public interface SearchCallBack {
		void searchCallBack(String keyWord);
	}

}
