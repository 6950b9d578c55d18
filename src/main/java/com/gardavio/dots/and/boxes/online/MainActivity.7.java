package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * KWFB and KWFF wrap a username on both sides inside the list strings. This stops "bob" from
     * matching inside "bobby".
     */
    String KWFB = Character.toString((char) 8252);
    String KWFF = Character.toString((char) 8286);
    Boolean IAmBusy = false;
    Boolean On_Game_Page = false;
    String OpponentUsername = "";
    String nrart;
    Integer rule_game;
    Integer rule_bet;
    Boolean ConnectToOpponent = false;

    Toast toast;

    /**
     * These lists are plain strings searched with contains on wrapped names.
     */
    String Favorites_Block_List = "";
    String TemporarilyBlockedList = "";

    List<HashMap<String, String>> fillMaps_chat;
    List<HashMap<String, String>> fillMaps_people;

    /**
     * Set while a result task edits the chat and people lists, and cleared when it finishes.
     */
    Boolean On_Async_Result = false;

    Dialog OpponentProfile;

    /**
     * The same object is returned by doInBackground, so PostExecuteInfo carries the tags added
     * there.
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

    // Merges received chat lines and online-people updates into the list data.
    protected class SWay_Result_Async extends AsyncTask<MyTaskParams, Void, MyTaskParams> {
        /**
         * Only signal 4 changes the lists. Any other signal returns the parameters unchanged. Only
         * the first parameter is used.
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

            if (CurrentSignal == 4) {
                String peopleisalive, peopleuname, peopleucountry, peopleisbusy, peoplepbdata1, peoplepbdata2, peoplepbdata3, peopleneed;
                int a = 0;
                // Entries come in sender/message pairs, and an odd trailing entry is ignored. Each
                // pair is inserted at index 0, so [u1, m1, u2, m2] puts u2's line above u1's.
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
                // The condition needs all eight fields present. A short trailing group is ignored,
                // so 17 entries give two people and one leftover.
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
                    peopleneed = Peoples[PN];
                    PN++;
                    // An exception skips only the current person, and the loop goes on with the
                    // next group.
                    try {
                        // "0" means the user left. Only the first row with that name is removed.
                        // Any value other than "0" or "1" is ignored.
                        if (peopleisalive.equals("0")) {
                            for (int j = 0; j < fillMaps_people.size(); j++) {
                                if (fillMaps_people.get(j).get("Cell 1").toString().equals(peopleuname)) {
                                    fillMaps_people.remove(j);
                                    // If the user who left is the current opponent during a game,
                                    // this triggers onProgressUpdate on the UI thread.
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
                            while (j < fillMaps_people.size()) {
                                if (fillMaps_people.get(j).get("Cell 1").toString().equals(peopleuname)) {
                                    Userfound = true;
                                    map = fillMaps_people.get(j);

                                    // Concatenation turns a null into "null", so the equals checks
                                    // below cannot throw. For an existing row, "null" matches
                                    // neither branch and the busy state is kept. For a new row it
                                    // counts as not busy.
                                    peopleisbusy = peopleisbusy + "";
                                    if (peopleisbusy.equals("1")) {
                                        map.put("Cell Frame", Integer.toString(R.drawable.frameforpic_busy));
                                        map.put("Is Busy", "1");
                                        // Only the user shown in the profile dialog gets a tagged
                                        // entry, e.g. "[Busy]1[Busy][BusyUname]bob[BusyUname]".
                                        // Entries are prepended, so the latest one comes first in
                                        // PostExecuteInfo.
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
                                    // A null field means the update carries no stars, and the row
                                    // keeps its current value.
                                    if (peoplepbdata1 != null) {
                                        stars = peoplepbdata1;
                                        // Guests always get the plain star, whatever rating is
                                        // sent.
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
                                        // A score that is not a number becomes "0", and so does a
                                        // guest's score. "007" is stored as "7".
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

                                    if (peoplepbdata3 != null) {
                                        rule_bet_String = peoplepbdata3;
                                        String rule_game = "0";
                                        String rule_bet;

                                        try {
                                            if (!GuestDetector(peopleuname)) {
                                                // The field reads as "<bet>_<game>_...", so
                                                // "250_4_x" gives bet 250 and game 4.
                                                // Integer.valueOf normalises the digits. Any parse
                                                // failure, including a missing underscore, leaves
                                                // both bet and game at "0".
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

                                        // A bet of -1 means any bet. The bet cell is then a single
                                        // space, and the icon marks it.
                                        if (rule_bet.equals("-1")) {
                                            map.put("Cell 5", " ");
                                            map.put("Bet Any", Integer.toString(R.drawable.playbetany));
                                        } else {
                                            map.put("Cell 5", rule_bet);
                                            map.put("Bet Any", "");
                                        }
                                        // Only game rules 3 to 6 have their own icon. Anything
                                        // else shows the any-rule icon and is stored as "0".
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


                                    String peoplerule_betString = map.get("Cell 5");
                                    // A single space marks an any-bet row. It counts as 0 here so
                                    // Integer.valueOf does not throw.
                                    if (peoplerule_betString.equals(" ")) {
                                        peoplerule_betString = "0";
                                    }
                                    // Re-checks the row as it now stands, so fields left unchanged
                                    // by earlier updates still count. The row stays only if the
                                    // bet is at most the score and is 0, 25, 50, 100, 250, 500,
                                    // 1000, 2000 or -1. With score 120, a bet of 250 removes the
                                    // row and a bet of 100 keeps it.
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
                                        // Busy rows move to the end and free rows go to index 1,
                                        // so index 0 is never displaced by this reordering.
                                        if (peopleisbusy.equals("1")) {
                                            fillMaps_people.remove(j);
                                            fillMaps_people.add(map);
                                        } else if (peopleisbusy.equals("0")) {
                                            fillMaps_people.remove(j);
                                            fillMaps_people.add(1, map);
                                        } else {
                                            // A busy value other than "0" or "1" leaves the row
                                            // where it is.
                                            fillMaps_people.set(j, map);
                                        }
                                    } else {
                                        fillMaps_people.remove(j);
                                    }
                                    break;
                                }
                                j++;
                            }
                            if (!Userfound) {
                                map.put("Cell 1", peopleuname);
                                map.put("Cell 2", peopleucountry);
                                map.put("Favorite Block", "");
                                // The KWFB markers mean blocked, and blocking wins over favourite
                                // when a name is in both.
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
                                    // A new row always gets a star icon, even when no stars are
                                    // sent.
                                    map.put("Cell Stars", Integer.toString(R.drawable.star));
                                }
                                // A null score makes Integer.valueOf throw, so the row falls back
                                // to "0".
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
                                // With a null field, indexOf throws and the catch gives bet and
                                // game "0". A new row therefore always has both.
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


                                // Same bet filter as for known users. A new user who fails it is
                                // not added at all. -1 passes because it is at most any score of 0
                                // or more.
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
                                        // add(1, ...) needs at least one row already in the list.
                                        // On an empty list it throws, and the catch drops this
                                        // person.
                                        fillMaps_people.add(1, map);
                                    }
                                }
                            }
                        }
                    } catch (Exception ee) {
                    }
                }
            }
            // Clearing the flag lets the next waiting result task go on.
            On_Async_Result = false;
            return MyParams[0];
        }

        @Override
        protected void onProgressUpdate(Void... Dummy) {
            // Runs on the UI thread. With ConnectToOpponent set, the opponent leaving wins the
            // game. Otherwise the game is cancelled and nrart is shown.
            if (ConnectToOpponent) {
                YouWinTheGame();
            } else {
                CancelTheGame();
                toast.setText(nrart);
                toast.show();
            }
        }
    }
}
