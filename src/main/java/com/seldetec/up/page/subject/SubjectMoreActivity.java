/*
 * Shows the server's "more classes" subjects as a four-column grid of cards. Clicking a card opens
 * that subject's lessons by its course id. The subjects list is shared by the request callback and
 * the adapter: the callback appends the parsed subjects and refreshes the grid, and the adapter
 * reads the list for its count and each card. The adapter is a field initializer, so it already
 * exists when onCreate sets it on the grid.
 */
package com.seldetec.up.page.subject;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.loading.LessonViewHolder;
import app.router2.RouteNavigator;
import net.ApiClient;
import network.JsonCallback;
import training.data.CourseData;
import training.data.CourseItem;

/**
 * All the subjects (/app/subjectmore) from the server's more classes; a subject's card opens its
 * lessons (/app/subject).
 */
@Route(path = "/app/subjectmore")
public class SubjectMoreActivity extends Activity {

    /**
     * Starts empty, so the grid has no cards until the answer arrives; a success appends to it
     * rather than replacing it.
     */
    private final List<CourseItem> subjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.subject_more_title);
        final VerticalGridView grid = findViewById(R.id.recycler_view);
        grid.setNumColumns(4);
        grid.setAdapter(subjectsAdapter);
        // JsonCallback posts onSuccess to the main thread, so the list and adapter are only
        // touched on the UI thread.
        ApiClient.fetchMoreClasses(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                subjects.addAll(new CourseData(json).subjects);
                subjectsAdapter.notifyDataSetChanged();
                // Focus moves to the grid only once it holds cards.
                grid.requestFocus();
            }

            // On failure the list stays empty and the page shows only its title.
            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    private final RecyclerView.Adapter<LessonViewHolder> subjectsAdapter = new RecyclerView.Adapter<LessonViewHolder>() {
        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonViewHolder(SubjectMoreActivity.this,
                    LayoutInflater.from(SubjectMoreActivity.this).inflate(R.layout.main_lesson_card, parent, false));
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, int position) {
            // Final, so the click listener keeps this bind's subject; a recycled holder gets a new
            // listener on its next bind.
            final CourseItem subject = subjects.get(position);
            holder.setText(R.id.main_cardview_name, subject.title)
                    .setImage(R.id.main_cardview_image, subject.coverUrl)
                    .setOnClickListener(R.id.lesson_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.openSubject(subject.courseId);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }
    };
}
