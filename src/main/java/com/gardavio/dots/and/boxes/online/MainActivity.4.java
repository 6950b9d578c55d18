package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	DisplayMetrics dm = new DisplayMetrics();
	MyScreen myscreen = new MyScreen();
	MyNetwork mynetwork;
	MyOther myother;
	
	SimpleAdapter adapter_chat;
	List<HashMap<String, String>> fillMaps_chat;
	
	MySimpleAdapter adapter_people;
	List<HashMap<String, String>> fillMaps_people;
	
	Dialog Exit_dialog , GameResult , MyProfile;
	
	Integer Won;
	Integer Lost;
	Integer Score;
	Integer Stars;
	
	Integer rule_bet , rule_game;
	
	/**
	 * Seconds, kept as text and parsed with Integer.valueOf in ShowGameResultForm.
	 */
	String Banner2_Timeout = "0";
	String UserName = "";
	
	Boolean IAmBusy = false , MyTurn;
	
	Boolean On_Game_Page = false;
	Integer GameTicketNo = 0;
	String OpponentUsername = "";
	Boolean ConnectToOpponent = false;
	
	Integer MyMoveSequenceNo = 0;
	Integer OpponentMoveSequenceNo = 0;
	String[] OpponentMoveSequenceArray = new String[100];

	
	Integer chatframeheight = -1 , TimeZone = -12600;
	
	Handler UserMsg_Handler = new Handler();
	
	CheckBox cbsound;
	ImageView ivst;
	TextView tvsc;
	
	
	String yltg , ywtga , tgits;
	
	Handler Switch_Handler = new Handler();
	Runnable Win_Runnable = new Runnable() {
		@Override
		public void run() {
			YouWinTheGame();
		}
	};
	Handler Timer_Handler = new Handler();
	/**
	 * Steps by 5 every 5 seconds, so it holds elapsed seconds rounded down to a multiple of 5. For
	 * example, six ticks make 30.
	 */
	Integer GameTimer = 0; //Counts only while the game timer is running
	Handler GameTime_Handler = new Handler();
	Runnable GameTime_Runnable = new Runnable() {
	    @Override
	    public void run() {
	      	GameTimer = (GameTimer + 5);
	    	
	    	// Reposts itself, so it keeps counting until StopGameTimer removes it.
	    	GameTime_Handler.postDelayed(GameTime_Runnable, 5000L);
	    }
	};	
	/**
	 * The minimum number of seconds, compared against GameTimer, for a zero-value win to still add
	 * one point.
	 */
	Integer NeccessaryTime = 30;
	
	
    public void ButtonSendToPublicChat(final View view) {
    	// The send button is then disabled for 2 seconds. The text must be read for both the log
    	// and the list before the field is cleared below.
    	if (mynetwork.ConnectionLost_ == false) {
    		view.setEnabled(false);
    		mynetwork.SWay_SendLog(((EditText) findViewById(R.id.editText_chat)).getText().toString(), null);
    		HashMap<String, String> fillMaps_chat_temp;
    		fillMaps_chat_temp = new HashMap<String, String>();
			fillMaps_chat_temp.put("Cell 3", UserName + ":");
			fillMaps_chat_temp.put("Cell 4",((EditText) findViewById(R.id.editText_chat)).getText().toString());
			// Inserting at index 0 keeps the newest message at the top.
			fillMaps_chat.add(0, fillMaps_chat_temp);
	    	adapter_chat.notifyDataSetChanged();
	    	((EditText) findViewById(R.id.editText_chat)).setText("");
	    	//Re-enable the send button after a short delay
	    	Handler Wait_Handler = new Handler();
		    Wait_Handler.postDelayed(new Runnable(){
	    		@Override
	    		public void run() {
	    			view.setEnabled(true);
	    		}}, (2 * 1000));
	    	
	    	((RelativeLayout) findViewById(R.id.RelativeLayout_Parent)).requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.editText_chat)).getWindowToken(), 0);
    	}
    }	
	
    public void Buttonminimize(View view) {
    	RelativeLayout R2 = (RelativeLayout) findViewById(R.id.relativeLayout6);
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) R2.getLayoutParams();
    	
    	// A zero-length 0 to 0 rotation with fill-after holds the maximize icon at 0 degrees.
    	RotateAnimation r = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	r.setFillAfter(true);
    	r.setDuration(0);
    	
    	((ImageView)findViewById(R.id.imageView_Maximize)).startAnimation(r);
    	
    	//Save chat frame height before minimizing
    	if ((params2.height != RelativeLayout.LayoutParams.MATCH_PARENT) && (params2.height != 0)) chatframeheight = params2.height;
    	
    	if (params2.height != 0) {
    		params2.addRule(RelativeLayout.BELOW, -1);
    		((ImageView)findViewById(R.id.imageView_divider)).setVisibility(0);
    		params2.height = 0;
    		((RelativeLayout)findViewById(R.id.relativeLayout674)).setVisibility(0);
    	}else{
    		// MATCH_PARENT is -1, so restoring before any saved height, while chatframeheight is
    		// still -1, sets the frame to match the parent. Resetting to MATCH_PARENT afterwards
    		// means only a later concrete height gets saved.
    		params2.height = chatframeheight;
    		chatframeheight = RelativeLayout.LayoutParams.MATCH_PARENT;
    		((RelativeLayout)findViewById(R.id.relativeLayout674)).setVisibility(8);
    	}
    	R2.setLayoutParams(params2);
    }    
    
    public void Buttonhideinfo(View view) {		
    	RelativeLayout R2 = (RelativeLayout) findViewById(R.id.relativeLayout8);
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) R2.getLayoutParams();
   	
    	// Toggles the info panel between collapsed and wrap-content, showing imageView2y only
    	// while the panel is collapsed.
    	if (params2.height == 0) {
    		params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		((ImageView)findViewById(R.id.imageView2y)).setVisibility(8);
    	}else{
    		params2.height = 0;
    		((ImageView)findViewById(R.id.imageView2y)).setVisibility(0);
    	}
     	R2.setLayoutParams(params2);
    }   	
    
    public void ButtonhideUserMSG(View view) {
    	// Removing the callback stops a pending auto-hide from running after the manual hide.
    	UserMsg_Handler.removeCallbacks(UserMsg_Runnable);
    	((RelativeLayout)findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(8);
    }    
 
	protected void Switch_Start() {
		// Clear every pending timeout first so that only one win, lose or countdown callback is
		// ever live.
		Switch_Handler.removeCallbacks(Win_Runnable);
		Switch_Handler.removeCallbacks(Lose_Runnable);
		Timer_Handler.removeCallbacks(Timer_Runnable);
		((TextView)findViewById(R.id.textView_timercount)).setText("");
		
		if (MyTurn) {
			Switch_Handler.postDelayed(Lose_Runnable, 50000L); //50 Sec. 
			((TextView)findViewById(R.id.textView_timercount)).setText("50");
			Timer_Handler.postDelayed(Timer_Runnable, 1000L);
		}else{
			Switch_Handler.postDelayed(Win_Runnable, 175000L);
		}
	}
	
	protected void Switch_Stop() {
		Switch_Handler.removeCallbacks(Win_Runnable);
		Switch_Handler.removeCallbacks(Lose_Runnable);
		Timer_Handler.removeCallbacks(Timer_Runnable);
	}		

	
	/**
	 * Posts without removing a pending run, so a second call while the timer runs starts a second
	 * chain and doubles the count rate.
	 */
	protected void StartGameTimer() {
		GameTime_Handler.postDelayed(GameTime_Runnable, 5000L);  
	}

	
	protected void StopGameTimer() {
		GameTime_Handler.removeCallbacks(GameTime_Runnable);
		GameTimer = 0;
	}

	
	/**
	 * Clears all per-game state and timers. OpponentUsername is set to "-" rather than an empty
	 * string.
	 */
	protected void ResetGame() {
		((EditText)findViewById(R.id.editText_chat_private)).setText("");
		On_Game_Page = false;
		IAmBusy = false;
		OpponentUsername = "-";
		Switch_Stop();
		StopGameTimer();
		ConnectToOpponent = false;
		GameTicketNo = 0;
    	MyMoveSequenceNo = 0;
    	OpponentMoveSequenceNo = 0;
    	// A fresh 100-slot array, so no opponent moves carry over into the next game.
    	OpponentMoveSequenceArray = new String[100];
	}

	
	/**
	 * The Close button stays disabled for Banner2_Timeout seconds. The field must parse as an
	 * integer, and "0" re-enables the button on the next message loop pass.
	 */
	protected void ShowGameResultForm() {
		((Button)GameResult.findViewById(R.id.Button_Close)).setEnabled(false);
		((Button)GameResult.findViewById(R.id.Button_Close)).setBackgroundResource(R.drawable.btn2_disabled);
		((Button)GameResult.findViewById(R.id.Button_Close)).setTextColor(Color.parseColor("#656263"));
		
		GameResult.show();
    		
	    Handler Show_Handler = new Handler();	    
	    Show_Handler.postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			((Button)GameResult.findViewById(R.id.Button_Close)).setEnabled(true);
    			((Button)GameResult.findViewById(R.id.Button_Close)).setBackgroundResource(R.drawable.buttons2);
    			((Button)GameResult.findViewById(R.id.Button_Close)).setTextColor(Color.parseColor("#006837"));
    		}}, (Integer.valueOf(Banner2_Timeout) * 1000));
	    
	}	
    
	protected void YouWinTheGame() {
		Boolean add_one_score = false;
		// Read this before ResetGame, because ResetGame calls StopGameTimer, which sets GameTimer
		// back to 0. textView_value must hold integer text or Integer.valueOf throws
		// NumberFormatException.
		if ((Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()) == 0) && ((GameGrid_DetectEndOfTheGame() == true) || (GameTimer >= NeccessaryTime))) {
			add_one_score = true;
		}
		
		ResetGame();
    	Exit_dialog.dismiss();
    	
        ((TextView)GameResult.findViewById(R.id.textView_Title)).setText(ywtga);
        ((ImageView)GameResult.findViewById(R.id.imageView_showresult)).setImageResource(R.drawable.win);
        ShowGameResultForm();
		
    	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    	    	try    
    	    	{   
    	    		// This sleep blocks the thread that runs the handler, so the sound plays about
    	    		// 100 + 700 + 50 ms after the win.
    	    		Thread.sleep(700); 
    	    	    new Handler().postDelayed(new Runnable(){
    	    			@Override
    	    			public void run() {    	    		
    					    try {
	    					    Integer soundis = R.raw.clapping;
	    					    // A null sound id leaves the sound out when the sound checkbox is
	    					    // off.
	    					    if (cbsound.isChecked() == false) soundis = null;
	    					    myother.NotifyUser(MainActivity.this, soundis, null, 2);
				        	}catch(Exception e) {}
        					} }, 50);
    	    	}catch (InterruptedException ex) {}
    		}}, 100);    	
    	

    	if (add_one_score == false) {
        	// A normal win adds twice the shown value, so a value of 3 adds 6. When the value is 0
        	// and the grid is finished or at least NeccessaryTime seconds have passed, the win
        	// adds 1 instead.
        	Score = Score + (Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()) * 2);
    	}else{
        	Score = Score + 1;
    	}
    	Won = Won + 1;
    	
    	//Calc. Stars count
    	Stars = (((Won - Lost)) / 100);
    	if (Stars > 5) Stars = 5;
    	
        ((TextView)MyProfile.findViewById(R.id.textView_Won)).setText(String.valueOf(Won));
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        ((TextView)tvsc).setText(String.valueOf(Score));
        
        HashMap<String, String> map = new HashMap<String, String>();
        // get returns the stored row, so the new HashMap above is discarded and row 0 is edited in
        // place. Row 0 is taken to be this user's own entry.
        map = fillMaps_people.get(0);
        map.put("Cell 4", String.valueOf(Score));
        
        ((ImageView)ivst).setImageResource(R.drawable.star);
        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star);
        // The plain star is the default for Stars 0, negative, or anything outside 1 to 5.
        map.put("Cell Stars", Integer.toString(R.drawable.star));
        
		if (Stars == 1) {
			((ImageView)ivst).setImageResource(R.drawable.star1);
	        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star1);
	        map.put("Cell Stars", Integer.toString(R.drawable.star1));        
		} else {
	        if (Stars == 2) {
				((ImageView)ivst).setImageResource(R.drawable.star2);
		        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star2);
		        map.put("Cell Stars", Integer.toString(R.drawable.star2));
	        } else {
		        if (Stars == 3) {
					((ImageView)ivst).setImageResource(R.drawable.star3);
			        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star3);
			        map.put("Cell Stars", Integer.toString(R.drawable.star3));
		        } else {
			        if (Stars == 4) {
						((ImageView)ivst).setImageResource(R.drawable.star4);
				        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star4);
				        map.put("Cell Stars", Integer.toString(R.drawable.star4));
			        } else {
				        if (Stars == 5) {
							((ImageView)ivst).setImageResource(R.drawable.star5);
					        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star5);
					        map.put("Cell Stars", Integer.toString(R.drawable.star5));
				        }
			        }
		        }
	        }
		}
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

	    // The rule tag is built as bet, underscore, game, underscore, for example "10_2_".
	    mynetwork.SWay_SetAchievements(Won, Lost, Score, Stars, null, rule_bet + "_" + rule_game + "_", null, 1);
	    
		// The staggered delays keep the order: achievements are sent first, public data after 500
		// ms, and the refresh request after 1500 ms.
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
		    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
		}}, (500));   
	    
	   	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
    		}}, (1500));        
	    
	    myscreen.ShowView(null, dm , 350);
    }	
	
	protected void YouLoseTheGame() {
		ResetGame();
    	Exit_dialog.dismiss();
    	
        ((TextView)GameResult.findViewById(R.id.textView_Title)).setText(yltg);
        ((ImageView)GameResult.findViewById(R.id.imageView_showresult)).setImageResource(R.drawable.lose);
        ShowGameResultForm();
		
    	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    	    	try    
    	    	{   
    	    		Thread.sleep(700); 
    	    	}catch (InterruptedException ex) {}
    		}}, 100);    	
    	

    	Lost = Lost + 1;
    	
    	//Calc. Stars count
    	Stars = (((Won - Lost)) / 100);
    	if (Stars > 5) Stars = 5;
    	
        ((TextView)MyProfile.findViewById(R.id.textView_Lost)).setText(String.valueOf(Lost));
        HashMap<String, String> map = new HashMap<String, String>();        
        map = fillMaps_people.get(0);
        
        ((ImageView)ivst).setImageResource(R.drawable.star);
        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star);
        map.put("Cell Stars", Integer.toString(R.drawable.star));        	
        
		if (Stars == 1) {
			((ImageView)ivst).setImageResource(R.drawable.star1);
	        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star1);
	        map.put("Cell Stars", Integer.toString(R.drawable.star1));        
		} else {
	        if (Stars == 2) {
				((ImageView)ivst).setImageResource(R.drawable.star2);
		        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star2);
		        map.put("Cell Stars", Integer.toString(R.drawable.star2));
	        } else {
		        if (Stars == 3) {
					((ImageView)ivst).setImageResource(R.drawable.star3);
			        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star3);
			        map.put("Cell Stars", Integer.toString(R.drawable.star3));
		        } else {
			        if (Stars == 4) {
						((ImageView)ivst).setImageResource(R.drawable.star4);
				        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star4);
				        map.put("Cell Stars", Integer.toString(R.drawable.star4));
			        } else {
				        if (Stars == 5) {
							((ImageView)ivst).setImageResource(R.drawable.star5);
					        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star5);
					        map.put("Cell Stars", Integer.toString(R.drawable.star5));
				        }
			        }
		        }
	        }
		}
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

	    mynetwork.SWay_SetAchievements(Won, Lost, Score, Stars, null, rule_bet + "_" + rule_game + "_", null, 1);
	    
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
		    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
		}}, (500));   
	    
	   	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
    		}}, (1500));         	
    	
	    myscreen.ShowView(null, dm , 350);
    }	
		
	
	protected void TheGameWasTied() {
		ResetGame();
    	Exit_dialog.dismiss();
    	
        ((TextView)GameResult.findViewById(R.id.textView_Title)).setText(tgits);
        ((ImageView)GameResult.findViewById(R.id.imageView_showresult)).setImageResource(R.drawable.tie);
        ShowGameResultForm();
		
    	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    	    	try    
    	    	{   
    	    		Thread.sleep(700); 
    	    	} catch (InterruptedException ex) {}
    		}}, 100);    	
    	
    	// A tie adds the shown value once, half of what a normal win adds.
    	Score = Score + (Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()));
        
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        ((TextView)tvsc).setText(String.valueOf(Score));
        
        HashMap<String, String> map = new HashMap<String, String>();
        map = fillMaps_people.get(0);
        map.put("Cell 4", String.valueOf(Score));
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

	    mynetwork.SWay_SetAchievements(Won, Lost, Score, Stars, null, rule_bet + "_" + rule_game + "_", null, 1);
	    
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
		    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
		}}, (500));   
	    
	   	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
    		}}, (1500));         	
    	
	    myscreen.ShowView(null, dm , 350);
    }		
	
	
	protected void CancelTheGame() {
		//The game was canceled
		ResetGame();
    	Exit_dialog.dismiss();
	    // Unlike the other endings, the view switch here happens before the score update, and no
	    // result dialog is shown.
	    myscreen.ShowView(null, dm , 350);
    	
    	// A cancel adds the shown value once, with no doubling.
    	Score = Score + Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString());
        
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        ((TextView)tvsc).setText(String.valueOf(Score));
        
        HashMap<String, String> map = new HashMap<String, String>();
        map = fillMaps_people.get(0);
        map.put("Cell 4", String.valueOf(Score));
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

	    // Only Score is sent here; Won, Lost and Stars are passed as null because a cancel changes
	    // none of them.
	    mynetwork.SWay_SetAchievements(null, null, Score, null, null, null, null, 1);
	    
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
		    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
		}}, (500));   
	    
	   	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
    		}}, (1500));        	
    }	
}
