/*
 * Draws the fixed UI pictures and builds the fixed sprites. images() saves each picture straight
 * under its id with Art.Pic or Art.grid. sprites() saves each grid as image 200 + row, builds a
 * Spr whose frame i shows grid cell i (Art.cells), adds actions, and writes it as sprite row with
 * Art.row. The frame, module and action indices chosen here are the ids the game draws by, so
 * reordering cells or actions renumbers them.
 */
import java.io.IOException;

/**
 * Fixed UI images (data.md §2.1, §2.2) and the fixed sprite rows (§2.3), plus battle, weapon,
 * enemy, portrait and XingXiu sprites. A sprite row r uses image 200 + r.
 */
public class Ui {

    static void write(Out out) throws IOException {
        images(out);
        sprites(out);
    }

    static void pic(Out out, int id, int w, int h, int seed, String word) throws IOException {
        // A single cell covering the whole picture, with the id doubling as the seed.
        new Art.Pic(w, h, seed).cell(0, 0, w, h, word).save(out, id);
    }

    static String[] digits(String... extra) {
        // Ten digit strings, "0".."9", followed by any extras, so digits("/") gives 11 words.
        String[] r = new String[10 + extra.length];
        for (int i = 0; i < 10; i++) {
            r[i] = "" + i;
        }
        System.arraycopy(extra, 0, r, 10, extra.length);
        return r;
    }

    static void images(Out out) throws IOException {
        new Art.Pic(72, 33, 5).cell(0, 0, 36, 33, "v").cell(36, 0, 36, 33, "^").save(out, 5);
        pic(out, 6, 80, 80, 6, "Head");
        new Art.Pic(117, 63, 7).cell(0, 0, 52, 63, "-").cell(52, 0, 65, 63, "Sel").save(out, 7);
        new Art.Pic(99, 49, 12).cell(0, 0, 50, 49, "Back").cell(50, 0, 49, 49, "OK").save(out, 12);
        new Art.Pic(88, 104, 15).cell(0, 0, 88, 50, null).cell(0, 50, 88, 54, "Done").save(out, 15);
        pic(out, 16, 81, 13, 16, null);
        new Art.Pic(66, 36, 17).cell(0, 0, 33, 36, ">").cell(33, 0, 33, 36, "<").save(out, 17);
        new Art.Pic(94, 51, 30).cell(0, 0, 47, 51, "Done").cell(47, 0, 47, 51, "Done").save(out, 30);
        pic(out, 41, 640, 360, 41, null);
        new Art.Pic(420, 280, 42).cell(0, 0, 420, 280, 0xE0D0A8, null).save(out, 42);
        pic(out, 141, 40, 40, 141, "Lock");
        pic(out, 142, 64, 64, 142, null);
        pic(out, 145, 48, 48, 145, "?");
        Art.grid(15, 16, 10, 10, 401, digits()).save(out, 401);
        Art.grid(15, 16, 10, 10, 402, digits()).save(out, 402);
        Art.grid(18, 15, 10, 10, 403, digits()).save(out, 403);
        String[] menu = {"Team", "Skills", "Stars", "Bag", "Tasks", "Stove", "System"};
        // The fourth grid argument is the column count here: seven 100×38 captions in one column.
        Art.grid(100, 38, 7, 1, 404, menu).save(out, 404);
        Art.grid(100, 38, 7, 1, 405, menu).save(out, 405);
        new Art.Pic(33, 64, 407).cell(0, 0, 33, 36, "$").cell(0, 36, 33, 28, "o").save(out, 407);
        Art.grid(11, 14, 11, 11, 408, digits("/")).save(out, 408);
        drawDigits(out, 410, 176, 21, 16, new int[] {160, 0, 16, 20});
        drawDigits(out, 411, 185, 27, 16, new int[] {160, 0, 25, 24});
        Art.grid(100, 33, 3, 1, 415, "Shi", "Lin", "Su").save(out, 415);
        // tab and system-button backgrounds carry no words: the game writes its own over them
        Art.grid(60, 36, 2, 1, 416, (String[]) null).save(out, 416);
        pic(out, 417, 100, 12, 417, null);
        new Art.Pic(100, 12, 418).cell(0, 0, 100, 12, 0xD03030, null).save(out, 418);
        new Art.Pic(100, 12, 419).cell(0, 0, 100, 12, 0x3050D0, null).save(out, 419);
        new Art.Pic(100, 12, 420).cell(0, 0, 100, 12, 0x30B040, null).save(out, 420);
        pic(out, 422, 400, 200, 422, null);
        new Art.Pic(180, 50, 424).cell(0, 0, 180, 50, null).cell(0, 0, 50, 50, "<").cell(130, 0, 50, 50, ">").save(out, 424);
        pic(out, 425, 94, 101, 425, "Off");
        new Art.Pic(188, 101, 426).cell(0, 0, 94, 101, "Locked").cell(94, 0, 94, 101, "Stove").save(out, 426);
        new Art.Pic(296, 56, 428).cell(0, 8, 140, 40, null).cell(140, 0, 156, 56, null).save(out, 428);
        new Art.Pic(29, 60, 431).cell(0, 0, 15, 9, null).cell(15, 0, 14, 9, null).cell(0, 9, 29, 51, "=").save(out, 431);
        Art.grid(12, 14, 10, 10, 441, digits()).save(out, 441);
        new Art.Pic(335, 142, 500).cell(0, 0, 335, 142, null).cell(304, 112, 31, 30, "X").save(out, 500);
        new Art.Pic(57, 41, 700).cell(0, 0, 41, 41, null).cell(41, 25, 16, 15, null).save(out, 700);
        pic(out, 701, 460, 80, 701, null);
        pic(out, 702, 130, 40, 702, null);
        pic(out, 703, 130, 40, 703, null);
        pic(out, 824, 16, 16, 824, null);
        Art.grid(51, 32, 2, 1, 826, "Name", "Name").save(out, 826);
        pic(out, 830, 64, 32, 830, "New");
        // main-menu captions: rows 0 start, 1 exit, 2 settings, 3 help, 4 about, 5 more games
        Art.grid(118, 36, 6, 1, 900, "Start", "Exit", "Sound", "Help", "About", "More").save(out, "logo/m_.png");
    }

    /** A digit strip of 10 cells of cw, with one more region (x,y,w,h) marked "/". */
    static void drawDigits(Out out, int id, int w, int h, int cw, int[] extra) throws IOException {
        Art.Pic p = new Art.Pic(w, h, id);
        // The "/" region is placed first, at x 160 past the ten digit cells. For image 410, 10 ×
        // 16 px digits fill x 0..160 of the 176 px width.
        p.cell(extra[0], extra[1], extra[2], extra[3], "/");
        for (int i = 0; i < 10; i++) {
            p.cell(i * cw, 0, cw, h, "" + i);
        }
        p.save(out, id);
    }

    /** A grid sprite: n cells (cw×ch, drawn at ox,oy), image 200+row, action a shows cell a % n. */
    static void sheet(Out out, int row, int cw, int ch, int n, int ox, int oy, int actions, int ticks, String... words)
        throws IOException {
        // The grid and the cell frames must use the same cell size and column count (8), so that
        // frame a % n shows cell a % n. Row 52 has one cell and four actions, all showing frame 0.
        Art.grid(cw, ch, n, 8, row, words).save(out, 200 + row);
        Spr s = Art.cells(cw, ch, n, 8, ox, oy);
        for (int a = 0; a < actions; a++) {
            s.action(ticks, a % n);
        }
        Art.row(out, row, s, 200 + row);
    }

    static void sprites(Out out) throws IOException {
        sheet(out, 3, 64, 64, 4, -32, -48, 4, 8, "fog", "fog1", "fog2", "fog3");
        sheet(out, 4, 24, 24, 8, -12, -24, 8, 10, "!", "?", "..", "*", "+", "-", "#", "~");
        sheet(out, 52, 640, 600, 1, 0, 0, 4, 10, "Opening");
        sheet(out, 54, 48, 24, 5, -24, -24, 5, 8, "Crit", "Hit", "Miss", "Dead", "Poof");
        sheet(out, 57, 640, 360, 1, -320, -180, 1, 10, "Battle");
        battleControls(out);
        String[] btn = {"Speed", "Claim", "Del", "B3", "B4", "Go", "Swap", "Off", "Use", "Feed", "Get", "Buy", "Forge",
            "Sell", "Equip", "Up"};
        String[] bw = new String[34];
        // Slot 2t holds a button's plain word and 2t+1 the same word with "!". Pair 16 (slots 32
        // and 33) starts as null and is overwritten just below.
        for (int t = 0; t < 17; t++) {
            String w = t < 16 ? btn[t] : null;
            bw[2 * t] = w;
            bw[2 * t + 1] = w == null ? null : w + "!";
        }
        // task hand-in: 32 claimed, 33 not finished yet
        bw[32] = "Done";
        bw[33] = "Todo";
        sheet(out, 60, 72, 35, 34, -36, -17, 34, 1, bw);
        sheet(out, 61, 70, 70, 5, -35, -35, 5, 1, "o", "+", "Save", "Menu", "Fly");
        icons(out, 58, 64);
        icons(out, 62, 268);
        sheet(out, 63, 100, 40, 2, -50, -20, 2, 10, "Pay", "Paid");
        // heroes in battle: 0 idle, 1 attack (16 entries), 2 hurt, 3 dead, 4 cast, 5 weak
        String[] act = {"idle", "atk", "hurt", "dead", "cast", "weak"};
        for (int h = 0; h < 3; h++) {
            int row = 64 + h;
            Art.grid(40, 56, 6, 8, row, act).save(out, 200 + row);
            Spr s = Art.cells(40, 56, 6, 8, -20, -56);
            for (int a = 0; a < 6; a++) {
                s.action(a == 1 ? 16 : 8, a);
            }
            Art.row(out, row, s, 200 + row);
            // weapons: action 2a = blade beside the hero, 2a+1 = nothing drawn (second layer)
            for (int k = 0; k < 3; k++) {
                int wr = 67 + h * 6 + k;
                new Art.Pic(10, 40, wr).cell(0, 0, 10, 40, null).save(out, 200 + wr);
                Spr w = new Spr();
                // The blade frame draws at (14, −52), beside the 40×56 hero whose feet are at the
                // drawn point. The none frame has no pieces.
                int blade = w.frame(w.module(0, 0, 0, 10, 40), 14, -52, 0);
                int none = w.frame();
                for (int a = 0; a < 6; a++) {
                    // The durations copy the hero's (16 for attack, 8 otherwise), so weapon action
                    // 2a stays in step with hero action a. That gives 12 actions in all.
                    w.action(a == 1 ? 16 : 8, blade);
                    w.action(a == 1 ? 16 : 8, none);
                }
                Art.row(out, wr, w, 200 + wr);
            }
        }
        // skill effects: 82..84 heroes, 85 enemies/items/破, 86 XingXiu; 40 actions of 10 entries
        for (int row = 82; row <= 86; row++) {
            // Forty actions over eight cells: each action shows cell a % 8, which covers every
            // action id % 40 a skill row can name.
            sheet(out, row, 64, 64, 8, -32, -48, 40, 10, "S" + row + "a", "S" + row + "b", "S" + row + "c",
                "S" + row + "d", "S" + row + "e", "S" + row + "f", "S" + row + "g", "S" + row + "h");
        }
        // enemies 87..89 and boss 90: 0 idle, 1 attack (8 entries), 2 hurt, 3 dead, 4 cast
        String[] ea = {"idle", "atk", "hurt", "dead", "cast"};
        for (int row = 87; row <= 90; row++) {
            // The boss is 80×96 and the others 48×48; all stand bottom-centre on the drawn point.
            int w = row == 90 ? 80 : 48;
            int hh = row == 90 ? 96 : 48;
            Art.grid(w, hh, 5, 8, row, ea).save(out, 200 + row);
            Spr s = Art.cells(w, hh, 5, 8, -w / 2, -hh);
            for (int a = 0; a < 5; a++) {
                s.action(a == 1 ? 8 : 6, a);
            }
            Art.row(out, row, s, 200 + row);
        }
        // portraits: 139/148/149 heroes 0..2, 150..156 others; 3 actions each
        int[] heads = {139, 148, 149, 150, 151, 152, 153, 154, 155, 156};
        for (int i = 0; i < heads.length; i++) {
            int r = heads[i];
            // The offset (−110, −140) puts the portrait's bottom-right corner on the drawn point.
            sheet(out, r, 110, 140, 3, -110, -140, 3, 10, "P" + i, "P" + i + "b", "P" + i + "c");
        }
        // small heads: battle actions 3..5 (hero id + 3), menu 0..2
        sheet(out, 141, 80, 80, 6, 0, 0, 6, 10, "Lin", "Shi", "Su", "Lin", "Shi", "Su");
        // task arrow: GameManager.getAction gives 0 up, then clockwise by 45 degrees (2 right, 4 down, 6 left)
        sheet(out, 143, 20, 20, 8, -10, -10, 8, 8, "^", "9", ">", "3", "v", "1", "<", "7");
        sheet(out, 145, 24, 24, 1, -12, -12, 1, 10, "X");
        sheet(out, 146, 24, 24, 1, -12, -24, 1, 10, "T");
        sheet(out, 147, 30, 30, 1, -15, -30, 1, 10, "T");
        sheet(out, 171, 640, 360, 2, -320, -180, 2, 10, "Title A", "Title B");
        for (int i = 0; i < 14; i++) {
            // Rows 172..185, one per XingXiu, match the sprite rows written in Tables.xingXiu.
            sheet(out, 172 + i, 40, 40, 2, -20, -40, 2, 10, "X" + i, "X" + i + "!");
        }
    }

    /**
     * Battle controls, sprite 59 (GameBattle's console and proBG). 0 is a strip along a grid cell's
     * lower edge, over the icon's cell. 2 Back and 3 Buy are as big as their 50 px touch boxes. 9 is
     * the grid's box, and 10 the hero panel, standing on the bottom edge that it is drawn at. 4..8
     * show the five commands where isTouchCon takes them (75 px cells from (208,65), the console
     * being at the screen's centre), the selected one in gold.
     */
    static void battleControls(Out out) throws IOException {
        String[] cmd = {"Attack", "Skill", "Item", "Stars", "Break"};
        int[][] cellAt = {{1, 1}, {0, 1}, {2, 1}, {1, 2}, {1, 0}};
        Art.Pic p = new Art.Pic(360, 268, 59);
        // Image 259 layout: a top strip holds three 64 px cells, Back and Buy at 50 px, and the
        // 60×4 strip at x 292. The 280×60 panel is at y 64. Plain command cells are at y 124 and
        // gold ones at y 196, each 72 px wide.
        p.cell(0, 0, 64, 64, "C1").cell(64, 0, 64, 64, "Box").cell(128, 0, 64, 64, "C11");
        p.cell(192, 0, 50, 50, 0x9A2A2A, "Back").cell(242, 0, 50, 50, 0x2A7A3A, "Buy");
        p.cell(292, 0, 60, 4, 0xF0F0F0, null).cell(0, 64, 280, 60, 0x283040, null);
        for (int i = 0; i < 5; i++) {
            p.cell(i * 72, 124, 72, 72, 0x304878, cmd[i]).cell(i * 72, 196, 72, 72, 0xF0C030, cmd[i]);
        }
        p.save(out, 259);
        Spr s = new Spr();
        int[] plain = new int[3];
        for (int i = 0; i < 3; i++) {
            plain[i] = s.frame(s.module(0, i * 64, 0, 64, 64), -32, -32, 0);
        }
        int back = s.frame(s.module(0, 192, 0, 50, 50), -25, -25, 0);
        int buy = s.frame(s.module(0, 242, 0, 50, 50), -25, -25, 0);
        // The offset y 27 with height 4 spans y 27..31, so the strip meets the bottom edge (y 32)
        // of a 64 px cell centred on the point.
        int strip = s.frame(s.module(0, 292, 0, 60, 4), -30, 27, 0);
        int panel = s.frame(s.module(0, 0, 64, 280, 60), -140, -60, 0);
        // a command's module, plain [0] or selected [1]
        int[][] command = new int[2][5];
        for (int i = 0; i < 5; i++) {
            command[0][i] = s.module(0, i * 72, 124, 72, 72);
            command[1][i] = s.module(0, i * 72, 196, 72, 72);
        }
        int[] console = new int[5];
        for (int sel = 0; sel < 5; sel++) {
            int[] pieces = new int[20];
            for (int i = 0; i < 5; i++) {
                pieces[i * 4] = command[i == sel ? 1 : 0][i];
                // For Attack (cell 1,1) the piece offset is (−36, −39). For Break (cell 1,0) it is
                // (−36, −114). The fourth slot of each piece stays 0.
                pieces[i * 4 + 1] = cellAt[i][0] * 75 - 111;
                pieces[i * 4 + 2] = cellAt[i][1] * 75 - 114;
            }
            console[sel] = s.frame(pieces);
        }
        // An action's index is its place in this list: 0 strip, 1..3 Box, Back and Buy, 4..8
        // console with command 0..4 selected, 9 grid box, 10 panel, 11 the last plain cell.
        for (int f : new int[] {strip, plain[0], back, buy, console[0], console[1], console[2], console[3], console[4],
            plain[1], panel, plain[2]}) {
            s.action(8, f);
        }
        Art.row(out, 59, s, 259);
    }

    /**
     * Item / skill / buff icons: 64 cells of 32×32; action a shows cell a % 64, action 267 a marker.
     * They are centred on the point drawn at, but sprite 58 from action 32 on stands 9 px inside it:
     * the menu's skills page draws those at a 50×51 cell's top-left.
     */
    static void icons(Out out, int row, int actions) throws IOException {
        String[] w = new String[65];
        for (int i = 0; i < 64; i++) {
            w[i] = "" + i;
        }
        w[64] = "E";
        // There are 65 cells: icons 0..63 and the marker "E" in cell 64, at 13 columns per row.
        Art.grid(32, 32, 65, 13, row, w).save(out, 200 + row);
        Spr s = Art.cells(32, 32, 65, 13, -16, -16);
        for (int a = 0; a < actions; a++) {
            // For row 58, actions 32..63 each add a new frame that draws module a % 64 at (9, 8)
            // instead of the centred frame. Action 267 exists only for row 62, which has 268
            // actions, and shows the marker frame 64.
            s.action(1, row == 58 && a >= 32 ? s.frame(a % 64, 9, 8, 0) : a == 267 ? 64 : a % 64);
        }
        Art.row(out, row, s, 200 + row);
    }
}
