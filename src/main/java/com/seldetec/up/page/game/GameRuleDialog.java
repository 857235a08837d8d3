/*
 * Shows up to three game rules, each a title and content pair, in a dialog that its back button
 * closes. newInstance puts the rule list in the arguments under one key, and initViews reads it
 * back under the same key, so the two keys must stay equal. The list travels in the fragment
 * arguments rather than through a field.
 */
package com.seldetec.up.page.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

import java.util.ArrayList;

import dialog2.BaseDialogFragment;
import app.util2.BackgroundLoader;
import com.bumptech.glide.Glide;

public class GameRuleDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView ruleTitle0;
    private TextView ruleTitle1;
    private TextView ruleTitle2;
    private TextView ruleContent0;
    private TextView ruleContent1;
    private TextView ruleContent2;
    private Button backButton;

    /**
     * Filled from the arguments in initViews; an entry's index picks which title and content pair
     * it fills.
     */
    ArrayList<GameZhuanpanActivity.RuleEntry> rules;

    public static GameRuleDialog newInstance(ArrayList<GameZhuanpanActivity.RuleEntry> rules) {
        GameRuleDialog dialog = new GameRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ARG_KEY_GAME_RULE", rules);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initViews(View view) {
        ruleTitle0 = view.findViewById(R.id.game_rule_title0);
        ruleTitle1 = view.findViewById(R.id.game_rule_title1);
        ruleTitle2 = view.findViewById(R.id.game_rule_title2);
        ruleContent0 = view.findViewById(R.id.game_rule_content0);
        ruleContent1 = view.findViewById(R.id.game_rule_content1);
        ruleContent2 = view.findViewById(R.id.game_rule_content2);
        backButton = view.findViewById(R.id.game_rule_back_btn);
        backButton.setOnClickListener(this);
        View bg = view.findViewById(R.id.game_rule_bg);

        // The title background goes through a BackgroundLoader target into the plain view bg,
        // which need not be an ImageView.
        Glide.with(getActivity()).load(R.drawable.game_rule_title_bg)
                .into(BackgroundLoader.target(bg));
        final Bundle extras = getArguments();

        rules = extras.getParcelableArrayList("ARG_KEY_GAME_RULE");
        // Entry 0 fills the first pair, entry 1 the second and entry 2 the third. With no default
        // case, any fourth or later entry is skipped, and a pair with no entry keeps the
        // visibility the layout gives it. For example, two rules fill and show pairs 0 and 1 only.
        for (int i = 0; i < rules.size(); i++) {
            GameZhuanpanActivity.RuleEntry ruleEntry = rules.get(i);
            switch (i) {
                case 0: {
                    ruleTitle0.setText(ruleEntry.title);
                    ruleContent0.setText(ruleEntry.content);
                    ruleTitle0.setVisibility(View.VISIBLE);
                    ruleContent0.setVisibility(View.VISIBLE);
                }
                break;
                case 1: {
                    ruleTitle1.setText(ruleEntry.title);
                    ruleContent1.setText(ruleEntry.content);
                    ruleTitle1.setVisibility(View.VISIBLE);
                    ruleContent1.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    ruleTitle2.setText(ruleEntry.title);
                    ruleContent2.setText(ruleEntry.content);
                    ruleTitle2.setVisibility(View.VISIBLE);
                    ruleContent2.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_rule_layout;
    }

    @Override
    public void onClick(View view) {
        // The only view given this listener is the back button, so every click here closes the
        // dialog. Allowing state loss lets the dismiss go through even after the activity has
        // saved its state.
        this.dismissAllowingStateLoss();
    }
}
