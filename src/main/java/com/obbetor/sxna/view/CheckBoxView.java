/*
 * Builds a multiple-choice question block: a grey title bar over a vertical column of check boxes,
 * one per answer string. The constructor stores its arguments, then initView creates the
 * containers and setData fills them, so setData depends on initView having run first. Each box's
 * change handler adds or removes its answer text in the shared selectId list and hands that same
 * list to the listener after every change.
 */
package com.obbetor.sxna.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.bean.CheckBoxChangeListner;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CheckBoxView extends LinearLayout{

	private Context context;
	private LinearLayout.LayoutParams lp;
	private LinearLayout answerLinear;
	private TextView titleView;
	private String title;
	private List<String> answerString;
	private CheckBoxChangeListner listner;
	/**
	 * Answer texts currently checked, in the order they were checked; one list instance is kept
	 * and passed to the listener on each change, so the listener always receives this live list.
	 */
	private List<String> selectId;
	
	private static final int TITLE_BG=0xfff0f0f0;
	private static final int TITLE_COLOR=0xff666666;
	private static final int SELECT_COLOR=0xff333333;

	public CheckBoxView(Context context,String title,List<String> answerString,CheckBoxChangeListner listner) {
		super(context);
		this.context = context;
		this.title = title;
		this.answerString = answerString;
		this.listner = listner;
		selectId = new ArrayList<String>();
		initView();
		setData();
	}

	public void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		// Full width and content height; shared by the title container, the title text and the
		// answer column.
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout titleLinear = new LinearLayout(context);
		titleLinear.setBackgroundColor(TITLE_BG);
		addView(titleLinear,lp);
		titleLinear.setPadding(MyApplication.dip2px(12), MyApplication.dip2px(12), 0, MyApplication.dip2px(12));
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(TITLE_COLOR);
		titleLinear.addView(titleView,lp);
		answerLinear = new LinearLayout(context);
		answerLinear.setOrientation(LinearLayout.VERTICAL);
		addView(answerLinear,lp);
	}

	public void setData() {
		titleView.setText(title);
		answerLinear.setPadding(MyApplication.dip2px(12), MyApplication.dip2px(12), 0, MyApplication.dip2px(12));
		// This local shadows the field: each check box row is full width and a fixed 35dp tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,MyApplication.dip2px(35));
		for(int i=0;i<answerString.size();i++){
			CheckBox cb = new CheckBox(context);
			// The id is the answer's index, which the handler uses to look the text back up; for
			// example, the third box gets id 2 and maps to answerString.get(2).
			cb.setId(i);
			cb.setTextColor(SELECT_COLOR);
			cb.setText(answerString.get(i));
			cb.setTextSize(16);
			cb.setPadding(MyApplication.dip2px(25), 0, 0, 0);
			cb.setGravity(Gravity.CENTER_VERTICAL);
			cb.setButtonDrawable(getResources().getDrawable(R.drawable.chebox_selector));
			answerLinear.addView(cb,lp);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String selectString = answerString.get(cb.getId());
					if(isChecked){//如果选中
						// The contains check keeps one entry per text; if two answers have the
						// same text they share one entry, and unchecking either one removes it.
						if(!selectId.contains(selectString)){
							selectId.add(selectString);
						}
						listner.onSelectChange(selectId);
					}else {
						if(selectId.contains(selectString)){
							selectId.remove(selectString);
						}
						listner.onSelectChange(selectId);
					}
				}
			});
		}
	}

}
