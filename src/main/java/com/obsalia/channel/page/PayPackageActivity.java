/*
 * Shows a TV page where a signed-in user picks a paid package and is then sent to the
 * DangBeiPayActivity payment screen. onCreate may close the page at once for a formal user coming
 * from the player page. Otherwise it fills the user header and calls loadProductList, whose reply
 * fills products and the tip fields, and bindPayModes then inflates one focusable tile per
 * product. Focusing a tile sets selectedProduct and shows its bottom tip; clicking it logs
 * analytics and calls createPayOrder, whose reply stores orderId and leads to payWithDangBei.
 * selectedProduct and orderId are the state that links these asynchronous steps.
 */
package com.obsalia.channel.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.page.UserStateActivity;
import com.seldetec.common.widget.FocusScaleHelper;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tv.loveyoga.hz.R;

import app.user.OperationRecorder;
import app.user.UserPrefs;
import app.util.StringLogger;
import app.util2.BackgroundLoader;
import app.util2.ChannelInfo;
import app.util2.ImageBinder;
import app.util2.PreferenceUtils;
import analytics.Analytics;
import com.bumptech.glide.Glide;
import network.JsonCallback;
import net.ApiClient;
import model.ProductItem;
import transform.CircleTransform;
import app.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐选择界面
 */
@Route(path = "/user/buy")
public class PayPackageActivity extends UserStateActivity {

    /**
     * True between onResume and onPause; the product-list callback drops its reply while this is
     * false, so a reply that arrives while paused binds nothing.
     */
    private boolean resumed;
    private TextView titleView;
    private TextView descView;
    /**
     * Product of the tile last focused or clicked; createPayOrder and payWithDangBei both read it,
     * so a tile must be selected before either runs.
     */
    private ProductItem selectedProduct;
    private ImageView activityImage;
    private View pageLayout;
    /**
     * Replaced, not appended to, whenever a reply carries a "list" array, and null until the first
     * such reply.
     */
    private List<ProductItem> products;
    /**
     * These three tip fields come from the reply's "tips" object; bindPayModes shows the banner
     * only when all three are non-empty.
     */
    private String tipTitle;
    private String tipDesc;
    private String tipImageUrl;
    /**
     * Order uuid from the last successful createPayOrder; payWithDangBei passes it on only when it
     * is non-empty.
     */
    private String orderId;
    /**
     * Parent of the product tiles, set in initViews; bindPayModes does nothing while it is null.
     */
    private LinearLayout modeContainer;

    /**
     * 产生订单号
     */
    private void createPayOrder() {
        Log.e("payapckage", "createPayOrder");
        int uId = UserPrefs.getUserId(this);
        // For this one channel, compared case-insensitively, the price is overwritten on the
        // shared ProductItem itself, so the new value stays for later clicks and is also what the
        // payment screen receives.
        if ("zdgstjk".equalsIgnoreCase(ChannelInfo.getChannel(this))) {
            selectedProduct.price = 0.01d;
        }
        // The price is sent as String.valueOf(double), e.g. 30.0 becomes "30.0". On failure only a
        // toast is shown and no payment starts.
        ApiClient.placeOrder(this, String.valueOf(selectedProduct.price), selectedProduct.id, String.valueOf(uId), ChannelInfo.getChannel(this), new JsonCallback() {
            @Override
            public void onFailure(int code, Throwable e) {
                Toast.makeText(PayPackageActivity.this, R.string.fetch_order_num_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject json) {
                // optString gives "" when "uuid" is absent, and payWithDangBei then leaves out the
                // order extra.
                orderId = json.optString("uuid");
                payWithDangBei();
            }
        });
    }


    /**
     * 加载支付套餐数据
     */
    private void loadProductList() {
        ApiClient.fetchProducts(this, new JsonCallback() {
            @Override
            public void onFailure(int code, Throwable e) {
                StringLogger.logMessage("getPayProductlist :onFailure " + code);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // onCreate is the only caller of loadProductList, so a reply dropped here is not
                // requested again when the page resumes.
                if (!resumed || json == null) {
                    return;
                }
                JSONArray array = json.optJSONArray("list");
                if (array != null) {
                    // A fresh list is built each time, so tiles never pile up across replies;
                    // entries that are not JSON objects are skipped.
                    products = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.optJSONObject(i);
                        if (itemJson != null) {
                            ProductItem item = new ProductItem(itemJson);
                            products.add(item);
                        }
                    }
                }
                // The tip fields change only when "tips" exists; a key missing inside it becomes
                // an empty string, which keeps the banner from updating.
                JSONObject activityJson = json.optJSONObject("tips");
                if (activityJson != null) {
                    tipImageUrl = activityJson.optString("img");
                    tipTitle = activityJson.optString("txt");
                    tipDesc = activityJson.optString("desc");
                }
                // A missing or empty list builds no tiles and leaves the container unchanged.
                if (products != null && !products.isEmpty()) {
                    bindPayModes();
                }
            }
        });
    }

    /**
     * 读取界面跳转携带的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("from_page");
            intent.getStringExtra("lesson_id");
        }
    }

    /**
     * 初始化界面内容
     */

    private void initViews() {

        pageLayout = findViewById(R.id.pay_model_page_layout);
        BackgroundLoader.load(this, R.drawable.pay_list_page_bg, pageLayout);

        TextView listTitleView = findViewById(R.id.tv_list_desc);
        // The resource string is parsed as HTML, so markup in it styles the title.
        listTitleView.setText(Html.fromHtml(getString(R.string.pay_page_list_title)));

        modeContainer = this.findViewById(R.id.pay_model_select_layout);

        ImageView icon = findViewById(R.id.pay_package_user_icon);
        TextView nickView = findViewById(R.id.pay_package_user_name);
        // The avatar is cropped round by CircleTransform and shows avatar_02 while loading.
        Glide.with(this)
                .load(UserPrefs.getIcon(this))
                .placeholder(R.drawable.avatar_02)
                .transform(new CircleTransform(this))
                .into(icon);
        String name = UserPrefs.getFirstName(this);
        // Names longer than 8 characters are cut to 8 plus "...", e.g. a 10-character name shows
        // its first 8 followed by the ellipsis.
        if (name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        nickView.setText(name);

        titleView = findViewById(R.id.tv_activity_title);
        descView = findViewById(R.id.tv_activity_desc);
        activityImage = findViewById(R.id.img_activity_img);
    }

    /**
     * Stored as the tag of each tile's image; the listeners read it to find the tile's product and
     * its detail layout.
     */
    private final class ModeViewHolder {

        LinearLayout modeLayout;
        ProductItem product;
        ImageView tipImage;
        TextView tipText;

        ModeViewHolder(View modeView, ProductItem model) {
            product = model;
            modeLayout = modeView.findViewById(R.id.pay_mode_layout);
            // The detail layout starts hidden; the focus listener shows it only while its tile has
            // focus, and bindPayModes shows it for the first tile.
            modeLayout.setVisibility(View.INVISIBLE);
            tipImage = modeView.findViewById(R.id.img_bottom_tip);
            tipText = modeView.findViewById(R.id.tv_bottom_tip);
        }

        /**
         * Loads this product's bottom tip image and text; handleItemSelect calls it on focus, not
         * on click.
         */
        void bindBottomTip() {
            Glide.with(PayPackageActivity.this)
                    .load(product.tipImageUrl)
                    .into(tipImage);
            tipText.setText(product.tipText);
        }
    }

    /**
     * A click selects the tile and goes on to request an order.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleItemSelect(v, true);
        }
    };

    /**
     * Views without a ModeViewHolder tag only get the scale animation, built with 2 instead of the
     * 1 used for tiles.
     */
    private View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ModeViewHolder holder = (ModeViewHolder) v.getTag();

            if (holder != null) {

                // Only gaining focus selects; losing focus leaves selectedProduct as it was, so
                // the last focused product stays chosen.
                if (hasFocus) {
                    handleItemSelect(v, false);
                }
                int visibility = hasFocus ? View.VISIBLE : View.INVISIBLE;
                holder.modeLayout.setVisibility(visibility);
                FocusScaleHelper.getScaleAnimator(v, 1).animateFocus(hasFocus, false);
            } else {
                FocusScaleHelper.getScaleAnimator(v, 2).animateFocus(hasFocus, false);
            }
        }
    };


    /**
     * 处理List Item 选择事件
     *
     * @param itemView   选择View
     * @param fromClick true 为点击选中，false 为焦点选中
     */
    private void handleItemSelect(View itemView, boolean fromClick) {
        // A missing tag or product leaves the current selection as it is and does nothing.
        ModeViewHolder holder = (ModeViewHolder) itemView.getTag();
        if (holder == null) {
            return;
        }
        ProductItem product = holder.product;
        // selectedProduct is set for both focus and click, so a click always orders the tile that
        // was clicked.
        selectedProduct = product;
        if (selectedProduct == null) {
            return;
        }
        // A click logs three analytics events and records an operation code for product types 1, 2
        // and 4 (other types record none), then requests an order.
        if (fromClick) {
            Analytics.getInstance().onEvent("PRODUCT_LIST_ITEM_CLICK");
            Analytics.getInstance().onEventWithValue("PRODUCT_LIST_ITEM_CLICK_WITH_PARAM", product.id);
            Analytics.getInstance().onEventWithParams("pay_package_type_selected"
                    , PreferenceUtils.createNamedParam("PayMode", "")
                    , PreferenceUtils.createNamedParam("PayPrice", String.valueOf(product.price)));
            switch (product.type) {
                case 1:
                    OperationRecorder.getInstance().record("06");
                    break;
                case 2:
                    OperationRecorder.getInstance().record("05");
                    break;
                case 4:
                    OperationRecorder.getInstance().record("04");
                    break;
            }
            createPayOrder();
        } else {
            // Focus only refreshes this tile's tip; no order is made.
            holder.bindBottomTip();
        }
    }

    /**
     * 当贝SDK支付
     */

    private void payWithDangBei() {
        if (selectedProduct == null) {
            return;
        }
        // Posting to the UI thread lets the createPayOrder callback start the payment screen from
        // whatever thread it runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("payapckage", "to pay by 当贝 pid: " + selectedProduct.id + " name:" + selectedProduct.name
                        + " price:" + (selectedProduct.price ));
                try {
                    Intent intnet = new Intent(); //Itent就是我们要发送的内容
                    intnet.setClass(PayPackageActivity.this, DangBeiPayActivity.class);

                    // The product name fills both Pname and Pdesc, and the price is passed as a
                    // string in the same form sent to the server.
                    intnet.putExtra("PID", selectedProduct.id);
                    intnet.putExtra("Pname", selectedProduct.name);
                    intnet.putExtra("Pprice", String.valueOf(selectedProduct.price));
                    intnet.putExtra("Pdesc", selectedProduct.name);
                    intnet.putExtra("Pchannel", ChannelInfo.getChannel(PayPackageActivity.this));
                    if (!TextUtils.isEmpty(orderId)) {
                        intnet.putExtra("order", orderId);
                    }
                    // Its result comes back to onActivityResult, which checks only the result
                    // code.
                    startActivityForResult(intnet, 0);  //0是起的一个标识但我们没有过多使用
                } catch (Exception e) {
                    Log.e("payapckage", "pay 当贝 exception." + e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定套餐列表数据
     */
    private void bindPayModes() {
        if (modeContainer == null) {
            return;
        }
        // The banner updates only when title, desc and image are all non-empty; otherwise the
        // earlier banner content stays.
        if (!TextUtils.isEmpty(tipTitle)
                && !TextUtils.isEmpty(tipDesc)
                && !TextUtils.isEmpty(tipImageUrl)) {
            titleView.setText(tipTitle);
            descView.setText(tipDesc);
            Glide.with(PayPackageActivity.this)
                    .load(tipImageUrl)
                    .placeholder(R.drawable.icon_red_bag)
                    .into(activityImage);
        }
        // Old tiles are removed first so that binding again does not stack them.
        modeContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < products.size(); i++) {
            ProductItem model = products.get(i);
            // Inflated without a parent; the later addView gives it LinearLayout.LayoutParams,
            // which the margin cast for odd indexes relies on, so addView must come first.
            View modeView = inflater.inflate(R.layout.pay_mode_item, null);
            ImageView modeImage = modeView.findViewById(R.id.pay_package_select_image);
            ImageBinder.bind(modeImage
                    , model.imageUrl
                    , model.focusImageUrl
                    , getResources().getDrawable(R.drawable.focus_rectangle2));
            modeContainer.addView(modeView);
            ModeViewHolder holder = new ModeViewHolder(modeView, model);
            // Listeners and tag go on the image, not the root view, so focus and clicks are
            // handled on the image.
            modeImage.setOnClickListener(itemClickListener);
            modeImage.setOnFocusChangeListener(itemFocusListener);
            modeImage.setTag(holder);
            // Odd-index tiles get 40 scaled units of margin on the left and right, e.g. with four
            // tiles, indexes 1 and 3 are spaced apart from their neighbours.
            if (i % 2 != 0) {
                ((LinearLayout.LayoutParams) modeView.getLayoutParams()).setMargins(DimenUtils.scaleInt(40)
                        , 0, DimenUtils.scaleInt(40), 0);
            }
            // The first tile takes focus and shows its detail; when focus is granted the focus
            // listener also selects its product.
            if (i == 0) {
                modeImage.requestFocus();
                holder.modeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x301 closes this page; any other result leaves the user here to choose
        // again.
        if (resultCode == 0x301) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after super, so it runs even though the back press has already been handled.
        OperationRecorder.getInstance().record("07");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_mode_select);

        String formPage = getIntent().getStringExtra("from_page");
        // 从播放页进入且已是正式用户时直接关闭
        if (!TextUtils.isEmpty(formPage)
                && formPage.equals("player_page")) {
            // Only a formal user is closed here; anyone else falls through to the normal setup.
            if (UserPrefs.isFormal(this)) {
                finish();
                return;
            }
        }
        initState();
        readIntentExtras();

        initViews();

        // Products are fetched only here; onResume does not reload them.
        loadProductList();

        Analytics.getInstance().onEvent("PAGE_PRODUCT_LIST");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHoldDataResult(int type, Object data) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.getInstance().onPageEnd(this, "PAGE_PRODUCT_LIST");
        // Cleared here so that a product reply arriving after this point is ignored.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().onPageStart(this, "PAGE_PRODUCT_LIST");
        // Set on each resume, so a product reply requested in onCreate and arriving later is
        // bound.
        resumed = true;
        OperationRecorder.getInstance().record("03");
        Analytics.getInstance().onEventWithValue("page_start", "套餐选择页");
    }

    @Override
    public void onUserStateChangeed(int oldState, int newState) {
        new StringBuilder().append("onUserStateChangeed: old ").append(oldState).append(" , new: ").append(newState);
        // The page closes when the new user state is 1 and stays open for any other value.
        if (newState == 1) {
            finish();
        }
    }

    private void initState() {
    }
}
