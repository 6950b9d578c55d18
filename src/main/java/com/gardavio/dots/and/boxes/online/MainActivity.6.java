package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	MyOther myother;

	String KWFD = "\u203C"; // Message Text Delimiter

	Integer Player_Me;
	Integer Player_Opponent;

	Boolean Me_VS_Function;

	CheckBox cbsound;
	CheckBox cbvibrate;

	Integer Game_Size = 6;

	Integer Dot_Width = 0;

	Integer Line_Length = 0;

	Boolean MyTurn;

	Integer GameTicketNo = 0;
	String OpponentUsername = "";

	Integer MyMoveSequenceNo = 0;

	Integer OpponentMoveSequenceNo = 0;

	String[] OpponentMoveSequenceArray = new String[100];

	ViewGroup GameContainer;
	Integer[][] GameArray;

	String UsersPictureUrl = "";

	MyImageLoader imageLoader;
	MyNetwork mynetwork;

	public void GameGrid_DrawLine_With_Code(Integer GridCode_Y, Integer GridCode_X) {

		RelativeLayout VerLine_Parent;
		RelativeLayout.LayoutParams Ver_Params;
		ImageView Ver_Image;

		// Odd rows hold Game_Size horizontal lines and even rows hold Game_Size + 1 vertical
		// lines. With Game_Size 6, Y runs 1..13 and X runs 1..6 on odd rows and 1..7 on even rows.
		// Only an undrawn line on the opponent's turn is applied.
		if (	GridCode_Y <= (Game_Size * 2 + 1 ) && GridCode_Y > 0 &&
				GridCode_X <= (Game_Size + ( 1 - GridCode_Y % 2 )) && GridCode_X > 0 &&
				Me_VS_Function &&
				GameArray[GridCode_Y][GridCode_X] == 0 &&
				MyTurn == false
		) {

			// The view id is the decimal digits of Y followed by X, so Y=12, X=3 finds id 123. X
			// never exceeds 7 here, so each (Y, X) pair gives a distinct id.
			ImageView SelectedView = (ImageView) findViewById( Integer.valueOf( String.valueOf( GridCode_Y ) + String.valueOf( GridCode_X ) ) );
			GameArray[GridCode_Y][GridCode_X] = 1;

			/****Highlight Erase Begin****/
			VerLine_Parent = (RelativeLayout) GameContainer;
			// Only one red highlight exists at a time: the previous one is found by its fixed id
			// and removed before the new one reuses that id.
			VerLine_Parent.removeView( findViewById(1020000) );
			/****Highlight Erase End****/

			/****Highlight Generation Begin****/
			Ver_Params = (RelativeLayout.LayoutParams)SelectedView.getLayoutParams();

			Ver_Image = new ImageView(this);
			Ver_Image.setId(1020000);

			/****Stretch image to fill its bounds*/
			Ver_Image.setScaleType(ImageView.ScaleType.FIT_XY);

			// Starts as true so the turn passes to me unless this line closes a box.
			Boolean ISMYTURN = true;

			// Even Y is a vertical line, which can close the box to its left and the box to its
			// right.
			if (GridCode_Y % 2 == 0) {
				Ver_Image.setImageResource( R.drawable.game_ver_red );
				VerLine_Parent.addView( Ver_Image, Ver_Params );
				SelectedView.setImageResource( R.drawable.game_ver );

				RelativeLayout.LayoutParams OpC_Params;
				// Left box: the horizontal lines above and below at column X-1, plus the vertical
				// line at X-1. X > 1 keeps X-1 from reaching column 0.
				if (
						GridCode_X > 1 &&
						GameArray[GridCode_Y - 1][GridCode_X - 1] == 1 &&
						GameArray[GridCode_Y + 1][GridCode_X - 1] == 1 &&
						GameArray[GridCode_Y][GridCode_X - 1] == 1
				) {
					// Closing a box scores for the opponent and keeps the turn with them.
					Player_Opponent = Player_Opponent + 1;
					((TextView)findViewById(R.id.textView_Game_opcell)).setText(String.valueOf(Player_Opponent));
					ISMYTURN = false;

					OpC_Params = new RelativeLayout.LayoutParams(0, 0);
					ImageView Cell_Image = new ImageView(this);

					// The box image id is the line id with a 9 appended, e.g. 123 becomes 1239.
					Cell_Image.setId(Integer.valueOf(String.valueOf( SelectedView.getId() ) +"9"));

					Cell_Image.setScaleType(ImageView.ScaleType.FIT_XY);
					Cell_Image.setImageResource( R.drawable.game_opget );

					OpC_Params.width = Line_Length;
					OpC_Params.height = Line_Length;

					OpC_Params.addRule(RelativeLayout.LEFT_OF, SelectedView.getId());
					OpC_Params.addRule(android.widget.RelativeLayout.ALIGN_TOP,SelectedView.getId());

					OpC_Params.setMargins(-(Dot_Width / 2), 0, 0, 0);
					VerLine_Parent.addView( Cell_Image, OpC_Params );
				}
				// Right box: the horizontal lines above and below at column X, plus the vertical
				// line at X+1. The bound 7 is the last vertical column for Game_Size 6.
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
					VerLine_Parent.addView( Cell_Image, OpC_Params );
				}

			}
			else {
				Ver_Image.setImageResource( R.drawable.game_hor_red );
				VerLine_Parent.addView( Ver_Image, Ver_Params );
				SelectedView.setImageResource( R.drawable.game_hor );

				RelativeLayout.LayoutParams OpC_Params;
				// Box above: the two vertical lines in row Y-1 and the horizontal line in row Y-2.
				// Y > 1 keeps Y-2 from going below zero.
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
					VerLine_Parent.addView( Cell_Image, OpC_Params );

				}
				// Box below: the two vertical lines in row Y+1 and the horizontal line in row Y+2.
				// The bound 13 is the last horizontal row for Game_Size 6.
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
					VerLine_Parent.addView( Cell_Image, OpC_Params );
				}

			}

			// Stays false when the opponent closed a box on either side, since they then move
			// again.
			MyTurn = ISMYTURN;
			/****Highlight Generation End****/

			GameGrid_InformDrawedLine_ByFunction(GridCode_Y, GridCode_X);
		}
	}

	/**
	 * The game ends when every box is owned, e.g. 6 * 6 = 36 boxes in total.
	 */
	public Boolean GameGrid_DetectEndOfTheGame() {
		if (Game_Size * Game_Size == Player_Me + Player_Opponent) {
			return true;
		}
		else {
			return false;
		}
	}

	public void GameGrid_InformDrawedLine_ByHuman(Integer GridCode_Y, Integer GridCode_X) {

		Integer SoundIs = R.raw.draw;
		if (cbsound.isChecked() == false) { SoundIs = null; }
		myother.NotifyUser(this, SoundIs, null, 2);

		if (( Me_VS_Function == true) ) {

			// Message layout: KWFD Move KWFD ( ticket ( _Y_ +X+ ~seq~. Ticket 5, Y 4, X 2 and seq
			// 0 give KWFD Move KWFD (5(_4_+2+~0~.
			mynetwork.SWay_SendLog (
					KWFD +"Move"+ KWFD +"("+ String.valueOf( GameTicketNo ) +"("+ "_"+ GridCode_Y +"_"+ "+"+ GridCode_X +"+"+ "~"+ MyMoveSequenceNo +"~",
					OpponentUsername
					);

			// The sequence numbers my moves within one turn, so it is raised only after the number
			// has been sent.
			MyMoveSequenceNo++;

			// A move that did not keep my turn ends it, so the next turn numbers from 0 again.
			if (MyTurn == false) { MyMoveSequenceNo = 0; }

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

	/**
	 * Handles a line drawn by the opponent: sound and a 50 vibration, each only if its checkbox is
	 * ticked.
	 */
	public void GameGrid_InformDrawedLine_ByFunction(Integer GridCode_Y, Integer GridCode_X) {

		Integer SoundIs = R.raw.draw;
		if (cbsound.isChecked() == false) { SoundIs = null; }
		Integer VibrateIs = 50;
		if (cbvibrate.isChecked() == false) { VibrateIs = null; }
		myother.NotifyUser(this, SoundIs, VibrateIs, 2);

		// Once the turn returns to me, the opponent's move counter and buffer start fresh for
		// their next turn.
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

	public class MySimpleAdapter extends SimpleAdapter {

		private List<HashMap<String, String>> results;

		public MySimpleAdapter(Context context,
							   List<HashMap<String, String>> data, int resource,
							   String[] from, int[] to) {
			super(context, data, resource, from, to);
			results = data;
		}

		/**
		 * Rows are reused: a layout is inflated only when there is no convertView, and every field
		 * is set again on each call.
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

			// Image fields hold resource ids as decimal strings, so Integer.valueOf needs a
			// numeric, non-null value here.
			CellStars.setImageResource( Integer.valueOf(results.get(position).get("Cell Stars")) );

			CellFrame.setImageResource( Integer.valueOf(results.get(position).get("Cell Frame")) );

			IsBusy.setText(results.get(position).get("Is Busy"));

			CellGameRule.setImageResource( Integer.valueOf(results.get(position).get("Cell GameRule")) );

			GameRuleString.setText(results.get(position).get("GameRule String"));

			// These three images are optional: a null or empty value clears the image instead of
			// parsing it.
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

			// The picture name joins Cell 1 and Cell 1 (For Me), and the hashCode of that joined
			// name is passed as the second argument.
			imageLoader.DisplayImage(
					UsersPictureUrl + Cell1.getText().toString() + Cell1ForMe.getText().toString() + ".jpg",
					Integer.valueOf( (Cell1.getText().toString() + Cell1ForMe.getText().toString()).hashCode() ),
					UserPic
					);

			return view;
		}
	}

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

			// Unlike the people list, the ranking list passes 0 as the second argument.
			imageLoader.DisplayImage(
					UsersPictureUrl + CellUserName.getText().toString() + ".jpg",
					Integer.valueOf(0),
					CellUserImage
					);

			return view;
		}
	}

	/**
	 * Bundles the values for a single task call into one object.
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

		MyTaskParams(
				Integer CurrentSignal,
				Integer DelayTime,
				Integer NumberOfOnlinePeople,
				String[] Peoples,
				String[] LastChats,
				String[] ReceivedLogs,
				String[] OpponentAchievements,
				String PostExecuteInfo
		) {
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
}
