/*
 * Records one serving of a food in today's diet log, either as a new daily entry or as an edit of
 * an existing one, depending on the "type" extra ("new" or "mod"). onCreate loads the catalog
 * Food, the FoodDaily entry and the user's FoodMine row through GenericHelper, then builds the
 * screen with the nested maker/designer calls. Its listeners change quantity, unit, meal and liked
 * state on the shared dailyFood and myFood objects. Save writes both rows, re-marks the first
 * entry of the affected meals, adds the serving's nutrients to running preference totals, starts
 * UploadService and finishes with RESULT_OK. setBowl draws unit icons for the current quantity,
 * and the inner SelectButton provides the 1-based segmented selectors for unit and meal.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.service.UploadService;

import grandroid.action.Action;
import grandroid.database.GenericHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class FrameNutritiousRecordDish extends FacePergnant {


    Button btnUp, btnDown, btnLike;
    TextView tvWeight, tvQuan, tvUnit,tvCal;
    LinearLayout llWeight, llBowl,llCal,llHint;
    FrameLayout llMore;
    ImageView ivCal;

    /**
     * Either "new" or "mod", taken from the intent extras; onCreate and the save action branch
     * only on these two values.
     */
    String type;
    /**
     * Food kind; when it is 1 the screen offers a second unit (unit_name2/unit_weight2) besides
     * grams and the first unit.
     */
    int kind;

    /**
     * Grams of the entry as it was when opened for editing, so save can add only the difference to
     * the nutrient totals; it stays 0 for new entries.
     */
    double lastWeight = 0;
    SelectButton btnsUnit;
    SelectButton btnsMeal;
    Food food;
    FoodDaily dailyFood;
    FoodMine myFood;
    GenericHelper<FoodDaily> dailyFoodHelper;
    GenericHelper<FoodMine> myFoodHelper;
    GenericHelper<Food> foodHelper;

    /**
     * Catalog food id for "new", or the FoodDaily row key (_id) for "mod".
     */
    Integer id;

    SimpleDateFormat dateFormat;
    /**
     * Meal of the entry when opened for editing. For new entries it stays -1, so save compares it
     * with the chosen meal and re-marks that meal's first entry when they differ.
     */
    int oldMeal = -1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Daily entries and the user's own food rows share the fd database, while the catalog Food
        // rows come from fdFood; both handles come from the superclass.
        dailyFoodHelper = new GenericHelper<FoodDaily>(fd, FoodDaily.class);
        myFoodHelper = new GenericHelper<FoodMine>(fd, FoodMine.class);
        foodHelper = new GenericHelper<Food>(fdFood, Food.class);
        Bundle bundle = getIntent().getExtras();

        type = bundle.getString("type");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // A new entry starts from the catalog food with the given id and an optional meal index.
        if (type.equals("new")) {
            kind = bundle.getInt("kind");
             id = bundle.getInt("id");
            food = foodHelper.selectSingle("WHERE id=" + id);
            // Bundle.getInt already returns 0 when the key is absent, so without a "meal" extra
            // the entry goes to meal 0, the first meal button.
            int meal = 0;
            try {
                meal = bundle.getInt("meal");
            } catch (Exception ex) {
            }

            // Foods with no first unit name start at 100 of "克" (grams); others start at 1 of
            // their first unit. The date is today's, formatted as yyyy-MM-dd, which is also the
            // format the save queries match on.
            dailyFood = new FoodDaily(kind, food.getId(), food.getName(),
                    food.getUnit_name1().equals("")? 100.0 : 1.0,
                    food.getUnit_name1().equals("")? "克" : food.getUnit_name1(), meal, dateFormat.format(System.currentTimeMillis()));
            // Unit type 1 means grams, matching case 1 of the gram conversions below; for foods
            // with a named unit the type is not set here.
            if (food.getUnit_name1().equals("")){
                dailyFood.setUnitType(1);
            }

        } else if (type.equals("mod")) {
             id = bundle.getInt("id");

            // For an edit, id is the daily row key, and the catalog food is then found through the
            // food id stored in that row.
            dailyFood = dailyFoodHelper.selectSingle("WHERE _id =" + id + " ");
            oldMeal = dailyFood.getMeal();
            kind = dailyFood.getFood_type();

            food = foodHelper.selectSingle("WHERE id=" + dailyFood.getId());
            lastWeight = 0;
            // Converts the stored amount to grams. Type 1 is already grams, type 2 multiplies by
            // unit_weight1 and type 3 by unit_weight2; for example 1.5 units of a 40 g unit gives
            // 60 g. Any other type leaves 0.
            switch (dailyFood.getUnitType()) {
                case 1:
                    lastWeight = dailyFood.getQuantity();
                    break;
                case 2:
                    lastWeight = food.getUnit_weight1() * dailyFood.getQuantity();
                    break;
                case 3:
                    lastWeight = food.getUnit_weight2() * dailyFood.getQuantity();
                    break;
            }

        }
        
        // Looks up the user's own row for this food, or builds an unsaved one. Later code treats
        // getType()==0 as "not yet in the table" and inserts instead of updating.
        myFood=myFoodHelper.selectSingle("WHERE id="+food.getId());
        if (myFood==null){
            myFood=new FoodMine(kind,food.getId(),food.getName());
        }      
        
        // Top banner with a back image that closes without saving and a save button that runs the
        // whole persistence and nutrient-total sequence below.
        addTopBanner("饮食记录", R.drawable.tab3,
                   setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
                
                    @Override
                    public boolean execute() {
                   
                        finish();
                        
                        return true;
                    }
                }), 
                   setButtonEvent(designer.createStyliseButton("  保 存", R.drawable.button_gold_s, 1), new Action() {
                
                    @Override
                    public boolean execute() {
                        RaltelixLogger.log(FrameNutritiousRecordDish.this, "Nutrition_diet_details", "Diet", "Save");
                        
                               
                        
                        // Saving always stores the row with type 1 and marks it not uploaded. A
                        // row with a non-zero type, including type 2 from an earlier like, is
                        // updated; otherwise it is inserted.
                        if (myFood.getType()!=0){
                            myFood.setType(1);
                            myFood.setUploaded(0);
                            myFoodHelper.update(myFood);
                        }else {
                            myFood.setType(1);
                            myFood.setUploaded(0);                            
                            
                            myFoodHelper.insert(myFood);
                        }
                            
                       
                        // Cleared here because the renumbering further down decides which entry of
                        // each meal is first.
                        dailyFood.setFirst(false);

                        // Same grams conversion as in onCreate, now using the unit type and
                        // quantity the user has chosen.
                        double weight = 0;
                        
                        switch (dailyFood.getUnitType()) {
                            case 1:
                                weight = dailyFood.getQuantity();
                                break;
                            case 2:
                                weight = food.getUnit_weight1() * dailyFood.getQuantity();
                                break;
                            case 3:
                                weight = food.getUnit_weight2() * dailyFood.getQuantity();
                                break;
                        }

                        // New entries are inserted and their full weight is counted. Edits are
                        // updated and only the change is counted: editing 150 g to 200 g leaves
                        // weight 50, and reducing it gives a negative weight that lowers the
                        // totals.
                        if (type.equals("new")) {                            
                            dailyFood.setUploaded(0);                           
                            dailyFoodHelper.insert(dailyFood);
                            logd("new weight"+weight);
                        } else if (type.equals("mod")) {
                            dailyFood.setUploaded(0);
                            dailyFoodHelper.update(dailyFood);
                            weight -= lastWeight;
                            logd( " mod wight "+weight);
                        }
                          
                        // When the entry left a meal, the remaining rows of that meal for today
                        // get re-marked: the lowest _id becomes first and every other row is
                        // cleared. For a new entry oldMeal is -1, so this query looks for meal -1.
                        if (oldMeal != dailyFood.getMeal()) {
                            List<FoodDaily> list = dailyFoodHelper.select("WHERE date='" + dateFormat.format(System.currentTimeMillis()) + "' AND meal=" + oldMeal + " ORDER BY _id ASC");
                            if (!list.isEmpty()) {
                                list.get(0).setFirst(true);
                                for (int i = 1; i < list.size(); i++) {
                                    list.get(i).setFirst(false);
                                }
                                dailyFoodHelper.update(list);

                            }
                        }
                     
                        // The target meal is renumbered the same way, so among today's rows of
                        // that meal, ordered by _id, exactly one is marked first after save.
                        List<FoodDaily> list = dailyFoodHelper.select("WHERE date='" + dateFormat.format(System.currentTimeMillis()) + "' AND meal=" + dailyFood.getMeal() + " ORDER BY _id ASC");
                        if (!list.isEmpty()) {
                            list.get(0).setFirst(true);
                            for (int i = 1; i < list.size(); i++) {
                                list.get(i).setFirst(false);
                            }
                            dailyFoodHelper.update(list);

                        }

                        // Catalog nutrient values are per 100 g, as the nutrition panel states, so
                        // the grams are turned into hundreds: 250 g gives 2.5.
                        weight = weight / 100;
                        logd("get calory " + (food.getCalory() * weight));
                        
                       
                        
                        // Add this dish's nutrients (per-100g values scaled by weight) to the running totals
                        getData().putPreference("PERIODIC_BC", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_BC", "0")) + food.getFolacin() * weight));
                        getData().putPreference("PERIODIC_CA", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_CA", "0")) + food.getCalcium() * weight));
                        getData().putPreference("PERIODIC_CAL", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_CAL", "0")) + food.getCalory() * weight));
                        getData().putPreference("PERIODIC_DHA", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_DHA", "0")) + food.getDha() * weight));
                        getData().putPreference("PERIODIC_FE", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_FE", "0")) + food.getIron() * weight));
                        getData().putPreference("PERIODIC_PRO", String.valueOf(Double.valueOf(getData().getPreference("PERIODIC_PRO", "0")) + food.getProtein() * weight));
                        
                        // The USER_ totals get the same increments as the PERIODIC_ ones. All
                        // totals are stored as strings, default to "0" and are parsed with
                        // Double.valueOf before adding.
                        getData().putPreference("USER_BC", String.valueOf(Double.valueOf(getData().getPreference("USER_BC", "0")) + food.getFolacin() * weight));
                        getData().putPreference("USER_CA", String.valueOf(Double.valueOf(getData().getPreference("USER_CA", "0")) + food.getCalcium() * weight));
                        getData().putPreference("USER_CAL", String.valueOf(Double.valueOf(getData().getPreference("USER_CAL", "0")) + food.getCalory() * weight));
                        getData().putPreference("USER_DHA", String.valueOf(Double.valueOf(getData().getPreference("USER_DHA", "0")) + food.getDha() * weight));
                        getData().putPreference("USER_FE", String.valueOf(Double.valueOf(getData().getPreference("USER_FE", "0")) + food.getIron() * weight));
                        getData().putPreference("USER_PRO", String.valueOf(Double.valueOf(getData().getPreference("USER_PRO", "0")) + food.getProtein() * weight));


                        // Called only after every total is written, so the recount reads the
                        // updated preferences.
                        onPeriodicRecount();

                        // Logs the protein total under a calorie label.
                        logd("total calory is " + getData().getPreference("PERIODIC_PRO"));
                        // Both saved rows were marked uploaded=0 above, which this service start
                        // follows.
                        startService(new Intent(FrameNutritiousRecordDish.this,
                                UploadService.class));                       
                        
                        // No result data is returned; RESULT_OK alone tells the caller that
                        // something was saved.
                        setResult(RESULT_OK, null);
                        finish();

                        return true;
                    }
                }));
        
        // Each addFrame/addRowLayout/addColLayout opens a container that later adds go into, and
        // each escape() closes the innermost one. The escape calls must stay paired with the
        // opens, or later views land in the wrong parent.
        maker.addFrame(maker.layFW());
        maker.getLastLayout().setBackgroundColor(Color.WHITE);

        maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
        maker.setScalablePadding(maker.getLastLayout(),50,20,20,0);
        {
            // Photo box: a 190x154 frame picture with a 150x114 centre-cropped food image on top.
            maker.addFrame(maker.layAbsolute(0, 0, 190, 154));
            {
                maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154)).setScaleType(ScaleType.FIT_XY);
                ImageView ivPic=maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114,Gravity.CENTER));
                ivPic.setScaleType(ScaleType.CENTER_CROP);
                // The image URL is the pic_url resource string followed by the catalog food id
                // held in the daily entry.
                loader.displayImage(getResources().getString(R.string.pic_url)+dailyFood.getId(), ivPic);
                
            }
            maker.escape();
            maker.add(designer.createStyliseTextView(food.getName(), 2,Config.COLOR_DARK_GREY, Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1));           
            
            // Like button; its background is replaced after layout according to the stored liked
            // state.
            btnLike=maker.add(designer.createStyliseButton("", R.drawable.heart2), maker.layAbsolute(0, 0, 66, 66));
        }
                
        maker.escape();
        maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);        
        maker.escape();
        
        

        // Unit comparison panel. It is hidden after layout and, for foods with a named unit,
        // toggled by tapping llMore.
        llCal = maker.addRowLayout(false, maker.layFW());
        maker.setScalablePadding(llCal,60,30,60,30);
        llCal.setGravity(Gravity.CENTER);
        llCal.setBackgroundColor(Color.WHITE);
        {

            // First column shows a phone picture as a size reference; the empty column after it
            // only takes up an equal share of width.
            maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
            {
                maker.addImage(R.drawable.calculate_phone, maker.layAbsolute(0, 0, 98, 97));
                maker.add(designer.createStyliseTextView("iPhone4/4s", 0,Config.COLOR_DARK_GREY,Gravity.CENTER), maker.layFW(1));

            }
            maker.escape();
            maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
            {
            }
            maker.escape();
            

            maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
            {
                // The unit icon is picked by the first character of unit_name1, falling back to
                // calculate_unit0_1. The substring is guarded because taking one character of an
                // empty string would throw.
                int res = R.drawable.calculate_unit0_1;
                String unit=food.getUnit_name1();
                
                if (!unit.equals(""))
                    unit=unit.substring(0,1);
                
                
                if (unit.equals("勺"))
                    res = R.drawable.calculate_unit1;
                else if (unit.equals("把"))
                    res = R.drawable.calculate_unit2;
                else if (unit.equals("个"))
                    res = R.drawable.calculate_unit3;
                else if (unit.equals("根"))
                    res = R.drawable.calculate_unit4;

                maker.addImage(res, maker.layAbsolute(0, 0, 106, 107));
                maker.add(designer.createStyliseTextView(food.getUnit_name1(), 0,Config.COLOR_DARK_GREY,Gravity.CENTER), maker.layFW(1));
                maker.add(designer.createStyliseTextView(food.getUnit_weight1() + "克", 0,Config.COLOR_DARK_GREY,Gravity.CENTER), maker.layFW(1));

            }
            maker.escape();
            // Only kind 1 foods get a column for their second unit.
            if (kind == 1) {
                maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
                {
                    maker.addImage(R.drawable.calculate_unit0_2, maker.layAbsolute(0, 0, 106, 107));
                    maker.add(designer.createStyliseTextView(food.getUnit_name2(), 0,Config.COLOR_DARK_GREY,Gravity.CENTER), maker.layFW(1));
                    maker.add(designer.createStyliseTextView(food.getUnit_weight2() + "克", 0,Config.COLOR_DARK_GREY,Gravity.CENTER), maker.layFW(1));

                }
                maker.escape();
            }

        }
        maker.escape();

        
        // Main area: quantity display and plus/minus pad, then the unit and meal selectors, then
        // the per-100 g nutrition panel.
        maker.addFrame(maker.layFW(1));
        {
            maker.addColLayout(true, maker.layFrameFW(1)).setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            {
                maker.getLastLayout().setBackgroundResource(R.drawable.bg);
                                           
                maker.addFrame(maker.layFW());
                {
                    maker.setScalablePadding(maker.getLastLayout(),0,120,0,0);
                    // Holds the bowl icons and the gram equivalent. It is visible only while a
                    // non-gram unit is selected.
                    llWeight=maker.addColLayout(false, maker.layFrameFW(Gravity.TOP|Gravity.CENTER_HORIZONTAL));
                    {
                        llWeight.setGravity(Gravity.CENTER);
                        llBowl = maker.addRowLayout(false, maker.layFW());
                        {
                            llBowl.setGravity(Gravity.CENTER);
                        }
                        maker.escape();
                        tvWeight = maker.add(designer.createStyliseTextView(" ", 0,Config.COLOR_GREY,Gravity.CENTER),maker.layFW());                         
                    }
                    maker.escape();
                    
                    maker.addRowLayout(false, maker.layFrameFW(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL)).setGravity(Gravity.CENTER);
                    {
                        // Without a named unit there is no bowl row, so the top padding is
                        // dropped.
                        maker.setScalablePadding(maker.getLastLayout(),0,food.getUnit_name1().equals("")?0:120,0,0);

                        maker.addRowLayout(false, maker.layAbsolute(0, 0, 300, 80)).setGravity(Gravity.CENTER);
                        {
                            tvQuan = maker.add(designer.createStyliseTextView(dailyFood.getQuantilyString() + " ", 4,Config.COLOR_PINK, Gravity.BOTTOM|Gravity.RIGHT), maker.layWF(1));
                            tvUnit = maker.add(designer.createStyliseTextView(" " + dailyFood.getUnit(), 0,Config.COLOR_GREY, Gravity.BOTTOM|Gravity.LEFT), maker.layWF(1));
                        }
                        maker.escape();

                        maker.addColLayout(false, maker.layAbsolute(0, 0, 186, 234)).setGravity(Gravity.CENTER);
                        {
                            maker.getLastLayout().setBackgroundResource(R.drawable.button_pink);

                            // The plus and minus buttons share one pink background column.
                            btnUp = maker.add(designer.createStyliseButton("", R.drawable.calculate_button_plus), maker.layAbsolute(0, 4, 178, 110));
                            btnDown = maker.add(designer.createStyliseButton("", R.drawable.calculate_button_minus), maker.layAbsolute(0, 0, 178, 110));
                        }
                        maker.escape();
                    }
                    maker.escape();
                }
                maker.escape();
                  
                maker.add(designer.createStyliseTextView(" ", 2));
                String[] names;
                // Button positions map to unit types: 1 is grams, 2 is unit_name1 and 3 is
                // unit_name2, which matches the save conversion. Foods without a first unit name
                // get only the gram button.
                if (kind == 1) {
                    names = new String[]{" 克 ", food.getUnit_name1(), food.getUnit_name2()};
                } else {
                    if (!food.getUnit_name1().equals(""))
                        names = new String[]{" 克 ", food.getUnit_name1()};
                    else
                         names = new String[]{" 克 "};
                }

                // The 552 px width is split evenly across the buttons, so three buttons get 184 px
                // each.
                btnsUnit = new SelectButton(names, 552, 86) {
                    @Override
                    public Action callBack(final int select, final int lastSelect) {

                        return new Action() {
                            @Override
                            public boolean execute() {                                   
                                
                                double weight;
                                
                                // Switching to grams does not convert the current amount. It
                                // resets the amount to one unit_weight1 in grams, or to 100 when
                                // that weight is 0; for example a 50 g unit gives 50 g.
                                switch (select) {
                                    case 1:
                                        if (lastSelect != 1) {
                                            weight = food.getUnit_weight1()==0? 100 : food.getUnit_weight1();
                                            dailyFood.setQuantity(weight);
                                            dailyFood.setUnit("克");
                                            tvQuan.setText(dailyFood.getQuantilyString() + " ");
                                            llWeight.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 2:
                                        if (lastSelect != 2) {
                                            // Coming from grams, the amount resets to 1 unit; the
                                            // "克" set here is overwritten a few lines down by the
                                            // unit name. Switching directly between the two units
                                            // keeps the count.
                                            if (lastSelect == 1) {
                                                weight = 1;
                                                dailyFood.setQuantity(weight);
                                                dailyFood.setUnit("克");
                                                tvQuan.setText(dailyFood.getQuantilyString() + " ");
                                            }
                                            // setBowl reads btnsUnit.getSelect(), which the click
                                            // handler has already set to the new choice, so the
                                            // gram label uses the newly chosen unit's weight.
                                            setBowl(dailyFood.getQuantity());
                                            dailyFood.setUnit(food.getUnit_name1());
                                            llWeight.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 3:
                                        if (lastSelect != 3) {
                                            if (lastSelect == 1) {
                                                weight = 1;
                                                dailyFood.setQuantity(weight);
                                                dailyFood.setUnit("克");
                                                tvQuan.setText(dailyFood.getQuantilyString() + " ");
                                            }
                                            setBowl(dailyFood.getQuantity());
                                            dailyFood.setUnit(food.getUnit_name2());
                                            llWeight.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }


                                // Stored so that save's switch on unit type converts with the
                                // matching unit weight.
                                dailyFood.setUnitType(select);

                                tvUnit.setText(dailyFood.getUnit());
                                return true;
                            }
                        };
                    }
                };
                maker.add(btnsUnit.create(this), maker.layAbsolute(0, 0, 552, 86)).setGravity(Gravity.CENTER);


                // Meal buttons 1–4 map to meal values 0–3 through select - 1.
                String[] mealNames = new String[]{"早餐", "午餐", "晚餐", "加餐"};
                btnsMeal = new SelectButton(mealNames, 552, 86) {
                    @Override
                    public Action callBack(final int select, final int lastSelect) {

                        return new Action() {
                            @Override
                            public boolean execute() {
                                logd("select " + select);
                                dailyFood.setMeal(select - 1);

                                return true;
                            }
                        };
                    }
                };
                maker.add(btnsMeal.create(this), maker.layAbsolute(0, 20, 552, 86)).setGravity(Gravity.CENTER);
                
                maker.setScalablePadding( maker.addImage(R.drawable.weight_shadow_down, maker.layAbsolute(0, 0, 640, 79)),0,40,0,30);

                
                // Nutrition panel showing the catalog values per 100 g, each with one decimal,
                // laid out as label, value and unit columns.
                maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
                {
                    maker.setScalablePadding(maker.getLastLayout(),45,20,45,20);

                    maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
                    {
                        maker.setScalablePadding(maker.getLastLayout(),20,20,20,20);
                        maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);

                        maker.add(designer.createStyliseTextView("每100g 营养资讯", 0,Color.WHITE), maker.layWF(1));
                        maker.add(designer.createStyliseTextView(" ", 0,Color.WHITE), maker.layWF(1));

                        maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
                        {
                            maker.addColLayout(true, maker.layFW(1));
                            {
                                maker.add(designer.createStyliseTextView("蛋白质", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1));

                                maker.setScalablePadding(maker.add(designer.createStyliseTextView("能量", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1)),0,26,0,26);

                                maker.add(designer.createStyliseTextView("叶酸", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1));

                            }
                            maker.escape();
                            maker.addColLayout(true, maker.layFW(1));
                            {              
                                maker.add(designer.createStyliseTextView(String.format("%.1f", food.getProtein()), 1,Color.WHITE,Gravity.CENTER), maker.layWF(1));
                                maker.setScalablePadding(maker.add(designer.createStyliseTextView(String.format("%.1f", food.getCalory()), 1,Color.WHITE,Gravity.CENTER), maker.layWF(1)),0,26,0,26);
                                maker.add(designer.createStyliseTextView(String.format("%.1f", food.getFolacin()), 1,Color.WHITE,Gravity.CENTER), maker.layWF(1));

                            }
                            maker.escape();
                            maker.addColLayout(true, maker.layFW(1));
                            {
                                
                                maker.add(designer.createStyliseTextView("g", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1));
                                maker.setScalablePadding(maker.add(designer.createStyliseTextView("kcal", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1)),0,26,0,26) ;
                                maker.add(designer.createStyliseTextView("\u03bcg", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1));

                            }
                            maker.escape();
                            maker.addColLayout(true, maker.layFW(1));
                            {
                                maker.add(designer.createStyliseTextView("DHA", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1));
                                maker.setScalablePadding(maker.add(designer.createStyliseTextView("钙", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1)),0,26,0,26);
                                maker.add(designer.createStyliseTextView("铁", 1,Color.WHITE,Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layWF(1));

                            }
                            maker.escape();
                            maker.addColLayout(true, maker.layFW(1));
                            {
                                maker.add(designer.createStyliseTextView(String.format("%.1f", food.getDha()), 1,Color.WHITE,Gravity.CENTER), maker.layWF(1));
                                maker.setScalablePadding(maker.add(designer.createStyliseTextView(String.format("%.1f", food.getCalcium()),1, Color.WHITE,Gravity.CENTER), maker.layWF(1)),0,26,0,26);
                                maker.add(designer.createStyliseTextView(String.format("%.1f", food.getIron()), 1,Color.WHITE,Gravity.CENTER), maker.layWF(1));

                            }
                            maker.escape();
                            maker.addColLayout(true, maker.layFW(1));
                            {
                                maker.add(designer.createStyliseTextView("mg", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1));
                                maker.setScalablePadding(maker.add(designer.createStyliseTextView("mg", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1)),0,26,0,26);
                                maker.add(designer.createStyliseTextView("mg", 1,Color.WHITE,Gravity.RIGHT|Gravity.CENTER_VERTICAL), maker.layWF(1));

                            }
                            maker.escape();
                        }
                        maker.escape();
                    }
                    maker.escape();
                }
                maker.escape();
               
            }
            maker.escape();
        }
        maker.escape();

        // Tap strip across the top of the main frame; its arrow image and click behaviour are set
        // after layout, depending on whether the food has a named unit.
        llMore=maker.addFrame(maker.layFrameAbsolute(0,0,640,53,Gravity.TOP));
        {
            ivCal=maker.addImage(0,maker.layFrameAbsolute(0,0,640,54,Gravity.TOP));            
            tvCal=maker.add(designer.createStyliseTextView("比较计量单位", 0,Config.COLOR_GREY,Gravity.CENTER),maker.layFrameAbsolute(122, 0));
        }
        maker.escape();
        maker.escape();
        
        
        
        // Full-screen mask added with addContentView so it lies over all other content. Tapping it
        // stores firstHint=true and hides it, and the check at the end of onCreate keeps it hidden
        // on later visits.
        llHint = new LinearLayout(this);
        {
            ImageView ivMask=maker.createImage(ImageView.class, R.drawable.mask);
            ivMask.setScaleType(ScaleType.FIT_XY);
            llHint.addView(ivMask,maker.layFF());            
            llHint.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    getData().putPreference("firstHint", "true");
                    llHint.setVisibility(View.GONE);
                }
            });
           
        }
        addContentView(llHint,maker.layFF());
        
        
        
        // setSelect only changes the highlight and the stored selection. It runs no callback, so
        // these initial selections leave dailyFood unchanged and override the default chosen
        // inside create().
        btnsMeal.setSelect(dailyFood.getMeal() + 1);

        // Foods without a first unit name have only the gram button, so position 1 is the only
        // valid choice for them.
        if (food.getUnit_name1().equals(""))
            btnsUnit.setSelect(1);
        else
          btnsUnit.setSelect(dailyFood.getUnitType());
            
        // Must run after btnsUnit.setSelect, because setBowl picks the gram label from the unit
        // selector's current value.
        if (!dailyFood.getUnit().equals("克")) {
            setBowl(dailyFood.getQuantity());
            llWeight.setVisibility(View.VISIBLE);
        } else
            llWeight.setVisibility(View.GONE);
        
        if (getData().getPreference("closeMore","false").equals("true"))
            llCal.setVisibility(View.GONE);
        
        
        // Without a named unit there is nothing to compare: panel, hint and label are hidden, and
        // llMore gets no click listener.
        if (food.getUnit_name1().equals("")){
            llCal.setVisibility(View.GONE);
            ivCal.setImageResource(R.drawable.calculate_none);
            llHint.setVisibility(View.GONE);
            tvCal.setVisibility(View.GONE);
        }else {
        
            // With a named unit the panel starts collapsed. Each tap on llMore flips its
            // visibility and swaps the arrow between down and up.
            ivCal.setImageResource(R.drawable.calculate_down);          
            llCal.setVisibility(View.GONE);
            llMore.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (llCal.getVisibility()==View.VISIBLE){                        
                        llCal.setVisibility(View.GONE);
                        ivCal.setImageResource(R.drawable.calculate_down);
                    }else {
                        llCal.setVisibility(View.VISIBLE);
                        ivCal.setImageResource(R.drawable.calculate_up);
                    }                    
                }
            });
        }
        
        // heart2 marks a liked food and heart3 an unliked one; the click handler below keeps this
        // pairing.
        if (myFood.getLiked()==1)            
            btnLike.setBackgroundResource(R.drawable.heart2);
        else
            btnLike.setBackgroundResource(R.drawable.heart3);
            
        btnLike.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RaltelixLogger.log(FrameNutritiousRecordDish.this, "Nutrition_diet_details", "Diet", "Like");
                // Liking a food whose row is not yet stored inserts it with type 2; otherwise the
                // row is updated. Unliking always updates, and both paths mark the row for upload
                // again.
                if (myFood.getLiked()==0){
                    myFood.setLiked(1);                
                    myFood.setUploaded(0);
                    if (myFood.getType()==0){
                        myFood.setType(2);
                        myFoodHelper.insert(myFood);
                    }else {
                        myFoodHelper.update(myFood);
                    }
                    btnLike.setBackgroundResource(R.drawable.heart2);
                }else {
                    myFood.setLiked(0);
                    myFood.setUploaded(0);
                    myFoodHelper.update(myFood);                    
                    btnLike.setBackgroundResource(R.drawable.heart3);
                }
            }
        });


        btnUp.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
              
                
                // Grams rise by 5 and named units by 0.5, the bowl being redrawn for units. Each
                // limit (3000 g, 6 units) is checked before adding, so an amount such as 2998 g
                // can still reach 3003 g.
                if (dailyFood.getUnit().equals("克")){                                    
                    if (dailyFood.getQuantity() < 3000) {
                        dailyFood.setQuantity(dailyFood.getQuantity() + 5);
                        tvQuan.setText(dailyFood.getQuantilyString() + " ");
                    }
                }else {                    
                    if (dailyFood.getQuantity() < 6) {
                        dailyFood.setQuantity(dailyFood.getQuantity() + 0.5);
                        tvQuan.setText(dailyFood.getQuantilyString() + " ");
                        setBowl(dailyFood.getQuantity());
                    }
                }
                
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               
                // Down lowers the amount only while it is above 0, with the same step sizes as up;
                // grams stop at 0.
                if (dailyFood.getUnit().equals("克")){                    
                    if (dailyFood.getQuantity() > 0) {
                        dailyFood.setQuantity(Math.max(0, dailyFood.getQuantity() - 5));
                        tvQuan.setText(dailyFood.getQuantilyString() + " ");
                    }                   
                }else {                    
                    // Unit amounts fall by 0.5 steps; from 0.5 a press reaches 0, and setBowl then
                    // draws no icons.
                    if (dailyFood.getQuantity() > 0) {
                        dailyFood.setQuantity(dailyFood.getQuantity() - 0.5);
                        tvQuan.setText(dailyFood.getQuantilyString() + " ");
                        setBowl(dailyFood.getQuantity());
                    }
                }
                
            }
        });
      
        // The hint overlay appears until its first dismissal has been stored in preferences.
        if (getData().getPreference("firstHint","false").equals("true"))
            llHint.setVisibility(View.GONE);
       

    }

    /**
     * Redraws llBowl with one whole icon per full unit plus a half icon for a .5 remainder, using
     * icons chosen by the first character of unit_name1. It also updates the gram equivalent for
     * unit types 2 and 3.
     */
    protected void setBowl(double num) {
        llBowl.removeAllViews();
        int resHalf = R.drawable.unit0_1;
        int resWhole = R.drawable.unit0_2;
        String unit=food.getUnit_name1();
        
        if (!unit.equals("")){
            unit=unit.substring(0,1);
            logd("get unit "+unit);
        }
        
        if (unit.equals("勺")) {
            resHalf = R.drawable.unit1_1;
            resWhole = R.drawable.unit1_2;
        } else if (unit.equals("把")) {
            resHalf = R.drawable.unit2_1;
            resWhole = R.drawable.unit2_2;
        } else if (unit.equals("个")) {
            resHalf = R.drawable.unit3_1;
            resWhole = R.drawable.unit3_2;
        } else if (unit.equals("根")) {
            resHalf = R.drawable.unit4_1;
            resWhole = R.drawable.unit4_2;
        }

        // The loop runs while i < num + 0.5, which adds the whole-unit count. For 2.5 it runs for
        // i = 1 and 2, giving two whole icons and then one half; for 2 it also gives two wholes;
        // for 0.5 it gives none and only the half.
        for (int i = 1; i < 0.5 + num; i++) {
            ImageView iv = maker.createImage(ImageView.class, resWhole);
            maker.setScalablePadding(iv, 8, 0, 8, 0);
            llBowl.addView(iv, maker.layAbsolute(0, 0, 80, 50));
        }
        if (num % 1 == 0.5) {
            ImageView iv = maker.createImage(ImageView.class, resHalf);
            maker.setScalablePadding(iv, 8, 0, 8, 0);
            llBowl.addView(iv, maker.layAbsolute(0, 0, 80, 50));
        }
        // For type 1 (grams) the label is left as it was, since llWeight is hidden then. Otherwise
        // it shows grams rounded to a whole number: 1.5 units of 40 g shows "60 g".
        switch (btnsUnit.getSelect()) {
            case 1:
                break;
            case 2:

                tvWeight.setText(Math.round(food.getUnit_weight1() * dailyFood.getQuantity()) + " g");
                break;
            case 3:
                tvWeight.setText(Math.round(food.getUnit_weight2() * dailyFood.getQuantity()) + " g");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Row of mutually exclusive buttons with a 1-based selection. Each click highlights the
     * pressed button and then calls callBack with the new and previous selection, so subclasses
     * can react to the transition.
     */
    abstract class SelectButton {
        /**
         * 1-based current choice; 0 until setSelect or a click sets it.
         */
        int select = 0;
        /**
         * Selection before the latest click. It is updated only after callBack returns, so the
         * callback sees the previous value.
         */
        int lastSelect = 0;
        String[] names;
        Button[] buttons;
        int width, height;

        public SelectButton(String[] names, int width, int height) {
            this.names = names;
            buttons = new Button[names.length];
            for (int i = 0; i < names.length; i++) {
                buttons[i] = maker.createButton(names[i]);
                // Text size is 26 px scaled by the screen ratio xratio, in raw pixels.
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*xratio);
            }

            this.width = width / buttons.length;
            this.height = height;
        }

        /**
         * Takes a 1-based position that must lie within 1..names.length, or the array index
         * throws. It sets both select and lastSelect, so the next click sees this position as the
         * previous one, and it runs no callback.
         */
        public void setSelect(int i) {
            i--;
            for (int j = 0; j < buttons.length; j++) {
                buttons[j].setBackgroundResource(0);
                buttons[j].setTextColor(Config.COLOR_DARK_GREY);
            }
            buttons[i].setBackgroundResource(R.drawable.select);
            buttons[i].setTextColor(Color.WHITE);

            select = i + 1;
            lastSelect = select;
        }

        public int getSelect() {
            return select;
        }

        public String getName(int i) {
            return names[i];
        }

        public abstract Action callBack(int select, int lastSelect);

        /**
         * Builds the horizontal strip and attaches one click listener per button. It finishes by
         * selecting position 2, or 1 when there is a single name, which callers may override
         * afterwards with setSelect.
         */
        public LinearLayout create(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(R.drawable.select_bg);

            for (int i = 0; i < names.length; i++) {
                layout.addView(buttons[i], maker.layAbsolute(0, 0, width, height));
                final int ii = i;
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < buttons.length; j++) {
                            buttons[j].setBackgroundResource(0);
                            buttons[j].setTextColor(Config.COLOR_DARK_GREY);
                        }
                        buttons[ii].setBackgroundResource(R.drawable.select);
                        buttons[ii].setTextColor(Color.WHITE);

                        // select is set before callBack runs, so code inside the callback, such as
                        // setBowl through getSelect(), already sees the new choice.
                        select = ii + 1;
                        callBack(select, lastSelect).execute();
                        lastSelect = select;

                    }
                });
            }

            if (names.length > 1)
                setSelect(2);
            else
                setSelect(1);
            return layout;
        }

    }

}
