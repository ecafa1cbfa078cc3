/*
 * Launch screen. It reschedules a reminder notification, loads the sounds, stamps the ad timer,
 * and then runs database setup on a background thread through AsyncTask. On success it finishes
 * itself and opens ActivityStart; on failure it shows an error dialog whose Ok button closes the
 * activity.
 */
package com.garbevan.riddleseng;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Calendar;

public class InitActivity extends Activity {
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch pushes the reminder two days forward from now.
        displayNotification();

        // Sounds are loaded here so later screens can play them through the static pool.
        CustomSoundPool.InitSound(this);

        // The interval for the next advert is measured from app launch.
        Constant.lastAdvertTime = Constant.GetNowTime();
        setContentView(R.layout.init_activity);
        new AppInitializerTask().execute();
    }

    private void displayNotification() {
        Intent intent = new Intent(this, MyAlarmService.class);
        intent.putExtra("text", "The hardest riddles are waiting for you!");
        // The same request code 100500 and the same intent give back a matching PendingIntent, so
        // the cancel below removes any alarm set by an earlier launch.
        pendingIntent = PendingIntent.getService(this, 100500,
                intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // 1000*60*60*24*2 = 172,800,000 ms, two days, which still fits in an int; an RTC alarm
        // does not wake a sleeping device and fires when it next wakes.
        alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 60 * 24 * 2, pendingIntent);

    }

    private void showInitErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this)
                .setTitle("Ошибка =(")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(errorMessage)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void startMainActivity(){
        Intent intent = new Intent(this, ActivityStart.class);
        startActivity(intent);
        // Zero transition animations make the switch from the launch screen instant.
        overridePendingTransition(0,0);
    }

    private class AppInitializerTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... args){
            // Only SQLiteException counts as failure; any other exception escapes doInBackground.
            boolean isDbCreateSucess = true;
            try {
                SQLhelper.Initialize();
            } catch (SQLiteException mSQLException) {
                isDbCreateSucess = false;
            }
            return isDbCreateSucess;
        }

        @Override
        protected void onPostExecute(Boolean isCreateSuccess) {
            // onPostExecute runs on the UI thread, so finishing and starting activities here is
            // allowed.
            super.onPostExecute(isCreateSuccess);

            if(isCreateSuccess){
                // Finishing before starting keeps the launch screen off the back stack.
                finish();
                startMainActivity();
            }
            else {
                showInitErrorDialog("initialization error");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            App app = ((App) getApplication());
            app.unloadBackground(findViewById(R.id.init_head));
            Constant.onDestroy(this);
        }catch (Exception ex){

        }
    }
}
