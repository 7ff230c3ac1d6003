/*
 * Turns a fixed table of 280 daily pregnancy tips and a per-stage nutrient table into the texts of
 * the forty-week screens, the weekly reminder and the weekly report. The tip at list index d
 * belongs to day d+1, so week w owns indices 7(w-1) to 7w-1; weekTips slices that range and
 * filters it with a regular expression, and join stitches the result into lines. needs puts the
 * stage's daily intakes from getTime and getPeriodicNeeded in front of the week's nutrient tips,
 * and selectFortyWeekWord, createFortyWeekReport and getWeeklyNoti are the public entry points
 * built on these helpers. The two periodic-code methods use none of these helpers and only read
 * the string array they are given.
 */
package cn.com.raltelix.mamacare.util;

import cn.com.raltelix.mamacare.model.DailyTip;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Holds the fixed daily tip texts and builds the texts made from them. Nothing here keeps state,
 * and every method but createFortyWeekReportPeriodic gives the same result on every call.
 * createFortyWeekReportPeriodicTitle and createFortyWeekReportPeriodic build the forty-week report
 * text: one builds a title from a list of periodic codes, and the other picks a random sentence for
 * each code and joins them into the body.
 */
public class CopyWriter {
    /**
     * Builds a new list on every call, so a caller may change what it gets without affecting later
     * calls. Each tip's id equals its position plus one and runs from 1 to 280 without gaps, which
     * weekTips relies on when it reads seven consecutive indices per week. The list is returned as
     * a raw ArrayList, so readers must cast elements to DailyTip.
     */
    public static ArrayList getDailyTips() {
        ArrayList<DailyTip> listTips = new ArrayList<>();
        listTips.add(new DailyTip(1, "怀孕早期，胎宝宝的生长和准妈妈的基础代谢都还不大，通过均衡饮食可满足需要。"));
        listTips.add(new DailyTip(2, "补充叶酸可以预防胎宝宝神经管发育畸形，。胎宝宝的神经发育最早，" +
                "推荐孕前3月开始服用。"));
        listTips.add(new DailyTip(3, "正常上班族女性每天需要2100kcal能量，孕早期的能量需要量与孕前大致相同！"));
        listTips.add(new DailyTip(4, "苗条的准妈妈在孕期摄入较高的能量，可改善胎宝宝出生时的体重和身长，" +
                "有助他们的健康发育。"));
        listTips.add(new DailyTip(5, "每天在饮食中摄取70g优质蛋白质，为即将成为胎宝宝的受精卵的正常发育" +
                "提供保障！"));
        listTips.add(new DailyTip(6, "准妈妈的体重随孕周增加而递增，但相同的体重对不同身高准妈妈的作用并不—样，所以在衡量体重增加时应采用体重指数 (BMI)。"));
        listTips.add(new DailyTip(7, "好心情+合理营养+适当运动，给胎宝宝生长提供肥沃的土壤!"));
        listTips.add(new DailyTip(8, "你知道吗？怀孕的每个时期所需营养的侧重点都不同，尤其是在蛋白质和能量方面。"));
        listTips.add(new DailyTip(9, "孕早期胎宝宝的生长发育以及自己身体的变化均需要蛋白质，你是否补充充足了呢？"));
        listTips.add(new DailyTip(10, "很多准妈妈怀孕前为控制体重而选择长期素食，但是这样可能导致优质蛋白的摄入不足，影响胎宝宝生长，还不利于脑细胞发育。"));
        listTips.add(new DailyTip(11, "在这一周，准妈妈只需保持正常人的能量摄入即可。"));
        listTips.add(new DailyTip(12, "怀孕后“游泳圈”有了用武之地！脂肪不仅是机体热能的主要来源，而且其所含必需脂肪酸是构成机体细胞组织不可缺少的物质。"));
        listTips.add(new DailyTip(13, "已是微胖的准妈妈可不能无限制进食，摄入高能量会进一步加重准妈妈的负担，增加分娩风险和出现巨大胎宝宝的几率。"));
        listTips.add(new DailyTip(14, "为了胎宝宝的生长和产后泌乳的消耗，每个准妈妈至少需储存3-4kg脂肪！这也是妈妈的伟大之处！"));
        listTips.add(new DailyTip(15, "怀孕初期，健康的生活，均衡的营养，调整体重，对于宝宝和妈妈来讲都是非常重要的哦！。"));
        listTips.add(new DailyTip(16, "保证一定碳水化合物的摄入，不然准妈妈的身体会大量分解脂肪而产生对胎宝脑发育不利的酮体。"));
        listTips.add(new DailyTip(17, "充足的无机盐和微量元素（钙、铁、锌、铜等）是构成骨骼、制造血液、提高智力，维持体内代谢平衡的重要元素。"));
        listTips.add(new DailyTip(18, "坚持补充叶酸。研究显示：孕前和孕早期每天补充叶酸可有效预防神经管畸形的发生。"));
        listTips.add(new DailyTip(19, "孕早期营养不良，会影响胎宝宝出生时的个头大小；孕后期营养不良将影响出生婴儿的体格比例。"));
        listTips.add(new DailyTip(20, "建议准妈妈脂肪摄入以脂肪热比25%-30%为宜。"));
        listTips.add(new DailyTip(21, "本周建议您重点补充蛋白质、维生素和矿物质，适度补充糖类、无机盐、钙，有助于宝宝更健康地长大。"));
        listTips.add(new DailyTip(22, "身高体重指数BMI>26、营养不良、贫血、低蛋白、缺钙均是妊高症的重要好发因素，所以要多多注意哦"));
        listTips.add(new DailyTip(23, "微胖的准妈妈要注意均衡食物搭配，不是说为了控制体重而一点不摄取能量及油脂哦。"));
        listTips.add(new DailyTip(24, "随着妊娠的进展，蛋白质的需要不断增加，准妈妈需要保障每天60-70g的蛋白质摄入哦！"));
        listTips.add(new DailyTip(25, "供给适量的维生素，能够有助于胎宝宝的生长发育，但是过量的维生素，如脂溶性维生素也会对身体有害！"));
        listTips.add(new DailyTip(26, "自从怀孕起，准妈妈体内的锌含量不知不觉便持续下降，都被调派到胎盘和胎宝宝体内，所以出现血锌值的急剧下降，到产前则达到最低点，要注意及时补充。"));
        listTips.add(new DailyTip(27, "胎盘是宝宝联系妈妈的“中介”，可以主动吸收钙、铁、锌。所以准妈妈们除了自己需要，还要开始给宝宝准备各种营养素咯。"));
        listTips.add(new DailyTip(28, "这段时间建议您重点补充叶酸、蛋白质，保证胚胎的正常发育。"));
        listTips.add(new DailyTip(29, "这段时间身体会出现多种不适，有些发热、懒散、困顿，胃口也变差了。此时各位准妈妈要注意维生素和矿物质的摄入是否足够哦。"));
        listTips.add(new DailyTip(30, "怀孕后有必要建立一张营养摄入表和体重表！监测和控制每周的体重增长，保证适宜能量摄入！"));
        listTips.add(new DailyTip(31, "素食以及苗条的妈妈可能需要调整自己的饮食习惯，做到全面均衡，才能保证胎宝宝的正常发育哦！"));
        listTips.add(new DailyTip(32, "孕早期，准妈妈体内锌的营养状况非常重要呢。"));
        listTips.add(new DailyTip(33, "素食、多次妊娠、大量补钙的准妈妈需要额外补锌15mg/d。"));
        listTips.add(new DailyTip(34, "孕早期的妊娠反应使各位准妈妈对含铁高的动物性食品摄人减少，容易出现贫血，可咨询医生是否需要补充铁质！"));
        listTips.add(new DailyTip(35, "别忘了每天补充足够的碳水化合物和脂肪，给宝宝加满能量！！"));
        listTips.add(new DailyTip(36, "第一次进行产前检查，B超影像中胎宝宝好小。不过经过我这个全能辣妈的养育，他/她一定会茁壮成长的！"));
        listTips.add(new DailyTip(37, "怀孕真如传说中那么辛苦，孕吐不断，疲劳感侵袭，根本吃不下饭菜！但是为了胎宝宝，努力保证每周营养全面！"));
        listTips.add(new DailyTip(38, "需要注意的是，这几周是准妈妈最难受的日子，却是胎宝宝各器官发育的重要时段。所以这个时候一定要注意每日的营养摄入是否足够哦。"));
        listTips.add(new DailyTip(39, "还处于胚胎期的胎宝宝不能自身合成氨基酸，必须由准妈妈供给。因此应从膳食提供充足的优质蛋白质！"));
        listTips.add(new DailyTip(40, "维生素B1 、B6可以帮忙减轻因怀孕出现的不适症状，如恶心、呕吐等。但是不能过量哦，还要注意有无重复服用！"));
        listTips.add(new DailyTip(41, "孕早期叶酸、锌、碘等微量元素缺乏会导致胎宝宝畸形发生，所以有必要充足补充这些营养元素哦！"));
        listTips.add(new DailyTip(42, "建议准妈妈每周进食一次富碘海产品，或补充含碘的营养元素补充剂，有利于宝宝运动功能发育及大脑发育。"));
        listTips.add(new DailyTip(43, "作为一个准辣妈，要操心的事情实在有点多，在忙于工作的同时也不要忘了补充叶酸哦！"));
        listTips.add(new DailyTip(44, "最近没有酸辣就食欲不佳吗？此时可变化下菜肴的口味。继续注意体重的变化。"));
        listTips.add(new DailyTip(45, "孕早期一般准妈妈的体重增重不多，如果一点都没增反而下降了，可能需要多补充些营养。"));
        listTips.add(new DailyTip(46, "准妈妈蛋白质-能量不足有可能会影响胎宝宝的生长发育，例如个子偏小，体重偏轻。所以孕期及时补充蛋白质、保证能量供应充足很有必要呢。"));
        listTips.add(new DailyTip(47, "一般孕妈妈专用的维生素中通常都已添加碘。尤其是家中食用无碘盐的准妈妈，需多多食用海产品，专用的维生素也最好不要离手了。"));
        listTips.add(new DailyTip(48, "胎宝宝能够利用的能量主要以葡萄糖为主。如果妈妈饿了，胎宝宝的也会挨饿，而且大脑的运转消耗大量葡萄糖。所以准妈妈们要适当增加碳水化合物的入量哦！"));
        listTips.add(new DailyTip(49, "孕期叶酸及维生素B12摄入不足可导致准妈妈发生巨幼细胞性贫血。特别是叶酸在孕早期摄入严重不足时会使胎宝宝发生神经管畸形。"));
        listTips.add(new DailyTip(50, "打开APP计算下今日的营养摄取量，不仅可以提醒不足，也可以警示营养素是否超量呢！"));
        listTips.add(new DailyTip(51, "本周胎宝宝已初具人形。定期产检不能忘，补钙也要跟上！"));
        listTips.add(new DailyTip(52, "人体内有个钙池，为了胎宝宝的骨骼、牙齿生长，准妈妈从自己的骨骼中释放钙质，自己的骨密度却大都降低，这是推荐孕期补钙的原因之一。"));
        listTips.add(new DailyTip(53, "此外，中国传统膳食低钙。因此适当补钙可让准妈妈和胎宝宝都有强健的骨骼！"));
        listTips.add(new DailyTip(54, "每天一杯奶，晒晒太阳浴，散散步，孕期“皇太后”要做，而且是骨骼强健的“皇太后”！"));
        listTips.add(new DailyTip(55, "维生素D是钙吸收的好帮手，可以通过胎盘吸收。因此不用担心胎宝吸收不到钙质。猛吃钙片却导致自己便秘和胃肠道不适可不好~~"));
        listTips.add(new DailyTip(56, "由于传统烹饪方法破坏食物中的维生素B族，孕吐又导致已摄入的营养素丢失，孕早期极易出现维生素B1的缺乏，因此要特别注意维生素B1是否足够。"));
        listTips.add(new DailyTip(57, "虽然大家的生活水平普遍提高，但孕期缺铁性贫血仍较常见，尤其多见于体重增长不足的准妈妈们。"));
        listTips.add(new DailyTip(58, "大量研究证明：孕早期缺铁与早产和低出生体重有关。每次检查血常规时，要学会看自己的血红蛋白指标啊！"));
        listTips.add(new DailyTip(59, "早早行动起来，孕期补铁甚至可以满足产后100天内对铁的需要，减少6个月内宝宝出现贫血。"));
        listTips.add(new DailyTip(60, "脂类是胎宝宝脑及神经组织的必要成分，足够的脂类可以帮助脑及神经发育。"));
        listTips.add(new DailyTip(61, "各位准妈妈可在医生指导下补充小剂量铁剂(10mg/d～20mg/d)；同时，多吃蔬菜、水果或者维生素C剂协同铁的吸收。"));
        listTips.add(new DailyTip(62, "维生素D不足时，新生儿可有低钙血症或牙釉质发育不全，因此推荐怀孕期间每日补充25ug维生素D，帮助母子钙吸收。"));
        listTips.add(new DailyTip(63, "茶和咖啡中含有较多的咖啡因，有收缩血管的作用。可以通过胎盘，使胎盘绒毛膜血流显著减少，容易引起低体重儿发生。"));
        listTips.add(new DailyTip(64, "怀孕后变得多愁善感、情绪波动？这是体内激素变化的结果。胎宝宝宝的生长需要一个开心、健康的环境哦，努力想一想用各种方法控制不良情绪吧。"));
        listTips.add(new DailyTip(65, "专家建议叶酸的补充应持续至整个孕期。除有助于预防胎宝宝神经管畸形外，也有利于降低妊娠高脂血症发生的危险。"));
        listTips.add(new DailyTip(66, "一般孕早期体重增加1-1.5kg，中期4-5kg，晚期5kg。如果体重总增加值小于7kg或多于13kg，对胎宝宝的生长均有影响，也可能是准妈妈自身疾病的信号。"));
        listTips.add(new DailyTip(67, "孕10周蛋白质的储存量为35g，准妈妈需保证蛋白质的。摄入。"));
        listTips.add(new DailyTip(68, "据WTO统计，全世界有两千万人因母亲孕期碘缺乏而导致大脑损伤，通过孕早期补碘可成功预防这些危害。"));
        listTips.add(new DailyTip(69, "准妈妈体内蛋白质营养状况还与其他多种营养有关。比如血清白蛋白含量与血清锌正相关，血白蛋白前体与叶酸、维生素A、E等都有正相关。"));
        listTips.add(new DailyTip(70, "水溶性的维生素B1在体内不能储存，需每日摄入。别看它不起眼，却能通过能量代谢影响神经系统！"));
        listTips.add(new DailyTip(71, "快怀孕三个月了，身体有些发热，这是因为新陈代谢速度增长了近25%，能量的消耗和血容量均有所增加。这段时间需要注意能量供应和补充铁质。"));
        listTips.add(new DailyTip(72, "准妈妈需保持一定的能量摄入，胎宝宝会随着妈妈营养摄入量的增加，生长大大跃进。"));
        listTips.add(new DailyTip(73, "孕前已经超重的准妈妈，整个孕期增加7-11.5kg为宜，体重增长速度规律和体重正常的准妈妈是一样的。"));
        listTips.add(new DailyTip(74, "虽然我们经常吃富含铁的食物，但是食物中铁的吸收率较低(<10%)。贫血的准妈妈建议适量服用含铁的营养素补充剂哦！"));
        listTips.add(new DailyTip(75, "注意了，补铁不能过量，摄入过多铁质不但会刺激胃肠道，还会影响其他营养元素如钙、锌的吸收。"));
        listTips.add(new DailyTip(76, "维生素A与胎宝宝的骨骼、胎盘生长、免疫系统形成、母婴视力都有密切关系。由于孕早期胎宝宝较小，生长速度不快，所以在孕早期可不必补充。"));
        listTips.add(new DailyTip(77, "为了让胎宝宝牢固地生长，准妈妈们在注意饮食营养的同时还要注意休息充沛，减少在人群中的曝光率，避免长时间的电脑手机辐射等。"));
        listTips.add(new DailyTip(78, "这周带着妊娠症状逐渐好转，心情放晴朗的准妈妈带着胎宝宝去医院建卡了！要继续关注和监测体重的变化，注意营养的均衡！"));
        listTips.add(new DailyTip(79, "磷在各类食物中存在非常广泛，一般情况下不会缺乏，所以不需要额外补充。"));
        listTips.add(new DailyTip(80, "维护大脑细胞营养的物质有蛋白质、类脂质、微量元素（锌、铜、铁、镁、锰、硒等）和维生素（A、D、E、C、B族维生素等），汞、镉、铅等对胎宝宝可不好！"));
        listTips.add(new DailyTip(81, "在胎宝宝的发育过程中，为保障他脑部的发育，需以牺牲其他脏器的发育为代价。所以，一定要保证营养充足！"));
        listTips.add(new DailyTip(82, "孕期进补应注意缺什么补什么。要全面了解补品的有效成分哦！人参、桂圆、鹿茸等反而弊大于利。"));
        listTips.add(new DailyTip(83, "怀孕期间碘缺乏引起甲状腺素合成减少以及甲状腺功能减低，并因此影响准妈妈和胎宝宝的新陈代谢，尤其是蛋白质合成。"));
        listTips.add(new DailyTip(84, "为预防碘缺乏引起的出生缺陷，推荐孕早期为200mg/d。"));
        listTips.add(new DailyTip(85, "进入孕中期，“害喜”的症状明显好转。胃口大开，真怀疑怀的是不是个“吃货”！不过还是要注意均衡营养哦！"));
        listTips.add(new DailyTip(86, "这个阶段，由于肾脏的排泄功能加速，部分营养素会随尿液而丢失。要注意补充充足哦。"));
        listTips.add(new DailyTip(87, "此外，血流量扩张、子宫增大等使得身体对血红素铁、核黄素、叶酸、维生素A等营养素需要量明显增加，要注意补充充足哦。"));
        listTips.add(new DailyTip(88, "钙的吸收和体内钙的贮存开始加速。此时应多吃含钙丰富的食物，补充奶类及奶制品、豆制品、鱼、虾等食物呢。"));
        listTips.add(new DailyTip(89, "孕中期对碘的需要量也增加，应多吃含碘的食物如：各种海带、紫菜、海产品。"));
        listTips.add(new DailyTip(90, "维生素C可以自由通过胎盘，胎盘可合成部分维生素C。摄取过少，先兆子痫的发病率会升高。"));
        listTips.add(new DailyTip(91, "怀孕时，激素的变化、升高的血压导致牙龈变软出血。要保证摄入足够的钙、维生素C和D、蛋白质哦！"));
        listTips.add(new DailyTip(92, "这周胎宝宝长的稳稳的，身长已有13cm左右，体重约60g了。"));
        listTips.add(new DailyTip(93, "在妊娠中期，每周体重大约增长0.4千g，应依靠增加膳食中蛋白质、碳水化合物、脂肪的量，达到理想的体重。"));
        listTips.add(new DailyTip(94, "胎宝宝开始悄悄地储存小营养库，比如钙、磷、钾、镁、锌等。所以需适当补充这些营养素。"));
        listTips.add(new DailyTip(95, "孕期贫血会降低抵抗力、胎盘缺氧，叶酸、维生素B12、富铁食物可以来帮忙！同时补充维生素C，有利于铁的吸收。"));
        listTips.add(new DailyTip(96, "为了预防孕期贫血，我国推荐铁的摄入量为从怀孕中期开始每日25mg，比怀孕前每日增加了10mg。"));
        listTips.add(new DailyTip(97, "补铁的最佳时间在两餐之间，而咖啡和茶会影响铁的吸收。当然，怀孕后咖啡和茶都应当避免。"));
        listTips.add(new DailyTip(98, "散步、体操、瑜伽都是孕期适宜的体育锻炼方式，对于准妈妈的生理及心理健康都有帮助！"));
        listTips.add(new DailyTip(99, "孕味越来越浓，体重增的飞快，不要过于纠结，孕中期每周增长250～350g都是正常范围哦。"));
        listTips.add(new DailyTip(100, "体重增长过多提示可能有水肿、脂肪堆积、羊水过多或胎宝宝过大。增长过少提示可能有营养不良、贫血或胎宝宝生长受限。连续2周体重增长过多或过少，应去医院查明原因。"));
        listTips.add(new DailyTip(101, "孕中期脂肪开始在腹壁、背部、大腿等部位存积，为分娩和产后哺乳作必要的能量贮存。"));
        listTips.add(new DailyTip(102, "应适当增加植物油的量含必需脂肪酸量较高的食物。"));
        listTips.add(new DailyTip(103, "人的一生中大脑的发育有两个高峰阶段：第一个高峰是怀孕后第15-20周，所以及时补充DHA很重要。"));
        listTips.add(new DailyTip(104, "适量的必需脂肪酸为胎宝宝脑细胞分裂、增殖所必需。耳熟能详的DHA也是其中一种，此外还有ALA、LA、油酸、AA等。"));
        listTips.add(new DailyTip(105, "持续整个孕期的叶酸还需要继续吃哈~~既往发生过神经管缺陷(NTD)的准妈妈，则需每天补充叶酸1mg/d"));
        listTips.add(new DailyTip(106, "摆脱孕吐症状后，神清气爽，胃口大开，但是不能无限制饮食哦，要注意体重的增长。"));
        listTips.add(new DailyTip(107, "中国肥胖问题工作组推荐使用的成人超重和肥胖标准来衡量准妈妈的情况: 孕前BMI<19低体质量，19.8～26.0为正常；BMI＞26.0～29.0为超重;BMI＞29.0为肥胖；"));
        listTips.add(new DailyTip(108, "维生素A的摄入首先要满足胎宝宝生长发育需要及肝内储存，另外要满足准妈妈自身的需要和分泌乳汁的储存。"));
        listTips.add(new DailyTip(109, "研究发现，锌在孕早期、孕中期皆可大部分通过胎盘和血脑屏障到达脑部，营养脑细胞。只要锌足够，不用太担心吸收问题。"));
        listTips.add(new DailyTip(110, "孕前吸烟的妈妈即使孕后戒烟，体内可能还残存镉。但镉的毒性作用可被少量锌补充所阻断。所以曾经习惯吸烟的准妈妈孕后需补充锌。"));
        listTips.add(new DailyTip(111, "孕16~20周别忘了做四项筛选检测、甲胎蛋白（AFP）等检测排除唐氏综合症和神经管畸形等先天性疾病。"));
        listTips.add(new DailyTip(112, "由于雌激素的影响，准妈妈可能容易缺乏维生素C，出现齿龈出血、肿胀、疼痛、出血等症状，要注意补充哦。"));
        listTips.add(new DailyTip(113, "孕中期是孕期体力和精神最好的时期，可以计划短途、悠闲的旅行。"));
        listTips.add(new DailyTip(114, "准妈可能感受不到的是体内血容量每天都在扩增。这时应当多吃含铁丰富的食物同时补充维生素 C，预防贫血！"));
        listTips.add(new DailyTip(115, "根据准妈妈体重增长的情况、劳动强度制定热能增加的程度。"));
        listTips.add(new DailyTip(116, "孕中期对叶酸、维生素B12、维生素B6、维生素C以及其它B族维生素的需要量增加，如果已经补充了营养剂，其余从食物获取。"));
        listTips.add(new DailyTip(117, "准妈妈营养不良，可能造成血容量的增加减少，心搏出量、胎盘血流量、胎盘 DNA含量都减少，导致胎宝宝在子宫内发育迟缓，即使是足月产也特别瘦小。"));
        listTips.add(new DailyTip(118, "孕期为什么要戒酒？因为饮酒可促使身体排放锌，降低血液中锌的浓度。此外酒精对胎宝宝的神经发育有影响。"));
        listTips.add(new DailyTip(119, "铁元素在确保向胎宝宝正常供氧外，还能促进胎宝宝的正常生长发育以及防止准妈妈早产。特别是孕中期的准妈妈，不管是否贫血，都要注意补铁。"));
        listTips.add(new DailyTip(120, "第一次感受到胎动，超级兴奋！每个宝宝都有自己独特的运动方式。胎宝宝大脑进一步发育时期你的营养跟上了吗？"));
        listTips.add(new DailyTip(121, "研究表明，大部分脑细胞是在出生前，即胎宝宝期形成的。胎龄12～24周是大脑锥体细胞剧增期。所以这个时候应该补充对大脑发育有益的营养元素。"));
        listTips.add(new DailyTip(122, "DHA是视网膜和中枢神经细胞膜的重要结构脂肪酸，能优化胎宝宝大脑锥体细胞的磷脂的构成成分，是个相当重要的孕期营养元素。"));
        listTips.add(new DailyTip(123, "孕期也需要抗氧化。足够的维生素E（14mg/d）可以减少新生儿溶血和溶血性贫血的发生。"));
        listTips.add(new DailyTip(124, "孕中期是调整和补充营养的最佳时期。针对准妈妈常见的贫血和缺钙等营养问题，做到缺什么补什么。"));
        listTips.add(new DailyTip(125, "不想做个肥妈妈，那孕期体重如何控制？主要可以通过饮食、锻炼、生活方式改变等来达到预期目标。"));
        listTips.add(new DailyTip(126, "准妈妈太瘦不好，太胖的话容易产后体重恢复困难，而且对孕期血糖水平和患高血压的风险均有影响。"));
        listTips.add(new DailyTip(127, "胎宝宝的大脑不断在生长，牙蕾也逐渐长出来了。显然本周营养重点在钙、维生素D、DHA上。当然还是要均衡，不能过量呢！"));
        listTips.add(new DailyTip(128, "维生素D可促进钙吸收，对骨骼、牙齿的形成极为重要。我国营养学会推荐妊娠中、后期可每日补充维生素D10ug。"));
        listTips.add(new DailyTip(129, "其实，经常晒太阳可使体内自己产生维生素D，所以无论是准妈妈还是以后出生的胎宝宝，都要常常太阳浴哦！"));
        listTips.add(new DailyTip(130, "我们摄入的维生素D在体内经过活化后，很容易通过胎盘进入胎宝宝体内，所以不用担心吸收哦。"));
        listTips.add(new DailyTip(131, "孕中期，准妈妈对血红素铁、核黄素、叶酸、维生素A等营养素需要量明显增加，为此建议孕中期妇女至少每周1～2次选食富含这些营养元素的食物或营养剂。 "));
        listTips.add(new DailyTip(132, "过多的鱼肝油、维生素 D等会引起食欲减退、毛发脱落、维生素 C代谢障碍等，必要时需咨询相关医生。"));
        listTips.add(new DailyTip(133, "孕期的前20周由于胎宝的快速发育，因此对碘的需要大量增加。围孕期和孕期碘摄人量不能低于25mg/d。"));
        listTips.add(new DailyTip(134, "进入孕中期后，准妈妈的食量有些“惊人”，每日需多摄入200能量的热量保证新陈代谢。"));
        listTips.add(new DailyTip(135, "鱼类是动物性食物中的首选。选择鱼类可避免因孕中、末期动物性食物摄人量增加而引起的脂肪和能量摄人过多的问题。"));
        listTips.add(new DailyTip(136, "本周起，胎宝宝脑细胞分裂加快，需要大量的花生四烯酸(ARA)、二十二碳六烯酸 (DHA)。"));
        listTips.add(new DailyTip(137, "胎宝宝发育所需要的ARA、DHA在准妈妈体内可分别由亚油酸和α-亚麻酸合成，也可由鱼类、蛋类等食物直接提供。"));
        listTips.add(new DailyTip(138, "胎盘对长链多不饱和脂肪酸有特别的运送能力。大量的研究证实，孕中、末期妇女缺乏ARA、DHA，其血浆中ARA、DHA浓度会下降。"));
        listTips.add(new DailyTip(139, "孕20周后胎宝宝骨骼生长加快，孕28周胎宝宝骨骼开始钙化，仅胎宝宝体内每日需沉积约110mg的钙，钙需要量明显增加。"));
        listTips.add(new DailyTip(140, "孕期激素黄体酮、维生素中的铁元素会降低肠蠕动，引起便秘。为了防止便秘，需要多喝水，多吃富含纤维的食物。"));
        listTips.add(new DailyTip(141, "丰满的准妈妈怀孕期间不宜减肥，但要关心监测好自己的体重，比如增加的速度和增加的数值。"));
        listTips.add(new DailyTip(142, "维生素A缺乏可使机体免疫功能降低，还影响骨质代谢，导致骨膜骨质过度增生，骨腔变小，压迫周围组织，产生压迫症状。维生素A还有抗癌、防癌作用。"));
        listTips.add(new DailyTip(143, "体重是准妈妈营养状况的晴雨表。特别要注意观察孕中后期的体重增长情况。"));
        listTips.add(new DailyTip(144, "准妈妈若每周体重增长0.45kg左右，则表示每日能量供给适当，说明准妈妈的营养搭配正确，继续保持哦！"));
        listTips.add(new DailyTip(145, "维生素E又称生育酚，是体内重要的抗氧化剂，维持细胞膜的结构完整和正常功能，对预防新生儿溶血产生有益。"));
        listTips.add(new DailyTip(146, "孕早期缺乏维生素E可导致子代先天性畸形、降低新生儿出生体重、引起先天性白内障等。"));
        listTips.add(new DailyTip(147, "胎宝宝满5个月后，给予抚摸、光照、声音刺激，会引起胎宝宝大脑皮层感觉中枢的神经元增长更多的树突。这就需要准妈妈同时供给胎宝宝更多的DHA。"));
        listTips.add(new DailyTip(148, "胎宝宝已经长出头发、眉毛了，身上附着厚厚的胎脂，并且有了自己的睡眠、活动周期。孕6月后最宜进行胎教。"));
        listTips.add(new DailyTip(149, "孕6月期间体重增加1kg为宜，可别过度饮食导致肥胖呀。"));
        listTips.add(new DailyTip(150, "B族维生素中的维生素B1、B2、B6、尼克酸等辅助我们日常的营养素代谢。怀孕后B族维生素的摄入量均要高于孕前。"));
        listTips.add(new DailyTip(151, "怀孕时准妈妈体锌含量达到1.7g（未孕时1.3g）。体锌水平低与妊高症、分娩时间长、胎宝宝发育迟缓(IUGR)、早产等有关。"));
        listTips.add(new DailyTip(152, "胎盘从准妈妈选择性转运长链脂肪酸到胎宝宝的顺序依次为DHA、ALA、LA、油酸、AA。"));
        listTips.add(new DailyTip(153, "植物性食物中铁的吸收率多数在1%～7%，动物性食品铁的吸收率稍高。所以素食的准妈妈需要注意是否需要补充铁质。"));
        listTips.add(new DailyTip(154, "孕期游泳能增强心肺功能，可以减轻关节的负荷，缓解静脉曲张，不易扭伤肌肉和关节，可增强耐力。但要小心滑跌，不要到人拥挤的地方。"));
        listTips.add(new DailyTip(155, "不少准妈妈逐渐出现传说中的“妊娠纹”，这是短期体重增加过多导致的。减轻妊娠纹的方法除了用按摩油按摩，适当控制体重增长速度也有帮助。"));
        listTips.add(new DailyTip(156, "人类脑组织是全身含磷脂最多的组织。必需脂肪酸是细胞膜及中枢神经系统髓鞘化构成的物质基础。"));
        listTips.add(new DailyTip(157, "多不饱和脂肪酸除了影响胎宝宝的脑、视发育，对脂肪、糖、蛋白质的代谢都具有—定的调理作用。"));
        listTips.add(new DailyTip(158, "对准妈妈来说，保证每日摄入ω-3脂肪酸、α-亚麻酸是十分重要的。ω君、α君可都是帮助脑发育的“智囊团”成员啊！"));
        listTips.add(new DailyTip(159, "是不是不贫血就不用补铁？并不是这样的，尤其是孕中期的准妈妈，不管是否贫血，都要注意补铁。"));
        listTips.add(new DailyTip(160, "为了自己和胎宝的健康，适度的运动不可缺少，白天运动还有助于晚上的睡眠呢。"));
        listTips.add(new DailyTip(161, "准妈妈若每周体重增长少于0.3kg，表示能量供给偏低，需要适当增加营养，调整饮食结构。"));
        listTips.add(new DailyTip(162, "胎宝长满了准妈妈整个子宫。这个阶段要注意休息和睡眠，避免重体力劳动。别忘了定期产检哦！"));
        listTips.add(new DailyTip(163, "孕中期钙的摄入量为每日1000mg哦；"));
        listTips.add(new DailyTip(164, "这个阶段可以适当增加植物油的摄入，这是因为脂类尤其是必需脂肪酸是细胞结构的重要组成部分。"));
        listTips.add(new DailyTip(165, "最近胃口大好，感觉经常吃不饱~~~在适量增加摄食量同时，可采用少量多餐的方法，这样可以帮助控制体重。 "));
        listTips.add(new DailyTip(166, "孕中期血容量增加很快，容易发生妊娠期贫血。可多吃含铁食物，如动物血及肝脏等，同时补充维生素C，有利于铁的吸收。"));
        listTips.add(new DailyTip(167, "孕中、后期同样还是要继续补充叶酸的呀。目前神经管发育畸形的发病原因尚不明确，可能与孕期高热或从事高热活动；叶酸缺乏；缺乏某些微量元素，如锌有关。"));
        listTips.add(new DailyTip(168, "研究证明，经过补充钙质，准妈妈血压、妊高症、先兆子痫的危险降低显著。所以孕期补钙益处多多！"));
        listTips.add(new DailyTip(169, "很多没有危险因素的准妈妈也有可能发生妊娠糖尿病。因此，在怀孕24～28周时有必要进行糖尿病的筛查。"));
        listTips.add(new DailyTip(170, "孕中期胎宝宝机体和大脑发育速度快，对脂类及必需脂肪酸的需要量增加，必须及时补充。"));
        listTips.add(new DailyTip(171, "孕中期的监测准妈妈的体重和宫高变化很重要，及时发现胎宝宝发育受限或过快可给予矫治。"));
        listTips.add(new DailyTip(172, "有研究显示，强化AA和DHA的配方奶粉能让早产儿体内DHA达到母乳喂养早产儿水平，所以直接补充DHA比较有效。"));
        listTips.add(new DailyTip(173, "早产宝宝由于自身合成n-3系长链多不饱和脂肪酸（LUPUFA）能力极为有限，成为DHA积聚不足的高危群体。"));
        listTips.add(new DailyTip(174, "膳食中脂肪可以提供近一半的能量供应，适当摄入优质脂肪是有益无害的呢。"));
        listTips.add(new DailyTip(175, "晚上小腿抽筋，牙齿松动，关节、骨盆疼痛还有血压偏高，这些都是可能出现钙缺乏的表现。别忘了补钙哦！。"));
        listTips.add(new DailyTip(176, "通常认为胎宝宝26周至出生后两岁是脑发育的重要阶段。这段时间要注意补充对脑部发育有益的营养元素哦！"));
        listTips.add(new DailyTip(177, "胎盘也会聪明地进行选择把DHA传输给胎宝宝。也就是说，胎宝宝会优先汲取准妈妈体内的DHA。"));
        listTips.add(new DailyTip(178, "已经存在维生素B12缺乏的准妈妈，不应补充高剂量的叶酸，高剂量叶酸可能掩盖血液指标。"));
        listTips.add(new DailyTip(179, "准妈妈若每周体重增长超过0.5kg，则表示能量供给偏多。需要控制体重，避免摄入过多加重准妈妈自己的负担。"));
        listTips.add(new DailyTip(180, "维生素B12是人体三大造血原料之一。若摄入不足，会感觉身体虚弱、精神抑郁等，还可能引起贫血症。"));
        listTips.add(new DailyTip(181, "整个妊娠期大约需要925g蛋白质，所以孕期要补充足够的蛋白质。"));
        listTips.add(new DailyTip(182, "孕前体重不但对孕期和产后体重产生影响，而且对孕期血糖水平和患高血压的风险均有影响。因此孕期要注意自己的体重增长情况。"));
        listTips.add(new DailyTip(183, "胎宝宝越长越大，准妈妈却感觉气短、疲劳。这是正常现象，你和宝宝并不会因此缺氧。"));
        listTips.add(new DailyTip(184, "一般妊娠中、后期体重每周增加0.3～ 0.5公斤。如果体重增长过慢，可补充一些特地为准妈妈设计的营养食品。"));
        listTips.add(new DailyTip(185, "有研究显示，强化AA和DHA的配方奶粉能让早产儿体内DHA达到母乳喂养早产儿水平，说明DHA可以被宝宝很好的吸收，胎宝宝也是如此。"));
        listTips.add(new DailyTip(186, "进入孕晚期，除了满足自身基础代谢增加和宝宝快速生长发育的需要外，准妈妈们也需要储存足够的营养素为产后哺乳做准备，补充孕期妈妈奶粉或多维元素片。"));
        listTips.add(new DailyTip(187, "孕期所有用药都应该在医生指导下使用，自己千万不能乱用呢！"));
        listTips.add(new DailyTip(188, "营养元素不宜过量：比如钙摄人过多容易造成肾结石。钠摄人过多则可致高血钠，引发高血压。维生素A、D摄人过量会中毒等。"));
        listTips.add(new DailyTip(189, "孕期除保证自身和胎宝宝对铁的需要外，还需要为分娩时的血液丢失进行血红蛋白的储备。所以说孕期铁质是不可缺少的。"));
        listTips.add(new DailyTip(190, "在你的悉心呵护下，胎宝宝已经满1kg了，皮肤有些皱皱的，听力已经很好了，要继续注意各种营养素的补充啊~~"));
        listTips.add(new DailyTip(191, "为了自己和胎宝的健康，适度的运动不可缺少，白天运动还有助于晚上的睡眠呢。"));
        listTips.add(new DailyTip(192, "在最后的两个月里，要多吃海产品，不但可以补充营养，又不易增加体重。"));
        listTips.add(new DailyTip(193, "为了满足准妈妈和胎宝宝组织增长的需要、并为分娩消耗及产后乳汁分泌进行适当储备，每天准妈妈应比妊娠早期多摄入15～25g蛋白质。"));
        listTips.add(new DailyTip(194, "由于腹部迅速增大，准妈妈会感到很容易疲劳，脚肿、腿肿、痔疮、静脉曲张等等都使妈妈感到不适。更应注意均衡饮食。"));
        listTips.add(new DailyTip(195, "这个阶段胎宝宝的脑细胞体积迅速增加，大脑的增长达到高峰，胎宝宝的眼睛对光线已经有了反应，也有了听力。这时补充DHA，可以“锦上添花”。"));
        listTips.add(new DailyTip(196, "这个阶段，小腿明显变肿，医生告知还有轻度的高血压。这是孕酮及雌激素的作用，基础代谢率进一步增加导致水和钠潴留。"));
        listTips.add(new DailyTip(197, "到了29周，胎宝宝已经会微笑了呢！继续保持心情愉快，避免激动哦。"));
        listTips.add(new DailyTip(198, "减少在人群中出入，散散步，只做些轻松的家务。"));
        listTips.add(new DailyTip(199, "避免仰卧位的睡姿，因为可能会压迫掌管下半身循环的血管。一般提倡左侧卧位。"));
        listTips.add(new DailyTip(200, "这个阶段内，胎宝宝、胎盘、羊水，准妈妈的血液、子宫、乳腺等重量成倍增加，所以各类营养素的需求量也大幅增加。"));
        listTips.add(new DailyTip(201, "孕20周后，准妈妈每周体重增加最多不能超过500g。超过太多可能是某些疾病的信号。"));
        listTips.add(new DailyTip(202, "胎宝宝并不是体重越重越好，巨大胎宝宝容易发生出生后低血糖，甚至成年后出现肥胖、“三高”疾病。所以要控制体重哦！"));
        listTips.add(new DailyTip(203, "孩子牙齿的好坏也与孕期准妈妈钙质的摄入量有关，钙摄入低则胎宝宝的牙齿长不结实，幼儿期易患龋齿。"));
        listTips.add(new DailyTip(204, "进入孕晚期，准妈妈的体重明显增加。一般来讲，平均每周增重500g。"));
        listTips.add(new DailyTip(205, "孕味已经很浓了，但是腰酸和小腿抽搐的情况经常出现。这提示你可能已经蛮缺钙质了，建议及时补钙每日1500mg。"));
        listTips.add(new DailyTip(206, "这周起要学会自己监测胎动，掌握胎宝宝的活动规律哦。"));
        listTips.add(new DailyTip(207, "空气好的日子多晒晒太阳，可以促进维生素D的合成，和钙、磷吸收。"));
        listTips.add(new DailyTip(208, "吃的太多，体重明显超重了怎么办？听听医生的建议，调节饮食方案哦。"));
        listTips.add(new DailyTip(209, "这个阶段还要预防早产。要是出现羊水滴出，腹部紧缩，腰骶部酸痛，亲爱的要果断拨打120呐！"));
        listTips.add(new DailyTip(210, "这个时候胎宝宝的肺尚未发育成熟，如果此时出生，生存能力极差。所以不管怎样劳累，还是要让他安安稳稳的。"));
        listTips.add(new DailyTip(211, "孕晚期讲究神养（心情愉快）、睡养（充分休息）。建议每天睡眠8小时，午休1小时。"));
        listTips.add(new DailyTip(212, "每周都要记得产检哦。平时留心胎动的变化，有条件可以在家监听胎心。"));
        listTips.add(new DailyTip(213, "每天早上喝一杯凉水再吃早餐有助于预防便秘。"));
        listTips.add(new DailyTip(214, "少量多餐，重视合理营养。"));
        listTips.add(new DailyTip(215, "DHA是视网膜和中枢神经细胞膜的重要结构脂肪酸。国外推荐准妈妈们每日摄入DHA200mg/天，这样可以满足胎宝宝和准妈妈的需要。"));
        listTips.add(new DailyTip(216, "日常膳食中，鱼、鱼油、虾和鸡蛋黄中含有部分DHA，如果这些食物摄入较少，可考虑从营养剂中获取。"));
        listTips.add(new DailyTip(217, "很多准妈妈休息在家后，活动量明显减少，其实这并不利于自己和胎宝宝的健康。有必要适当运动，控制自己孕晚期的体重，有助于准备分娩和胎宝的发育。"));
        listTips.add(new DailyTip(218, "本周继续补钙，补不饱和脂肪酸，平衡维生素，保证每日摄取碳水化合物。"));
        listTips.add(new DailyTip(219, "孕32～34周身体在大量造血约1500ml。合成孕期增加的血红蛋白需要更多的铁，因此补铁不能停。"));
        listTips.add(new DailyTip(220, "胎宝宝这是也在储备足量的铁以备出生后至4个月的铁需要量，所以准妈妈们需要补充足够的铁质。"));
        listTips.add(new DailyTip(221, "孕期额外需要的总能量消耗约为80000kcal，主要是为了储存约3.5kg的脂肪，到孕30周时已经完成大部分的积累。"));
        listTips.add(new DailyTip(222, "如果发生早产，由于宝宝自身产生营养元素的能力极为有限，成为DHA积聚不足的高危群体。妈妈继续服用DHA可以将一部分通过母乳给宝宝。"));
        listTips.add(new DailyTip(223, "孕晚期子宫、胎盘、胎宝宝和乳腺的增大，肾脏功能代谢增加等都消耗大量能量，需适当补充能量。"));
        listTips.add(new DailyTip(224, "准妈妈常常感到疲劳，要注意休息，适当运动。孕妇体操和散步可以缓解腰背的疼痛。"));
        listTips.add(new DailyTip(225, "最近不规则宫缩的次数增多，这标志着胎宝宝在逐渐下降，看看什么时候降临人世呢！"));
        listTips.add(new DailyTip(226, "研究显示，孕妈妈自然分娩的速度与孕晚期饮食中的营养是否均衡有关，尤其是锌的含量。孕妈妈缺锌，会延长自然分娩的时间，并增加分娩的痛苦。"));
        listTips.add(new DailyTip(227, "分娩时都会出血，因此，这个阶段每日补铁20～30mg不可怠慢喔！"));
        listTips.add(new DailyTip(228, "如果孕早期缺铁，可能会和准妈妈体重增加不足有相关性。"));
        listTips.add(new DailyTip(229, "胎宝宝皮下脂肪大量堆积，体重增长较快，每月体重增加约700～1000g，营养对于胎宝宝的影响较前两孕期更为重要。"));
        listTips.add(new DailyTip(230, "这个阶段首先应增加蛋白质的摄入，因为胎宝宝需储存蛋白质170g，准妈妈需储存375g。所以准妈妈蛋白质供给比未孕时增加25g/d。"));
        listTips.add(new DailyTip(231, "其次应供给充足的必需脂肪酸，此期是胎宝宝大脑细胞增值的高峰，需要提供充足的必需脂肪酸如花生四烯酸，以满足大脑发育所需，多吃海鱼可利于DHA的供给。"));
        listTips.add(new DailyTip(232, "这时的胎宝宝已经有2100g左右。离胎宝宝出生的日子越来越近，准妈妈也越来越觉得焦虑，要给自己心理暗示，调节情绪哦！"));
        listTips.add(new DailyTip(233, "此时，胎宝宝大脑中的某些部分还没有成熟，孕妈妈还需要适量补充脂肪。每天摄入的总脂肪量应为60g左右。"));
        listTips.add(new DailyTip(234, "怀孕最后1个月中，要适当限制饱和脂肪酸和碳水化合物的摄入，以免胎宝宝过大，影响顺利分娩"));
        listTips.add(new DailyTip(235, "十月怀胎期间，宝宝的大脑在母腹中的发育是整个大脑发育的基础。继续补充有利于大脑发育的营养素。"));
        listTips.add(new DailyTip(236, "胎宝宝体内的钙一半以上是在孕后期贮存的，所以孕后期还是要坚持补钙！"));
        listTips.add(new DailyTip(237, "孕后期需要充足的水溶性维生素，如果缺乏则容易引起呕吐、倦怠，并在分娩时子宫收缩乏力，导致产程延缓。"));
        listTips.add(new DailyTip(238, "孕晚期每日增加20-25g蛋白质，动物性蛋白最好占蛋白总摄入量的1/3"));
        listTips.add(new DailyTip(239, "给宝宝的各种用品已经准备齐全，这个阶段要预防和积极治疗便秘。"));
        listTips.add(new DailyTip(240, "坚持运动，保持体力，为自然分娩做好准备。"));
        listTips.add(new DailyTip(241, "准妈妈孕前BMI过高和孕期体重增加过多，可导致新生儿出生体重增加，非选择性剖宫产率增高。"));
        listTips.add(new DailyTip(242, "准妈妈是贫血的高发人群，其发生率在30%～80%。这说明孕期贫血还是相当常见，应该引起各位准妈妈的重视。"));
        listTips.add(new DailyTip(243, "妊娠期糖尿病患者补充维生素B6可改善葡萄糖糖耐量，也可改善妊娠抑郁症。"));
        listTips.add(new DailyTip(244, "研究人员发现，准妈妈的体重会影响产后身材的恢复程度。超重、陪胖的准妈妈在中老年期也可能是超重、陪胖的，容易发生多系统慢性病。"));
        listTips.add(new DailyTip(245, "为了自己和胎宝宝的安全，不好独自出太远的门。"));
        listTips.add(new DailyTip(246, "这个阶段胎宝宝的生长发育已基本成熟，没有必要过多增加营养剂，以免加重准妈妈的代谢负担！"));
        listTips.add(new DailyTip(247, "胎宝已经5斤了，头朝下进入准妈妈的骨盆处，因此准妈妈有小便频繁、胃口好转的感觉。"));
        listTips.add(new DailyTip(248, "依旧要关心胎动和胎心的变化，做好随时分娩的准备。"));
        listTips.add(new DailyTip(249, "孕晚期常常睡不安稳。白天时多找机会小憩，睡前放些优美舒缓的音乐会有帮助。"));
        listTips.add(new DailyTip(250, "胎宝宝的肝脏每天都在储存少量的铁，以备出生后使用。因此这个时候仍需要补铁。"));
        listTips.add(new DailyTip(251, "食物中动物肝脏、黑木耳、芝麻等含有丰富的铁。可以从食物中摄取，也可以服用专门的营养剂。"));
        listTips.add(new DailyTip(252, "孕后期孕妈妈应每天仍需摄入优质蛋白质，为分泌乳汁、分娩储存一些营养。"));
        listTips.add(new DailyTip(253, "一般情况下，本周胎宝宝已经成熟并准备“入世”了，但他还在努力攒“脂肪”和长“神经”呢！"));
        listTips.add(new DailyTip(254, "通过孕妇学校的学习，准妈妈可以对整个分娩过程有大致的了解，这样就不会盲目担心了。"));
        listTips.add(new DailyTip(255, "这个阶段要保持良好的心理状态，一般不用提早入医院待产，安安心心得等待宝宝降临。"));
        listTips.add(new DailyTip(256, "现在很多医院都设立了孕期营养门诊咨询，医生会指导孕期营养，有空的话不妨可以去听听！"));
        listTips.add(new DailyTip(257, "我国一般认为足月胎宝宝理想的出生体重为2900~3300g。你的胎宝宝体重估计多少呢？"));
        listTips.add(new DailyTip(258, "夜间睡眠宜左侧卧姿。平时起身、坐下都要缓慢仔细，以免引起眩晕。"));
        listTips.add(new DailyTip(259, "充分保证睡眠，保持身体清洁，保持心情舒畅。"));
        listTips.add(new DailyTip(260, "胎宝宝已经足月了，分娩随时可能发生。这段时间多休息，勤散步，为迎接宝贝做好充足的准备！"));
        listTips.add(new DailyTip(261, "经阴道分娩时最自然、最健康的方式，不能因为怕疼或保持体形选择剖宫产。其实剖宫产麻醉药物作用消失后伤口反而很疼。"));
        listTips.add(new DailyTip(262, "胎宝宝的肺是最后发育成熟的器官。经阴道分娩时，通过产道的挤压有助于气道内粘液的排出，产生活性物质促进肺扩张。"));
        listTips.add(new DailyTip(263, "巨大的胎宝宝会增加准妈妈的负担。有些准妈妈虽然想顺产，但是却发生难产最后只能接受剖腹产。"));
        listTips.add(new DailyTip(264, "在正常分娩过程的前、中、后都及时补充些甜食、巧克力、果汁等热能高、易消化吸收的食品，可以保证分娩时有体力。"));
        listTips.add(new DailyTip(265, "孕妈妈还需要多吃一些富含锌的食物，锌还可以帮助顺利分娩呢。"));
        listTips.add(new DailyTip(266, "产后24～48小时就可以下地活动啦。早期活动可以促进伤口愈合和体力恢复呢。"));
        listTips.add(new DailyTip(267, "胎宝宝的活动减少了，是在为最后冲刺作准备。准妈妈心情忐忑又期待，这时不如检查下入院准备，把一切安排的妥妥的。"));
        listTips.add(new DailyTip(268, "各种活动都要小心，避免长时间站立、洗浴时滑倒等等。"));
        listTips.add(new DailyTip(269, "其实哺乳期对营养的需要应超过孕后期，可别因为要快速恢复身材而忽视了营养哦！"));
        listTips.add(new DailyTip(270, "“坐月子”期间食物应主要以充足的能量、优质的蛋白质，适量的脂肪，丰富的无机盐，维生素以及充足水分的膳食。"));
        listTips.add(new DailyTip(271, "生好宝宝后还是要选择稍高能量、富含优质蛋白的食物，这样可以保证乳汁充足、有营养。"));
        listTips.add(new DailyTip(272, "如果胎宝宝体重适宜，顺产的妈妈产后坚持哺乳、锻炼骨盆肌肉，可是阴道周围肌肉恢复而不影响以后的生活。"));
        listTips.add(new DailyTip(273, "产后很多妈妈会有情绪低落的现象，这个时候要分散自己的注意力，调整心态。"));
        listTips.add(new DailyTip(274, "足月了胎宝宝还没有要出生的迹象。这个时候可别着急，应该听从医生的建议。注意胎动胎心监测。"));
        listTips.add(new DailyTip(275, "产后母乳喂养的妈妈比产前更需要钙质，因为一部分钙质通过母乳将供宝宝生长所用。"));
        listTips.add(new DailyTip(276, "蛋白质的严重缺乏也会影响乳别汁的质量。产后每天应摄入90～100克蛋白质为宜，其中一半应为优质蛋白质。"));
        listTips.add(new DailyTip(277, "维生素B1摄入充足也有助于乳汁的分泌。"));
        listTips.add(new DailyTip(278, "新妈妈还要多吃一些含铁丰富的食物，如动物肝脏、肉类、鱼类、菠菜、油菜等，以防止产后贫血。"));
        listTips.add(new DailyTip(279, "妈妈们每分泌乳汁100ml需要消耗热能60-80kcal，所以多多哺乳的妈妈身材恢复的很快。"));
        listTips.add(new DailyTip(280, "最后要恭喜你如愿“升级”，看着宝宝肉嘟嘟的小脸，所有的努力和辛苦都是值得的！"));
        // The 280 entries are exactly forty weeks of seven days; inserting or removing an entry
        // shifts every later tip into a different day and week in weekTips.
        return listTips;
    }

		/**
		 * Builds the title from the codes in the order given, with one 、-separated name for each
		 * recognised code; unknown codes add nothing, and a repeated code repeats its name.
		 * Example: {"PERIODIC_CA", "PERIODIC_FE"} builds "钙、铁、" and returns "钙、铁". A null array
		 * throws NullPointerException on length, and a null element throws it on equals.
		 */
		public static String createFortyWeekReportPeriodicTitle (String[] needPerodic){
			// Starts empty so that an array with no recognised code comes back as an empty string.
			String word = "";
			// Visits the elements in array order, which is the order in which the names appear in
			// the title.
			for(int i=0; i< needPerodic.length; i++){
				String periodic = needPerodic[i];
				// These are separate ifs rather than else-if, but the codes are distinct strings,
				// so at most one branch matches per element.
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
		 * Builds the report body by appending, for each recognised code in input order, one
		 * sentence picked at random from that code's array. Every sentence ends with "；\n", so the
		 * result has one sentence per line and a trailing newline. Unknown codes are skipped, an
		 * empty array gives "", and a code listed twice gets two independent picks that may land
		 * on the same sentence.
		 */
		public static String createFortyWeekReportPeriodic (String[] needPerodic){
			String perodicWord = "";
			// Each array holds the alternative sentences for one code. The picks below use the
			// array's own length, so sentences can be added or removed without touching the loop.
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
			// Walks the codes in the order given, so when both methods get the same array, the
			// body lines follow the same order as the names in the title.
			for(int i=0; i< needPerodic.length; i++){
				String periodic = needPerodic[i];
				// A new Random is made for each element. nextInt(n) returns 0 to n-1 (for example
				// 0 or 1 for the two iron sentences), so the index always stays inside the array.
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
			// Unlike the title method, nothing is stripped here: the body keeps the final newline
			// of its last sentence.
			return perodicWord;
		}

    // Stage names as the app's texts write them, by getTime.
    private static final String[] STAGES = {"孕早期", "孕中期", "孕晚期"};
    // The six nutrients in FrameNutritiousPeriodic's order (ids 0 to 5), with the units it shows.
    private static final String[] PERIODICS = {"PERIODIC_BC", "PERIODIC_DHA", "PERIODIC_CA", "PERIODIC_PRO", "PERIODIC_FE", "PERIODIC_CAL"};
    /**
     * PERIODICS, PERIODIC_NAMES and PERIODIC_UNITS are parallel arrays: index i of each describes
     * the same nutrient, and needs walks them together. All three must keep the same order and
     * length.
     */
    private static final String[] PERIODIC_NAMES = {"叶酸", "DHA", "钙", "蛋白质", "铁", "能量"};
    private static final String[] PERIODIC_UNITS = {"\u03bcg", "mg", "mg", "g", "mg", "kcal"};
    // Words that put a tip under a tab: one of the six nutrients, the baby, the mother.
    private static final String NUTRIENT_WORDS = "叶酸|DHA|钙|蛋白|铁|能量|热量|热能";
    /**
     * These strings are regular expressions used with find(), so a tip matches when any
     * alternative appears anywhere in its text. 宝 alone catches both 胎宝 and 宝宝, and the nutrient
     * word 蛋白 also catches 蛋白质, 白蛋白 and 血红蛋白.
     */
    private static final String BABY_WORDS = "宝";
    /**
     * One tip can match several sets. For example, tip 2 mentions both 叶酸 and 胎宝宝, so it appears
     * both in week 1's nutrient lines and under its baby tab.
     */
    private static final String MOTHER_WORDS = "妈|孕妇|体重|身体";

    /**
     * Stage of pregnancy: 0 early (up to week 12), 1 mid (weeks 13 to 27), 2 late (week 28 on).
     * Week 0 (no due date yet) counts as early and weeks past 40 as late. These are also the
     * period values of the Meal table in the food database.
     */
    public static int getTime(int week) {
        // The boundaries are inclusive: week 12 gives 0, 13 gives 1, 27 gives 1 and 28 gives 2.
        // Negative weeks also take the first branch. The result indexes STAGES and the three-entry
        // need arrays, so it must stay between 0 and 2.
        if (week <= 12)
            return 0;
        if (week <= 27)
            return 1;
        return 2;
    }

    /**
     * Daily need of one nutrient at the stage of the week, in the units the screens show: folate
     * μg, DHA mg, calcium mg, protein g, iron mg, energy kcal. The values are those the app's own
     * texts give (FrameNutritiousPeriodic; tips 3, 5, 134 and 163). Calcium 800/1000/1200 and iron
     * 20/25/35 by stage; protein 65 plus the +5/+15/+20 g/d increases, so 70 early as tip 5 says;
     * energy 2100 (tip 3), 200 more from mid on; folate 600 (0.6-1mg/d); DHA 200.
     * An unknown or null key gives 0.
     */
    public static int getPeriodicNeeded(int week, String periodic) {
        // The stage is computed first and indexes the three-element arrays below. For example,
        // week 20 gives stage 1, so calcium is 1000 and iron is 25.
        int time = getTime(week);
        // Calling equals on the constant rather than on periodic is what lets a null key pass
        // every test and reach the final return.
        if ("PERIODIC_BC".equals(periodic))
            return 600;
        if ("PERIODIC_DHA".equals(periodic))
            return 200;
        if ("PERIODIC_CA".equals(periodic))
            return new int[] {800, 1000, 1200}[time];
        if ("PERIODIC_PRO".equals(periodic))
            return new int[] {70, 80, 85}[time];
        if ("PERIODIC_FE".equals(periodic))
            return new int[] {20, 25, 35}[time];
        if ("PERIODIC_CAL".equals(periodic))
            return new int[] {2100, 2300, 2300}[time];
        return 0;
    }

    /**
     * Title of the weekly reminder that opens the given week: "孕14周：" and the first tip of that
     * week that speaks of the baby. Weeks past 40 take week 40's tip ("足月了胎宝宝还没有要出生的迹象…"),
     * weeks below 1 count as week 1.
     */
    public static String getWeeklyNoti(int week) {
        // Only the lower bound is applied here, so the title keeps a week above 40 as given (week
        // 42 reads "孕42周：") while weekTips clamps the tip lookup to week 40.
        week = Math.max(week, 1);
        // get(0) cannot fail: with orAll true, weekTips returns all seven tips when none mentions
        // 宝, so the list is never empty.
        return "孕" + week + "周：" + weekTips(week, BABY_WORDS, true).get(0);
    }

    /**
     * Texts of the forty-week screen for weeks 1 to 40 (others are clamped). Index 0 is the week's
     * title, 1 to 4 the tabs: 1 营养需求 (the stage's daily needs and the week's tips on the six
     * nutrients), 2 宝宝变化 (the week's tips on the baby), 3 孕妈变化 (those on the mother), 4 温馨提示
     * (all seven tips of the week). A tab with no matching tip shows all seven. Any other index
     * gives "".
     */
    public static String selectFortyWeekWord(int week, int index) {
        // Clamping here keeps the title in step with the tips. For example, week 45 becomes week
        // 40 and its title reads "孕40周 孕晚期".
        week = Math.min(Math.max(week, 1), 40);
        switch (index) {
        case 0:
            // The stage name comes from STAGES at the getTime index; for example, week 14 gives
            // "孕14周 孕中期".
            return "孕" + week + "周 " + STAGES[getTime(week)];
        case 1:
            // The empty end places the newline and tips right after the need line, whereas
            // createFortyWeekReport closes that line with 。 first.
            return needs(week, "");
        case 2:
            // Every tab passes orAll as true, so no tab is ever blank. Only the nutrient lines
            // inside tab 1 use false and may be missing.
            return join(weekTips(week, BABY_WORDS, true));
        case 3:
            return join(weekTips(week, MOTHER_WORDS, true));
        case 4:
            // Null words makes weekTips return the seven tips unfiltered, in day order.
            return join(weekTips(week, null, true));
        }
        return "";
    }

    /**
     * Summary of the weekly report of a week: the week, its stage's daily needs and the week's
     * tips on the six nutrients.
     */
    public static String createFortyWeekReport(int week) {
        // week is not clamped here. The leading "孕N周" shows it as given, while needs takes the
        // stage from getTime and the tips from the clamped range, so week 0 reads as the early
        // stage with week 1's tips.
        return "孕" + week + "周，" + needs(week, "。");
    }

    /**
     * The stage's daily needs, e.g. "孕中期每日应摄入：叶酸600μg、DHA200mg、钙1000mg、蛋白质80g、铁25mg、
     * 能量2300kcal", then end, then the week's tips on the six nutrients on lines of their own.
     */
    private static String needs(int week, String end) {
        // Example for week 1: getTime gives 0, and the loop, which skips the 、 only before the
        // first item, yields "孕早期每日应摄入：叶酸600μg、DHA200mg、钙800mg、蛋白质70g、铁20mg、能量2100kcal".
        String word = STAGES[getTime(week)] + "每日应摄入：";
        for (int i = 0; i < PERIODICS.length; i++)
            word = word + (i == 0 ? "" : "、") + PERIODIC_NAMES[i] + getPeriodicNeeded(week, PERIODICS[i]) + PERIODIC_UNITS[i];
        // With orAll false, a week with no nutrient tip adds nothing rather than all seven tips.
        // Week 1, for instance, keeps tips 2 to 5 (matched on 叶酸, 能量, 能量 and 蛋白) and drops tips 1,
        // 6 and 7.
        String tips = join(weekTips(week, NUTRIENT_WORDS, false));
        // The newline is added only when tips exist, so the text never ends with an empty line.
        return word + end + (tips.isEmpty() ? "" : "\n" + tips);
    }

    /**
     * The daily tips of a week (days 7w-6 to 7w, week clamped to 1..40) whose text matches words,
     * in day order; all seven when words is null, or when none matches and orAll is set.
     */
    private static ArrayList<String> weekTips(int week, String words, boolean orAll) {
        // Clamping keeps the index range inside the 280-entry list. Without it, week 41 would ask
        // for index 280 and week 0 for index -7, and both would throw IndexOutOfBoundsException.
        week = Math.min(Math.max(week, 1), 40);
        // The whole tip list is rebuilt on every call, because getDailyTips creates it anew each
        // time.
        ArrayList tips = getDailyTips();
        ArrayList<String> all = new ArrayList<>();
        ArrayList<String> found = new ArrayList<>();
        // Loops over list indices, not tip ids: week 2 covers indices 7 to 13, which hold tips 8
        // to 14.
        for (int day = (week - 1) * 7; day < week * 7; day++) {
            // The raw list from getDailyTips needs this cast. getWord gives the tip text, which is
            // both collected and matched.
            String word = ((DailyTip) tips.get(day)).getWord();
            all.add(word);
            // The pattern is compiled for each tip. find() accepts a match anywhere in the text
            // rather than requiring the whole text to match.
            if (words != null && Pattern.compile(words).matcher(word).find())
                found.add(word);
        }
        // There are three outcomes: null words gives all seven tips; any matches give only those;
        // no match gives all seven when orAll is set and an empty list otherwise.
        return words == null || (found.isEmpty() && orAll) ? all : found;
    }

    /**
     * Joins with a newline between items and none at either end, so [a, b, c] gives "a\nb\nc" and
     * an empty list gives "". The separator depends on whether word is still empty, so every item
     * must be non-empty for the lines to come out separated.
     */
    private static String join(ArrayList<String> lines) {
        String word = "";
        for (String line : lines)
            word = word + (word.isEmpty() ? "" : "\n") + line;
        return word;
    }
}
