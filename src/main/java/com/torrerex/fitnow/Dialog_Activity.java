/*
 * Shows a title-less dialog whose content is chosen by the "source" extra. For "SignActivity" it
 * preloads a birthday DatePicker from the "data" extra, caps it at today and recolors its spinner
 * dividers through reflection. On the OK tap it returns the chosen date to the caller with
 * RESULT_OK and closes.
 */
package com.torrerex.fitnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class Dialog_Activity extends Activity {
	private Context context = Dialog_Activity.this;

	private String source;
	private String data;
	private DatePicker datePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.dialog);

		source = getIntent().getStringExtra("source");
		data = getIntent().getStringExtra("data");
		initView();
	}

	private void initView() {
		if ("SignActivity".equals(source)) {
			LinearLayout dialog_layoutbirthday = (LinearLayout)findViewById(R.id.dialog_layoutbirthday);
			dialog_layoutbirthday.setVisibility(View.VISIBLE);
			// data must be non-null and numeric here, in year-month-day form with a 1-based month;
			// for example, "1990-5-17" initializes the picker to 1990, month index 4, day 17. Any
			// other part count leaves the picker's current date.
			String[] date = data.split("-");
			datePicker = (DatePicker) findViewById(R.id.dialog_datePicker1);
			datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis()); // 设置最大日期为今天
			if(date.length == 3){
				datePicker.init(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]), null);
			}
			
			// Assumes the spinner layout, where the picker's first child's first child is a
			// LinearLayout holding only NumberPickers; another layout makes these casts throw
			// ClassCastException, which is not caught.
			LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker
					.getChildAt(0)).getChildAt(0);
			for (int i = 0; i < mSpinners.getChildCount(); i++) {
				NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
				Field[] pickerFields = NumberPicker.class.getDeclaredFields();
				for (Field pf : pickerFields) {
					// mSelectionDivider is a private NumberPicker field found by name; if no
					// declared field matches, that picker keeps its divider.
					if (pf.getName().equals("mSelectionDivider")) {
						pf.setAccessible(true);
						try {
							pf.set(picker, new ColorDrawable(Color.parseColor("#ffcc00")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						
						break;
					}
				}
			}
			
			TextView birthdayok = (TextView)findViewById(R.id.dialog_birthdayok);
			birthdayok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("year", datePicker.getYear() + "");
					// getMonth is 0-based, so 1 is added to give the same 1-based month the
					// incoming data uses.
					i.putExtra("month", datePicker.getMonth() + 1 + "");
					i.putExtra("day", datePicker.getDayOfMonth() + "");
					// The date comes back as three string extras.
					Dialog_Activity.this.setResult(RESULT_OK, i);
					Dialog_Activity.this.finish();
				}
			});
			
		} else if ("SignActivity_areas".equals(source)) {
			@SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>)getIntent().getSerializableExtra("arraydata");
		}
	}
}
