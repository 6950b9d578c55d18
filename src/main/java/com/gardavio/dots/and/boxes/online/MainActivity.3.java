package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
	Dialog Exit_dialog;
	Dialog GameResult;
	Dialog Invite;
	Dialog MyPhoto;
	RelativeLayout Rmain;
	String Ymbr;
	SimpleAdapter adapter_chat;
	MySimpleAdapter adapter_people;
	MySimpleAdapter2 adapter_ranking;
	String ayswtq;
	String ctspw;
	List<HashMap<String, String>> fillMaps_chat;
	List<HashMap<String, String>> fillMaps_people;
	List<HashMap<String, String>> fillMaps_ranking;
	MyImageLoader imageLoader;
	String invitst;
	ImageView ivme1;
	ImageView ivme2;
	ImageView ivme3;
	String lucppw;
	String piasdc;
	String utfid;
	String ywltgiuq;
	DisplayMetrics dm = new DisplayMetrics();
	MyScreen myscreen=new MyScreen();
	MyNetwork mynetwork;
	MyOther myother;
	Toast toast;
	String MyId="";
	Boolean GettingIntroConnection=false;
	Boolean IntroConnections_Done=false;
	String UserName="";
	Boolean On_Login_Page=false;
	Boolean On_Game_Page=false;

	String KWFD="‼";
	Boolean[] InviteQueue=new Boolean[8];
	Integer InviteItems=0;
	Integer GameTicketNo=0;
	String OpponentUsername="";
	Integer chatframeheight=-1;
	String UsersPictureUrl="";

	Boolean ChatIsEnabled=true;

	public void SaveSettings(View target) {
		SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE); // 0 - for private mode
		SharedPreferences.Editor myeditor = mysettings.edit();
		// The flags are stored as the strings "true" and "false", not as booleans, so readers must
		// parse them. commit writes synchronously.
		myeditor.putString("NotifyNewVersion",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_NotifyNewVersion)).isChecked()));
		myeditor.putString("Sounds",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_Sound)).isChecked()));
		myeditor.putString("Vibration",Boolean.toString(((CheckBox)findViewById(R.id.checkBox_Vibration)).isChecked()));
		myeditor.commit();
		}

	private void SendIntroConnection()
	{
		GettingIntroConnection=true;
		// The flag stays true until the intro connection reports back. The button handlers check
		// it to avoid sending a duplicate request.
		mynetwork.IntroConnections("DABO",6,this,(WebView)findViewById(R.id.webView_banner),(WebView)GameResult.findViewById(R.id.webView1),dm,R.layout.message,((CheckBox)findViewById(R.id.checkBox_NotifyNewVersion)).isChecked());
	}
	
	private Boolean GuestDetector(String s)
	{
		Boolean GuestDefine=false;
		try {
			GuestDefine=true;
			// Returns true only when s starts with "guest" and everything after it parses as
			// integers. A null s or any non-numeric tail lands in the catch and returns false.
			if (s.indexOf("guest")!=0)
			GuestDefine=false;
			else
			{
				String RemainNumeric=s.substring(5);
				// The tail is parsed in chunks of at most 9 characters because 999999999 fits in
				// an int, while 10 digits can overflow. For example, "guest1234567890" is checked
				// as "123456789" and then "0".
				while (RemainNumeric!="")
				{
					if (RemainNumeric.length()>9)
					{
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
		
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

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
	
	protected void GrabImage(Boolean ByCamera) {
		// The camera is the default. A gallery pick replaces the intent, and both get the same
		// square 200x200 JPEG crop extras.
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
			// getTempFile returns null when external storage is not mounted. Uri.fromFile then
			// throws, and the catch below shows a message instead of starting the picker.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			toast.setText(piasdc);
			toast.show();
		}
	}

	String PicPath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageView iv=(ImageView) MyPhoto.findViewById(R.id.imageView_Profile);
	    switch (requestCode) {
           case 0:
              if (resultCode == RESULT_OK && null != data) {
      			// This path must match the file getTempFile creates for the same UserName, because
      			// the picked or cropped image is written there through EXTRA_OUTPUT.
      			PicPath=Environment.getExternalStorageDirectory()+ "/" + UserName + ".jpg";
                Bitmap thumbnail = BitmapFactory.decodeFile(PicPath);
                iv.setImageBitmap(thumbnail);
              }
             break;
          }
	}
	
	@Override
	public void onBackPressed() {
		if (myscreen.ShowView_StackIndex>1)
		{
			if (On_Login_Page&&(!On_Game_Page))
			{
				// The server is told about the exit before the local people and chat lists are
				// emptied.
				mynetwork.SWay_Exit();
				On_Login_Page=false;
				fillMaps_people.clear();
				fillMaps_chat.clear();
				// The adapters are notified half a second later rather than immediately after
				// clearing.
				new Handler().postDelayed(new Runnable() {
					   public void run() {
						   adapter_chat.notifyDataSetChanged();
						   adapter_people.notifyDataSetChanged();
					   }
				}, 500);
				((EditText)findViewById(R.id.editText_chat)).setText("");
				String PlayAsRegisteredUser="";  
				SharedPreferences mysettings = getSharedPreferences("Settings", MODE_PRIVATE); // 0 - for private mode
				PlayAsRegisteredUser = mysettings.getString("PlayAsRegisteredUser","");
				// Where the back press lands depends on the saved PlayAsRegisteredUser setting:
				// null when it reads empty, Rmain otherwise.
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
					public void onClick(View v) {
						// The exit notice goes to the opponent before the local loss is applied.
						// With GameTicketNo 12 the message is "‼Exit‼(12(".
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
		// The image cache is cleared first because the process is killed right after and nothing
		// else runs.
		imageLoader.clearCache(null);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	 
	@Override
	protected void onStop() {    
	    super.onStop();
	}
	
	public void ButtonReturn(View v)
	{
		onBackPressed();
		( (RelativeLayout)findViewById(R.id.RelativeLayout_Parent)).requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText_chat)).getWindowToken(), 0);
	}
	
	public void ButtonChangePhoto(View v)
	{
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
					 Bitmap bmSrc1 =((BitmapDrawable)((ImageView)findViewById(R.id.imageView_Profile)).getDrawable()).getBitmap();
					 // The dialog gets its own mutable copy, so changes made there do not touch
					 // the bitmap shown on the main screen.
					 Bitmap bmSrc2 = bmSrc1.copy(bmSrc1.getConfig(),true);
					 ((ImageView)MyPhoto.findViewById(R.id.imageView_Profile)).setImageBitmap(bmSrc2);
					 MyPhoto.show();
					 // Overwrites any path left by an earlier onActivityResult.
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
	
	Boolean MyCurrentPicHasBeenLoaded=false;
	
	public void ButtonPlayOnline(View v)
	{
		// While an intro connection is in flight, only the progress dialog is shown so that a
		// second request is not sent.
		if (GettingIntroConnection)
			myother.ProgressDialogStart(this,ctspw,true,10);
		else
		{
		// An empty MyId or "0" means no id has been assigned yet, so an intro connection is needed
		// before going on.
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
		sendIntent.putExtra(Intent.EXTRA_TEXT, "'Dots And Boxes Online' is an interesting online game for Android devices.\nCheck this link:\nhttps://play.google.com/store/apps/details?id="+package_name);
		startActivity(Intent.createChooser(sendIntent, "Share with"));
	}
	
	String package_name;
	public void ButtonRate(View v)
	{
		String package_name=getResources().getString(R.string.package_name);
	    try {
	        // This opens the store app through the market scheme and falls back to the web page
	        // when no app handles it.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
	    }
	}
	
	public void ButtonRanking(View v)
	{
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
				new Handler().postDelayed(new Runnable() {
					   public void run() {
						   mynetwork.SWay_RankingList(1);
					   }
				}, 500);
				// The old ranking is cleared and the spinner shown before the screen slides in.
				// The request itself is posted 500 ms later.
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
		MyCurrentPicHasBeenLoaded=false;
		ivme1.setImageResource(R.drawable.userloading);
		ivme2.setImageResource(R.drawable.userloading);
		ivme3.setImageResource(R.drawable.userloading);
		( (RelativeLayout)findViewById(R.id.RelativeLayout_Parent)).requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText_chat_private)).getWindowToken(), 0);
        On_Login_Page=true;
        String UserNameIs=((EditText)findViewById(R.id.EditText_UserName)).getText().toString();
		String PassIs=((EditText)findViewById(R.id.EditText_Pass)).getText().toString();
		// radio0 selects the guest login path, so the typed username and password are ignored.
		if (((RadioButton)findViewById(R.id.radio0)).isChecked())
			mynetwork.SWay_Login("00000000","",null,null,null,null);
		else
			mynetwork.SWay_Login(UserNameIs,PassIs,"0000000000Stars","0000000000Score","0000000000ReservedChar",null);
		if (!ChatIsEnabled)
		{
			 RelativeLayout item= (RelativeLayout)findViewById(R.id.relativeLayout6);
			 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)item.getLayoutParams();
			 // With chat disabled, the chat frame is collapsed to zero height rather than removed.
			 params.height=0;
			 item.setLayoutParams(params);
		}
		else if (chatframeheight!=-1&&((RelativeLayout)findViewById(R.id.relativeLayout674)).getVisibility()==View.GONE)
			Function_Buttonmaximize ();
		ResetGame();
		InviteItems=0;
		((Button)findViewById(R.id.button11)).setText(invitst+String.valueOf(InviteItems));
		 // InviteQueue has exactly 8 slots, and the Invite dialog must contain RelativeLayout_r0
		 // through RelativeLayout_r7. A missing id gives 0 from getIdentifier, and the later
		 // setVisibility call fails.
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
		params.height=chatframeheight;
		chatframeheight=chatframeheight_temp;
		RotateAnimation a=new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The stored value is -1 again, so the frame is back at its normal height and the arrow is
		// reset to 0 degrees.
		if (chatframeheight==-1)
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
		 // A zero-length animation with fillAfter just sets the arrow's rotation and keeps it
		 // after the animation ends.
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
		// A height of 0 means the private chat list is collapsed. Expanding sets it to -1
		// (MATCH_PARENT) and drops RelativeLayout16's ABOVE anchor.
		if (params.height==0)
		{
			 params.height=-1;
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
	
}
