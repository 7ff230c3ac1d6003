/*
 * Opens the two databases shipped as assets the way the app does and runs the app's own screen
 * queries on them, checking that each returns usable data. DataBaseHelper copies the food
 * database, called twice so the already-copied case is covered, and FaceData with GenericHelper
 * then reads it. Its checks cover categories, nutrient-rich lists, unit names and weights, and
 * meal sets for each stage. AppInitializer.syncAsset copies the province database, which must hold
 * cities for each province.
 */
package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.com.raltelix.mamacare.model.City;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.Meal;
import cn.com.raltelix.mamacare.model.Province;
import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.util.DataBaseHelper;

import grandroid.app.AppInitializer;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two asset databases, copied and read the way the app does, with the app's own queries. */
@RunWith(RobolectricTestRunner.class)
public class PrebuiltDatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void foodDatabaseAnswersTheAppsQueries() throws Exception {
		// DownloadService
		DataBaseHelper dbHelper = new DataBaseHelper(context, "food");
		dbHelper.createDataBase();
		// The second call has to succeed when the copied file already exists.
		dbHelper.createDataBase();
		dbHelper.openDataBase();
		// Closed so that FaceData opens the copied file on its own connection.
		dbHelper.close();
		FaceData fdFood = new FaceData(context, "food");
		GenericHelper<Food> helperFood = new GenericHelper<Food>(fdFood, Food.class);

		// FrameNutritiousRecordAdd: categories, each with a food id for its picture
		Cursor c = fdFood.query("SELECT type2, MIN(id)  FROM Food GROUP BY type2 ORDER BY COUNT(type2) DESC ");
		int categories = 0;
		while (c.moveToNext()) {
			categories++;
			// Each category has to list at least one food through the add screen's own ordered
			// query.
			assertFalse(helperFood.select("WHERE type2 =? ORDER BY sort ASC ", new String[] { c.getString(0) }).isEmpty());
		}
		c.close();
		assertTrue(categories > 5);
		// The add screen's search runs as a LIKE on the name, and this word has to match at least
		// one food.
		assertFalse(helperFood.select("WHERE name LIKE '%鱼%' ORDER BY sort ").isEmpty());

		// FrameNutritiousPeriodic: dishes and ingredients rich in each nutrient
		for (String word : new String[] {"folacin", "dha", "calcium", "protein", "iron", "calory"}) {
			for (int type = 0; type <= 1; type++) {
				// For each nutrient column, both food_type 0 and food_type 1 need at least one
				// food with a positive amount. The column name is joined into the SQL from the
				// fixed array above.
				List<Food> list = helperFood.select("WHERE food_type=? AND " + word + ">0 ORDER BY " + word + " DESC, sort ASC LIMIT 50",
						new String[] { String.valueOf(type) });
				assertFalse(word + " " + type, list.isEmpty());
			}
		}

		// FrameNutritiousRecordDish: every food has a unit name (maybe empty); dishes a second unit
		for (Food food : helperFood.select()) {
			assertNotNull(food.getName(), food.getUnit_name1());
			// A non-empty first unit name has to start with one of the four characters in this
			// fixed string.
			assertTrue(food.getName(), food.getUnit_name1().isEmpty() || "勺把个根".indexOf(food.getUnit_name1().charAt(0)) >= 0);
			if (!food.getUnit_name1().isEmpty())
				assertTrue(food.getName(), food.getUnit_weight1() > 0);
			if (food.getFood_type() == 1)
				assertTrue(food.getName(), food.getUnit_weight2() > 0 && !food.getUnit_name2().isEmpty());
		}

		// FrameNutritiousShakeResult: sets for every stage, each food a Food row
		GenericHelper<Meal> helperShake = new GenericHelper<Meal>(fdFood, Meal.class);
		for (int week : new int[] {0, 12, 13, 27, 28, 40}) {
			// CopyWriter.getTime turns a week into the period value the meal sets are stored
			// under. The listed weeks sit at both ends of the ranges 0-12, 13-27 and 28-40.
			List<Meal> sets = helperShake.select("WHERE period=? GROUP BY setID", new String[] { String.valueOf(CopyWriter.getTime(week)) });
			assertFalse(sets.isEmpty());
			for (Meal set : sets) {
				List<Meal> meals = helperShake.select("WHERE setID=?", new String[] { String.valueOf(set.getSetID()) });
				int last = 0;
				for (Meal meal : meals) {
					// Within a set, meal numbers never drop from one row to the next and never
					// exceed 4.
					assertTrue(meal.getMeal() >= last && meal.getMeal() <= 4);
					last = meal.getMeal();
					List<Food> food = helperFood.select("WHERE id=?", new String[] { String.valueOf(meal.getFoodID()) });
					// Each meal names the same food as its Food row. get(0) throws when no row has
					// that id, which fails the test.
					assertEquals(meal.getFoodName(), food.get(0).getName());
				}
				// Every set has to end on meal 4.
				assertEquals(4, last);
			}
		}
		// FrameNutritiousRecordAdd draws ten different recommended foods
		assertTrue(helperShake.select("WHERE foodID!=0 GROUP BY foodID").size() >= 10);
	}

	@Test
	public void provinceDatabaseHoldsEachProvincesCities() throws Exception {
		// FrameMain
		AppInitializer ai = new AppInitializer(context);
		// Copies the province asset into the app's database directory before FaceData opens it by
		// name.
		ai.syncAsset("province", ai.getDatabaseDir());
		FaceData fd = new FaceData(context, "province");
		GenericHelper<Province> helperP = new GenericHelper<Province>(fd, Province.class);
		GenericHelper<City> helperC = new GenericHelper<City>(fd, City.class);
		// every province has its cities
		List<Province> provinces = helperP.select();
		// More than three provinces are required, and every one of them has to match at least one
		// city by name.
		assertTrue(provinces.size() > 3);
		for (Province p : provinces)
			assertFalse(helperC.select("where province=?", new String[] { p.getName() }).isEmpty());
	}
}
