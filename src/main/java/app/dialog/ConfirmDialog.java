/*
 * Provides a reusable, full-screen confirm prompt. newInstance packs the title, message and both
 * button labels into the arguments bundle. onCreateView copies them onto the views, together with
 * optional icon, highlight and button-background settings held in fields. The OK and cancel
 * buttons report to a ConfirmListener and then dismiss. Cancelling the dialog itself, by back key
 * or outside touch, reports to a separate DismissListener. Setters must run before the view is
 * created for their values to take effect.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldetec.up.utils.SafeDialogFragment;
import com.tv.loveyoga.hz.R;

public class ConfirmDialog extends SafeDialogFragment implements View.OnClickListener {
	
	/**
	 * confirmListener hears button presses only; dismissListener hears only platform cancellation.
	 */
	private ConfirmListener confirmListener;
	private DismissListener dismissListener;
	
	/**
	 * These values are read once in onCreateView. A resource id of 0 keeps the layout's default,
	 * hideCancel removes the cancel button, and highlight swaps in the VIP highlight image and the
	 * c8 title color.
	 */
	private int iconResId;
	private boolean highlight;
	private int okBackgroundResId ;
	private int cancelBackgroundResId ;
	private boolean hideCancel ;
	
	/**
	 * The keys written here are the ones onCreateView reads back, so changing one means changing
	 * both.
	 */
	public static ConfirmDialog newInstance(@NonNull String dialogTitle, @NonNull String dialogMsg, @NonNull String btnYesText, @NonNull String btnCancelText) {

		ConfirmDialog dialogFrag = new ConfirmDialog();

        Bundle args = new Bundle();

		args.putString("TITLE", dialogTitle);
        args.putString("MESSAGE", dialogMsg);
        args.putString("YES_BTN_TEXT", btnYesText);
        args.putString("CANCEL_BTN_TEXT", btnCancelText);
        
        dialogFrag.setArguments(args);

		return dialogFrag;

	}
	
	/**
	 * Takes effect only if called before onCreateView. Values of 0 or below leave the icon as laid
	 * out.
	 */
	public void setIconResource(int resId){
		this.iconResId = resId ;
	}
	
	/**
	 * 用户取消弹框时回调的监听器。
	 */
	public void setDismissListener(DismissListener listener){
		this.dismissListener = listener ;
	}
	
	/**
	 * 操作确认和取消时回调的监听器。
	 */
	public void setConfirmListener(ConfirmListener listener){
		this.confirmListener = listener ;
	}
	
	/**
	 * Runs on back-key or outside-touch cancellation, after the base class handling.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(dismissListener!=null){
			dismissListener.onCancel(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss even when no listener is set.
		switch (v.getId()) {
		case R.id.dialog_cancel:
			if(confirmListener!=null){
				confirmListener.onCancel() ;
			}
			dismissAllowingStateLoss();
			break;
		case R.id.dialog_ok:
			if(confirmListener!=null){
				confirmListener.onConfirm();
			}
			dismissAllowingStateLoss();
			break;
		}
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		Window window = dialog.getWindow();

		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_confirm, container, false);

        TextView tvTitle = v.findViewById(R.id.dialog_title);

        TextView tvMsg = v.findViewById(R.id.dialog_msg);

        TextView tvOk = v.findViewById(R.id.dialog_ok);

        TextView tvCancel = v.findViewById(R.id.dialog_cancel);

		Bundle bundle = getArguments();

        if (bundle != null) {
            tvTitle.setText(bundle.getString("TITLE"));
            tvMsg.setText(bundle.getString("MESSAGE"));
            
            tvOk.setText(bundle.getString("YES_BTN_TEXT"));

            tvCancel.setText(bundle.getString("CANCEL_BTN_TEXT"));

			// Click listeners are attached only when arguments exist, so a dialog created without
			// newInstance has buttons that do nothing.
			tvOk.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        if(hideCancel){
        	tvCancel.setVisibility(View.GONE);
        }
        
        if(iconResId>0){
        	ImageView ivIcon = v.findViewById(R.id.dialog_icon);
        	ivIcon.setImageResource(iconResId);
        }
        
        if(highlight){
			ImageView highlightView = v.findViewById(R.id.dialog_highlight);
			highlightView.setImageResource(R.drawable.popup_highlight_vip);
			tvTitle.setTextColor(getResources().getColor(R.color.c8));
        }
        
        if(okBackgroundResId > 0){
        	tvOk.setBackgroundResource(okBackgroundResId);
        }
        
        if(cancelBackgroundResId > 0){
        	tvCancel.setBackgroundResource(cancelBackgroundResId);
        }
        
        return v;

	}
	
	@Override
	public void onStart() {
		super.onStart();

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE);

		Point point = new Point();
		// Below API 17 getRealSize is unavailable, so the point stays 0 by 0 and the window is
		// given that size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		}

		getDialog().getWindow().setLayout(point.x, point.y);
	}
	
	public static interface DismissListener{
		public void onCancel(DialogInterface dialog) ;
	}
	
	public static interface ConfirmListener{
		public void onConfirm() ;
		public void onCancel() ;
	}
}
