/*
 * Writes the start-up tables under d/. Each method opens one file with out.bin, writes counts,
 * then fixed-width rows through row or shorts, then UTF name and text pairs, and closes it with
 * done. Ids depend on write order: a skill's id is its position in the static skillRows list
 * filled by sk, and XingXiu, heroes and enemies refer to those ids. XX is shared by xingXiu and
 * skills so each XingXiu's name and skill line up. Item ids are category × 100 + row, which the
 * shop, enemy, task and hero tables use.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The tables under data/d/ (layouts: GameWorld.load*). */
public class Tables {

    static void write(Out out) throws IOException {
        xingXiu(out);
        heroes(out);
        tasks(out);
        items(out);
        buffs(out);
        skills(out);
        shops(out);
        ratios(out);
        enemies(out);
    }

    /**
     * Strings are written in argument order, so a (name, text) pair lands name first.
     */
    static void utf(Out.Bin b, String... s) throws IOException {
        for (String x : s) {
            b.writeUTF(x);
        }
    }

    // ---- XingXiu: short n; UTF name[n]; n × row {AP lost, skill, buff lv1..4, sprite row}
    static final String[] XX = {"晨光", "暮影", "赤焰", "青岚", "白霜", "玄冥", "金芒",
        "木灵", "水镜", "土魂", "雷音", "风语", "云纹", "月华"};

    static void xingXiu(Out out) throws IOException {
        Out.Bin b = out.bin("d/XingXiu.cwa");
        b.writeShort(XX.length);
        utf(b, XX);
        for (int i = 0; i < XX.length; i++) {
            // Skill 32 + i is the XingXiu skill built by the loop in skills(); for i=5 that is 37.
            // Index 6 uses skill 13 instead.
            int skill = i == 6 ? 13 : 32 + i;
            // the first XingXiu's level-1 真言 is 神行 (run/fly speed), the second's 省力 (stove time)
            int first = i == 0 ? 17 : i == 1 ? 11 : i % 15;
            // The first value is the AP lost. The buff levels step by 3 modulo 15; for i=13 they
            // are 13, 1, 4, 7. The last value, 172 + i, is this XingXiu's sprite row, matching
            // Ui's rows 172..185.
            b.row(5, skill, first, (i + 3) % 15, (i + 6) % 15, (i + 9) % 15, 172 + i);
        }
        b.done();
    }

    // ---- HeroPro: names; f_heroPro 3×9; initEqu 3×6; skillLearnLv 3×16
    static void heroes(Out out) throws IOException {
        Out.Bin b = out.bin("d/HeroPro.cwa");
        b.writeShort(3);
        utf(b, "林青", "石岳", "苏婉");
        // A dimension header of 3 rows × 9 columns, followed by 27 zeros.
        b.shorts(3, 9);
        for (int i = 0; i < 27; i++) {
            b.writeShort(0);
        }
        b.shorts(3, 6);
        // One row per hero: weapon h×100, armour 300+h and 400+h, and three empty (-1) slots.
        b.shorts(0, 300, 400, -1, -1, -1);
        b.shorts(100, 301, 401, -1, -1, -1);
        b.shorts(200, 302, 402, -1, -1, -1);
        b.shorts(3, 16);
        // Read as eight (skill, level) pairs per hero. Hero 0 learns skill 1 and 0 at level 1,
        // skill 2 at level 3 and so on, using the skill id ranges that skills() assigns to each
        // hero.
        b.shorts(1, 1, 0, 1, 2, 3, 3, 5, 5, 7, 6, 9, 4, 12, 7, 15);
        b.shorts(8, 1, 10, 3, 9, 5, 11, 8, 14, 10, 15, 12, 16, 14, 17, 18);
        b.shorts(18, 1, 21, 1, 19, 3, 20, 5, 22, 7, 23, 9, 24, 12, 25, 15);
        b.done();
    }

    // ---- task: n; n × 9 shorts {kind, target, amount, timer, reward type, reward item,
    //      reward amount, stones, category}; n × (name, text)
    static void tasks(Out out) throws IOException {
        Out.Bin b = out.bin("d/task.cwa");
        b.writeShort(6);
        // The rows are in task-id order, and the name and text pairs below must follow the same
        // order. For example, row 3 has kind 3, target 900, amount 1, and reward item 800 with
        // amount 3.
        b.row(0, -1, 1, 0, 10, 0, 100, 5, 0);
        b.row(0, -1, 1, 0, 10, 0, 300, 10, 0);
        b.row(2, 0, 2, 0, 12, 0, 50, 0, 1);
        b.row(3, 900, 1, 0, 0, 800, 3, 0, 1);
        b.row(2, 0, 1, 30, 10, 0, 60, 0, 2);
        b.row(3, -1, 50, 60, 12, 0, 30, 0, 2);
        utf(b, "初到星原", "去见村口的老人，听他说说近来的怪事。");
        utf(b, "驱除妖首", "山中妖首作乱，击败它，回来领赏。");
        utf(b, "清理草妖", "击败两只草妖。");
        utf(b, "寻找铁矿", "带回一块铁矿。");
        utf(b, "每日除妖", "三十秒内击败一只草妖。");
        utf(b, "每日积蓄", "攒下五十文钱。");
        b.done();
    }

    // ---- item: categories 0..9 of 32-short rows, names, set bonuses
    static final String[] STUFF = {"布", "麻", "皮", "藤", "铜", "铁", "银", "钢", "玉", "灵", "玄", "云", "星", "天"};
    static final String[] PART = {"帽", "衣", "护腕", "靴", "佩"};
    static final int[] PART_STAT = {0, 6, 4, 8, 1}; // HP, def, skill-def, speed, MP

    /**
     * Pads to a fixed 32 shorts, leaving unset slots 0. The cast to short keeps only the low 16
     * bits. More than 32 values throws ArrayIndexOutOfBoundsException.
     */
    static short[] pad(int... v) {
        short[] r = new short[32];
        for (int i = 0; i < v.length; i++) {
            r[i] = (short) v[i];
        }
        return r;
    }

    /** A weapon: price, icon, 2 bonuses, required level, battle sprite row, upgrade target. */
    static short[] weapon(int price, int icon, int s1, int v1, int s2, int v2, int lv, int spr, int up) {
        // Slots 0..9 hold the stats, with 7 as the level and 8 as the sprite row. Two upgrade
        // blocks follow, each listing (material id, count) pairs with -1 as an unused pair. For
        // price 300 the derived costs are 75 and 150. Slot 31 repeats the icon.
        return pad(price, icon, s1, v1, s2, v2, -1, lv, spr, 0,
            10, price / 4, 900, 2, 901, 1, -1, 0, -1, 0,
            up, 20, price / 2, 900, 3, 903, 1, -1, 0, -1, 0, icon);
    }

    /** A medicine: price, icon, kind, percent, flat; the stove brews it from two materials. */
    static short[] med(int price, int icon, int kind, int pct, int flat, int id, int m1, int m2) {
        // Slot 8 is the medicine's own id. Then come 10 and a quarter of the price (price 20 gives
        // 5), and the two materials at one each. Slot 31 repeats the icon.
        return pad(price, icon, kind, pct, flat, 0, 0, 0,
            id, 10, price / 4, m1, 1, m2, 1, -1, 0, -1, 0, icon);
    }

    static void items(Out out) throws IOException {
        // Ten categories, 0..9, indexed alongside the item-id hundreds: weapons 0..2 per hero,
        // armour 3..7, medicine 8, materials 9.
        List<List<short[]>> rows = new ArrayList<>();
        List<List<String[]>> names = new ArrayList<>();
        for (int c = 0; c < 10; c++) {
            rows.add(new ArrayList<>());
            names.add(new ArrayList<>());
        }
        // weapons: 3 per hero; 0 → 1 → 2 by upgrade (stove), battle sprites 67+6h .. 69+6h
        String[][] wn = {{"铁剑", "钢剑", "灵剑"}, {"铁刀", "钢刀", "玄刀"}, {"木杖", "铜杖", "玉杖"}};
        int[] mainStat = {3, 3, 5};
        for (int h = 0; h < 3; h++) {
            for (int k = 0; k < 3; k++) {
                int[] price = {100, 300, 800};
                int[] lv = {1, 5, 10};
                int[] val = {3, 8, 15};
                // For hero 1, k=0: price 100, icon 3, stat 3 value 3, no second bonus, level 1,
                // sprite 73, upgrade to 101. The last weapon of each hero (k=2) gets -1 as its
                // upgrade target. Its second bonus is stat 7 with value 4.
                rows.get(h).add(weapon(price[k], h * 3 + k, mainStat[h], val[k], k == 0 ? -1 : 7, k * 2,
                    lv[k], 67 + h * 6 + k, k < 2 ? h * 100 + k + 1 : -1));
                names.get(h).add(new String[] {wn[h][k], "兵器，提升攻击。"});
            }
        }
        // armour: categories 3..7, 14 rows each
        for (int c = 3; c <= 7; c++) {
            for (int r = 0; r < 14; r++) {
                int stat = PART_STAT[c - 3];
                // HP and MP rows grow by 5 per row, speed by 1 every two rows, and the rest by 1.
                // At r=13 this gives 75, 7 and 15.
                int val = stat == 0 || stat == 1 ? 10 + 5 * r : stat == 8 ? 1 + r / 2 : 2 + r;
                // The level slot is 1 + 2r, for example 25 at row 12, but row 13 uses 1.
                rows.get(c).add(pad(40 + 30 * r, 9 + c - 3, stat, val, -1, 0, -1, r == 13 ? 1 : 1 + r * 2));
                names.get(c).add(new String[] {STUFF[r] + PART[c - 3], "护具。"});
            }
        }
        // medicine 800..823
        Object[][] md = {
            {"回血丹", "回复三成体力。", 20, 14, 0, 30, 20},
            {"回气丹", "回复三成精元。", 25, 15, 1, 30, 10},
            {"大回血丹", "回复六成体力。", 60, 16, 0, 60, 50},
            {"大回气丹", "回复六成精元。", 70, 17, 1, 60, 30},
            {"清心散", "战斗中解除减益。", 40, 18, 6, 0, 0},
            {"净灵散", "战斗中解除增益。", 40, 19, 7, 0, 0},
            {"还魂丹", "复活一人。", 100, 20, 8, 0, 0},
            {"破阵符", "战斗中击破全部敌人。", 500, 21, 99, 0, 0},
            {"悟道丹", "增加经验。", 80, 22, 2, 0, 50},
            {"强身丹", "永久增加体力。", 200, 22, 3, 0, 10},
            {"聚灵丹", "永久增加精元。", 200, 22, 4, 0, 10},
            {"轻身丹", "永久增加速度。", 200, 22, 9, 0, 1},
            {"力丹", "永久增加攻击。", 200, 22, 10, 0, 1},
            {"坚丹", "永久增加防御。", 200, 22, 11, 0, 1},
            {"定心丹", "永久增加心法。", 200, 22, 12, 0, 1},
            {"小回血丹", "回复一成半体力。", 10, 14, 0, 15, 10},
            {"小回气丹", "回复一成半精元。", 12, 15, 1, 15, 5},
            {"全回丹", "体力全满。", 150, 16, 0, 100, 0},
            {"清露", "精元全满。", 150, 17, 1, 100, 0},
            {"灵果", "增加许多经验。", 150, 22, 2, 0, 120},
            {"星辉石", "星宿升到二级。", 300, 23, 15, 0, 0},
            {"星魄石", "星宿升到三级。", 600, 23, 16, 0, 0},
            {"星元石", "星宿升到四级。", 1000, 23, 17, 0, 0},
            {"群还魂丹", "复活全队。", 300, 20, 8, 0, 0},
        };
        for (int i = 0; i < md.length; i++) {
            Object[] m = md[i];
            // Each medicine's two stove materials are neighbours modulo 6: i=5 uses 905 and 900.
            // The Integer casts depend on the md column order.
            rows.get(8).add(med((Integer) m[2], (Integer) m[3], (Integer) m[4], (Integer) m[5], (Integer) m[6],
                800 + i, 900 + i % 6, 900 + (i + 1) % 6));
            names.get(8).add(new String[] {(String) m[0], (String) m[1]});
        }
        // materials 900..905: price, icon, production time (s; 900 is quick), stove icon
        String[] mat = {"铁矿", "灵草", "兽骨", "晶砂", "云丝", "星砂"};
        int[] mp = {10, 12, 15, 20, 25, 40};
        for (int i = 0; i < 6; i++) {
            // The production time is 2 s for 900 and 10 + 5i otherwise, so 905 takes 35 s.
            rows.get(9).add(pad(mp[i], 24 + i, i == 0 ? 2 : 10 + 5 * i, 24 + i));
            names.get(9).add(new String[] {mat[i], "炼制用的材料。"});
        }

        Out.Bin b = out.bin("d/item.cwa");
        // The layout is the category count, then per category its row count, and per row its
        // length (32) followed by its shorts. All name pairs follow after all the rows, in the
        // same order.
        b.writeShort(10);
        for (List<short[]> cat : rows) {
            b.writeShort(cat.size());
            for (short[] r : cat) {
                b.writeShort(r.length);
                for (short v : r) {
                    b.writeShort(v);
                }
            }
        }
        for (List<String[]> cat : names) {
            b.writeShort(cat.size());
            for (String[] n : cat) {
                utf(b, n);
            }
        }
        // set bonus by id % 100 (all five armour pieces of one row): row 13 gives buff 4
        b.writeShort(14);
        for (int i = 0; i < 14; i++) {
            b.writeShort(i == 13 ? 4 : -1);
        }
        for (int i = 0; i < 14; i++) {
            utf(b, i == 13 ? "天字套装：体力上限加一成" : "");
        }
        b.done();
    }

    // ---- buff / debuff: n; n × {type, value, icon}; n × (name, text)
    static void buffs(Out out) throws IOException {
        Object[][] bu = {
            {"刚劲", "物理伤害提高。", 5, 20},
            {"回春", "每回合回复体力。", 21, 5},
            {"回灵", "每回合回复精元。", 22, 5},
            {"铁衣", "受到物理伤害减少。", 48, 20},
            {"长生", "体力上限提高。", 27, 10},
            {"灵泉", "精元上限提高。", 28, 10},
            {"聚财", "战斗得钱增加。", 25, 20},
            {"悟性", "战斗经验增加。", 24, 20},
            {"疾风", "速度提高。", 26, 10},
            {"还手", "受击时反击。", 31, 20},
            {"会心", "暴击提高。", 20, 10},
            {"省力", "丹炉炼制时间减少。", 37, 20},
            {"丹效", "药效提高。", 38, 20},
            {"法劲", "法术伤害提高。", 47, 20},
            {"法衣", "受到法术伤害减少。", 49, 20},
            {"星眼", "显示全部星宿增益。", 43, 1},
            {"不侵", "免疫减益。", 33, 1},
            {"神行", "走得更快，飞得更快。", 36, 1},
        };
        Object[][] de = {
            {"破甲", "受到物理伤害增加。", 100, 20},
            {"破法", "受到法术伤害增加。", 101, 20},
            {"迟缓", "速度降低。", 104, 20},
            {"中毒", "每回合损失体力。", 106, 5},
            {"耗气", "每回合损失精元。", 107, 5},
            {"封药", "不能用药。", 108, 1},
            {"定身", "不能逃跑。", 105, 1},
            {"失准", "攻击容易落空。", 112, 20},
        };
        buffFile(out, "d/buff.cwa", bu, 40);
        buffFile(out, "d/debuff.cwa", de, 57);
    }

    /**
     * Icons are numbered base + position: buffs from 40, debuffs from 57. All rows are written
     * before any names.
     */
    static void buffFile(Out out, String path, Object[][] t, int icon) throws IOException {
        Out.Bin b = out.bin(path);
        b.writeShort(t.length);
        for (int i = 0; i < t.length; i++) {
            b.row((Integer) t[i][2], (Integer) t[i][3], icon + i);
        }
        for (Object[] r : t) {
            utf(b, (String) r[0], (String) r[1]);
        }
        b.done();
    }

    // ---- skill: n; n × (name, text); n × 14 shorts
    // {kind, power, 0, ground, place, area, action, dark, mp, element, buff, chance, icon, hit}
    static final List<String[]> skillNames = new ArrayList<>();
    static final List<int[]> skillRows = new ArrayList<>();

    static void sk(String name, String text, int kind, int power, int place, int area, int mp, int element,
        int buff, int chance) {
        // The id is the insertion index, so the call order in skills() alone fixes every skill id.
        int id = skillRows.size();
        skillNames.add(new String[] {name, text});
        // The action is id % 40, matching the 40 actions of effect sprites 82..86. Dark is 1 above
        // power 150 and the icon is id % 16. Id 7, power 220, gives action 7, dark 1 and icon 7.
        skillRows.add(new int[] {kind, power, 0, 0, place, area, id % 40, power > 150 ? 1 : 0, mp, element,
            buff, chance, id % 16, 5});
    }

    /** A damage skill on one enemy (place 2) or all (area 2, place 1). */
    static void hit(String name, int power, boolean all, int mp, int element, int buff, int chance) {
        // Single-target hits use place 2 and area 0. Hits on all enemies use place 1 and area 2.
        sk(name, all ? "攻击全部敌人。" : "攻击一个敌人。", 0, power, all ? 1 : 2, all ? 2 : 0, mp, element, buff, chance);
    }

    static void heal(String name, int power, boolean all, int mp) {
        // Heal power is stored negated (300 becomes -300), with kind 2, no element and no buff.
        sk(name, all ? "回复全队体力。" : "回复一人体力。", 2, -power, 1, all ? 2 : 1, mp, -1, -1, 0);
    }

    /** A status skill: kind 2 on own side, 3 on enemies. */
    static void status(String name, String text, int kind, int mp, int buff) {
        // The chance is 100 when a buff is given and 0 for buff -1.
        sk(name, text, kind, 0, 1, 0, mp, -1, buff, buff < 0 ? 0 : 100);
    }

    static void skills(Out out) throws IOException {
        // hero 0 (0..7)
        hit("剑气", 130, false, 5, 5, -1, 0);
        heal("回春术", 300, false, 8);
        hit("剑阵", 90, true, 12, 5, -1, 0);
        status("护体诀", "减少所受物理伤害。", 2, 10, 3);
        heal("春风化雨", 200, true, 20);
        hit("破甲剑", 110, false, 10, 5, 100, 50);
        status("聚气", "每回合回复精元。", 2, 5, 2);
        hit("天剑", 220, false, 25, 5, -1, 0);
        // hero 1 (8..11, 14..17); 12 steal and 13 escape are fixed ids
        hit("劈山", 150, false, 6, 5, -1, 0);
        hit("怒斩", 100, true, 14, 5, -1, 0);
        status("战吼", "提高物理伤害。", 2, 8, 0);
        hit("裂地", 120, false, 10, 5, 102, 50);
        status("妙手", "从敌人身上取物。", 3, 5, -1);
        status("遁走", "逃离战斗。", 2, 0, -1);
        hit("旋风斩", 120, true, 18, 5, -1, 0);
        status("铁壁", "减少所受物理伤害。", 2, 10, 3);
        hit("猛击", 170, false, 12, 5, -1, 0);
        hit("狂刀", 240, false, 28, 5, -1, 0);
        // hero 2 (18..25)
        hit("火符", 140, false, 6, 3, -1, 0);
        hit("水符", 90, true, 12, 2, -1, 0);
        hit("雷符", 170, false, 12, 0, -1, 0);
        heal("清心咒", 300, false, 8);
        hit("缚灵符", 80, false, 10, 4, 106, 60);
        status("灵盾", "减少所受法术伤害。", 2, 10, 14);
        heal("群疗术", 220, true, 22);
        hit("天火", 200, true, 30, 3, -1, 0);
        // enemies (26..31)
        hit("撕咬", 120, false, 0, 0, -1, 0);
        hit("毒牙", 100, false, 0, 0, 103, 40);
        status("怒吼", "提高自己的物理伤害。", 2, 0, 0);
        hit("冲撞", 80, true, 0, 0, -1, 0);
        hit("妖火", 130, false, 0, 3, -1, 0);
        hit("重击", 160, false, 0, 0, -1, 0);
        // XingXiu (32..45)
        for (int i = 0; i < 14; i++) {
            String n = XX[i];
            // The type cycles with i % 3: hit, heal, team buff. i=0 gives a hit of power 120 with
            // element 0, and i=2 gives buff 2.
            switch (i % 3) {
                case 0:
                    hit(n + "击", 120 + i * 5, true, 0, i % 6, -1, 0);
                    break;
                case 1:
                    heal(n + "愈", 150 + i * 5, true, 0);
                    break;
                default:
                    status(n + "护", "为全队加上增益。", 2, 0, i % 15);
                    break;
            }
        }
        // plain extra rows (46..83); 63/64/66/67/76/77 remove buffs, 78 steals, 79 does nothing
        while (skillRows.size() < 84) {
            int id = skillRows.size();
            if (id == 78) {
                status("夺物", "从敌人身上取物。", 3, 5, -1);
            } else if (id == 79) {
                status("静心", "什么也不做。", 2, 0, -1);
            } else if (id == 63 || id == 64 || id == 66 || id == 67 || id == 76 || id == 77) {
                status("驱散" + (id - 60), "解除增益。", 3, 8, -1);
            } else if (id % 2 == 0) {
                hit("秘术" + id, 100 + id, false, 8, id % 6, -1, 0);
            } else {
                hit("秘阵" + id, 70 + id, true, 14, id % 6, -1, 0);
            }
        }
        // 84 破: kills every enemy; effect is action 0 of sprite 85
        sk("破", "击破全部敌人。", 0, 999, 1, 2, 0, 0, -1, 0);
        // sk gave this skill action 84 % 40 = 4. It is reset to 0 so that 破 plays action 0.
        skillRows.get(84)[6] = 0;

        Out.Bin b = out.bin("d/skill.cwa");
        // The count comes first, then all names, then all 14-short rows.
        b.writeShort(skillRows.size());
        for (String[] n : skillNames) {
            utf(b, n);
        }
        for (int[] r : skillRows) {
            b.row(r);
        }
        b.done();
    }

    // ---- shop: int rows; int len; short ids
    static void shops(Out out) throws IOException {
        int[][] shop = {
            {800, 801, 802, 803, 804, 806, 815, 816},
            {0, 1, 100, 101, 200, 201, 300, 301, 302, 400, 401, 402, 500, 501, 600, 601, 700, 701},
            {900, 901, 902, 903, 904, 905},
        };
        Out.Bin b = out.bin("d/shop.cwa");
        // Shop and list lengths are ints while the ids are shorts. The list order is the NPC
        // branch order 1, 2, 3.
        b.writeInt(shop.length);
        for (int[] s : shop) {
            b.writeInt(s.length);
            b.shorts(s);
        }
        b.done();
    }

    // ---- heroRatio: {HP, +/lv, MP, +/lv, atk, +, skill-def, +, magic, +, def, +, 0, 0, speed, +}
    // ---- enemyRatio (3 tiers per group): {HP, +L, +L², atk, +L, L²/, def, +L, L²/, matk, +L, L²/,
    //      mdef, +L, L²/, speed, +L}
    static void ratios(Out out) throws IOException {
        Out.Bin b = out.bin("d/heroRatio.cwa");
        b.writeShort(3);
        b.row(100, 20, 40, 5, 10, 2, 8, 2, 10, 2, 8, 2, 0, 0, 10, 1);
        b.row(110, 22, 30, 4, 12, 2, 9, 2, 8, 1, 9, 2, 0, 0, 12, 1);
        b.row(90, 16, 60, 8, 8, 1, 7, 2, 14, 3, 7, 2, 0, 0, 11, 1);
        b.done();

        b = out.bin("d/enemyRatio.cwa");
        int[][] g = {
            {40, 15, 0, 6, 2, 10, 5, 2, 10, 9, 2, 10, 5, 2, 10, 8, 1},
            {60, 18, 0, 7, 2, 10, 6, 2, 10, 10, 2, 10, 6, 2, 10, 9, 1},
            {80, 20, 0, 8, 3, 10, 7, 2, 10, 11, 3, 10, 7, 2, 10, 10, 1},
        };
        b.writeShort(9);
        for (int[] r : g) {
            for (int tier = 0; tier < 3; tier++) {
                // Each tier works on a clone, so the shared g rows stay unchanged. Rows are
                // written as group × 3 + tier: 9 in all, differing only in slot 2 (0, 1, 2).
                int[] t = r.clone();
                t[2] = tier; // later tiers grow faster
                b.row(t);
            }
        }
        b.done();
    }

    // ---- enemy: n; n × {0, hit%, crit%, battle sprite, skill%, ratio group, skill, buff, 4 drops}; names
    static void enemies(Out out) throws IOException {
        Out.Bin b = out.bin("d/enemy.cwa");
        b.writeShort(3);
        // Each enemy uses battle sprite 87 + id and enemy skill 26 + id. The last four values are
        // item drops. The rows and the names below are both in id order.
        b.row(0, 90, 5, 87, 20, 0, 26, -1, 800, 900, 901, 815);
        b.row(0, 90, 5, 88, 25, 1, 27, -1, 801, 902, 903, 816);
        b.row(0, 95, 8, 89, 30, 2, 28, 0, 802, 904, 905, 806);
        utf(b, "草妖", "石怪", "山狼");
        b.done();
    }
}
