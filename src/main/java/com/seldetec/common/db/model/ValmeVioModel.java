/*
 * Sugar ORM record for a lesson video entry that also acts as its own ValmeVioProvider. The
 * @Ignore fields playMode and progress are not stored in the table and are set only through
 * getValmeVio.
 */
package com.seldetec.common.db.model;

import androidx.annotation.Keep;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;

import app.lesson.LessonCard;
import app.lesson.ValmeVioProvider;

@Keep
public class ValmeVioModel extends SugarRecord implements ValmeVioProvider {

    public String name;
    public String des;
    public String lessonid;
    public String clips;
    /**
     * Not persisted, so records read back from the table start with 0 here until getValmeVio sets
     * them.
     */
    @Ignore
    public int playMode;
    @Ignore
    public int progress;
    public Date lastDate;
    public boolean isValid;

    public boolean locked;
    public String pic;
    public String calorie;
    public String duration;

    /**
     * Sugar ORM needs a no-argument constructor to build records it reads.
     */
    public ValmeVioModel() {
    }

    public LessonCard getLesson() {
        // Builds a new LessonCard on every call, copying only the lesson id and the locked flag.
        final LessonCard lessonCard = new LessonCard();
        lessonCard.lessonId = this.lessonid;
        lessonCard.locked = this.locked;
        return lessonCard;
    }

    public ValmeVioModel(String name, String des, String lessonid, String clips, String pic, String calorie
            , String duration) {
        this.name = name;
        this.des = des;
        this.lessonid = lessonid;
        this.clips = clips;
        // New entries are stamped with the current time and marked valid; locked starts false.
        this.lastDate = new Date();
        this.isValid = true;
        this.pic = pic;
        this.calorie = calorie;
        this.duration = duration;
    }

    @Override
    public ValmeVioModel getValmeVio(int playMode, int progress) {
        // A playMode of -1 leaves both fields untouched, so getValmeVio(-1, 50) keeps the earlier
        // progress. The method returns this instance, not a copy.
        if (playMode != -1) {
            this.playMode = playMode;
            this.progress = progress;
        }
        return this;
    }
}
