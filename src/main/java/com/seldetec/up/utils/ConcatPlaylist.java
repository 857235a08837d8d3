package com.seldetec.up.utils;

import android.content.Context;
import android.net.Uri;

import com.seldetec.up.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import app.lesson.ActionAudioCue;
import app.lesson.Course;

/**
 * An action's video as one playlist: an ffconcat file in the cache directory that lists the
 * downloaded file of each of its clips once per repeat.
 */
public class ConcatPlaylist {

    /**
     * @return the playlist's uri, or null when it can't be written
     */
    public static Uri getPlaylistUri(Context context, Course course) {
        // The header line comes first, as ffconcat reads it to know the file.
        StringBuilder playlist = new StringBuilder("ffconcat version 1.0\n");
        for (ActionAudioCue clip : course.getVideoElements()) {
            File file = FileUtils.getCacheFile(context, clip.url);
            // Clips follow getVideoElements' order; each path is quoted, and whether the file
            // exists is not checked here.
            playlist.append("file '").append(file.getAbsolutePath()).append("'\n");
        }
        // One file per action id, so each call overwrites that action's last playlist.
        File playlistFile = new File(context.getCacheDir(), "action_" + course.id + ".ffconcat");
        try (Writer out = new FileWriter(playlistFile)) {
            out.write(playlist.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(playlistFile);
    }
}
