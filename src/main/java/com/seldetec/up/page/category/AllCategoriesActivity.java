/*
 * Shows every class as a row of lesson cards in a vertical grid. The grid gets its adapter at
 * once, while the list is still empty. The class fetch then fills the shared groups list, tells
 * the adapter to redraw and selects the row whose class id matches the intent's extra. Each row
 * binds its own LessonCardsAdapter, which handles the card clicks.
 */
package com.seldetec.up.page.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.page.subject.LessonCardsAdapter;
import com.tv.loveyoga.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.loading.LessonViewHolder;
import net.ApiClient;
import network.JsonCallback;
import training.data.CourseData;
import training.data.LessonGroup;

/**
 * All the classes with their lessons (/app/allcategories), a row each; the class of "class_id"
 * is selected first.
 */
@Route(path = "/app/allcategories")
public class AllCategoriesActivity extends Activity {

    /**
     * Backing list for rowsAdapter. It stays empty until the fetch succeeds, so the grid first
     * shows no rows.
     */
    private final List<LessonGroup> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.all_categories_title);
        // This is 0 when the extra is absent; then a row is preselected only if some group's
        // classId is 0.
        final int classId = getIntent().getIntExtra("class_id", 0);
        final VerticalGridView grid = findViewById(R.id.recycler_view);
        grid.setAdapter(rowsAdapter);
        ApiClient.fetchClassLessons(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                groups.addAll(new CourseData(json).classifications);
                rowsAdapter.notifyDataSetChanged();
                // The loop scans every row without stopping, so when two classes share the id the
                // last one ends up selected. With no match, setSelectedPosition is never called.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).classId == classId) {
                        grid.setSelectedPosition(i);
                    }
                }
                grid.requestFocus();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    private final RecyclerView.Adapter<LessonViewHolder> rowsAdapter = new RecyclerView.Adapter<LessonViewHolder>() {
        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonViewHolder(AllCategoriesActivity.this,
                    LayoutInflater.from(AllCategoriesActivity.this).inflate(R.layout.main_lesson_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, int position) {
            // Positions map one to one onto groups, with no reserved video row as on the home.
            LessonGroup group = groups.get(position);
            holder.setText(R.id.main_lesson_item_title, group.title)
                    .setAdapter(R.id.main_lesson_item_recyclerview,
                            new LessonCardsAdapter(AllCategoriesActivity.this, group.lessons, "allcategories"));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    };
}
