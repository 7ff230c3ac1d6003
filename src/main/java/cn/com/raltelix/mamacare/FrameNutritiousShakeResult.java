/*
 * Shows one randomly chosen recommendation set of dishes for the user's current pregnancy period,
 * grouped under meal headers, and lets the user tick dishes to save them as personal food records
 * or to send them as a request by SMS or WeChat. onCreate builds the whole screen: the row
 * adapter, the top banner, the run popup with its dim mask, the bottom buttons and a share dialog
 * overlay, then queries the food database for a set and fills the list. The field list is shared
 * state: header and row clicks, the add and run buttons and getRunningWord all read or change the
 * check flags on its Meal objects. After a successful WeChat share or SMS send,
 * getMarketingTextList fetches text from the server and opens the share dialog when that text is
 * non-empty. onBackPressed closes open overlays before leaving, and onActivityResult hands login
 * results to the registered SSO handler.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.model.Meal;
import cn.com.raltelix.mamacare.util.CopyWriter;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import grandroid.action.Action;
import grandroid.action.AsyncAction;
import grandroid.action.GoAction;
import grandroid.action.SendSMSAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.net.ApacheMon;
import grandroid.view.LayoutMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class FrameNutritiousShakeResult extends FacePergnant {

    ObjectAdapter<Meal> adapter;
    /**
     * Reads Food rows from the fdFood database by id; used by row taps and by the add button to
     * look up type and name.
     */
    GenericHelper<Food> helperFood;
    /**
     * Rows of the chosen set; starts empty and is replaced in onCreate only when a set exists.
     * Check state lives on these objects, so any handler that changes it must call setList and
     * notify the adapter to redraw other rows.
     */
    ArrayList<Meal> list = new ArrayList<Meal>();

    /**
     * One share controller is used by all three share paths and by onActivityResult, so platform
     * setup at the end of onCreate applies to each of them.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Overlay holding the share dialog; tvWord inside it shows the text fetched by
     * getMarketingTextList.
     */
    FrameLayout maskLayout;
    TextView tvWord;
    /**
     * llMask dims the list and llRun is the SMS/WeChat popup; every handler shows or hides the two
     * together.
     */
    LinearLayout llMask, llRun;

    /**
     * Static, so it keeps counting across instances in the same process. Each onCreate with a
     * non-empty list advances it modulo the list size, keeping it in 0..size-1.
     */
    public static int shakeResult = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        helperFood = new GenericHelper(fdFood, Food.class);
        // Created with a null list; rows are built once in createRowView and rebound in
        // fillRowView, which finds every widget by tag, so the tags set here must match.
        adapter = new ObjectAdapter<Meal>(this, null) {

            @Override
            public View createRowView(final int index, final Meal item) {
                // Each row stacks two parts: a meal header bar shown only on the first dish of a
                // meal, and the dish row itself.
                LinearLayout layout_main = new LinearLayout(context);
                layout_main.setOrientation(LinearLayout.VERTICAL);

                LayoutMaker maker = new LayoutMaker(context, layout_main, false);
                maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 88)).setGravity(Gravity.CENTER);
                maker.setScalablePadding(maker.getLastLayout(), 50, 0, 50, 0);

                maker.getLastLayout().setBackgroundResource(R.drawable.tab_4);
                maker.getLastLayout().setTag("mealLayout");

                // check
                maker.addFrame(
                        maker.layAbsolute(0, 0, 68, 88));
                // Two images share one frame: the plain box underneath and the ticked one on top,
                // toggled by visibility. INVISIBLE keeps the space so the header layout does not
                // shift.
                maker.addImage(R.drawable.check_w2, maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER));
                ImageView ivMealCheck = maker.addImage(R.drawable.check_w1, maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER));
                ivMealCheck.setTag("mealCheck");
                ivMealCheck.setVisibility(View.INVISIBLE);

                maker.escape();

                // detail
                maker.add(designer.createStyliseTextView("", 2, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT), maker.layWF(1f))
                        .setTag("meal");

                maker.escape();
                // Dish row: tick box, picture in a frame, name, and an arrow; the whole row is a
                // tap target for opening the dish.
                maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);

                maker.getLastLayout().setTag("mainLayout");

                maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
                maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);

                // check
                maker.addFrame(
                        maker.layAbsolute(0, 0, 68, 120)).setTag("checkLayout");
                maker.addImage(R.drawable.check_y2, maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER));
                maker.addImage(R.drawable.check_y1, maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER)).setTag("check");

                maker.escape();

                // pic
                maker.addFrame(
                        maker.layAbsolute(0, 0, 210, 154));
                maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);

                maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154)).setScaleType(ImageView.ScaleType.FIT_XY);
                // Resource 0 gives no initial image; fillRowView loads the picture by food id.
                ImageView ivPic = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivPic.setTag("pic");

                maker.escape();

                // detail
                maker.addColLayout(false, maker.layWF(1f));
                maker.setScalablePadding(maker.getLastLayout(), 20, 16, 0, 16);

                maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL | Gravity.LEFT), maker.layFW(1f))
                        .setTag("title");

                maker.escape();

                // arrow
                maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));

                maker.escape();

                return layout_main;
            }

            @Override
            public void fillRowView(final int index, final View view, final Meal item) {
                // getFirst is set in onCreate only on the first row of each meal run, so the
                // header appears once per meal group.
                if (item.getFirst()) {
                    view.findViewWithTag("mealLayout").setVisibility(View.VISIBLE);
                    String sMeal = "";
                    // Meal codes 1 to 4 map to breakfast, lunch, dinner and snack; any other value
                    // leaves the header text empty.
                    switch (item.getMeal()) {
                        case 1:
                            sMeal = "早餐";
                            break;
                        case 2:
                            sMeal = "午餐";
                            break;
                        case 3:
                            sMeal = "晚餐";
                            break;
                        case 4:
                            sMeal = "加餐";
                            break;
                    }
                    ((TextView) view.findViewWithTag("meal")).setText(sMeal);

                    if (item.isFirstCheck()) {
                        view.findViewWithTag("mealCheck").setVisibility(View.VISIBLE);
                    } else {
                        view.findViewWithTag("mealCheck").setVisibility(View.INVISIBLE);
                    }

                    // Tapping a header ticks or unticks every dish in list with the same meal
                    // number and flips firstCheck on this header row. For example, tapping an
                    // unticked lunch header ticks all lunch dishes, and the full redraw makes
                    // their tick icons match.
                    view.findViewWithTag("mealLayout").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isFirstCheck()) {
                                for (Meal food : list) {
                                    if(food.getMeal() == item.getMeal())
                                        food.setCheck(false);
                                }
                                view.findViewWithTag("mealCheck").setVisibility(View.INVISIBLE);
                                item.setFirstCheck(false);
                            } else {
                                for (Meal food : list) {
                                    if(food.getMeal() == item.getMeal())
                                        food.setCheck(true);
                                }
                                view.findViewWithTag("mealCheck").setVisibility(View.VISIBLE);
                                item.setFirstCheck(true);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetInvalidated();
                        }
                    });
                } else {
                    // GONE rather than INVISIBLE so rows that are not first in their meal take no
                    // header space.
                    view.findViewWithTag("mealLayout").setVisibility(View.GONE);
                }

                // A fresh row may have a null check flag, which is shown as unticked.
                if (item.getCheck() != null && item.getCheck()) {
                    view.findViewWithTag("check").setVisibility(View.VISIBLE);
                } else {
                    view.findViewWithTag("check").setVisibility(View.INVISIBLE);
                }
                ((TextView) view.findViewWithTag("title")).setText(item.getFoodName());
                // Picture URL is the pic_url string resource followed by the food id.
                loader.displayImage(getResources().getString(R.string.pic_url) + item.getFoodID(), (ImageView) view.findViewWithTag("pic"));

                // 选择
                view.findViewWithTag("checkLayout").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The parameter view here is the tapped tick frame, which contains the
                        // image tagged check, so the lookup finds it. Unticking a dish also clears
                        // the tick on its meal header; ticking one never sets the header, even
                        // when every dish of that meal becomes ticked.
                        item.setCheck(!item.getCheck());
                        if (!item.getCheck()) {
                            view.findViewWithTag("check").setVisibility(View.INVISIBLE);
                            // Stops at the first row of the matching meal, which is the one
                            // carrying the header.
                            for (Meal food : list) {
                                if(food.getMeal() == item.getMeal())
                                    if(food.getFirst()) {
                                        food.setFirstCheck(false);
                                        adapter.setList(list);
                                        adapter.notifyDataSetInvalidated();
                                        break;
                                    }
                            }
                        } else {
                            view.findViewWithTag("check").setVisibility(View.VISIBLE);
                        }
                    }
                });

                // 跳转
                view.findViewWithTag("mainLayout").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the dish record screen only if the dish id resolves to a Food row.
                        // The meal is passed as meal minus one, so codes 1 to 4 become 0 to 3;
                        // dinner (3) is sent as 2.
                        if (item.getFoodID() != null) {
                            Food food = helperFood.selectSingle("WHERE id=" + item.getFoodID());
                            if (food != null) {
                                new GoAction(FrameNutritiousShakeResult.this, FrameNutritiousRecordDish.class).addBundleObject("type", "new")
                                        .addBundleObject("kind", food.getFood_type().intValue())
                                        .addBundleObject("id", food.getId().intValue())
                                        .addBundleObject("meal", item.getMeal().intValue()-1).setSubTask().execute();
                            }
                        }
                    }
                });
            }
        };

        // Back closes this screen; re-shake opens the shake screen and finishes this one so it is
        // replaced rather than stacked.
        addTopBanner("惠有好孕", R.drawable.top_bar, setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
                    @Override
                    public boolean execute() {
                        finish();
                        return true;
                    }
                }),
                setButtonEvent(designer.createStyliseButton(" 重新摇", R.drawable.button_pink_s1, 1), new Action() {
                    @Override
                    public boolean execute() {
                        new LogGoAction("Nutrition_shake_recommand" ,"Diet" ,"Re_Shaking", FrameNutritiousShakeResult.this, FrameNutritiousShake.class).execute();
                        finish();
                        return true;
                    }
                }));
        // Body column: a frame holding the list with the mask, popup and shadow drawn over it,
        // followed by the button row.
        maker.addColLayout(false, maker.layFW(1f)).setGravity(Gravity.CENTER);
        maker.addFrame(maker.layFW(1f));

        maker.addListView(adapter, maker.layFW(1f));


        // 蒙版
        llMask = maker.addColLayout(false, maker.layFrameFF(48));
        // Alpha 0x66 is 102 of 255, about 40 percent black over the list.
        llMask.setBackgroundColor(Color.argb(0x66, 0x00, 0, 0));
        llMask.setVisibility(View.GONE);

        maker.escape();

        // 运行
        llRun = maker.addRowLayout(false, maker.layFrameAbsolute(0, 0, 640, 138, Gravity.BOTTOM));
        llRun.setGravity(Gravity.CENTER);
        llRun.setBackgroundResource(R.drawable.shake_pop_bg);
        LinearLayout btnRunMessage = maker.addRowLayout(false, maker.layWF(1f));
        btnRunMessage.setGravity(Gravity.CENTER);
        maker.addImage(R.drawable.shake_pop_icon1, maker.layAbsolute(0, 0, 86, 70));
        maker.add(designer.createStyliseTextView("短信", 2, Color.rgb(31, 197, 255)));
        maker.escape();

        LinearLayout btnRunWeChat = maker.addRowLayout(false, maker.layWF(1f));
        btnRunWeChat.setGravity(Gravity.CENTER);
        maker.addImage(R.drawable.shake_pop_icon2, maker.layAbsolute(0, 0, 86, 70));
        maker.add(designer.createStyliseTextView("微信", 2, Color.rgb(57, 181, 74)));
        maker.escape();
        // The first escape closes the WeChat half, the second closes the popup row.
        maker.escape();
        llRun.setVisibility(View.GONE);

        // 底部阴影
        maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ImageView.ScaleType.FIT_XY);
        maker.escape();

        // 按钮部分
        maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 178)).setGravity(Gravity.CENTER);
        Button btnAdd = maker.add(
                designer.createStyliseButton("加入我的食物", R.drawable.button_pink1),
                maker.layAbsolute(0, 0, 254, 100));
        Button btnRun = maker.add(
                designer.createStyliseButton("奶爸快跑", R.drawable.button_pink1),
                maker.layAbsolute(90, 0, 254, 100));
        maker.escape();
        /******************按钮部分结束*****************************/


        maker.escape();


        //分享弹窗
        maskLayout = new FrameLayout(this);
        LinearLayout mask = new LinearLayout(this);
        mask.setBackgroundColor(Color.argb(0x66, 0x00, 0, 0));
        maskLayout.addView(mask, maker.layFrameFF());
        maskLayout.setVisibility(View.GONE);

        LinearLayout dialog = new LinearLayout(this);
        dialog.setGravity(Gravity.CENTER);
        // Setting even a null click listener makes the view clickable, so taps on the dialog are
        // consumed and do not reach the mask that closes it.
        dialog.setOnClickListener(null);
        dialog.setOrientation(LinearLayout.VERTICAL);
        maker.setScalablePadding(dialog, 40, 40, 40, 40);

        dialog.setBackgroundResource(R.drawable.dialogue_bg);
        // Empty until getMarketingTextList sets it just before showing the overlay.
        tvWord = designer.createStyliseTextView("", 1, Config.COLOR_PINK);
        dialog.addView(tvWord, maker.layFW());
        dialog.addView(designer.createStyliseTextView(" ", 3, Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());
        dialog.addView(designer.createStyliseTextView("立即分享到", 2, Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());
        dialog.addView(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());

        LinearLayout btnSina = new LinearLayout(this);
        btnSina.setOrientation(LinearLayout.HORIZONTAL);
        btnSina.setGravity(Gravity.CENTER);
        btnSina.setBackgroundResource(R.drawable.dialogue_button);
        btnSina.addView(maker.createImage(ImageView.class, R.drawable.dialogue_icon1), maker.layAbsolute(0, 0, 82, 66));
        btnSina.addView(designer.createStyliseTextView("新浪微博", 2, Color.rgb(193, 39, 45), Gravity.CENTER), maker.layWF(0f));
        btnSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs the tap, then posts fixed text through the shared controller. No listener
                // is passed, so the dialog closes right away whatever the outcome; exceptions are
                // only logged.
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_sucessshare", "Diet", "Dad_Run_Share_Sina");
                try {
                    SinaShareContent sinaContent = new SinaShareContent();
                    sinaContent.setShareContent("新技能Get！秘密武器——“惠有好孕” ，轻松指挥、简单指令让奶爸乐此不疲！3D打印孕照我来啦~ @示例育儿社区 http://www.babyapp.example/wap/app.aspx");
                    mController.setShareMedia(sinaContent);
                    mController.postShare(FrameNutritiousShakeResult.this, SHARE_MEDIA.SINA, null);
                } catch (Exception e) {
                    loge(e);
                }

                maskLayout.setVisibility(View.GONE);
            }
        });
        dialog.addView(btnSina, maker.layFW());

        LinearLayout btnTencent = new LinearLayout(this);
        btnTencent.setOrientation(LinearLayout.HORIZONTAL);
        btnTencent.setGravity(Gravity.CENTER);
        btnTencent.setBackgroundResource(R.drawable.dialogue_button);
        btnTencent.addView(maker.createImage(ImageView.class, R.drawable.dialogue_icon2), maker.layAbsolute(0, 0, 82, 66));
        btnTencent.addView(designer.createStyliseTextView("腾讯微博", 2, Color.rgb(31, 178, 255), Gravity.CENTER), maker.layWF(0f));
        btnTencent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same flow as the Sina button, with the Tencent content type and platform.
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_sucessshare", "Diet", "Dad_Run_Share_Tencent");
                try {
                    TencentWbShareContent tencentContent = new TencentWbShareContent();
                    tencentContent.setShareContent("新技能Get！秘密武器——“惠有好孕” ，轻松指挥、简单指令让奶爸乐此不疲！3D打印孕照我来啦~ #示例育儿社区#  http://www.babyapp.example/wap/app.aspx");
                    mController.setShareMedia(tencentContent);
                    mController.postShare(FrameNutritiousShakeResult.this, SHARE_MEDIA.TENCENT, null);
                } catch (Exception e) {
                    loge(e);
                }

                maskLayout.setVisibility(View.GONE);
            }
        });
        dialog.addView(btnTencent, maker.layFW());

        // Dialog centred at 444 by 568 layout units over the dim layer.
        maskLayout.addView(dialog, maker.layFrameAbsolute(0, 0, 444, 568, Gravity.CENTER));

        addContentView(maskLayout, maker.layFF());

        // Tapping the dim area outside the dialog closes the overlay.
        mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                maskLayout.setVisibility(View.GONE);
            }
        });

        /******************按钮事件*****************************/
        btnRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand", "Diet", "Dad_Run");
                // The popup opens only when at least one dish in list is ticked; otherwise a toast
                // asks the user to choose food. With a tick present, each tap toggles popup and
                // mask together.
                boolean hasChosed = false;
                for (Meal s : list) {
                    if (s.getCheck()) hasChosed = true;
                }
                if(hasChosed) {
                    if (llRun.getVisibility() == View.VISIBLE) {
                        llRun.setVisibility(View.GONE);
                        llMask.setVisibility(View.GONE);
                    } else {
                        llMask.setVisibility(View.VISIBLE);
                        llRun.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(FrameNutritiousShakeResult.this, "请先选择食物", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the dimmed list closes the popup.
        llMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRun.setVisibility(View.GONE);
                llMask.setVisibility(View.GONE);
            }
        });

        /*****************微信分享*********************************/
        btnRunWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_share", "Diet", "Dad_Run_Wechat");
                WeiXinShareContent weixinContent = new WeiXinShareContent();

                // Message text comes from getRunningWord, built from the dishes ticked at the
                // moment of the tap.
                weixinContent.setShareContent(getRunningWord());
                mController.setShareMedia(weixinContent);

                mController.postShare(FrameNutritiousShakeResult.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only code 200 counts as success: then marketing text is fetched, which
                        // may open the share dialog, and the popup closes. Any other code only
                        // shows a failure toast and leaves the popup open.
                        if (eCode == 200) {
                            Toast.makeText(FrameNutritiousShakeResult.this, "分享成功", Toast.LENGTH_SHORT).show();
                            getMarketingTextList();
                            llRun.setVisibility(View.GONE);
                            llMask.setVisibility(View.GONE);
                            RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_share", "Diet", "Dad_Run_Wechat_Send");
                        } else {
                            Toast.makeText(FrameNutritiousShakeResult.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        /*****************短信分享*********************************/
        btnRunMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_share", "Diet", "Dad_Run_SMS");
                // The action chained with concat fetches marketing text, closes the popup and logs
                // the send, mirroring the WeChat success path.
                new SendSMSAction(FrameNutritiousShakeResult.this, "", "", getRunningWord()).concat(new Action() {
                    @Override
                    public boolean execute() {
                        getMarketingTextList();
                        llRun.setVisibility(View.GONE);
                        llMask.setVisibility(View.GONE);
                        RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand_share", "Diet", "Dad_Run_SMS_Send");
                        return true;
                    }
                }).execute();
            }
        });

        /*****************加入我的食物*********************************/
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaltelixLogger.log(FrameNutritiousShakeResult.this, "Nutrition_shake_recommand", "Diet", "Add_Mine");
                // Opens a helper on the fd database for this tap and closes it at the end. Each
                // ticked dish whose id resolves to a Food row becomes one FoodMine record, and all
                // are inserted in one call.
                GenericHelper<FoodMine> helperRecord = new GenericHelper(fd, FoodMine.class);
                ArrayList<FoodMine> addList = new ArrayList<FoodMine>();
                for (Meal s : list) {
                    if (s.getCheck() && s.getFoodID() != null) {
                        Food food = helperFood.selectSingle("WHERE id="+s.getFoodID());
                        if (food != null) {
                            FoodMine record = new FoodMine(food.getFood_type(), food.getId(), food.getName());
                            addList.add(record);
                        }
                    }
                }
                // Empty means nothing ticked or no ticked id found in the food table; both show
                // the same prompt.
                if (!addList.isEmpty()) {
                    helperRecord.insert(addList);
                    Toast.makeText(FrameNutritiousShakeResult.this, "已加入我的食物", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrameNutritiousShakeResult.this, "请先选择食物", Toast.LENGTH_SHORT).show();
                }
                helperRecord.close();
            }
        });

        // The period comes from CopyWriter.getTime of the pregnancy week. GROUP BY setID returns
        // one row per set, so each set is equally likely whatever its dish count.
        GenericHelper<Meal> helperShake = new GenericHelper(fdFood, Meal.class);
        List<Meal> shakeListSet = helperShake.select("WHERE period=" + CopyWriter.getTime(getUserPergnantWeek()) + " GROUP BY setID");

        // 随机选取一组推荐
        Random rand = new Random();
        // Picks one recommendation set uniformly at random. With no set for the current period
        // the list stays empty.
        if (!shakeListSet.isEmpty()) {
            int randNum = rand.nextInt(shakeListSet.size());
            int shakeID =shakeListSet.get(randNum).getSetID();
            // Replaces list with every row of the chosen set, in the order the query returns them.
            list = helperShake.select("WHERE setID=" + shakeID);
        }
        helperShake.close();

        if (list.size() != 0) {
            // Example: with 5 rows and shakeResult at 4, it becomes (4 + 1) % 5 = 0.
            shakeResult = (shakeResult + 1)%(list.size());
            // Marks the first row of each run of equal meal codes, assuming rows of one meal are
            // adjacent. Codes 1,1,2,2,4 mark rows 0, 2 and 4; codes 1,2,1 would show the breakfast
            // header twice.
            int lastMeal = -1;
            for (Meal meal : list) {
                if (lastMeal != meal.getMeal()) {
                    meal.setFirst(true);
                    lastMeal = meal.getMeal();
                }
            }
            // Only reached with rows; otherwise the adapter keeps its null list and the screen
            // shows no dishes.
            adapter.setList(list);
        }



        String weixinAppID = "WEIXIN_APP_ID";
        String contentUrl = "https://www.babyclub.example/member-club";
        // Registers WeChat support on the shared controller so the WeChat button can post.
        mController.getConfig().supportWXPlatform(this, weixinAppID, contentUrl);

        // 设置分享到sinaweibo
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 设置分享到tencentweibo
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first: share dialog, then run popup, and only then
        // leaves the screen.
        if (maskLayout.getVisibility() == View.VISIBLE) {
            maskLayout.setVisibility(View.GONE);
        }else if (llRun.getVisibility() == View.VISIBLE) {
            llRun.setVisibility(View.GONE);
            llMask.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the request message from the names of ticked dishes, each followed by the list
     * separator, then replaces the last character with a full-width comma before the closing
     * sentence. With A and B ticked the middle reads "A、B，".
     */
    public String getRunningWord() {
        String text = "亲爱的！宝宝刚才告诉我TA想吃 ";
        for (Meal dish : list) {
            if (dish.getCheck()) {
                text += dish.getFoodName() + "、";
            }
        }
        text = text.substring(0, text.length() - 1) + "，";
        text += "为了宝宝和我的均衡营养，快去帮我带回来嘛！";
        return text;
    }

    public void getMarketingTextList() {
        // Calls the server at the url resource plus the marketing text path while showing a
        // progress message. On status OK the result is data.shareText; otherwise the result is an
        // empty string and the error is logged.
        new AsyncAction<String>(this) {

            @Override
            public boolean execute(Context cntxt) {
                try {
                    JSONObject res = new ApacheMon(context.getResources().getString(R.string.url) + "/FatherRunning/GetMarketingText").sendAndWrap();
                    logd("getMarketingTextList res " + res.toString());

                    if (res.getString("status").equals("OK")) {
                        String word = res.getJSONObject("data").getString("shareText");
                        setResult(word);
                        return true;
                    } else {
                        setResult("");
                        loges("getMarketingTextList error res " + res.toString(), res.optString("errorMessage"));
                        return false;
                    }
                } catch (Exception ex) {
                    loge(ex);
                }
                return true;
            }

            @Override
            public void afterExecution(String t) {
                // Null covers the exception path, where no result is set; empty text or an error
                // leaves the dialog hidden.
                if (t != null && !t.equals("")) {
                    tvWord.setText(t);
                    maskLayout.setVisibility(View.VISIBLE);
                }
            }
        }.message("分享中...").execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Looks up the SSO handler registered for this request code; null means the result did not
        // come from a share login.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
