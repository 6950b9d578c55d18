/*
 * Runs the whole client of an online dots-and-boxes game from one activity: start-up handshake,
 * sign-in, public and private chat, the list of online people, rankings, invitations and the match
 * board. onCreate reads the texts, builds every dialog, list adapter and click listener, then
 * creates MyNetwork and MyOther subclasses whose overridden callbacks write server results back
 * into the fields and lists here. Each server update passes through SWay_Result_Async: its
 * background step merges chat lines and people rows, and its UI step handles sign-out,
 * achievements, invitations, acceptances and the opponent's moves. Drawn lines live in GameArray,
 * and after each line the InformDrawedLine methods either restart the turn deadlines through
 * Switch_Start or end the match with YouWinTheGame, YouLoseTheGame or TheGameWasTied. Row 0 of
 * fillMaps_people is built as the user's own entry, and score, star and rule changes edit it in
 * place.
 */
package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Filled with the default display's size at the start of onCreate, before any layout call
	 * reads it; passed to every MyScreen call and used by GameGrid_Create to derive the dot size
	 * from the screen width.
	 */
	DisplayMetrics dm = new DisplayMetrics();

   	/**
   	 * Screen helper used for view switching, scaling and fonts; onBackPressed reads its
   	 * ShowView_StackIndex and ShowView_IsEnd to decide what Back does.
   	 */
   	MyScreen myscreen = new MyScreen();

    /**
     * Read each time a sound or vibration is due; an unchecked box turns the matching NotifyUser
     * argument into null, so nothing is played or felt.
     */
    CheckBox cbsound, cbvibrate;

    /**
     * Login form fields; after a registered login or a new account their text is written to the
     * "Settings" preferences under "U" and "P".
     */
    private EditText etpa, etun;
    /**
     * erronu and udip are swapped by the UpdateAppFailed override; tvno shows the online count
     * prefixed by onlnest, and tvsc the user's score.
     */
    TextView erronu, tvno, tvsc, udip;

  	/**
  	 * Grid layout of the current match, set by GameGrid_Create; the click handlers and
  	 * GameGrid_DrawLine_With_Code add the red highlight and box images to it.
  	 */
  	ViewGroup GameContainer;
  	/**
  	 * Star level shown beside the user; set from the login reply and recomputed as (Won - Lost) /
  	 * 100, capped at 5, after each win or loss.
  	 */
  	Integer Stars;

   	 /**
   	  * Id from IntroConnections_result; while it is "" or "0", ButtonPlayOnline and ButtonRanking
   	  * try the handshake again instead of moving on.
   	  */
   	 String MyId = "";
   	 String Country = "";
	 /**
	  * Yblie and Yflie are the toasts shown when the user opens an empty block list or favorites
	  * list.
	  */
	 String AppCode = "";			  String Yblie;
	 /**
	  * Server base address from the handshake; a picture folder name without "://" is appended to
	  * it to build UsersPictureUrl.
	  */
	 String onurl = "";				  String Yflie;
	 /**
	  * Keeps the banner timeout exactly as the handshake sent it, so a non-VIP login can restore
	  * Banner2_Timeout after a VIP login set it to "0".
	  */
	 String Banner2_Timeout_Static="0";
	 /**
	  * Seconds, as text, that ShowGameResultForm keeps the Close button disabled; "0" enables it
	  * on the next handler turn. Ymbr is the toast shown when a guest tries a members-only action.
	  */
	 String Banner2_Timeout="0";	  String Ymbr;

	 /**
	  * Won, Lost and Score are the user's totals from the login reply, changed locally after each
	  * match and sent back with SWay_SetAchievements. Player_Me and Player_Opponent count the
	  * boxes each side closed; their sum reaching Game_Size squared ends the match.
	  */
	 Integer Lost, Won, Score, Player_Me, Player_Opponent;

	 /**
	  * Both GameGrid_Create call sites pass true; when true, taps outside the user's turn are
	  * refused and each drawn line is sent to the opponent.
	  */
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

    /**
     * One of three kinds of value: "Nothing" (no change), "Remove" (drop the picture) or a file
     * path; the photo dialog's OK button branches on exactly these.
     */
    String PicPath;
	/**
	 * Signed-in name from SWay_Login_Result, "" before that; it also names the temporary photo
	 * file and the user's picture URL.
	 */
	String UserName = "";

    /**
     * Created later in onCreate as an anonymous subclass; listeners built before it only reach it
     * when clicked, by which time it exists.
     */
    MyNetwork mynetwork;
    /**
     * ProgressDialogStart's last argument is an id read back with ProgressDialogOptionalID: 10
     * marks a waiting Play click, 20 a waiting Ranking click and 30 a photo upload, so each
     * callback only resumes its own request.
     */
    MyOther myother;

	/**
	 * Its DisplayImage_Done override copies the user's own picture into the three ivme views once
	 * the load whose id equals UserName.hashCode() finishes.
	 */
	MyImageLoader imageLoader;

   	/**
   	 * Bound through getView, which turns the drawable-id strings in each row map into images.
   	 */
   	MySimpleAdapter adapter_people;
    /**
     * Rows keyed by the names in from_people; row 0 is the user's own entry, free people are
     * inserted near the top and busy people appended at the end.
     */
    List<HashMap<String,String>> fillMaps_people;

      	/**
      	 * true from the start of a match until ResetGame; with On_Game_Page it picks which branch
      	 * of the received-log handler runs.
      	 */
      	Boolean IAmBusy = false;
      	/**
      	 * true while signed in; onBackPressed uses it to send SWay_Exit and clear the lobby lists.
      	 */
      	Boolean On_Login_Page = false;
      	/**
      	 * true while the match board is shown; Back then asks before leaving, since leaving counts
      	 * as a loss.
      	 */
      	Boolean On_Game_Page = false;

       /**
        * Cleared when MyProfile opens and set by any rule change inside it; the dismiss listener
        * writes row 0 and sends the rules only when it is true.
        */
       Boolean IchangeProfile = false;

       /**
        * true between SendIntroConnection and IntroConnections_result; Play and Ranking clicks in
        * that window only open a progress dialog and let the result callback resume them.
        */
       Boolean GettingIntroConnection = false;
       /**
        * Set only by a handshake without a connection error; once set, a click with an empty id
        * does not start another handshake.
        */
       Boolean IntroConnections_Done = false;

       // Delimiters used when building messages sent to other players
       // Marks the keywords in sent and received logs
       String KWFD = "‼";
       /**
        * Marks the user names in the block lists. KWFB and KWFF wrap a username on both sides inside
        * the list strings. This stops "bob" from matching inside "bobby". KWFD and KWFB share the
        * same character, so a message cannot be split by one without also splitting at the other.
        */
       String KWFB = "‼";
       /**
        * Favorites_Block_List holds both kinds side by side; with bob blocked and then amy
        * favorited it reads KWFB+bob+KWFB+KWFF+amy+KWFF.
        */
       String KWFF = "⁞";

       /**
        * One slot per invite row, 0 to 7. true means the row is taken. Elements of a Boolean[] start
        * as null, so unboxing a slot before it is set throws NullPointerException.
        */
       Boolean[] InviteQueue = new Boolean[8];
       /**
        * Number of visible invite rows, shown on button11 after invitst; each new row adds one and
        * every path that hides a visible row subtracts one.
        */
       Integer InviteItems = 0;
       /**
        * Ticket of the invite this user sent; a GameRequestBack reply is acted on only if its
        * ticket and sender match this and InvitedUser. The cancel listener sets it back to 0.
        */
       Integer InviteTicketNo = 0;

       // Shakes the invite button left and right
       Runnable Invite_Runnable = new Runnable() {
     		// Builds eight 50 ms shifts of 10 px, each starting 50 ms after the previous one, so
     		// the invite button jerks right, left, right... for 400 ms.
     		public void run() {

        		AnimationSet ShowAnim = new AnimationSet(true);

				// Flipped after every step, so the offsets run +10, -10, +10 and so on.
				int Movement = 1;
				for (int i = 0; i <= 7; i++){

					Animation ShowTranslate = new TranslateAnimation(0, Movement*10, 0, 0);
					Movement = Movement*(-1);
					ShowTranslate.setDuration(50);
	             	ShowTranslate.setStartOffset(i*50);
	             	ShowAnim.addAnimation(ShowTranslate);
				}

             	// Posted from the log handler each time a new invite row is shown.
             	findViewById(R.id.button11).startAnimation(ShowAnim);

     		}

     	};

     	/**
     	 * Name the pending invite was sent to; compared with the sender of each GameRequestBack
     	 * and checked by the 50 s timeout.
     	 */
     	String InvitedUser = "";

     	/**
     	 * Ticket of the running match; every Move, Exit, Message and Connected log carries it
     	 * between '(' markers and logs with any other ticket are ignored. ResetGame sets 0, which
     	 * no ticket takes.
     	 */
     	Integer GameTicketNo = 0;
     	/**
     	 * ResetGame sets "-", so no sender name matches it between matches.
     	 */
     	String OpponentUsername = "";
     	/**
     	 * Set on the inviter when the acceptance arrives and on the accepter when Connected
     	 * arrives. If the opponent goes offline before that, the match is cancelled and the stake
     	 * refunded; after it, the user wins.
     	 */
     	Boolean ConnectToOpponent = false;
     	/**
     	 * Number sent between '~' markers with each of the user's moves; it restarts at 0 whenever
     	 * the turn passes, so each turn's moves are numbered 0, 1, 2 ...
     	 */
     	Integer MyMoveSequenceNo = 0;
     	/**
     	 * Index of the next opponent move to draw in the current opponent turn.
     	 */
     	Integer OpponentMoveSequenceNo = 0;

        /**
         * Opponent Move logs stored by their '~' number, so a move that arrives early waits here
         * until the ones before it are drawn. Replaced with a fresh array when an opponent turn
         * ends.
         */
        String[] OpponentMoveSequenceArray = new String[100];

        /**
         * Loaded from PrivateChar at login and sent whole with SWay_SetAchievements(..., list, 2)
         * after each change.
         */
        String Favorites_Block_List = "";
        /**
         * Names reported this session, each wrapped in '~' so "bob" does not match "~bobby~";
         * cleared at each login.
         */
        String ReportedUser = "";
        /**
         * Blocks of guest names, kept only in memory and not sent to the server; cleared at each
         * login.
         */
        String TemporarilyBlockedList = "";

    /**
     * Height swapped with the public chat frame's by Function_Buttonmaximize. MATCH_PARENT (-1)
     * means the frame is at its own size; any other value is the height to restore when the frame
     * is shrunk back.
     */
    Integer chatframeheight=RelativeLayout.LayoutParams.MATCH_PARENT;
    /**
     * Stops further ranking page requests while one is outstanding; SWay_Ranking_Result clears it.
     */
    Boolean GettingRankingData = false;

    /**
     * Cleared at each login and set when the user's picture finishes loading; ButtonChangePhoto
     * reads the shown bitmap only when it is set.
     */
    Boolean MyCurrentPicHasBeenLoaded = false;

    /**
     * Picture URLs are this prefix plus a name and ".jpg"; "" when the handshake says [pic]no,
     * which also blocks photo changes.
     */
    String UsersPictureUrl = "";

	/**
	 * Sent with every achievements request; -12600 is used when the handshake's [TimeZone] value
	 * is missing or does not parse.
	 */
	Integer TimeZone = -12600;

	/**
	 * Cleared by the handshake's [chat]no or [pchat]no; ButtonProceed collapses the public chat
	 * and incoming private messages are dropped.
	 */
	Boolean ChatIsEnabled = true, PrivateChatIsEnabled = true;

	/**
	 * Set while a SWay_Result_Async background step works on the lists and cleared at its end.
	 */
	Boolean On_Async_Result = false;

	/**
	 * Main screen, MyProfile and game board copies of the user's picture; each picture change
	 * writes all three.
	 */
	ImageView ivme1, ivme2, ivme3;
    RelativeLayout Rmain;

	/**
	 * Exit_dialog's buttons get new listeners in onBackPressed each time it is shown, since the
	 * same dialog serves both leaving a match and closing the app.
	 */
	Dialog Exit_dialog, GameResult, MyPhoto, MyProfile, OpponentProfile;

    Dialog block_favorites_dialog;

	Dialog Invite;

	/**
	 * Spinner shown while an invite waits for an answer; cancelling it by any route sends a Deny
	 * for the pending ticket.
	 */
	ProgressDialog Progress_Send_Invite;

    /**
     * Star image next to the user's score on the main screen.
     */
    ImageView ivst;
    SimpleAdapter adapter_privatechat;
    List<HashMap<String,String>> fillMaps_privatechat;

    MySimpleAdapter2 adapter_ranking;
    List<HashMap<String,String>> fillMaps_ranking;

	SimpleAdapter adapter_chat;
    List<HashMap<String,String>> fillMaps_chat;

	/**
	 * One centered long toast reused for almost every message by setText and show.
	 */
	Toast toast;
	/**
	 * Separate toast for the board, created again by each GameGrid_Create.
	 */
	Toast GameToast;

	/**
	 * The user's own match rules. rule_game is 0 (any size) or 3 to 6; the profile buttons step
	 * rule_bet through -1 (any stake), 0, 25, 50, 100, 250, 500, 1000, 2000. Both go to the server
	 * as "bet_game_", e.g. "250_4_".
	 */
	Integer rule_game, rule_bet;

	/**
	 * true while the user may draw; a line that closes a box keeps the turn, any other line passes
	 * it.
	 */
	Boolean MyTurn;
	/**
	 * Indexed [row][column] like the line view ids: odd rows hold horizontal lines, even rows
	 * vertical ones, and 1 marks a drawn line. 14 by 8 fits the largest board (rows 1 to 13,
	 * columns 1 to 7), and cells past a smaller board stay 0.
	 */
	Integer[][] GameArray;

    /**
     * Ydhep is shown when a stake step would exceed the user's score, Ydheptp when an invite's
     * stake does.
     */
    String Ydhep;
    String Ydheptp;

    Handler UserMsg_Handler = new Handler();

      // Hides the user message bar with a slide-up animation
      Runnable UserMsg_Runnable = new Runnable() {
        // Posted 6 s after a private message bar appears; hides the bar and gives it a 300 ms
        // upward slide.
        public void run() {

            RelativeLayout temp = (RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG);
            temp.setVisibility(View.GONE);

            AnimationSet HideAnim = new AnimationSet(true);
            Animation HideTranslate = new TranslateAnimation(0, 0, 0, -50);
            HideTranslate.setDuration(300);
            HideTranslate.setStartOffset(0);
            HideAnim.addAnimation(HideTranslate);
            temp = (RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG);
            temp.setAnimation(HideAnim);

        }

    };

    /**
     * Holds the turn deadlines posted by Switch_Start and removed by Switch_Stop.
     */
    Handler Switch_Handler = new Handler();

    Runnable Lose_Runnable = new Runnable() {

        public void run() {

            // Runs when the user's 50 s turn expires: the opponent gets the same Exit log a
            // voluntary exit sends, then the loss is recorded.
            mynetwork.SWay_SendLog(KWFD + "Exit" + KWFD + "(" + String.valueOf(GameTicketNo) + "(", OpponentUsername);
            YouLoseTheGame();

        }

    };

    /**
     * Runs when the opponent's turn has lasted 175 s; Switch_Start and the connection-warning
     * branch reset that deadline.
     */
    Runnable Win_Runnable = new Runnable() {

        public void run() {

            YouWinTheGame();

        }

    };

    Handler Timer_Handler = new Handler();

    // Counts the shown timer down by one every second
    Runnable Timer_Runnable = new Runnable() {

        // Reads the shown number, subtracts one and posts itself again in one second; Switch_Start
        // seeds "50", so the display runs 49, 48, ... next to the 50 s Lose_Runnable until
        // Switch_Stop or Switch_Start removes it.
        public void run() {

            int count = new Integer(((TextView) MainActivity.this.findViewById(R.id.textView_timercount)).getText().toString());
            count--;

            ((TextView) MainActivity.this.findViewById(R.id.textView_timercount)).setText(String.valueOf(count));

            // Reposting itself is what keeps the countdown going; removing the callback is the
            // only way it stops.
            Timer_Handler.postDelayed(Timer_Runnable, 1000);

        }

    };

    /**
     * Seconds played in the current match, counted in 5 s steps; a zero-stake win earns a point
     * only if this reaches NeccessaryTime or the board is full.
     */
    Integer GameTimer = 0;
    //Counts only while the game timer is running
    Handler GameTime_Handler = new Handler();
    Runnable GameTime_Runnable = new Runnable() {

        public void run() {

            // Adds 5 and posts itself again every 5 s from StartGameTimer until StopGameTimer
            // removes it and sets 0.
            GameTimer += 5;
            GameTime_Handler.postDelayed(GameTime_Runnable, 5000);

        }

    };

    /**
     * Seconds a zero-stake match must last for its winner to get one point.
     */
    Integer NeccessaryTime = 30;

	/**
	 * Boxes per side of the board, 3 to 6; set from the agreed rule before each GameGrid_Create.
	 */
	Integer Game_Size=6;

    /**
     * Set by GameGrid_Create from the screen width; lines are four dots long and two dots thick.
     */
    Integer Dot_Width = 0, Line_Length = 0;

    /**
     * Builds the whole activity once: texts, the image loader, every dialog with its listeners,
     * the list adapters, the MyNetwork callbacks, then restores settings and starts the server
     * handshake. The order matters: views are looked up after setContentView, and the handshake
     * starts only after mynetwork exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first; every findViewById below depends on this layout.
        setContentView(R.layout.activity_main);

        // Used in the share text; ButtonRate reads the same resource again.
        package_name = getResources().getString(R.string.package_name);

        // All user-facing texts are read once here into the fields declared above; every toast and
        // dialog below uses these fields.
        Ymbr = getResources().getString(R.string.Ymbr);
        Ydhep = getResources().getString(R.string.Ydhep);
        Ydheptp = getResources().getString(R.string.Ydheptp);
        Yblie = getResources().getString(R.string.Yblie);
        Yflie = getResources().getString(R.string.Yflie);
        bu = getResources().getString(R.string.bu);
        favos = getResources().getString(R.string.favos);
        ymstgs = getResources().getString(R.string.ymstgs);
        tvmbd = getResources().getString(R.string.tvmbd);
        nr = getResources().getString(R.string.nr);
        tpipn = getResources().getString(R.string.tpipn);
        tpiiybl = getResources().getString(R.string.tpiiybl);
        ycbtgujft = getResources().getString(R.string.ycbtgujft);
        ayswtbtu = getResources().getString(R.string.ayswtbtu);
        yesq = getResources().getString(R.string.Yes);
        noq = getResources().getString(R.string.No);
        aplcg = getResources().getString(R.string.aplcg);
        ycagtuf = getResources().getString(R.string.ycagtuf);
        ayswrtu = getResources().getString(R.string.ayswrtu);
        yhartu = getResources().getString(R.string.yhartu);
        invitst = getResources().getString(R.string.invitst);
        onlnest = getResources().getString(R.string.onlnest);
        ayswtdsi = getResources().getString(R.string.ayswtdsi);
        cfstr = getResources().getString(R.string.cfstr);
        pcyic = getResources().getString(R.string.pcyic);
        tuopueii = getResources().getString(R.string.tuopueii);
        tomotiwf = getResources().getString(R.string.tomotiwf);
        aeopta = getResources().getString(R.string.aeopta);
        ycsagam = getResources().getString(R.string.ycsagam);
        piasdc = getResources().getString(R.string.piasdc);
        ywltgiuq = getResources().getString(R.string.ywltgiuq);
        ayswtq = getResources().getString(R.string.ayswtq);
        lucppw = getResources().getString(R.string.lucppw);
        ctspw = getResources().getString(R.string.ctspw);
        ywtga = getResources().getString(R.string.ywtga);
        yshes = getResources().getString(R.string.yshes);
        cwlttrc = getResources().getString(R.string.cwlttrc);
        yhsso = getResources().getString(R.string.yhsso);
        aeoptal = getResources().getString(R.string.aeoptal);
        stgstr = getResources().getString(R.string.stgstr);
        yiirst = getResources().getString(R.string.yiirst);
        ohctg = getResources().getString(R.string.ohctg);
        ostgst = getResources().getString(R.string.ostgst);
        yltg = getResources().getString(R.string.yltg);
        tgits = getResources().getString(R.string.tgits);
        isotr = getResources().getString(R.string.isotr);
        tihabt = getResources().getString(R.string.tihabt);
        teainv = getResources().getString(R.string.teainv);
        tpyedm = getResources().getString(R.string.tpyedm);
        pmcasc = getResources().getString(R.string.pmcasc);
        imoclanh = getResources().getString(R.string.imoclanh);
        cyhsrs = getResources().getString(R.string.cyhsrs);
        utfid = getResources().getString(R.string.utfid);
        nrart = getResources().getString(R.string.nrart);

        // Loader with the "dotsboxes_tmp" cache folder, a loading drawable and a default user
        // drawable.
        imageLoader = new MyImageLoader(getApplicationContext(), "dotsboxes_tmp", R.drawable.userloading, R.drawable.user) {

            @Override
            protected void DisplayImage_Done(Integer ID) {
                // MySimpleAdapter loads each picture with the hash of the row's name; the user's
                // row has an empty Cell 1, so its id equals UserName.hashCode(). When that load
                // finishes, the same picture is loaded into the three ivme views with id 0, which
                // does not match here again.
                if ((ID == UserName.hashCode()) && !UserName.equals("")) {
                    imageLoader.DisplayImage(UsersPictureUrl + UserName + ".jpg", 0, ivme1, ivme2, ivme3);
                    MyCurrentPicHasBeenLoaded = true;
                }
            }
        };

        imageLoader.clearCache(null);

        // dm must be filled before the FitToScreen calls below and before any grid is sized.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        myscreen.enableDisable_Clickable_Exception1 = (ListView) findViewById(R.id.listView_people);
        myscreen.CloseApplication(this, dm, (ViewGroup) findViewById(R.id.RelativeLayout_Freeze));
        myscreen.FitToScreen((RelativeLayout) findViewById(R.id.RelativeLayout_Parent), true, dm);
        myscreen.FitToScreen((RelativeLayout) findViewById(R.id.RelativeLayout_Update), true, dm);
        // Tall screens hide the two margin images; e.g. 480 by 800 hides them because 480 * 1.5 =
        // 720 is below 800.
        if (dm.widthPixels * 1.5 < dm.heightPixels) {
            ((ImageView) findViewById(R.id.Margin1)).setVisibility(ImageView.INVISIBLE);
            ((ImageView) findViewById(R.id.Margin2)).setVisibility(ImageView.INVISIBLE);
        }
        myscreen.SetFontFace((RelativeLayout) findViewById(R.id.RelativeLayout_Parent), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        // Slot 0 of the view stack is filled with the start layout before the first ShowView call
        // shows the main layout.
        myscreen.ShowView_Stack[0] = (RelativeLayout) findViewById(R.id.RelativeLayout_gardavio);
        myscreen.enableDisable_Clickable((RelativeLayout) findViewById(R.id.RelativeLayout_main), false);
        myscreen.ShowView((RelativeLayout) findViewById(R.id.RelativeLayout_main), dm, 300);
        udip = (TextView) findViewById(R.id.textView_UpdateInProgress);
        erronu = (TextView) findViewById(R.id.TextView_erroronupdate);
        ((TextView) findViewById(R.id.TextView_erroronupdate)).setVisibility(TextView.VISIBLE);
        // The only override: a failed update swaps the in-progress text for the error text.
        myother = new MyOther() {

            @Override
            public void UpdateAppFailed() {
                udip.setVisibility(TextView.INVISIBLE);
                erronu.setVisibility(TextView.VISIBLE);
            }
        };

        // chat
        ListView chatList = (ListView) findViewById(R.id.listView_Chat);
        // Cell 1 and 2 hold another user's name and text; Cell 3 and 4 hold the user's own and map
        // to the _copy views, so own lines are laid out differently.
        String[] from_chat = { "Cell 1", "Cell 2", "Cell 3", "Cell 4" };
        int[] to_chat = { R.id.item1, R.id.item2, R.id.item1_copy, R.id.item2_copy };

        fillMaps_chat = new ArrayList<HashMap<String, String>>();
        // The chat list gets this adapter only at login; until then the list stays empty.
        adapter_chat = new SimpleAdapter(this, fillMaps_chat, R.layout.chat_rows, from_chat, to_chat);

        // PeoplesList
        ListView peopleList = (ListView) findViewById(R.id.listView_people);
        // Keys for people rows. Image keys hold drawable ids as decimal strings; "Is Busy" and
        // "GameRule String" carry values that the row-click handler copies into OpponentProfile.
        String[] from_people = { "Cell 1", "Cell 1 (For Me)", "Cell 2","Cell 4","Cell 5", "Cell Stars", "Cell Frame", "Is Busy", "Cell GameRule", "GameRule String", "Bet Any","Favorite Block", "Back Ground" };
        int[] to_people = { R.id.item1, R.id.item1_copy, R.id.item2, R.id.item4, R.id.item5, R.id.image2, R.id.image3, R.id.textView_isbusy, R.id.image4, R.id.textView_rule_game, R.id.image_betany,R.id.image_state,R.id.image5 };

        fillMaps_people = new ArrayList<HashMap<String, String>>();
        adapter_people = new MySimpleAdapter(this, fillMaps_people, R.layout.people_rows, from_people, to_people);

        // private chat
        ListView privateChatList = (ListView) findViewById(R.id.ListView_privatechat);
        String[] from_privatechat = {"Cell 1", "Cell 2", "Cell 3","Cell 4"};
        int[] to_privatechat = {R.id.item1, R.id.item2, R.id.item1_copy, R.id.item2_copy};

        fillMaps_privatechat = new ArrayList<HashMap<String, String>>();
        adapter_privatechat = new SimpleAdapter(this,fillMaps_privatechat, R.layout.chat_rows, from_privatechat, to_privatechat);

        // rankList
        ListView rankingList = (ListView) findViewById(R.id.listView_Ranking);
        // "Postion" is spelled this way everywhere it is written and read, so a change must be
        // made in all of them.
        String[] from_ranking = new String[8];
        from_ranking[0] = "User Name";
        from_ranking[1] = "Country";
        from_ranking[2] = "Score";
        from_ranking[3] = "Stars";
        from_ranking[4] = "Won";
        from_ranking[5] = "Lost";
        from_ranking[6] = "Postion";
        from_ranking[7] = "Cell Frame";
        int[] to_ranking = new int[8];
        to_ranking[0] = R.id.item1;
        to_ranking[1] = R.id.item2;
        to_ranking[2] = R.id.item4;
        to_ranking[3] = R.id.image2;
        to_ranking[4] = R.id.textView_Won;
        to_ranking[5] = R.id.textView_Lost;
        to_ranking[6] = R.id.textView_Pos;
        to_ranking[7] = R.id.image3;

        fillMaps_ranking = new ArrayList<HashMap<String, String>>();
        adapter_ranking = new MySimpleAdapter2(this, fillMaps_ranking, R.layout.ranking_rows, from_ranking, to_ranking);

        // Loading row shown under the ranking while more pages may come.
        rankingList.addFooterView(getLayoutInflater().inflate(R.layout.rankloading, null));
        rankingList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page of 20 once the last item is visible; with 20 rows loaded,
                // totalItemCount / 20 + 1 asks for page 2. GettingRankingData blocks repeats until
                // the reply arrives.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && !GettingRankingData && (totalItemCount > 0)) {
                    GettingRankingData = true;
                    mynetwork.SWay_RankingList((totalItemCount / 20) + 1);
                }
            }
        });

        // The footer is added before setAdapter, as older platform versions require.
        rankingList.setAdapter(adapter_ranking);

        tvno = (TextView) findViewById(R.id.textView_NumberOfOnlinePeople);

        Rmain = (RelativeLayout) findViewById(R.id.RelativeLayout_main);
        // These locals are captured by the MyNetwork callbacks defined below, so they are looked
        // up once here.
        RelativeLayout loggedInLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_LoggedIn);
        TextView welcomeText = (TextView) findViewById(R.id.TextView_WelcomeUser);
        tvsc = (TextView) findViewById(R.id.TextView_Score);
        ivst = (ImageView) findViewById(R.id.imageView_Star);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        WebView bannerWebView = (WebView) findViewById(R.id.webView_banner);
        etun = (EditText) findViewById(R.id.EditText_UserName);
        etpa = (EditText) findViewById(R.id.EditText_Pass);
        cbsound = (CheckBox) findViewById(R.id.checkBox_Sound);
        cbvibrate = (CheckBox) findViewById(R.id.checkBox_Vibration);
        ImageView privateChatImage = (ImageView) findViewById(R.id.ImageView23);
        RelativeLayout privateChatLayout = (RelativeLayout) findViewById(R.id.RelativeLayout15);
        TextView fileSizeText = (TextView) findViewById(R.id.textView_FileSize);
        TextView sdCardErrorText = (TextView) findViewById(R.id.textView_SDCardError);
        TextView updateInProgressText = (TextView) findViewById(R.id.textView_UpdateInProgress);
        TextView updateErrorText = (TextView) findViewById(R.id.TextView_erroronupdate);
        RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Update);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Parent);
        ProgressBar updateProgressBar = (ProgressBar) findViewById(R.id.progressBar_Update);

        // Listener Dialogs
        Exit_dialog = new Dialog(this);
        Exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Exit_dialog.setContentView(R.layout.exit);
        Exit_dialog.setCanceledOnTouchOutside(false);
        myscreen.FitToScreen((RelativeLayout) Exit_dialog.findViewById(R.id.RelativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) Exit_dialog.findViewById(R.id.RelativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        // Not cancelable, so only Close dismisses it, and ShowGameResultForm keeps Close disabled
        // for Banner2_Timeout seconds.
        GameResult = new Dialog(this);
        GameResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameResult.setContentView(R.layout.gameresult);
        GameResult.setCanceledOnTouchOutside(false);
        GameResult.setCancelable(false);
        ((Button)GameResult.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                GameResult.dismiss();
            }
        });
        myscreen.FitToScreen((RelativeLayout) GameResult.findViewById(R.id.RelativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) GameResult.findViewById(R.id.RelativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        // MyProfile dialog
        MyProfile = new Dialog(this);
        MyProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyProfile.setContentView(R.layout.profile);
        MyProfile.setCanceledOnTouchOutside(false);
        ((Button) MyProfile.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                MyProfile.dismiss();
            }
        });

        ((Button) MyProfile.findViewById(R.id.button_bet_right)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Guests get Ymbr and no change; every profile action below starts with the same
                // check.
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // The shown value is the source of the current stake; -1 is kept there while the
                // any-stake image is shown instead.
                Integer valueis = Integer.valueOf(((TextView) MyProfile.findViewById(R.id.textView_value)).getText().toString());
                // Steps up the ladder: -1 becomes 0 (number shown again), then 25, 50, 100, 250,
                // 500, 1000, and anything from 1000 up becomes 2000. E.g. 100 becomes 250.
                if (valueis < 0) {
                    valueis = 0;
                    ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(TextView.VISIBLE);
                    ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.INVISIBLE);
                }
                else if (valueis < 25)
                    valueis = 25;

                else if (valueis < 50)
                    valueis = 50;

                else if (valueis < 100)
                    valueis = 100;

                else if (valueis < 250)
                    valueis = 250;
                else if (valueis < 500)
                    valueis = 500;
                else if (valueis < 1000)
                    valueis = 1000;
                else
                    valueis = 2000;

                // The step is kept only if the user can afford it; e.g. at 100 with Score 120 the
                // next step 250 is refused with Ydhep and the value stays 100.
                if (valueis <= Score) {
                    IchangeProfile = true;
                    ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(valueis));
                    rule_bet = valueis;
                } else {
                    toast.setText(Ydhep);
                    toast.show();
                }
            }
        });

        ((Button) MyProfile.findViewById(R.id.button_bet_left)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                Integer valueis = Integer.valueOf(((TextView) MyProfile.findViewById(R.id.textView_value)).getText().toString());
                // Steps down: 0 (or anything below 25) becomes -1 with the any-stake image, 2000
                // or more becomes 1000, e.g. 250 becomes 100. A lower stake needs no score check.
                if (valueis < 25){
                    valueis = -1;
                    ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(TextView.INVISIBLE);
                    ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.VISIBLE);
                }
                else if (valueis < 50)
                    valueis = 0;
                else if (valueis < 100)
                    valueis = 25;
                else if (valueis < 250)
                    valueis = 50;
                else if (valueis < 500)
                    valueis = 100;
                else if (valueis < 1000)
                    valueis = 250;
                else if (valueis < 2000)
                    valueis = 500;
                else
                    valueis = 1000;

                ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(valueis));

                rule_bet = valueis;
                IchangeProfile = true;
            }
        });

        ((Button) MyProfile.findViewById(R.id.button_game_left)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // Cycles any (0) → 6 → 5 → 4 → 3 → any; a value outside this set is left as it is,
                // though the change flag is still set.
                if (rule_game == 0) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule6);
                    rule_game = 6;
                } else if (rule_game == 6) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule5);
                    rule_game = 5;
                } else if (rule_game == 5) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule4);
                    rule_game = 4;
                } else if (rule_game == 4) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule3);
                    rule_game = 3;
                } else if (rule_game == 3) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playruleany);
                    rule_game = 0;
                }

                IchangeProfile = true;
            }
        });

        ((Button) MyProfile.findViewById(R.id.button_game_right)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // Cycles the other way: any (0) → 3 → 4 → 5 → 6 → any.
                if (rule_game == 5) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule6);
                    rule_game = 6;
                } else if (rule_game == 4) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule5);
                    rule_game = 5;
                } else if (rule_game == 3) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule4);
                    rule_game = 4;
                } else if (rule_game == 0) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule3);
                    rule_game = 3;
                } else if (rule_game == 6) {
                    ((ImageView) MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playruleany);
                    rule_game = 0;
                }

                IchangeProfile = true;
            }
        });

        ((ImageView) MyProfile.findViewById(R.id.imageView_BlockList)).setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // The list dialog opens only if at least one block marker is present; otherwise
                // Yblie is shown.
                if (Favorites_Block_List.contains(KWFB)) {

                    // The container is refilled on every open, and the hidden marker "B" tells
                    // Delete Selected which wrapper to remove.
                    ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                    MyContainer.removeAllViews();
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_MyUserName)).setText(bu);
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).setText("B");

                    String TempStr = Favorites_Block_List;
                    // Check box ids count up from 3000000, so each box can be placed below the one
                    // with the previous id.
                    Integer ObjectsID = 3000000;

                    while (!TempStr.equals("")) {
                        // Reads one blocked name; the substring below locates it as KWFB + name +
                        // KWFB and keeps only the text after it for the next pass, e.g. after bob
                        // the text from just past bob's closing marker remains.
                        String uname = mynetwork.ReadText(TempStr, KWFB);
                        // An empty name means no more names, which ends the loop.
                        if (uname.equals("")) {
                            TempStr = "";
                        } else {
                            // Skips past the wrapped name: its start plus the name length plus two
                            // marker lengths.
                            TempStr = TempStr.substring(TempStr.indexOf(KWFB + uname + KWFB) + uname.length() + (KWFB.length() * 2));

                            CheckBox CB = new CheckBox(MainActivity.this);

                            CB.setText(uname);
                            CB.setTextColor(Color.parseColor("#000000"));
                            CB.setTextSize(11);
                            CB.setId(ObjectsID);
                            CB.setBackgroundColor(Color.parseColor("#E6E6E6"));

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            // each check box after the first one goes below the previous one
                            if (ObjectsID != 3000000) {
                                // Boxes after the first sit below the previous id with a 5 px gap;
                                // the first keeps the container's top.
                                params.addRule(RelativeLayout.BELOW, ObjectsID - 1);
                                params.setMargins(0, 5, 0, 0);
                            }
                            MyContainer.addView(CB, params);

                            ObjectsID = ObjectsID + 1;
                        }
                    }

                    // Scaling and fonts are applied after the boxes are added, so the new boxes
                    // are scaled too.
                    myscreen.FitToScreen((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container), true, dm);
                    myscreen.SetFontFace((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null,true);

                    block_favorites_dialog.show();
                } else {
                    toast.setText(Yblie);
                    toast.show();
                }
            }
        });

        ((ImageView) MyProfile.findViewById(R.id.ImageView_FavoritesList)).setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // Same as the block list, with KWFF wrappers, the favos title and the hidden
                // marker "F"; an empty list shows Yflie.
                if (Favorites_Block_List.contains(KWFF)) {

                    ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                    MyContainer.removeAllViews();
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_MyUserName)).setText(favos);
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).setText("F");

                    String TempStr = Favorites_Block_List;
                    Integer ObjectsID = 3000000;

                    // Reads favorites one at a time, as the block list loop does with KWFB.
                    while (!TempStr.equals("")) {
                        String uname = mynetwork.ReadText(TempStr, KWFF);
                        if (uname.equals("")) {
                            TempStr = "";
                        } else {
                            // Skips past KWFF + name + KWFF to the remaining text.
                            TempStr = TempStr.substring(TempStr.indexOf(KWFF + uname + KWFF) + uname.length() + (KWFF.length() * 2));

                            CheckBox CB = new CheckBox(MainActivity.this);

                            CB.setText(uname);
                            CB.setTextColor(Color.parseColor("#000000"));
                            CB.setTextSize(11);
                            CB.setId(ObjectsID);
                            CB.setBackgroundColor(Color.parseColor("#E6E6E6"));

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            // each check box after the first one goes below the previous one
                            if (ObjectsID != 3000000) {
                                params.addRule(RelativeLayout.BELOW, ObjectsID - 1);
                                params.setMargins(0, 5, 0, 0);
                            }
                            MyContainer.addView(CB, params);

                            ObjectsID = ObjectsID + 1;
                        }
                    }

                    myscreen.FitToScreen((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container), true, dm);
                    myscreen.SetFontFace((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

                    block_favorites_dialog.show();
                } else {
                    toast.setText(Yflie);
                    toast.show();
                }
            }
        });

        MyProfile.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing without a change sends nothing.
                if (!IchangeProfile)
                    return;
                // Row 0 is the user's own entry, so its stake and size icons follow the new rules.
                HashMap<String, String> map_first = fillMaps_people.get(0);
                String rule_bet = String.valueOf(MainActivity.this.rule_bet);
                String rule_game = String.valueOf(MainActivity.this.rule_game);
                // -1 shows a blank stake with the any-stake image; other values show the number.
                if (rule_bet.equals("-1")) {
                    map_first.put("Cell 5", " ");
                    map_first.put("Bet Any", Integer.toString(R.drawable.playbetany));
                } else {
                    map_first.put("Cell 5", rule_bet);
                    map_first.put("Bet Any","");
                }
                // Sizes 3 to 6 get their own image; anything else shows the any-size image.
                if (rule_game.equals("3")) {
                    map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule3));
                } else if (rule_game.equals("4")) {
                    map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule4));
                } else if (rule_game.equals("5")) {
                    map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule5));
                } else if (rule_game.equals("6")) {
                    map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule6));
                } else {
                    map_first.put("Cell GameRule", Integer.toString(R.drawable.playruleany));
                }

                fillMaps_people.set(0, map_first);
                adapter_people.notifyDataSetChanged();
                // Only the rule argument is set, e.g. "-1_0_" for any stake and any size or
                // "250_4_".
                mynetwork.SWay_SetAchievements(null, null, null, null, null, (rule_bet + "_" + rule_game + "_"), null, 0);
            }
        });

        myscreen.FitToScreen((RelativeLayout) MyProfile.findViewById(R.id.relativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) MyProfile.findViewById(R.id.RelativeLayout_Objects), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((ScrollView) MyProfile.findViewById(R.id.Scroll1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null,false);
        myscreen.SetFontFace((RelativeLayout) MyProfile.findViewById(R.id.RelativeLayout02), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) MyProfile.findViewById(R.id.relativeLayout3), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) MyProfile.findViewById(R.id.RelativeLayout03), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) MyProfile.findViewById(R.id.RelativeLayout04), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);

        // OpponentProfile dialog
        OpponentProfile = new Dialog(this);
        OpponentProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        OpponentProfile.setContentView(R.layout.opponentprofile);
        OpponentProfile.setCanceledOnTouchOutside(false);
        ((Button) OpponentProfile.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                OpponentProfile.dismiss();
            }
        });

        ((Button) OpponentProfile.findViewById(R.id.button_game_left)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // The hidden textView_rule_game holds the size that the invite will use; this
                // button is enabled only when the opponent accepts any size, so the user picks
                // one.
                Integer rule_game = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString());

                // Cycles any → 6 → 5 → 4 → 3 → any, like the user's own profile.
                if (rule_game == 0) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule6);
                    rule_game = 6;
                } else if (rule_game == 6) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule5);
                    rule_game = 5;
                } else if (rule_game == 5) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule4);
                    rule_game = 4;
                } else if (rule_game == 4) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule3);
                    rule_game = 3;
                } else if (rule_game == 3) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playruleany);
                    rule_game = 0;
                }
                ((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).setText(String.valueOf(rule_game));

            }
        });

        ((Button) OpponentProfile.findViewById(R.id.button_game_right)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Integer rule_game = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString());

                // Cycles any → 3 → 4 → 5 → 6 → any.
                if (rule_game == 5) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule6);
                    rule_game = 6;
                } else if (rule_game == 4) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule5);
                    rule_game = 5;
                } else if (rule_game == 3) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule4);
                    rule_game = 4;
                } else if (rule_game == 0) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule3);
                    rule_game = 3;
                } else if (rule_game == 6) {
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playruleany);
                    rule_game = 0;
                }
                ((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).setText(String.valueOf(rule_game));

            }
        });

        ((Button) OpponentProfile.findViewById(R.id.button_bet_right)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Integer valueis = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString());

                // Same stake ladder as the user's own profile, enabled only when the opponent
                // accepts any stake.
                if (valueis < 0) {
                    valueis = 0;
                    ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setVisibility(TextView.VISIBLE);
                    ((ImageView) OpponentProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.INVISIBLE);
                }
                else if (valueis < 25)
                    valueis = 25;

                else if (valueis < 50)
                    valueis = 50;

                else if (valueis < 100)
                    valueis = 100;

                else if (valueis < 250)
                    valueis = 250;
                else if (valueis < 500)
                    valueis = 500;
                else if (valueis < 1000)
                    valueis = 1000;
                else
                    valueis = 2000;

                // The step is shown only if both the opponent's shown score and the user's Score
                // cover it; e.g. scores 300 and 120 refuse a step to 250.
                if (valueis <= Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).getText().toString()) && valueis <= Score)
                    ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setText(String.valueOf(valueis));

            }
        });

        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Integer valueis = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString());

                // Steps down the ladder; anything below 25 becomes -1 with the any-stake image.
                if (valueis < 25){
                    valueis = -1;
                    ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setVisibility(TextView.INVISIBLE);
                    ((ImageView) OpponentProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.VISIBLE);
                }

                else if (valueis < 50)
                    valueis = 0;
                else if (valueis < 100)
                    valueis = 25;
                else if (valueis < 250)
                    valueis = 50;
                else if (valueis < 500)
                    valueis = 100;
                else if (valueis < 1000)
                    valueis = 250;
                else if (valueis < 2000)
                    valueis = 500;
                else
                    valueis = 1000;

                ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setText(String.valueOf(valueis));

            }
        });

        ((Button) OpponentProfile.findViewById(R.id.Button_Invite)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {

                // No invite while the connection is marked lost.
                if (mynetwork.ConnectionLost_)
                    return;
                // The values come from the dialog views that the row click and the stake and size
                // buttons filled.
                String uisbusy = ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).getText().toString();
                String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                String uvalue = ((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString();
                String urule = ((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString();

                // A user blocked by the user cannot be invited.
                if (Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                    toast.setText(tpiiybl);
                    toast.show();
                    return;
                }
                // "0" means the opponent is free; a busy opponent gets tpipn.
                if (uisbusy.equals("0")) {
                    // The stake must not exceed the user's Score; e.g. -1 always passes here and
                    // is refused just below.
                    if (Integer.valueOf(uvalue) <= Score) {
                        // "0" is still any size, so the user must pick one with the size buttons
                        // first.
                        if (urule.equals("0")) {
                            toast.setText(ymstgs);
                            toast.show();
                            return;
                        }
                        // "-1" is still any stake, so the user must pick a stake first.
                        if (uvalue.equals("-1")) {
                            toast.setText(tvmbd);
                            toast.show();
                            return;
                        }

                        // Random ticket from 1 to 999999998; 0 is kept for "no invite pending".
                        InviteTicketNo = (int) (Math.random() * 999999998) + 1;
                        InvitedUser = uname;
                        // E.g. stake 50, size 4, ticket 123 gives KWFD + "GameRequest" + KWFD +
                        // "_50_[4[(123(", from which the receiver reads the stake between '_', the
                        // size between '[' and the ticket between '('.
                        mynetwork.SWay_SendLog(KWFD + "GameRequest" + KWFD + "_" + uvalue + "_[" + urule + "[(" + String.valueOf(InviteTicketNo) + "(", uname, 0);
                        Progress_Send_Invite.show();

                        // Copies taken now let the timeout below act only if this same invite is
                        // still pending after 50 s, not a later one.
                        final Integer InviteTicketNoold = InviteTicketNo;
                        final String unameold = uname;
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                if (InviteTicketNoold == InviteTicketNo && unameold.equals(InvitedUser)) {
                                    // cancel fires the spinner's cancel listener, which sends a
                                    // Deny and clears the pending ticket.
                                    if (Progress_Send_Invite.isShowing()) {
                                        // -- Response Timeout
                                        Progress_Send_Invite.cancel();
                                        toast.setText(nr);
                                        toast.show();
                                    }
                                }

                            }
                        }, 50000L);

                    } else {
                        toast.setText(Ydheptp);
                        toast.show();
                    }
                } else {
                    toast.setText(tpipn);
                    toast.show();
                }
            }
        });

        ((ImageView) OpponentProfile.findViewById(R.id.imageView_BlockUser)).setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                // Three cases follow: a registered name toggles in the stored list, a guest
                // already blocked this session is unblocked, and any other guest is blocked after
                // confirmation.
                final String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                if (!GuestDetector(uname)) {
                    // The progress dialog closes by itself after 2 s; the list change below
                    // happens at once.
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            myother.ProgressDialogStop();
                        }
                    }, 2000);
                    String settothis = "";
                    // Toggle: a name not yet blocked is added and gets the block icon, otherwise
                    // it is removed and the icon cleared.
                    if (!Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                        Favorites_Block_List += KWFB + uname + KWFB;
                        settothis = Integer.toString(R.drawable.state_block);
                    } else {
                        Favorites_Block_List = Favorites_Block_List.replace(KWFB + uname + KWFB, "");
                    }
                    // Blocking also drops the name from favorites, so it is never in both lists.
                    if (Favorites_Block_List.contains(KWFF + uname + KWFF)) {
                        Favorites_Block_List = Favorites_Block_List.replace(KWFF + uname + KWFF, "");
                    }

                    // The whole list is sent each time, not just the change.
                    mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);
                    // Updates the first row with this name so the list shows the new state.
                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").equals(uname)) {
                            HashMap<String, String> map_first = fillMaps_people.get(j);
                            map_first.put("Favorite Block", settothis);
                            fillMaps_people.set(j, map_first);
                            break;
                        }
                    }

                    adapter_people.notifyDataSetChanged();

                    if (!settothis.equals("")) {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(settothis));
                    } else {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                    }
                }
                else if (TemporarilyBlockedList.contains(KWFB + uname + KWFB)) {
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            myother.ProgressDialogStop();
                        }
                    }, 2000);
                    String settothis = "";
                    if (!TemporarilyBlockedList.contains(KWFB + uname + KWFB)) {
                        TemporarilyBlockedList += KWFB + uname + KWFB;
                        settothis = Integer.toString(R.drawable.state_block);
                    } else {
                        TemporarilyBlockedList = TemporarilyBlockedList.replace(KWFB + uname + KWFB, "");
                    }

                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").equals(uname)) {
                            HashMap<String, String> map_first = fillMaps_people.get(j);
                            map_first.put("Favorite Block", settothis);
                            fillMaps_people.set(j, map_first);
                            break;
                        }
                    }

                    adapter_people.notifyDataSetChanged();

                    if (!settothis.equals("")) {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(settothis));
                    } else {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                    }
                }
                else {
                    // Temporary guest blocks are confirmed first, since they only last until the
                    // next login.
                    AlertDialog.Builder mybuilder = new AlertDialog.Builder(MainActivity.this);
                    mybuilder.setMessage(ycbtgujft + "\n" + ayswtbtu);
                    mybuilder.setPositiveButton(yesq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    myother.ProgressDialogStop();
                                }
                            }, 2000);
                            String settothis = "";
                            if (!TemporarilyBlockedList.contains(KWFB + uname + KWFB)) {
                                TemporarilyBlockedList += KWFB + uname + KWFB;
                                settothis = Integer.toString(R.drawable.state_block);
                            } else {
                                TemporarilyBlockedList = TemporarilyBlockedList.replace(KWFB + uname + KWFB, "");
                            }

                            for (int j = 0; j < fillMaps_people.size(); j++) {
                                if (fillMaps_people.get(j).get("Cell 1").equals(uname)) {
                                    HashMap<String, String> map_first = fillMaps_people.get(j);
                                    map_first.put("Favorite Block", settothis);
                                    fillMaps_people.set(j, map_first);
                                    break;
                                }
                            }

                            adapter_people.notifyDataSetChanged();

                            if (!settothis.equals("")) {
                                ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(settothis));
                            } else {
                                ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                            }
                        }
                    });
                    mybuilder.setNegativeButton(noq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    mybuilder.create().show();
                }

            }
        });
        ((ImageView) OpponentProfile.findViewById(R.id.imageView_FavoriteUser)).setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                final String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                // Guests cannot be favorites; the toast ycagtuf is shown instead.
                if (!GuestDetector(uname)) {
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            myother.ProgressDialogStop();
                        }
                    }, 2000);
                    String settothis = "";
                    // Toggle like blocking: add with the favorite icon or remove and clear the
                    // icon.
                    if (!Favorites_Block_List.contains(KWFF + uname + KWFF)) {
                        Favorites_Block_List += KWFF + uname + KWFF;
                        settothis = Integer.toString(R.drawable.state_favorite);
                    } else {
                        Favorites_Block_List = Favorites_Block_List.replace(KWFF + uname + KWFF, "");
                    }
                    // Favoriting lifts a block on the same name.
                    if (Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                        Favorites_Block_List = Favorites_Block_List.replace(KWFB + uname + KWFB, "");
                    }

                    mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);
                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").equals(uname)) {
                            HashMap<String, String> map_first = fillMaps_people.get(j);
                            map_first.put("Favorite Block", settothis);
                            fillMaps_people.set(j, map_first);
                            break;
                        }
                    }

                    adapter_people.notifyDataSetChanged();

                    if (!settothis.equals("")) {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(settothis));
                    } else {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                    }
                } else {
                    toast.setText(ycagtuf);
                    toast.show();
                }
            }
        });

        ((ImageView) OpponentProfile.findViewById(R.id.imageView_Report)).setOnClickListener(new ImageView.OnClickListener() {

            public void onClick(View v) {
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                final String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                // Each name can be reported once per session; a repeat shows yhartu.
                if (!ReportedUser.contains("~" + uname + "~")) {
                    AlertDialog.Builder mybuilder = new AlertDialog.Builder(MainActivity.this);
                    mybuilder.setMessage(ayswrtu);
                    mybuilder.setPositiveButton(yesq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // Sends a plain report line addressed to "A", followed by the reported
                            // name.
                            mynetwork.SWay_SendLog("Report By User: " + uname, "A");
                            ReportedUser += ("~" + uname + "~");
                        }
                    });
                    mybuilder.setNegativeButton(noq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    mybuilder.create().show();
                } else {
                    toast.setText(yhartu);
                    toast.show();
                }

            }
        });

        myscreen.FitToScreen((RelativeLayout) OpponentProfile.findViewById(R.id.relativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.RelativeLayout_Objects), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((ScrollView) OpponentProfile.findViewById(R.id.Scroll1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.RelativeLayout02), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.relativeLayout3), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.RelativeLayout04), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.RelativeLayout03), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);
        myscreen.SetFontFace((RelativeLayout) OpponentProfile.findViewById(R.id.RelativeLayout05), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, false);

        peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (mynetwork.ConnectionLost_)
                    return;
                // Position 0 is the user's own row and opens MyProfile with the change flag
                // cleared.
                if (position == 0) {
                    IchangeProfile = false;
                    MyProfile.show();
                } else {
                    // Copies every field of the clicked row into OpponentProfile; won, lost, rank
                    // and dates show "-" until the achievements reply fills them.
                    HashMap<String, String> map_first = fillMaps_people.get(position);

                    // Id 0 matches no name hash, so this load does not trigger the own-picture
                    // refresh.
                    imageLoader.DisplayImage(UsersPictureUrl + map_first.get("Cell 1") + ".jpg", 0, (ImageView) OpponentProfile.findViewById(R.id.imageView_Profile));

                    ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).setText(map_first.get("Cell 1"));
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).setText(map_first.get("Cell 4"));
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_Country)).setText(map_first.get("Cell 2"));
                    ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).setText(map_first.get("Is Busy"));

                    ((ImageView) OpponentProfile.findViewById(R.id.ImageView_frame)).setImageResource(Integer.valueOf(map_first.get("Cell Frame")));
                    // A blank stake " " means any stake; the hidden value becomes "-1" so the
                    // buttons and Invite read it that way.
                    if (map_first.get("Cell 5").equals(" ")) {
                        ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setText("-1");
                        ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setVisibility(TextView.INVISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.VISIBLE);
                    } else {
                        ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setText(map_first.get("Cell 5"));
                        ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setVisibility(TextView.VISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.INVISIBLE);
                    }

                    ((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).setText(map_first.get("GameRule String"));
                    ((ImageView) OpponentProfile.findViewById(R.id.imageView_Star)).setImageResource(Integer.valueOf(map_first.get("Cell Stars")));
                    ((ImageView) OpponentProfile.findViewById(R.id.image_game)).setImageResource(Integer.valueOf(map_first.get("Cell GameRule")));
                    ((TextView) OpponentProfile.findViewById(R.id.textView_Won)).setText("-");
                    ((TextView) OpponentProfile.findViewById(R.id.textView_Lost)).setText("-");
                    ((TextView) OpponentProfile.findViewById(R.id.textView_Rank)).setText("-");
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_registeredon)).setText("-");
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_Lastlogin)).setText("-");
                    // An empty "Favorite Block" does not parse as a number, so the catch clears
                    // the state image.
                    try {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(map_first.get("Favorite Block")));
                    } catch (Exception e) {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                    }

                    // For guests the progress bar and the favorite button are hidden.
                    if (!GuestDetector(map_first.get("Cell 1"))) {
                        ((ProgressBar) OpponentProfile.findViewById(R.id.progressBar1)).setVisibility(ProgressBar.VISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.imageView_FavoriteUser)).setVisibility(ImageView.VISIBLE);
                    } else {
                        ((ProgressBar) OpponentProfile.findViewById(R.id.progressBar1)).setVisibility(ProgressBar.INVISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.imageView_FavoriteUser)).setVisibility(ImageView.INVISIBLE);
                    }

                    // The size buttons are enabled only when the opponent accepts any size ("0"),
                    // letting the user choose one.
                    if (((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString().equals("0")) {
                        ((Button) OpponentProfile.findViewById(R.id.button_game_left)).setEnabled(true);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_right)).setEnabled(true);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_left)).setBackgroundResource(R.drawable.leftkey);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_right)).setBackgroundResource(R.drawable.rightkey);
                    }
                    else {
                        ((Button) OpponentProfile.findViewById(R.id.button_game_left)).setEnabled(false);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_right)).setEnabled(false);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_left)).setBackgroundResource(R.drawable.leftkeydisable);
                        ((Button) OpponentProfile.findViewById(R.id.button_game_right)).setBackgroundResource(R.drawable.rightkeydisable);
                    }
                    // The stake buttons are enabled only when the opponent accepts any stake
                    // ("-1").
                    if (((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString().equals("-1")) {
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setEnabled(true);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_right)).setEnabled(true);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setBackgroundResource(R.drawable.subtractkey);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_right)).setBackgroundResource(R.drawable.addkey);
                    }
                    else {
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setEnabled(false);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_right)).setEnabled(false);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setBackgroundResource(R.drawable.subtractkeydisable);
                        ((Button) OpponentProfile.findViewById(R.id.button_bet_right)).setBackgroundResource(R.drawable.addkeydisable);
                    }
                    // The reply arrives later in OpponentAchievements and fills won, lost, rank
                    // and dates if the dialog still shows this name.
                    mynetwork.SWay_RequestAchievements(map_first.get("Cell 1"), TimeZone, 0);

                    OpponentProfile.show();
                }
            }
        });

        // invite dialog
        Invite = new Dialog(this);
        Invite.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Invite.setContentView(R.layout.invite);
        Invite.setCanceledOnTouchOutside(false);
        ((Button) Invite.findViewById(R.id.Button_RejectAll)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Integer MaxNoForReject = 8;
                for (int icell = 0; icell < 8; icell++) {
                    // Only visible rows are rejected and counted down.
                    if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).getVisibility() != RelativeLayout.GONE) {
                        InviteItems = InviteItems - 1;
                        Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).setVisibility(RelativeLayout.GONE);
                        InviteQueue[icell] = false;
                        if (MaxNoForReject != 0) {
                            // Each rejected sender gets a Deny carrying the ticket shown in that
                            // row.
                            mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "Deny(" + ((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + String.valueOf(icell), "id", getPackageName()))).getText().toString() + "(", ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(icell), "id", getPackageName()))).getText().toString());
                            MaxNoForReject--;
                        }
                    }
                }
                ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
            }
        });

        myscreen.FitToScreen((RelativeLayout) Invite.findViewById(R.id.RelativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) Invite.findViewById(R.id.RelativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        // Starts with no invites; every slot is set to false before any handler reads InviteQueue.
        InviteItems = 0;
        ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
        for (int i = 0; i < 8; i++) {
            InviteQueue[i] = false;
            ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_b" + Integer.toString(i), "id", getPackageName()))).setTypeface(Typeface.SANS_SERIF);

            // Hidden rows are the free ones; InviteQueue mirrors their state.
            int id = getResources().getIdentifier("RelativeLayout_r" + Integer.toString(i), "id", getPackageName());
            Invite.findViewById(id).setVisibility(RelativeLayout.GONE);
        }

        ((Button) Invite.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Invite.dismiss();
            }
        });

        // progress dialog show invitation

        Progress_Send_Invite = new ProgressDialog(this);
        Progress_Send_Invite.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Progress_Send_Invite.setMessage("Sending your request ... ");
        Progress_Send_Invite.setIndeterminate(false);
        // Back may cancel it, and the cancel listener then withdraws the invite.
        Progress_Send_Invite.setCancelable(true);
        Progress_Send_Invite.setCanceledOnTouchOutside(false);
        Progress_Send_Invite.setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Runs for every cancel: Back, the 50 s timeout and a Deny reply all send this Deny
            // and clear the pending invite; dismiss on acceptance does not trigger it.
            public void onCancel(DialogInterface dialog) {
                // -- progress canceled
                mynetwork.SWay_SendLog(KWFD + "GameRequest" + KWFD + "Deny(" + String.valueOf(InviteTicketNo) + "(", InvitedUser);
                // 0 and "" stop any later reply or timeout from matching the withdrawn invite.
                InviteTicketNo = 0;
                InvitedUser = "";

            }
        });

        // blocked and favorites list Dialog
        block_favorites_dialog = new Dialog(this);
        block_favorites_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        block_favorites_dialog.setContentView(R.layout.block_favorites_list);
        block_favorites_dialog.setCanceledOnTouchOutside(false);
        myscreen.FitToScreen((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) block_favorites_dialog.findViewById(R.id.RelativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);
        ((Button) block_favorites_dialog.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                block_favorites_dialog.dismiss();
            }
        });

        ((Button) block_favorites_dialog.findViewById(R.id.Button_SelectAll)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
                    // Deleted boxes are hidden rather than removed, so they are skipped here.
                    if (MyContainer.getChildAt(idx).getVisibility() != View.GONE)
                        ((CheckBox) MyContainer.getChildAt(idx)).setChecked(true);
                }// for
            }
        });

        ((Button) block_favorites_dialog.findViewById(R.id.Button_DeleteSelected)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                final ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
                    // Only looks for one checked, visible box to decide whether to ask; the break
                    // at the end opens one confirmation.
                    if (!((CheckBox) MyContainer.getChildAt(idx)).isChecked() || MyContainer.getChildAt(idx).getVisibility() == View.GONE)
                        continue;

                    // there is a selected item
                    AlertDialog.Builder mybuilder = new AlertDialog.Builder(MainActivity.this);

                    mybuilder.setMessage(ayswtdsi);

                    mybuilder.setPositiveButton(yesq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    myother.ProgressDialogStop();
                                }
                            }, 2000);
                            // On Yes, every checked and visible box is removed from the list.
                            for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
                                if (!((CheckBox) MyContainer.getChildAt(idx)).isChecked() || MyContainer.getChildAt(idx).getVisibility() == View.GONE)
                                    continue;
                                // Hiding keeps the child indexes stable while the loop runs.
                                MyContainer.getChildAt(idx).setVisibility(View.GONE);
                                // remove
                                String uname = ((CheckBox) MyContainer.getChildAt(idx)).getText().toString();

                                // "B" removes the block wrapper, otherwise the favorite wrapper.
                                if (((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).getText().toString().contains("B")) {
                                    Favorites_Block_List = Favorites_Block_List.replace(KWFB + uname + KWFB, "");
                                } else {
                                    Favorites_Block_List = Favorites_Block_List.replace(KWFF + uname + KWFF, "");
                                }
                                for (int j = 0; j < fillMaps_people.size(); j++) {
                                    if (fillMaps_people.get(j).get("Cell 1").equals(uname)) {
                                        HashMap<String, String> map_first = fillMaps_people.get(j);
                                        map_first.put("Favorite Block", "");
                                        fillMaps_people.set(j, map_first);
                                        break;
                                    }
                                }
                            }// for

                            adapter_people.notifyDataSetChanged();
                            // The whole updated list is sent once after all removals.
                            mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);

                            // The dialog closes when no visible box is left.
                            Boolean NothingOnPage = true;
                            for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
                                if (MyContainer.getChildAt(idx).getVisibility() != View.GONE) {
                                    NothingOnPage = false;
                                    break;
                                }
                            }
                            if (NothingOnPage)
                                block_favorites_dialog.dismiss();
                        }
                    });
                    mybuilder.setNegativeButton(noq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    mybuilder.create().show();
                    break;
                }// for

            }
        });

        MyPhoto = new Dialog(this);
        MyPhoto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyPhoto.setContentView(R.layout.myphoto);
        MyPhoto.setCanceledOnTouchOutside(false);
        // Back or Close dismisses it, and the dismiss listener discards any picked photo.
        MyPhoto.setCancelable(true);
        MyPhoto.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the pending action and deletes the temporary photo file.
                PicPath = "Nothing";
                if (getTempFile().exists())
                    getTempFile().delete();
            }
        });
        ((Button) MyPhoto.findViewById(R.id.Button_Close)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                MyPhoto.dismiss();
            }
        });
        myscreen.FitToScreen((RelativeLayout) MyPhoto.findViewById(R.id.relativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) MyPhoto.findViewById(R.id.relativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        ((Button) MyPhoto.findViewById(R.id.button_takephoto)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                GrabImage(true);
            }
        });
        ((Button) MyPhoto.findViewById(R.id.button_gallery)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                GrabImage(false);
            }
        });

        ((Button) MyPhoto.findViewById(R.id.button_remove)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Only marks the removal and shows the default picture; nothing is sent until OK.
                PicPath = "Remove";
                ((ImageView) MyPhoto.findViewById(R.id.imageView_Profile)).setImageResource(R.drawable.user);
            }
        });
        ((Button) MyPhoto.findViewById(R.id.Button01)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // "Nothing" just closes; "Remove" sends a null upload; a path is re-encoded and
                // uploaded.
                if (PicPath.equals("Nothing"))
                    MyPhoto.dismiss();
                else {
                    // Id 30 lets UploadFile_Done react only while this upload's progress dialog is
                    // still open.
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 30); // -- waiting for the uploading
                    if (PicPath.equals("Remove"))
                        mynetwork.UploadFile(null);
                    else {
                        // optimize the size of the image
                        Bitmap bitmap = BitmapFactory.decodeFile(PicPath);
                        // Rewrites the chosen file in place as JPEG at quality 50; if decoding
                        // gave null, compress throws and the catch stops here.
                        try {
                            FileOutputStream out = new FileOutputStream(PicPath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out); // save the bitmap back to the file as a JPEG of quality 50
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            myother.ProgressDialogStop(); // nothing fit to upload: the photo dialog stays, as after a failed upload
                            return;
                        }
                        // upload the optimized image
                        mynetwork.UploadFile(PicPath); // -- when the upload is over, UploadFile_Done() is called
                    }
                }
            }
        });

        // Assigned after MyProfile exists, since ivme2 lives in its layout.
        ivme1 = (ImageView) findViewById(R.id.imageView_Profile);
        ivme2 = (ImageView) MyProfile.findViewById(R.id.imageView_Profile);
        ivme3 = (ImageView) findViewById(R.id.ImageView_game_mypic);

        mynetwork = new MyNetwork() {

            @Override
            protected void UploadFile_Done(String Result) {
                // Ignores a result when the progress dialog is gone or belongs to another request.
                if (!myother.ProgressDialogIsShowing() || myother.ProgressDialogOptionalID() != 30)
                    return;
                myother.ProgressDialogStop();
                // Only this exact text counts as success; any other result closes the progress
                // dialog and leaves the photo dialog open.
                if (Result.equals("Upload completed successfully")) {
                    // ---- upload succeeded
                    if (PicPath.equals("Remove")) {
                        // Removal shows the default picture everywhere and drops the cached copy
                        // of the user's picture.
                        ivme1.setImageResource(R.drawable.user);
                        ivme2.setImageResource(R.drawable.user);
                        ivme3.setImageResource(R.drawable.user);
                        imageLoader.clearCache(UsersPictureUrl + UserName + ".jpg");
                        adapter_people.notifyDataSetChanged();
                    } else {
                        // The local file is shown at once and put into the loader's cache under
                        // the user's picture URL, so lists show it without downloading.
                        Bitmap bmp = BitmapFactory.decodeFile(PicPath);
                        ivme1.setImageBitmap(bmp);
                        ivme2.setImageBitmap(bmp);
                        ivme3.setImageBitmap(bmp);
                        imageLoader.InsertIntoCache(UsersPictureUrl + UserName + ".jpg", PicPath);
                        adapter_people.notifyDataSetChanged();
                    }
                    // Dismissing resets PicPath and deletes the temporary file through the dismiss
                    // listener.
                    MyPhoto.dismiss();
                }
            }

            @Override
            protected void CreateNewAccount_Result(Integer State, String UserName, String Pass) {
                // 0 means the account was created; the form is cleared and the new name and
                // password are moved into the login fields.
                if (State == 0) {
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_NewUser)).setText("");
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_NewPass)).setText("");
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_NewPassConfirm)).setText("");
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_NewEmail)).setText("");
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_UserName)).setText(UserName);
                    ((EditText) MainActivity.this.findViewById(R.id.EditText_Pass)).setText(Pass);

                    // Selects the registered-user radio button so ButtonProceed logs in with the
                    // typed credentials.
                    EnableLogin(null);

                    // Credentials are saved before logging in, so the next start fills the form.
                    SharedPreferences mysettings = MainActivity.this.getSharedPreferences("Settings", MODE_PRIVATE);
                    SharedPreferences.Editor myeditor = mysettings.edit();
                    myeditor.putString("PlayAsRegisteredUser", "True");
                    myeditor.putString("U", etun.getText().toString());
                    myeditor.putString("P", etpa.getText().toString());
                    myeditor.commit();

                    ButtonProceed(null);

                    myscreen.ShowView(Rmain, dm, 350);
                    toast.setText(cyhsrs);
                    toast.show();
                } else {
                    // States 1 to 6 each pick their own error text.
                    if (State == 1) {
                        toast.setText(aeopta);
                    }
                    else if (State == 2) {
                        toast.setText(tihabt);
                    }
                    else if (State == 3) {
                        toast.setText(teainv);
                    }
                    else if (State == 4) {
                        toast.setText(tpyedm);
                    }
                    else if (State == 5) {
                        toast.setText(pmcasc);
                    }
                    else if (State == 6) {
                        toast.setText(imoclanh);
                    }
                    toast.show();
                }

            }

            @Override
            protected void IntroConnections_result(Boolean error_on_connection, String onurl, String myid, String country, String banner2_timeout, String extra_info,String[] update) {
                if (update[0] != "") {
                    // --- we need to update the app
                    myscreen.ShowView(Rmain, dm, 350);
                    // update[0] is passed to UpdateApp as the download address and update[1] is
                    // read as the size.
                    if (myother.ProgressDialogIsShowing())
                        myother.ProgressDialogStop();

                    // --- inform the user that update is needed
                    Integer filesize = Integer.valueOf(update[1]);
                    // E.g. a size of 2500 is shown as "Total: 2.5MB".
                    fileSizeText.setText("Total: " + String.valueOf(filesize / 1000f) + "MB");
                    updateLayout.setVisibility(View.VISIBLE);
                    // Passes false for the parent layout while the update panel is shown.
                    myscreen.enableDisable_Clickable(parentLayout, false);

                    // Writes a small probe file into the external "dotsboxes_tmp" folder; if that
                    // throws, the SD card error is shown and UpdateApp is not started.
                    try {
                        File root = new File(Environment.getExternalStorageDirectory(), "dotsboxes_tmp");
                        if (!root.exists())
                            root.mkdirs();

                        FileWriter writer = new FileWriter(new File(root, "detect.file"));
                        writer.append("detected");
                        writer.flush();
                        writer.close();

                        myother.UpdateApp(MainActivity.this, update[0], "dotsboxes_tmp", filesize, updateProgressBar);
                        sdCardErrorText.setVisibility(TextView.INVISIBLE);
                        updateInProgressText.setVisibility(TextView.VISIBLE);
                        updateErrorText.setVisibility(TextView.INVISIBLE);
                    } catch (Exception e) {
                        sdCardErrorText.setVisibility(TextView.VISIBLE);
                        updateInProgressText.setVisibility(TextView.INVISIBLE);
                        updateErrorText.setVisibility(TextView.INVISIBLE);
                    }
                }

                // Three cases for the picture folder: "no" disables pictures, a value containing
                // "://" is used as a full address, and any other value is a folder under onurl,
                // e.g. "pics" gives onurl + "/pics/".
                if (mynetwork.ReadText(extra_info,"[pic]").equals("no"))
                    UsersPictureUrl = ""; // no picture
				else if (mynetwork.ReadText(extra_info,"[pic]").contains("://"))
					UsersPictureUrl = mynetwork.ReadText(extra_info,"[pic]") + "/";
				else
					UsersPictureUrl = onurl + "/" + mynetwork.ReadText(extra_info,"[pic]") + "/";

                // Read by ButtonProceed, which then collapses the public chat frame.
                if (mynetwork.ReadText(extra_info,"[chat]").equals("no")) {
                    ChatIsEnabled = false;
                }

                // Hides the private chat icon and collapses its frame to height 0.
                if (mynetwork.ReadText(extra_info,"[pchat]").equals("no")) {
                    PrivateChatIsEnabled = false;
                    privateChatImage.setVisibility(ImageView.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) privateChatLayout.getLayoutParams();
                    params.height = 0;
                    privateChatLayout.setLayoutParams(params);
                }

                // A missing or non-numeric value falls back to -12600.
                try{
                    TimeZone = Integer.valueOf(mynetwork.ReadText(extra_info,"[TimeZone]"));
                }catch (Exception ee){
                    TimeZone = -12600;
                }

                // Only a handshake without a connection error is marked done.
                if (!error_on_connection) {
                    IntroConnections_Done = true;
                }
                GettingIntroConnection = false;
                MyId = myid;
                MainActivity.this.onurl = onurl;
                Country = country;
                Banner2_Timeout = banner2_timeout;
                Banner2_Timeout_Static = banner2_timeout;
                // A Play (10) or Ranking (20) click that was waiting is resumed; an empty id shows
                // the connection failure text instead.
                if (myother.ProgressDialogIsShowing()) {
                    myother.ProgressDialogStop();
                    if (myid.equals("")) {
                        toast.setText(cfstr + '\n' + pcyic);
                        toast.show();
                    } else if (myother.ProgressDialogOptionalID() == 10)
                        ButtonPlayOnline(null);
                    else if (myother.ProgressDialogOptionalID() == 20)
                        ButtonRanking(null);
                }
            }

            @Override
            protected void SWay_Login_Result(Integer Successful, String User, Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar, Integer VIP, Integer AdminLevel, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats) {
                // 0 and 1 both sign in; only 0 saves the typed credentials. Codes 2 to 5 show an
                // error.
                if (Successful == 0 || Successful == 1) {
                    if (Successful == 0) { // --- existent username and password
                        // On a registered login the typed name and password are stored under "U"
                        // and "P" with "PlayAsRegisteredUser" set.
                        SharedPreferences mysettings = MainActivity.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        if (mysettings.getString("PlayAsRegisteredUser","") == "") {
                            SharedPreferences.Editor myeditor = mysettings.edit();
                            myeditor.putString("PlayAsRegisteredUser", "True");
                            myeditor.putString("U", etun.getText().toString());
                            myeditor.putString("P", etpa.getText().toString());
                            myeditor.commit();
                        }
                    }
                    On_Login_Page = true;
                    myscreen.ShowView(loggedInLayout, dm, 350);
                    // The stored block and favorites list comes in PrivateChar; the session-only
                    // report and guest-block lists start empty.
                    Favorites_Block_List = PrivateChar;
                    ReportedUser = "";
                    TemporarilyBlockedList = "";
                    // VIP users get no banner and a "0" timeout, so the result dialog's Close is
                    // enabled at once; others get the handshake value back.
                    if (VIP == 1) {
                        bannerWebView.setVisibility(WebView.GONE);
                        Banner2_Timeout = "0";
                    } else {
                        if (mynetwork.BannerExist)
                            bannerWebView.setVisibility(WebView.VISIBLE);
                        Banner2_Timeout = Banner2_Timeout_Static;
                    }
                    fillMaps_chat.clear();
                    // LastChats is read in pairs of name and text; e.g. [amy, hi, bob, yo] ends
                    // with bob's line on top because each pair is inserted at index 0.
                    for (int i = 0; i < LastChats.length; i++) {
                        HashMap<String, String> map_first = new HashMap<String, String>();
                        // Lines whose name is the user's own go to Cell 3 and 4, except on a login
                        // with code 1.
                        if ((LastChats[i].equals(User)) && (Successful != 1)) {
                            map_first.put("Cell 3", LastChats[i] + ":");
                            i = i + 1;
                            map_first.put("Cell 4", LastChats[i]);
                        } else {
                            map_first.put("Cell 1", LastChats[i] + ":");
                            i = i + 1;
                            map_first.put("Cell 2", LastChats[i]);
                        }
                        fillMaps_chat.add(0, map_first);
                    }

                    fillMaps_people.clear();
                    // Peoples is read in groups of seven: name, country, busy flag, stars, score,
                    // rule and one more field.
                    for (int i = 0; i < Peoples.length; i++) {
                        HashMap<String, String> map_first = new HashMap<String, String>();
                        String uname = Peoples[i];
                        map_first.put("Cell 1", uname);
                        i = i + 1;
                        map_first.put("Cell 2", Peoples[i]);
                        i = i + 1;

                        // Appending "" turns a null busy flag into "null", which counts as not
                        // busy below.
                        String isbusy = Peoples[i] + "";

                        // The icon comes from the stored list only; the guest-block list is empty
                        // at login.
                        map_first.put("Favorite Block", "");
                        if (Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                            map_first.put("Favorite Block", Integer.toString(R.drawable.state_block));
                        } else if (Favorites_Block_List.contains(KWFF + uname + KWFF)) {
                            map_first.put("Favorite Block", Integer.toString(R.drawable.state_favorite));
                        }

                        if (isbusy.equals("1")) {
                            map_first.put("Cell Frame", Integer.toString(R.drawable.frameforpic_busy));
                            map_first.put("Is Busy", "1");
                        } else {
                            map_first.put("Cell Frame", Integer.toString(R.drawable.frameforpic));
                            map_first.put("Is Busy", "0");
                        }

                        i = i + 1;
                        String ustars = Peoples[i];
                        // Guests and missing star values get the plain star.
                        if (ustars == null || GuestDetector(uname))
                            map_first.put("Cell Stars", Integer.toString(R.drawable.star));
                        else {
                            if (ustars.equals("1"))
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star1));
                            else if (ustars.equals("2"))
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star2));
                            else if (ustars.equals("3"))
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star3));
                            else if (ustars.equals("4"))
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star4));
                            else if (ustars.equals("5"))
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star5));
                            else
                                map_first.put("Cell Stars", Integer.toString(R.drawable.star));
                        }

                        // Guests show 0, and a score that does not parse also gives 0.
                        i = i + 1;
                        String uscore = "0";
                        try {
                            if (!GuestDetector(uname))
                                uscore = String.valueOf(Integer.valueOf(Peoples[i]));
                        } catch (Exception e) {
                            uscore = "0";
                        }
                        map_first.put("Cell 4", uscore);

                        i = i + 1;
                        String urule = Peoples[i]; // Game Rule
                        // The field after the rule is skipped.
                        i = i + 1; // --- the field after the game rule is not used
                        String rule_bet = "0";
                        String rule_game = "0";
                        try {
                            if (!GuestDetector(uname)) {
                                // Parses "bet_game_": e.g. "250_4_" gives stake 250 and size 4. A
                                // parse failure sets stake 0 and keeps whatever size was already
                                // read.
                                rule_bet = String.valueOf(Integer.valueOf(urule.substring(0,urule.indexOf("_"))));
                                urule = urule.substring(urule.indexOf("_") + 1);
                                rule_game = String.valueOf(Integer.valueOf(urule.substring(0,urule.indexOf("_"))));
                            }
                        } catch (Exception e) {
                            rule_bet = "0";
                        }
                        if (rule_bet.equals("-1")) {
                            map_first.put("Cell 5", " ");
                            map_first.put("Bet Any", Integer.toString(R.drawable.playbetany));
                        } else {
                            map_first.put("Cell 5", rule_bet);
                            map_first.put("Bet Any","");
                        }

                        // Sizes outside 3 to 6 show the any-size image and are stored as "0".
                        if (rule_game.equals("3")) {
                            map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule3));
                        } else if (rule_game.equals("4")) {
                            map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule4));
                        } else if (rule_game.equals("5")) {
                            map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule5));
                        } else if (rule_game.equals("6")) {
                            map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule6));
                        } else {
                            map_first.put("Cell GameRule", Integer.toString(R.drawable.playruleany));
                            rule_game = "0";
                        }
                        map_first.put("GameRule String", rule_game);

                        // People whose stake exceeds their score or is off the ladder are left out
                        // of the list; e.g. stake 500 with score 300 is skipped.
                        if(Integer.valueOf(rule_bet) > Integer.valueOf(uscore)) {
                            continue;
                        }
                        if(!(Integer.valueOf(rule_bet) == 0 ||
                                Integer.valueOf(rule_bet) == 25 ||
                                Integer.valueOf(rule_bet) == 50 ||
                                Integer.valueOf(rule_bet) == 100 ||
                                Integer.valueOf(rule_bet) == 250 ||
                                Integer.valueOf(rule_bet) == 500 ||
                                Integer.valueOf(rule_bet) == 1000 ||
                                Integer.valueOf(rule_bet) == 2000 ||
                                Integer.valueOf(rule_bet) == -1)){
                            continue;
                        }
                        // Free people go to the top and busy ones to the end; the user's own row
                        // is inserted above all of them afterwards.
                        if (isbusy.equals("1"))
                            fillMaps_people.add(map_first);
                        else
                            fillMaps_people.add(0, map_first);
                    }// for

                    // --- first one in the people list is me
                    HashMap<String, String> map_first = new HashMap<String, String>();
                    // The user's name goes in "Cell 1 (For Me)" and Cell 1 stays empty, so name
                    // lookups by Cell 1 skip this row and its picture id is the hash of the user's
                    // name.
                    map_first.put("Cell 1 (For Me)", User);
                    map_first.put("Cell 1", "");
                    map_first.put("Cell 2", Country);
                    map_first.put("Cell Frame", Integer.toString(R.drawable.frameforpic_me));
                    // Stars and Score here are the method's parameters, the values just received.
                    if (Stars == 1)
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star1));
                    else if (Stars == 2)
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star2));
                    else if (Stars == 3)
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star3));
                    else if (Stars == 4)
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star4));
                    else if (Stars == 5)
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star5));
                    else
                        map_first.put("Cell Stars", Integer.toString(R.drawable.star));
                    map_first.put("Cell 4", String.valueOf(Score));

                    // The user's own rule arrives in ReservedChar in the same "bet_game_" form and
                    // also sets the MyProfile controls.
                    String urule = ReservedChar; // Game Rule
                    String rule_bet = "0";
                    String rule_game = "0";
                    try {
                        if (!GuestDetector(User)) {
                            rule_bet = String.valueOf(Integer.valueOf(urule.substring(0,urule.indexOf("_"))));
                            urule = urule.substring(urule.indexOf("_") + 1);
                            rule_game = String.valueOf(Integer.valueOf(urule.substring(0,urule.indexOf("_"))));
                        }
                    } catch (Exception e) {
                        rule_bet = "0";
                    }
                    if (rule_bet.equals("-1")) {
                        map_first.put("Cell 5", " ");
                        map_first.put("Bet Any", Integer.toString(R.drawable.playbetany));
                        ((TextView)MyProfile.findViewById(R.id.textView_value)).setVisibility(TextView.INVISIBLE);
                        ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.VISIBLE);
                    } else {
                        map_first.put("Cell 5", rule_bet);
                        map_first.put("Bet Any","");
                        ((TextView)MyProfile.findViewById(R.id.textView_value)).setVisibility(TextView.VISIBLE);
                        ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(ImageView.INVISIBLE);
                    }
                    ((TextView)MyProfile.findViewById(R.id.textView_value)).setText(rule_bet);
                    if (rule_game.equals("3")) {
                        map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule3));
                        ((ImageView)MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule3);
                    } else if (rule_game.equals("4")) {
                        map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule4));
                        ((ImageView)MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule4);
                    } else if (rule_game.equals("5")) {
                        map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule5));
                        ((ImageView)MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule5);
                    } else if (rule_game.equals("6")) {
                        map_first.put("Cell GameRule", Integer.toString(R.drawable.playrule6));
                        ((ImageView)MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playrule6);
                    } else {
                        map_first.put("Cell GameRule", Integer.toString(R.drawable.playruleany));
                        ((ImageView)MyProfile.findViewById(R.id.image_game)).setImageResource(R.drawable.playruleany);
                        rule_game = "0";
                    }

                    // The own row has no state icon and gets its own background image.
                    map_first.put("Favorite Block", "");
                    map_first.put("Back Ground", String.valueOf(R.drawable.bgforme));
                    fillMaps_people.add(0, map_first);

                    // The parameters shadow the fields, hence the MainActivity.this prefix on the
                    // assignments below.
                    welcomeText.setText(User);
                    UserName = User;
                    MainActivity.this.Won = Won;
                    MainActivity.this.Lost = Lost;
                    MainActivity.this.Score = Score;
                    MainActivity.this.Stars = Stars;
                    MainActivity.this.rule_bet = Integer.valueOf(rule_bet);
                    MainActivity.this.rule_game = Integer.valueOf(rule_game);
                    tvsc.setText(String.valueOf(Score));
                    tvno.setText(onlnest + String.valueOf(NumberOfOnlinePeople));
                    ((TextView) MyProfile.findViewById(R.id.textView_MyUserName)).setText(User);
                    ((TextView) MyProfile.findViewById(R.id.textView_Won)).setText(String.valueOf(Won));
                    ((TextView) MyProfile.findViewById(R.id.textView_Lost)).setText(String.valueOf(Lost));
                    ((TextView) MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
                    ((TextView) MyProfile.findViewById(R.id.TextView_Country)).setText(Country);

                    ((TextView) MyProfile.findViewById(R.id.textView_Rank)).setText("-");
                    ((TextView) MyProfile.findViewById(R.id.TextView_registeredon)).setText("-");
                    // Plain star first; levels 1 to 5 replace it.
                    ivst.setImageResource(R.drawable.star);
                    ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star);
                    if (Stars == 1) {
                        ivst.setImageResource(R.drawable.star1);
                        ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star1);
                    }
                    else if (Stars == 2) {
                        ivst.setImageResource(R.drawable.star2);
                        ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star2);
                    }
                    else if (Stars == 3) {
                        ivst.setImageResource(R.drawable.star3);
                        ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star3);
                    }
                    else if (Stars == 4) {
                        ivst.setImageResource(R.drawable.star4);
                        ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star4);
                    }

                    else if (Stars == 5) {
                        ivst.setImageResource(R.drawable.star5);
                        ((ImageView) MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star5);
                    }

                    // The lists get their adapters only now, after the row data is in place.
                    chatList.setAdapter(adapter_chat);
                    peopleList.setAdapter(adapter_people);
                    privateChatList.setAdapter(adapter_privatechat);
                    //-------- Send 1 as the input A
                    (new Handler()).postDelayed(new Runnable() {
                        // Runs 10 ms later, after this callback returns.
                        public void run() {
                            mynetwork.SWay_RequestAchievements(MainActivity.this.UserName, TimeZone);
                            mynetwork.SWay_SetInputA(1);
                        }
                    }, 10);
                } else {
                    // error
                    if (Successful == 2)
                        toast.setText(tuopueii);
                    else if (Successful == 3)
                        toast.setText(tomotiwf);
                    else if (Successful == 4)
                        toast.setText(aeopta);
                    else if (Successful == 5)
                        toast.setText(ycsagam);

                    // Shows the text picked for codes 2 to 5.
                    toast.show();
                }
            }

            @Override
			protected void SWay_Result(Integer CurrentSignal, Integer DelayTime, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats, String[] ReceivedLogs, String[] OpponentAchievements){
                // Every update goes to a new task; PostExecuteInfo starts empty and collects tags
                // for the UI step.
                new SWay_Result_Async().execute(new MyTaskParams[]{new MyTaskParams(CurrentSignal, DelayTime, NumberOfOnlinePeople, Peoples,LastChats, ReceivedLogs, OpponentAchievements, "")});
            }

            @Override
            protected void SWay_Ranking_Result(Integer StartFrom, String[] PeoplesRank) {
                // Allows the next page request.
                GettingRankingData = false;
                // Page 1 also hides the ranking spinner.
                if (StartFrom == 1)
                    progressBar.setVisibility(ProgressBar.INVISIBLE);

                // The next expected position is the last row's position plus one, or 1 when the
                // list is empty and get(-1) throws.
                Integer NextItemNo = 1;
                try {
                    HashMap<String, String> map_last = fillMaps_ranking.get(fillMaps_ranking.size() - 1);
                    NextItemNo = Integer.valueOf(map_last.get("Postion")) + 1;

                } catch (Exception e) {
                }
                // A page that does not start right after the last row is dropped; e.g. rows ending
                // at position 20 accept only StartFrom 21.
                if (StartFrom.intValue() != NextItemNo.intValue())
                    return;
                // PeoplesRank is read in groups of nine: position, name, won, lost, score, stars,
                // two more fields and country; i moves 8 here and 1 in the loop header.
                for (int i = 0; i < PeoplesRank.length; i++) {
                    String upos = PeoplesRank[i];
                    String uname = PeoplesRank[i + 1];
                    String uwon = PeoplesRank[i + 2];
                    String ulost = PeoplesRank[i + 3];
                    String uscore = PeoplesRank[i + 4];
                    String ustars = PeoplesRank[i + 5];

                    String ignore1 =  PeoplesRank[i + 6]; // unused field
                    String ignore2 =  PeoplesRank[i + 7]; // unused field

                    String ucountry =  PeoplesRank[i + 8];
                    i = i + 8;

                    HashMap<String, String> map_first = new HashMap<String, String>();
                    map_first.put("Postion", upos);
                    map_first.put("User Name", uname);
                    map_first.put("Won", uwon);
                    map_first.put("Lost", ulost);
                    map_first.put("Score", uscore);
                    map_first.put("Country", ucountry);
                    map_first.put("Cell Frame", Integer.toString(R.drawable.frameforpic));
                    if (ustars.equals("1"))
                        map_first.put("Stars", Integer.toString(R.drawable.star1));
                    else if (ustars.equals("2"))
                        map_first.put("Stars", Integer.toString(R.drawable.star2));
                    else if (ustars.equals("3"))
                        map_first.put("Stars", Integer.toString(R.drawable.star3));
                    else if (ustars.equals("4"))
                        map_first.put("Stars", Integer.toString(R.drawable.star4));
                    else if (ustars.equals("5"))
                        map_first.put("Stars", Integer.toString(R.drawable.star5));
                    else
                        map_first.put("Stars", Integer.toString(R.drawable.star));

                    fillMaps_ranking.add(map_first);
                    adapter_ranking.notifyDataSetChanged();

                }// for
            }
        };

        // Restores the three check boxes that SaveSettings stores as "true" or "false" strings.
        SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE);
        if (mysettings.getString("NotifyNewVersion", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_NotifyNewVersion)).setChecked(Boolean.parseBoolean(mysettings.getString("NotifyNewVersion", "")));
        if (mysettings.getString("Sounds", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_Sound)).setChecked(Boolean.parseBoolean(mysettings.getString("Sounds", "")));
        if (mysettings.getString("Vibration", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_Vibration)).setChecked(Boolean.parseBoolean(mysettings.getString("Vibration", "")));
        // Started after mynetwork exists and after the notify box is restored, since its checked
        // state is passed along.
        SendIntroConnection();

        // With saved registered credentials the registered option is selected and both fields are
        // filled.
        if (mysettings.getString("PlayAsRegisteredUser", "") != "") {
            // --- we have data saved for registered users
            ((RadioButton) findViewById(R.id.radio1)).setChecked(true);
            EnableLogin(null);
            ((EditText) findViewById(R.id.EditText_UserName)).setText(mysettings.getString("U", ""));
            ((EditText) findViewById(R.id.EditText_Pass)).setText(mysettings.getString("P", ""));
        }

        ((EditText)findViewById(R.id.editText_chat)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action presses the chat button only while it is enabled, i.e. not
                // within 2 s of the last send.
                if ((actionId == EditorInfo.IME_ACTION_SEND) && findViewById(R.id.button_chat).isEnabled()) {
                    // call button
                    ((Button)findViewById(R.id.button_chat)).performClick();
                }
                // Returns true for every action, so the editor's own handling of IME actions does
                // not run.
                return true;
            }
        });

        ((EditText)findViewById(R.id.editText_chat_private)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Same as the public chat, for the private chat field and Button03.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEND) && findViewById(R.id.Button03).isEnabled()) {
                    // call button
                    ((Button)findViewById(R.id.Button03)).performClick();
                }
                return true;
            }
        });
    }

	/**
	 * Stores the three check boxes as strings under "NotifyNewVersion", "Sounds" and "Vibration".
	 */
	public void SaveSettings(View target) {
		SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE); // 0 - for private mode
		SharedPreferences.Editor myeditor = mysettings.edit();
		myeditor.putString("NotifyNewVersion",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_NotifyNewVersion)).isChecked()));
		myeditor.putString("Sounds",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_Sound)).isChecked()));
		myeditor.putString("Vibration",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_Vibration)).isChecked()));
		myeditor.commit();
		}

	/**
	 * Marks the handshake as running, then starts it with both banner web views, the message
	 * layout and the notify-new-version choice.
	 */
	private void SendIntroConnection()
	{
		GettingIntroConnection=true;
		mynetwork.IntroConnections("DABO",6,this,(WebView)findViewById(R.id.webView_banner),(WebView)GameResult.findViewById(R.id.webView1),dm,R.layout.message,((CheckBox)findViewById(R.id.checkBox_NotifyNewVersion)).isChecked());
	}
	
	/**
	 * Returns true only for "guest" followed by digits; e.g. "guest42" gives true, "guestA1" and
	 * "bob" give false, and a null name gives false through the catch.
	 */
	private Boolean GuestDetector(String s)
	{
		Boolean GuestDefine=false;
		try {
			GuestDefine=true;
			if (s.indexOf("guest")!=0)
			GuestDefine=false;
			else
			{
				// The digits after "guest" are parsed in chunks of at most nine, so a long number
				// never overflows int; e.g. "12345678901" is checked as "123456789" and "01".
				String RemainNumeric=s.substring(5);
				while (RemainNumeric!="")
				{
					if (RemainNumeric.length()>9)
					{
						// Only checks that the chunk parses; a failure jumps to the catch.
						Integer.valueOf(RemainNumeric.substring(0,9));
						RemainNumeric=RemainNumeric.substring(9);
					}
					else
					{
						Integer.valueOf(RemainNumeric);
						RemainNumeric="";
					}
				}
			}
	        } catch (Exception e) {
	        	GuestDefine=false;
	        }
		return GuestDefine;
	}
		
	/**
	 * Uri of the same file getTempFile returns; passed as the camera or picker output.
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns UserName + ".jpg" in the external storage root, creating it if missing, when storage
	 * is mounted; otherwise null. Creation errors are ignored.
	 */
	private File getTempFile() {
		File file=null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
				file = new File(Environment.getExternalStorageDirectory().getPath(),UserName+".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		return file;
	}
	
	/**
	 * Camera when ByCamera is true, else the image picker; both get crop extras for a 1:1, 200 by
	 * 200 JPEG written to the temporary file.
	 */
	protected void GrabImage(Boolean ByCamera) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!ByCamera)
		{    
			intent =new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				);
			intent.setType("image/*");
		}
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		try {
			// A null temporary file or no app to handle the intent throws here, and the catch
			// shows piasdc.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			toast.setText(piasdc);
			toast.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview in the photo dialog; OK later uploads from PicPath.
		ImageView iv=(ImageView) MyPhoto.findViewById(R.id.imageView_Profile);
	    switch (requestCode) {
           case 0:
              if (resultCode == RESULT_OK) { // a camera given EXTRA_OUTPUT returns no data
      			// Same path as getTempFile, so the picture the other app wrote there becomes the
      			// pending upload. A cancelled pick leaves PicPath as it was.
      			PicPath=Environment.getExternalStorageDirectory()+ "/" + UserName + ".jpg";
                iv.setImageBitmap(BitmapFactory.decodeFile(PicPath));
              }
             break;
          }
	}
	
	@Override
	public void onBackPressed() {
		// More than one view on the stack: leave the lobby, confirm leaving a match, or go back
		// one view; at the bottom of the stack Back asks before closing the app.
		if (myscreen.ShowView_StackIndex>1)
		{
			// Signed in on the lobby: tells the server, clears the lists and returns to the start
			// views.
			if (On_Login_Page&&(!On_Game_Page))
			{
				mynetwork.SWay_Exit();
				On_Login_Page=false;
				fillMaps_people.clear();
				fillMaps_chat.clear();
				// The adapters are told at once, so no layout pass meets the emptied lists unannounced.
				adapter_chat.notifyDataSetChanged();
				adapter_people.notifyDataSetChanged();
				((EditText)findViewById(R.id.editText_chat)).setText("");
				String PlayAsRegisteredUser="";  
				SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE); // 0 - for private mode
				PlayAsRegisteredUser = mysettings.getString("PlayAsRegisteredUser","");
				if (PlayAsRegisteredUser=="")
				{
					myscreen.ShowView(null,dm, 350);
				}
				else
				{ myscreen.ShowView(Rmain,dm, 350);}
			}
			else if (On_Game_Page)
			{
				((TextView)Exit_dialog.findViewById(R.id.textView1)).setText(ywltgiuq);
				((TextView)Exit_dialog.findViewById(R.id.TextView01)).setText(ayswtq);
				((Button)Exit_dialog.findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
					// Leaving a match sends Exit with the ticket, and the opponent's Exit handler
					// awards the win; the user takes the loss.
					public void onClick(View v) {
						mynetwork.SWay_SendLog(KWFD+"Exit"+KWFD+"("+String.valueOf(GameTicketNo)+"(",OpponentUsername );
						YouLoseTheGame();
					}});
				((Button)Exit_dialog.findViewById(R.id.button2)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Exit_dialog.dismiss();
					}});
				Exit_dialog.show();
			}
			else
				myscreen.ShowView(null,dm,350);
		}
		else if (myscreen.ShowView_StackIndex==1&&myscreen.ShowView_IsEnd)
		{
			((TextView)Exit_dialog.findViewById(R.id.textView1)).setText(ayswtq);
			((TextView)Exit_dialog.findViewById(R.id.TextView01)).setText("");
			((Button)Exit_dialog.findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
				// Closing the app goes through onDestroy.
				public void onClick(View v) {
					finish();
				}});
			((Button)Exit_dialog.findViewById(R.id.button2)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Exit_dialog.dismiss();
				}});
			Exit_dialog.show();
		}
	}
	 
	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Clears the picture cache before the process is ended.
		imageLoader.clearCache(null);
		// The process ends here, so nothing posted to the handlers runs afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	 
	@Override
	protected void onStop() {    
	    super.onStop();
	}
	
	public void ButtonReturn(View v)
	{
		// Acts like Back, then moves focus away and hides the keyboard.
		onBackPressed();
		( (RelativeLayout)findViewById(R.id.RelativeLayout_Parent)).requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText_chat)).getWindowToken(), 0);
	}
	
	public void ButtonChangePhoto(View v)
	{
		// Guests, servers without pictures and pictures still loading each get their own toast.
		if (!mynetwork.ConnectionLost_)
		{
		 if (GuestDetector(UserName))
		 {
			 toast.setText(Ymbr);
			 toast.show();
		 }
		 else
		 {
			 if (UsersPictureUrl.equals(""))
			 {
				 toast.setText(utfid);
		 		 toast.show();
			 }
			 else
			 {
				 if (MyCurrentPicHasBeenLoaded)
				 {
					 // Shows a mutable copy, so the dialog's view does not share the main screen's
					 // bitmap.
					 Bitmap bmSrc1 =((BitmapDrawable)((ImageView)findViewById(R.id.imageView_Profile)).getDrawable()).getBitmap();
					 Bitmap bmSrc2 = bmSrc1.copy(bmSrc1.getConfig(),true);
					 ((ImageView)MyPhoto.findViewById(R.id.imageView_Profile)).setImageBitmap(bmSrc2);
					 MyPhoto.show();
					 // A freshly opened dialog has no pending change.
					 PicPath="Nothing";
				 }
				 else
				 {
						toast.setText(lucppw);
						toast.show();
				 }
			 }
		 }
		}
	}
	
	public void ButtonPlayOnline(View v)
	{
		// During the handshake the click waits in a progress dialog with id 10 and the handshake
		// result resumes it.
		if (GettingIntroConnection)
			myother.ProgressDialogStart(this,ctspw,true,10);
		else
		{
		// No id yet: a new handshake starts only if none has succeeded.
		if (MyId.equals("")||MyId.equals("0"))
		{
			if (!IntroConnections_Done)
			{
				SendIntroConnection();
				myother.ProgressDialogStart(this,ctspw,true,10);
			}
		}
		else
		{
			// With saved credentials login starts on the next handler turn, otherwise the login
			// form opens.
			String PlayAsRegisteredUser="";  
			SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE); // 0 - for private mode
			PlayAsRegisteredUser = mysettings.getString("PlayAsRegisteredUser","");
			if (PlayAsRegisteredUser!="")
			{new Handler().postDelayed(new Runnable() {
				   public void run() {
					   ButtonProceed(null);
				   }
				}, 1);}
			else
				myscreen.ShowView((RelativeLayout)findViewById(R.id.RelativeLayout_PlayOline),dm, 350);
		}
		}
	}
	
	public void ButtonShare(View v)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "An online game!");
		// The share text carries the package name so the link opens this app's store page.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "'Dots And Boxes Online' is an interesting online game for Android devices.\nCheck this link:\nhttps://play.google.com/store/apps/details?id="+package_name);
		startActivity(Intent.createChooser(sendIntent, "Share with"));
	}
	public void ButtonRate(View v)
	{
		String package_name=getResources().getString(R.string.package_name);
	    try {
	        // Tries the market scheme first and falls back to the web address when no app handles
	        // it.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
	    }
	}
	
	public void ButtonRanking(View v)
	{
		// Same waiting rules as ButtonPlayOnline, with id 20.
		if (GettingIntroConnection)
			myother.ProgressDialogStart(this,ctspw,true,20);
		else
		{
			if (MyId.equals("")||MyId.equals("0"))
			{
				if (!IntroConnections_Done)
				{
					SendIntroConnection();
					myother.ProgressDialogStart(this,ctspw,true,20);
				}
			}
			else
			{
				// Page 1 is requested after 500 ms; the list is cleared and the view shown first.
				new Handler().postDelayed(new Runnable() {
					   public void run() {
						   mynetwork.SWay_RankingList(1);
					   }
				}, 500);
				fillMaps_ranking.clear();
				adapter_ranking.notifyDataSetChanged();
				((ProgressBar)findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
				myscreen.ShowView((RelativeLayout)findViewById(R.id.RelativeLayout_Ranking),dm, 350);
			}
		}
	}
	
	public void ButtonAbout(View v)
	{
		myscreen.ShowView((RelativeLayout)findViewById(R.id.RelativeLayout_About),dm, 350);
	}
	
	public void ButtonSettings(View v)
	{
		myscreen.ShowView((RelativeLayout)findViewById(R.id.RelativeLayout_settings),dm, 350);
	}
	
	public void ButtonProceed(View v)
	{
		// The loading picture stays until the loader finishes the user's picture.
		MyCurrentPicHasBeenLoaded=false;
		ivme1.setImageResource(R.drawable.userloading);
		ivme2.setImageResource(R.drawable.userloading);
		ivme3.setImageResource(R.drawable.userloading);
		( (RelativeLayout)findViewById(R.id.RelativeLayout_Parent)).requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText_chat_private)).getWindowToken(), 0);
        // Set before the reply arrives, so Back during the login also signs out.
        On_Login_Page=true;
        String UserNameIs=((EditText)findViewById(R.id.EditText_UserName)).getText().toString();
		String PassIs=((EditText)findViewById(R.id.EditText_Pass)).getText().toString();
		// Guest login sends "00000000"; registered login sends the typed name and password.
		if (((RadioButton)findViewById(R.id.radio0)).isChecked())
			mynetwork.SWay_Login("00000000","",null,null,null,null);
		else
			mynetwork.SWay_Login(UserNameIs,PassIs,"0000000000Stars","0000000000Score","0000000000ReservedChar",null);
		// A server without public chat collapses the chat frame; otherwise a frame left maximized
		// with the minimize bar hidden is shrunk back.
		if (!ChatIsEnabled)
		{
			 RelativeLayout item= (RelativeLayout)findViewById(R.id.relativeLayout6);
			 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)item.getLayoutParams();
			 params.height=0;
			 item.setLayoutParams(params);
		}
		else if (chatframeheight!=-1&&((RelativeLayout)findViewById(R.id.relativeLayout674)).getVisibility()==View.GONE)
			Function_Buttonmaximize ();
		// Clears any match state, then empties the invite queue and its rows.
		ResetGame();
		InviteItems=0;
		((Button)findViewById(R.id.button11)).setText(invitst+String.valueOf(InviteItems));
		 for (int i=0;i<8;i++)
		 {
			InviteQueue[i]=false;
			int id=getResources().getIdentifier("RelativeLayout_r"+Integer.toString(i), "id", getPackageName());
			View item=Invite.findViewById(id);
			item.setVisibility(View.GONE);
		 } 
	}
	
	public void EnableLogin(View v)
	{
		((RadioButton)findViewById(R.id.radio1)).setChecked(true);
		((EditText)findViewById(R.id.EditText_Pass)).setEnabled(true);
		((EditText)findViewById(R.id.EditText_UserName)).setEnabled(true);
		((TextView)findViewById(R.id.textView2)).setEnabled(true);
		((TextView)findViewById(R.id.TextView01)).setEnabled(true);
	}
	
	public void DisableLogin(View v)
	{
		((EditText)findViewById(R.id.EditText_Pass)).setEnabled(false);
		((EditText)findViewById(R.id.EditText_UserName)).setEnabled(false);
		((TextView)findViewById(R.id.textView2)).setEnabled(false);
		((TextView)findViewById(R.id.TextView01)).setEnabled(false);
	}
	
	public void ButtonNewAccount(View v)
	{
		myscreen.ShowView((RelativeLayout)findViewById(R.id.RelativeLayout_NewAccount),dm, 350);
	}
	
	
	public void ButtonCreateAccount(View v)
	{
		// The answer comes back in CreateNewAccount_Result.
		mynetwork.CreateNewAccount(this,((EditText)findViewById(R.id.EditText_NewUser)).getText().toString(),((EditText)findViewById(R.id.EditText_NewPass)).getText().toString(),((EditText)findViewById(R.id.EditText_NewPassConfirm)).getText().toString(),((EditText)findViewById(R.id.EditText_NewEmail)).getText().toString());
		( (RelativeLayout)findViewById(R.id.RelativeLayout_Parent)).requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText_chat)).getWindowToken(), 0);
  }
	
	public void ButtonStatus(View v)
	{
		if (!mynetwork.ConnectionLost_)
			Invite.show();
	}
	
	public void Buttonmaximize(View v)
	{
		Function_Buttonmaximize ();
	}
	
	public void Function_Buttonmaximize ()
	{
		RelativeLayout item= (RelativeLayout)findViewById(R.id.relativeLayout6); 
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)item.getLayoutParams();
		// swap the current frame height with the stored one
		Integer chatframeheight_temp=params.height;
		// The old height is kept in chatframeheight for the next press.
		params.height=chatframeheight;
		chatframeheight=chatframeheight_temp;
		RotateAnimation a=new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// -1 stored means the frame is back at its own height: the BELOW rule is replaced and the
		// divider shown, with no rotation.
		if (chatframeheight==RelativeLayout.LayoutParams.MATCH_PARENT)
		{
			a=new RotateAnimation(0f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			 params.addRule(RelativeLayout.BELOW,-1);
			( (ImageView)findViewById(R.id.imageView_divider)).setVisibility(View.VISIBLE);
		}
		else
		{
			 params.addRule(RelativeLayout.BELOW,findViewById(R.id.imageView_topfixforframe).getId());
			( (ImageView)findViewById(R.id.imageView_divider)).setVisibility(View.INVISIBLE);
		}
		 // Duration 0 with fill-after flips the arrow at once and keeps it flipped.
		 a.setFillAfter(true);
		 a.setDuration(0);
		(( ImageView)findViewById(R.id.imageView_Maximize)).startAnimation(a);
		item.setLayoutParams(params);
	}
	
	public void Buttonmaximize_privatechat(View v)
	{
		Function_Buttonmaximize_privatechat();
	}
	
	public void Function_Buttonmaximize_privatechat()
	{
		View item= (ListView)findViewById(R.id.ListView_privatechat); 
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)item.getLayoutParams();
		RotateAnimation a=new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		if (params.height==0)
		{
			 params.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			 item.setLayoutParams(params);
			 item= (RelativeLayout)findViewById(R.id.RelativeLayout16);
			 params = (RelativeLayout.LayoutParams)item.getLayoutParams();
			 params.addRule(RelativeLayout.ABOVE,-1);
			 item.setLayoutParams(params);
			( (ImageView)findViewById(R.id.ImageView23)).setVisibility(View.INVISIBLE);
		}
		else
		{
			a=new RotateAnimation(0f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			params.height=0;
			item.setLayoutParams(params);
			 item= (RelativeLayout)findViewById(R.id.RelativeLayout16);
			 params = (RelativeLayout.LayoutParams)item.getLayoutParams();
			 params.addRule(RelativeLayout.ABOVE,findViewById(R.id.ImageView19).getId());
			 item.setLayoutParams(params);
			( (ImageView)findViewById(R.id.ImageView23)).setVisibility(View.VISIBLE);
		}
		a.setFillAfter(true);
		 a.setDuration(0);
		(( ImageView)findViewById(R.id.ImageView18)).startAnimation(a);
	}
	
	
    public void ButtonSendToPublicChat(final View view) {
    	// Sends the text with a null recipient for the public chat and shows it at once as the
    	// user's own line (Cell 3 and 4) on top.
    	if (mynetwork.ConnectionLost_ == false) {
    		// The button stays disabled for 2 s after each send.
    		view.setEnabled(false);
    		mynetwork.SWay_SendLog(((EditText) findViewById(R.id.editText_chat)).getText().toString(), null);
    		HashMap<String, String> fillMaps_chat_temp;
    		fillMaps_chat_temp = new HashMap<String, String>();
			fillMaps_chat_temp.put("Cell 3", UserName + ":");
			fillMaps_chat_temp.put("Cell 4",((EditText) findViewById(R.id.editText_chat)).getText().toString());
			fillMaps_chat.add(0, fillMaps_chat_temp);
	    	adapter_chat.notifyDataSetChanged();
	    	((EditText) findViewById(R.id.editText_chat)).setText("");
	    	//Re-enable the send button after a short delay
		    new Handler().postDelayed(new Runnable(){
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
    	// Collapses the public chat frame to 0 with the minimize bar shown, or restores it from
    	// chatframeheight.
    	RelativeLayout R2 = (RelativeLayout) findViewById(R.id.relativeLayout6);
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) R2.getLayoutParams();
    	
    	RotateAnimation r = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	r.setFillAfter(true);
    	r.setDuration(0);
    	
    	((ImageView)findViewById(R.id.imageView_Maximize)).startAnimation(r);
    	
    	//Save chat frame height before minimizing
    	if ((params2.height != RelativeLayout.LayoutParams.MATCH_PARENT) && (params2.height != 0)) chatframeheight = params2.height;
    	
    	// E.g. frame 300: 300 is stored, the frame collapses and the bar appears; the next press
    	// restores 300, sets chatframeheight to -1 and hides the bar. A full-height frame keeps
    	// the previously stored height.
    	if (params2.height != 0) {
    		params2.addRule(RelativeLayout.BELOW, -1);
    		((ImageView)findViewById(R.id.imageView_divider)).setVisibility(View.VISIBLE);
    		params2.height = 0;
    		((RelativeLayout)findViewById(R.id.relativeLayout674)).setVisibility(View.VISIBLE);
    	}else{
    		params2.height = chatframeheight;
    		chatframeheight = RelativeLayout.LayoutParams.MATCH_PARENT;
    		((RelativeLayout)findViewById(R.id.relativeLayout674)).setVisibility(View.GONE);
    	}
    	R2.setLayoutParams(params2);
    }    
    
    public void Buttonhideinfo(View view) {		
    	// Toggles the info panel between 0 and WRAP_CONTENT; imageView2y is shown only while the
    	// panel is collapsed.
    	RelativeLayout R2 = (RelativeLayout) findViewById(R.id.relativeLayout8);
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) R2.getLayoutParams();
   	
    	if (params2.height == 0) {
    		params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		((ImageView)findViewById(R.id.imageView2y)).setVisibility(View.GONE);
    	}else{
    		params2.height = 0;
    		((ImageView)findViewById(R.id.imageView2y)).setVisibility(View.VISIBLE);
    	}
     	R2.setLayoutParams(params2);
    }   	
    
    public void ButtonhideUserMSG(View view) {
    	// Removes the pending 6 s hide so it cannot run on a later message.
    	UserMsg_Handler.removeCallbacks(UserMsg_Runnable);
    	((RelativeLayout)findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.GONE);
    }    
 
	protected void Switch_Start() {
		// Clears both deadlines and the countdown first, so only one deadline is ever pending.
		Switch_Handler.removeCallbacks(Win_Runnable);
		Switch_Handler.removeCallbacks(Lose_Runnable);
		Timer_Handler.removeCallbacks(Timer_Runnable);
		((TextView)findViewById(R.id.textView_timercount)).setText("");
		
		// The user's turn: 50 s to move or Lose_Runnable ends the match, with the countdown shown.
		// The opponent's turn: 175 s to move or Win_Runnable ends it.
		if (MyTurn) {
			Switch_Handler.postDelayed(Lose_Runnable, 50000L); //50 Sec. 
			((TextView)findViewById(R.id.textView_timercount)).setText("50");
			Timer_Handler.postDelayed(Timer_Runnable, 1000L);
		}else{
			Switch_Handler.postDelayed(Win_Runnable, 175000L);
		}
	}
	
	protected void Switch_Stop() {
		// Removes both deadlines and the countdown; the last shown number stays on screen.
		Switch_Handler.removeCallbacks(Win_Runnable);
		Switch_Handler.removeCallbacks(Lose_Runnable);
		Timer_Handler.removeCallbacks(Timer_Runnable);
	}		

	
	protected void StartGameTimer() {
		// First tick after 5 s.
		GameTime_Handler.postDelayed(GameTime_Runnable, 5000L);  
	}

	
	protected void StopGameTimer() {
		// Stopping also sets the counter back to 0, so YouWinTheGame must read GameTimer before
		// ResetGame.
		GameTime_Handler.removeCallbacks(GameTime_Runnable);
		GameTimer = 0;
	}

	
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
    	OpponentMoveSequenceArray = new String[100];
	}

	
	protected void ShowGameResultForm() {
		((Button)GameResult.findViewById(R.id.Button_Close)).setEnabled(false);
		((Button)GameResult.findViewById(R.id.Button_Close)).setBackgroundResource(R.drawable.btn2_disabled);
		((Button)GameResult.findViewById(R.id.Button_Close)).setTextColor(Color.parseColor("#656263"));
		
		GameResult.show();
    		
	    new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			((Button)GameResult.findViewById(R.id.Button_Close)).setEnabled(true);
    			((Button)GameResult.findViewById(R.id.Button_Close)).setBackgroundResource(R.drawable.buttons2);
    			((Button)GameResult.findViewById(R.id.Button_Close)).setTextColor(Color.parseColor("#006837"));
    		}}, (Integer.valueOf(Banner2_Timeout) * 1000));
	    
	}	
    
	protected void YouWinTheGame() {
		Boolean add_one_score = false;
		// The point check must run before ResetGame, which zeroes GameTimer. A zero-stake win
		// earns 1 point only if the board is full or at least 30 s were played.
		if ((Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()) == 0) && ((GameGrid_DetectEndOfTheGame() == true) || (GameTimer >= NeccessaryTime))) {
			add_one_score = true;
		}
		
		// Ends the match state and its timers, then shows the win.
		ResetGame();
    	Exit_dialog.dismiss();
    	
        ((TextView)GameResult.findViewById(R.id.textView_Title)).setText(ywtga);
        ((ImageView)GameResult.findViewById(R.id.imageView_showresult)).setImageResource(R.drawable.win);
        ShowGameResultForm();
		
    	// After 100 ms, 700 ms more and then 50 ms, plays the clapping sound if sound is on.
    	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    	    	try    
    	    	{   
    	    		Thread.sleep(700); 
    	    	    new Handler().postDelayed(new Runnable(){
    	    			@Override
    	    			public void run() {    	    		
    					    try {
	    					    Integer soundis = R.raw.clapping;
	    					    if (cbsound.isChecked() == false) soundis = null;
	    					    myother.NotifyUser(MainActivity.this, soundis, null, 2);
				        	}catch(Exception e) {}
        					} }, 50);
    	    	}catch (InterruptedException ex) {}
    		}}, 100);    	
    	

    	if (add_one_score == false) {
        	// The stake was taken from Score when the match began, so winning adds it twice; e.g.
        	// stake 50: 200 becomes 150 at the start and 250 after the win.
        	Score = Score + (Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()) * 2);
    	}else{
        	Score = Score + 1;
    	}
    	// Stars follows from Won - Lost in steps of 100, e.g. 350 won and 120 lost give 230 / 100
    	// = 2.
    	Won = Won + 1;
    	
    	//Calc. Stars count
    	Stars = (((Won - Lost)) / 100);
    	if (Stars > 5) Stars = 5;
    	
        ((TextView)MyProfile.findViewById(R.id.textView_Won)).setText(String.valueOf(Won));
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        tvsc.setText(String.valueOf(Score));
        
        // get returns the stored row, so row 0 is edited in place. Row 0 is taken to be this
        // user's own entry.
        HashMap<String, String> map = fillMaps_people.get(0);
        // Row 0 is edited in place and then set back.
        map.put("Cell 4", String.valueOf(Score));
        
        // Plain star first; levels 1 to 5 replace it in the nested checks below.
        ivst.setImageResource(R.drawable.star);
        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star);
        map.put("Cell Stars", Integer.toString(R.drawable.star));
        
		if (Stars == 1) {
			ivst.setImageResource(R.drawable.star1);
	        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star1);
	        map.put("Cell Stars", Integer.toString(R.drawable.star1));        
		} else {
	        if (Stars == 2) {
				ivst.setImageResource(R.drawable.star2);
		        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star2);
		        map.put("Cell Stars", Integer.toString(R.drawable.star2));
	        } else {
		        if (Stars == 3) {
					ivst.setImageResource(R.drawable.star3);
			        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star3);
			        map.put("Cell Stars", Integer.toString(R.drawable.star3));
		        } else {
			        if (Stars == 4) {
						ivst.setImageResource(R.drawable.star4);
				        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star4);
				        map.put("Cell Stars", Integer.toString(R.drawable.star4));
			        } else {
				        if (Stars == 5) {
							ivst.setImageResource(R.drawable.star5);
					        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star5);
					        map.put("Cell Stars", Integer.toString(R.drawable.star5));
				        }
			        }
		        }
	        }
		}
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

	    // Sends the new totals together with the rules in "bet_game_" form.
	    mynetwork.SWay_SetAchievements(Won, Lost, Score, Stars, null, rule_bet + "_" + rule_game + "_", null, 1);
	    
		// The fifth argument is 1 when a match starts and 0 here when it ends.
		new Handler().postDelayed(new Runnable(){
		@Override
		public void run() {
		    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
		}}, (500));   
	    
	   	// Refreshes the user's achievements 1.5 s later.
	   	new Handler().postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
    		}}, (1500));        
	    
	    myscreen.ShowView(null, dm , 350);
    }	
	
	protected void YouLoseTheGame() {
		// The stake was already taken when the match began, so a loss changes only Lost and the
		// stars.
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
    	

    	// E.g. 100 won and 30 lost give 70 / 100 = 0 stars.
    	Lost = Lost + 1;
    	
    	//Calc. Stars count
    	Stars = (((Won - Lost)) / 100);
    	if (Stars > 5) Stars = 5;
    	
        ((TextView)MyProfile.findViewById(R.id.textView_Lost)).setText(String.valueOf(Lost));
        HashMap<String, String> map = fillMaps_people.get(0);
        
        ivst.setImageResource(R.drawable.star);
        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star);
        map.put("Cell Stars", Integer.toString(R.drawable.star));        	
        
		if (Stars == 1) {
			ivst.setImageResource(R.drawable.star1);
	        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star1);
	        map.put("Cell Stars", Integer.toString(R.drawable.star1));        
		} else {
	        if (Stars == 2) {
				ivst.setImageResource(R.drawable.star2);
		        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star2);
		        map.put("Cell Stars", Integer.toString(R.drawable.star2));
	        } else {
		        if (Stars == 3) {
					ivst.setImageResource(R.drawable.star3);
			        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star3);
			        map.put("Cell Stars", Integer.toString(R.drawable.star3));
		        } else {
			        if (Stars == 4) {
						ivst.setImageResource(R.drawable.star4);
				        ((ImageView)MyProfile.findViewById(R.id.imageView_Star2)).setImageResource(R.drawable.star4);
				        map.put("Cell Stars", Integer.toString(R.drawable.star4));
			        } else {
				        if (Stars == 5) {
							ivst.setImageResource(R.drawable.star5);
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
		// A tie gives the stake back: e.g. 150 during the match plus 50 returns to 200.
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
    	
    	Score = Score + (Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString()));
        
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        tvsc.setText(String.valueOf(Score));
        
        HashMap<String, String> map = fillMaps_people.get(0);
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
	    myscreen.ShowView(null, dm , 350);
    	
    	Score = Score + Integer.valueOf(((TextView)findViewById(R.id.textView_value)).getText().toString());
        
        ((TextView)MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
        tvsc.setText(String.valueOf(Score));
        
        HashMap<String, String> map = fillMaps_people.get(0);
        map.put("Cell 4", String.valueOf(Score));
        
        fillMaps_people.set(0, map);
		adapter_people.notifyDataSetChanged();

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

    /*
     * Builds the grid of dots and clickable lines. View ids encode the grid position:
     * a line at row i, column j gets the id "ij", dots get "100ij" / "101ij".
     */
    public void GameGrid_Create(ViewGroup gamecontainer, Boolean myturn, Boolean me_vs_function) {
        // New board toast for this match, centered.
        GameToast = Toast.makeText(this,"",Toast.LENGTH_LONG);
        GameToast.setGravity(Gravity.CENTER, 0, 0);
        // Dot size comes from the screen width and board size; e.g. width 720 on a size 6 board
        // gives 720 / 39 = 18 px dots and 72 px lines.
        int SquareWidth = dm.widthPixels;

        if (Game_Size == 3) {
            Dot_Width = SquareWidth/22;
            Line_Length = 4 * Dot_Width;
        } else if (Game_Size == 4) {
            Dot_Width = SquareWidth/27;
            Line_Length = 4 * Dot_Width;
        } else if (Game_Size == 5) {
            Dot_Width = SquareWidth/33;
            Line_Length = 4 * Dot_Width;
        } else if (Game_Size == 6) {
            Dot_Width = SquareWidth/39;
            Line_Length = 4 * Dot_Width;
        }

        GameContainer = gamecontainer;
        // Any earlier board is removed before the new views are added.
        GameContainer.removeAllViews();

        // Every cell starts at 0, including those past a smaller board, which the box checks rely
        // on.
        GameArray = new Integer[14][8];
        for (int i=0;i<=13;i++)
            for (int j=0;j<=7;j++)
                GameArray[i][j]=0;

        Player_Me = 0;
        Player_Opponent = 0;
        ((TextView) findViewById(R.id.textView_Game_mycell)).setText("0");
        ((TextView) findViewById(R.id.textView_Game_opcell)).setText("0");

        MyTurn = myturn;
        Me_VS_Function = me_vs_function;

        // Rows 1 to 2n+1: odd rows hold dots and horizontal lines, even rows vertical lines; e.g.
        // size 3 gives seven rows.
        for (int i=1;i<= (Game_Size*2)+1;i++) {
            String i_string = String.valueOf(i);
            if (i%2==1) {
                for (int j=1;j<=Game_Size;j++) {
                    String j_string = String.valueOf(j);
                    // Only the first row and the first column get a half-dot margin.
                    Integer dot_margintop = 0;
                    Integer marginleft = 0;
                    if (i==1)
                        dot_margintop = Dot_Width/2;
                    if (j==1)
                        marginleft = Dot_Width/2;

                    ImageView iv = new ImageView(this);
                    iv.setImageResource(R.drawable.game_dot);
                    // Dot ids are "100" + row + column, e.g. row 3, column 2 gives 10032.
                    iv.setId(Integer.valueOf ("100"+i_string+j_string));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                    params.width = Dot_Width; params.height = Dot_Width;
                    params.setMargins(marginleft, dot_margintop, 0, 0);
                    // Placed right of the line to its left and below the first line of the row
                    // above.
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+String.valueOf(Integer.valueOf(j_string)-1)));
                    params.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+String.valueOf(Integer.valueOf(j_string)-1)));
                    GameContainer.addView(iv, params);

                    ImageView iv1 = new ImageView(this);
                    // Line ids are row and column written side by side, e.g. row 11, column 2
                    // gives 112; id / 10 and id % 10 get them back, which works because columns
                    // stay below 10.
                    iv1.setId(Integer.valueOf(i_string+j_string));
                    iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Integer y = v.getId()/10;
                            final Integer x = v.getId()%10;
                            // Taps outside the user's turn or on a drawn line do nothing; the
                            // not-your-turn toast appears only for a free line.
                            if (Me_VS_Function && !MyTurn || GameArray[y][x]!=0){
                                if (Me_VS_Function && !MyTurn && GameArray[y][x]==0) {
                                    GameToast.setText(isotr);
                                    GameToast.show();
                                }
                                return;
                            }
                            GameArray[y][x] = 1;

                            final RelativeLayout myContainer = (RelativeLayout) GameContainer;
                            // One red highlight at a time: the previous one (id 1020000) is
                            // removed and a new one added over the line just drawn.
                            Integer Red_Line_Id = 1020000;
                            View red_line = findViewById(Red_Line_Id);
                            myContainer.removeView(red_line);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            ImageView iv = new ImageView(MainActivity.this);
                            iv.setId(Red_Line_Id);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv.setImageResource(R.drawable.game_hor_red);
                            myContainer.addView(iv, params);
                            ((ImageView) v).setImageResource(R.drawable.game_hor);

                            // The turn passes unless a box closes below.
                            Boolean ismyturn;
                            if (MyTurn) ismyturn = false; else ismyturn = true;

                            if (y>1 && GameArray[y-1][x] == 1 && GameArray[y-1][x+1] == 1 && GameArray[y-2][x] == 1) {
                                Integer imres;
                                if (MyTurn) {
                                    Player_Me++;
                                    ((TextView) findViewById(R.id.textView_Game_mycell)).setText(String.valueOf(Player_Me));
                                    imres = R.drawable.game_myget;
                                } else {
                                    Player_Opponent++;
                                    ((TextView) findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
                                    imres = R.drawable.game_opget;
                                }
                                // Closing a box keeps the turn.
                                ismyturn = MyTurn;

                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                                ImageView iv1 = new ImageView(MainActivity.this);
                                // Box image ids are the line id with a 9 appended, e.g. 319.
                                iv1.setId(Integer.valueOf(String.valueOf(v.getId()) + "9"));
                                iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                                iv1.setImageResource(imres);
                                params1.width = Line_Length;
                                params1.height = Line_Length;
                                params1.addRule(RelativeLayout.ABOVE, v.getId());
                                params1.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                                params1.setMargins(0, Dot_Width/2, 0, 0);
                                myContainer.addView(iv1, params1);
                            }

                            // Box below needs (y+1, x), (y+1, x+1) and (y+2, x); rows past the
                            // board stay 0, so the bottom line closes nothing below it.
                            if (y<13 && GameArray[y+1][x] == 1 && GameArray[y+1][x+1] == 1 && GameArray[y+2][x] == 1) {
                                Integer imres;
                                if (MyTurn) {
                                    Player_Me++;
                                    ((TextView) findViewById(R.id.textView_Game_mycell)).setText(String.valueOf(Player_Me));
                                    imres = R.drawable.game_myget;
                                } else {
                                    Player_Opponent++;
                                    ((TextView) findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
                                    imres = R.drawable.game_opget;
                                }
                                ismyturn = MyTurn;

                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                                ImageView iv1 = new ImageView(MainActivity.this);
                                iv1.setId(Integer.valueOf(String.valueOf(v.getId()) + "9"));
                                iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                                iv1.setImageResource(imres);
                                params1.width = Line_Length;
                                params1.height = Line_Length;
                                params1.addRule(RelativeLayout.BELOW, v.getId());
                                params1.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                                params1.setMargins(0, -Dot_Width/2, 0, 0);
                                myContainer.addView(iv1, params1);
                            }

                            MyTurn = ismyturn;

                            // Plays the draw sound and, for a match, sends the move and passes
                            // control to the turn logic.
                            GameGrid_InformDrawedLine_ByHuman(y,x);
                        }
                    });

                    // Horizontal lines are four dots long and two dots thick, pulled up half a dot
                    // below the first row.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                    params1.width = Line_Length; params1.height = Dot_Width*2;
                    if (i!=1) params1.setMargins(0, -Dot_Width/2, 0, 0);
                    params1.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                    params1.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf("100"+i_string+j_string));
                    GameContainer.addView(iv1, params1);

                    // The last column also gets a closing dot, id "101" + row + column.
                    if (j==Game_Size) {
                        ImageView iv2 = new ImageView(this);
                        iv2.setImageResource(R.drawable.game_dot);
                        iv2.setId(Integer.valueOf ("101"+i_string+j_string));
                        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
                        params2.width = Dot_Width; params2.height = Dot_Width;
                        params2.setMargins(0, dot_margintop, 0, 0);
                        params2.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                        params2.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+j_string));
                        GameContainer.addView(iv2, params2);
                    }

                }
            } else {
                // Even rows hold Game_Size + 1 vertical lines.
                for (int j=1;j<=Game_Size+1;j++) {
                    String j_string = String.valueOf(j);

                    ImageView iv = new ImageView(this);
                    iv.setId(Integer.valueOf(i_string+j_string));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Integer y = v.getId()/10;
                            final Integer x = v.getId()%10;
                            if (Me_VS_Function && !MyTurn || GameArray[y][x]!=0){
                                if (Me_VS_Function && !MyTurn && GameArray[y][x]==0) {
                                    GameToast.setText(isotr);
                                    GameToast.show();
                                }
                                return;
                            }
                            GameArray[y][x] = 1;

                            final RelativeLayout myContainer = (RelativeLayout) GameContainer;
                            Integer Red_Line_Id = 1020000;
                            View red_line = findViewById(Red_Line_Id);
                            myContainer.removeView(red_line);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            ImageView iv = new ImageView(MainActivity.this);
                            iv.setId(Red_Line_Id);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv.setImageResource(R.drawable.game_ver_red);
                            myContainer.addView(iv, params);
                            ((ImageView) v).setImageResource(R.drawable.game_ver);

                            Boolean ismyturn;
                            if (MyTurn) ismyturn = false; else ismyturn = true;

                            if (x>1 && GameArray[y-1][x-1] == 1 && GameArray[y+1][x-1] == 1 && GameArray[y][x-1] == 1) {
                                Integer imres;
                                if (MyTurn) {
                                    Player_Me++;
                                    ((TextView) findViewById(R.id.textView_Game_mycell)).setText(String.valueOf(Player_Me));
                                    imres = R.drawable.game_myget;
                                } else {
                                    Player_Opponent++;
                                    ((TextView) findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
                                    imres = R.drawable.game_opget;
                                }
                                ismyturn = MyTurn;

                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                                ImageView iv1 = new ImageView(MainActivity.this);
                                iv1.setId(Integer.valueOf(String.valueOf(v.getId()) + "9"));
                                iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                                iv1.setImageResource(imres);
                                params1.width = Line_Length;
                                params1.height = Line_Length;
                                params1.addRule(RelativeLayout.LEFT_OF, v.getId());
                                params1.addRule(RelativeLayout.ALIGN_TOP, v.getId());
                                params1.setMargins(-Dot_Width/2, 0, 0, 0);
                                myContainer.addView(iv1, params1);
                            }

                            // Box to the right needs (y-1, x), (y+1, x) and (y, x+1); x < 7 keeps
                            // x+1 inside the array.
                            if (x<7 && GameArray[y-1][x] == 1 && GameArray[y+1][x] == 1 && GameArray[y][x+1] == 1) {
                                Integer imres;
                                if (MyTurn) {
                                    Player_Me++;
                                    ((TextView) findViewById(R.id.textView_Game_mycell)).setText(String.valueOf(Player_Me));
                                    imres = R.drawable.game_myget;
                                } else {
                                    Player_Opponent++;
                                    ((TextView) findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
                                    imres = R.drawable.game_opget;
                                }
                                ismyturn = MyTurn;

                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                                ImageView iv1 = new ImageView(MainActivity.this);
                                iv1.setId(Integer.valueOf(String.valueOf(v.getId()) + "9"));
                                iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                                iv1.setImageResource(imres);
                                params1.width = Line_Length;
                                params1.height = Line_Length;
                                params1.addRule(RelativeLayout.RIGHT_OF, v.getId());
                                params1.addRule(RelativeLayout.ALIGN_TOP, v.getId());
                                params1.setMargins(-Dot_Width/2, 0, 0, 0);
                                myContainer.addView(iv1, params1);
                            }

                            MyTurn = ismyturn;

                            GameGrid_InformDrawedLine_ByHuman(y,x);
                        }
                    });

                    // Vertical lines are two dots wide and one line long, overlapping the previous
                    // one by half a dot.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                    params.width = Dot_Width*2; params.height = Line_Length;
                    if (j!=1) params.setMargins(-Dot_Width/2, 0, 0, 0);
                    // Placed right of the line above-left and below the first dot of the row
                    // above.
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+String.valueOf(Integer.valueOf(j_string)-1)));
                    params.addRule(RelativeLayout.BELOW, Integer.valueOf("100"+String.valueOf(Integer.valueOf(i_string)-1)+"1"));
                    GameContainer.addView(iv, params);

                }
            }
        }
    }

	public void GameGrid_DrawLine_With_Code(Integer GridCode_Y, Integer GridCode_X) {

		RelativeLayout Grid_Parent;
		RelativeLayout.LayoutParams Highlight_Params;
		ImageView Highlight_Image;

		// Draws the opponent's line only if it lies on the board, the match is online, the line is
		// free and it is the opponent's turn; anything else is ignored. Columns run to n on odd
		// rows and n+1 on even rows, e.g. size 4: row 2 allows 5, row 3 allows 4.
		if (	GridCode_Y <= (Game_Size * 2 + 1 ) && GridCode_Y > 0 &&
				GridCode_X <= (Game_Size + ( 1 - GridCode_Y % 2 )) && GridCode_X > 0 &&
				Me_VS_Function &&
				GameArray[GridCode_Y][GridCode_X] == 0 &&
				MyTurn == false
		) {

			ImageView SelectedView = (ImageView) findViewById( Integer.valueOf( String.valueOf( GridCode_Y ) + String.valueOf( GridCode_X ) ) );
			// Marked before the box checks so the new line counts toward them.
			GameArray[GridCode_Y][GridCode_X] = 1;

			/****Highlight Erase Begin****/
			Grid_Parent = (RelativeLayout) GameContainer;
			// Only one red highlight is kept.
			Grid_Parent.removeView( findViewById(1020000) );
			/****Highlight Erase End****/

			/****Highlight Generation Begin****/
			Highlight_Params = (RelativeLayout.LayoutParams)SelectedView.getLayoutParams();

			Highlight_Image = new ImageView(this);
			Highlight_Image.setId(1020000);

			/****Stretch image to fill its bounds*/
			Highlight_Image.setScaleType(ImageView.ScaleType.FIT_XY);

			// The turn comes back to the user unless the opponent closes a box.
			Boolean ISMYTURN = true;

			if (GridCode_Y % 2 == 0) {
				Highlight_Image.setImageResource( R.drawable.game_ver_red );
				Grid_Parent.addView( Highlight_Image, Highlight_Params );
				SelectedView.setImageResource( R.drawable.game_ver );

				RelativeLayout.LayoutParams OpC_Params;
				// Same left-box test as a tapped vertical line, credited to the opponent.
				if (
						GridCode_X > 1 &&
						GameArray[GridCode_Y - 1][GridCode_X - 1] == 1 &&
						GameArray[GridCode_Y + 1][GridCode_X - 1] == 1 &&
						GameArray[GridCode_Y][GridCode_X - 1] == 1
				) {
					Player_Opponent = Player_Opponent + 1;
					((TextView)findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
					ISMYTURN = false;

					OpC_Params = new RelativeLayout.LayoutParams(0, 0);
					ImageView Cell_Image = new ImageView(this);

					Cell_Image.setId(Integer.valueOf(String.valueOf( SelectedView.getId() ) +"9"));

					Cell_Image.setScaleType(ImageView.ScaleType.FIT_XY);
					Cell_Image.setImageResource( R.drawable.game_opget );

					OpC_Params.width = Line_Length;
					OpC_Params.height = Line_Length;

					OpC_Params.addRule(RelativeLayout.LEFT_OF, SelectedView.getId());
					OpC_Params.addRule(android.widget.RelativeLayout.ALIGN_TOP,SelectedView.getId());

					OpC_Params.setMargins(-(Dot_Width / 2), 0, 0, 0);
					Grid_Parent.addView( Cell_Image, OpC_Params );
				}
				// Same right-box test, credited to the opponent.
				if (
						GridCode_X < 7 &&
								GameArray[GridCode_Y - 1][GridCode_X] == 1 &&
								GameArray[GridCode_Y + 1][GridCode_X] == 1 &&
								GameArray[GridCode_Y][GridCode_X + 1] == 1
				) {
					Player_Opponent = Player_Opponent + 1;
					((TextView)findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
					ISMYTURN = false;

					OpC_Params = new RelativeLayout.LayoutParams(0, 0);
					ImageView Cell_Image = new ImageView(this);

					Cell_Image.setId(Integer.valueOf(String.valueOf( SelectedView.getId() ) +"9"));

					Cell_Image.setScaleType(ImageView.ScaleType.FIT_XY);
					Cell_Image.setImageResource( R.drawable.game_opget );

					OpC_Params.width = Line_Length;
					OpC_Params.height = Line_Length;

					OpC_Params.addRule(RelativeLayout.RIGHT_OF, SelectedView.getId());
					OpC_Params.addRule(android.widget.RelativeLayout.ALIGN_TOP,SelectedView.getId());

					OpC_Params.setMargins(-(Dot_Width / 2), 0, 0, 0);
					Grid_Parent.addView( Cell_Image, OpC_Params );
				}

			}
			else {
				Highlight_Image.setImageResource( R.drawable.game_hor_red );
				Grid_Parent.addView( Highlight_Image, Highlight_Params );
				SelectedView.setImageResource( R.drawable.game_hor );

				RelativeLayout.LayoutParams OpC_Params;
				// Same box-above test as a tapped horizontal line.
				if (
						GridCode_Y > 1 &&
								GameArray[GridCode_Y - 1][GridCode_X] == 1 &&
								GameArray[GridCode_Y - 1][GridCode_X + 1] == 1 &&
								GameArray[GridCode_Y - 2][GridCode_X] == 1
				) {
					Player_Opponent = Player_Opponent + 1;
					((TextView)findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
					ISMYTURN = false;

					OpC_Params = new RelativeLayout.LayoutParams(0, 0);
					ImageView Cell_Image = new ImageView(this);

					Cell_Image.setId(Integer.valueOf(String.valueOf( SelectedView.getId() ) +"9"));

					Cell_Image.setScaleType(ImageView.ScaleType.FIT_XY);
					Cell_Image.setImageResource( R.drawable.game_opget );

					OpC_Params.width = Line_Length;
					OpC_Params.height = Line_Length;

					OpC_Params.addRule(RelativeLayout.ABOVE, SelectedView.getId());
					OpC_Params.addRule(android.widget.RelativeLayout.ALIGN_LEFT,SelectedView.getId());

					OpC_Params.setMargins(0, (Dot_Width / 2), 0, 0);
					Grid_Parent.addView( Cell_Image, OpC_Params );

				}
				// Same box-below test.
				if(
						GridCode_Y < 13 &&
								GameArray[GridCode_Y + 1][GridCode_X] == 1 &&
								GameArray[GridCode_Y + 1][GridCode_X + 1] == 1 &&
								GameArray[GridCode_Y + 2][GridCode_X] == 1
				) {
					Player_Opponent = Player_Opponent + 1;
					((TextView)findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
					ISMYTURN = false;

					OpC_Params = new RelativeLayout.LayoutParams(0, 0);
					ImageView Cell_Image = new ImageView(this);

					Cell_Image.setId(Integer.valueOf(String.valueOf( SelectedView.getId() ) +"9"));

					Cell_Image.setScaleType(ImageView.ScaleType.FIT_XY);
					Cell_Image.setImageResource( R.drawable.game_opget );

					OpC_Params.width = Line_Length;
					OpC_Params.height = Line_Length;

					OpC_Params.addRule(RelativeLayout.BELOW, SelectedView.getId());
					OpC_Params.addRule(android.widget.RelativeLayout.ALIGN_LEFT,SelectedView.getId());

					OpC_Params.setMargins(0, -(Dot_Width / 2), 0, 0);
					Grid_Parent.addView( Cell_Image, OpC_Params );
				}

			}

			MyTurn = ISMYTURN;
			/****Highlight Generation End****/

			GameGrid_InformDrawedLine_ByFunction(GridCode_Y, GridCode_X);
		}
	}

	public Boolean GameGrid_DetectEndOfTheGame() {
		// The board holds n squared boxes; e.g. size 4 ends at 16 boxes between both players.
		if (Game_Size * Game_Size == Player_Me + Player_Opponent) {
			return true;
		}
		else {
			return false;
		}
	}

	public void GameGrid_InformDrawedLine_ByHuman(Integer GridCode_Y, Integer GridCode_X) {

		// Sound only; a tapped line does not vibrate.
		Integer SoundIs = R.raw.draw;
		if (cbsound.isChecked() == false) { SoundIs = null; }
		myother.NotifyUser(this, SoundIs, null, 2);

		if (( Me_VS_Function == true) ) {

			// E.g. ticket 77, row 3, column 2, move 0 gives KWFD + "Move" + KWFD +
			// "(77(_3_+2+~0~", read back with the '(', '_', '+' and '~' markers.
			mynetwork.SWay_SendLog (
					KWFD +"Move"+ KWFD +"("+ String.valueOf( GameTicketNo ) +"("+ "_"+ GridCode_Y +"_"+ "+"+ GridCode_X +"+"+ "~"+ MyMoveSequenceNo +"~",
					OpponentUsername
					);

			MyMoveSequenceNo++;

			// Numbers restart at 0 once the turn has passed, matching the receiver's reset.
			if (MyTurn == false) { MyMoveSequenceNo = 0; }

			// A full board picks the result by box count; otherwise the turn deadlines restart.
			if (GameGrid_DetectEndOfTheGame()) {
				if (Player_Me < Player_Opponent) {
					YouLoseTheGame();
				}
				else if (Player_Me > Player_Opponent) {
					YouWinTheGame();
				}
				else if (Player_Me == Player_Opponent) {
					TheGameWasTied();
				}
			}
			else {
				Switch_Start();
			}
		}
	}

	public void GameGrid_InformDrawedLine_ByFunction(Integer GridCode_Y, Integer GridCode_X) {

		Integer SoundIs = R.raw.draw;
		if (cbsound.isChecked() == false) { SoundIs = null; }
		// A vibration of 50 is added when the box is checked, so the opponent's move can be felt.
		Integer VibrateIs = 50;
		if (cbvibrate.isChecked() == false) { VibrateIs = null; }
		myother.NotifyUser(this, SoundIs, VibrateIs, 2);

		// The opponent's turn is over, so the expected move index and the buffer restart for their
		// next turn.
		if (MyTurn) {
			OpponentMoveSequenceNo = 0;
			OpponentMoveSequenceArray = new String[100];
		}

		if (GameGrid_DetectEndOfTheGame()) {
			if (Player_Me < Player_Opponent) {
				YouLoseTheGame();
			}
			else if (Player_Me > Player_Opponent) {
				YouWinTheGame();
			}
			else if (Player_Me == Player_Opponent) {
				TheGameWasTied();
			}
		}
		else {
			Switch_Start();
		}
	}

	/**
	 * Binds people rows by hand so drawable-id strings become images and empty optional keys clear
	 * their image.
	 */
	public class MySimpleAdapter extends SimpleAdapter {

		/**
		 * The same list as fillMaps_people, so changes show after notifyDataSetChanged.
		 */
		private List<HashMap<String, String>> results;

		public MySimpleAdapter(Context context,
							   List<HashMap<String, String>> data, int resource,
							   String[] from, int[] to) {
			super(context, data, resource, from, to);
			results = data;
		}

		/**
		 * Every view of the row is set each time, so a reused row keeps nothing from its previous
		 * person.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			if (view == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.people_rows, null);
			}

			TextView Cell1 = (TextView) view.findViewById(R.id.item1);
			TextView Cell1ForMe = (TextView) view.findViewById(R.id.item1_copy);
			TextView Cell2 = (TextView) view.findViewById(R.id.item2);
			TextView Cell4 = (TextView) view.findViewById(R.id.item4);
			TextView Cell5 = (TextView) view.findViewById(R.id.item5);

			ImageView CellStars = (ImageView) view.findViewById(R.id.image2);

			ImageView CellFrame = (ImageView) view.findViewById(R.id.image3);

			TextView IsBusy = (TextView) view.findViewById(R.id.textView_isbusy);

			ImageView CellGameRule = (ImageView) view.findViewById(R.id.image4);

			ImageView BackGround = (ImageView) view.findViewById(R.id.image5);

			TextView GameRuleString = (TextView) view.findViewById(R.id.textView_rule_game);

			ImageView BetAny = (ImageView) view.findViewById(R.id.image_betany);
			ImageView FavoriteBlock = (ImageView) view.findViewById(R.id.image_state);

			ImageView UserPic = (ImageView) view.findViewById(R.id.image1);

			Cell1.setText(results.get(position).get("Cell 1"));
			Cell1ForMe.setText(results.get(position).get("Cell 1 (For Me)"));
			Cell2.setText(results.get(position).get("Cell 2"));
			Cell4.setText(results.get(position).get("Cell 4"));
			Cell5.setText(results.get(position).get("Cell 5"));

			// Stars, frame and size image must be present in every row; empty or missing values do
			// not parse.
			CellStars.setImageResource( Integer.valueOf(results.get(position).get("Cell Stars")) );

			CellFrame.setImageResource( Integer.valueOf(results.get(position).get("Cell Frame")) );

			IsBusy.setText(results.get(position).get("Is Busy"));

			CellGameRule.setImageResource( Integer.valueOf(results.get(position).get("Cell GameRule")) );

			GameRuleString.setText(results.get(position).get("GameRule String"));

			// Optional keys: missing or "" clears the image, anything else is a drawable id.
			if (results.get(position).get("Bet Any") == null) {
				BetAny.setImageDrawable(null);
			}
			else if (results.get(position).get("Bet Any").equals("")) {
				BetAny.setImageDrawable(null);
			}
			else {
				BetAny.setImageResource( Integer.valueOf(results.get(position).get("Bet Any")) );
			}

			if (results.get(position).get("Favorite Block") == null) {
				FavoriteBlock.setImageDrawable(null);
			}
			else if (results.get(position).get("Favorite Block").equals("")) {
				FavoriteBlock.setImageDrawable(null);
			}
			else {
				FavoriteBlock.setImageResource( Integer.valueOf(results.get(position).get("Favorite Block")) );
			}

			if (results.get(position).get("Back Ground") == null) {
				BackGround.setImageDrawable(null);
			}
			else if (results.get(position).get("Back Ground").equals("")) {
				BackGround.setImageDrawable(null);
			}
			else {
				BackGround.setImageResource( Integer.valueOf(results.get(position).get("Back Ground")) );
			}

			// For the user's own row Cell 1 is empty, so the URL and id come from the user's name
			// alone.
			imageLoader.DisplayImage(
					UsersPictureUrl + Cell1.getText().toString() + Cell1ForMe.getText().toString() + ".jpg",
					Integer.valueOf( (Cell1.getText().toString() + Cell1ForMe.getText().toString()).hashCode() ),
					UserPic
					);

			return view;
		}
	}

	/**
	 * Binds ranking rows the same way; pictures load with id 0.
	 */
	public class MySimpleAdapter2 extends SimpleAdapter {

		private List<HashMap<String, String>> results;

		public MySimpleAdapter2(Context context,
							   List<HashMap<String, String>> data, int resource,
							   String[] from, int[] to) {
			super(context, data, resource, from, to);
			results = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			if (view == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.ranking_rows, null);
			}

			TextView CellUserName = (TextView) view.findViewById(R.id.item1);
			TextView CellCountry = (TextView) view.findViewById(R.id.item2);
			TextView CellScore = (TextView) view.findViewById(R.id.item4);
			ImageView CellStars = (ImageView) view.findViewById(R.id.image2);
			TextView CellWon = (TextView) view.findViewById(R.id.textView_Won);
			TextView CellLost = (TextView) view.findViewById(R.id.textView_Lost);
			TextView CellPostion = (TextView) view.findViewById(R.id.textView_Pos);
			ImageView CellFrame = (ImageView) view.findViewById(R.id.image3);
			ImageView CellUserImage = (ImageView) view.findViewById(R.id.image1);

			CellUserName.setText(results.get(position).get("User Name"));
			CellCountry.setText(results.get(position).get("Country"));
			CellScore.setText(results.get(position).get("Score"));
			CellStars.setImageResource( Integer.valueOf(results.get(position).get("Stars")) );
			CellWon.setText(results.get(position).get("Won"));
			CellLost.setText(results.get(position).get("Lost"));
			CellPostion.setText(results.get(position).get("Postion"));
			CellFrame.setImageResource( Integer.valueOf(results.get(position).get("Cell Frame")) );

			imageLoader.DisplayImage(
					UsersPictureUrl + CellUserName.getText().toString() + ".jpg",
					Integer.valueOf(0),
					CellUserImage
					);

			return view;
		}
	}


    /**
     * Bundles the values for a single task call into one object: one update from the server. The
     * String arrays are flat lists that are read in fixed-size groups. The same object is returned
     * by doInBackground, so PostExecuteInfo carries the tags added there.
     */
    private static class MyTaskParams {
        Integer CurrentSignal;
        Integer DelayTime;
        Integer NumberOfOnlinePeople;
        String[] Peoples;
        String[] LastChats;
        String[] ReceivedLogs;
        String[] OpponentAchievements;
        /**
         * Starts as ""; doInBackground prefixes [Busy] and [Score] tags for the name shown in
         * OpponentProfile.
         */
        String PostExecuteInfo;
        MyTaskParams(Integer CurrentSignal, Integer DelayTime, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats, String[] ReceivedLogs, String[] OpponentAchievements, String PostExecuteInfo) {
            this.CurrentSignal = CurrentSignal;
            this.DelayTime = DelayTime;
            this.NumberOfOnlinePeople = NumberOfOnlinePeople;
            this.Peoples = Peoples;
            this.LastChats = LastChats;
            this.ReceivedLogs = ReceivedLogs;
            this.OpponentAchievements = OpponentAchievements;
            this.PostExecuteInfo = PostExecuteInfo;
        }
    }

    /**
     * Applies one server update to the screen. The update can carry sign-out, status, profile
     * data, invitations and game messages. doInBackground merges received chat lines and
     * online-people updates into the list data.
     */
    protected class SWay_Result_Async extends AsyncTask<MyTaskParams, Void, MyTaskParams> {
        /**
         * Merges the chat lines and people changes of a signal 4 update into the list data; other
         * signals pass through unchanged.
         */
        @Override
        protected MyTaskParams doInBackground(MyTaskParams... MyParams) {
            // Wait until no other result task is working on the lists
            while (On_Async_Result) {
            }
            On_Async_Result = true;

            Integer CurrentSignal = MyParams[0].CurrentSignal;
            String[] Peoples = MyParams[0].Peoples;
            String[] LastChats = MyParams[0].LastChats;

            // Only signal 4 carries list data to merge.
            if (CurrentSignal == 4) {
                String peopleisalive, peopleuname, peopleucountry, peopleisbusy, peoplepbdata1, peoplepbdata2, peoplepbdata3, peoplepbdata4;
                int a = 0;
                // Pairs of name and text, each inserted at the top.
                while (a + 1 < LastChats.length) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Cell 1", LastChats[a] + ":");
                    a++;
                    map.put("Cell 2", LastChats[a]);
                    a++;
                    fillMaps_chat.add(0, map);
                }
                // Each person is sent as eight consecutive entries
                int PN = 0;
                // Each person is a group of eight: alive flag, name, country, busy flag, stars,
                // score, rule and one more field; the check stops at an incomplete group.
                while (PN + 7 < Peoples.length) {
                    peopleisalive = Peoples[PN];
                    PN++;
                    peopleuname = Peoples[PN];
                    PN++;
                    peopleucountry = Peoples[PN];
                    PN++;
                    peopleisbusy = Peoples[PN];
                    PN++;
                    peoplepbdata1 = Peoples[PN];
                    PN++;
                    peoplepbdata2 = Peoples[PN];
                    PN++;
                    peoplepbdata3 = Peoples[PN];
                    PN++;
                    peoplepbdata4 = Peoples[PN];
                    PN++;
                    // Each person is handled in its own try, so a bad entry skips only that
                    // person.
                    try {
                        // "0" means the person went offline: the row is removed, and if it was the
                        // opponent of a running match the UI step ends it.
                        if (peopleisalive.equals("0")) {
                            for (int j = 0; j < fillMaps_people.size(); j++) {
                                if (fillMaps_people.get(j).get("Cell 1").equals(peopleuname)) {
                                    fillMaps_people.remove(j);
                                    if (On_Game_Page && IAmBusy) {
                                        if (OpponentUsername.equals(peopleuname)) {
                                            publishProgress();
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (peopleisalive.equals("1")) {
                            String stars;
                            String score;
                            String rule_bet_String;
                            Boolean Userfound = false;
                            HashMap<String, String> map = new HashMap<String, String>();
                            int j = 0;
                            // "1" means online: update the existing row or add a new one.
                            while (j < fillMaps_people.size()) {
                                if (fillMaps_people.get(j).get("Cell 1").equals(peopleuname)) {
                                    Userfound = true;
                                    map = fillMaps_people.get(j);

                                    // Appending "" turns a null busy flag into "null", which
                                    // matches neither "1" nor "0".
                                    peopleisbusy = peopleisbusy + "";
                                    if (peopleisbusy.equals("1")) {
                                        map.put("Cell Frame", Integer.toString(R.drawable.frameforpic_busy));
                                        map.put("Is Busy", "1");
                                        // The UI step updates OpponentProfile only through these
                                        // tags.
                                        if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                            MyParams[0].PostExecuteInfo = "[Busy]1[Busy][BusyUname]" + peopleuname + "[BusyUname]" + MyParams[0].PostExecuteInfo;
                                        }
                                    } else if (peopleisbusy.equals("0")) {
                                        map.put("Cell Frame", Integer.toString(R.drawable.frameforpic));
                                        map.put("Is Busy", "0");
                                        if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                            MyParams[0].PostExecuteInfo = "[Busy]0[Busy][BusyUname]" + peopleuname + "[BusyUname]" + MyParams[0].PostExecuteInfo;
                                        }
                                    }
                                    // A null field leaves the row's old value.
                                    if (peoplepbdata1 != null) {
                                        stars = peoplepbdata1;
                                        if (!GuestDetector(peopleuname)) {
                                            if (stars.equals("1")) {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star1));
                                            } else if (stars.equals("2")) {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star2));
                                            } else if (stars.equals("3")) {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star3));
                                            } else if (stars.equals("4")) {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star4));
                                            } else if (stars.equals("5")) {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star5));
                                            } else {
                                                map.put("Cell Stars", Integer.toString(R.drawable.star));
                                            }
                                        } else {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star));
                                        }
                                    }
                                    if (peoplepbdata2 != null) {
                                        score = peoplepbdata2;
                                        try {
                                            if (!GuestDetector(peopleuname)) {
                                                score = Integer.valueOf(score) + "";
                                            } else {
                                                score = "0";
                                            }
                                        } catch (Exception e) {
                                            score = "0";
                                        }
                                        map.put("Cell 4", score);
                                        if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                            MyParams[0].PostExecuteInfo = "[Score]" + score + "[Score][ScoreUname]" + peopleuname + "[ScoreUname]" + MyParams[0].PostExecuteInfo;
                                        }
                                    }

                                    // Same "bet_game_" parse as at login; a parse failure sets
                                    // stake 0.
                                    if (peoplepbdata3 != null) {
                                        rule_bet_String = peoplepbdata3;
                                        String rule_game = "0";
                                        String rule_bet;

                                        try {
                                            if (!GuestDetector(peopleuname)) {
                                                rule_bet = Integer.valueOf(rule_bet_String.substring(0, rule_bet_String.indexOf("_"))) + "";
                                                rule_bet_String = rule_bet_String.substring(rule_bet_String.indexOf("_") + 1);
                                                rule_game = Integer.valueOf(rule_bet_String.substring(0, rule_bet_String.indexOf("_"))) + "";
                                            } else {
                                                rule_bet = "0";
                                                rule_game = "0";
                                            }
                                        } catch (Exception e) {
                                            rule_bet = "0";
                                        }

                                        if (rule_bet.equals("-1")) {
                                            map.put("Cell 5", " ");
                                            map.put("Bet Any", Integer.toString(R.drawable.playbetany));
                                        } else {
                                            map.put("Cell 5", rule_bet);
                                            map.put("Bet Any", "");
                                        }
                                        if (rule_game.equals("3")) {
                                            map.put("Cell GameRule", Integer.toString(R.drawable.playrule3));
                                        } else if (rule_game.equals("4")) {
                                            map.put("Cell GameRule", Integer.toString(R.drawable.playrule4));
                                        } else if (rule_game.equals("5")) {
                                            map.put("Cell GameRule", Integer.toString(R.drawable.playrule5));
                                        } else if (rule_game.equals("6")) {
                                            map.put("Cell GameRule", Integer.toString(R.drawable.playrule6));
                                        } else {
                                            map.put("Cell GameRule", Integer.toString(R.drawable.playruleany));
                                            rule_game = "0";
                                        }

                                        map.put("GameRule String", rule_game);
                                    }


                                    // The same filter as at login: a blank stake counts as 0, and
                                    // the row stays only if the stake is on the ladder and within
                                    // the score.
                                    String peoplerule_betString = map.get("Cell 5");
                                    if (peoplerule_betString.equals(" ")) {
                                        peoplerule_betString = "0";
                                    }
                                    if (Integer.valueOf(peoplerule_betString) <= Integer.valueOf(map.get("Cell 4")) &&
                                            (
                                                    Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(0)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(25)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(50)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(100)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(250)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(500)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(1000)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(2000)) ||
                                                            Integer.valueOf(peoplerule_betString).equals(Integer.valueOf(-1))
                                            )) {
                                        // Busy people move to the end, free people to index 1
                                        // under the user's own row, anything else stays in place.
                                        if (peopleisbusy.equals("1")) {
                                            fillMaps_people.remove(j);
                                            fillMaps_people.add(map);
                                        } else if (peopleisbusy.equals("0")) {
                                            fillMaps_people.remove(j);
                                            fillMaps_people.add(1, map);
                                        } else {
                                            fillMaps_people.set(j, map);
                                        }
                                    } else {
                                        // A row that fails the filter is removed.
                                        fillMaps_people.remove(j);
                                    }
                                    break;
                                }
                                j++;
                            }
                            // New person: the row is built from scratch, including a block icon
                            // for session-only guest blocks.
                            if (!Userfound) {
                                map.put("Cell 1", peopleuname);
                                map.put("Cell 2", peopleucountry);
                                map.put("Favorite Block", "");
                                if (Favorites_Block_List.contains(KWFB + peopleuname + KWFB) || TemporarilyBlockedList.contains(KWFB + peopleuname + KWFB)) {
                                    map.put("Favorite Block", Integer.toString(R.drawable.state_block));
                                } else if (Favorites_Block_List.contains(KWFF + peopleuname + KWFF)) {
                                    map.put("Favorite Block", Integer.toString(R.drawable.state_favorite));
                                }
                                peopleisbusy = peopleisbusy + "";
                                if (peopleisbusy.equals("1")) {
                                    map.put("Cell Frame", Integer.toString(R.drawable.frameforpic_busy));
                                    map.put("Is Busy", "1");
                                    if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                        MyParams[0].PostExecuteInfo = "[Busy]1[Busy][BusyUname]" + peopleuname + "[BusyUname]" + MyParams[0].PostExecuteInfo;
                                    }
                                } else {
                                    map.put("Cell Frame", Integer.toString(R.drawable.frameforpic));
                                    map.put("Is Busy", "0");
                                    if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                        MyParams[0].PostExecuteInfo = "[Busy]0[Busy][BusyUname]" + peopleuname + "[BusyUname]" + MyParams[0].PostExecuteInfo;
                                    }
                                }
                                if (peoplepbdata1 != null) {
                                    stars = peoplepbdata1;
                                    if (!GuestDetector(peopleuname)) {
                                        if (stars.equals("1")) {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star1));
                                        } else if (stars.equals("2")) {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star2));
                                        } else if (stars.equals("3")) {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star3));
                                        } else if (stars.equals("4")) {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star4));
                                        } else if (stars.equals("5")) {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star5));
                                        } else {
                                            map.put("Cell Stars", Integer.toString(R.drawable.star));
                                        }
                                    } else {
                                        map.put("Cell Stars", Integer.toString(R.drawable.star));
                                    }
                                } else {
                                    map.put("Cell Stars", Integer.toString(R.drawable.star));
                                }
                                // A missing score makes Integer.valueOf throw, so the catch stores
                                // "0".
                                score = peoplepbdata2;
                                try {
                                    if (!GuestDetector(peopleuname)) {
                                        score = Integer.valueOf(score) + "";
                                    } else {
                                        score = "0";
                                    }
                                } catch (Exception e) {
                                    score = "0";
                                }
                                map.put("Cell 4", score);
                                if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().equals(peopleuname)) {
                                    MyParams[0].PostExecuteInfo = "[Score]" + score + "[Score][ScoreUname]" + peopleuname + "[ScoreUname]" + MyParams[0].PostExecuteInfo;
                                }
                                // A missing rule makes substring throw, and the catch sets stake
                                // 0.
                                rule_bet_String = peoplepbdata3;
                                String rule_game = "0";
                                String rule_bet;
                                try {
                                    if (!GuestDetector(peopleuname)) {
                                        rule_bet = Integer.valueOf(rule_bet_String.substring(0, rule_bet_String.indexOf("_"))) + "";
                                        rule_bet_String = rule_bet_String.substring(rule_bet_String.indexOf("_") + 1);
                                        rule_game = Integer.valueOf(rule_bet_String.substring(0, rule_bet_String.indexOf("_"))) + "";
                                    } else {
                                        rule_bet = "0";
                                        rule_game = "0";
                                    }
                                } catch (Exception e) {
                                    rule_bet = "0";
                                }

                                if (rule_bet.equals("-1")) {
                                    map.put("Cell 5", " ");
                                    map.put("Bet Any", Integer.toString(R.drawable.playbetany));
                                } else {
                                    map.put("Cell 5", rule_bet);
                                    map.put("Bet Any", "");
                                }
                                if (rule_game.equals("3")) {
                                    map.put("Cell GameRule", Integer.toString(R.drawable.playrule3));
                                } else if (rule_game.equals("4")) {
                                    map.put("Cell GameRule", Integer.toString(R.drawable.playrule4));
                                } else if (rule_game.equals("5")) {
                                    map.put("Cell GameRule", Integer.toString(R.drawable.playrule5));
                                } else if (rule_game.equals("6")) {
                                    map.put("Cell GameRule", Integer.toString(R.drawable.playrule6));
                                } else {
                                    map.put("Cell GameRule", Integer.toString(R.drawable.playruleany));
                                    rule_game = "0";
                                }
                                map.put("GameRule String", rule_game);


                                // Added only if the filter passes: free people at index 1, busy at
                                // the end.
                                if (Integer.valueOf(rule_bet) <= Integer.valueOf(score) &&
                                        (
                                                Integer.valueOf(rule_bet).equals(Integer.valueOf(0)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(25)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(50)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(100)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(250)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(500)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(1000)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(2000)) ||
                                                        Integer.valueOf(rule_bet).equals(Integer.valueOf(-1))
                                        )) {
                                    if (peopleisbusy.equals("1")) {
                                        fillMaps_people.add(map);
                                    } else {
                                        fillMaps_people.add(1, map);
                                    }
                                }
                            }
                        }
                    } catch (Exception ee) {
                    }
                }
            }
            On_Async_Result = false;
            // The same object goes to onPostExecute, now carrying the tags.
            return MyParams[0];
        }

        /**
         * Runs on the UI thread when the current opponent went offline: after the connection was
         * confirmed the user wins, before it the match is cancelled with the stake returned.
         */
        @Override
        protected void onProgressUpdate(Void... Dummy) {
            if (ConnectToOpponent) {
                YouWinTheGame();
            } else {
                CancelTheGame();
                toast.setText(nrart);
                toast.show();
            }
        }

        /**
         * Applies one update on the UI thread: opponent tags, sign-out, connection warning,
         * achievements, received logs and list refreshes.
         */
        @Override
        protected void onPostExecute(final MyTaskParams my_params) {
            Integer CurrentSignal = my_params.CurrentSignal;
            Integer delayTime = my_params.DelayTime;
            Integer NumberOfOnlinePeople = my_params.NumberOfOnlinePeople;
            String[] Peoples = my_params.Peoples;
            String[] LastChats = my_params.LastChats;
            String[] ReceivedLogs = my_params.ReceivedLogs;
            String[] OpponentAchievements = my_params.OpponentAchievements;
            String PostExecuteInfo = my_params.PostExecuteInfo;

            // Get the user results for changes in 'person status' as "busy" to "not busy"
            if (!PostExecuteInfo.equals("")) {
                // Receive 'is busy' signal and update record (opponent)
                if (!mynetwork.ReadText(PostExecuteInfo, "[Busy]").equals("")) {
                    // Tags apply only if the dialog still shows the same name, since it may now
                    // show someone else.
                    if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText()
                        .equals(mynetwork.ReadText(PostExecuteInfo, "[BusyUname]"))) {
                        if (mynetwork.ReadText(PostExecuteInfo, "[Busy]").equals("0")) {
                            ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).setText("0");
                            ((ImageView) OpponentProfile.findViewById(R.id.ImageView_frame)).setImageResource(R.drawable.frameforpic);
                        } else if (mynetwork.ReadText(PostExecuteInfo, "[Busy]").equals("1")) {
                            ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).setText("1");
                            ((ImageView) OpponentProfile.findViewById(R.id.ImageView_frame)).setImageResource(R.drawable.frameforpic_busy);
                        }
                    }
                }
                // Receive "score" signal and update record (opponent)
                if (!mynetwork.ReadText(PostExecuteInfo, "[Score]").equals("")) {
                    if (((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText()
                        .equals(mynetwork.ReadText(PostExecuteInfo, "[ScoreUname]"))) {
                        ((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).setText(mynetwork.ReadText(PostExecuteInfo, "[Score]"));
                    }
                }
            }

            // Signals 0 and 1 sign the user out: match reset, every dialog closed, main view shown
            // and yshes displayed.
            if (CurrentSignal == 0 || CurrentSignal == 1) {
                On_Login_Page = false;
                // Signout
                ResetGame();
                MyProfile.dismiss();
                GameResult.dismiss();
                OpponentProfile.dismiss();
                Invite.dismiss();
                Exit_dialog.dismiss();
                MyPhoto.dismiss();
                // cancel fires the invite cancel listener, so a pending invite is withdrawn too.
                Progress_Send_Invite.cancel();
                block_favorites_dialog.dismiss();

                // Show Foreground
                myscreen.ShowView(Rmain, dm, 350);

                // Show right Error
                if (CurrentSignal == 0)
                    toast.setText(yshes);
                else // 1
                    toast.setText(yshes);
                toast.show();
            }
            else if (CurrentSignal == 2) {
              toast.setText(cwlttrc);
              toast.show();
              // While waiting for the opponent's move, the 175 s deadline is restarted from now.
              if (On_Game_Page && IAmBusy && ConnectToOpponent && !MyTurn) {
                 // Restart the win timer
                 Switch_Handler.removeCallbacks(Win_Runnable);
                 Switch_Handler.postDelayed(Win_Runnable, 175000);
              }
            }
            else if (CurrentSignal == 3) {
            }
            else if (CurrentSignal == 4) {

                On_Login_Page = true;

                // Update UserProfile
                int aii = 0;
                // Groups of ten: name, won, lost, score, stars, two more fields, last login,
                // registered date, position.
                while (aii < OpponentAchievements.length) {
                    String u = OpponentAchievements[aii++];
                    String uwon = OpponentAchievements[aii++];
                    String ulost = OpponentAchievements[aii++];
                    String uscore = OpponentAchievements[aii++];
                    String ustars = OpponentAchievements[aii++];
                    String spare1 = OpponentAchievements[aii++];
                    String spare2 = OpponentAchievements[aii++];
                    String ulastlogin = OpponentAchievements[aii++];
                    String uregisteredon = OpponentAchievements[aii++];
                    String uposition = OpponentAchievements[aii++];

                    // The user's own entry sets rank and registered date; another name fills
                    // OpponentProfile if it is shown and the board if it is the current opponent.
                    if (u.equals(UserName)) {
                        ((TextView) MyProfile.findViewById(R.id.textView_Rank)).setText(uposition);
                        ((TextView) findViewById(R.id.textView_Game_myRank)).setText(uposition);
                        ((TextView) MyProfile.findViewById(R.id.TextView_registeredon)).setText(uregisteredon);
                    }
                    else {
                        if (u.equals(((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText()
                            .toString())) {
                            ((TextView) OpponentProfile.findViewById(R.id.textView_Won)).setText(uwon);
                            ((TextView) OpponentProfile.findViewById(R.id.textView_Lost)).setText(ulost);
                            ((TextView) OpponentProfile.findViewById(R.id.textView_Rank)).setText(uposition);
                            ((TextView) OpponentProfile.findViewById(R.id.TextView_registeredon)).setText(uregisteredon);
                            ((TextView) OpponentProfile.findViewById(R.id.TextView_Lastlogin)).setText(ulastlogin);
                            ((ProgressBar) OpponentProfile.findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
                        }
                        if (u.equals(OpponentUsername)) {
                            ((TextView) findViewById(R.id.textView_Game_opWon)).setText(uwon);
                            ((TextView) findViewById(R.id.textView_Game_opLost)).setText(ulost);
                            ((TextView) findViewById(R.id.textView_Game_opRank)).setText(uposition);
                            ((TextView) findViewById(R.id.TextView_Game_opscore)).setText(uscore);
                        }
                    }
                }


                // Receive Game Requests or Friendly Messages
                int logIndex = 0;
                // Logs come in triples: port, sender, data.
                while (logIndex < ReceivedLogs.length) {
                    String uport = ReceivedLogs[logIndex++];
                    String ufrom = ReceivedLogs[logIndex++];
                    String udata = ReceivedLogs[logIndex++];


                    // Logs from blocked senders, stored or session-only, are skipped.
                    if (Favorites_Block_List.contains(KWFB + ufrom + KWFB) || TemporarilyBlockedList.contains(KWFB + ufrom + KWFB)) {
                        continue;
                    }

                    int ik = 0;
                    Boolean UserExist = false;
                    String OPCountry = "";
                    String OPScore = "";
                    Integer OPStar = 0;
                    // The sender must be in the people list; their country, score and star
                    // drawable come from that row.
                    while (ik < fillMaps_people.size()) {
                        if (fillMaps_people.get(ik).get("Cell 1").equals(ufrom)) {
                            UserExist = true;
                            OPCountry = fillMaps_people.get(ik).get("Cell 2").toString();
                            OPScore = fillMaps_people.get(ik).get("Cell 4").toString();
                            OPStar = Integer.valueOf(fillMaps_people.get(ik).get("Cell Stars").toString());
                            break;
                        }
                        ik++;
                    }
                    // Logs from people not in the list are dropped.
                    if (!UserExist) {
                        continue;
                    }

                    try {
                        // Outside a match only invites and invite replies are handled.
                        if (!On_Game_Page && !IAmBusy) {
                            // Receive Game Request
                            if (udata.contains(KWFD + "GameRequest" + KWFD) && uport.equals("0")) {
                                // The ticket sits between '(' markers.
                                final Integer uticket = Integer.valueOf(mynetwork.ReadText(udata, "("));
                                if (!udata.contains(KWFD + "Deny")) { // Deny
                                    // The stake sits between '_' markers.
                                    final Integer uvalue = Integer.valueOf(mynetwork.ReadText(udata, "_")); // value
                                    // The size sits between '[' markers. The invite is queued only
                                    // if it fits the user's rules: stake any (-1) and within
                                    // Score, or equal to the user's stake; size any (0) with a
                                    // request from 3 to 6, or equal. E.g. any/any with Score 100
                                    // takes a 50-stake size 4 request but not a 250-stake one.
                                    final Integer urule = Integer.valueOf(mynetwork.ReadText(udata, "[")); // rule
                                    // [Check if the rule set is the same]
                                    if ((rule_bet == -1 && uvalue <= Score || String.valueOf(rule_bet).equals(String.valueOf(uvalue))) && (rule_game == 0 && urule > 2 && urule < 7 || rule_game == urule)) {
                                        // Place in queue if queue is not full
                                        Integer icell = 0;
                                        // Finds the first free slot; icell reaching 8 means the
                                        // queue is full.
                                        while (true) {
                                            if (icell < 8 && InviteQueue[icell]) {
                                                icell++;
                                                continue;
                                            }
                                            // Remove an older request from the same user
                                            ik = 0;
                                            while (ik < 8) {
                                                if (((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(ik), "id", getPackageName()))).getText()
                                                    .equals(ufrom)) {
                                                    if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(ik), "id", getPackageName())).getVisibility() != View.GONE) {
                                                        InviteItems--;
                                                        ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                        InviteQueue[ik] = false;
                                                    }

                                                    Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(ik), "id", getPackageName())).setVisibility(View.GONE);
                                                    ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(ik), "id", getPackageName()))).setText("--");
                                                    break;
                                                }
                                                ik++;
                                            }
                                            // A full queue drops the request after the clean-up.
                                            if (icell != 8) {
                                                InviteItems++;
                                                // Shakes the invite button.
                                                new Handler().post(Invite_Runnable);

                                                // Notify user
                                                Integer soundis = R.raw.invite;  // This is a notification that an invitation is received
                                                Integer vibrateis = 60;
                                                if (!cbsound.isChecked()) {
                                                    soundis = null;
                                                }
                                                if (!cbvibrate.isChecked()) {
                                                    vibrateis = null;
                                                }
                                                myother.NotifyUser(MainActivity.this, soundis, vibrateis, 2); // Make Noise // Vibrate

                                                ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                // The slot is marked taken before its fields are
                                                // filled.
                                                InviteQueue[icell] = true;
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + icell, "id", getPackageName()))).setText(ufrom);
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_c" + icell, "id", getPackageName()))).setText(OPCountry);
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_b" + icell, "id", getPackageName()))).setText(String.valueOf(uvalue));
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + icell, "id", getPackageName()))).setText(String.valueOf(uticket));

                                                // Sizes 3 to 6 get their own image.
                                                if (urule == 3) {
                                                    ((ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_g" + icell, "id", getPackageName()))).setImageResource(R.drawable.playrule3);
                                                }
                                                else if (urule == 4) {
                                                    ((ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_g" + icell, "id", getPackageName()))).setImageResource(R.drawable.playrule4);
                                                }
                                                else if (urule == 5) {
                                                    ((ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_g" + icell, "id", getPackageName()))).setImageResource(R.drawable.playrule5);
                                                }
                                                else if (urule == 6) {
                                                    ((ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_g" + icell, "id", getPackageName()))).setImageResource(R.drawable.playrule6);
                                                }
                                                imageLoader.DisplayImage(UsersPictureUrl + ufrom + ".jpg", 0, (ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_p" + icell, "id", getPackageName())));

                                                // Remove after 25 seconds
                                                final Integer icell_copy = icell;
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        // After 25 s the row is hidden only if it still
                                                        // holds this ticket and sender, so a reused slot is
                                                        // left alone.
                                                        if (((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + String.valueOf(icell_copy), "id", getPackageName())))
                                                            .getText().toString()
                                                            .equals(String.valueOf(uticket)) &&
                                                            ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(icell_copy), "id", getPackageName()))).getText()
                                                                .toString()
                                                                .equals(ufrom)) {
                                                            if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).getVisibility() != View.GONE) {
                                                                Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).setVisibility(View.GONE);
                                                                InviteItems--;
                                                                ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                                InviteQueue[icell_copy] = false;
                                                            }
                                                        }
                                                    }
                                                }, 25000);


                                                ((Button) Invite.findViewById(getResources().getIdentifier("Button_r" + icell, "id", getPackageName()))).setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        // Rejecting hides the row, counts it down and sends
                                                        // a Deny with the ticket.
                                                        if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).getVisibility() != View.GONE) {
                                                            Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).setVisibility(View.GONE);
                                                            InviteItems--;
                                                            ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                            InviteQueue[icell_copy] = false;
                                                            mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "Deny(" + String.valueOf(uticket) + "(", ufrom);
                                                        }
                                                    }
                                                });

                                                // Copies for the accept closure, since the loop
                                                // variables change.
                                                final String OPCountry_copy = OPCountry;
                                                final String OPScore_copy = OPScore;
                                                final Integer OPStar_copy = OPStar;
                                                ((Button) Invite.findViewById(getResources().getIdentifier("Button_a" + icell, "id", getPackageName()))).setOnClickListener(new View.OnClickListener() { // ok
                                                    public void onClick(View v) {

                                                        // Accepting starts the match as the player who moves
                                                        // second.
                                                        if (!mynetwork.ConnectionLost_) {
                                                            On_Game_Page = true;
                                                            OpponentUsername = ufrom;
                                                            Invite.dismiss();
                                                            GameTicketNo = uticket;

                                                            // Initialize game
                                                            ((TextView) findViewById(R.id.textView_timercount)).setText("Connecting ...");
                                                            ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.GONE);

                                                            // The board size is the size the inviter asked for.
                                                            Game_Size = urule; // rule
                                                            GameGrid_Create((ViewGroup) findViewById(R.id.relativeLayout_Grid), false, true);

                                                            // The stake is taken now; a win adds it twice and a
                                                            // tie or cancel gives it back.
                                                            Score = Score - uvalue;

                                                            // Update Details Board
                                                            ((TextView) findViewById(R.id.textView_game_opusername)).setText(ufrom);
                                                            ((TextView) findViewById(R.id.textView_game_opcountry)).setText(OPCountry_copy);
                                                            // The opponent's score is shown after their stake,
                                                            // or "-" if that would be negative.
                                                            if (Integer.valueOf(OPScore_copy) - uvalue >= 0) {
                                                                ((TextView) findViewById(R.id.TextView_Game_opscore)).setText(String.valueOf(Integer.valueOf(OPScore_copy) - uvalue));
                                                            }
                                                            else {
                                                                ((TextView) findViewById(R.id.TextView_Game_opscore)).setText("-");
                                                            }
                                                            ((ImageView) findViewById(R.id.imageView_Game_opStar)).setImageResource(OPStar_copy);
                                                            ((TextView) findViewById(R.id.textView_Game_opWon)).setText("-");
                                                            ((TextView) findViewById(R.id.textView_Game_opLost)).setText("-");
                                                            ((TextView) findViewById(R.id.textView_Game_opRank)).setText("-");
                                                            ((TextView) findViewById(R.id.textView_value)).setText(String.valueOf(uvalue));
                                                            imageLoader.DisplayImage(UsersPictureUrl + ufrom + ".jpg", 0, (ImageView) findViewById(R.id.ImageView_game_oppic));


                                                            // Entry 0 of the people list is taken to be my own row.
                                                            HashMap<String, String> map = fillMaps_people.get(0); // should be me
                                                            ((TextView) findViewById(R.id.textView_game_myusername)).setText(UserName);
                                                            ((TextView) findViewById(R.id.textView_game_mycountry)).setText(Country);
                                                            ((TextView) findViewById(R.id.TextView_Game_myscore)).setText(String.valueOf(Score));
                                                            ((ImageView) findViewById(R.id.imageView_Game_myStar)).setImageResource(Integer.valueOf(map.get("Cell Stars")));
                                                            ((TextView) findViewById(R.id.textView_Game_myWon)).setText(String.valueOf(Won));
                                                            ((TextView) findViewById(R.id.textView_Game_myLost)).setText(String.valueOf(Lost));
                                                            ((TextView) findViewById(R.id.textView_Game_myRank)).setText("-");

                                                            // Shows the board; the opponent must still confirm
                                                            // with Connected.
                                                            myscreen.ShowView((RelativeLayout) findViewById(R.id.RelativeLayout_GameBoard), dm, 350);

                                                            // Maximize Private Chat
                                                            ListView ListView_privatechat = (ListView) findViewById(R.id.ListView_privatechat);
                                                            // Opens the private chat and the info panel for the
                                                            // match.
                                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ListView_privatechat.getLayoutParams();
                                                            if (params.height != 0) {
                                                                Function_Buttonmaximize_privatechat();
                                                            }
                                                            RelativeLayout relativeLayout8 = (RelativeLayout) findViewById(R.id.relativeLayout8);
                                                            RelativeLayout.LayoutParams paramsA = (RelativeLayout.LayoutParams) relativeLayout8.getLayoutParams();
                                                            paramsA.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                            relativeLayout8.setLayoutParams(paramsA);
                                                            ((ImageView) findViewById(R.id.imageView2y)).setVisibility(View.GONE);
                                                            ((Button) findViewById(R.id.Button03)).setOnClickListener(new View.OnClickListener() {
                                                                public void onClick(View v) {
                                                                    // Messages containing KWFD are refused, since KWFD
                                                                    // pairs delimit the text and the receiver reads it
                                                                    // between KWFD + KWFD.
                                                                    if (!mynetwork.ConnectionLost_ && !((EditText) findViewById(R.id.editText_chat_private)).getText().toString().contains(KWFD)) {
                                                                        v.setEnabled(false);
                                                                        // Send the message to the opponent
                                                                        mynetwork.SWay_SendLog(KWFD + "Message" + KWFD + "(" + String.valueOf(GameTicketNo) + "("
                                                                                + KWFD + KWFD + ((EditText) findViewById(R.id.editText_chat_private)).getText()
                                                                                .toString() + KWFD + KWFD, ufrom);

                                                                        // Show my own message in the Private Chat
                                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                                        // The user's own line goes in Cell 3 and 4 at the
                                                                        // top of the private chat.
                                                                        map.put("Cell 3", UserName + ":");
                                                                        map.put("Cell 4", ((EditText) findViewById(R.id.editText_chat_private)).getText().toString());
                                                                        fillMaps_privatechat.add(0, map);
                                                                        adapter_privatechat.notifyDataSetChanged();

                                                                        ((EditText) findViewById(R.id.editText_chat_private)).setText("");
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                v.setEnabled(true);
                                                                            }
                                                                        }, 2000);

                                                                        ((RelativeLayout) findViewById(R.id.RelativeLayout_Parent)).requestFocus();
                                                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.editText_chat_private)).getWindowToken(), 0);
                                                                    }
                                                                }
                                                            });


                                                            // After 700 ms: all other invites are cleared, the
                                                            // score is published, the busy flag set and the
                                                            // acceptance sent.
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    // KILL Others Requests
                                                                    InviteItems = 0;
                                                                    ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                                    for (int iii = 0; iii < 8; iii++) {
                                                                        InviteQueue[iii] = false;
                                                                        int id = getResources().getIdentifier("RelativeLayout_r" + Integer.toString(iii), "id", getPackageName());
                                                                        Invite.findViewById(id).setVisibility(View.GONE);
                                                                    }

                                                                    // Clear Private Chat
                                                                    fillMaps_privatechat.clear();

                                                                    // Update My scores board
                                                                    ((TextView) MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
                                                                    tvsc.setText(String.valueOf(Score));

                                                                    HashMap<String, String> map_temp = fillMaps_people.get(0); // should be me
                                                                    map_temp.put("Cell 4", String.valueOf(Score));
                                                                    fillMaps_people.set(0, map_temp);
                                                                    adapter_people.notifyDataSetChanged();


                                                                    // Set Busy Flag
                                                                    IAmBusy = true;

                                                                    // If [betany] value is higher than Your points, then reset to [betany]
                                                                    if (rule_bet > Score) {
                                                                        // E.g. stake rule 250 with Score 200 after the
                                                                        // deduction: the rule becomes any stake and is sent
                                                                        // with the score.
                                                                        rule_bet = -1; // Reset my bet rule to "any" (-1)
                                                                        ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(rule_bet));
                                                                        ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(View.INVISIBLE);
                                                                        ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(View.VISIBLE);

                                                                        mynetwork.SWay_SetAchievements(null, null, Score, null, null, rule_bet + "_" + rule_game + "_", null, 1);

                                                                        HashMap<String, String> map = fillMaps_people.get(0); // should be me
                                                                        map.put("Cell 5", " "); // Clear the 'bet' value
                                                                        map.put("Bet Any", Integer.toString(R.drawable.playbetany)); // in case it is "betXXX" change it to "betany"
                                                                        fillMaps_people.set(0, map);
                                                                        adapter_people.notifyDataSetChanged();
                                                                    }
                                                                    else {
                                                                        // Just Update Score
                                                                        mynetwork.SWay_SetAchievements(null, null, Score, null, null, null, null, 1);
                                                                    }


                                                                    // 1 here at the start of a match, 0 after it ends.
                                                                    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 1, 0);
                                                                    // Accept challenge by sending a Game Request Back

                                                                    mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "(" + String.valueOf(uticket) + "(", ufrom, 1);
                                                                    // The user's achievements are refreshed 1 s after
                                                                    // the acceptance is sent.
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
                                                                        }
                                                                    }, 1000);

                                                                }
                                                            }, 700);

                                                            // remove the 'on hold' request if user wait too much
                                                            final Integer OldGameTicketNo = GameTicketNo;
                                                            // If the inviter does not confirm within 175 s and
                                                            // the same match is still waiting, it is cancelled
                                                            // and the stake returned.
                                                            new Handler().postDelayed(new Runnable() {
                                                                public void run() {
                                                                    // if the opponent has not connected, then back to Standby
                                                                    if (!ConnectToOpponent && On_Game_Page && IAmBusy && GameTicketNo == OldGameTicketNo && OpponentUsername.equals(ufrom)) {
                                                                        CancelTheGame();
                                                                        toast.setText(nrart);
                                                                        toast.show();
                                                                    }
                                                                }
                                                            }, 175000);


                                                        }
                                                    }
                                                });
                                                // The row becomes visible only after all its fields
                                                // and buttons are set.
                                                Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + icell, "id", getPackageName())).setVisibility(View.VISIBLE);
                                            }
                                            // One pass only, whether the request was queued or the
                                            // queue was full.
                                            break;
                                        }
                                    }
                                } // end if Deny
                                else {
                                    // Remove the cancelled request from the queue
                                    for (int icell = 0; icell < 8; icell++) {
                                        // A withdrawn invite removes the visible row with the same
                                        // ticket and sender.
                                        if (((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + String.valueOf(icell), "id", getPackageName()))).getText()
                                            .toString().equals(String.valueOf(uticket))
                                            && ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(icell), "id", getPackageName()))).getText()
                                            .toString().equals(ufrom)
                                            && Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).getVisibility() != View.GONE) {
                                            Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).setVisibility(View.GONE);
                                            InviteItems--;
                                            ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                            InviteQueue[icell] = false;
                                            break;
                                        }
                                    }
                                }
                            } // end if GameRequest

                            // Receive Acceptation of game request back
                            else if (udata.contains(KWFD + "GameRequestBack" + KWFD)) {
                                final Integer uticket = Integer.valueOf(mynetwork.ReadText(udata, "("));
                                // The stake is the one shown in OpponentProfile when the invite
                                // was sent.
                                final Integer uvalue = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString());
                                // Only the reply to the pending invite counts.
                                if (ufrom.equals(InvitedUser) && String.valueOf(uticket).equals(String.valueOf(InviteTicketNo))) {
                                    // Acceptance starts the match with the user moving first.
                                    if (!udata.contains(KWFD + "Deny")) { // Deny
                                        StartGameTimer();

                                        toast.setText(stgstr);
                                        toast.show();

                                        InviteItems = 0; // Clear Invite box // sometimes it stays there
                                        // The match takes the invite's ticket.
                                        GameTicketNo = InviteTicketNo;
                                        ConnectToOpponent = true;
                                        ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.GONE);
                                        ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                        for (int iii = 0; iii < 8; iii++) {
                                            InviteQueue[iii] = false;
                                            int id = getResources().getIdentifier("RelativeLayout_r" + Integer.toString(iii), "id", getPackageName());
                                            Invite.findViewById(id).setVisibility(View.GONE);
                                        }
                                        OpponentProfile.dismiss();
                                        // dismiss, not cancel, so no Deny is sent.
                                        Progress_Send_Invite.dismiss();

                                        // Row 0, the user's own entry, supplies the star image and
                                        // gets the new score.
                                        HashMap<String, String> map = fillMaps_people.get(0); // should be me

                                        // Update Details Board
                                        Score = Score - uvalue; // MyScore
                                        ((TextView) findViewById(R.id.textView_game_opusername)).setText(ufrom);
                                        ((TextView) findViewById(R.id.textView_game_opcountry)).setText(((TextView) OpponentProfile.findViewById(R.id.TextView_Country)).getText().toString());
                                        ((TextView) findViewById(R.id.TextView_Game_opscore)).setText(String.valueOf(Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).getText().toString())));
                                        ((ImageView) findViewById(R.id.imageView_Game_opStar)).setImageResource(OPStar);
                                        ((TextView) findViewById(R.id.textView_Game_opWon)).setText(((TextView) OpponentProfile.findViewById(R.id.textView_Won)).getText().toString());
                                        ((TextView) findViewById(R.id.textView_Game_opLost)).setText(((TextView) OpponentProfile.findViewById(R.id.textView_Lost)).getText().toString());
                                        ((TextView) findViewById(R.id.textView_Game_opRank)).setText(((TextView) OpponentProfile.findViewById(R.id.textView_Rank)).getText().toString());
                                        ((TextView) findViewById(R.id.textView_value)).setText(String.valueOf(uvalue));
                                        imageLoader.DisplayImage(UsersPictureUrl + ufrom + ".jpg", 0, (ImageView) findViewById(R.id.ImageView_game_oppic));

                                        ((TextView) findViewById(R.id.textView_game_myusername)).setText(UserName);
                                        ((TextView) findViewById(R.id.textView_game_mycountry)).setText(Country);
                                        ((TextView) findViewById(R.id.TextView_Game_myscore)).setText(String.valueOf(Score));
                                        ((ImageView) findViewById(R.id.imageView_Game_myStar)).setImageResource(Integer.valueOf(map.get("Cell Stars")));
                                        ((TextView) findViewById(R.id.textView_Game_myWon)).setText(String.valueOf(Won));
                                        ((TextView) findViewById(R.id.textView_Game_myLost)).setText(String.valueOf(Lost));
                                        ((TextView) findViewById(R.id.textView_Game_myRank)).setText("-");

                                        // Clear Private Chat
                                        fillMaps_privatechat.clear();


                                        On_Game_Page = true;
                                        OpponentUsername = ufrom;
                                        // The size comes from OpponentProfile, as the invite sent
                                        // it.
                                        Game_Size = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString());
                                        // The user moves first; the turn deadlines start right
                                        // after.
                                        GameGrid_Create((ViewGroup) findViewById(R.id.relativeLayout_Grid), true, true);

                                        // Begin game

                                        Switch_Start();

                                        // Update My scores board
                                        ((TextView) MyProfile.findViewById(R.id.TextView_Score2)).setText(String.valueOf(Score));
                                        tvsc.setText(String.valueOf(Score));
                                        map.put("Cell 4", String.valueOf(Score));
                                        fillMaps_people.set(0, map);
                                        adapter_people.notifyDataSetChanged();


                                        // Set Busy Flag
                                        IAmBusy = true;

                                        // If [betany] value is higher than Your points, then reset to [betany]
                                        if (rule_bet > Score) {
                                            // E.g. stake rule 250 with Score 200 after the
                                            // deduction: the rule becomes any stake and is sent
                                            // with the score.
                                            rule_bet = -1; // Reset my bet rule to "any" (-1)
                                            ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(rule_bet));
                                            ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(View.INVISIBLE);
                                            ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(View.VISIBLE);

                                            mynetwork.SWay_SetAchievements(null, null, Score, null, null, rule_bet + "_" + rule_game + "_", null, 1);

                                            HashMap<String, String> map_temp = fillMaps_people.get(0); // should be me
                                            map_temp.put("Cell 5", " "); // Clear the 'bet' value
                                            map_temp.put("Bet Any", Integer.toString(R.drawable.playbetany)); // in case it is "betXXX" change it to "betany"
                                            fillMaps_people.set(0, map_temp);
                                            adapter_people.notifyDataSetChanged();
                                        }
                                        else {
                                            // Just Update Score
                                            mynetwork.SWay_SetAchievements(null, null, Score, null, null, null, null, 1);
                                        }


                                        mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 1, 0);
                                        // Connected lets the accepter set ConnectToOpponent and
                                        // start its game timer.
                                        mynetwork.SWay_SendLog(KWFD + "Connected" + KWFD + "(" + String.valueOf(InviteTicketNo) + "(", InvitedUser); // tell opponent your ready to start
                                        // Update User's scores board
                                        new Handler().postDelayed(new Runnable() {
                                            // After 700 ms both the user's and the opponent's
                                            // achievements are requested.
                                            public void run() {
                                                // Update User's Profile on both sides
                                                mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
                                                mynetwork.SWay_RequestAchievements(ufrom, TimeZone, 0);
                                            }
                                        }, 700);

                                        // Opens the private chat and the info panel, as on the
                                        // accepting side.
                                        ListView ListView_privatechat = (ListView) findViewById(R.id.ListView_privatechat);
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ListView_privatechat.getLayoutParams();
                                        if (params.height != 0) {
                                            Function_Buttonmaximize_privatechat();
                                        }
                                        RelativeLayout relativeLayout8 = (RelativeLayout) findViewById(R.id.relativeLayout8);
                                        RelativeLayout.LayoutParams paramsA = (RelativeLayout.LayoutParams) relativeLayout8.getLayoutParams();
                                        paramsA.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        relativeLayout8.setLayoutParams(paramsA);
                                        ((ImageView) findViewById(R.id.imageView2y)).setVisibility(View.GONE);
                                        ((Button) findViewById(R.id.Button03)).setOnClickListener(new View.OnClickListener() {
                                            // Same private send as the accepting side, with the
                                            // refusal of KWFD.
                                            public void onClick(View v) {
                                                if (!mynetwork.ConnectionLost_ && !((EditText) findViewById(R.id.editText_chat_private)).getText().toString().contains(KWFD)) {
                                                    v.setEnabled(false);
                                                    // Send the message to the opponent
                                                    mynetwork.SWay_SendLog(KWFD + "Message" + KWFD + "(" + String.valueOf(GameTicketNo) + "("
                                                            + KWFD + KWFD + ((EditText) findViewById(R.id.editText_chat_private)).getText()
                                                            .toString() + KWFD + KWFD, ufrom);

                                                    // Show my own message in the Private Chat
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("Cell 3", UserName + ":");
                                                    map.put("Cell 4", ((EditText) findViewById(R.id.editText_chat_private)).getText().toString());
                                                    fillMaps_privatechat.add(0, map);
                                                    adapter_privatechat.notifyDataSetChanged();

                                                    ((EditText) findViewById(R.id.editText_chat_private)).setText("");
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            v.setEnabled(true);
                                                        }
                                                    }, 2000);

                                                    ((RelativeLayout) findViewById(R.id.RelativeLayout_Parent)).requestFocus();
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.editText_chat_private)).getWindowToken(), 0);
                                                }
                                            }
                                        });


                                        myscreen.ShowView((RelativeLayout) findViewById(R.id.RelativeLayout_GameBoard), dm, 350);




                                    } // end if
                                    else {
                                        // Remove the 'on hold' request
                                        Progress_Send_Invite.cancel();
                                        // A Deny reply cancels the spinner, whose listener sends a
                                        // Deny back and clears the pending invite.
                                        toast.setText(yiirst);
                                        toast.show();
                                    }
                                }




                            }
                        }
                        // Game Vs Opponent -------------------------------------------------------------------------------
                        else if (On_Game_Page && IAmBusy && uport
                            .equals("0"))
                        {


                            // During a match, port "0" logs carry the match ticket between '('
                            // markers.
                            final Integer uticket = Integer.valueOf(mynetwork.ReadText(udata, "("));


                            // Only logs from the current opponent with the current ticket are
                            // handled.
                            if (OpponentUsername.equals(ufrom) && String.valueOf(uticket).equals(String.valueOf(GameTicketNo))) {
                                // Cancel Game if Opponent Cancels Request
                                if (udata.contains(KWFD + "GameRequest" + KWFD + "Deny") && !ConnectToOpponent) {
                                    // The inviter withdrew before connecting: the match is
                                    // cancelled and the stake returned.
                                    CancelTheGame();
                                    toast.setText(ohctg);
                                    toast.show();

                                }
                                else if (udata.contains(KWFD + "Connected" + KWFD) && !ConnectToOpponent) {
                                    // The inviter confirmed: the accepter's game timer starts and
                                    // the opponent's details are requested.
                                    StartGameTimer();
                                    // update flag
                                    ConnectToOpponent = true;
                                    ((TextView) findViewById(R.id.textView_timercount)).setText("");
                                    toast.setText(ostgst);
                                    toast.show();
                                    // If Opponent accepted, then get his info
                                    mynetwork.SWay_RequestAchievements(ufrom, TimeZone, 0);


                                }
                                else if (udata.contains(KWFD + "Exit" + KWFD)) {
                                    // The opponent left: the win is recorded 500 ms later.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            YouWinTheGame();
                                        }
                                    }, 500);
                                }
                                else if (udata.contains(KWFD + "Message" + KWFD))
                                {
                                    // Private messages are shown only when the server allows
                                    // private chat.
                                    if (PrivateChatIsEnabled) {
                                        // The text sits between KWFD + KWFD markers.
                                        String msgis = mynetwork.ReadText(udata, KWFD + KWFD);
                                        // The previous hide is removed, so each message stays for
                                        // a full 6 s.
                                        UserMsg_Handler.removeCallbacks(UserMsg_Runnable);

                                        ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.VISIBLE);
                                        // Slide the message in from above
                                        AnimationSet ShowAnim = new AnimationSet(true);
                                        // Slides the bar down 50 px over 300 ms.
                                        Animation ShowTranslate = new TranslateAnimation(0.0f, 0, -50.0f, 0);
                                        ShowTranslate.setDuration(300);
                                        ShowTranslate.setStartOffset(0);
                                        ShowAnim.addAnimation(ShowTranslate);

                                        ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setAnimation(ShowAnim);

                                        Integer soundis = R.raw.privatemsg;
                                        if (!cbsound.isChecked()) // disable sound if not checkbox value
                                        {
                                            soundis = null;
                                        }
                                        myother.NotifyUser(MainActivity.this, soundis, null, 2); // Make Noise

                                        UserMsg_Handler.postDelayed(UserMsg_Runnable, 6000);

                                        ((TextView) findViewById(R.id.textView_opuserchat)).setText(ufrom + ": ");
                                        ((TextView) findViewById(R.id.textView_opuserchatmsg)).setText(msgis);
                                        // display on Private Chat box

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // The opponent's line goes in Cell 1 and 2 at the top of
                                        // the private chat.
                                        map.put("Cell 1", ufrom + ":");
                                        map.put("Cell 2", msgis);
                                        fillMaps_privatechat.add(0, map);
                                        adapter_privatechat.notifyDataSetChanged();
                                    }
                                }
                                else if (udata.contains(KWFD + "Move" + KWFD))
                                {
                                    // The move number sits between '~' markers. Moves are drawn in
                                    // order: if 0 and 2 arrive and then 1, 0 is drawn at once, 2
                                    // waits, and 1 draws both 1 and 2.
                                    final Integer MoveNo = Integer.valueOf(mynetwork.ReadText(udata, "~"));
                                    // Save move as queue
                                    OpponentMoveSequenceArray[MoveNo] = udata;
                                    // Extract and position & send move to Grid

                                    if (MoveNo == OpponentMoveSequenceNo) {
                                        // Draws buffered moves from the expected one on until a
                                        // gap.
                                        for (int ii = MoveNo; ii < OpponentMoveSequenceArray.length && OpponentMoveSequenceArray[ii] != null; ii++) {
                                            OpponentMoveSequenceNo++;

                                            // Row between '_' markers, column between '+' markers.
                                            final Integer yis = Integer.valueOf(mynetwork.ReadText(OpponentMoveSequenceArray[ii], "_")); // y
                                            Integer xis = Integer.valueOf(mynetwork.ReadText(OpponentMoveSequenceArray[ii], "+")); // x
                                            // Draw
                                            GameGrid_DrawLine_With_Code(yis, xis);
                                        }
                                    }



                                } // end ifs
                            }
                        }
                    } catch (Exception e) { /* Do nothing */ }
                } // end while

                // Update chat list view
                if (LastChats.length != 0) {
                    // The chat list is notified once after all lines were merged.
                    adapter_chat.notifyDataSetChanged();
                }
                // Update Available People List view
                if (Peoples.length != 0) {
                    // The people list and the online count refresh only when the update carried
                    // people.
                    adapter_people.notifyDataSetChanged();
                    tvno.setText(onlnest + String.valueOf(NumberOfOnlinePeople));
                }
            }
        }
    }

}
