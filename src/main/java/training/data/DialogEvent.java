/*
 * Parses a dialog event from a JSON string into ten fields: the image, two button labels, two
 * click values, product, price, channel, id and a valid flag. Only the image, button and click
 * fields have getters; the rest appear only in toString.
 */
package training.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogEvent {
    private String bgImage;
    private String leftButton;
    private String leftClick;
    private String rightButton;
    private String rightClick;
    private String productId;
    private String price;
    private String channel;
    private int eventId;
    private int valid;

    public DialogEvent(String json) {
        // A null or empty string leaves every field at its default, null or 0.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
            // getInt and getString throw on a missing key, so parsing stops at the first absent
            // one. For example, without r_button, the id, bg_img and l_button fields are set while
            // every later field stays null or 0.
            eventId = object.getInt("id");
            bgImage = object.getString("bg_img");
            leftButton = object.getString("l_button");
            rightButton = object.getString("r_button");
            leftClick = object.getString("l_click");
            rightClick = object.getString("r_click");
            productId = object.getString("product_id");
            price = object.getString("price");
            channel = object.getString("channel");
            valid = object.getInt("valid");
        } catch (JSONException e) {
            // The exception is only printed, so the constructor returns a partly filled object
            // instead of failing.
            e.printStackTrace();
        }
    }

    //---------------getter--------------------
    public String getBgImage() {
        return bgImage;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getLeftClick() {
        return leftClick;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getRightClick() {
        return rightClick;
    }

    @Override
    public String toString() {
        return "DialogEvent{" +
                "id=" + eventId +
                ", bg_img='" + bgImage + '\'' +
                ", l_button='" + leftButton + '\'' +
                ", r_button='" + rightButton + '\'' +
                ", l_click='" + leftClick + '\'' +
                ", r_click='" + rightClick + '\'' +
                ", product_id='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", channel='" + channel + '\'' +
                ", valid=" + valid +
                '}';
    }
}
