package com.seldetec.up.page.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

import app.router2.RouteNavigator;

/**
 * The entry to the prize-wheel game that the splash ad and the home tips open (/app/gameguide):
 * what the game is, and a button that opens it (/app/zpgame).
 */
@Route(path = "/app/gameguide")
public class GameGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_guide);
        View play = findViewById(R.id.game_zp_play_btn);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "game_guide" along when opening the game.
                RouteNavigator.openZpGame(GameGuideActivity.this, "game_guide");
            }
        });
        // Focus starts on the button, so the remote's OK press opens the game straight away.
        play.requestFocus();
    }
}
