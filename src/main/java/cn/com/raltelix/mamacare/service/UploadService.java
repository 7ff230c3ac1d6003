/*
 * Pushes locally stored records that the server has not yet accepted to web endpoints under the
 * url string resource, then marks them as uploaded in the local database. The records are weight
 * entries, walk or step entries, daily food logs and favourite-food flags. execute repeats whole
 * passes over these four record types until a final check finds nothing pending or ten failures
 * have been counted, and it reuses one lazily opened database handle across calls. Each request
 * sends the USER_PHONE preference as userId and counts as a success only when the JSON reply has
 * status OK. Food entries for the current day are sent but held at a provisional flag of 2, so
 * they are sent again once the day is over.
 */
package cn.com.raltelix.mamacare.service;

import android.text.format.DateUtils;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.R;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.model.WalkRecord;
import cn.com.raltelix.mamacare.model.WeightRecord;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.net.ApacheMon;
import grandroid.net.Mon;
import grandroid.service.HandlerService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends HandlerService
{

	/**
	 * Set to true at the start of each pass and cleared by the closing checks when any type still
	 * has pending rows; execute resets it, so every run makes at least one pass.
	 */
	boolean stop = false;
	String userId;

	@Override
	protected long getServiceInterval()
	{
		// One minute in milliseconds, handed to the base service as its interval.
		return DateUtils.MINUTE_IN_MILLIS;
	}

	@Override
	public void onDestroy()
	{
		FacePergnant.logd( "service onDestory" );
		super.onDestroy();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		FacePergnant.logd( "service onCreate" );
	}

	/**
	 * Opened on the first execute and kept for later runs, so every helper built afterwards shares
	 * this database handle.
	 */
	FaceData fd;

	@Override
	protected boolean execute()
	{
		FacePergnant.logd( "service execute" );
		stop = false;
		if ( fd == null )
			fd = new FaceData( this, "Weyth" );
		// Counts failed replies and thrown exceptions over all passes of this run, not per pass.
		// The loop checks it only between passes, so a pass may push it past 10. For example,
		// three weight records that keep failing add 3 per pass, giving 3, 6, 9 and then 12, so
		// the run ends after the fourth pass.
		int error = 0;
		while ( stop == false && error < 10 )
		{
			stop = true;
			// Read again on every pass, so a changed preference is used from the next pass on.
			userId = getData().getPreference( "USER_PHONE" );

			GenericHelper< WeightRecord > helperWeight = new GenericHelper< WeightRecord >( fd, WeightRecord.class );
			List< WeightRecord > listWeight = helperWeight.select( "WHERE uploaded = 0" );
			if ( listWeight.isEmpty() == false )
			{
				for ( WeightRecord record : listWeight )
				{
					try
					{
						// Each record goes in its own request, with its fields wrapped in a
						// one-element JSON array sent as a string. The try sits inside the loop,
						// so a failure only skips that record.
						Mon mon = new ApacheMon( getResources().getString( R.string.url ) + "/Weight/AddWeightRecords" )
								.put( "userId", userId )
								.put( "records", new JSONArray().put( new JSONObject().put( "week", record.getWeek() ).put( "date", record.getDate() ).put( "weight", record.getWeight() ) ).toString() );
						FacePergnant.logd( "send AddWeightRecords mon " + mon.getOrderedParameters() );
						JSONObject res = mon.sendAndWrap();
						FacePergnant.logd( "res " + res.toString() );
						if ( res.optString( "status" ).equals( "OK" ) )
						{
							// Flagging the row after an OK reply is what drops it from the
							// uploaded = 0 selection on the next pass.
							record.setUpload( 1 );
							helperWeight.update( record );
						}
						else
						{
							FacePergnant.loges( "error message:" + res.optString( "errorMessage" ) );
							error++;
						}
					}
					catch ( Exception ex )
					{
						FacePergnant.loge( ex );
						error++;
					}
				}
			}

			GenericHelper< WalkRecord > helperWalk = new GenericHelper< WalkRecord >( fd, WalkRecord.class );
			List< WalkRecord > listWalk = helperWalk.select( "WHERE uploaded = 0" );
			if ( listWalk.isEmpty() == false )
			{
				FacePergnant.logd( "send WalkRecord start..." );
				for ( WalkRecord record : listWalk )
				{
					try
					{
						Mon mon = new ApacheMon( getResources().getString( R.string.url ) + "/StepCount/AddStepCountRecords" )
								.put( "userId", userId )
								.put(
										"records",
										new JSONArray().put( new JSONObject().put( "date", record.getDate() ).put( "stepCount", record.getVibration() ).put(
												"sec",
												record.getSecond() ).put( "km", record.getDistent() ) ).toString() );

						FacePergnant.logd( "send AddStepCountRecords mon " + mon.getOrderedParameters() );

						JSONObject res = mon.sendAndWrap();
						if ( res.optString( "status" ).equals( "OK" ) )
						{
							FacePergnant.logd( "send success" );
							record.setUpload( 1 );
							helperWalk.update( record );
						}
						else
						{
							FacePergnant.loges( "error message:" + res.optString( "errorMessage" ) );
							error++;
						}
					}
					catch ( Exception ex )
					{
						FacePergnant.loge( ex );
						error++;
					}
				}
				FacePergnant.logd( "send WalkRecord finish" );
			}

			GenericHelper< FoodDaily > helperEaten = new GenericHelper< FoodDaily >( fd, FoodDaily.class );
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
			// Selects every row dated today whatever its uploaded flag, so today's whole log is
			// sent again on every pass and every run.
			List< FoodDaily > listEaten = helperEaten.select( "WHERE date='" + sdf.format( System.currentTimeMillis() ) + "'" );
			if ( listEaten.isEmpty() == false )
			{
				JSONArray dailyArray = new JSONArray();
				for ( FoodDaily daily : listEaten )
				{
					try
					{
						dailyArray.put(
								new JSONObject().put( "id", daily.getId() ).put( "meal", daily.getMeal() ).put( "unit", daily.getUnit() ).put( "amount", daily.getQuantity() ) );
					}
					catch ( JSONException e )
					{
						FacePergnant.loge( e );
					}
				}

				try
				{
					Mon mon = new ApacheMon( getResources().getString( R.string.url ) + "/Nutrition/SetFoodRecords" )
							.put( "userId", userId )
							.put( "records", new JSONArray().put( new JSONObject().put( "date", listEaten.get( 0 ).getDateTime() ).put( "foodRecordList", dailyArray.toString() ) ).toString() );
					FacePergnant.logd( "send SetFoodRecords mon " + mon.getOrderedParameters() );
					JSONObject res = mon.sendAndWrap();
					if ( res.optString( "status" ).equals( "OK" ) )
					{
						for ( FoodDaily daily : listEaten )
						{
							// Flag 2 marks today's rows as sent but not final. The query below
							// picks up 2 along with 0 once the date is no longer today, so the
							// day's final state gets sent.
							daily.setUploaded( 2 );
						}
						helperEaten.update( listEaten );
					}
					else
					{
						FacePergnant.loges( "error message:" + res.optString( "errorMessage" ) );
						error++;
					}
				}
				catch ( Exception ex )
				{
					FacePergnant.loge( ex );
					error++;
				}

			}

			// Selects past days that still have unsent or provisional rows; there is one row per
			// entry, so a day may appear many times.
			listEaten = helperEaten.select( "WHERE (uploaded = 0 OR uploaded = 2) AND date<>'" + sdf.format( System.currentTimeMillis() ) + "'" );
			if ( listEaten.isEmpty() == false )
			{
				FacePergnant.logd( "send FoodDaily start..." );
				String date = "";
				for ( FoodDaily record : listEaten )
				{
					// Skips only rows whose date equals the date just handled, so adjacent rows of
					// one day lead to a single request.
					if ( record.getDateTime().equals( date ) )
						continue;
					// Re-reads the whole day, including rows already flagged, so the server
					// receives the complete list for that date and every row of it is flagged 1 on
					// success.
					List< FoodDaily > listDaily = helperEaten.select( "WHERE date='" + record.getDateTime() + "'" );
					JSONArray dailyArray = new JSONArray();
					for ( FoodDaily daily : listDaily )
					{
						try
						{
							dailyArray.put(
									new JSONObject().put( "id", daily.getId() ).put( "meal", daily.getMeal() ).put( "unit", daily.getUnit() ).put( "amount", daily.getQuantity() ) );
						}
						catch ( JSONException e )
						{
							FacePergnant.loge( e );
						}
					}
					// Set before sending, so a day whose request fails is still skipped for its
					// remaining adjacent rows in this pass.
					date = record.getDateTime();

					try
					{
						Mon mon = new ApacheMon( getResources().getString( R.string.url ) + "/Nutrition/SetFoodRecords" )
								.put( "userId", userId )
								.put( "records", new JSONArray().put( new JSONObject().put( "date", date ).put( "foodRecordList", dailyArray.toString() ) ).toString() );
						FacePergnant.logd( "send SetFoodRecords mon " + mon.getOrderedParameters() );
						JSONObject res = mon.sendAndWrap();
						if ( res.optString( "status" ).equals( "OK" ) )
						{
							for ( FoodDaily daily : listDaily )
							{
								daily.setUploaded( 1 );
							}
							helperEaten.update( listDaily );
						}
						else
						{
							FacePergnant.loges( "error message:" + res.optString( "errorMessage" ) );
							error++;
						}
					}
					catch ( Exception ex )
					{
						FacePergnant.loge( ex );
						error++;
					}

				}
				FacePergnant.logd( "send FoodDaily finish" );
			}

			GenericHelper< FoodMine > helperMyFood = new GenericHelper< FoodMine >( fd, FoodMine.class );
			List< FoodMine > listMyFood = helperMyFood.select( "WHERE uploaded = 0" );
			if ( listMyFood.isEmpty() == false )
			{
				FacePergnant.logd( "send FoodMine start..." );
				for ( FoodMine record : listMyFood )
				{
					try
					{
						Mon mon = new ApacheMon( getResources().getString( R.string.url ) + "/Nutrition/SetMyFoods" )
								.put( "userId", userId )
								.put( "myFoodList", new JSONArray().put( new JSONObject().put( "id", record.getId() ).put( "favorite", record.getLiked() ) ).toString() );
						FacePergnant.logd( "send SetMyFoods mon " + mon.getOrderedParameters() );
						JSONObject res = mon.sendAndWrap();
						if ( res.optString( "status" ).equals( "OK" ) )
						{
							record.setUploaded( 1 );
							helperMyFood.update( record );
						}
						else
						{
							FacePergnant.loges( "error message:" + res.optString( "errorMessage" ) );
							error++;
						}
					}
					catch ( Exception ex )
					{
						FacePergnant.loge( ex );
						error++;
					}
				}
				FacePergnant.logd( "send FoodMine finish" );
			}

			// The loop repeats only while some type still has rows flagged 0. The food check
			// ignores today and ignores flag 2, so provisional rows never force another pass.
			stop &= helperWeight.select( "WHERE uploaded = 0" ).isEmpty();
			stop &= helperWalk.select( "WHERE uploaded = 0" ).isEmpty();
			stop &= helperEaten.select( "WHERE uploaded = 0 AND date<>'" + sdf.format( System.currentTimeMillis() ) + "'" ).isEmpty();
			stop &= helperMyFood.select( "WHERE uploaded = 0" ).isEmpty();
			FacePergnant.logd( "service execute again? " + !stop );

		}
		FacePergnant.logd( "service execute finish " );
		return false;
	}
}
