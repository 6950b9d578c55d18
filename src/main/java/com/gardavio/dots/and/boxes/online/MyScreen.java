/*
 * Helpers for activities whose layouts are drawn for a 320 dp wide screen: an aspect-ratio check
 * that closes the app, a pass that rescales sizes and text to the real width, a font setter, and
 * an animated view stack. ShowView keeps its state in the stack fields and uses
 * enableDisable_Clickable to block taps on the outgoing view until its transition ends.
 */
package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class MyScreen extends Activity {
	
    protected void CloseApplication(final Activity activity,DisplayMetrics dm,ViewGroup FreezeLayout) {
    	// Height over width below 1.32 closes the app: 1920x1080 gives about 1.78 and stays,
    	// 1024x800 gives 1.28 and finishes three seconds after the toast.
    	if (Float.valueOf(dm.heightPixels)/Float.valueOf(dm.widthPixels)<1.32) {
    		FreezeLayout.setVisibility(View.VISIBLE);
    		Toast toast = Toast.makeText(activity, "Your device is not compatible with this app, the display aspect ratio is less than 1.32", Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0 , 0);
    		toast.show();
    		new Handler().postDelayed(new Runnable(){public void run() {activity.finish();}},3000L);
    	}
    }
	
	
	/**
	 * Sizes are read from their current values, so a second call on the same layout scales them
	 * again.
	 */
	protected void FitToScreen(ViewGroup layout,Boolean SubLayOuts,DisplayMetrics dm) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        if(layout.getChildAt(i) instanceof ViewGroup)
	        {
	        	View item = layout.getChildAt(i);
	        	ViewGroup.LayoutParams params = item.getLayoutParams();
    			// Maps a dp size on the 320 dp design to the same share of the real width: at
    			// density 2, a 100 px width (50 dp) on a 1080 px screen gives 1080/(320/50) =
    			// 168.75, kept as 168; negative match_parent and wrap_content are left alone.
    			if (params.width>0) {params.width=(int) (dm.widthPixels/(320F/(params.width/dm.density)));}
    			if (params.height>0) {params.height=(int) (dm.widthPixels/(320F/(params.height/dm.density)));}
    			item.setLayoutParams(params);
    			if(SubLayOuts) {FitToScreen((ViewGroup)layout.getChildAt(i), SubLayOuts, dm);}
	        }
	        else
	        {	        	
	        	if(layout.getChildAt(i) instanceof TextView) { 
	        		TextView tv = (TextView) layout.getChildAt(i);
	        		// The size is rounded to dp, scaled the same way, then divided by density
	        		// again because setTextSize takes sp.
	        		tv.setTextSize(dm.widthPixels/(320F/Math.round(tv.getTextSize()/dm.density))/dm.density);
	        	}
	        	if(
	        	(layout.getChildAt(i) instanceof Button)|| 
	        	(layout.getChildAt(i) instanceof EditText)|| 
	        	(layout.getChildAt(i) instanceof ImageView)||
	        	(layout.getChildAt(i) instanceof WebView)||
	        	(layout.getChildAt(i) instanceof ProgressBar)    		
	        	) {
	        		View item = layout.getChildAt(i);
		        	ViewGroup.LayoutParams params = item.getLayoutParams();
	    			if (params.width>0) {params.width=(int) (dm.widthPixels/(320F/(params.width/dm.density)));}
	    			if (params.height>0) {params.height=(int) (dm.widthPixels/(320F/(params.height/dm.density)));}
	    			item.setLayoutParams(params);
	   			}	        	
	        }
	    }
	}
	
	protected void SetFontFace(final ViewGroup layout, final Typeface Font,final View AffectedView,Boolean SubLayOuts) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        if(layout.getChildAt(i) instanceof ViewGroup    && SubLayOuts)     { SetFontFace((ViewGroup)layout.getChildAt(i), Font, AffectedView, SubLayOuts); } 
	        else {
	        // With no AffectedView every TextView, Buttons and EditTexts included, takes the font
	        // and keeps its bold or italic style; otherwise only children of exactly
	        // AffectedView's class change, subclasses excluded.
	        if (AffectedView ==null) { if (layout.getChildAt(i) instanceof TextView) { TextView tv = (TextView)layout.getChildAt(i); tv.setTypeface(Font, tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle()); } }
	        else {if (layout.getChildAt(i).getClass().equals(AffectedView.getClass())) { ((TextView)layout.getChildAt(i)).setTypeface(Font); } }
	        }
	    }
	}
	
	/**
	 * Groups whose own clickable flag still changes but whose children enableDisable_Clickable
	 * leaves untouched.
	 */
	ViewGroup enableDisable_Clickable_Exception1=null;
	ViewGroup enableDisable_Clickable_Exception2=null;

	@SuppressWarnings("deprecation")
	protected void enableDisable_Clickable(View view, boolean enabled) {
	    view.setClickable(enabled);
	    if ((view instanceof ViewGroup) && (view!=enableDisable_Clickable_Exception1) && (view!=enableDisable_Clickable_Exception2)){
	        ViewGroup group = (ViewGroup)view;
	        for (int idx = 0 ; idx < group.getChildCount() ; idx++) { enableDisable_Clickable(group.getChildAt(idx), enabled);}
	    }
	}
	
	/**
	 * Index 0 must hold the starting view before the first ShowView call, since it becomes the
	 * view to hide; seven slots fit it plus six pushed views.
	 */
	protected View [] ShowView_Stack = new View [7];
	protected Byte ShowView_StackIndex = 0;
	protected Boolean ShowView_IsEnd = true;

	@SuppressWarnings("deprecation")
	protected void ShowView(final View v, final DisplayMetrics dm,final Integer delay) {
		if (ShowView_Stack[ShowView_StackIndex]!=v && ShowView_IsEnd == true) {

			AnimationSet ShowAnim = new AnimationSet(true);
			AnimationSet HideAnim = new AnimationSet(true);
			Integer DD = 300;
			
			Animation ShowAlpha = new AlphaAnimation(0.0f, 1.0f);
			ShowAlpha.setDuration(DD);
			// The fade starts delay-300 ms in, so it ends just as the old view is hidden: with
			// delay 500 it runs from 200 to 500 ms.
			ShowAlpha.setStartOffset(delay-DD);
			ShowAnim.addAnimation(ShowAlpha);
			
			Animation HideAlpha = new AlphaAnimation(1.0f, 0.0f);
			HideAlpha.setDuration(DD);
			HideAlpha.setStartOffset(delay-DD);
			HideAnim.addAnimation(HideAlpha);
			
			// Leaving the base view only fades it; leaving a deeper view also grows it to 110
			// percent.
			if (ShowView_StackIndex==0) {
				Animation ShowScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ShowScale.setDuration(DD);
				ShowScale.setStartOffset(delay-DD);
				ShowAnim.addAnimation(ShowScale);
			} else {
				Animation ShowScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ShowScale.setDuration(DD);
				ShowScale.setStartOffset(delay-DD);
				ShowAnim.addAnimation(ShowScale);
				Animation HideScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				HideScale.setDuration(DD);
				HideScale.setStartOffset(delay-DD);
				HideAnim.addAnimation(HideScale);
			}
			
			ShowView_IsEnd = false;
			final View v_Hide = ShowView_Stack[ShowView_StackIndex];
			// null pops back to the previous view, otherwise v is pushed
			if (v==null) {ShowView_StackIndex--;} else {ShowView_StackIndex++; ShowView_Stack[ShowView_StackIndex] = v;}
			
			enableDisable_Clickable(v_Hide, false);
			
			v_Hide.setAnimation(HideAnim);
			ShowView_Stack[ShowView_StackIndex].setAnimation(ShowAnim);
			ShowView_Stack[ShowView_StackIndex].setVisibility(View.VISIBLE);
			
			v_Hide.postDelayed(new Runnable() {
				@Override
				public void run() {
					v_Hide.setVisibility(View.GONE);
					
					enableDisable_Clickable(ShowView_Stack[ShowView_StackIndex], true);
					
					ShowView_IsEnd = true;
				}
			}, delay);

			// Pushing the view already at depth 1 collapses the stack to it: with A, B, C at index
			// 2, ShowView(B) pushes B at 3, then the index drops to 1, so a later null pops back
			// to A.
			if(ShowView_Stack[1] == v) {ShowView_StackIndex = 1;}
		}
	}
}
