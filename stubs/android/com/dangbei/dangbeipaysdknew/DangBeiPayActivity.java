package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stands in for the pay SDK's payment screen (a billing service that can't be had here). It shows
 * the order that it was opened with (extras "order", "Pname", "Pprice") and answers unpaid
 * (RESULT_CANCELED) when the user leaves it: no payment can be made through it. Only a test's own
 * call to answerNextAsPaid() makes the next one answer paid (RESULT_PAID, the code that the
 * purchase page closes on); it then closes at once, as a paid screen does.
 */
public class DangBeiPayActivity extends Activity {
    public static final int RESULT_PAID = 0x301;
    private static boolean nextPaid;

    /** For tests only: the next payment screen answers paid. */
    public static void answerNextAsPaid() {
        nextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = nextPaid;
        nextPaid = false;
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setText("Order " + getIntent().getStringExtra("order") + "\n"
                + getIntent().getStringExtra("Pname") + ": " + getIntent().getStringExtra("Pprice") + "\n"
                + (paid ? "Paid" : "Not paid"));
        setContentView(text);
        setResult(paid ? RESULT_PAID : RESULT_CANCELED);
        if (paid) {
            finish();
        }
    }
}
