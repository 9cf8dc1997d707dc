/*
 * Generates the data for scene 7 through an Out sink: flat-colour sprite images with their Spr
 * action tables, two tilesets and two tile maps, the scene's actors and scripted events, per-room
 * enemy lists and task trackers, and the boss battle record. write calls each part in turn, and
 * all positions come from the shared constants so that actors, trackers and the boss stay in step.
 * Maps are ASCII grids where '#' marks a wall. Each map is turned into a drawn layer and a
 * collision layer. Door ids returned by the scene builder are checked so that the two rooms' doors
 * keep pointing at each other.
 */
import java.io.IOException;

/**
 * The world: scene 7 (a new game starts in room 0), its maps and tilesets, the world actor
 * sprites, events, trackers, enemies per room and the boss.
 *
 * Room 0 "山脚村" (16×9 tiles of 40 px = 640×360, one screen): a wall runs down column 8 from
 * row 1 to row 5, the way round it is rows 6..7. Room 1 "山洞" (20×12 tiles = 800×480, scrolls):
 * a wall along row 5 from column 5 to 14. Both have a wall border. Positions are world pixels of
 * the actor's feet; tile = pixel / 40.
 */
public class World {

    /**
     * Used both as the pixel size of every tile image and module and as the tile size byte in each
     * map file, so it must fit in a byte.
     */
    static final int TILE = 40;

    // actimage rows (world sprites) and image ids
    static final int HERO0 = 0, HERO1 = 1, HERO2 = 2;
    /**
     * Rows passed to Spr.write and actimage; TRIG and DOOR get hand-built sprites in sprites, the
     * rest go through hero or figure.
     */
    static final int OLD = 5, SHOP = 6, BOX = 7, TRIG = 8, DOOR = 9, MOB = 10, BOSS = 11, GUARD = 12, GIFT = 13;
    static final int BOSS_BATTLE_ROW = 90; // Start's boss battle sprite

    /**
     * Every row must be as long as row 0, because map takes the width from row 0 and wall reads
     * charAt(x) on each row.
     */
    static final String[] ROOM0 = {
        "################",
        "#.......#......#",
        "#.......#......#",
        "#.......#......#",
        "#.......#......#",
        "#.......#......#",
        "#..............#",
        "#..............#",
        "################",
    };
    static final String[] ROOM1 = {
        "####################",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#....##########....#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "####################",
    };

    // room 0 places
    static final int START_X = 100, START_Y = 300;
    static final int OLD_X = 200, OLD_Y = 140;
    static final int SHOP_X = 280, SHOP_Y = 220;
    static final int BOX_X = 100, BOX_Y = 140;
    /**
     * TRIG_W and TRIG_H size the trigger image, its sprite boxes and the zone given to the scene,
     * so all three always match.
     */
    static final int TRIG_X = 440, TRIG_Y = 80, TRIG_W = 80, TRIG_H = 80;
    static final int DOOR0_X = 590, DOOR0_Y = 180;
    static final int GIFT_X = 400, GIFT_Y = 300; // premium box (action 1: needs the boxes unlocked)
    static final int GUARD_X = 480, GUARD_Y = 240; // the guard at the story pay gate
    // room 1 places
    static final int DOOR1_X = 60, DOOR1_Y = 300;
    static final int MOB_X = 600, MOB_Y = 400;
    static final int BOSS_X = 400, BOSS_Y = 140;

    /**
     * Names the boss file boss/0.cwa and is the value the boss fight event passes with item 44.
     */
    static final int BOSS_ID = 0;

    /**
     * Each part writes its own files through out, and an exception in one part stops the parts
     * after it.
     */
    static void write(Out out) throws Exception {
        sprites(out);
        tiles(out);
        scene(out);
        perRoom(out);
        boss(out);
    }

    /** World actor sprites: a solid figure each, told apart by colour and a word. */
    static void sprites(Out out) throws IOException {
        // Image ids 110..121 are one per sprite, except 116 and 117, which the trigger and door
        // take below.
        hero(out, HERO0, 110, 0x2060E0, "H0");
        hero(out, HERO1, 111, 0x20B0B0, "H1");
        hero(out, HERO2, 112, 0x8040C0, "H2");
        figure(out, OLD, 113, 32, 48, 0x8B5A2B, "NPC");
        figure(out, SHOP, 114, 32, 48, 0xFF9900, "BUY");
        figure(out, BOX, 115, 32, 24, 0xE0C020, "BOX");
        figure(out, MOB, 118, 32, 32, 0xE02020, "MOB");
        figure(out, BOSS, 119, 48, 64, 0x800000, "BOSS");
        figure(out, GUARD, 120, 32, 48, 0x2E8B57, "GATE");
        figure(out, GIFT, 121, 32, 24, 0xFF40A0, "GIFT");

        // trigger: the zone starts at the actor position (its w/h come from the actor record)
        out.png("img/img_116.png", TRIG_W, TRIG_H, 0x60E060, "TRIG");
        Spr t = new Spr();
        // The frame is offset 0,0, so the image and both boxes reach right and down from the actor
        // position instead of being centred on it.
        int f = t.frame(t.module(0, 0, 0, TRIG_W, TRIG_H), 0, 0, 0);
        // Eight actions, all showing the same single frame.
        for (int i = 0; i < 8; i++) {
            t.action(1, f);
        }
        t.beatt(f, 0, 0, TRIG_W, TRIG_H).att(f, 0, 0, TRIG_W, TRIG_H).write(out, TRIG);
        out.actimage(TRIG, 116);

        // door: 40×40 centred on its position, like the box SpriteDoor uses
        out.png("img/img_117.png", 40, 40, 0x303030, "DOOR");
        Spr d = new Spr();
        // An offset of -20,-20 centres the 40×40 image on the actor position; the boxes use the
        // same offset.
        f = d.frame(d.module(0, 0, 0, 40, 40), -20, -20, 0);
        for (int i = 0; i < 8; i++) {
            d.action(1, f);
        }
        d.beatt(f, -20, -20, 40, 40).att(f, -20, -20, 40, 40).write(out, DOOR);
        out.actimage(DOOR, 117);
    }

    /** A hero: 24 actions (0..3 stand, 4..7 walk, 8..23 fly, drawn 10 px higher). */
    static void hero(Out out, int row, int img, int rgb, String word) throws IOException {
        out.png("img/img_" + img + ".png", 32, 48, rgb, word);
        Spr s = new Spr();
        int m = s.module(0, 0, 0, 32, 48);
        // The offset -16,-48 puts the bottom centre of the 32×48 image on the actor position,
        // which is the feet. The air frame at -58 is the same image 10 px higher.
        int ground = s.frame(m, -16, -48, 0);
        int air = s.frame(m, -16, -58, 0);
        // Actions 0..7 use the ground frame and 8..23 use the air frame.
        for (int a = 0; a < 24; a++) {
            s.action(4, a < 8 ? ground : air);
        }
        for (int f : new int[] {ground, air}) {
            // The first box is a 16×12 patch at the feet, from -8 to 8 across and -12 to 0 down,
            // while the second covers the whole 32×48 body; both frames get the same boxes.
            s.beatt(f, -8, -12, 16, 12).att(f, -16, -48, 32, 48);
        }
        s.write(out, row);
        out.actimage(row, img);
    }

    static void figure(Out out, int row, int img, int w, int h, int rgb, String word) throws IOException {
        out.png("img/img_" + img + ".png", w, h, rgb, word);
        Spr.figure(w, h, 8, 4).write(out, row);
        out.actimage(row, img);
    }

    /** modInfo rows 0/1 = {slot 0 (unused), floor, wall}; mod_N: module 0 floor, 1 wall. */
    static void tiles(Out out) throws IOException {
        // Images 100/101 are floor and wall for tileset 0; 102/103 are floor and wall for tileset
        // 1.
        out.png("img/img_100.png", TILE, TILE, 0xD8C8A0, null);
        out.png("img/img_101.png", TILE, TILE, 0x505050, null);
        out.png("img/img_102.png", TILE, TILE, 0xA0B890, null);
        out.png("img/img_103.png", TILE, TILE, 0x4A3A2A, null);
        // Holds a count of 2, then three image ids for each tileset: slot 0 repeats the floor
        // image, then floor, then wall. For m=1 that gives 102, 102, 103.
        Out.Bin b = out.bin("mod/modInfo.mid");
        b.writeByte(2);
        for (int m = 0; m < 2; m++) {
            b.writeByte(3);
            b.shorts(100 + 2 * m, 100 + 2 * m, 101 + 2 * m);
        }
        b.done();
        for (int m = 0; m < 2; m++) {
            Out.Bin mod = out.bin("mod/mod_" + m + ".mid");
            // Two modules in slots 1 and 2, each cut as the full 40×40 image.
            mod.writeShort(2);
            for (int slot = 1; slot <= 2; slot++) {
                mod.writeByte(slot);
                mod.shorts(0, 0, TILE, TILE);
            }
            mod.done();
        }
        map(out, 0, 0, ROOM0);
        map(out, 1, 1, ROOM1);
    }

    /**
     * map_N.mid with byte coordinates: layer 0 draws every cell (floor or wall module), layer 1
     * is the collision grid holding 0 for each wall cell (cells not listed are walkable).
     */
    static void map(Out out, int id, int modId, String[] rows) throws IOException {
        // Width comes from the first row; all rows must match it.
        int w = rows[0].length(), h = rows.length;
        // The first pass only counts walls, because the collision layer writes its entry count
        // before its entries.
        int walls = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (wall(rows, x, y)) {
                    walls++;
                }
            }
        }
        Out.Bin b = out.bin("map/map_" + id + ".mid");
        // Sizes and coordinates go out through writeByte, so widths and heights beyond a byte
        // would not fit this format.
        b.writeByte(1); // byte-sized sizes and coordinates
        b.writeByte(modId);
        b.writeByte(w);
        b.writeByte(h);
        b.writeByte(TILE);
        // Two layers follow.
        b.writeByte(2);
        b.writeByte(0); // layer 0: tiles
        b.writeByte(0);
        // Every cell is written, so this is 16×9 = 144 entries for room 0 and 20×12 = 240 for room
        // 1, in row-major order.
        b.writeShort(w * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.writeByte(x);
                b.writeByte(y);
                b.writeShort(wall(rows, x, y) ? 1 : 0);
            }
        }
        b.writeByte(1); // layer 1: collision grid
        b.writeByte(1);
        // For room 0 this is 16 + 16 + 7×2 border cells plus 5 in column 8, so 51.
        b.writeShort(walls);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (wall(rows, x, y)) {
                    b.writeByte(x);
                    b.writeByte(y);
                    b.writeShort(0);
                }
            }
        }
        b.done();
    }

    static boolean wall(String[] rows, int x, int y) {
        // Row 0 always counts as a wall whatever its text; every other cell is a wall only for
        // '#'. In room 0, (8,3) is a wall and (8,6) is not.
        return y == 0 || rows[y].charAt(x) == '#';
    }

    static void scene(Out out) throws IOException {
        Scene s = new Scene();

        // ---- room 0: the village
        Scene.Room r0 = s.room("山脚村", 0);
        heroes(r0, START_X, START_Y);
        // npc returns the actor index in the room, and the events below use it to name who they
        // start from.
        int old = r0.npc(OLD, OLD_X, OLD_Y, true, 0, "老者");
        r0.npc(SHOP, SHOP_X, SHOP_Y, true, 1, "商人"); // branch 1 = shop 0
        r0.box(BOX, 3, BOX_X, BOX_Y, 0, 8, 800, 2); // box 0: HP potion ×2
        r0.trigger(TRIG, TRIG_X, TRIG_Y, TRIG_W, TRIG_H, 0, true);
        // Actors are numbered in the order added: heroes 0..2, then old man 3, shop 4, box 5,
        // trigger 6, door 7. The last argument 3 is room 1's door index, hard-coded because room 1
        // is built later.
        int door0 = r0.door(DOOR, DOOR0_X, DOOR0_Y, 7, 1, 3); // to room 1, arriving on its door
        // Stops generation if adding or reordering actors above shifts the door away from index 7,
        // which room 1's door is given.
        if (door0 != 7) {
            throw new IllegalStateException("room 0 door moved");
        }
        r0.box(GIFT, 1, GIFT_X, GIFT_Y, 1, 8, 807, 1); // box 1, a premium box: 破 ×1
        int guard = r0.npc(GUARD, GUARD_X, GUARD_Y, true, 0, "守卫");

        r0.event( // opening: runs once, while main task 0 is not yet accepted
                Scene.it(0, 1, 320, 180),
                Scene.it(6, 0, 0),
                Scene.say("少年", "山下的村子最近很不太平。"),
                Scene.say("少年", "听说东边山洞里住着一只山妖。"),
                Scene.it(25, 0, 2),
                Scene.it(26, 1), // heroes 1 and 2 join the party
                Scene.it(26, 2),
                Scene.it(46, 0),
                Scene.it(85, 4),
                Scene.it(83, 4),
                Scene.say("少年", "先和村里的人说说话吧。"),
                Scene.it(8));
        r0.event( // the old man: several pages, then a choice
                Scene.it(1, 0, old),
                Scene.say("老者", "年轻人，你要上山吗？"),
                Scene.say("老者", "山洞就在村子东边，出门一直走。"),
                Scene.say("老者", "路上小心，山妖很凶。"),
                Scene.say("老者", "我这里有点盘缠，你要不要？"),
                Scene.it(11, 0, 2),
                Scene.option("收下盘缠"),
                Scene.option("不用了"),
                Scene.it(13, 0),
                Scene.it(40, 10, 0, 100),
                Scene.say("老者", "拿好，路上用得着。"),
                Scene.it(8),
                Scene.it(13, 1),
                Scene.say("老者", "好志气！那就去吧。"),
                Scene.it(8));
        r0.event( // trigger 0 (opened by the opening event): once, then closed
                Scene.it(2, 0, 0),
                Scene.say("少年", "脚下的石板松动了。"),
                Scene.say("少年", "石板下面压着几块碎银。"),
                Scene.it(40, 10, 0, 50),
                Scene.it(47, 0),
                Scene.it(8));
        r0.event( // the guard: the story pay gate; unpaid, the next item ends the talk
                Scene.it(1, 0, guard),
                Scene.say("守卫", "前面的路要激活游戏才能走。"),
                Scene.it(41),
                Scene.it(8),
                Scene.say("守卫", "已经激活了，请过吧。"),
                Scene.it(48, 0, 1),
                Scene.it(8));

        // ---- room 1: the cave
        Scene.Room r1 = s.room("山洞", 1);
        heroes(r1, DOOR1_X, DOOR1_Y);
        // In room 1 the heroes take 0..2, so this door must be 3 to match the value room 0's door
        // was given.
        int door1 = r1.door(DOOR, DOOR1_X, DOOR1_Y, 7, 0, door0);
        if (door1 != 3) {
            throw new IllegalStateException("room 1 door moved");
        }
        r1.enemy(MOB, MOB_X, MOB_Y, 1, 40, 0, 1, 0);
        // Passes false where the village NPCs pass true; the first room 1 event then places it at
        // BOSS_X, BOSS_Y.
        int boss = r1.npc(BOSS, BOSS_X, BOSS_Y, false, 0, "山妖");

        r1.event( // the boss shows while main task 0 is accepted (state 2)
                Scene.it(28, boss, 1, BOSS_X, BOSS_Y, -1),
                Scene.it(6, 0, 2));
        r1.event( // the boss fight
                Scene.it(1, 1, boss),
                Scene.it(6, 0, 2),
                Scene.say("山妖", "哪里来的小子，敢闯我的山洞！"),
                Scene.say("少年", "你扰得村里不得安宁，我来收拾你。"),
                Scene.it(25, 1, 2),
                Scene.it(42, 1),
                Scene.it(44, BOSS_ID),
                Scene.it(45),
                Scene.say("山妖", "我再也不敢下山了！"),
                Scene.it(19, boss, 1),
                Scene.it(40, 8, 801, 2),
                Scene.it(25, 1, 1), // task 1 done: its reward can be claimed in the task page
                Scene.it(25, 0, 3), // main task 0 finished; it is the tracked task again
                Scene.it(8));

        // Scene 7 matches the sEenemyID/7 and t/7 paths written by perRoom.
        s.write(out, 7);
    }

    /** Actors 0..2: heroes 0..2 at one place; only hero 0 is in the party at the start. */
    static void heroes(Scene.Room r, int x, int y) throws IOException {
        // All three heroes start on one point; only the true flag on HERO0 differs.
        r.hero(HERO0, 1, x, y, true);
        r.hero(HERO1, 1, x, y, false);
        r.hero(HERO2, 1, x, y, false);
    }

    /**
     * Enemies of each room (enemies 0..2) and task trackers: for each of the 6 tasks a point for
     * state 2 and one for state 3.
     */
    static void perRoom(Out out) throws IOException {
        for (int room = 0; room < 2; room++) {
            // Both rooms get the same list: a count of 3, then ids 0, 1, 2 as shorts.
            Out.Bin e = out.bin("sEenemyID/7/" + room + ".cwa");
            e.writeInt(3);
            e.shorts(0, 1, 2);
            e.done();
        }
        // Four values make two x,y points; the first is for state 2 and the second for state 3. In
        // room 0 that is the door, then the old man, and every task gets the same pair.
        tracker(out, 0, new int[] {DOOR0_X, DOOR0_Y, OLD_X, OLD_Y});
        tracker(out, 1, new int[] {BOSS_X, BOSS_Y, DOOR1_X, DOOR1_Y});
    }

    static void tracker(Out out, int room, int[] pts) throws IOException {
        Out.Bin t = out.bin("t/7/" + room + ".cwa");
        t.writeInt(6);
        for (int task = 0; task < 6; task++) {
            // Writes the number of values (4), not the number of points (2).
            t.writeInt(pts.length);
            t.shorts(pts);
        }
        t.done();
    }

    /** data/boss/<id>.cwa: name, then the battle row F as ints (GameBattle.loadBossData). */
    static void boss(Out out) throws IOException {
        Out.Bin b = out.bin("boss/" + BOSS_ID + ".cwa");
        b.writeUTF("山妖");
        int[] f = {
            3, // 0 level
            200, // 1 HP
            12, // 2 attack (also its normal attack)
            8, // 3 defence (not 0)
            12, // 4 magic attack
            8, // 5 magic defence (not 0)
            8, // 6 speed
            90, // 7 hit %
            5, // 8 crit %
            BOSS_BATTLE_ROW, // 9 battle sprite row
            0, // 10 skill chance %
            0, 0, 0, // 11..13 skill ids
            -1, -1, // 14..15 buffs
            60, // 16 exp
            150, // 17 money
            900, 801, -1, // 18..20 drops (the -1 last)
        };
        // The count is 21 values as a short, followed by each value as an int in index order.
        b.writeShort(f.length);
        for (int v : f) {
            b.writeInt(v);
        }
        b.done();
    }
}
