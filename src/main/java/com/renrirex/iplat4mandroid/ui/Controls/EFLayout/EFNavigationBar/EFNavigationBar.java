/*
 * Title bar with a back button on the left, a title in the middle and an operate button on the
 * right, each button drawn from three TextViews whose backgrounds switch to pressed drawables
 * while touched. When the bar is inflated from XML, the AttributeSet constructor leaves the fields
 * empty and onFinishInflate finds the children by id and attaches the touch listeners. The setters
 * only forward to those children, so that step must have run first.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFLayout.EFNavigationBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;

public class EFNavigationBar extends LinearLayout {
	
	public EFNavigationBar(Context context) {
		super(context);
		factory = LayoutInflater.from(context);
		// Inflates a separate EFNavigationBar into view. This instance gains no children from it,
		// so its setters work on view's children.
		view = (EFNavigationBar) factory.inflate(R.layout.titlebar, null);
		// view was built through the AttributeSet constructor and onFinishInflate, which is where
		// these fields got their values; the cast needs the titlebar layout's root to be an
		// EFNavigationBar.
		back = view.back;
		image1 = view.image1;
		image2 = view.image2;
		backtext = view.backtext;
		titletext = view.titletext;
		operate = view.operate;
		image3 = view.image3;
		image4 = view.image4;
		operatetext = view.operatetext;
	}

	LinearLayout back;
	TextView image1;
	TextView image2;
	TextView backtext;
	TextView titletext;
	LinearLayout operate;
	TextView image3;
	TextView image4;
	TextView operatetext;

	public EFNavigationBar(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Set only by the Context constructor; null for a bar inflated from XML.
	 */
	public EFNavigationBar view;
	public LayoutInflater factory;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Looked up here rather than in the constructor because the children exist only once
		// inflation has finished.
		back = (LinearLayout) findViewById(R.id.backup);
		image1 = (TextView) findViewById(R.id.image1);
		backtext = (TextView) findViewById(R.id.backtext);
		image2 = (TextView) findViewById(R.id.image2);
		titletext = (TextView) findViewById(R.id.title);

		operate = (LinearLayout) findViewById(R.id.operate);
		image3 = (TextView) findViewById(R.id.image3);
		operatetext = (TextView) findViewById(R.id.operatetext);
		image4 = (TextView) findViewById(R.id.image4);

		operate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN, and UP or CANCEL, swap the backgrounds. Other actions leave them as they are.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("EFNavigationBar", "--------------MotionEvent.ACTION_DOWN");
					image3.setBackgroundResource(R.drawable.btn_nav_left_pressed);
					operatetext
							.setBackgroundResource(R.drawable.btn_nav_mid_pressed);
					image4.setBackgroundResource(R.drawable.btn_nav_right_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.i("EFNavigationBar", "--------------MotionEvent.ACTION_UP");
					image3.setBackgroundResource(R.drawable.btn_nav_left);
					operatetext.setBackgroundResource(R.drawable.btn_nav_mid);
					image4.setBackgroundResource(R.drawable.btn_nav_right);
				}
				// Returning false leaves the event unconsumed, so the click listener set through
				// setOnClickListener_right still fires.
				return false;
			}
		});

		// Same pressed feedback for the back button, with an arrow drawable on its left piece; it
		// also returns false so setOnClickListener_left still works.
		back.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("EFNavigationBar", "--------------MotionEvent.ACTION_DOWN");
					image1.setBackgroundResource(R.drawable.btn_nav_left_arrow_pressed);
					backtext.setBackgroundResource(R.drawable.btn_nav_mid_pressed);
					image2.setBackgroundResource(R.drawable.btn_nav_right_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.i("EFNavigationBar", "--------------MotionEvent.ACTION_UP");
					image1.setBackgroundResource(R.drawable.btn_nav_left_arrow);
					backtext.setBackgroundResource(R.drawable.btn_nav_mid);
					image2.setBackgroundResource(R.drawable.btn_nav_right);
				}
				return false;
			}
		});
	}

	public void setOnClickListener_left(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setOnClickListener_right(OnClickListener listener) {
		operate.setOnClickListener(listener);
	}

	public void setText_left(String text) {
		backtext.setText(text);
	}

	public void setText_right(String text) {
		operatetext.setText(text);
	}

	public void setText_title(String text) {
		titletext.setText(text);
	}

	/**
	 * Hides or shows the whole right button; v is a View visibility constant such as View.GONE.
	 */
	public void setVisibility_right(int v) {
		operate.setVisibility(v);
	}


}
