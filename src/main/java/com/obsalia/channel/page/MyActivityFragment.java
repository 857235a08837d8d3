/*
 * Builds a profile screen for a key- and focus-driven UI: a user header, three training-stat
 * panels, membership text, a grid of recent history cards, and controls for cache clearing, login,
 * services and privacy. onCreateView binds the views, draws the login state and fills the history
 * grid with eight placeholder cards. onResume then loads history on a background task and redraws
 * the user data, unless a services or privacy page was just opened. History entries are written
 * into the existing placeholders rather than into new views, so the grid's child count caps how
 * many entries show. Focus changes drive text colours, card scaling and the scroll position.
 */
package com.obsalia.channel.page;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.ShadowOverlayContainer;

import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.common.widget.FocusScaleHelper;
import com.seldetec.common.widget.FoucsAnimatRelativeLayout;
import com.seldetec.common.widget.WkCardView;
import com.lovesport.lc.AutoTextView;
import com.tv.loveyoga.hz.R;

import net.ApiClient;
import dialog2.ConfirmDialog;
import valmevio.HistoryRepository;
import app.lesson.TrainingStats;
import login.LoginLauncher;
import app.router2.RouteNavigator;
import app.display.DimenUtils;
import app.user.UserPrefs;
import app.util2.FileUtils;
import app.util2.PrefsUtil;
import app.util2.ShadowOverlayUtil;

import com.bumptech.glide.Glide;

import network.JsonCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself serves as the click and focus listener for the views it registers; onClick
 * and onFocusChange tell them apart by view id, so a new control needs an id from the layout and a
 * branch in those methods.
 */
public class MyActivityFragment extends Fragment implements OnFocusChangeListener,
		FoucsAnimatRelativeLayout.FocusChangeListener, OnClickListener{

	private ImageView avatarView;
	private TextView userNameView;
	private TextView loginButton;
	private TextView dateDueTitleView;
	private TextView dateDueDesView;
	private TextView renewTextView;
	private View renewView;
	/**
	 * The three stat panels share one inner layout: this group is bound from the complet_training
	 * panel, and the next two groups from training_time and total_cost.
	 */
	private ImageView completTrainingIcon;
	private TextView completTrainingTitle;
	private AutoTextView completTrainingDes;
	private ImageView trainingTimeIcon;
	private TextView trainingTimeTitle;
	private AutoTextView trainingTimeDes;
	private ImageView totalCostIcon;
	private TextView totalCostTitle;
	private AutoTextView totalCostDes;
	private GridLayout historyGrid;
	private TextView historyTitleView;

	private ScrollView scrollView;
	/**
	 * Created once in onCreateView with empty text, then reused by showToast for every message.
	 */
	private Toast toast;
	/**
	 * Set by LoadHistoryTask when it finishes; it stays null until the first load returns.
	 */
	private ArrayList<ValmeVioModel> historyList;
	/**
	 * Counts Menu key-downs on the cache-clean button toward opening the debug route.
	 */
	private int keyPressCount = 0;
	private View dateDueView;
	private ViewGroup rootLayout;
	private View goalsView;
	/**
	 * Kept so that loadHistory can tell whether a load is still running.
	 */
	private LoadHistoryTask loadTask;
	/**
	 * Set when the services or privacy page is opened, so that the resume after returning from it
	 * skips the reload.
	 */
	private boolean skipResumeRefresh = false;


	private class LoadHistoryTask extends AsyncTask<Void, Void, ArrayList<ValmeVioModel>>{

		@Override
		protected ArrayList<ValmeVioModel> doInBackground(Void... params) {
			// Runs on a pool thread; AsyncTask passes the result to onPostExecute on the main
			// thread, so views are touched only there.
			return (ArrayList<ValmeVioModel>)HistoryRepository.findValidHistory(getActivity());
		}

		@Override
		protected void onPostExecute(ArrayList<ValmeVioModel> models) {
			super.onPostExecute(models);

			// Stored before rendering because renderHistory reads the field rather than the
			// argument; a null result hides the section.
			historyList = models;
			renderHistory();
		}
	}

	/**
	 * Deletes cached files and history in the background, then hides the history section and
	 * puts fresh placeholders in place of the old cards, for the next history to fill.
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Both deletions run off the main thread, and onPostExecute starts only after both
			// have returned.
			FileUtils.clearCache(getActivity());
			HistoryRepository.clearHistory(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			showToast(getString(R.string.cache_cleaned_feedback));
			hideHistoryGrid();
			// Removing every child and adding new placeholders drops the ids, tags and listeners
			// that renderHistory set on the old containers.
			historyGrid.removeAllViews();
			addPlaceholderCards(historyGrid);
		}
	}

	private void showToast(String text){
		// Does nothing until onCreateView has created the toast.
		if(toast != null){
			toast.setText(text);
			toast.show();
		}
	}

	private void loadHistory(){
		// Only a task that is still RUNNING blocks a new load; a pending or finished task is
		// replaced, so each resume starts a fresh read once the last one has ended.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
			return;
		}

		loadTask = new LoadHistoryTask();
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void hideHistoryGrid() {
		// The grid and its title are hidden together; renderHistory shows both again when entries
		// arrive.
		historyGrid.setVisibility(View.GONE);
		historyTitleView.setVisibility(View.GONE);
	}

	/**
	 * Adds eight empty cards, each wrapped in a shadow container. renderHistory later fills these
	 * containers in order and reads each card back as its container's first child, so this
	 * wrapping must be kept.
	 */
	private void addPlaceholderCards(GridLayout grid){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for(int i = 0; i < 8; i++){
			// Inflated without a parent; the root view must be a WkCardView for the cast below.
			View view = inflater.inflate(R.layout.layout_cardpresenter, null, false);
			WkCardView cardView = (WkCardView)view;
			cardView.setCardViewPic(R.drawable.no_video);
			cardView.setCardViewMaskVisibility(View.GONE);
			cardView.setCardViewLockVisibility(false);

			ShadowOverlayContainer container = ShadowOverlayUtil.createShadowOverlay(getActivity());
			container.wrap(cardView);

			// Each cell is 240 by 240 scaled units, with 40 to its right and 50 below, so it takes
			// 280 across and 290 down including margins.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DimenUtils.scaleInt(240),
					DimenUtils.scaleInt(240));
			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(params);
			layoutParams.setMargins(0, 0, DimenUtils.scaleInt(40), DimenUtils.scaleInt(50));
			grid.addView(container, layoutParams);
		}
	}

	/**
	 * Looks up the header, membership and stat views and wires their listeners. Every id used here
	 * must exist in the inflated layout, because listeners are set directly on the views found.
	 */
	private void bindViews(View root){
		rootLayout = root.findViewById(R.id.layout_root);
		dateDueView = root.findViewById(R.id.date_due);
		avatarView = root.findViewById(R.id.user_icon);
		userNameView = root.findViewById(R.id.user_name);
		loginButton = root.findViewById(R.id.btn_login);
		// The login button gets its focus listener here and its click listener further down, both
		// from the fragment.
		loginButton.setOnFocusChangeListener(this);

		dateDueTitleView = root.findViewById(R.id.date_due_title);
		dateDueDesView = root.findViewById(R.id.date_due_des);

		renewTextView = root.findViewById(R.id.renew_text);
		renewView = root.findViewById(R.id.renew);
		renewView.setOnClickListener(this);
		renewView.setOnFocusChangeListener(this);
		ImageView renewProgress = root.findViewById(R.id.renew_progress);

		// Each stat panel holds the same inner ids, so lookups are made on the panel view rather
		// than on root to get that panel's own views.
		View completTraining = root.findViewById(R.id.complet_training);
		completTrainingIcon = completTraining.findViewById(R.id.complet_training_pic);
		completTrainingTitle = completTraining.findViewById(R.id.complet_training_title);
		completTrainingDes = completTraining.findViewById(R.id.complet_training_des);

		View trainingTime = root.findViewById(R.id.training_time);
		trainingTimeIcon = trainingTime.findViewById(R.id.complet_training_pic);
		trainingTimeTitle = trainingTime.findViewById(R.id.complet_training_title);
		trainingTimeDes = trainingTime.findViewById(R.id.complet_training_des);

		View totalCost = root.findViewById(R.id.total_cost);
		totalCostIcon = totalCost.findViewById(R.id.complet_training_pic);
		totalCostTitle = totalCost.findViewById(R.id.complet_training_title);
		totalCostDes = totalCost.findViewById(R.id.complet_training_des);
		// The calorie panel is hidden here, but refreshLoginState and setStatsTextColor still
		// write into it.
		totalCost.setVisibility(View.GONE);
		loginButton.setOnClickListener(this);

		historyTitleView = root.findViewById(R.id.training_history_title);

		root.findViewById(R.id.services).setOnClickListener(this);
		root.findViewById(R.id.privacy).setOnClickListener(this);
		// Consumes D-pad right on the privacy link so focus cannot move right from it; every other
		// key passes through.
		root.findViewById(R.id.privacy).setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Fills the history grid from historyList or hides it when there is nothing to show, then
	 * moves focus to the renew view.
	 */
	private void renderHistory(){
		// Covers a grid not yet bound, a list not yet loaded and an empty list; if the grid itself
		// is null, nothing is hidden.
		if(historyGrid == null || historyList == null || (historyList != null && historyList.size() <= 0)){
			if(historyGrid != null && historyTitleView != null){
				hideHistoryGrid();
			}
		}else if(historyList != null && historyList.size() > 0){
			// A section hidden by an empty render or a cleared cache shows again.
			historyGrid.setVisibility(View.VISIBLE);
			historyTitleView.setVisibility(View.VISIBLE);
			// Fills no more cards than the grid holds: with eight placeholders and 3 entries count
			// is 3, and with 12 entries it is 8. Cards past count keep their current content.
			int count = historyGrid.getChildCount() < historyList.size() ? historyGrid.getChildCount() : historyList.size();
			int i = 0;
			while (i < count){
				ShadowOverlayContainer container = (ShadowOverlayContainer)historyGrid.getChildAt(i);
				// j is the next index, and comparing it to count finds the last filled card; with
				// count 3, the card at index 2 sees j = 3.
				int j = i + 1;
				// The last filled card gets a fixed id whose next-focus-right is itself, so right
				// presses stop there; onFocusChange also handles this id on its own. A card that was
				// last in an earlier render gives them up.
				if(j >= count){
					container.setId(R.id.last_focused_item);
					container.setNextFocusRightId(R.id.last_focused_item);
				}else{
					container.setId(View.NO_ID);
					container.setNextFocusRightId(View.NO_ID);
				}

				// The card is the container's first child, as wrapped in addPlaceholderCards.
				WkCardView view = (WkCardView)container.getChildAt(0);
				view.setCardViewMaskVisibility(View.VISIBLE);
				ValmeVioModel model = historyList.get(i);
				view.loadCardPic(model.pic, R.drawable.loading_failure2);
				view.setCardViewTitle(model.name);
				view.setCardViewTime(model.duration);

				// Placeholders become focusable and clickable only here, once they carry an entry.
				container.setFocusable(true);
				container.setFocusableInTouchMode(true);
				container.setClickable(true);
				// The click handler reads the model back from the tag, so it opens whatever entry
				// the container holds at click time, even after a later render.
				container.setTag(model);
				container.setOnFocusChangeListener(this);
				container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ValmeVioModel model = (ValmeVioModel) v.getTag();
						LoginLauncher.openLesson(getActivity(),
								model.lessonid, model.duration,
								model.pic ,model.calorie);
					}
				});
				i = j;
			}

		}

		// Posted to the main thread's queue so focus moves after the current work finishes; it
		// runs in both branches, on every render.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				renewView.requestFocus();
				renewView.requestFocusFromTouch();

			}
		});



	}

	/**
	 * Brightens or dims the stat panels as focus enters or leaves the goals view. Titles switch
	 * between white and white50 in every case, while lock icons (alpha 1.0 or 0.2) and
	 * descriptions change only when no user is logged in, which leaves logged-in stats as
	 * refreshLoginState drew them.
	 */
	private void setStatsTextColor(boolean isFocused){
		if(isFocused){
			if(!UserPrefs.isLoggedIn(getActivity())){
				completTrainingIcon.setImageResource(R.drawable.my_lock_icn);
				completTrainingIcon.setAlpha(1.0f);
				completTrainingDes.setTextColor(getResources().getColor(R.color.white));

				trainingTimeIcon.setImageResource(R.drawable.my_lock_icn);
				trainingTimeIcon.setAlpha(1.0f);
				trainingTimeDes.setTextColor(getResources().getColor(R.color.white));

				totalCostIcon.setImageResource(R.drawable.my_lock_icn);
				totalCostIcon.setAlpha(1.0f);
				totalCostDes.setTextColor(getResources().getColor(R.color.white));
			}


			completTrainingTitle.setTextColor(getResources().getColor(R.color.white));
			trainingTimeTitle.setTextColor(getResources().getColor(R.color.white));
			totalCostTitle.setTextColor(getResources().getColor(R.color.white));

		}else{
			if(!UserPrefs.isLoggedIn(getActivity())){
				completTrainingIcon.setImageResource(R.drawable.my_lock_icn);
				completTrainingIcon.setAlpha(0.2f);
				completTrainingDes.setTextColor(getResources().getColor(R.color.white50));

				trainingTimeIcon.setImageResource(R.drawable.my_lock_icn);
				trainingTimeIcon.setAlpha(0.2f);
				trainingTimeDes.setTextColor(getResources().getColor(R.color.white50));

				totalCostIcon.setImageResource(R.drawable.my_lock_icn);
				totalCostIcon.setAlpha(0.2f);
				totalCostDes.setTextColor(getResources().getColor(R.color.white50));
			}

			completTrainingTitle.setTextColor(getResources().getColor(R.color.white50));
			trainingTimeTitle.setTextColor(getResources().getColor(R.color.white50));
			totalCostTitle.setTextColor(getResources().getColor(R.color.white50));
		}
	}

	/**
	 * Redraws the user header, stat panels and membership text from UserPrefs. It is called on
	 * create, on resume and when the logout call returns.
	 */
	private void refreshLoginState(){
		if(UserPrefs.isLoggedIn(getActivity())){
			Glide.with(getActivity())
					.load(UserPrefs.getIcon(getActivity()))
					.placeholder(R.drawable.avatar_02)
					.into(avatarView);
			userNameView.setText(UserPrefs.getFirstName(getActivity()));
			loginButton.setText(R.string.log_out);
			loginButton.setBackgroundResource(R.drawable.btn_log_out);

			// Loaded once per refresh; all three panels format their values from this one object.
			TrainingStats stats = TrainingStats.load(getActivity());
			completTrainingIcon.setImageResource(R.drawable.training_icn);
			completTrainingIcon.setAlpha(1.0f);
			completTrainingTitle.setText(getString(R.string.complet_training));
			completTrainingDes.setText(stats.formatCompletedActions(getActivity()));
			// Logged-in values use size 36, while the unlock prompt in the other branch uses 24.
			completTrainingDes.setAutoTextSize(36);
			completTrainingDes.setTextColor(getResources().getColor(R.color.white));

			trainingTimeIcon.setImageResource(R.drawable.time_icn);
			trainingTimeIcon.setAlpha(1.0f);
			trainingTimeTitle.setText(getString(R.string.training_time));
			trainingTimeDes.setText(stats.formatTime(getActivity()));
			trainingTimeDes.setAutoTextSize(36);
			trainingTimeDes.setTextColor(getResources().getColor(R.color.white));

			totalCostIcon.setImageResource(R.drawable.coast_icn);
			totalCostIcon.setAlpha(1.0f);
			totalCostTitle.setText(getString(R.string.total_cost));
			totalCostDes.setText(stats.formatCalories(getActivity()));
			totalCostDes.setAutoTextSize(36);
			totalCostDes.setTextColor(getResources().getColor(R.color.white));
		}else{
			// Logged out: default avatar and greeting, a login button, and lock icons at 0.2 alpha
			// with the unlock prompt in each panel; setStatsTextColor flips these same values when
			// the goals view gains or loses focus.
			avatarView.setImageResource(R.drawable.avatar_01);
			userNameView.setText(getString(R.string.hi_user));
			loginButton.setText(R.string.log_in);
			loginButton.setBackgroundResource(R.drawable.btn_selector);

			completTrainingIcon.setImageResource(R.drawable.my_lock_icn);
			completTrainingIcon.setAlpha(0.2f);
			completTrainingTitle.setText(getString(R.string.complet_training));
			completTrainingDes.setText(getString(R.string.login_to_unlock));
			completTrainingDes.setAutoTextSize(24);
			completTrainingDes.setTextColor(getResources().getColor(R.color.white50));

			trainingTimeIcon.setImageResource(R.drawable.my_lock_icn);
			trainingTimeIcon.setAlpha(0.2f);
			trainingTimeTitle.setText(getString(R.string.training_time));
			trainingTimeDes.setText(getString(R.string.login_to_unlock));
			trainingTimeDes.setAutoTextSize(24);
			trainingTimeDes.setTextColor(getResources().getColor(R.color.white50));

			totalCostIcon.setImageResource(R.drawable.my_lock_icn);
			totalCostIcon.setAlpha(0.2f);
			totalCostTitle.setText(getString(R.string.total_cost));
			totalCostDes.setText(getString(R.string.login_to_unlock));
			totalCostDes.setAutoTextSize(24);
			totalCostDes.setTextColor(getResources().getColor(R.color.white50));
		}

		// The membership text depends only on isFormal, which is checked apart from the login
		// state and picks between the renew and chose_your_plan labels.
		if(UserPrefs.isFormal(getActivity())){
			dateDueTitleView.setText(UserPrefs.getExpiresIn(getActivity()));
			dateDueDesView.setText(R.string.date_due_des_logined);
			renewTextView.setText(R.string.renew);
		}else{
			dateDueTitleView.setText(R.string.date_due_title);
			dateDueDesView.setText(R.string.date_due_des);
			renewTextView.setText(R.string.chose_your_plan);
		}
	}

	/**
	 * Scrolls so that v's top lands about 300 px below the visible top, by adding the measured
	 * heights of rootLayout's children above v. For example, children of 400 and 600 before v give
	 * 1000 and a target of 700. v must be a direct child of rootLayout; otherwise the heights of
	 * all children are summed.
	 */
	private void scrollToView(View v){
		int height = 0;
		for(int i = 0; i < rootLayout.getChildCount(); i++){
			View view = rootLayout.getChildAt(i);
			if(view.equals(v)){
				break;
			}
			height += view.getMeasuredHeight();
		}

		scrollView.smoothScrollTo(0, height - 300);
		scrollView.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Checked first because every branch needs the activity for strings, preferences or
		// navigation.
		if(getActivity() == null){
			return;
		}

		if(v.getId() == R.id.cache_clean){
			ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.cache_clean_title),
					getString(R.string.cache_clean_msg),
					getString(R.string.cache_clean_ok_btn),
					getString(R.string.cache_clean_cancel_btn));
			dialog.setStyle(ConfirmDialog.STYLE_CACHE_CLEAN);
			dialog.setListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// The task deletes the data and then resets the grid; cancelling does nothing.
					new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show(getFragmentManager(), "cleanCache");
		}else if(v.getId() == R.id.btn_login){
			// The same button logs out or opens login, according to the stored login state that
			// refreshLoginState also used for the button's label.
			if(UserPrefs.isLoggedIn(getActivity())){
				ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.log_out_title),
						getString(R.string.log_out_msg),
						getString(R.string.log_out_ok_btn),
						getString(R.string.log_out_cancel_btn));
				dialog.setStyle(ConfirmDialog.STYLE_LOG_OUT);
				dialog.setButtonBackgrounds(ConfirmDialog.YES_BTN_STYLE, ConfirmDialog.CANCEL_BTN_STYLE);
				dialog.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						// Local user data is cleared before the server call, so the screen shows the
						// logged-out state whether or not the call succeeds.
						UserPrefs.clearUser(getActivity());
						// Both outcomes only redraw the screen; the response body and the error
						// are not used.
						ApiClient.logout(getActivity(), new JsonCallback() {
							@Override
							public void onSuccess(JSONObject response) {
								refreshLoginState();
							}

							@Override
							public void onFailure(int code, Throwable e) {
								refreshLoginState();
							}
						});
					}

					@Override
					public void onCancel() {

					}
				});
				dialog.show(getFragmentManager(), "loginOut");
			}else{
				LoginLauncher.openLogin(getActivity(), "", false, false);
			}
		}else if (v.getId() == R.id.renew){
			// Renewing requires a login; without one, login opens instead.
			if(UserPrefs.isLoggedIn(getActivity())){
				Intent payIntent = new Intent(getActivity(), PayPackageActivity.class);
				startActivity(payIntent);
			}else{
				LoginLauncher.openLogin(getActivity(), "", false, false);
			}
		} else if (v.getId() == R.id.services){
			RouteNavigator.openServicesPrivacy(getActivity(), "key_type_service");
			// Set after navigating so that the next onResume, on return from that page, skips
			// reloading history and login state.
			skipResumeRefresh = true;
		}else if(v.getId() == R.id.privacy){
			RouteNavigator.openServicesPrivacy(getActivity(), "kye_type_privacy");
			skipResumeRefresh = true;
		}
	}

	/**
	 * Sets up views in an order that matters: scrollView and bindViews come before
	 * refreshLoginState, which writes into the bound views, and historyGrid gets its placeholders
	 * before onResume can start a load that renders into it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_my, container, false);
		scrollView = root.findViewById(R.id.scrollView);
		View clean = root.findViewById(R.id.cache_clean);
		clean.setOnClickListener(this);
		clean.setOnFocusChangeListener(this);
		clean.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Menu key-downs count: the first six presses raise the counter from 1 to 6,
				// and the seventh resets it and opens the debug route. Every Menu key-down is
				// consumed, and other keys pass through.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU){
					if(keyPressCount >= 6){
						keyPressCount = 0;
						RouteNavigator.openDebug();
					}else{
						keyPressCount++;
					}
					return true;
				}
				return false;
			}
		});

		bindViews(root);
		refreshLoginState();

		historyGrid = root.findViewById(R.id.training_history);
		goalsView = root.findViewById(R.id.training_goals);
		goalsView.setOnFocusChangeListener(this);

		goalsView.setOnClickListener(this);
		addPlaceholderCards(historyGrid);
		// Created with empty text; showToast only sets new text on it.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

		// The contact text comes from preferences, with a built-in default, and fills the
		// placeholder in txt_my_phone.
		String contactNum = (String) PrefsUtil.getPreference(getActivity(), "CONFIG_CONTACT_NUM",
				"010-12345678（10:00—18:00）");
		TextView phoneView = root.findViewById(R.id.phone);
		phoneView.setText(String.format(getString(R.string.txt_my_phone), contactNum));

		TextView versionView = root.findViewById(R.id.my_version);
		versionView.setText(String.format(getString(R.string.txt_my_version), FileUtils.getVersionName(getActivity())));

		ImageView noticeImage = root.findViewById(R.id.notice_image);
		// The notice config is a JSON string with url and switch fields, and the image shows only
		// when switch is 1 and url is non-empty. Missing keys give the empty string or 0;
		// malformed JSON is only logged, which leaves the image as the layout set it.
		String noticeConfig = (String) PrefsUtil.getPreference(getActivity(), "CONFIG_NOTICE_ARTIFICIAL", "");
		if(!TextUtils.isEmpty(noticeConfig)){
			try {
				JSONObject object = new JSONObject(noticeConfig);
				String noticeUrl = object.optString("url");
				int switchOn = object.optInt("switch", 0);

				if(switchOn == 1 && !TextUtils.isEmpty(noticeUrl)){
					Glide.with(getActivity())
							.load(noticeUrl)
							.into(noticeImage);
					noticeImage.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return root;
	}


	/**
	 * Routes focus changes by id. The goals view recolours the stats and scrolls to itself, clean
	 * scrolls to the bottom, login scrolls to the top, renew recolours its text and scrolls to the
	 * membership block, and the last history card shows its indicator, scales and scrolls to the
	 * grid. Scrolls are posted, and happen only when a view gains focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		int id = v.getId();

		if (id == R.id.training_goals) {

			// Called on both gaining and losing focus, so the panels brighten and dim in step with
			// it.
			setStatsTextColor(hasFocus);

		}

		if (id == R.id.training_goals) {
			if (scrollView != null && hasFocus) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollToView(goalsView);
					}
				});
			}

		} else if (id == R.id.cache_clean) {
			if (scrollView != null && hasFocus) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		} else if (id == R.id.btn_login) {
			if (scrollView != null && hasFocus) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}

		} else if (id == R.id.renew) {

			if (hasFocus) {
				renewTextView.setTextColor(getResources().getColor(R.color.white));
			} else {
				renewTextView.setTextColor(getResources().getColor(R.color.white50));
			}

			if (scrollView != null && hasFocus) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollToView(dateDueView);
					}
				});
			}


		} else if (id == R.id.last_focused_item) {

			// The card is found by its own id inside the container, whose id in this branch is
			// last_focused_item.
			WkCardView cardView = v.findViewById(R.id.wkcardView);
			cardView.setIndicatorVisible(hasFocus);
			FocusScaleHelper.getScaleAnimator(v, 2).animateFocus(hasFocus, false);

			if (scrollView != null && hasFocus) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollToView(historyGrid);
					}
				});
			}


		} else {
			// History cards other than the last reach this branch, since renderHistory gives them
			// NO_ID.
			FocusScaleHelper.getScaleAnimator(v, 2).animateFocus(hasFocus, false);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag holds for one resume only: it is cleared here, so the following resume reloads
		// again.
		if (skipResumeRefresh) {
			skipResumeRefresh = false;
			return;
		}

		loadHistory();
		refreshLoginState();
	}
}
