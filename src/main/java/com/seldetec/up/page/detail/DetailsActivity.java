package com.seldetec.up.page.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldetec.up.ActivityStack;

/**
 * The lesson details page (/app/details): hosts VideoDetailsFragment, which reads the lesson id
 * ("lesson_id") and source ("open_from") from this activity's intent, and hands it the results of
 * the pages that the fragment starts through this activity (the player's).
 */
public class DetailsActivity extends Activity {
    private VideoDetailsFragment fragment;

    /**
     * Opens the lesson; the card's duration, picture and calorie are loaded again with it.
     */
    public static void start(Activity activity, String lessonId, String duration, String image, String calorie) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("lesson_id", lessonId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new VideoDetailsFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        // Registered so that ActivityStack.finishActivityByClass can close it; onDestroy removes
        // it.
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts pages through this activity, so their results arrive here and are
        // passed on.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment is told before the activity handles the back press.
        fragment.exitPage();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate, so the stack keeps no destroyed activity.
        ActivityStack.getInstance().removeActivity(this);
    }
}
