/*
 * Start-up data: the tables data/d/*.cwa, the fixed UI images, the fixed sprites, sound.
 *
 * Ids the world part may rely on:
 *   tasks (task.cwa, 6 rows of 9 shorts):
 *     0 main, story  (the opening event accepts it: type 25 {0,2})
 *     1 main, story  (finished later by script/boss; reward 300 money)
 *     2 side, kill enemy 0 x2        3 side, collect item 900 x1
 *     4 daily, kill enemy 0 x1, 30 s  5 daily, collect money (-1) x50, 60 s
 *   enemies (enemy.cwa): 0 草妖, 1 石怪, 2 山狼; battle sprite rows 87, 88, 89; boss sprite row 90
 *     (rows 87..90: 5 actions 0 idle 1 attack (8 entries) 2 hurt 3 dead 4 cast)
 *   items: weapons 000..002 (hero 0), 100..102 (hero 1), 200..202 (hero 2);
 *     armour 300..313, 400..413, 500..513, 600..613, 700..713;
 *     medicine 800 HP, 801 MP, 802/803 big HP/MP, 804/805 cleanse, 806 revive, 807 破,
 *     808..819 more, 820..822 XingXiu level, 823 revive all; materials 900..905.
 *   shops (shop.cwa): 0 medicine, 1 weapons/armour, 2 materials = NPC branch 1, 2, 3.
 *   skills: 85 rows (13 escape, 84 破); buffs 0..16, debuffs 0..7 (skill buff 100+k).
 *   XingXiu: 14 rows, sprite rows 172..185.
 *   music med/0..5.mp3, effects effect/0..42.mp3.
 *   This part's actimage rows: 3, 4, 51..99, 139, 141..199 (world: 0..2, 5..50).
 *   This part's images: 5..42 and 401..830 (fixed UI), 150, 203..399 (sprite sheets, id = 200 + row).
 */
public class Start {

    /**
     * The tables go first, then the fixed UI images and sprites, then the sound files, all through
     * the same Out.
     */
    static void write(Out out) throws Exception {
        Tables.write(out);
        Ui.write(out);
        // The bound is inclusive, so this writes 43 effect files, effect/0..42, the range the
        // header lists.
        for (int i = 0; i <= 42; i++) {
            out.mp3("effect/" + i + ".mp3");
        }
        // Six music files, med/0..5.mp3.
        for (int i = 0; i <= 5; i++) {
            out.mp3("med/" + i + ".mp3");
        }
    }
}
