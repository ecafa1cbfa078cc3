package com.garbevan.riddleseng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appodeal.ads.Appodeal;

/**
 * Help screen shown before the rebus game. Either button plays a click, then finishes this screen
 * and starts another: LoadGame opens ActivityGame with gameType set to rebusi, and
 * LoadChooseActivity opens ChooseActivity, which Back also does. onCreate clears
 * Constant.globalRewardedCallback and hides the bottom Appodeal banner.
 */
public class HelpRebusActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helprebusi);
        Constant.globalRewardedCallback = null;
        Appodeal.hide(HelpRebusActivity.this, Appodeal.BANNER_BOTTOM);
    }

    public void LoadGame(View view)  {
        playSound(R.raw.button_click);
        // Finishing first keeps this help screen off the back stack.
        this.finish();
        Intent intent = new Intent(this, ActivityGame.class);
        intent.putExtra("gameType", Constant.gameType.rebusi.name());
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    public void LoadChooseActivity(View view) {
        playSound(R.raw.button_click);
        this.finish();
        Intent intent = new Intent(this, ChooseActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    @Override
    public void onBackPressed() {
        // Passing null is allowed because LoadChooseActivity never reads its view.
        LoadChooseActivity(null);
    }

    private void playSound(Integer id){
        // Plays only when the user's sound setting is on.
        if(!Constant.GetSounded(this))
            return;
        CustomSoundPool.playSound(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any cleanup exception is swallowed so destruction still completes.
        try {
            App app = ((App) getApplication());
            app.unloadBackground(findViewById(R.id.rebusHelp_head));
            Constant.onDestroy(HelpRebusActivity.this);
        }catch (Exception ex){

        }
    }

}
