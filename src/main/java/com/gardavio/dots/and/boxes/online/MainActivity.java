package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	DisplayMetrics dm = new DisplayMetrics();

   	MyScreen myscreen = new MyScreen();

    CheckBox cbsound, cbvibrate;

    private EditText etpa, etun;
    TextView erronu, tvno, tvsc, udip;

  	ViewGroup GameContainer;
  	Integer Stars;

   	 String MyId = "";
   	 String Country = "";
	 String AppCode = "";			  String Yblie;
	 String onurl = "";				  String Yflie;
	 String Banner2_Timeout_Static="0";
	 String Banner2_Timeout="0";	  String Ymbr;

	 /**
	  * These start as null, so they must be assigned before any arithmetic or unboxing.
	  */
	 Integer Lost, Won, Score, Player_Me, Player_Opponent;

	 Boolean Me_VS_Function;

	 // Texts shown to the user in toasts, dialogs and game results
	 String ayswrtu,			ayswtbtu,
					ayswtdsi,			aeopta,
					aeoptal,  			tihabt,
					ycbtgujft,			utfid,
					ycsagam,			teainv,
					tgits,				yltg,
					ymstgs,				pmcasc,
					ycagtuf,			ywtga,
					cfstr,				pcyic,
					yshes,				nrart,
					tpiiybl,			tpyedm,
					tpipn,				onlnest,
					tuopueii,			isotr,
					bu,					aplcg,
					cyhsrs,				nr,
					tvmbd,				yesq,
					noq,				yhartu,
					yhsso,				ywltgiuq,
					yiirst,				tomotiwf,
					stgstr,				ostgst,
					lucppw,				ctspw,
					cwlttrc,			imoclanh,
					invitst,			ohctg,
					piasdc,				ayswtq,
					favos,				package_name;

    String PicPath;
	String UserName = "";

    MyNetwork mynetwork;
    MyOther myother;

	MyImageLoader imageLoader;

   	MySimpleAdapter adapter_people;
    List<HashMap<String,String>> fillMaps_people;

      	Boolean IAmBusy = false;
      	Boolean On_Login_Page = false;
      	Boolean On_Game_Page = false;

       Boolean IchangeProfile = false;

       Boolean GettingIntroConnection = false;
       Boolean IntroConnections_Done = false;

       // Delimiters used when building messages sent to other players
       String KWFD = "‼";
       /**
        * KWFD and KWFB share the same character, so a message cannot be split by one without also
        * splitting at the other.
        */
       String KWFB = "‼";
       String KWFF = "⁞";

       /**
        * Elements of a Boolean[] start as null, so unboxing a slot before it is set throws
        * NullPointerException. Valid indexes are 0 to 7.
        */
       Boolean[] InviteQueue = new Boolean[8];
       Integer InviteItems = 0;
       Integer InviteTicketNo = 0;

       // Shakes the invite button left and right
       Runnable Invite_Runnable = new Runnable() {
     		public void run() {

        		AnimationSet ShowAnim = new AnimationSet(true);

				int Movement = 1;
				// Eight 50 ms steps start back to back at offsets 0 to 350 ms, and the sign flips
				// each step, so the button moves +10, -10, +10 and so on for 400 ms in all.
				for (int i = 0; i <= 7; i++){

					Animation ShowTranslate = new TranslateAnimation(0, Movement*10, 0, 0);
					Movement = Movement*(-1);
					ShowTranslate.setDuration(50);
	             	ShowTranslate.setStartOffset(i*50);
	             	ShowAnim.addAnimation(ShowTranslate);
				}

             	findViewById(R.id.button11).startAnimation(ShowAnim);

     		}

     	};

     	String InvitedUser = "";

     	Integer GameTicketNo = 0;
     	String OpponentUsername = "";
     	Boolean ConnectToOpponent = false;
     	Integer MyMoveSequenceNo = 0;
     	Integer OpponentMoveSequenceNo = 0;

        /**
         * Move sequence indexes must stay below 100.
         */
        String[] OpponentMoveSequenceArray = new String[100];

        String Favorites_Block_List = "";
        String ReportedUser = "";
        String TemporarilyBlockedList = "";

    Integer chatframeheight=-1;
    Boolean GettingRankingData = false;

    Boolean MyCurrentPicHasBeenLoaded = false;

    String UsersPictureUrl = "";

	Integer TimeZone = -12600;

	Boolean ChatIsEnabled = true, PrivateChatIsEnabled = true;

	Boolean On_Async_Result = false;

	ImageView ivme1, ivme2, ivme3;
    RelativeLayout Rmain;

	Dialog Exit_dialog, GameResult, MyPhoto, MyProfile, OpponentProfile;

    Dialog block_favorites_dialog;

	Dialog Invite;

	ProgressDialog Progress_Send_Invite;

    ImageView ivst;
    SimpleAdapter adapter_privatechat;
    List<HashMap<String,String>> fillMaps_privatechat;

    MySimpleAdapter2 adapter_ranking;
    List<HashMap<String,String>> fillMaps_ranking;

	SimpleAdapter adapter_chat;
    List<HashMap<String,String>> fillMaps_chat;

	Toast toast;
	Toast GameToast;

	Integer rule_game, rule_bet;

	Boolean MyTurn;
	Integer[][] GameArray;

    String Ydhep;
    String Ydheptp;

    Handler UserMsg_Handler = new Handler();

      // Hides the user message bar with a slide-up animation
      Runnable UserMsg_Runnable = new Runnable() {
        public void run() {

            RelativeLayout temp = (RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG);
            temp.setVisibility(View.GONE);

            AnimationSet ShowAnim = new AnimationSet(true);
            // Slides the message bar up by 50 pixels over 300 ms.
            Animation ShowTranslate = new TranslateAnimation(0, 0, 0, -50);
            ShowTranslate.setDuration(300);
            ShowTranslate.setStartOffset(0);
            ShowAnim.addAnimation(ShowTranslate);
            temp = (RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG);
            temp.setAnimation(ShowAnim);

        }

    };

    Handler Switch_Handler = new Handler();

    Runnable Lose_Runnable = new Runnable() {

        public void run() {

            // Tells the opponent about the exit, with the game ticket wrapped in "(" characters,
            // before the loss is handled locally.
            mynetwork.SWay_SendLog(KWFD + "Exit" + KWFD + "(" + String.valueOf(GameTicketNo) + "(", OpponentUsername);
            YouLoseTheGame();

        }

    };

    Runnable Win_Runnable = new Runnable() {

        public void run() {

            YouWinTheGame();

        }

    };

    Handler Timer_Handler = new Handler();

    // Counts the shown timer down by one every second
    Runnable Timer_Runnable = new Runnable() {

        public void run() {

            // new Integer throws NumberFormatException if the timer text is not a plain integer,
            // so that view must always hold a number while this runs.
            int count = new Integer(((TextView) MainActivity.this.findViewById(R.id.textView_timercount)).getText().toString());
            // Nothing here stops at zero, so the count keeps going below zero.
            count--;

            ((TextView) MainActivity.this.findViewById(R.id.textView_timercount)).setText(String.valueOf(count));

            // Reposts itself every second until its callbacks are removed from Timer_Handler.
            Timer_Handler.postDelayed(Timer_Runnable, 1000);

        }

    };

    Integer GameTimer = 0;
    Handler GameTime_Handler = new Handler();
    Runnable GameTime_Runnable = new Runnable() {

        public void run() {

            GameTimer += 5;
            // GameTimer grows by 5 every 5 seconds. For example, after 12 seconds it reads 10, so
            // it only counts in whole steps of 5.
            GameTime_Handler.postDelayed(GameTime_Runnable, 5000);

        }

    };

    Integer NeccessaryTime = 30;

	Integer Game_Size=6;

    Integer Dot_Width = 0, Line_Length = 0;

}
