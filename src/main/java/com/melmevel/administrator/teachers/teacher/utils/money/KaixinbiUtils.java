/*
 * Awards daily login coins and tracks a consecutive-login streak in the private preferences file
 * "KAIXINBI". getKaixinbi compares today's date from DataString with the date stored last time. It
 * then does nothing on the same day, extends the streak when the stored date is exactly the
 * previous calendar day, or otherwise restarts it at 5 coins and streak 1. Each award is written
 * through saveKaixinbi, which replaces the whole record, and is then shown by mapByb as a toast
 * plus a dialog that closes itself. getTodayBaiyubiNumber turns the streak held before today into
 * today's award.
 */
package com.melmevel.administrator.teachers.teacher.utils.money;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;

public class KaixinbiUtils {
    /**
     * 保存用户开心币相关信息
     * @param number  开心币
     * @param days    连续登陆天数
     */
    public static void saveKaixinbi(int number, int days) {
        SharedPreferences sp = MyApplication.getInstanceContext().
                getSharedPreferences("KAIXINBI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first makes every save replace the whole record, so no key from an older save
        // survives.
        editor.clear();
        editor.putInt("year", DataString.getYears());
        editor.putInt("month", DataString.getMonth());
        editor.putInt("day", DataString.getDay());
        editor.putInt("number", number);
        editor.putInt("days", days);
        // Storing false marks that a record exists; getKaixinbi reads a missing "start" as true
        // and treats that as the first login.
        editor.putBoolean("start", false);
        editor.commit();
    }

    /**
     * 根据连续登陆天数发放开心币
     */
    public static void getKaixinbi(Context context) {
        int startY, startM, startD, oldY, oldM, oldD, days, todayNumber, number;
        startY = DataString.getYears();
        startM = DataString.getMonth();
        startD = DataString.getDay();
        SharedPreferences sp = MyApplication.getInstanceContext().
                getSharedPreferences("KAIXINBI", Context.MODE_PRIVATE);
        if (sp != null) {
            boolean isStart = sp.getBoolean("start", true);
            if (isStart) {       //是否是第一次登录
                saveKaixinbi(5, 1);
                mapByb(context, 5);
            }else{
                oldY = sp.getInt("year", 0);
                oldM = sp.getInt("month", 0);
                oldD = sp.getInt("day", 0);
                // A second call on the same date awards nothing and leaves the record untouched.
                if(startY == oldY && startM == oldM && startD == oldD){
                    return;
                }else{
                    // days is the streak before today and number is the running total; both are
                    // rewritten only through saveKaixinbi.
                    days = sp.getInt("days", 0);
                    number = sp.getInt("number", 0);
                    if(startY != oldY){   //判断是否是 年
                        // Across a change of year only 31 December followed by 1 January of the
                        // next year counts as consecutive; any other gap, or a year earlier than
                        // the stored one, restarts the streak.
                        if(startY - oldY == 1 && startM == 1 && oldM == 12
                                && startD == 1 && oldD == 31){
                            // With a stored streak of 2, today's award is 15, the total grows by
                            // 15 and the stored streak becomes 3.
                            todayNumber = getTodayBaiyubiNumber(days);
                            number = number + todayNumber;
                            days = days + 1;
                            saveKaixinbi(number, days);
                            mapByb(context,todayNumber);
                        }else{
                            saveKaixinbi(5, 1);
                            mapByb(context, 5);
                        }
                    }else{
                        if(startM != oldM){   //判断是否是月
                             // mDays is the length of the stored month, so 30 April to 1 May
                             // continues the streak while 29 April to 1 May resets it.
                             int mDays = DataString.getMonthDays(oldY, oldM);
                             if(startM - oldM == 1 && startD == 1 && oldD == mDays){
                                 todayNumber = getTodayBaiyubiNumber(days);
                                 number = number + todayNumber;
                                 days = days + 1;
                                 saveKaixinbi(number, days);
                                 mapByb(context,todayNumber);
                             }else{
                                 saveKaixinbi(5, 1);
                                 mapByb(context, 5);
                             }
                        }else{
                            // Within one month only a one-day step continues the streak; a larger
                            // gap, or an earlier day giving a negative difference, resets to 5
                            // coins and streak 1.
                            if(startD - oldD == 1){
                                todayNumber = getTodayBaiyubiNumber(days);
                                number = number + todayNumber;
                                days = days + 1;
                                saveKaixinbi(number, days);
                                mapByb(context,todayNumber);
                            }else{
                                saveKaixinbi(5, 1);
                                mapByb(context, 5);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据连续天数返回当前开心币数
     *
     * @param days 连续签到天数
     */
    public static int getTodayBaiyubiNumber(int days) {
        // Streak 0 gives 5, 1 gives 10, 2 gives 15, and 3 or more gives 20; a negative streak
        // keeps the initial 5. The first login stores streak 1, so the second consecutive day
        // earns 10.
        int i = 5;
        if (days == 0) {
            i = 5;
        } else if (days == 1) {
            i = 10;
        } else if (days == 2) {
            i = 15;
        } else if (days >= 3) {
            i = 20;
        }

        return i;
    }

    /**
     * 快乐币漂浮
     */
    public static void mapByb(Context context,  int number) {
        // The toast uses the application context, while the dialog and its inflated layout use the
        // passed context, which must be able to host a dialog.
        Toast.makeText(MyApplication.getInstanceContext(), "开心币+" + number, Toast.LENGTH_SHORT).show();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_kaixinbi, null);
        final TextView tv = (TextView) view.findViewById(R.id.tv_item_baiyubi_add_number);
        tv.setText(number + "");
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // A background thread waits 2000 ms and then posts the dismissal through the TextView, so
        // dismiss runs on that view's UI thread; if the sleep is interrupted, this code never
        // dismisses the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
