/*
 * Turns a list of lesson cards into card views for the category and subject pages. Each bind fills
 * the title, duration, lock badge and image, then attaches a click that opens the lesson's details
 * through the navigator's for-result call. The activity inflates the cards and is passed to that
 * call, and fromPage is passed through unchanged as the source.
 */
package com.seldetec.up.page.subject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tv.loveyoga.hz.R;

import java.util.List;

import app.lesson.LessonCard;
import app.loading.LessonViewHolder;
import app.router2.RouteNavigator;

/**
 * Lesson cards, as the home shows them; a card opens its lesson's details with its trial flag.
 */
public class LessonCardsAdapter extends RecyclerView.Adapter<LessonViewHolder> {
    private final Activity activity;
    /**
     * The list is kept as given and read on every bind, so it must not change without a matching
     * notify call.
     */
    private final List<LessonCard> lessons;
    private final String fromPage;

    public LessonCardsAdapter(Activity activity, List<LessonCard> lessons, String fromPage) {
        this.activity = activity;
        this.lessons = lessons;
        this.fromPage = fromPage;
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.main_lesson_card, parent, false));
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        final LessonCard lesson = lessons.get(position);
        holder.setText(R.id.main_cardview_name, lesson.title)
                .setText(R.id.main_cardview_time, lesson.duration)
                .setVisible(R.id.main_cardview_lock, lesson.isLocked(activity))
                .setImage(R.id.main_cardview_image, lesson.image)
                .setOnClickListener(R.id.lesson_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.openLessonDetailsForResult(activity, lesson.lessonId, lesson.trySee, fromPage);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }
}
