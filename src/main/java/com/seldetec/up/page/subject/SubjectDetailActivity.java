/*
 * Fetches the server's extra classes and finds the subject whose course id matches the intent's
 * "lesson_id" extra. For that subject it sets the page title and a four-column grid of its lesson
 * cards. Until a fetch succeeds with a match, the grid has no adapter.
 */
package com.seldetec.up.page.subject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;
import training.data.CourseData;
import training.data.CourseItem;

/**
 * A subject's lessons (/app/subject): the subject whose id is "lesson_id", from the server's more
 * classes.
 */
@Route(path = "/app/subject")
public class SubjectDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        // This defaults to 0 when the extra is missing, which then matches only a subject whose id
        // is 0.
        final int subjectId = getIntent().getIntExtra("lesson_id", 0);
        final TextView title = findViewById(R.id.tvTitle);
        final VerticalGridView grid = findViewById(R.id.recycler_view);
        grid.setNumColumns(4);
        ApiClient.fetchMoreClasses(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Every subject is checked; if several match, the last one's title and cards are
                // the ones that stay.
                for (CourseItem subject : new CourseData(json).subjects) {
                    if (subject.courseId == subjectId) {
                        title.setText(subject.title);
                        grid.setAdapter(new LessonCardsAdapter(SubjectDetailActivity.this, subject.lessons, "subject"));
                        grid.requestFocus();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }
}
