/*
 * Displays the outcome of a prize draw. newInstance copies the prize's background resource,
 * picture, message, description and status into the arguments, and initViews reads them back by
 * the same keys to fill the layout. A status of 1 shows the prize message and description; any
 * other status shows the no-win string instead. The back button dismisses the dialog.
 */
package com.seldetec.up.page.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.loveyoga.hz.R;

import dialog2.BaseDialogFragment;
import app.display.DimenUtils;
import com.bumptech.glide.Glide;

public class LottoResultDialog extends BaseDialogFragment {

    public static LottoResultDialog newInstance(GameZhuanpanActivity.PrizeInfo prizeInfo) {
        LottoResultDialog dialog = new LottoResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_BG", prizeInfo.bgRes);
        bundle.putString("ARG_PIC", prizeInfo.pic);
        bundle.putString("ARG_TITLE", prizeInfo.msg);
        bundle.putString("ARG_CONTENT", prizeInfo.desc);
        bundle.putInt("ARG_LOTTO_STATUS", prizeInfo.status);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initViews(View view) {
        Bundle bundle = getArguments();
        String pic = bundle.getString("ARG_PIC");
        int bg = bundle.getInt("ARG_BG");

        String title = bundle.getString("ARG_TITLE");
        String content = bundle.getString("ARG_CONTENT");
        int status = bundle.getInt("ARG_LOTTO_STATUS");

        ImageView resultBgView = view.findViewById(R.id.iv_lotto_result_bg);
        ImageView prizePic = view.findViewById(R.id.iv_lotto_prize_pic);
        TextView prizeTitle = view.findViewById(R.id.tv_lotto_prize_title);
        TextView prizeContent = view.findViewById(R.id.tv_lotto_prize_content);

        Button backBtn = view.findViewById(R.id.btn_lotto_prize_back);

        // The background is a drawable resource id and the picture a URL string, each handed to
        // Glide as it is; dontAnimate shows the picture without a fade-in.
        Glide.with(getActivity()).load(bg).into(resultBgView);
        Glide.with(this).load(pic).dontAnimate().into(prizePic);

        if (status == 1) {
            prizeTitle.setText(title);
            prizeContent.setText(content);
            prizeContent.setVisibility(View.VISIBLE);
        } else {
            // Without a win the title is lifted by a bottom margin of 153 scaled through
            // DimenUtils, and the content view is taken out of layout with GONE instead of being
            // left blank.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) prizeTitle.getLayoutParams();
            lp.setMargins(0, 0, 0, DimenUtils.scaleInt(153));
            prizeTitle.setText(R.string.game_roll_no_win);
            prizeContent.setVisibility(View.GONE);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LottoResultDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lotto_result_layout;
    }
}
