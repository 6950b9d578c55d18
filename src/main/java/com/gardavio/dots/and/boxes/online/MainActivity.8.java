package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.util.HashMap;
import java.util.List;

public class MainActivity
    extends Activity {

    DisplayMetrics dm = new DisplayMetrics();
    MyScreen myscreen = new MyScreen();
    RelativeLayout Rmain;
    MyOther myother;
    /**
     * Switch_Handler carries the win timer, so the timer can be removed and posted again.
     */
    Handler Switch_Handler = new Handler();
    Handler UserMsg_Handler = new Handler();
    Toast toast;
    TextView tvsc;
    TextView tvno;
    MyNetwork mynetwork;
    String Country = "";
    String UserName = "";
    Boolean IAmBusy = false;
    Boolean On_Login_Page = false;
    Boolean On_Game_Page = false;
    Boolean MyTurn;
    Integer Score;
    Integer Won;
    Integer Lost;
    Integer rule_bet;
    Integer rule_game;
    Integer Game_Size = 6;
    Dialog MyProfile;
    Dialog OpponentProfile;
    Dialog Invite;
    Dialog Exit_dialog;
    Dialog MyPhoto;
    Dialog GameResult;
    Dialog block_favorites_dialog;
    ProgressDialog Progress_Send_Invite;
    SimpleAdapter adapter_chat;
    SimpleAdapter adapter_privatechat;
    MySimpleAdapter adapter_people;
    List<HashMap<String, String>> fillMaps_people;
    List<HashMap<String, String>> fillMaps_privatechat;
    MyImageLoader imageLoader;
    CheckBox cbsound;
    CheckBox cbvibrate;
    // Texts shown to the user
    String invitst;
    String onlnest;
    String cwlttrc;
    String nrart;
    String ohctg;
    String ostgst;
    String stgstr;
    String yiirst;
    String yshes;
    // Marks the keywords in sent and received logs
    String KWFD = "\u203c";
    // Marks the user names in the block lists
    String KWFB = "\u203c";
    /**
     * One slot per invite row, 0 to 7. true means the row is taken.
     */
    Boolean[] InviteQueue = new Boolean[8];
    Integer InviteItems = 0;
    Integer InviteTicketNo = 0;
    String InvitedUser = "";
    Integer GameTicketNo = 0;
    String OpponentUsername = "";
    Boolean ConnectToOpponent = false;
    /**
     * The number of the next opponent move to draw. Moves are numbered from 0 up.
     */
    Integer OpponentMoveSequenceNo = 0;
    /**
     * Buffers opponent moves by number, which bounds move numbers to 0 to 99.
     */
    String[] OpponentMoveSequenceArray = new String[100];
    String Favorites_Block_List = "";
    String TemporarilyBlockedList = "";
    String UsersPictureUrl = "";
    Integer TimeZone = -12600;
    Boolean PrivateChatIsEnabled = true;
    /**
     * Posted on Switch_Handler with a 175 s delay and removed before each repost.
     */
    Runnable Win_Runnable = new Runnable() {
        @Override
        public void run() {
            YouWinTheGame();
        }
    };

    /**
     * Holds one update from the server. The String arrays are flat lists that are read in
     * fixed-size groups.
     */
    private static class MyTaskParams {
        Integer CurrentSignal;
        Integer DelayTime;
        Integer NumberOfOnlinePeople;
        String[] Peoples;
        String[] LastChats;
        String[] ReceivedLogs;
        String[] OpponentAchievements;
        String PostExecuteInfo;

        MyTaskParams(Integer CurrentSignal, Integer DelayTime, Integer NumberOfOnlinePeople, String[] Peoples,
                     String[] LastChats, String[] ReceivedLogs, String[] OpponentAchievements, String PostExecuteInfo) {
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
     * data, invitations and game messages.
     */
    protected class SWay_Result_Async
        extends AsyncTask<MyTaskParams, Void, MyTaskParams> {

        /**
         * Returns the parameters unchanged, so their handling in onPostExecute runs on the UI
         * thread.
         */
        protected MyTaskParams doInBackground(MyTaskParams... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(final MyTaskParams my_params) {
            Integer CurrentSignal = my_params.CurrentSignal;
            Integer delayTime = my_params.DelayTime;
            Integer NumberOfOnlinePeople = my_params.NumberOfOnlinePeople;
            String[] Peoples = my_params.Peoples;
            String[] LastChats = my_params.LastChats;
            String[] ReceivedLogs = my_params.ReceivedLogs;
            String[] OpponentAchivements = my_params.OpponentAchievements;
            String PostExecuteInfo = my_params.PostExecuteInfo;

            // Get the user results for changes in 'person status' as "busy" to "not busy"
            if (!PostExecuteInfo.equals("")) {
                // Receive 'is busy' signal and update record (opponent)
                if (!mynetwork.ReadText(PostExecuteInfo, "[Busy]").equals("")) {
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

            // Signals 0 and 1 both sign out: the game is reset and every dialog is closed before
            // the main view is shown again.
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
                // The array holds groups of ten fields per user. Its length must be a multiple of
                // ten, otherwise reading the last group runs past the end.
                while (aii < OpponentAchivements.length) {
                    String u = OpponentAchivements[aii++];
                    String uwon = OpponentAchivements[aii++];
                    String ulost = OpponentAchivements[aii++];
                    String uscore = OpponentAchivements[aii++];
                    String spare = OpponentAchivements[aii++];
                    String spare1 = OpponentAchivements[aii++];
                    String spare2 = OpponentAchivements[aii++];
                    String ulastlogin = OpponentAchivements[aii++];
                    String uregisteredon = OpponentAchivements[aii++];
                    String uposition = OpponentAchivements[aii++];

                    // My own row updates only my rank and registration date. Any other user may
                    // match the open profile dialog, the current game opponent, or both.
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
                // Entries come in threes: port, sender, data. The length must be a multiple of
                // three.
                while (logIndex < ReceivedLogs.length) {
                    String uport = ReceivedLogs[logIndex++];
                    String ufrom = ReceivedLogs[logIndex++];
                    String udata = ReceivedLogs[logIndex++];


                    // Names are wrapped in KWFB on both sides, so a short name cannot match part
                    // of a longer one. For example, "ann" does not match "joanne".
                    if (Favorites_Block_List.contains(KWFB + ufrom + KWFB) || TemporarilyBlockedList.contains(KWFB + ufrom + KWFB)) {
                        continue;
                    }

                    int ik = 0;
                    Boolean UserExist = false;
                    String OPCountry = "";
                    String OPScore = "";
                    Integer OPStar = 0;
                    // The sender must be in the online people list. Otherwise the entry is
                    // skipped, because its country, score and star are taken from that list.
                    while (ik < fillMaps_people.size()) {
                        if (fillMaps_people.get(ik).get("Cell 1").toString().equals(ufrom)) {
                            UserExist = true;
                            OPCountry = fillMaps_people.get(ik).get("Cell 2").toString();
                            OPScore = fillMaps_people.get(ik).get("Cell 4").toString();
                            OPStar = Integer.valueOf(fillMaps_people.get(ik).get("Cell Stars").toString());
                            break;
                        }
                        ik++;
                    }
                    if (!UserExist) {
                        continue;
                    }

                    try {
                        if (!On_Game_Page && !IAmBusy) {
                            // Receive Game Request
                            if (udata.contains(KWFD + "GameRequest" + KWFD) && uport.equals("0")) {
                                // The ticket must be numeric. Otherwise the entry is dropped by
                                // the catch.
                                final Integer uticket = Integer.valueOf(mynetwork.ReadText(udata, "("));
                                // A GameRequest with a Deny marker means the sender has withdrawn
                                // the request.
                                if (!udata.contains(KWFD + "Deny")) { // Deny
                                    final Integer uvalue = Integer.valueOf(mynetwork.ReadText(udata, "_")); // value
                                    final Integer urule = Integer.valueOf(mynetwork.ReadText(udata, "[")); // rule
                                    // [Check if the rule set is the same]
                                    if ((rule_bet == -1 && uvalue <= Score || String.valueOf(rule_bet).equals(String.valueOf(uvalue))) && (rule_game == 0 && urule > 2 && urule < 7 || rule_game == urule)) {
                                        // Place in queue if queue is not full
                                        Integer icell = 0;
                                        // Runs once in practice: it skips past taken slots to the
                                        // first free one and then always breaks at the end. The
                                        // icell < 8 test comes first so slot 8 is never read.
                                        while (true) {
                                            // Every InviteQueue entry must already hold true or
                                            // false here, because a null entry cannot be unboxed.
                                            if (icell < 8 && InviteQueue[icell]) {
                                                icell++;
                                                continue;
                                            }
                                            // Remove an older request from the same user
                                            ik = 0;
                                            // Clears any older row from the same sender before the
                                            // new one is placed. InviteItems is lowered only if
                                            // that row was still visible, so the counter keeps
                                            // matching the visible rows.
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
                                            // icell == 8 means all eight slots are taken. The new
                                            // request is then dropped, although the sender's older
                                            // row has already been cleared above.
                                            if (icell != 8) {
                                                InviteItems++;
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
                                                InviteQueue[icell] = true;
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + icell, "id", getPackageName()))).setText(ufrom);
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_c" + icell, "id", getPackageName()))).setText(OPCountry);
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_b" + icell, "id", getPackageName()))).setText(String.valueOf(uvalue));
                                                ((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + icell, "id", getPackageName()))).setText(String.valueOf(uticket));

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
                                                // The picture address is UsersPictureUrl followed by
                                                // the user name and ".jpg".
                                                imageLoader.DisplayImage(UsersPictureUrl + ufrom + ".jpg", 0, (ImageView) Invite.findViewById(getResources().getIdentifier("ImageView_p" + icell, "id", getPackageName())));

                                                // Remove after 25 seconds
                                                final Integer icell_copy = icell;
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        // After 25 s the row is removed only if the slot
                                                        // still holds this ticket and this sender, because
                                                        // the slot may have been freed and reused by a newer
                                                        // request in the meantime.
                                                        if (((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + String.valueOf(icell_copy), "id", getPackageName())))
                                                            .getText().toString()
                                                            .equals(String.valueOf(uticket)) &&
                                                            ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(icell_copy), "id", getPackageName()))).getText()
                                                                .toString()
                                                                .equals(ufrom)) {
                                                            // The visibility check keeps InviteItems from being
                                                            // lowered twice when the row was already declined,
                                                            // withdrawn or replaced.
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
                                                        if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).getVisibility() != View.GONE) {
                                                            Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell_copy), "id", getPackageName())).setVisibility(View.GONE);
                                                            InviteItems--;
                                                            ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
                                                            InviteQueue[icell_copy] = false;
                                                            // The decline carries the same ticket back, so the
                                                            // inviter can match it to the invitation it sent.
                                                            mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "Deny(" + String.valueOf(uticket) + "(", ufrom);
                                                        }
                                                    }
                                                });

                                                final String OPCountry_copy = OPCountry;
                                                final String OPScore_copy = OPScore;
                                                final Integer OPStar_copy = OPStar;
                                                ((Button) Invite.findViewById(getResources().getIdentifier("Button_a" + icell, "id", getPackageName()))).setOnClickListener(new View.OnClickListener() { // ok
                                                    public void onClick(View v) {

                                                        // Accepting does nothing while the connection is
                                                        // lost, and the row stays in the list.
                                                        if (!mynetwork.ConnectionLost_) {
                                                            On_Game_Page = true;
                                                            OpponentUsername = ufrom;
                                                            Invite.dismiss();
                                                            GameTicketNo = uticket;

                                                            // Initialize game
                                                            ((TextView) findViewById(R.id.textView_timercount)).setText("Connecting ...");
                                                            ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.GONE);

                                                            // The grid size comes from the rule in the
                                                            // invitation, which was limited to 3 to 6 above.
                                                            Game_Size = urule; // rule
                                                            GameGrid_Create((ViewGroup) findViewById(R.id.relativeLayout_Grid), false, true);

                                                            Score = Score - uvalue;

                                                            // Update Details Board
                                                            ((TextView) findViewById(R.id.textView_game_opusername)).setText(ufrom);
                                                            ((TextView) findViewById(R.id.textView_game_opcountry)).setText(OPCountry_copy);
                                                            // Shows the opponent's score after the stake is
                                                            // taken, or "-" if that would be negative. Example:
                                                            // score 30 with a stake of 50 shows "-".
                                                            // OPScore_copy must hold digits, otherwise
                                                            // Integer.valueOf throws here.
                                                            if (Integer.valueOf(OPScore_copy) - Integer.valueOf(uvalue) >= 0) {
                                                                ((TextView) findViewById(R.id.TextView_Game_opscore)).setText(String.valueOf(Integer.valueOf(OPScore_copy) - Integer.valueOf(uvalue)));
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


                                                            HashMap<String, String> map = new HashMap<String, String>();
                                                            // The new map is replaced at once. Entry 0 of the
                                                            // people list is taken to be my own row.
                                                            map = fillMaps_people.get(0); // should be me
                                                            ((TextView) findViewById(R.id.textView_game_myusername)).setText(UserName);
                                                            ((TextView) findViewById(R.id.textView_game_mycountry)).setText(Country);
                                                            ((TextView) findViewById(R.id.TextView_Game_myscore)).setText(String.valueOf(Score));
                                                            ((ImageView) findViewById(R.id.imageView_Game_myStar)).setImageResource(Integer.valueOf(map.get("Cell Stars")));
                                                            ((TextView) findViewById(R.id.textView_Game_myWon)).setText(String.valueOf(Won));
                                                            ((TextView) findViewById(R.id.textView_Game_myLost)).setText(String.valueOf(Lost));
                                                            ((TextView) findViewById(R.id.textView_Game_myRank)).setText("-");

                                                            myscreen.ShowView((RelativeLayout) findViewById(R.id.RelativeLayout_GameBoard), dm, 350);

                                                            // Maximize Private Chat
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
                                                                public void onClick(View v) {
                                                                    // Text that contains KWFD is refused, because KWFD
                                                                    // delimits the fields of the log and a copy inside
                                                                    // the message would change how the receiver reads
                                                                    // it.
                                                                    if (!mynetwork.ConnectionLost_ && !((EditText) findViewById(R.id.editText_chat_private)).getText().toString().contains(KWFD)) {
                                                                        // The send button stays disabled for 2 s after each
                                                                        // message, which limits how often messages can be
                                                                        // sent.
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


                                                            // The rest of the setup waits 700 ms. On_Game_Page
                                                            // is already true at this point, so new invitations
                                                            // are ignored during the wait even though IAmBusy is
                                                            // still false.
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

                                                                    HashMap<String, String> map_temp = new HashMap<String, String>();
                                                                    map_temp = fillMaps_people.get(0); // should be me
                                                                    // Keeps my row in the people list in step with the
                                                                    // lowered Score.
                                                                    map_temp.put("Cell 4", String.valueOf(Score));
                                                                    fillMaps_people.set(0, map_temp);
                                                                    adapter_people.notifyDataSetChanged();


                                                                    // Set Busy Flag
                                                                    IAmBusy = true;

                                                                    // If [betany] value is higher than Your points, then reset to [betany]
                                                                    if (rule_bet > Score) {
                                                                        rule_bet = -1; // Reset my bet rule to "any" (-1)
                                                                        ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(rule_bet));
                                                                        ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(View.INVISIBLE);
                                                                        ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(View.VISIBLE);

                                                                        // The rule string has the form bet_game_, for
                                                                        // example "-1_4_".
                                                                        mynetwork.SWay_SetAchievements(null, null, Score, null, null, rule_bet + "_" + rule_game + "_", null, 1);

                                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                                        map = fillMaps_people.get(0); // should be me
                                                                        map.put("Cell 5", " "); // Clear the 'bet' value
                                                                        map.put("Bet Any", Integer.toString(R.drawable.playbetany)); // in case it is "betXXX" change it to "betany"
                                                                        fillMaps_people.set(0, map);
                                                                        adapter_people.notifyDataSetChanged();
                                                                    }
                                                                    else {
                                                                        // Just Update Score
                                                                        mynetwork.SWay_SetAchievements(null, null, Score, null, null, null, null, 1);
                                                                    }


                                                                    mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 1, 0);
                                                                    // Accept challenge by sending a Game Request Back

                                                                    mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "(" + String.valueOf(uticket) + "(", ufrom, 1);
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
                                                                        }
                                                                    }, 1000);

                                                                }
                                                            }, 700);

                                                            // remove the 'on hold' request if user wait too much
                                                            final Integer OldGameTicketNo = GameTicketNo;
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
                                                Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + icell, "id", getPackageName())).setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                } // end if Deny
                                else {
                                    // Remove the cancelled request from the queue
                                    for (int icell = 0; icell < 8; icell++) {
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
                                // The stake is read from the opponent profile dialog. Non-numeric
                                // text there throws, and the catch drops this entry.
                                final Integer uvalue = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString());
                                if (ufrom.equals(InvitedUser) && String.valueOf(uticket).equals(String.valueOf(InviteTicketNo))) {
                                    if (!udata.contains(KWFD + "Deny")) { // Deny
                                        StartGameTimer();

                                        toast.setText(stgstr);
                                        toast.show();

                                        InviteItems = 0; // Clear Invite box // sometimes it stays there
                                        // GameTicketNo takes the invitation ticket, so in-game
                                        // messages tagged with it pass the check further down.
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
                                        Progress_Send_Invite.dismiss();

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map = fillMaps_people.get(0); // should be me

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
                                        // The grid size comes from the rule shown in the opponent
                                        // profile dialog.
                                        Game_Size = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString());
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
                                            rule_bet = -1; // Reset my bet rule to "any" (-1)
                                            ((TextView) MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(rule_bet));
                                            ((TextView) MyProfile.findViewById(R.id.textView_value)).setVisibility(View.INVISIBLE);
                                            ((ImageView) MyProfile.findViewById(R.id.image_betany)).setVisibility(View.VISIBLE);

                                            mynetwork.SWay_SetAchievements(null, null, Score, null, null, rule_bet + "_" + rule_game + "_", null, 1);

                                            HashMap<String, String> map_temp = new HashMap<String, String>();
                                            map_temp = fillMaps_people.get(0); // should be me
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
                                        // The other side waits for Connected: there it sets
                                        // ConnectToOpponent and starts its timer. Until then it
                                        // may cancel on its 175 s timeout.
                                        mynetwork.SWay_SendLog(KWFD + "Connected" + KWFD + "(" + String.valueOf(InviteTicketNo) + "(", InvitedUser); // tell opponent your ready to start
                                        // Update User's scores board
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                // Update User's Profile on both sides
                                                mynetwork.SWay_RequestAchievements(UserName, TimeZone, 1);
                                                // Both profiles are requested again. The answers
                                                // arrive later as signal 4 and update the boards
                                                // there.
                                                mynetwork.SWay_RequestAchievements(ufrom, TimeZone, 0);
                                            }
                                        }, 700);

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


                            final Integer uticket = Integer.valueOf(mynetwork.ReadText(udata, "("));


                            // In-game messages count only from the current opponent with the
                            // current game ticket, so messages from an earlier game are ignored.
                            if (OpponentUsername.equals(ufrom) && String.valueOf(uticket).equals(String.valueOf(GameTicketNo))) {
                                // Cancel Game if Opponent Cancels Request
                                if (udata.contains(KWFD + "GameRequest" + KWFD + "Deny") && !ConnectToOpponent) {
                                    CancelTheGame();
                                    toast.setText(ohctg);
                                    toast.show();

                                }
                                else if (udata.contains(KWFD + "Connected" + KWFD) && !ConnectToOpponent) {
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
                                    // An Exit from the opponent is a win for me after a 500 ms
                                    // delay.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            YouWinTheGame();
                                        }
                                    }, 500);
                                }
                                else if (udata.contains(KWFD + "Message" + KWFD))
                                {
                                    if (PrivateChatIsEnabled) {
                                        // The message text is the part inside the double KWFD
                                        // markers, as built by the send code above.
                                        String msgis = mynetwork.ReadText(udata, KWFD + KWFD);
                                        // Any pending hide is removed, so the banner stays for a
                                        // full 6 s after the newest message.
                                        UserMsg_Handler.removeCallbacks(UserMsg_Runnable);

                                        ((RelativeLayout) findViewById(R.id.RelativeLayout_UserMSG)).setVisibility(View.VISIBLE);
                                        // Slide the message in from above
                                        AnimationSet ShowAnim = new AnimationSet(true);
                                        // The banner moves down from 50 px above its place to its
                                        // place over 300 ms.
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
                                        map.put("Cell 1", ufrom + ":");
                                        map.put("Cell 2", msgis);
                                        fillMaps_privatechat.add(0, map);
                                        adapter_privatechat.notifyDataSetChanged();
                                    }
                                }
                                else if (udata.contains(KWFD + "Move" + KWFD))
                                {
                                    final Integer MoveNo = Integer.valueOf(mynetwork.ReadText(udata, "~"));
                                    // Save move as queue
                                    OpponentMoveSequenceArray[MoveNo] = udata;
                                    // Extract and position & send move to Grid

                                    if (MoveNo == OpponentMoveSequenceNo) {
                                        // Replays buffered moves in order, starting at the one
                                        // just expected, and stops at the first gap or at the end
                                        // of the 100-slot array. Example: expecting 3, move 4
                                        // arrives and is only stored; when 3 arrives both 3 and 4
                                        // are drawn and the expected number becomes 5.
                                        for (int ii = MoveNo; ii < OpponentMoveSequenceArray.length && OpponentMoveSequenceArray[ii] != null; ii++) {
                                            OpponentMoveSequenceNo++;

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
                    adapter_chat.notifyDataSetChanged();
                }
                // Update Available People List view
                if (Peoples.length != 0) {
                    // The people list and the online count change only when this update carried
                    // people.
                    adapter_people.notifyDataSetChanged();
                    tvno.setText(onlnest + String.valueOf(NumberOfOnlinePeople));
                }
            }
        }
    }

}
