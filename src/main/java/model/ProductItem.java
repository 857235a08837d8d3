package model;

import org.json.JSONObject;

/**
 * A package on the purchase page, one entry of net.ApiClient.fetchProducts' "list": its picture
 * (another one while focused) and the tip shown under it while focused.
 */
public class ProductItem {
    public String id;
    public String name;
    public double price;
    /** The kind of package (1, 2, 4: the purchase page records a click on each under its own code). */
    public int type;
    public String imageUrl;
    public String focusImageUrl;
    public String tipImageUrl;
    public String tipText;

    public ProductItem(JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        // optDouble gives NaN when "price" is missing or no number; keep that in mind before any
        // sum or display.
        price = obj.optDouble("price");
        // 0 when missing, which matches none of the types 1, 2 and 4.
        type = obj.optInt("type");
        // optString gives "" for a missing key, so these fields are never null.
        imageUrl = obj.optString("img");
        focusImageUrl = obj.optString("focus_img");
        tipImageUrl = obj.optString("tip_img");
        tipText = obj.optString("tip");
    }
}
