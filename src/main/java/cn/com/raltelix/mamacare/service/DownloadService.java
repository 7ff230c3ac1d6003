/*
 * Prepares and refreshes the local data on each execute() call, with 10000 returned as the service
 * interval. While the tutorial preference is empty, it seeds the Weyth database with 40 week
 * reports and the daily tips and copies in the food database. Otherwise, when a USER_PHONE is
 * stored, it asks the server whether that user exists. If so, it downloads the user's weight,
 * own-food, food-record and step records, replacing each local table with the server copy marked
 * as uploaded.
 */
package cn.com.raltelix.mamacare.service;

import android.database.SQLException;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.R;
import cn.com.raltelix.mamacare.model.DailyTip;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.model.WalkRecord;
import cn.com.raltelix.mamacare.model.WeekReport;
import cn.com.raltelix.mamacare.model.WeightRecord;
import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.util.DataBaseHelper;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.database.RawFaceData;
import grandroid.json.JSONConverter;
import grandroid.net.ApacheMon;
import grandroid.service.HandlerService;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends HandlerService {

	/**
	 * This database handle is created lazily in execute(): a raw handle during install and a
	 * FaceData otherwise. It is kept for later calls, so whichever handle is made first is the one
	 * reused.
	 */
	RawFaceData rfd;

	@Override
	protected long getServiceInterval() {
		return 10000;
	}

	@Override
	protected boolean execute() {

		// 首次安装时创建数据库
		String tutorial = getData().getPreference("tutorial", "");
		// The tutorial preference is only read in this method, so this install branch runs on
		// every call while it stays empty.
		if (tutorial.equals("")) {
			if (rfd == null) {
				rfd = new RawFaceData(this, "Weyth",true);
			}
			FacePergnant.logd("start install");

			// startEdit and endEdit bracket the seeding of week reports and tips.
			rfd.startEdit();
			// default should be 60%
			getData().putPreference("point", "['60']");

			// 创建40个WeekReport
			GenericHelper<WeekReport> helperWeek = new GenericHelper<WeekReport>(rfd, WeekReport.class);
			helperWeek.truncate();
			List<WeekReport> listWeek = helperWeek.select();
			// Weeks 1 to 40 are inserted, each with 0 and read set to 1, whenever the select after
			// the truncate finds the table empty.
			if (listWeek.isEmpty()) {
				for (int i = 1; i <= 40; i++) {
					WeekReport cell = new WeekReport(Integer.valueOf(i), Integer.valueOf(0));
					cell.setRead(1);
					helperWeek.insert(cell);
				}
			}

			// 创建dailyTip
			GenericHelper<DailyTip> helperTip = new GenericHelper<DailyTip>(rfd, DailyTip.class);
			List<DailyTip> listTip = helperTip.select();
			// Tips are inserted only when the table has none, so a repeated install run adds no
			// duplicates.
			if (listTip.isEmpty()) {
				helperTip.insert(CopyWriter.getDailyTips());
			}
			helperTip.close();

			rfd.endEdit();

			// 这里开始拷贝Food库
			DataBaseHelper dbHelper = new DataBaseHelper(this, "food");
			// A failure to create or open the food database is logged, and the install still
			// completes.
			try {
				dbHelper.createDataBase();
			} catch (IOException ioe) {
				FacePergnant.loge(ioe);
				FacePergnant.loges("Unable to create database");
			}
			try {
				dbHelper.openDataBase();
			} catch (SQLException sqle) {
				FacePergnant.loge(sqle);
			}
			dbHelper.close();
			FacePergnant.logd("finish install");
		} else {
			// The download runs only when a USER_PHONE is stored; any network or parsing exception
			// is logged and ends this call.
			if (!getData().getPreference("USER_PHONE", "").equals("")) {
				if (rfd == null) {
					rfd = new FaceData(this, "Weyth");
				}
				try {
					String res = new ApacheMon(getResources().getString(R.string.url) + "/User/APPCheckUserId").put("userId", getData().getPreference("USER_PHONE"))
							.send();
					FacePergnant.logd("APPCheckUserId res " + res);
					// Only the exact reply "1" from APPCheckUserId leads to fetching the user
					// data; any other reply skips the download.
					if (res.equals("1")) {
						JSONObject resObj = new ApacheMon(getResources().getString(R.string.url) + "/User/GetUserData").put("userId", getData().getPreference("USER_PHONE"))
								.sendAndWrap();
						FacePergnant.logd("get /User/GetUserData res: " + resObj.toString());
						if (resObj.optString("status").equals("OK")) {
							JSONObject data = resObj.getJSONObject("data");

							// Each list below truncates its table before its own try block, so a
							// missing or malformed list leaves that table empty while the later
							// lists still load.
							rfd.startEdit();

							FacePergnant.logd("start downloading weightRecordList");
							GenericHelper<WeightRecord> helperWeight = new GenericHelper<WeightRecord>(rfd, WeightRecord.class);
							helperWeight.truncate();
							// 初始化各项
							try {
								JSONArray jsonList = data.getJSONArray("weightRecordList");
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject cell = jsonList.getJSONObject(i);
									WeightRecord obj = JSONConverter.toObject(cell, WeightRecord.class);
									if (obj != null) {
										// Rows from the server are marked as uploaded, since they
										// already exist there.
										obj.setUpload(1);
										// 插入新的内容
										helperWeight.insert(obj);
									} else {
										FacePergnant.loges(cell.toString() + " coverter failed");
									}
								}
							} catch (Exception e) {
								FacePergnant.loge(e);
							}
							FacePergnant.logd("finish downloading weightRecordList " + helperWeight.select().size());

							FacePergnant.logd("start downloading myFoodList");
							GenericHelper<FoodMine> helperMyFood = new GenericHelper<FoodMine>(rfd, FoodMine.class);
							helperMyFood.truncate();
							GenericHelper<Food> helperFood = new GenericHelper<Food>(new FaceData(this, "food"), Food.class);
							try {
								JSONArray jsonList = data.getJSONArray("myFoodList");
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject cell = jsonList.getJSONObject(i);
									FoodMine obj = JSONConverter.toObject(cell, FoodMine.class);
									if (obj != null) {
										obj.setUploaded(1);
										// Each own-food id must exist in the food database, which
										// supplies name and food_type; a missing row throws inside
										// the try and ends this list, keeping the rows inserted so
										// far.
										Food food = helperFood.selectSingle("WHERE id=" + obj.getId());
										obj.setType(1);
										obj.setName(food.getName());
										obj.setFood_type(food.getFood_type());
										helperMyFood.insert(obj);
									} else {
										FacePergnant.loges(cell.toString() + " coverter failed");
									}
								}
							} catch (Exception e) {
								FacePergnant.loge(e);
							}
							FacePergnant.logd("finish downloading myFoodList " + helperMyFood.select().size());

							FacePergnant.logd("start downloading foodRecordList");
							GenericHelper<FoodDaily> helperDailyFood = new GenericHelper<FoodDaily>(rfd, FoodDaily.class);
							helperDailyFood.truncate();
							// 初始化各项
							try {
								JSONArray jsonList = data.getJSONArray("foodRecordList");
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject cell = jsonList.getJSONObject(i);
									FoodDaily obj = JSONConverter.toObject(cell, FoodDaily.class);
									if (obj != null) {
										obj.setUploaded(1);
										// 插入新的内容
										helperDailyFood.insert(obj);
									} else {
										FacePergnant.loges(cell.toString() + " coverter failed");
									}
								}
							} catch (Exception e) {
								FacePergnant.loge(e);
							}
							FacePergnant.logd("finish downloading foodRecordList " + helperDailyFood.select().size());

							FacePergnant.logd("start downloading stepCountRecordList");
							GenericHelper<WalkRecord> helperWalk = new GenericHelper<WalkRecord>(rfd, WalkRecord.class);
							helperWalk.truncate();
							// 初始化各项
							try {
								JSONArray jsonList = data.getJSONArray("stepCountRecordList");
								FacePergnant.logd("get stepCountRecordList " + jsonList.toString());
								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject cell = jsonList.getJSONObject(i);
									WalkRecord obj = JSONConverter.toObject(cell, WalkRecord.class);
									if (obj != null) {
										obj.setUpload(1);
										obj.setSecond(obj.getSecond());
										// 插入新的内容
										helperWalk.insert(obj);
									} else {
										FacePergnant.loges(cell.toString() + " coverter failed");
									}
								}

								// 清除所有，将FirstMonth和FirstYear填入，然后将当前最新的填入
								List<WalkRecord> list = helperWalk.select("ORDER BY date DESC");
								helperWalk.truncate();
								if (!list.isEmpty()) {
									// 处理first
									for (WalkRecord obj : list) {
										// Dates must hold at least two '-' separated parts with
										// the year first; the split parts feed LIKE prefix
										// queries, with single quotes doubled.
										String year = obj.getDate().split("-")[0];
										WalkRecord sameYear = helperWalk.selectSingle("WHERE date LIKE '" + year.replace("'", "''") + "%'");
										if (sameYear == null) {
											obj.setFirstYear(true);
										}
										String month = obj.getDate().split("-")[0] + "-" + obj.getDate().split("-")[1];
										WalkRecord sameMonth = helperWalk.selectSingle("WHERE date LIKE '" + month.replace("'", "''") + "%'");
										if (sameMonth == null) {
											obj.setFirstMonth(true);
										}
										// 插入新的内容
										helperWalk.insert(obj);
									}
									// The newest record overall never keeps firstYear.
									WalkRecord newest = list.get(0);
									newest.setFirstYear(false);
									helperWalk.update(newest);
								}

							} catch (Exception e) {
								FacePergnant.loge(e);
							}
							FacePergnant.logd("finish downloading stepCountRecordList " + helperWalk.select().size());

							rfd.endEdit();
						} else {
							FacePergnant.loges(resObj.toString());
						}
					}
				} catch (Exception e) {
					FacePergnant.loge(e);
				}
			}
		}

		return false;
	}
}
