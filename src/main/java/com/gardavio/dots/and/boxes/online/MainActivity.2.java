package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

    private EditText etun, etpa;
    SimpleAdapter adapter_chat,adapter_privatechat;
    MySimpleAdapter adapter_people;
    MySimpleAdapter2 adapter_ranking;
    List<HashMap<String, String>> fillMaps_privatechat;
    ProgressDialog Progress_Send_Invite;
    List<HashMap<String, String>> fillMaps_people,fillMaps_ranking,fillMaps_chat;
    Toast toast;
    Dialog MyPhoto,OpponentProfile,Exit_dialog,MyProfile,block_favorites_dialog,Invite,GameResult;
    MyScreen myscreen = new MyScreen();
    CheckBox cbsound, cbvibrate;
    TextView tvsc,tvno,udip,erronu;
    RelativeLayout Rmain;
    ImageView ivst,ivme1, ivme2, ivme3;
    DisplayMetrics dm = new DisplayMetrics();
    MyNetwork mynetwork;
    String MyId = "", Country = "", onurl = "";
    Integer Stars, Won, Lost, Score, rule_game, rule_bet;
    MyOther myother;
    String Banner2_Timeout_Static = "0", Banner2_Timeout = "0", UsersPictureUrl = "", KWFB = "\u203c", KWFF = "\u205e", PicPath, ReportedUser = "", TemporarilyBlockedList = "";
    Boolean GettingIntroConnection = false, IntroConnections_Done = false, On_Login_Page = false,IchangeProfile = false,GettingRankingData = false,MyCurrentPicHasBeenLoaded = false,ChatIsEnabled = true,PrivateChatIsEnabled = true;
    String UserName = "";
    String KWFD = "\u203c";
    Boolean[] InviteQueue = new Boolean[8];
    Integer InviteTicketNo = 0, InviteItems = 0;
    String InvitedUser = "";
    String Favorites_Block_List = "";
    Integer TimeZone = -12600;
    MyImageLoader imageLoader;
    String package_name;
    String Ymbr, Ydhep, Ydheptp, Yblie, Yflie, bu, favos, ymstgs, tvmbd, nr, tpipn, tpiiybl, ycbtgujft, ayswtbtu;
    String yesq, noq, aplcg, ycagtuf, ayswrtu, yhartu, invitst, onlnest, ayswtdsi, cfstr, pcyic, tuopueii, tomotiwf;
    String aeopta, ycsagam, piasdc, ywltgiuq, ayswtq, lucppw, ctspw, nrart, yshes, cwlttrc, yhsso, aeoptal, stgstr;
    String yiirst, ohctg, ostgst, ywtga, yltg, tgits, isotr, tihabt, teainv, tpyedm, pmcasc, imoclanh, cyhsrs, utfid;

    private static class MyTaskParams {

        MyTaskParams(Integer CurrentSignal, Integer DelayTime,
                Integer NumberOfOnlinePeople, String[] Peoples,
                String[] LastChats, String[] ReceivedLogs,
                String[] OpponentAchievements,
                String PostExecuteInfo) {
            this.CurrentSignal = CurrentSignal;
            this.DelayTime = DelayTime;
            this.NumberOfOnlinePeople = NumberOfOnlinePeople;
            this.Peoples = Peoples;
            this.LastChats = LastChats;
            this.ReceivedLogs = ReceivedLogs;
            this.OpponentAchievements = OpponentAchievements;
            this.PostExecuteInfo = PostExecuteInfo;
        }

        Integer CurrentSignal, DelayTime, NumberOfOnlinePeople;
        String[] Peoples;
        String[] LastChats;
        String[] ReceivedLogs;
        String[] OpponentAchievements;
        String PostExecuteInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        package_name = getResources().getString(R.string.package_name);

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

        imageLoader = new MyImageLoader(getApplicationContext(), "dotsboxes_tmp", R.drawable.userloading, R.drawable.user) {

            @Override
            protected void DisplayImage_Done(Integer ID) {
                if ((ID == UserName.hashCode()) && !UserName.equals("")) {
                    imageLoader.DisplayImage(UsersPictureUrl + UserName + ".jpg", 0, ivme1, ivme2, ivme3);
                    MyCurrentPicHasBeenLoaded = true;
                }
            }
        };

        imageLoader.clearCache(null);

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        myscreen.enableDisable_Clickable_Exception1 = (ListView) findViewById(R.id.listView_people);
        myscreen.CloseApplication(this, dm, (ViewGroup) findViewById(R.id.RelativeLayout_Freeze));
        myscreen.FitToScreen((RelativeLayout) findViewById(R.id.RelativeLayout_Parent), true, dm);
        myscreen.FitToScreen((RelativeLayout) findViewById(R.id.RelativeLayout_Update), true, dm);
        if (dm.widthPixels * 1.5 < dm.heightPixels) {
            ((ImageView) findViewById(R.id.Margin1)).setVisibility(ImageView.INVISIBLE);
            ((ImageView) findViewById(R.id.Margin2)).setVisibility(ImageView.INVISIBLE);
        }
        myscreen.SetFontFace((RelativeLayout) findViewById(R.id.RelativeLayout_Parent), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        myscreen.ShowView_Stack[0] = (RelativeLayout) findViewById(R.id.RelativeLayout_gardavio);
        myscreen.enableDisable_Clickable((RelativeLayout) findViewById(R.id.RelativeLayout_main), false);
        myscreen.ShowView((RelativeLayout) findViewById(R.id.RelativeLayout_main), dm, 300);
        udip = (TextView) findViewById(R.id.textView_UpdateInProgress);
        erronu = (TextView) findViewById(R.id.TextView_erroronupdate);
        ((TextView) findViewById(R.id.TextView_erroronupdate)).setVisibility(TextView.VISIBLE);
        myother = new MyOther() {

            @Override
            public void UpdateAppFailed() {
                udip.setVisibility(TextView.INVISIBLE);
                erronu.setVisibility(TextView.VISIBLE);
            }
        };

        // chat
        ListView chatList = (ListView) findViewById(R.id.listView_Chat);
        String[] from_chat = { "Cell 1", "Cell 2", "Cell 3", "Cell 4" };
        int[] to_chat = { R.id.item1, R.id.item2, R.id.item1_copy, R.id.item2_copy };

        fillMaps_chat = new ArrayList<HashMap<String, String>>();
        adapter_chat = new SimpleAdapter(this, fillMaps_chat, R.layout.chat_rows, from_chat, to_chat);

        // PeoplesList
        ListView peopleList = (ListView) findViewById(R.id.listView_people);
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

        View RankLoading = getLayoutInflater().inflate(R.layout.rankloading, null);
        rankingList.addFooterView(RankLoading);
        rankingList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && !GettingRankingData && (totalItemCount > 0)) {
                    GettingRankingData = true;
                    mynetwork.SWay_RankingList((totalItemCount / 20) + 1);
                }
            }
        });

        rankingList.setAdapter(adapter_ranking);

        tvno = (TextView) findViewById(R.id.textView_NumberOfOnlinePeople);

        Rmain = (RelativeLayout) findViewById(R.id.RelativeLayout_main);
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
                if (GuestDetector(UserName)) {
                    toast.setText(Ymbr);
                    toast.show();
                    return;
                }
                Integer valueis = Integer.valueOf(((TextView) MyProfile.findViewById(R.id.textView_value)).getText().toString());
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
                if (Favorites_Block_List.contains(KWFB)) {

                    ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                    MyContainer.removeAllViews();
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_MyUserName)).setText(bu);
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).setText("B");

                    String TempStr = Favorites_Block_List;
                    Integer ObjectsID = 3000000;

                    while (!TempStr.equals("")) {
                        String uname = mynetwork.ReadText(TempStr, KWFB);
                        if (uname.equals("")) {
                            TempStr = "";
                        } else {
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
                                params.addRule(RelativeLayout.BELOW, ObjectsID - 1);
                                params.setMargins(0, 5, 0, 0);
                            }
                            MyContainer.addView(CB, params);

                            ObjectsID = ObjectsID + 1;
                        }
                    }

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
                if (Favorites_Block_List.contains(KWFF)) {

                    ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                    MyContainer.removeAllViews();
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_MyUserName)).setText(favos);
                    ((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).setText("F");

                    String TempStr = Favorites_Block_List;
                    Integer ObjectsID = 3000000;

                    while (!TempStr.equals("")) {
                        String uname = mynetwork.ReadText(TempStr, KWFF);
                        if (uname.equals("")) {
                            TempStr = "";
                        } else {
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
                if (!IchangeProfile)
                    return;
                HashMap<String, String> map_first = new HashMap<String, String>();
                map_first = fillMaps_people.get(0);
                String rule_bet = String.valueOf(MainActivity.this.rule_bet);
                String rule_game = String.valueOf(MainActivity.this.rule_game);
                if (rule_bet.equals("-1")) {
                    map_first.put("Cell 5", " ");
                    map_first.put("Bet Any", Integer.toString(R.drawable.playbetany));
                } else {
                    map_first.put("Cell 5", rule_bet);
                    map_first.put("Bet Any","");
                }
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
                Integer rule_game = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString());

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

                if (valueis <= Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).getText().toString()) && valueis <= Score)
                    ((TextView) OpponentProfile.findViewById(R.id.textView_value)).setText(String.valueOf(valueis));

            }
        });

        ((Button) OpponentProfile.findViewById(R.id.button_bet_left)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Integer valueis = Integer.valueOf(((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString());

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

                if (mynetwork.ConnectionLost_)
                    return;
                String uisbusy = ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).getText().toString();
                String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                String uvalue = ((TextView) OpponentProfile.findViewById(R.id.textView_value)).getText().toString();
                String urule = ((TextView) OpponentProfile.findViewById(R.id.textView_rule_game)).getText().toString();

                if (Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                    toast.setText(tpiiybl);
                    toast.show();
                    return;
                }
                if (uisbusy.equals("0")) {
                    if (Integer.valueOf(uvalue) <= Score) {
                        if (urule.equals("0")) {
                            toast.setText(ymstgs);
                            toast.show();
                            return;
                        }
                        if (uvalue.equals("-1")) {
                            toast.setText(tvmbd);
                            toast.show();
                            return;
                        }

                        InviteTicketNo = (int) (Math.random() * 999999998) + 1;
                        InvitedUser = uname;
                        mynetwork.SWay_SendLog(KWFD + "GameRequest" + KWFD + "_" + uvalue + "_[" + urule + "[(" + String.valueOf(InviteTicketNo) + "(", uname, 0);
                        Progress_Send_Invite.show();

                        final Integer InviteTicketNoold = InviteTicketNo;
                        final String unameold = uname;
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                if (InviteTicketNoold == InviteTicketNo && unameold.equals(InvitedUser)) {
                                    if (Progress_Send_Invite.isShowing()) {
                                        // -- Response Timeout
                                        Progress_Send_Invite.cancel();
                                        toast.setText(nr);
                                        toast.show();
                                    }
                                }

                            }
                        }, (long) 50000);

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
                final String uname = ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).getText().toString();
                if (!GuestDetector(uname)) {
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            myother.ProgressDialogStop();
                        }
                    }, 2000);
                    String settothis = "";
                    if (!Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                        Favorites_Block_List += KWFB + uname + KWFB;
                        settothis = Integer.toString(R.drawable.state_block);
                    } else {
                        Favorites_Block_List = Favorites_Block_List.replaceAll(KWFB + uname + KWFB, "");
                    }
                    if (Favorites_Block_List.contains(KWFF + uname + KWFF)) {
                        Favorites_Block_List = Favorites_Block_List.replaceAll(KWFF + uname + KWFF, "");
                    }

                    mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);
                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").toString().equals(uname)) {
                            HashMap<String, String> map_first = new HashMap<String, String>();
                            map_first = fillMaps_people.get(j);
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
                        TemporarilyBlockedList = TemporarilyBlockedList.replaceAll(KWFB + uname + KWFB, "");
                    }

                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").toString().equals(uname)) {
                            HashMap<String, String> map_first = new HashMap<String, String>();
                            map_first = fillMaps_people.get(j);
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
                                TemporarilyBlockedList = TemporarilyBlockedList.replaceAll(KWFB + uname + KWFB, "");
                            }

                            for (int j = 0; j < fillMaps_people.size(); j++) {
                                if (fillMaps_people.get(j).get("Cell 1").toString().equals(uname)) {
                                    HashMap<String, String> map_first = new HashMap<String, String>();
                                    map_first = fillMaps_people.get(j);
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
                    AlertDialog alert = mybuilder.create();
                    alert.show();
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
                if (!GuestDetector(uname)) {
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 0);

                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            myother.ProgressDialogStop();
                        }
                    }, 2000);
                    String settothis = "";
                    if (!Favorites_Block_List.contains(KWFF + uname + KWFF)) {
                        Favorites_Block_List += KWFF + uname + KWFF;
                        settothis = Integer.toString(R.drawable.state_favorite);
                    } else {
                        Favorites_Block_List = Favorites_Block_List.replaceAll(KWFF + uname + KWFF, "");
                    }
                    if (Favorites_Block_List.contains(KWFB + uname + KWFB)) {
                        Favorites_Block_List = Favorites_Block_List.replaceAll(KWFB + uname + KWFB, "");
                    }

                    mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);
                    for (int j = 0; j < fillMaps_people.size(); j++) {
                        if (fillMaps_people.get(j).get("Cell 1").toString().equals(uname)) {
                            HashMap<String, String> map_first = new HashMap<String, String>();
                            map_first = fillMaps_people.get(j);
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
                if (!ReportedUser.contains("~" + uname + "~")) {
                    AlertDialog.Builder mybuilder = new AlertDialog.Builder(MainActivity.this);
                    mybuilder.setMessage(ayswrtu);
                    mybuilder.setPositiveButton(yesq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            mynetwork.SWay_SendLog("Report By User: " + uname, "A");
                            ReportedUser += ("~" + uname + "~");
                        }
                    });
                    mybuilder.setNegativeButton(noq, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = mybuilder.create();
                    alert.show();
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
                if (position == 0) {
                    IchangeProfile = false;
                    MyProfile.show();
                } else {
                    HashMap<String, String> map_first = new HashMap<String, String>();
                    map_first = fillMaps_people.get(position);

                    imageLoader.DisplayImage(UsersPictureUrl + map_first.get("Cell 1") + ".jpg", 0, (ImageView) OpponentProfile.findViewById(R.id.imageView_Profile));

                    ((TextView) OpponentProfile.findViewById(R.id.textView_MyUserName)).setText(map_first.get("Cell 1"));
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_Score)).setText(map_first.get("Cell 4"));
                    ((TextView) OpponentProfile.findViewById(R.id.TextView_Country)).setText(map_first.get("Cell 2"));
                    ((TextView) OpponentProfile.findViewById(R.id.textView_isbusy)).setText(map_first.get("Is Busy"));

                    ((ImageView) OpponentProfile.findViewById(R.id.ImageView_frame)).setImageResource(Integer.valueOf(map_first.get("Cell Frame")));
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
                    try {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageResource(Integer.valueOf(map_first.get("Favorite Block")));
                    } catch (Exception e) {
                        ((ImageView) OpponentProfile.findViewById(R.id.ImageView_State)).setImageDrawable(null);
                    }

                    if (!GuestDetector(map_first.get("Cell 1"))) {
                        ((ProgressBar) OpponentProfile.findViewById(R.id.progressBar1)).setVisibility(ProgressBar.VISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.imageView_FavoriteUser)).setVisibility(ImageView.VISIBLE);
                    } else {
                        ((ProgressBar) OpponentProfile.findViewById(R.id.progressBar1)).setVisibility(ProgressBar.INVISIBLE);
                        ((ImageView) OpponentProfile.findViewById(R.id.imageView_FavoriteUser)).setVisibility(ImageView.INVISIBLE);
                    }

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
                    if (Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).getVisibility() != RelativeLayout.GONE) {
                        InviteItems = InviteItems - 1;
                        Invite.findViewById(getResources().getIdentifier("RelativeLayout_r" + String.valueOf(icell), "id", getPackageName())).setVisibility(RelativeLayout.GONE);
                        InviteQueue[icell] = false;
                        if (MaxNoForReject != 0) {
                            mynetwork.SWay_SendLog(KWFD + "GameRequestBack" + KWFD + "Deny(" + String.valueOf(((TextView) Invite.findViewById(getResources().getIdentifier("textView_ticket" + String.valueOf(icell), "id", getPackageName()))).getText().toString()) + "(", ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_u" + String.valueOf(icell), "id", getPackageName()))).getText().toString());
                            MaxNoForReject--;
                        }
                    }
                }
                ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
            }
        });

        myscreen.FitToScreen((RelativeLayout) Invite.findViewById(R.id.RelativeLayout1), true, dm);
        myscreen.SetFontFace((RelativeLayout) Invite.findViewById(R.id.RelativeLayout1), Typeface.createFromAsset(getAssets(), "fonts/Font1.ttf"), null, true);

        InviteItems = 0;
        ((Button) findViewById(R.id.button11)).setText(invitst + String.valueOf(InviteItems));
        for (int i = 0; i < 8; i++) {
            InviteQueue[i] = false;
            ((TextView) Invite.findViewById(getResources().getIdentifier("TextView_b" + Integer.toString(i), "id", getPackageName()))).setTypeface(Typeface.SANS_SERIF);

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
        Progress_Send_Invite.setCancelable(true);
        Progress_Send_Invite.setCanceledOnTouchOutside(false);
        Progress_Send_Invite.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                // -- progress canceled
                mynetwork.SWay_SendLog(KWFD + "GameRequest" + KWFD + "Deny(" + String.valueOf(InviteTicketNo) + "(", InvitedUser);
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
                    if (MyContainer.getChildAt(idx).getVisibility() != View.GONE)
                        ((CheckBox) MyContainer.getChildAt(idx)).setChecked(true);
                }// for
            }
        });

        ((Button) block_favorites_dialog.findViewById(R.id.Button_DeleteSelected)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                final ViewGroup MyContainer = (ViewGroup) block_favorites_dialog.findViewById(R.id.RelativeLayout_Container);
                for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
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
                            for (int idx = 0; idx < MyContainer.getChildCount(); idx++) {
                                if (!((CheckBox) MyContainer.getChildAt(idx)).isChecked() || MyContainer.getChildAt(idx).getVisibility() == View.GONE)
                                    continue;
                                MyContainer.getChildAt(idx).setVisibility(View.GONE);
                                // remove
                                String uname = ((CheckBox) MyContainer.getChildAt(idx)).getText().toString();

                                if (((TextView) block_favorites_dialog.findViewById(R.id.textView_container)).getText().toString().contains("B")) {
                                    Favorites_Block_List = Favorites_Block_List.replaceAll(KWFB + uname + KWFB, "");
                                } else {
                                    Favorites_Block_List = Favorites_Block_List.replaceAll(KWFF + uname + KWFF, "");
                                }
                                for (int j = 0; j < fillMaps_people.size(); j++) {
                                    if (fillMaps_people.get(j).get("Cell 1").toString().equals(uname)) {
                                        HashMap<String, String> map_first = new HashMap<String, String>();
                                        map_first = fillMaps_people.get(j);
                                        map_first.put("Favorite Block", "");
                                        fillMaps_people.set(j, map_first);
                                        break;
                                    }
                                }
                            }// for

                            adapter_people.notifyDataSetChanged();
                            mynetwork.SWay_SetAchievements(null, null, null, null, null, null, Favorites_Block_List, 2);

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
                    AlertDialog alert = mybuilder.create();
                    alert.show();
                    break;
                }// for

            }
        });

        MyPhoto = new Dialog(this);
        MyPhoto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyPhoto.setContentView(R.layout.myphoto);
        MyPhoto.setCanceledOnTouchOutside(false);
        MyPhoto.setCancelable(true);
        MyPhoto.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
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
                PicPath = "Remove";
                ((ImageView) MyPhoto.findViewById(R.id.imageView_Profile)).setImageResource(R.drawable.user);
            }
        });
        ((Button) MyPhoto.findViewById(R.id.Button01)).setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                if (PicPath.equals("Nothing"))
                    MyPhoto.dismiss();
                else {
                    myother.ProgressDialogStart(MainActivity.this, aplcg, false, 30); // -- waiting for the uploading
                    if (PicPath.equals("Remove"))
                        mynetwork.UploadFile(null);
                    else {
                        // optimize the size of the image
                        Bitmap bitmap = BitmapFactory.decodeFile(PicPath);
                        try {
                            FileOutputStream out = new FileOutputStream(PicPath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out); // save the bitmap back to the file as a JPEG of quality 50
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // upload the optimized image
                        mynetwork.UploadFile(PicPath); // -- when the upload is over, UploadFile_Done() is called
                    }
                }
            }
        });

        ivme1 = (ImageView) findViewById(R.id.imageView_Profile);
        ivme2 = (ImageView) MyProfile.findViewById(R.id.imageView_Profile);
        ivme3 = (ImageView) findViewById(R.id.ImageView_game_mypic);

        mynetwork = new MyNetwork() {

            @Override
            protected void UploadFile_Done(String Result) {
                if (!myother.ProgressDialogIsShowing() || myother.ProgressDialogOptionalID() != 30)
                    return;
                myother.ProgressDialogStop();
                if (Result.equals("Upload completed successfully")) {
                    // ---- upload succeeded
                    if (PicPath.equals("Remove")) {
                        ivme1.setImageResource(R.drawable.user);
                        ivme2.setImageResource(R.drawable.user);
                        ivme3.setImageResource(R.drawable.user);
                        imageLoader.clearCache(UsersPictureUrl + UserName + ".jpg");
                        adapter_people.notifyDataSetChanged();
                    } else {
                        Bitmap bmp = BitmapFactory.decodeFile(PicPath);
                        ivme1.setImageBitmap(bmp);
                        ivme2.setImageBitmap(bmp);
                        ivme3.setImageBitmap(bmp);
                        imageLoader.InsertIntoCache(UsersPictureUrl + UserName + ".jpg", PicPath);
                        adapter_people.notifyDataSetChanged();
                    }
                    MyPhoto.dismiss();
                }
            }

            @Override
            protected void CreateNewAccount_Result(Integer State, String UserName, String Pass) {
                if (State == 0) {
                    ((EditText) findViewById(R.id.EditText_NewUser)).setText("");
                    ((EditText) findViewById(R.id.EditText_NewPass)).setText("");
                    ((EditText) findViewById(R.id.EditText_NewPassConfirm)).setText("");
                    ((EditText) findViewById(R.id.EditText_NewEmail)).setText("");
                    ((EditText) findViewById(R.id.EditText_UserName)).setText(UserName);
                    ((EditText) findViewById(R.id.EditText_Pass)).setText(Pass);

                    EnableLogin(null);

                    SharedPreferences mysettings = getSharedPreferences("Settings", 0);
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
                    if (myother.ProgressDialogIsShowing())
                        myother.ProgressDialogStop();

                    // --- inform the user that update is needed
                    Integer filesize = Integer.valueOf(update[1]);
                    fileSizeText.setText("Total: " + String.valueOf(filesize / 1000f) + "MB");
                    updateLayout.setVisibility(0);
                    myscreen.enableDisable_Clickable(parentLayout, false);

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

                if (mynetwork.ReadText(extra_info,"[pic]").equals("no"))
                    UsersPictureUrl = ""; // no picture
				else if (mynetwork.ReadText(extra_info,"[pic]").contains("http://"))
					UsersPictureUrl = mynetwork.ReadText(extra_info,"[pic]") + "/";
				else
					UsersPictureUrl = onurl + "/" + mynetwork.ReadText(extra_info,"[pic]") + "/";

                if (mynetwork.ReadText(extra_info,"[chat]").equals("no")) {
                    ChatIsEnabled = false;
                }

                if (mynetwork.ReadText(extra_info,"[pchat]").equals("no")) {
                    PrivateChatIsEnabled = false;
                    privateChatImage.setVisibility(ImageView.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) privateChatLayout.getLayoutParams();
                    params.height = 0;
                    privateChatLayout.setLayoutParams(params);
                }

                try{
                    TimeZone = Integer.valueOf(mynetwork.ReadText(extra_info,"[TimeZone]"));
                }catch (Exception ee){
                    TimeZone = -12600;
                }

                if (!error_on_connection) {
                    IntroConnections_Done = true;
                }
                GettingIntroConnection = false;
                MyId = myid;
                MainActivity.this.onurl = onurl;
                Country = country;
                Banner2_Timeout = banner2_timeout;
                Banner2_Timeout_Static = banner2_timeout;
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
                if (Successful == 0 || Successful == 1) {
                    if (Successful == 0) { // --- existent username and password
                        SharedPreferences mysettings = getSharedPreferences("Settings", 0);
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
                    Favorites_Block_List = PrivateChar;
                    ReportedUser = "";
                    TemporarilyBlockedList = "";
                    if (VIP == 1) {
                        bannerWebView.setVisibility(WebView.GONE);
                        Banner2_Timeout = "0";
                    } else {
                        if (mynetwork.BannerExist)
                            bannerWebView.setVisibility(WebView.VISIBLE);
                        Banner2_Timeout = Banner2_Timeout_Static;
                    }
                    fillMaps_chat.clear();
                    for (int i = 0; i < LastChats.length; i++) {
                        HashMap<String, String> map_first = new HashMap<String, String>();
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
                    for (int i = 0; i < Peoples.length; i++) {
                        HashMap<String, String> map_first = new HashMap<String, String>();
                        String uname = Peoples[i];
                        map_first.put("Cell 1", uname);
                        i = i + 1;
                        map_first.put("Cell 2", Peoples[i]);
                        i = i + 1;

                        String isbusy = Peoples[i] + "";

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
                        i = i + 1; // --- the field after the game rule is not used
                        String rule_bet = "0";
                        String rule_game = "0";
                        try {
                            if (!GuestDetector(uname)) {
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
                        if (isbusy.equals("1"))
                            fillMaps_people.add(map_first);
                        else
                            fillMaps_people.add(0, map_first);
                    }// for

                    // --- first one in the people list is me
                    HashMap<String, String> map_first = new HashMap<String, String>();
                    map_first.put("Cell 1 (For Me)", User);
                    map_first.put("Cell 1", "");
                    map_first.put("Cell 2", Country);
                    map_first.put("Cell Frame", Integer.toString(R.drawable.frameforpic_me));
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
                    ((TextView)MyProfile.findViewById(R.id.textView_value)).setText(String.valueOf(rule_bet));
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

                    map_first.put("Favorite Block", "");
                    map_first.put("Back Ground", String.valueOf(R.drawable.bgforme));
                    fillMaps_people.add(0, map_first);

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

                    chatList.setAdapter(adapter_chat);
                    peopleList.setAdapter(adapter_people);
                    privateChatList.setAdapter(adapter_privatechat);
                    //-------- Send 1 as the input A
                    (new Handler()).postDelayed(new Runnable() {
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

                    toast.show();
                }
            }

            @Override
			protected void SWay_Result(Integer CurrentSignal, Integer DelayTime, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats, String[] ReceivedLogs, String[] OpponentAchievements){
                new SWay_Result_Async().execute(new MyTaskParams[]{new MyTaskParams(CurrentSignal, DelayTime, NumberOfOnlinePeople, Peoples,LastChats, ReceivedLogs, OpponentAchievements, "")});
            }

            @Override
            protected void SWay_Ranking_Result(Integer StartFrom, String[] PeoplesRank) {
                GettingRankingData = false;
                if (StartFrom == 1)
                    progressBar.setVisibility(ProgressBar.INVISIBLE);

                Integer LastItemNo = 1;
                try {
                    HashMap<String, String> map_y = new HashMap<String, String>();
                    map_y = fillMaps_ranking.get(fillMaps_ranking.size() - 1);
                    LastItemNo = Integer.valueOf(map_y.get("Postion")) + 1;

                } catch (Exception e) {
                }
                if (StartFrom.intValue() != LastItemNo.intValue())
                    return;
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
        SendIntroConnection();

        SharedPreferences mysettings = getSharedPreferences("Settings", 0);
        if (mysettings.getString("NotifyNewVersion", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_NotifyNewVersion)).setChecked(Boolean.parseBoolean(mysettings.getString("NotifyNewVersion", "")));
        if (mysettings.getString("Sounds", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_Sound)).setChecked(Boolean.parseBoolean(mysettings.getString("Sounds", "")));
        if (mysettings.getString("Vibration", "") != "")
            ((CheckBox) findViewById(R.id.checkBox_Vibration)).setChecked(Boolean.parseBoolean(mysettings.getString("Vibration", "")));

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
                if ((actionId == EditorInfo.IME_ACTION_SEND) && findViewById(R.id.button_chat).isEnabled()) {
                    // call button
                    ((Button)findViewById(R.id.button_chat)).performClick();
                }
                return true;
            }
        });

        ((EditText)findViewById(R.id.editText_chat_private)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
}
