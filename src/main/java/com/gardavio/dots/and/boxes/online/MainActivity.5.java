package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Single-screen dots-and-boxes board. Grid state lives in GameArray, scores in Player_Me and
 * Player_Opponent, and whose move it is in MyTurn. GameGrid_Create resets all of them.
 */
public class MainActivity extends Activity {
    DisplayMetrics dm = new DisplayMetrics();
    /**
     * Only 3, 4, 5 and 6 get a size in GameGrid_Create. Any other value keeps the previous
     * Dot_Width and Line_Length.
     */
    Integer Game_Size = 6;
    Integer Dot_Width = 0;
    Integer Line_Length = 0;
    ViewGroup GameContainer ;
    /**
     * Indexed [row][column] with the same numbers as the line view ids. 0 means the line is free
     * and 1 means it has been drawn.
     */
    Integer GameArray[][];
    Integer Player_Me;
    Integer Player_Opponent;
    Boolean MyTurn;
    Toast GameToast;
    String isotr;
    Boolean Me_VS_Function;

    /*
     * Builds the grid of dots and clickable lines. View ids encode the grid position:
     * a line at row i, column j gets the id "ij", dots get "100ij" / "101ij".
     */
    public void GameGrid_Create(ViewGroup gamecontainer, Boolean myturn, Boolean me_vs_function) {
        GameToast = Toast.makeText(this,"",Toast.LENGTH_LONG);
        GameToast.setGravity(Gravity.CENTER, 0, 0);
        // dm must already hold the display metrics. A fresh DisplayMetrics has widthPixels 0,
        // which makes every size 0.
        int SquareWidth = dm.widthPixels;

        // Example: a 1080 px wide screen at size 6 gives Dot_Width 1080/39 = 27 and Line_Length
        // 108, so a row of 7 dots and 6 lines takes 7*27 + 6*108 = 837 px.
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
        // Clears the previous game's dots, lines, boxes and red highlight, so a new game does not
        // add views with duplicate ids.
        GameContainer.removeAllViews();

        // Sized for the largest board: 13 rows by 7 columns, plus an unused row 0 and column 0. On
        // smaller boards the extra cells stay 0, so box checks that reach past the edge find no
        // drawn line instead of failing.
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

        // Odd rows hold dots and Game_Size horizontal lines. Even rows hold Game_Size + 1 vertical
        // lines. The last row, 2*Game_Size+1, is at most 13, which fits GameArray.
        for (int i=1;i<= (Game_Size*2)+1;i++) {
            String i_string = String.valueOf(i);
            if (i%2==1) {
                for (int j=1;j<=Game_Size;j++) {
                    String j_string = String.valueOf(j);
                    Integer dot_margintop = 0;
                    Integer marginleft = 0;
                    if (i==1)
                        dot_margintop = Dot_Width/2;
                    if (j==1)
                        marginleft = Dot_Width/2;
                    Integer a = 0;

                    ImageView iv = new ImageView(this);
                    iv.setImageResource(R.drawable.game_dot);
                    iv.setId(Integer.valueOf ("100"+i_string+j_string));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(a, a);
                    params.width = Dot_Width; params.height = Dot_Width;
                    params.setMargins(marginleft, dot_margintop, 0, 0);
                    // Places the dot right of the previous horizontal line in the same row and
                    // below the first vertical line of the row above.
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+String.valueOf(Integer.valueOf(j_string)-1)));
                    params.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+String.valueOf(Integer.valueOf(j_string)-1)));
                    GameContainer.addView(iv, params);

                    ImageView iv1 = new ImageView(this);
                    iv1.setId(Integer.valueOf(i_string+j_string));
                    iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dividing by 10 works because a column is at most 7 and so is always
                            // the single last digit. For example, row 10 column 3 has id 103,
                            // which gives y 10 and x 3.
                            final Integer y = v.getId()/10;
                            final Integer x = v.getId()%10;
                            // When Me_VS_Function is set, taps are ignored while it is not the
                            // player's turn, and the message shows only for a free line. An
                            // already drawn line is ignored silently in every mode.
                            if (Me_VS_Function && !MyTurn || GameArray[y][x]!=0){
                                if (Me_VS_Function && !MyTurn && GameArray[y][x]==0) {
                                    GameToast.setText(isotr);
                                    GameToast.show();
                                }
                                return;
                            }
                            GameArray[y][x] = 1;

                            // This cast requires GameContainer to be a RelativeLayout. Any other
                            // container fails here on the first tap.
                            final RelativeLayout myContainer = (RelativeLayout) GameContainer;
                            // One view with this fixed id marks the latest line. The previous one
                            // is removed first, so at most one line is red.
                            Integer Red_Line_Id = 1020000;
                            View red_line = findViewById(Red_Line_Id);
                            myContainer.removeView(red_line);
                            // Reuses the tapped line's layout params, so the highlight takes the
                            // line's size and anchors and sits over it.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            ImageView iv = new ImageView(MainActivity.this);
                            iv.setId(Red_Line_Id);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv.setImageResource(R.drawable.game_hor_red);
                            myContainer.addView(iv, params);
                            ((ImageView) v).setImageResource(R.drawable.game_hor);

                            Boolean ismyturn;
                            // By default the move passes to the other side. Each box closed below
                            // sets it back, so the same side moves again.
                            if (MyTurn) ismyturn = false; else ismyturn = true;

                            // The box above is closed by the vertical lines at row y-1, columns x
                            // and x+1, plus the horizontal line at row y-2. The y>1 guard skips
                            // the top row, which has no box above.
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
                                // Closing a box keeps the turn with whoever just moved. One line
                                // can close two boxes and score two.
                                ismyturn = MyTurn;

                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                                ImageView iv1 = new ImageView(MainActivity.this);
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

                            // The box below is closed by the vertical lines at row y+1, columns x
                            // and x+1, plus the horizontal line at row y+2. The y<13 guard keeps
                            // row y+2 inside the array on a size 6 board.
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

                            // Set before GameGrid_InformDrawedLine_ByHuman runs, so MyTurn already
                            // reflects this move during that call.
                            MyTurn = ismyturn;

                            GameGrid_InformDrawedLine_ByHuman(y,x);
                        }
                    });

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(0, 0);
                    // Horizontal lines are two dots tall. Every row after the first moves up by
                    // half a dot so it overlaps the one above.
                    params1.width = Line_Length; params1.height = Dot_Width*2;
                    if (i!=1) params1.setMargins(0, -Dot_Width/2, 0, 0);
                    params1.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                    params1.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf("100"+i_string+j_string));
                    GameContainer.addView(iv1, params1);

                    // The last column also gets a closing dot to its right with prefix 101, so
                    // each row has Game_Size + 1 dots.
                    if (j==Game_Size) {
                        ImageView iv2 = new ImageView(this);
                        iv2.setImageResource(R.drawable.game_dot);
                        iv2.setId(Integer.valueOf ("101"+i_string+j_string));
                        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(a, a);
                        params2.width = Dot_Width; params2.height = Dot_Width;
                        params2.setMargins(0, dot_margintop, 0, 0);
                        params2.addRule(RelativeLayout.BELOW, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+1));
                        params2.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(i_string+j_string));
                        GameContainer.addView(iv2, params2);
                    }

                }
            } else {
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

                            // The box to the left is closed by the horizontal lines at rows y-1
                            // and y+1 in column x-1, plus the vertical line at column x-1. The x>1
                            // guard skips the leftmost column.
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

                            // The box to the right is closed by the horizontal lines at rows y-1
                            // and y+1 in column x, plus the vertical line at column x+1. The x<7
                            // guard keeps x+1 within the 8 columns on a size 6 board.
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

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                    // Vertical lines are two dots wide. Every column after the first moves left by
                    // half a dot.
                    params.width = Dot_Width*2; params.height = Line_Length;
                    if (j!=1) params.setMargins(-Dot_Width/2, 0, 0, 0);
                    // Sits right of the horizontal line one column back in the row above, which
                    // puts it under dot j, and below the first dot of that row.
                    params.addRule(RelativeLayout.RIGHT_OF, Integer.valueOf(String.valueOf(Integer.valueOf(i_string)-1)+String.valueOf(Integer.valueOf(j_string)-1)));
                    params.addRule(RelativeLayout.BELOW, Integer.valueOf("100"+String.valueOf(Integer.valueOf(i_string)-1)+"1"));
                    GameContainer.addView(iv, params);

                }
            }
        }
    }
}
