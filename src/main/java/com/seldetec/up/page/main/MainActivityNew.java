/*
 * Builds the home as a vertical grid of rows: row 0 holds the video controls and each later row
 * binds a CardsAdapter for one class. The groups list fills only after the class fetch succeeds.
 * The video controller listens to selection in both the vertical grid and every card row. The tips
 * controller feeds the video controller's visibility listener, fetches its config on create, and
 * follows resume, pause and destroy alongside the video.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.db.model.ValmeVioModel;
import com.tv.loveyoga.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.dialog.BackDialog;
import app.lesson.LessonCard;
import app.loading.LessonViewHolder;
import app.router2.RouteNavigator;
import login.LoginLauncher;
import net.ApiClient;
import network.JsonCallback;
import training.data.CourseData;
import training.data.LessonGroup;

/**
 * The home: the server's lesson rows over the background video. Row 0 is the video row (the last
 * lesson's title and description, and a button that opens it); each row after it is a class with
 * its lesson cards, and a card opens its lesson's details.
 */
@Route(path = "/app/mainv16")
public class MainActivityNew extends Activity {

    private VerticalGridView containerList;
    private MainVideoController videoController;
    private HomeTipsController tipsController;
    /**
     * One entry per class row; a row's adapter position is one more than its index here, because
     * row 0 is the video row.
     */
    private final List<LessonGroup> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        containerList = findViewById(R.id.container_list);
        videoController = new MainVideoController(this);
        // The adapter is set before any data arrives, so getItemCount returns 0 and the grid stays
        // empty until the fetch.
        containerList.setAdapter(rowsAdapter);

        ImageView tips = findViewById(R.id.tips);
        tipsController = new HomeTipsController(this, tips);
        // The tips controller learns when the video shows or hides through this listener, so the
        // tips controller has to be built first.
        videoController.setVisibilityListener(tipsController.visibilityListener);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsController.onTipsClicked();
            }
        });
        tipsController.fetchConfig();
        ApiClient.fetchClassLessons(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Clearing before adding keeps the list to this reply's groups, even if the
                // callback runs again.
                groups.clear();
                groups.addAll(new CourseData(json).classifications);
                // The controller follows the selection once there are rows: an empty grid selects
                // no row, which it does not take.
                containerList.setOnChildViewHolderSelectedListener(videoController);
                rowsAdapter.notifyDataSetChanged();
                containerList.requestFocus();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tipsController.resume();
        // The video plays on when the home comes back with its top row selected.
        videoController.onResume(containerList.getSelectedPosition() == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tipsController.pause();
        videoController.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both controllers are released before super.onDestroy(), while the activity is still
        // intact.
        videoController.release();
        tipsController.release();
        super.onDestroy();
    }

    /**
     * Back asks with the server's leave dialog, or else with the back dialog (the offer that the
     * splash stored): its ok stays here, its back leaves as the key would.
     */
    @Override
    public void onBackPressed() {
        // A true return means the tips controller showed its own dialog; the key's default action
        // then runs only from this back dialog's onBack.
        if (!tipsController.showLogoutDialog()) {
            BackDialog dialog = BackDialog.newInstance();
            dialog.setListener(new BackDialog.BackDialogListener() {
                @Override
                public void onOk() {
                }

                @Override
                public void onBack() {
                    // MainActivityNew.super reaches Activity.onBackPressed from inside the
                    // anonymous listener; a plain onBackPressed() call would show this dialog
                    // again.
                    MainActivityNew.super.onBackPressed();
                }
            });
            dialog.show(getFragmentManager(), "back_dialog");
        }
    }

    /**
     * Row 0 is the video row, then one row per class.
     */
    private final RecyclerView.Adapter<LessonViewHolder> rowsAdapter = new RecyclerView.Adapter<LessonViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder inflates viewType
            // directly.
            return position == 0 ? R.layout.main_video_item : R.layout.main_lesson_item;
        }

        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LessonViewHolder holder = new LessonViewHolder(MainActivityNew.this,
                    LayoutInflater.from(MainActivityNew.this).inflate(viewType, parent, false));
            // Video-row holders get the go button's listener once, at creation. A click opens a
            // lesson only when the button's tag holds a ValmeVioModel; with no tag it does
            // nothing.
            if (viewType == R.layout.main_video_item) {
                holder.setOnClickListener(R.id.main_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ValmeVioModel lesson = (ValmeVioModel) v.getTag();
                        if (lesson != null) {
                            LoginLauncher.openLesson(MainActivityNew.this, lesson.lessonid, lesson.duration, lesson.pic, lesson.calorie);
                        }
                    }
                });
            } else {
                HorizontalGridView lessons = holder.findView(R.id.main_lesson_item_recyclerview);
                // Every card row reports its card selection to the same video controller that
                // watches the vertical grid.
                lessons.setOnChildViewHolderSelectedListener(videoController);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, int position) {
            // Row 0 gets nothing bound from the groups list; only class rows read from it.
            if (position > 0) {
                LessonGroup group = groups.get(position - 1);
                holder.setText(R.id.main_lesson_item_title, group.title)
                        .setAdapter(R.id.main_lesson_item_recyclerview, new CardsAdapter(group.lessons));
            }
        }

        @Override
        public int getItemCount() {
            // No groups gives no rows at all, not a lone video row; two classes give three rows.
            return groups.isEmpty() ? 0 : groups.size() + 1;
        }
    };

    /**
     * A class's lesson cards; the card's view and holder carry the lesson, as the video controller
     * reads them for the mask picture.
     */
    private class CardsAdapter extends RecyclerView.Adapter<LessonViewHolder> {
        private final List<LessonCard> lessons;

        CardsAdapter(List<LessonCard> lessons) {
            this.lessons = lessons;
        }

        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonViewHolder(MainActivityNew.this,
                    LayoutInflater.from(MainActivityNew.this).inflate(R.layout.main_lesson_card, parent, false));
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, int position) {
            final LessonCard lesson = lessons.get(position);
            // Both tags are rewritten on every bind, so a recycled card never carries the previous
            // lesson.
            holder.tag = lesson;
            holder.getRootView().setTag(lesson);
            holder.setText(R.id.main_cardview_name, lesson.title)
                    .setText(R.id.main_cardview_time, lesson.duration)
                    .setVisible(R.id.main_cardview_lock, lesson.isLocked(MainActivityNew.this))
                    .setImage(R.id.main_cardview_image, lesson.image)
                    .setOnClickListener(R.id.lesson_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Home cards always pass "main" as the source page, whereas
                            // LessonCardsAdapter takes it from its caller.
                            RouteNavigator.openLessonDetailsForResult(MainActivityNew.this, lesson.lessonId, lesson.trySee, "main");
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }
    }
}
