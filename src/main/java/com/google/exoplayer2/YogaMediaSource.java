/*
 * Collects a lesson's video and audio cues from its actions and turns them into timed lists for
 * playback. The constructor walks every action once, keeping elements typed "video" and each
 * action's audio elements; the list getters then expand each kept cue into one copy per repeat,
 * with a start time shifted by its action's timeOffset. The size methods sum repeatCount, so for
 * non-negative counts they equal the lengths of the expanded lists. A null model leaves every
 * field null.
 */
package com.google.exoplayer2;

import java.util.ArrayList;
import java.util.List;

import app.lesson.ActionAudioCue;
import app.lesson.Course;
import app.lesson.Lesson2;

/**
 * 课程的视频与音频资源
 */
public class YogaMediaSource {

  private String displayName;
  private long duration;
  private List<Course> actions;

  private List<ActionAudioCue> videoElements;
  private List<ActionAudioCue> audioElements;

  private int videoSize;
  private int audioSize;

  private Lesson2 model;

  public YogaMediaSource(Lesson2 model) {
    // A null model returns before any field is set, so the size methods report 0.
    if(model == null) {
      return;
    }

    this.displayName = model.name;
    this.duration = model.duration;
    this.model = model;
    this.actions = model.actions;
    videoElements = new ArrayList<>();
    audioElements = new ArrayList<>();

    //动作循环处理
    // Video elements are kept once each: getVideoElements below lists their repeats.
    for (Course action : model.actions) {
      // Actions without elements add no video cues but still add their audio cues below.
      if (action.elements != null) {
        for (ActionAudioCue element : action.elements) {
          if ("video".equals(element.type)) {
            videoElements.add(element);
          }
        }
      }
      // Audio cues come from action.getAudioElements(), not from the type filter above.
      audioElements.addAll(action.getAudioElements());
    }
  }

  public int getActionSize(){
    if(model != null && model.getActions() != null){
      return model.actions.size();
    }
    return 0;
  }

  public List<Course> getActions() {
    return actions;
  }

  public List<ActionAudioCue> getAudioElements() {
    List<ActionAudioCue> timedCues = new ArrayList<>();
    for (ActionAudioCue audio: audioElements) {
      // actionIndex must be a valid index into the model's actions; it picks the action whose
      // timeOffset shifts this cue.
      Course action = model.getActions().get(audio.actionIndex);
      int repeatCount = audio.repeatCount;
      for(int i = 0; i<repeatCount; i++) {
        // Each repeat is a copy with its own start in the lesson. For example, timeOffset 5000,
        // startOffset 500 and clipDuration 1000 give 5500, 6500 and 7500 for repeatCount 3.
        ActionAudioCue cue = audio.copy();
        cue.startOffset=action.timeOffset+ audio.startOffset + (i * audio.clipDuration);
        timedCues.add(cue);
      }
    }
    return timedCues;
  }


  public int getAudioSize() {
    if (audioElements == null || audioElements.isEmpty()) {
      return 0;
    }

    // Recomputed from zero on each call. Example: repeat counts 2 and 3 give 5, the length of
    // getAudioElements.
    audioSize = 0;
    for (ActionAudioCue element : audioElements) {
      audioSize += element.repeatCount;
    }
    return audioSize;
  }

  public long getDuration() {
    return duration;
  }

  public Lesson2 getModel() {
    return model;
  }

  public List<ActionAudioCue> getVideoElements() {
    // Mirrors getAudioElements: each cue is listed once per repeat, a copy with its own start.
    List<ActionAudioCue> timedCues = new ArrayList<>();
    for (ActionAudioCue video: videoElements) {
      Course action = model.getActions().get(video.actionIndex);
      final int repeatCount = video.repeatCount;
      for(int i = 0; i<repeatCount; i++){
        // 起始时间 = 动作的时间偏移 + 重复序号 * 片段时长
        ActionAudioCue cue = video.copy();
        // Unlike audio, the cue's own startOffset is not added: timeOffset 5000 and clipDuration
        // 2000 give 5000, 7000 and 9000 for three repeats.
        cue.startOffset=action.timeOffset+  (i *video.clipDuration);
        timedCues.add(cue);
      }
    }
    return timedCues;

  }

  public int getVideoSize() {
    if (videoElements == null || videoElements.isEmpty()) {
      return 0;
    }
    // Example: two video cues with repeatCount 1 and 4 give 5, the length of getVideoElements.
    videoSize = 0;
    for (ActionAudioCue element : videoElements) {
      videoSize += element.repeatCount;
    }
    return videoSize;
  }
}
