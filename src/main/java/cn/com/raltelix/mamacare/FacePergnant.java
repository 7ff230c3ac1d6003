/*
 * Base screen for the pregnancy app's activities. In onCreate it sets up display scaling, an image
 * cache and loader, two FaceData stores, the layout maker and the view designer. It keeps the
 * pregnancy day and week in static fields worked out from the stored USER_START_TIME preference.
 * resetBornTime stores a new due date, derives the start 280 days earlier and re-files past food
 * and weight records into weeks on an AsyncAction. recalculatePregnantTime fires day and week
 * hooks that roll preference totals and save week reports, and resetAlarm tops up the stored Alarm
 * rows for each reminder type. The lifecycle methods bind AlarmService and report to analytics.
 */
package cn.com.raltelix.mamacare;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Alarm;
import cn.com.raltelix.mamacare.model.DailyTip;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.WeekReport;
import cn.com.raltelix.mamacare.model.WeightRecord;
import cn.com.raltelix.mamacare.service.AlarmService;
import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.view.LoadingDialogMask;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import grandroid.action.AsyncAction;
import grandroid.cache.ImageCacher;
import grandroid.cache.lazyloader.ImageLoader;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.database.RawFaceData;
import grandroid.dialog.DialogMask;
import grandroid.phone.DisplayAgent;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public abstract class FacePergnant extends Face
{
    /**
     * Static, so one value is shared by every screen in the process; recalculatePregnantTime sets
     * this and the week below, and the other methods read them.
     */
    public static int userPergnantDay;
    public static int userPergnantWeek;
    /**
     * Banner height in design units, used for both frames that addTopBanner builds.
     */
    public static int topBannerH=88;
    protected ImageCacher cacher;
    protected ImageLoader loader;
    protected FaceData fd;
    protected FaceData fdFood;
    protected DisplayAgent da;
    protected Tracker tracker;
    /**
     * Screen width divided by the design width, set in onCreate and handed to the ViewDesigner.
     */
    protected float xratio;
    /**
     * Holds the maker's root layout so that subclasses can reach the screen background set in
     * onCreate.
     */
    protected ViewGroup layout_backgroundDrawable;
    protected LayoutMaker maker;
    protected ViewDesigner designer;
    /**
     * Filled in by conn once the bind made in onStart completes.
     */
    private AlarmService service;

    /**
     * Steps run in dependency order: da before xratio, the cacher before the loader, fd and fdFood
     * before the pregnancy recalculation (whose hooks write through fd), and maker before the
     * designer.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        da=new DisplayAgent( this );
        // The cast makes this a float division. Without it, a screen narrower than the design
        // width would give 0. A screen exactly twice the design width gives 2.0.
        xratio=(float) da.getWidth() / Config.DRAWABLE_DESIGN_WIDTH;
        // Image cache backed by its own FaceData store named "WeythImage" and by the Config image
        // file path.
        cacher=new ImageCacher( new FaceData( this, "WeythImage" ), Config.FILE_PATH_IMAGE );
        loader=new ImageLoader( this, cacher, R.drawable.mask_food );
        fd=new FaceData( this, "Weyth" );
        fdFood=new FaceData( this, "food" );
        // Both static values are still 0 only until a calculation has stored something else.
        // Screens created later in the same process therefore reuse the values instead of
        // recalculating.
        if ( getUserPergnantDay() == 0 && getUserPergnantWeek() == 0 )
            recalculatePregnantTime();

        // 其他
        maker=new LayoutMaker( this );
        // The maker is given the same design width as xratio, so its scalable sizes match the
        // designer's.
        maker.setDrawableDesignWidth( this, Config.DRAWABLE_DESIGN_WIDTH );
        maker.getLastLayout().setBackgroundColor( Color.WHITE );
        layout_backgroundDrawable=maker.getLastLayout();
        Bitmap bg=maker.loadResourceImage( R.drawable.bg );
        // The bitmap set here replaces the background of the root layout that
        // layout_backgroundDrawable points to.
        layout_backgroundDrawable.setBackgroundDrawable( new BitmapDrawable( this.getResources(), bg ) );
        // 创建页面设计器
        designer=new ViewDesigner( this, maker, xratio );
        // 友盟
        PushAgent.getInstance( this ).onAppStart();
    }

    /**
     * Builds the banner with this screen's own maker.
     */
    protected FrameLayout addTopBanner( String title, int iconResource, View leftView, View rightView )
    {
        return addTopBanner( maker, title, iconResource, leftView, rightView );
    }

    /**
     * Adds a full-width outer frame holding an inner frame that carries the background and 15-unit
     * side padding. The optional side views and a centred title row go in the inner frame. The
     * maker passed in receives the views, but the title text is always styled by this screen's
     * designer.
     */
    protected FrameLayout addTopBanner( LayoutMaker maker, String title, int iconResource, View leftView,
            View rightView )
    {
        // The outer frame is the value returned; the maker's current layout moves into it, so
        // later adds nest inside it until the escapes below.
        FrameLayout frame=maker.addFrame( maker.layAbsolute( 0, 0, 640, topBannerH ) );
        maker.addFrame( maker.layFrameAbsolute( 0, 0, 640, topBannerH ) );
        maker.getLastLayout().setBackgroundResource( iconResource );
        maker.setScalablePadding( maker.getLastLayout(), 15, 0, 15, 0 );
        if ( leftView != null )
        {
            // The exact class is compared, so a subclass of ImageView gets the wider 134 by 82
            // slot, not the 80 by 80 one.
            if ( leftView.getClass() == ImageView.class )
                maker.add( leftView, maker.layFrameAbsolute( 0, 0, 80, 80, Gravity.LEFT | Gravity.CENTER_VERTICAL ) );
            else
                maker.add( leftView, maker.layFrameAbsolute( 0, 0, 134, 82, Gravity.LEFT | Gravity.CENTER_VERTICAL ) );
        }
        if ( rightView != null )
        {
            if ( rightView.getClass() == ImageView.class )
                maker.add( rightView, maker.layFrameAbsolute( 0, 0, 80, 80, Gravity.RIGHT | Gravity.CENTER_VERTICAL ) );
            else
                maker.add( rightView, maker.layFrameAbsolute( 0, 0, 134, 82, Gravity.RIGHT | Gravity.CENTER_VERTICAL ) );
        }
        // The row fills the inner frame and centres its child, which puts the title in the middle
        // between the side views.
        maker.addRowLayout( false, maker.layFrameFF() ).setGravity( Gravity.CENTER );
        // This one title is drawn with the top_title image; any other title becomes a white styled
        // text view.
        if ( title.equals( "惠有好孕" ) )
        {
            maker.addImage( R.drawable.top_title, maker.layAbsolute( 0, 0, 139, 42 ) );
        } else
            maker.add( designer.createStyliseTextView( title, 3, Color.WHITE, Gravity.CENTER ), maker.layWF( 0 ) );
        // The three escapes leave the title row, the inner frame and the outer frame in turn. This
        // returns the maker to the layout it had before the call, so the caller's next add lands
        // beside the banner.
        maker.escape();
        maker.escape();
        maker.escape();
        return frame;
    }

    /**
     * Foreground variant: the repair below runs with the custom loading box.
     */
    public void resetBornTime( String dateString )
    {
        resetBornTime( dateString, false );
    }

    /**
     * Expects three dash-separated numbers, year, month counted from 1, and day. The month is
     * lowered by one for Calendar, so a month part of 3 becomes index 2. Fewer than three parts or
     * a non-number part throws before anything is stored.
     */
    public void resetBornTime( String dateString, boolean background )
    {
        String[] date=dateString.split( "-" );
        resetBornTime( Integer.valueOf( date[0] ), Integer.valueOf( date[1] ) - 1, Integer.valueOf( date[2] ),
                background );
    }

    /**
     * Foreground variant of the numeric form.
     */
    public void resetBornTime( int year, int month_start_from_zero, int day_of_month )
    {
        resetBornTime( year, month_start_from_zero, day_of_month, false );
    }

    /**
     * Stores the due date as readable text and as millis, stores the start 280 days earlier,
     * recalculates the day and week, and then starts the record repair. The recalculation runs
     * first, so the repair's week bound already reflects the new start.
     */
    public void resetBornTime( int year, int month_start_from_zero, int day_of_month, boolean background )
    {
        // The readable form uses the month counted from 1 again.
        getData().putPreference( "USER_BORN_TIME_STRING", year + "年" + ( month_start_from_zero + 1 ) + "月"
                + day_of_month + "日" );
        Calendar cal=Calendar.getInstance();
        // Only the date fields are set, so the hour, minute and second stay those of the moment of
        // the call; both stored millis values carry that time of day.
        cal.set( year, month_start_from_zero, day_of_month );
        getData().putPreference( "USER_BORN_TIME", String.valueOf( cal.getTimeInMillis() ) );
        cal.add( Calendar.DATE, -280 );
        getData().putPreference( "USER_START_TIME", String.valueOf( cal.getTimeInMillis() ) );
        // re-count pergnantday
        recalculatePregnantTime();
        // repair previous weekly reports and weight records
        AsyncAction<Boolean> repair=new AsyncAction<Boolean>( this )
        {
            // Supplies the loading mask only when a context is present, otherwise no dialog.
            @Override
            public DialogMask createLoadingDialog( String title )
            {
                if ( context != null )
                    return new LoadingDialogMask( context );
                else
                    return null;
            }

            // Runs two passes over the "Weyth" store inside one edit session: daily food records
            // are summed into WeekReport rows per 7-day window, and weight records get their week
            // number. Both passes step through windows that begin at USER_START_TIME. They stop
            // before the current week, since the bound is userPergnantWeek - 1. For week 5 that
            // means weeks 1 to 4.
            @Override
            public boolean execute( Context context )
            {
                RawFaceData rfd=new RawFaceData( FacePergnant.this, "Weyth", true );
                rfd.startEdit();
                // Record dates are parsed as plain dates, so they fall at midnight when compared
                // with the window edges.
                SimpleDateFormat sdf=new SimpleDateFormat( "yyyy-MM-dd" );
                Calendar calWeekPiriodBegin=Calendar.getInstance();
                Calendar calWeekDataSetTime=Calendar.getInstance();
                Calendar calWeekPiriodEnd=Calendar.getInstance();
                calWeekPiriodBegin.setTimeInMillis( Long.valueOf( getData().getPreference( "USER_START_TIME" ) ) );
                calWeekPiriodEnd.setTimeInMillis( Long.valueOf( getData().getPreference( "USER_START_TIME" ) ) );
                // A window is open at both ends: a record must lie strictly after its begin and
                // strictly before its end, so one exactly at the end counts for the next window.
                calWeekPiriodEnd.add( Calendar.DATE, 7 );
                GenericHelper<WeekReport> helper=new GenericHelper<WeekReport>( rfd, WeekReport.class );
                GenericHelper<FoodDaily> helperDailyFood=new GenericHelper<FoodDaily>( rfd, FoodDaily.class );
                GenericHelper<Food> helperFood=new GenericHelper<Food>( fdFood, Food.class );
                // Ascending date order lets one forward index, recordNow, walk the records once
                // across all windows.
                List<FoodDaily> listDailyFood=helperDailyFood.select( "ORDER BY date ASC" );
                // Running nutrient totals of the current window, reset each time a week is
                // written.
                float bc=0;
                float dha=0;
                float ca=0;
                float cal=0;
                float pro=0;
                float fe=0;
                boolean weekHasFood=false;
                if ( !listDailyFood.isEmpty() )
                {
                    int recordNow=0;
                    Food food;

                    // 算每周
                    week_cycle: for ( int w=0; w < userPergnantWeek - 1; ++w )
                    {
                        // Each pass either consumes a record or closes the window and jumps to the
                        // next week; leaving the while means the records ran out.
                        while ( recordNow < listDailyFood.size() )
                        {
                            logd( sdf.format( calWeekPiriodBegin.getTime() ) + "~"
                                    + sdf.format( calWeekPiriodEnd.getTime() ) );
                            FoodDaily record=listDailyFood.get( recordNow );
                            try
                            {
                                // The same Calendar object is reused for every record, not copied;
                                // each parse overwrites it.
                                Calendar calRocordDate=calWeekDataSetTime;
                                calRocordDate.setTime( sdf.parse( record.getDateTime() ) );// 每条记录在的日期
                                if ( calWeekPiriodEnd.after( calRocordDate )
                                        && calWeekPiriodBegin.before( calRocordDate ) )// from "week begin" to "+7"
                                    // 是否在一周内
                                    // 是
                                {
                                    // 加这1天的营养
                                    food=helperFood.selectSingle( "WHERE id=" + record.getId() );
                                    // Nutrients come from the Food row whose id equals the
                                    // record's id. When no such row exists the record is still
                                    // consumed but does not mark the week as having food.
                                    if ( food != null )
                                    {
                                        bc+=food.getFolacin();
                                        dha+=food.getDha();
                                        ca+=food.getCalcium();
                                        cal+=food.getCalory();
                                        pro+=food.getProtein();
                                        fe+=food.getIron();
                                        weekHasFood=true;
                                    }
                                    ++recordNow;
                                } else if ( !calWeekPiriodBegin.before( calRocordDate ) )
                                {
                                    // A record before the window, such as one on the start date
                                    // (parsed at midnight, while the start carries the time of
                                    // day), belongs to no week left: it is passed over.
                                    ++recordNow;
                                } else
                                // 判断本周是否有吃东西 有 就把本周营养统计入库
                                {
                                    // A record after the window closes the current week without
                                    // being consumed.
                                    if ( weekHasFood )
                                    {
                                        logd( "set food rocord at week " + ( w + 1 ) );
                                        // An existing report for that week is updated in place;
                                        // otherwise a new one is inserted with weight state 0. The
                                        // figures stored are the window's sums, in the order cal,
                                        // pro, bc, ca, fe, dha.
                                        WeekReport report=helper.selectSingle( "WHERE week=" + ( w + 1 ) );
                                        if ( report == null )
                                        {
                                            report=new WeekReport( w + 1, 0, cal, pro, bc, ca, fe, dha );
                                            helper.insert( report );
                                        } else
                                        {
                                            report.setPeriodics( cal, pro, bc, ca, fe, dha );
                                            helper.update( report );
                                        }
                                        // 清空 该周
                                        bc=0;
                                        dha=0;
                                        ca=0;
                                        cal=0;
                                        pro=0;
                                        fe=0;
                                        weekHasFood=false;
                                    }
                                    // The window moves on even when nothing was written, so weeks
                                    // without food leave no report.
                                    calWeekPiriodBegin.add( Calendar.DATE, 7 );
                                    calWeekPiriodEnd.add( Calendar.DATE, 7 );
                                    continue week_cycle;
                                }
                            } catch ( ParseException e )
                            {
                                // A record that fails is passed over, so the loop goes on.
                                loge( e );
                                ++recordNow;
                            } catch ( Exception e )
                            {
                                loge( e );
                                ++recordNow;
                            }
                        }
                        // Reached when the records run out inside a window. The remaining totals
                        // are filed under that window's week, w + 1, and the outer loop then ends.
                        if ( weekHasFood )
                        {
                            WeekReport report=helper.selectSingle( "WHERE week=" + ( w + 1 ) );
                            if ( report == null )
                            {
                                report=new WeekReport( w + 1, 0, cal, pro, bc, ca, fe, dha );
                                helper.insert( report );
                            } else
                            {
                                report.setPeriodics( cal, pro, bc, ca, fe, dha );
                                helper.update( report );
                            }
                        }
                        // Moves the window before the break ends the food pass.
                        calWeekPiriodBegin.add( Calendar.DATE, 7 );
                        calWeekPiriodEnd.add( Calendar.DATE, 7 );
                        break;
                    }
                }

                // 算每周
                calWeekPiriodBegin.setTimeInMillis( Long.valueOf( getData().getPreference( "USER_START_TIME" ) ) );
                // The weight pass starts again from the first window, independent of where the
                // food pass stopped.
                calWeekPiriodEnd.setTimeInMillis( Long.valueOf( getData().getPreference( "USER_START_TIME" ) ) );
                calWeekPiriodEnd.add( Calendar.DATE, 7 );
                GenericHelper<WeightRecord> helperWeekState=new GenericHelper<WeightRecord>( rfd, WeightRecord.class );
                // Same ascending order and single forward index as the food pass.
                List<WeightRecord> listWeekState=helperWeekState.select( "ORDER BY date ASC" );
                if ( !listWeekState.isEmpty() )
                {
                    // A record after its window is kept for the next window; one before it is
                    // passed over.
                    int recordNow=0;
                    WeightRecord rocord;

                    // the window advances only past a record after it
                    for ( int w=0; w < userPergnantWeek - 1 && recordNow < listWeekState.size(); ++w )
                    {
                        // The record under recordNow is compared with window w; the two decrements
                        // below cancel the loop's increment so that w stays put.
                        rocord=listWeekState.get( recordNow );
                        try
                        {
                            // This reuses the Calendar that the food pass filled last.
                            calWeekDataSetTime.setTime( sdf.parse( rocord.getDate() ) );// 每条记录在的日期
                            if ( calWeekPiriodEnd.after( calWeekDataSetTime )
                                    && calWeekPiriodBegin.before( calWeekDataSetTime ) )// from week begin to +7
                            // 是
                            {
                                // Week numbers count from 1, so window 0 is week 1.
                                rocord.setWeek( w + 1 );
                                helperWeekState.update( rocord );
                                ++recordNow;
                                // The next record may fall in the same week.
                                --w;
                                continue;
                            } else if ( !calWeekPiriodBegin.before( calWeekDataSetTime ) )
                            {
                                ++recordNow;
                                --w;
                                continue;
                            }
                        } catch ( ParseException e )
                        {
                            // A record whose date fails to parse is not consumed: the code falls
                            // through, the window advances, and the same record is tried against
                            // each later window until the loop bound ends the pass.
                            loge( e );
                        } catch ( Exception e )
                        {
                            loge( e );
                        }
                        // Reached only for a record after the window or a failed record: the
                        // window moves on a week and w increments.
                        calWeekPiriodBegin.add( Calendar.DATE, 7 );
                        calWeekPiriodEnd.add( Calendar.DATE, 7 );
                    }
                }
                // Closes the edit session opened at the start. The result is true on every path
                // that reaches this line.
                rfd.endEdit();
                return true;
            }

            // Nothing follows the repair.
            @Override
            public void afterExecution( Boolean result )
            {
            }
        };
        // The flag chooses between a silent run and the custom loading box before the action is
        // started.
        if ( background )
            repair.silence();
        else
            repair.customizeLoadingBox();
        repair.execute();
    }

    /**
     * Nothing happens until a start time has been stored. The hooks fire whenever the stored last
     * day or week differs from the new value. The default is an empty string, so the first run
     * after install fires both. Each last value is stored only after its hook returns, so a hook
     * that throws is retried on the next call.
     */
    public void recalculatePregnantTime()
    {
        if ( getData().getPreferences().contains( "USER_START_TIME" ) )
        {
            long userStart=Long.parseLong( getData().getPreference( "USER_START_TIME" ) );
            userPergnantDay=Config.getPregnantDays( userStart );
            logd( "userPergnantDay " + userPergnantDay );
            userPergnantWeek=Config.getPregnantWeek( userStart );
            logd( "userPergnantWeek " + userPergnantWeek );
            if ( !getData().getPreference( "USER_LAST_DAY", "" ).equals( String.valueOf( userPergnantDay ) ) )
            {
                // The day hook runs before the week hook. The week hook therefore sees
                // USER_ROCORD_DAY already raised for the new day.
                onPregnantDayChange( userPergnantDay );
                getData().putPreference( "USER_LAST_DAY", String.valueOf( userPergnantDay ) );
            }
            if ( !getData().getPreference( "USER_LAST_WEEK", "" ).equals( String.valueOf( userPergnantWeek ) ) )
            {
                onPregnantWeekChange( userPergnantWeek );
                getData().putPreference( "USER_LAST_WEEK", String.valueOf( userPergnantWeek ) );
            }
        }
    }

    /**
     * Called once per detected change of day, not once per calendar day: if three days pass
     * unseen, the record-day count still rises by one.
     */
    public void onPregnantDayChange( int userPregnantDay )
    {
        logd( "onPregnantDayChange" );
        int weekDay=Config.getPregnantDayOfWeek( userPregnantDay );
        // Builds the status text from the week, the day within the week and the days left. On day
        // 100 the days-left part is 180, and it never drops below 0.
        getData().putPreference(
                "PERGNANT_TIME",
                "孕" + getUserPergnantWeek() + "周+" + weekDay + "天  "
                        + Math.max( 0, 280 - getUserPergnantDay() ) + "天后宝宝出生" );
        // DailyTip: mark today's tip as received
        GenericHelper<DailyTip> helperTip=new GenericHelper<DailyTip>( fd, DailyTip.class );
        // Marks the tip for this day as received through fd; a day with no tip is skipped.
        DailyTip tip=helperTip.selectSingle( "WHERE day=" + userPergnantDay );
        if ( tip != null )
        {
            tip.setGet( 1 );
            helperTip.update( tip );
        }
        helperTip.close();
        // Counts recorded days, which later divide the week totals; with nothing stored the
        // default "1" becomes 2.
        getData().putPreference( "USER_ROCORD_DAY", String.valueOf( Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) + 1 ) );
        // The PERIODIC values are per-day totals, so each new day starts them at zero.
        getData().putPreference( "PERIODIC_CAL", "0" );
        getData().putPreference( "PERIODIC_CA", "0" );
        getData().putPreference( "PERIODIC_PRO", "0" );
        getData().putPreference( "PERIODIC_BC", "0" );
        getData().putPreference( "PERIODIC_FE", "0" );
        getData().putPreference( "PERIODIC_DHA", "0" );
        // 百分比 calculate
        onPeriodicRecount();
    }

    /**
     * Rewrites every percent preference from the current totals. PERIODIC percents are the day's
     * totals against the daily need: 50 against a need of 200 gives 25. USER percents first
     * average the week's totals over USER_ROCORD_DAY: USER_CA 3000 over 3 days with a need of 1000
     * gives 100. Run straight after the day reset, every PERIODIC percent comes out 0.
     */
    public void onPeriodicRecount()
    {
        getData().putPreference(
                "PERIODIC_BC_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_BC", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_BC" ) ) ) );
        getData().putPreference(
                "PERIODIC_CA_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_CA", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_CA" ) ) ) );
        getData().putPreference(
                "PERIODIC_CAL_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_CAL", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_CAL" ) ) ) );
        getData().putPreference(
                "PERIODIC_DHA_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_DHA", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_DHA" ) ) ) );
        getData().putPreference(
                "PERIODIC_FE_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_FE", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_FE" ) ) ) );
        getData().putPreference(
                "PERIODIC_PRO_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "PERIODIC_PRO", "0" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_PRO" ) ) ) );
        // * 周百分比
        getData().putPreference(
                "USER_BC_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_BC", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_BC" ) ) ) );
        getData().putPreference(
                "USER_CA_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_CA", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_CA" ) ) ) );
        getData().putPreference(
                "USER_CAL_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_CAL", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_CAL" ) ) ) );
        getData().putPreference(
                "USER_DHA_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_DHA", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_DHA" ) ) ) );
        getData().putPreference(
                "USER_FE_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_FE", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_FE" ) ) ) );
        getData().putPreference(
                "USER_PRO_PERCENT",
                String.valueOf( Math.round( Float.valueOf( getData().getPreference( "USER_PRO", "0" ) )
                        / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) * 100
                        / CopyWriter.getPeriodicNeeded( userPergnantWeek, "PERIODIC_PRO" ) ) ) );
    }

    /**
     * Files the finished week, userWeek - 1, as a WeekReport holding per-day averages, then logs
     * the raw totals and starts the next week at zero. For week 1 or lower no report is written,
     * but the reset still happens.
     */
    public void onPregnantWeekChange( int userWeek )
    {
        logd( "onPregnantWeekChange" );
        if ( userWeek > 1 )
        {
            // Reports written here go through fd, while the repair in resetBornTime writes through
            // its own RawFaceData on "Weyth".
            GenericHelper<WeekReport> helper=new GenericHelper<WeekReport>( fd, WeekReport.class );
            WeekReport report=helper.selectSingle( "WHERE week=" + ( userWeek - 1 ) );
            if ( report == null )
            {
                // Each nutrient is its week total divided by the recorded days: USER_CAL "14000"
                // over 7 days gives 2000. Float.valueOf accepts the "0f" defaults because the type
                // suffix is allowed. The six percents come in the order cal, pro, bc, ca, fe, dha.
                report=new WeekReport( userWeek - 1, Integer.valueOf( getData().getPreference( "USER_WEIGHT_TYPE", "0" ) ),
                        Float.valueOf( getData().getPreference( "USER_CAL", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_PRO", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_BC", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_CA", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_FE", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_DHA", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Integer.valueOf( getData().getPreference( "USER_CAL_PERCENT", "0" ) ),
                        Integer.valueOf( getData().getPreference( "USER_PRO_PERCENT", "0" ) ),
                        Integer.valueOf( getData().getPreference( "USER_BC_PERCENT", "0" ) ),
                        Integer.valueOf( getData().getPreference( "USER_CA_PERCENT", "0" ) ),
                        Integer.valueOf( getData().getPreference( "USER_FE_PERCENT", "0" ) ),
                        Integer.valueOf( getData().getPreference( "USER_DHA_PERCENT", "0" ) ) );
                helper.insert( report );
            } else
            {
                // An existing report is marked unread and gets fresh weight state and averages;
                // its percentage fields keep the values they had.
                report.setRead( 0 );
                report.setWeightState( Integer.valueOf( getData().getPreference( "USER_WEIGHT_TYPE", "0" ) ) );
                report.setPeriodics(
                        Float.valueOf( getData().getPreference( "USER_CAL", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_PRO", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_BC", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_CA", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_FE", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ),
                        Float.valueOf( getData().getPreference( "USER_DHA", "0f" ) )
                                / Integer.valueOf( getData().getPreference( "USER_ROCORD_DAY", "1" ) ) );
                helper.update( report );
            }
            logd( "create new report " + report.getWeek() );
            helper.close();
        }
        // The logger receives the raw week totals, not the averages, and runs even when no report
        // was written.
        RaltelixLogger.logWeekReport( this, String.valueOf( userWeek ),
                Float.valueOf( getData().getPreference( "USER_BC", "0f" ) ),
                Float.valueOf( getData().getPreference( "USER_DHA", "0f" ) ),
                Float.valueOf( getData().getPreference( "USER_CA", "0f" ) ),
                Float.valueOf( getData().getPreference( "USER_PRO", "0f" ) ),
                Float.valueOf( getData().getPreference( "USER_FE", "0f" ) ),
                Float.valueOf( getData().getPreference( "USER_CAL", "0f" ) ) );
        // Clears the week's weight entry, totals and percents, and restarts the day count at 1, so
        // the next week's averages begin fresh.
        getData().putPreference( "USER_WEIGHT", "" );
        getData().putPreference( "USER_CAL", "0" );
        getData().putPreference( "USER_CA", "0" );
        getData().putPreference( "USER_PRO", "0" );
        getData().putPreference( "USER_BC", "0" );
        getData().putPreference( "USER_FE", "0" );
        getData().putPreference( "USER_DHA", "0" );
        // 百分比 calculate
        getData().putPreference( "USER_CAL_PERCENT", "0" );
        getData().putPreference( "USER_CA_PERCENT", "0" );
        getData().putPreference( "USER_PRO_PERCENT", "0" );
        getData().putPreference( "USER_BC_PERCENT", "0" );
        getData().putPreference( "USER_FE_PERCENT", "0" );
        getData().putPreference( "USER_DHA_PERCENT", "0" );
        // days
        getData().putPreference( "USER_ROCORD_DAY", "1" );
    }

    /**
     * Each reminder type is handled the same way. With its switch "true" (the default) and fewer
     * rows than its target, rows are inserted from the farthest date back toward today until the
     * target is reached. With its switch "false", every row of that type is set off. Any other
     * value does neither. One exception stops all the types after it.
     */
    public void resetAlarm()
    {
        try
        {
            GenericHelper<Alarm> helperClock=new GenericHelper<Alarm>( fd, Alarm.class );
            // ### 每周产检提醒 9:00
            if ( getData().getPreference( "USER_ALARM_WEEK", "true" ).equals( "true" )
                    && helperClock.select( "WHERE type=2" ).size() < 8 )
            {
                Calendar calendar=Calendar.getInstance();
                // The first date is the eighth upcoming week boundary: 7 - dayOfWeek days to the
                // next one plus seven more weeks. With a day of week of 3 that is 4 + 49 = 53 days
                // ahead.
                calendar.add( Calendar.DATE, 7 - Config.getPregnantDayOfWeek( userPergnantDay )
                        + ( 8 - 1 ) * 7 );
                int week=userPergnantWeek + 8;
                // Inserts from week + 8 backward a week at a time, so with 5 rows already present
                // only week + 8, week + 7 and week + 6 are added.
                while ( helperClock.select( "WHERE type=2" ).size() < 8 )
                {
                    String tip=CopyWriter.getWeeklyNoti( week );
                    // Type 2 fires at 9:00 with the week's notice text as both message parts.
                    Alarm clock=new Alarm( 2, calendar.getTimeInMillis(), 9, 0, tip, "", tip, "" );
                    helperClock.insert( clock );
                    calendar.add( Calendar.DATE, -7 );
                    --week;
                }
            } else if ( getData().getPreference( "USER_ALARM_WEEK", "true" ).equals( "false" ) )
            {
                List<Alarm> alarms=helperClock.select( "WHERE type=2" );
                for ( Alarm c : alarms )
                    c.setOn( 0 );
                helperClock.update( alarms );
            }

            // ### 每日知识提醒 20:00
            if ( getData().getPreference( "USER_ALARM_DAILY", "true" ).equals( "true" )
                    && helperClock.select( "WHERE type=3" ).size() < 7 )
            {
                Calendar calendar=Calendar.getInstance();
                // At most 7 tips, fewer near the end: on day 276 qty is 4, and tips for days 280
                // down to 277 are set 4 down to 1 days ahead. From day 280 onward qty is 0 or
                // less, so the loop adds nothing.
                int qty=Math.min( 7, 280 - getUserPergnantDay() );
                int tipDay=getUserPergnantDay() + qty;
                calendar.add( Calendar.DATE, qty );
                // The loop stops at qty, even though the check above compares against 7.
                while ( helperClock.select( "WHERE type=3" ).size() < qty )
                {
                    GenericHelper<DailyTip> helperTip=new GenericHelper<DailyTip>( fd, DailyTip.class );
                    // A day with no tip still gets an alarm, with empty text.
                    DailyTip tip=helperTip.selectSingle( "WHERE day=" + tipDay );
                    --tipDay;
                    String content="";
                    if ( tip != null )
                        content=tip.getWord();
                    helperTip.close();
                    Alarm clock=new Alarm( 3, calendar.getTimeInMillis(), 20, 0, content, "", content, "" );
                    helperClock.insert( clock );
                    calendar.add( Calendar.DATE, -1 );
                }
            } else if ( getData().getPreference( "USER_ALARM_DAILY", "true" ).equals( "false" ) )
            {
                List<Alarm> alarms=helperClock.select( "WHERE type=3" );
                for ( Alarm c : alarms )
                    c.setOn( 0 );
                helperClock.update( alarms );
            }

            // ### 每周体重提醒 20:00
            if ( getData().getPreference( "USER_ALARM_WEIGHT", "true" ).equals( "true" )
                    && helperClock.select( "WHERE type=4" ).size() < 2 )
            {
                Calendar calendar=Calendar.getInstance();
                int qty;
                // Days to the first weight reminder. When the day of week is 6 this gives 7, and
                // the extra week stops the second alarm, seven days earlier, from landing on
                // today: the pair is then 14 and 7 days out.
                qty=( 6 - Config.getPregnantDayOfWeek( userPergnantDay ) + 7 );
                if ( qty == 7 )
                    qty+=7;
                calendar.add( Calendar.DATE, qty );
                while ( helperClock.select( "WHERE type=4" ).size() < 2 )
                {
                    Alarm clock=new Alarm( 4, calendar.getTimeInMillis(), 20, 0, "体重控制", "", "体重控制",
                            "你忘了记录体重咯，宝宝都着急了！持续记录才能把握孕期体重正常增长，做个体重不失控的健康妈妈！" );
                    helperClock.insert( clock );
                    // The second alarm goes one week before the first.
                    calendar.add( Calendar.DATE, -7 );
                }
            } else if ( getData().getPreference( "USER_ALARM_WEIGHT", "true" ).equals( "false" ) )
            {
                List<Alarm> alarms=helperClock.select( "WHERE type=4" );
                for ( Alarm c : alarms )
                    c.setOn( 0 );
                helperClock.update( alarms );
            }

            // ### 每两周膳食提醒 10:00
            if ( getData().getPreference( "USER_ALARM_NUTRITIOUS", "true" ).equals( "true" )
                    && helperClock.select( "WHERE type=5" ).size() < 2 )
            {
                Calendar calendar=Calendar.getInstance();
                int qty;
                // Calendar counts Sunday as 1, so this gives Sunday 0 through Saturday 6.
                int td=calendar.get( Calendar.DAY_OF_WEEK ) - 1;// 周日是0
                // Days to the next Saturday, with a full week when today is Saturday. Two more
                // weeks are added, so on a Wednesday the alarms fall 17 and then 3 days ahead.
                qty=( td == 6 ? 7 : 6 - td );
                qty+=7;
                qty+=7;
                calendar.add( Calendar.DATE, qty );
                while ( helperClock.select( "WHERE type=5" ).size() < 2 )
                {
                    Alarm clock=new Alarm( 5, calendar.getTimeInMillis(), 10, 0, "记录分析每日膳食", "", "均衡营养",
                            "别忘了去“惠有好孕”持续记录每日膳食哦，帮助你均衡摄取孕期所需的营养，孕育健康聪明宝宝！" );
                    helperClock.insert( clock );
                    // The two nutrition alarms are two weeks apart.
                    calendar.add( Calendar.DATE, -7 * 2 );
                }
            } else if ( getData().getPreference( "USER_ALARM_NUTRITIOUS", "true" ).equals( "false" ) )
            {
                List<Alarm> alarms=helperClock.select( "WHERE type=5" );
                for ( Alarm c : alarms )
                    c.setOn( 0 );
                helperClock.update( alarms );
            }

            // ### 每周慢走提醒 10:00
            if ( getData().getPreference( "USER_ALARM_WALK", "true" ).equals( "true" )
                    && helperClock.select( "WHERE type=6" ).size() < 2 )
            {
                Calendar calendar=Calendar.getInstance();
                int qty;
                int td=calendar.get( Calendar.DAY_OF_WEEK ) - 1;// 周日是0
                // Sunday is moved to 7 so that Monday is 1 and 8 - td counts the days to the next
                // Monday, a full week on a Monday. On a Friday the alarms fall 10 and then 3 days
                // ahead.
                if ( td == 0 )
                    td=7;
                qty=( 8 - td );
                qty+=7;
                calendar.add( Calendar.DATE, qty );
                while ( helperClock.select( "WHERE type=6" ).size() < 2 )
                {
                    Alarm clock=new Alarm( 6, calendar.getTimeInMillis(), 10, 0, "监督每日慢走步数", "", "好孕开走",
                            "好久没走走了吗！快打开计步器动一动，好孕开走啦！" );
                    helperClock.insert( clock );
                    calendar.add( Calendar.DATE, -7 );
                }
            } else if ( getData().getPreference( "USER_ALARM_WALK", "true" ).equals( "false" ) )
            {
                List<Alarm> alarms=helperClock.select( "WHERE type=6" );
                for ( Alarm c : alarms )
                    c.setOn( 0 );
                helperClock.update( alarms );
            }
        } catch ( Exception e )
        {
            loge( e );
        }
    }

    // static methods
    public static int getUserPergnantDay()
    {
        // Reads the static value shared by all screens, so it may have been set by another
        // screen's recalculation.
        return userPergnantDay;
    }

    public static int getUserPergnantWeek()
    {
        return userPergnantWeek;
    }

    @Override
    protected void onStart()
    {
        // The bind is repeated on every start and released in onStop, so the service reference is
        // only refreshed while the screen is visible.
        super.onStart();
        // 定时服务绑定
        Intent bindIntent=new Intent( this, AlarmService.class );
        bindService( bindIntent, conn, Context.BIND_AUTO_CREATE );
        // The analytics start call here is paired with the stop call in onStop.
        EasyTracker.getInstance( this ).activityStart( this );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The binding made in onStart is released here; onStart makes it again.
        unbindService( conn );
        EasyTracker.getInstance( this ).activityStop( this );
    }

    @Override
    protected void onPause()
    {
        // The push analytics agent is told before the superclass pause and after the superclass
        // resume.
        MobclickAgent.onPause( this );
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume( this );
    }

    /**
     * Keeps the service handed over by the bind; the cast requires the binder to be
     * AlarmService.MsgBinder. On disconnect the last reference is left in place.
     */
    protected ServiceConnection conn=new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected( ComponentName name )
        {
        }

        @Override
        public void onServiceConnected( ComponentName name, IBinder service )
        {
            // 绑定定时服务
            FacePergnant.this.service=( (AlarmService.MsgBinder)service ).getService();
        }
    };

    /**
     * Returns the builder without showing it; the caller creates and shows the dialog, whose
     * single button only dismisses it.
     */
    public AlertDialog.Builder alertDialog( String msg )
    {
        AlertDialog.Builder builder=new AlertDialog.Builder( FacePergnant.this );
        builder.setMessage( msg );
        builder.setPositiveButton( "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();
            }
        } );
        return builder;
    }

    /**
     * Debug output under the "Weyth" tag, written only when Config.LOG is set.
     */
    public static void logd( String msg )
    {
        if ( Config.LOG )
        {
            Log.d( "Weyth", msg );
        }
    }

    /**
     * Logs the exception's stack trace with no message, and only when Config.LOG is set.
     */
    public static void loge( Exception e )
    {
        if ( Config.LOG )
        {
            Log.e( "Weyth", null, e );
        }
    }

    /**
     * Callable from a worker thread, because the dialog is posted to the UI thread. The dialog
     * appears even when Config.LOG turns the log line off.
     */
    public void loges( String msg, final String userMessage )
    {
        loges( msg );
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Showing can fail, for example once the screen is finishing; the error is
                    // logged instead of propagated.
                    alertDialog( userMessage ).create().show();
                } catch ( Exception ex )
                {
                    loge( ex );
                }
            }
        } );
    }

    /**
     * Error-level text under the same tag, gated by Config.LOG.
     */
    public static void loges( String msg )
    {
        if ( Config.LOG )
        {
            Log.e( "Weyth", msg );
        }
    }
}
