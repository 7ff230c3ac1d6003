package cn.com.raltelix.mamacare.util;
import java.util.Random;

/**
 * Builds the forty-week report text: one method builds a title from a list of periodic
 * codes, and the other picks a random sentence for each code and joins them into the body.
 */
public class CopyWriter {
		/**
		 * Labels follow the input order, not the order of these checks. Unknown codes add nothing,
		 * and a repeated code repeats its label. A null element throws, since equals is called on
		 * it.
		 */
		public static String createFortyWeekReportPeriodicTitlt (String[] needPerodic){
			String word = "";
			for(int i=0; i< needPerodic.length; i++){
				String periodic = needPerodic[i];
				if(periodic.equals("PERIODIC_BC")){
					word = word + "叶酸、";
				}
				if(periodic.equals("PERIODIC_CA")){
					word = word + "钙、";
				}
				if(periodic.equals("PERIODIC_CAL")){
					word = word + "能量、";
				}
				if(periodic.equals("PERIODIC_DHA")){
					word = word + "DHA、";
				}
				if(periodic.equals("PERIODIC_FE")){
					word = word + "铁、";
				}
				if(periodic.equals("PERIODIC_PRO")){
					word = word + "蛋白质、";
				}
			}
			// no matching code: nothing to strip
			if(word.isEmpty()){
				return word;
			}
			// drop the trailing separator
			return word.substring(0,word.length()-1);
		}
		
		/**
		 * Adds one randomly chosen sentence per recognised code, in input order, so output differs
		 * between calls. Unknown codes add nothing, and no match gives an empty string. Each
		 * sentence already ends in a newline, so nothing is stripped.
		 */
		public static String createFortyWeekReportPeriodic (String[] needPerodic){
			String perodicWord = "";
			String[] wordBC = new String[] {"．叶酸对于预防胎宝出现神经管发育畸形至关重要；\n",
					"．叶酸为脊柱和脑发育保驾护航；\n", 
					"．叶酸早早补充还可以防止孕妈妈的流产和胎盘早剥；\n",
					"．叶酸改善孕妈妈和胎宝宝的贫血和子痫症状；\n"};//长度4
			String[] wordCA = new String[] {"．钙有助妈妈和宝宝的骨健康；\n",
					"．钙有助于宝宝的骨骼生长；\n",
					"．钙能显著增加孕妈妈的骨密度，有助孕期健康；\n",
					"．钙可以显著增加新生宝宝的骨矿含量；\n"};//长度4
			String[] wordCAL = new String[] {"．能量提供妈妈和胎宝宝生长所需的能量；\n",
					"．能量提供准妈妈子宫、胎盘增长消耗的能量；\n",
					"．能量推荐孕中期后能量在非孕期基础上增加200千卡每天；\n"};//长度3
			String[] wordDHA = new String[] {"．DHA能促进宝宝的脑眼发育；\n",
					"．DHA宝宝出生60天后，视力随着DHA补充量的增多而提高；\n",
					"．DHA可以以满足宝宝健康发育的需求； \n",
					"．DHA能使宝宝未来在不同阶段的精神运动发育、持续注意力和IQ测试表现更好；\n"};//长度4
			String[] wordFE = new String[] {"．铁有助改善妈妈和宝宝缺铁性贫血；\n",
					"．铁能降低新生儿出生后缺铁性贫血的发生率；\n"};//长度2
			String[] wordPRO = new String[] {"．蛋白质是宝宝生长发育的重要来源；\n",
					"．蛋白质可以供给孕妈妈子宫、胎盘及乳房的发育；\n",
					"．蛋白质充足的供应，能预防妊娠毒血症等并发症；\n",
					"．蛋白质可以刺激乳腺的分泌，增加乳汁量的作用；\n"};//长度4
			for(int i=0; i< needPerodic.length; i++){
				String periodic = needPerodic[i];
				// nextInt(length) yields 0 to length-1, e.g. 0–3 for the four wordBC entries, so
				// every array must stay non-empty.
				Random randNum = new Random();
				if(periodic.equals("PERIODIC_BC")){
					perodicWord = perodicWord + wordBC[randNum.nextInt(wordBC.length)];
				}
				if(periodic.equals("PERIODIC_CA")){
					perodicWord = perodicWord +wordCA[randNum.nextInt(wordCA.length)];
				}
				if(periodic.equals("PERIODIC_CAL")){
					perodicWord = perodicWord +wordCAL[randNum.nextInt(wordCAL.length)];
				}
				if(periodic.equals("PERIODIC_DHA")){
					perodicWord = perodicWord +wordDHA[randNum.nextInt(wordDHA.length)];
				}
				if(periodic.equals("PERIODIC_FE")){
					perodicWord = perodicWord +wordFE[randNum.nextInt(wordFE.length)];
				}
				if(periodic.equals("PERIODIC_PRO")){
					perodicWord = perodicWord +wordPRO[randNum.nextInt(wordPRO.length)];
				}
			}
			return perodicWord;
		}
}
