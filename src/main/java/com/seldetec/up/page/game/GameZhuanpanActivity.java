/*
 * Runs the prize-wheel screen. On create it routes both buttons to this activity's onClick and
 * starts fetching the rules into a list, which the rule dialog is built from when the rule button
 * is pressed. Any other click asks the server for a draw and wraps the reply in a PrizeInfo for
 * the result dialog. RuleEntry can be written to a Parcel and rebuilt from one.
 */
package com.seldetec.up.page.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;

/**
 * The prize wheel (/app/zpgame): the rules from the server in GameRuleDialog, and a spin that asks
 * the server for a draw and shows its result in LottoResultDialog.
 */
@Route(path = "/app/zpgame")
public class GameZhuanpanActivity extends Activity implements View.OnClickListener {

    /**
     * The list is filled only when the fetch succeeds, so a press on the rule button before then
     * builds the dialog from an empty list.
     */
    private final ArrayList<RuleEntry> rules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_zhuanpan);
        findViewById(R.id.game_zp_rule_btn).setOnClickListener(this);
        findViewById(R.id.game_zp_play_btn).setOnClickListener(this);
        findViewById(R.id.game_zp_play_btn).requestFocus();
        ApiClient.fetchGameRules(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray list = json.optJSONArray("rules");
                // A missing or non-array "rules" gives null and adds no entries; the null check
                // sits in the loop condition, so it runs before length().
                for (int i = 0; list != null && i < list.length(); i++) {
                    rules.add(new RuleEntry(list.optJSONObject(i)));
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the rule button is matched by id; every other view routed here, which is just the
        // play button, starts a draw.
        if (v.getId() == R.id.game_zp_rule_btn) {
            GameRuleDialog.newInstance(rules).show(getFragmentManager(), "game_rule");
        } else {
            // Each press sends its own request, and each reply shows its own result dialog.
            ApiClient.drawLottery(this, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    LottoResultDialog.newInstance(new PrizeInfo(json)).show(getFragmentManager(), "lotto_result");
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                }
            });
        }
    }

    /**
     * A rule of the game: its title and text.
     */
    public static class RuleEntry implements Parcelable {
        public String title;
        public String content;

        RuleEntry(JSONObject json) {
            title = json.optString("title");
            content = json.optString("content");
        }

        /**
         * This reads the two strings in the same order that writeToParcel writes them; changing
         * one order without the other swaps title and content.
         */
        RuleEntry(Parcel in) {
            title = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RuleEntry> CREATOR = new Creator<RuleEntry>() {
            @Override
            public RuleEntry createFromParcel(Parcel in) {
                return new RuleEntry(in);
            }

            @Override
            public RuleEntry[] newArray(int size) {
                return new RuleEntry[size];
            }
        };
    }

    /**
     * A draw's result: "status" 1 is a prize (its picture, name and description), else no prize.
     */
    public static class PrizeInfo {
        /**
         * Every result starts with this same background drawable; the JSON constructor does not
         * change it.
         */
        public int bgRes = R.drawable.game_lotto_result_bg;
        public String pic;
        public String msg;
        public String desc;
        public int status;

        PrizeInfo(JSONObject json) {
            pic = json.optString("pic");
            msg = json.optString("msg");
            desc = json.optString("desc");
            // optInt gives 0 when "status" is absent or not a number, which counts as no prize.
            status = json.optInt("status");
        }
    }
}
