/*
 * Builds a single-choice question block: a grey title bar over a RadioGroup holding one radio
 * button per answer string. The constructor runs initView to create the containers, then setData
 * to add the title, the buttons and a group listener. When the checked button changes, its id is
 * turned back into the answer text and passed to the listener, so only the newest choice is
 * reported.
 */
package com.obbetor.sxna.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.bean.RadioButtonChangeListner;

import java.util.List;

@SuppressLint("ViewConstructor")
public class RadioGroupView extends LinearLayout{

	private Context context;
	private LinearLayout.LayoutParams lp;
	private RadioGroup rg;
	private TextView titleView;
	private String title;
	private List<String> answerString;
	private RadioButtonChangeListner listner;
	private static final int TITLE_BG=0xfff0f0f0;
	private static final int TITLE_COLOR=0xff666666;
	private static final int SELECT_COLOR=0xff333333;

	public RadioGroupView(Context context,String title,List<String> answerString,RadioButtonChangeListner listner) {
		super(context);
		this.context = context;
		this.title = title;
		this.answerString = answerString;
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
		rg = new RadioGroup(context);
		// The group is sized to its content rather than stretched to full width like the title
		// bar.
		addView(rg,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setData() {
		titleView.setText(title);
		rg.setPadding(MyApplication.dip2px(12), MyApplication.dip2px(12), 0, MyApplication.dip2px(12));
		// This local shadows the field: every button row is full width and 30dp tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,MyApplication.dip2px(30));
		for(int i=0;i<answerString.size();i++){
			RadioButton rb = new RadioButton(context);
			rb.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
			// The id equals the answer's index, which lets the group listener map checkedId
			// straight back to answerString; for example, the first button has id 0.
			rb.setId(i);
			rg.addView(rb,lp);
			rb.setGravity(Gravity.CENTER_VERTICAL);
			rb.setText(answerString.get(i));
			rb.setPadding(MyApplication.dip2px(25), 0, 0, 0);
			rb.setTextSize(16);
			rb.setTextColor(SELECT_COLOR);
		}
		// RadioGroup keeps at most one button checked, so each call reports a single answer text
		// rather than a list.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listner.onChangeSelectListner(answerString.get(checkedId));
			}
		});
	}

}
