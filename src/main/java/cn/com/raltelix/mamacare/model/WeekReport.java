/*
 * Holds one week's nutrient intake and weight-gain state for a pregnancy report and turns them
 * into display text and product ids. Each nutrient amount is divided by that week's requirement
 * from CopyWriter to give a whole percent, either in the second constructor or in setPeriodics.
 * setNeedPeriodic then stores up to two nutrients below 100 percent in needPeriodic. The getWord
 * and getTitle methods build text from needPeriodic, weightState and the percents, and getWord2
 * caches its text in wordPeriodic. week must be set before any percent is computed, because every
 * requirement lookup is keyed by it.
 */
package cn.com.raltelix.mamacare.model;

import android.text.Html;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.util.CopyWriter;

import grandroid.database.Identifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class WeekReport implements Identifiable {

	/**
	 * Row identity required by Identifiable; it stays null until set_id is called, since no
	 * constructor assigns it.
	 */
	protected Integer _id;

	@Override
	public Integer get_id() {
		return _id;
	}

	@Override
	public void set_id(Integer _id) {
		this._id = _id;
	}

	protected Integer week;

	/**
	 * Requirement keys such as PERIODIC_BC for at most two lacking nutrients, or null when none is
	 * lacking or the report is empty.
	 */
	protected JSONArray needPeriodic;

	/**
	 * Read by the switches below as 1, 2 or 3, matching the labels in getTitle3; any other value
	 * gives empty text and product id 1.
	 */
	protected Integer weightState;

	protected Integer readed;

	/**
	 * Cache for getWord2; setPeriodics does not clear it.
	 */
	protected String wordPeriodic;

	/**
	 * Raw intake amounts, kept in the same units as CopyWriter's requirement for each key.
	 */
	protected Float calory;
	protected Float protein;
	protected Float folacin;
	protected Float calcium;
	protected Float iron;
	protected Float dha;
	/**
	 * Set to true only by the two-argument constructor; the other constructors leave it null.
	 */
	private Boolean emptyReport;

	/**
	 * Whole percents of the weekly requirement; 100 or more counts as met everywhere in this
	 * class.
	 */
	protected Integer caloryPercent;
	protected Integer proteinPercent;
	protected Integer folacinPercent;
	protected Integer calciumPercent;
	protected Integer ironPercent;
	protected Integer dhaPercent;

	/**
	 * Pairs a requirement key with its percent so that setNeedPeriodic can sort the lacking
	 * nutrients.
	 */
	class NeededPeriodic {
		protected String name;
		protected int percent;

		public NeededPeriodic(String name, int percent) {
			this.name = name;
			this.percent = percent;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPercent() {
			return percent;
		}

		public void setPercent(int percent) {
			this.percent = percent;
		}

	}

	public WeekReport() {

	}

	/**
	 * Takes the percents as given rather than deriving them, so they must already match the
	 * amounts for the text and product choices to agree.
	 */
	public WeekReport(Integer week, Integer weightState, Float calory,
			Float protein, Float folacin, Float calcium, Float iron,
			Float dha, Integer caloryPercent, Integer proteinPercent,
			Integer folacinPercent, Integer calciumPercent, Integer ironPercent,
			Integer dhaPercent) {
		this.week = week;
		this.weightState = weightState;
		this.calory = calory;
		this.protein = protein;
		this.folacin = folacin;
		this.calcium = calcium;
		this.iron = iron;
		this.dha = dha;

		this.caloryPercent = caloryPercent;
		this.proteinPercent = proteinPercent;
		this.folacinPercent = folacinPercent;
		this.calciumPercent = calciumPercent;
		this.ironPercent = ironPercent;
		this.dhaPercent = dhaPercent;

		// A new report starts as unread, with its lacking nutrients listed from the percents.
		this.readed = 0;
		setNeedPeriodic();

	}

	/**
	 * Derives each percent as round(100 * amount / requirement); with a requirement of 2000 and
	 * 1500 calories, calories come to 75. The division is done in float, so a zero requirement
	 * gives Integer.MAX_VALUE.
	 */
	public WeekReport(Integer week, Integer weightState, Float calory,
			Float protein, Float folacin, Float calcium, Float iron, Float dha) {
		this(
				week,
				weightState,
				calory,
				protein,
				folacin,
				calcium,
				iron,
				dha,
				Math.round(100 * calory
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_CAL")),
				Math.round(100 * protein
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_PRO")),
				Math.round(100 * folacin
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_BC")),
				Math.round(100 * calcium
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_CA")),
				Math.round(100 * iron
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_FE")),
				Math.round(100 * dha
						/ CopyWriter.getPeriodicNeeded(week,
								"PERIODIC_DHA")));
	}

	/**
	 * Builds a report with zero intake that keeps only its week and weight state.
	 */
	public WeekReport(Integer week, Integer weightState) {
		this(week, weightState, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0, 0, 0);
		// This is set only after the delegated constructor has finished, so the lacking list
		// that it made from the zero percents is dropped here.
		emptyReport = true;
		needPeriodic = null;
	}

	/**
	 * Uses the same formula as the deriving constructor, so week must already be set; the amounts
	 * arrive in the order calory, protein, folacin, calcium, iron, dha.
	 */
	public void setPeriodics(float cal, float pro, float bc, float ca, float fe,
			float dha) {
		this.calory = cal;
		this.protein = pro;
		this.folacin = bc;
		this.calcium = ca;
		this.iron = fe;
		this.dha = dha;

		caloryPercent = Math.round(100 * calory
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_CAL"));
		proteinPercent = Math.round(100 * protein
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_PRO"));
		folacinPercent = Math.round(100 * folacin
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_BC"));
		calciumPercent = Math.round(100 * calcium
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_CA"));
		ironPercent = Math.round(100 * iron
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_FE"));
		dhaPercent = Math.round(100 * dha
				/ CopyWriter.getPeriodicNeeded(week,
						"PERIODIC_DHA"));

		// Rebuilds the lacking list from the new percents, replacing whatever an earlier call or
		// constructor stored.
		setNeedPeriodic();
	}

	public String getWord1() {
		return CopyWriter.createFortyWeekReport(week);
	}

	/**
	 * Returns an empty string when nothing is lacking; otherwise builds the text once from the
	 * stored keys and reuses it.
	 */
	public String getWord2() {
		String rt = "";
		if (needPeriodic != null) {
			// An empty cached string counts as unset, so the text is built again.
			if (wordPeriodic == null || wordPeriodic.equals("")) {

				String[] array = new String[needPeriodic.length()];
				for (int i = 0; i < needPeriodic.length(); i++) {
					try {
						array[i] = needPeriodic.getString(i);
					} catch (JSONException e) {
						FacePergnant.loge(e);
					}
				}
				// A key whose read failed stays null in the array that is passed on.
				wordPeriodic = CopyWriter.createFortyWeekReportPeriodic(array);
			}
			rt = wordPeriodic;
		}
		return rt;
	}

	/**
	 * Builds HTML with a weight-state message, one randomly chosen exercise tip and a supplement
	 * suggestion, then converts it to styled text.
	 */
	public CharSequence getWord3() {
		String rt = "";
		String[] walkWord = { "孕妈妈运动可以增加胎儿的血液供氧，加快新陈代谢，从而促进宝宝生长发育",
				"运动的时候注意保持正确方法，听从医护人员的指导，保障安全有效的运动",
				"早晚散散步可以孕妈妈的肠胃蠕动，有助健康", "孕期坚持适当地多做运动可以增加耐力，耐力对分娩是很有帮助的",
				"孕妈妈在走动的同时，宝宝也没有不闲着，有助于宝宝健康生长",
				"散步要注意步速和时间要循序渐进", "散步要先选择好环境，比如在花园或树林都输不错的选择",
				"孕妈妈一定要根据自己的情况来做运动，不要勉强运动",
				"孕妈妈运动能让渐渐成形的宝宝发育更健全，更健康，增强他的活力" };

		// A new Random on each call, so repeated calls may show different tips.
		Random rand = new Random();
		switch (weightState) {
		case 1:
			rt += "您目前的体重增长状况正常，再接再厉继续保持哦！<br>";
			rt = rt + walkWord[rand.nextInt(walkWord.length)] + "<br>";
			// For normal gain only calories decide the suggestion, while slow and fast gain check
			// the other five percents.
			if (caloryPercent >= 100)
				rt += "建议每天一粒 <font color='#EE2A32'>藻油DHA胶囊</font> 和 <font color='#EE2A32'>玛特纳</font> ";
			else
				rt += "建议每天两杯 <font color='#EE2A32'>奶粉</font> 和 一粒 <font color='#EE2A32'>藻油DHA胶囊</font> ";
			rt += "全方位的孕期营养，助理宝宝健康成长。";
			break;
		case 2:
			rt += "妈妈体重增长过慢，容易造成孕期营养不足，宝宝生长受限的发生风险也随之增大。 为了宝宝的健康成长，妈妈要从现在开始养成健康的饮食习惯，有计划地增加食物的摄入量，多吃营养丰富的食物。<br>";
			rt = rt + walkWord[rand.nextInt(walkWord.length)] + "<br>";
			// Every one of the five non-calorie nutrients must reach 100 for the shorter
			// suggestion.
			if (proteinPercent >= 100 && folacinPercent >= 100
					&& calciumPercent >= 100 && ironPercent >= 100
					&& dhaPercent >= 100)
				rt += "建议每天一粒 <font color='#EE2A32'>藻油DHA胶囊</font> ";
			else
				rt += "建议每天两杯 <font color='#EE2A32'>奶粉</font> 和 一粒 <font color='#EE2A32'>藻油DHA胶囊</font> ";
			rt += "，补充孕期所需营养素，孕育健康宝宝。";
			break;
		case 3:
			rt += "孕期体重增长过快会增加妊娠期糖尿病和高血压等疾病的发生率，并且会影响新生儿出生体重，增大发生巨大儿的风险。所以妈妈要注意平衡膳食，避免高热量、多糖的食物，多吃新鲜蔬菜，并适当增加运动量。<br>";
			rt = rt + walkWord[rand.nextInt(walkWord.length)] + "<br>";
			if (proteinPercent >= 100 && folacinPercent >= 100
					&& calciumPercent >= 100 && ironPercent >= 100
					&& dhaPercent >= 100)
				rt += "建议每天一粒 <font color='#EE2A32'>藻油DHA胶囊</font> ";
			else
				rt += "建议每天一粒 <font color='#EE2A32'>藻油DHA胶囊</font> 和 <font color='#EE2A32'>玛特纳</font> ";
			rt += "，为妈妈和宝宝提供充足的营养元素，构筑全方位营养安全网。";
			break;
		}

		return Html.fromHtml(rt);

	}

	/**
	 * The first product id is always 2.
	 */
	public Integer getProduct1() {
		return 2;
	}

	/**
	 * Follows the same branches as the suggestion line in getWord3: id 3 for normal gain with
	 * calories met or for fast gain with any nutrient short, and 1 otherwise.
	 */
	public Integer getProduct2() {
		int rt = 1;
		switch (weightState) {
		case 1:
			if (caloryPercent >= 100)
				rt = 3;
			else
				rt = 1;
			break;
		// Both outcomes here give 1, the starting value.
		case 2:
			if (proteinPercent < 100 || folacinPercent < 100
					|| calciumPercent < 100 || ironPercent < 100
					|| dhaPercent < 100)
				rt = 1;
			break;
		case 3:
			if (proteinPercent < 100 || folacinPercent < 100
					|| calciumPercent < 100 || ironPercent < 100
					|| dhaPercent < 100)
				rt = 3;
			else
				rt = 1;
			break;
		}
		return rt;
	}

	/**
	 * Joins both ids in parentheses, for example "(2, 3)".
	 */
	public String getProductIds() {
		return "(" + getProduct1() + ", " + getProduct2() + ")";
	}

	/**
	 * Unlike getWord2 this builds its text from needPeriodic again on every call.
	 */
	public String getTitle2() {
		String rt = "";
		if (needPeriodic != null) {

			String[] array = new String[needPeriodic.length()];
			for (int i = 0; i < needPeriodic.length(); i++) {
				try {
					array[i] = needPeriodic.getString(i);
				} catch (JSONException e) {
					FacePergnant.loge(e);
				}
			}
			rt = CopyWriter.createFortyWeekReportPeriodicTitle(array);
		}
		return rt;
	}

	/**
	 * Labels weightState 1, 2 and 3 as normal, too slow and too fast gain; other values give an
	 * empty string.
	 */
	public String getTitle3() {
		String rt = "";
		switch (weightState) {
		case 1:
			rt = "增长正常";
			break;
		case 2:
			rt = "增长过慢";
			break;
		case 3:
			rt = "增长过快";
			break;
		}

		return rt;

	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public JSONArray getNeedPeriodic() {
		return needPeriodic;
	}

	/**
	 * Maps null to 0, while the text and product methods unbox the field directly.
	 */
	public Integer getWeightState() {
		return weightState == null ? 0 : weightState;
	}

	public void setWeightState(Integer weightState) {
		this.weightState = weightState;
	}

	public Integer getRead() {
		return readed;
	}

	public void setRead(Integer read) {
		this.readed = read;
	}

	public String getWordPeriodic() {
		return wordPeriodic;
	}

	public void setWordPeriodic(String wordPeriodic) {
		this.wordPeriodic = wordPeriodic;
	}

	public Float getCalory() {
		return calory;
	}

	public void setCalory(Float calory) {
		this.calory = calory;
	}

	public Float getProtein() {
		return protein;
	}

	public void setProtein(Float protein) {
		this.protein = protein;
	}

	public Float getFolacin() {
		return folacin;
	}

	public void setFolacin(Float folacin) {
		this.folacin = folacin;
	}

	public Float getCalcium() {
		return calcium;
	}

	public void setCalcium(Float calcium) {
		this.calcium = calcium;
	}

	public Float getIron() {
		return iron;
	}

	public void setIron(Float iron) {
		this.iron = iron;
	}

	public Float getDha() {
		return dha;
	}

	public void setDha(Float dha) {
		this.dha = dha;
	}

	public Integer getCaloryPercent() {
		return caloryPercent;
	}

	public void setCaloryPercent(Integer caloryPercent) {
		this.caloryPercent = caloryPercent;
	}

	public Integer getProteinPercent() {
		return proteinPercent;
	}

	public void setProteinPercent(Integer proteinPercent) {
		this.proteinPercent = proteinPercent;
	}

	public Integer getFolacinPercent() {
		return folacinPercent;
	}

	public void setFolacinPercent(Integer folacinPercent) {
		this.folacinPercent = folacinPercent;
	}

	public Integer getCalciumPercent() {
		return calciumPercent;
	}

	public void setCalciumPercent(Integer calciumPercent) {
		this.calciumPercent = calciumPercent;
	}

	public Integer getIronPercent() {
		return ironPercent;
	}

	public void setIronPercent(Integer ironPercent) {
		this.ironPercent = ironPercent;
	}

	public Integer getDhaPercent() {
		return dhaPercent;
	}

	public void setDhaPercent(Integer dhaPercent) {
		this.dhaPercent = dhaPercent;
	}

	/**
	 * Collects every nutrient whose percent is below 100, checked in the order folacin, dha,
	 * calcium, calory, iron, protein.
	 */
	protected void setNeedPeriodic() {
		JSONArray array = null;
		ArrayList<NeededPeriodic> pList = new ArrayList<NeededPeriodic>();
		if (folacinPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_BC", folacinPercent));

		if (dhaPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_DHA", dhaPercent));

		if (calciumPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_CA",
					calciumPercent));

		if (caloryPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_CAL",
					caloryPercent));

		if (ironPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_FE", ironPercent));

		if (proteinPercent < 100)
			pList.add(new NeededPeriodic("PERIODIC_PRO",
					proteinPercent));

		// Sorts by percent from highest to lowest, so the nutrients kept are the ones closest to
		// 100; with folacin 40, calcium 90 and iron 70 the order is calcium, iron, folacin.
		// Collections.sort is stable, so equal percents keep the collecting order.
		Collections.sort(pList, new Comparator<NeededPeriodic>() {

			@Override
			public int compare(NeededPeriodic p1, NeededPeriodic p2) {
				int rt = 0;
				if (p1.getPercent() < p2.getPercent())
					rt = 1;
				else if (p1.getPercent() > p2.getPercent())
					rt = -1;
				return rt;
			}
		});

		// keeps at most the first two entries; stays null when nothing is lacking
		if (pList.size() > 0)
			array = new JSONArray().put(pList.get(0).getName());
		if (pList.size() > 1)
			array.put(pList.get(1).getName());

		// Replaces the field on each call; an empty list leaves it null.
		needPeriodic = array;
	}
}
