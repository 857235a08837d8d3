/*
 * Supplies a ValmeVioModel for a given play mode and progress; Lesson implements it.
 */
package app.lesson;

import com.seldetec.common.db.model.ValmeVioModel;

public interface ValmeVioProvider {
    ValmeVioModel getValmeVio(int playMode, int progress);
}
