/*
 * Hosts the crop screen around a CropView. The host hands in a bitmap and a Callback. onStart then
 * builds the view at display size, centres it, and binds eleven ratio buttons plus the OK, apply
 * and cancel buttons to one shared listener. Button index i selects CropView mode i, and
 * highlightMode marks that button in the bar. Confirming reads the four crop edges from the view
 * and passes them to Callback.onCrop; cancelling calls onCancel. setBitmap has to run before
 * onStart, because the view is built from whichever bitmap is held at that moment.
 */
package com.fennolor.art.studio.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cas.galaxy.overlay.photo.app.R;

public class CropFragment extends Fragment  {

	/**
	 * Receives the result for the host. onCrop gets the edges from CropView's getters, which undo
	 * the on-screen padding and scale, so they are positions in the bitmap rather than on the
	 * screen.
	 */
	public interface Callback {
		void onCrop(int leftPos, int topPos, int rightPos, int bottomPos);

		void onCancel();
	}


	Context context;
	Activity activity;
	Callback callback;
	String imagePath;
	String imageUri;
	Bitmap bitmap;
	CropView cropView;
	Button[] modeButtons;
	boolean cropReady = false;
    /**
     * A single listener instance serves every button in the layout; it forwards to myClickHandler,
     * which tells the buttons apart by view id.
     */
    View.OnClickListener clickListener = new ButtonClickListener();

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	// Inflates the crop layout and scrolls the ratio bar into view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(
				R.layout.fragment_crop, container, false);

        final HorizontalScrollView scrollView=v.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer=v.findViewById(R.id.ll_fragment_crop_footer);
        // Measured widths are only known after layout, so both scrolls are posted. At 500 ms the
        // bar shifts right by the width of its first child, and at 1500 ms it returns to the left
        // edge.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500);
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	// Creates the crop view and wires up the buttons
	@Override
	public void onStart() {
		super.onStart();

		// The path stays null because the view is built from the bitmap given to setBitmap;
		// CropView only decodes the path when that bitmap is null. A sample size of 1 means the
		// crop getters only undo the display scale.
		imagePath = null;
		imageUri = null;
		cropReady = true;
		cropView = new CropView(context, imagePath, getResources()
				.getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap, 1);

		RelativeLayout cropViewContainer=getView()
				.findViewById(R.id.crop_view_container);
		// WRAP_CONTENT lets CropView's onMeasure set the size to the scaled image plus its margin,
		// and the two rules centre it in the container.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cropViewContainer.addView(cropView,params);

		// Array position is the mode number: highlightMode and myClickHandler both rely on button1
		// to button11 sitting at indexes 0 to 10.
		modeButtons = new Button[11];
		modeButtons[0] = getView()
				.findViewById(R.id.button1);
		modeButtons[1] = getView()
				.findViewById(R.id.button2);
		modeButtons[2] = getView()
				.findViewById(R.id.button3);
		modeButtons[3] = getView()
				.findViewById(R.id.button4);
		modeButtons[4] = getView()
				.findViewById(R.id.button5);
		modeButtons[5] = getView()
				.findViewById(R.id.button6);
		modeButtons[6] = getView()
				.findViewById(R.id.button7);
		modeButtons[7] = getView()
				.findViewById(R.id.button8);
		modeButtons[8] = getView()
				.findViewById(R.id.button9);
		modeButtons[9] = getView()
				.findViewById(R.id.button10);
		modeButtons[10] = getView()
				.findViewById(R.id.button11);
		
		for (Button button : modeButtons) {
			button.setOnClickListener(clickListener);
		}
		
		getView()
				.findViewById(R.id.button_ok).setOnClickListener(clickListener);
		getView()
				.findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
		getView()
				.findViewById(R.id.button_cancel_action).setOnClickListener(
						clickListener);

		// Starts in free mode. setMode(0) keeps the full-image rectangle the CropView constructor
		// built, whereas ratio modes reset it.
		highlightMode(0);
		cropView.setMode(0);
	}
	
	/**
	 * Calls the callback without the cropReady check, so setCallback must have run first.
	 */
	public  void cancel() {
		callback.onCancel();
	}

	/**
	 * Resets every button to the plain border and grey text, then marks only the given index; mode
	 * must be 0 to 10 or the array access throws.
	 */
	void highlightMode(int mode) {
		for (int i = 0; i < modeButtons.length; i++) {
			modeButtons[i]
					.setBackgroundResource(R.drawable.crop_border);
			modeButtons[i].setTextColor(ContextCompat.getColor(
					getActivity(), R.color.black_50));
		}
		modeButtons[mode]
				.setBackgroundResource(R.drawable.crop_border_selected);
		modeButtons[mode].setTextColor(ContextCompat.getColor(getActivity(),
				R.color.white_fa));
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myClickHandler(v);
		}
	}

	/**
	 * OK and apply both confirm the crop. A ratio button first changes the view's mode, which may
	 * reset the rectangle, and then moves the highlight.
	 */
	public void myClickHandler(View view) {
		int viewId = view.getId();
		if (viewId == R.id.button1) {
			cropView.setMode(0);
			highlightMode(0);
		} else if (viewId == R.id.button2) {
			cropView.setMode(1);
			highlightMode(1);
		} else if (viewId == R.id.button3) {
			cropView.setMode(2);
			highlightMode(2);
		} else if (viewId == R.id.button4) {
			cropView.setMode(3);
			highlightMode(3);
		} else if (viewId == R.id.button5) {
			cropView.setMode(4);
			highlightMode(4);
		} else if (viewId == R.id.button6) {
			cropView.setMode(5);
			highlightMode(5);
		} else if (viewId == R.id.button7) {
			cropView.setMode(6);
			highlightMode(6);
		} else if (viewId == R.id.button8) {
			cropView.setMode(7);
			highlightMode(7);
		} else if (viewId == R.id.button9) {
			cropView.setMode(8);
			highlightMode(8);
		} else if (viewId == R.id.button10) {
			cropView.setMode(9);
			highlightMode(9);
		} else if (viewId == R.id.button11) {
			cropView.setMode(10);
			highlightMode(10);
		} else if (viewId == R.id.button_ok) {
			applyCrop();
		} else if (viewId == R.id.button_apply_action) {
			applyCrop();
		} else if (viewId == R.id.button_cancel_action) {
			cancelCrop();
		}
	}

	 private void cancelCrop() {
		// cropReady is set only once onStart() has built the view, so earlier clicks do nothing.
		if (cropReady) {
			callback.onCancel();
		}
	}

	 private void applyCrop() {
			if (cropReady)
				callback.onCrop(cropView.getLeftPos(),
						cropView.getTopPos(),
						cropView.getRightPos(),
						cropView.getBottomPos());
	}
}
