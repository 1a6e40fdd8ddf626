/*
 * Builds a free-text question block: a grey title bar over a padded edit box 150dp tall. The
 * constructor runs initView, which creates both parts and hooks up the text watcher, then setData,
 * which only puts the title text in place. Each edit passes the whole current text to the
 * listener.
 */
package com.obbetor.sxna.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.bean.EditTextChangeListner;

@SuppressLint("ViewConstructor")
public class SurveyTextView extends LinearLayout{

	private Context context;
	private LinearLayout.LayoutParams lp;
	private TextView titleView;
	private String title;
	private EditText edit;
	private EditTextChangeListner listner;
	private static final int TITLE_BG=0xfff0f0f0;
	private static final int TITLE_COLOR=0xff666666;

	public SurveyTextView(Context context,String title,EditTextChangeListner listner) {
		super(context);
		this.context = context;
		this.title = title;
		this.listner = listner;
		initView();
		setData();
	}

	public void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout titleLinear = new LinearLayout(context);
		titleLinear.setBackgroundColor(TITLE_BG);
		addView(titleLinear,lp);
		titleLinear.setPadding(MyApplication.dip2px(12), MyApplication.dip2px(12), 0, MyApplication.dip2px(12));
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(TITLE_COLOR);
		titleLinear.addView(titleView,lp);
		
		LinearLayout editLinear = new LinearLayout(context);
		// Padding on all four sides frames the edit box, unlike the title bar, which has no right
		// padding.
		editLinear.setPadding(MyApplication.dip2px(12), MyApplication.dip2px(12), MyApplication.dip2px(12), MyApplication.dip2px(12));
		edit = new EditText(context);
		// Top gravity starts the text at the top of the tall box instead of at its vertical
		// centre.
		edit.setGravity(Gravity.TOP);
		edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_edit));
		editLinear.addView(edit,LayoutParams.MATCH_PARENT,MyApplication.dip2px(150));
		addView(editLinear,lp);
		edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change with the full text, not the changed span; for example,
				// typing "ab" reports "a" and then "ab".
				listner.editTextChangelistner(s.toString());
			}	
		});
	}

	/**
	 * Only sets the title; the edit box starts empty and nothing here fills it.
	 */
	public void setData() {
		titleView.setText(title);
	}

}
