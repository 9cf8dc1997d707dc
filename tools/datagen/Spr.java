/*
 * Collects the parts of one sprite in memory and writes them as one binary file. module, frame and
 * action each append to a list and return the new entry's index, so the caller passes a module's
 * index into frame and a frame's index into action. beatt and att return the sprite itself so
 * calls can be chained. write emits the five lists in a fixed order under spr/spr_<row>.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A sprite file data/spr/spr_<row>: modules, frames, actions (run-length), collision boxes and
 * view boxes, then four shorts of view rectangle.
 */
public class Spr {

    private final List<int[]> modules = new ArrayList<>();
    private final List<int[]> frames = new ArrayList<>();
    private final List<int[]> actions = new ArrayList<>();
    private final List<int[]> beatt = new ArrayList<>();
    private final List<int[]> att = new ArrayList<>();

    /** A module: image slot, source x, y, width, height. Returns its index. */
    public int module(int slot, int x, int y, int w, int h) {
        modules.add(new int[] {slot, x, y, w, h});
        return modules.size() - 1;
    }

    /** A frame of pieces (module, dx, dy, transform)... Returns its index. */
    public int frame(int... pieces) {
        frames.add(pieces);
        return frames.size() - 1;
    }

    /** An action of (repeat, frame) pairs. Returns its index. */
    public int action(int... pairs) {
        actions.add(pairs);
        return actions.size() - 1;
    }

    /** Collision box of a frame. */
    public Spr beatt(int frame, int x, int y, int w, int h) {
        beatt.add(new int[] {frame, x, y, w, h});
        return this;
    }

    /** View box of a frame. */
    public Spr att(int frame, int x, int y, int w, int h) {
        att.add(new int[] {frame, x, y, w, h});
        return this;
    }

    /**
     * The usual placeholder: one w×h module of slot 0 standing on the actor's position, one frame,
     * `count` actions that each show it `ticks` times, with a collision box at the feet and a view
     * box over the whole picture.
     */
    public static Spr figure(int w, int h, int count, int ticks) {
        Spr s = new Spr();
        int m = s.module(0, 0, 0, w, h);
        // The offset (-w/2, -h) puts the picture's bottom centre on the drawn point. For w=40,
        // h=56 the module spans x -20..20 and y -56..0.
        int f = s.frame(m, -w / 2, -h, 0);
        for (int i = 0; i < count; i++) {
            s.action(ticks, f);
        }
        // For w=40, h=56 the collision box is (-10,-14) and 20×14, the middle half of the bottom
        // quarter ending at y 0. The view box covers exactly the frame's module.
        return s.beatt(f, -w / 4, -h / 4, w / 2, h / 4).att(f, -w / 2, -h, w, h);
    }

    public void write(Out out, int row) throws IOException {
        Out.Bin b = out.bin("spr/spr_" + row);
        // Sections go out in a fixed order: modules, frames, actions, collision boxes, view boxes,
        // then the closing four shorts. Changing this order changes the file layout.
        flat(b, modules, 5);
        rows(b, frames, 4);
        rows(b, actions, 2);
        flat(b, beatt, 5);
        flat(b, att, 5);
        b.shorts(0, 0, 0, 0);
        b.done();
    }

    /**
     * Fixed-width entries: a count and a stride, then each array's shorts back to back with no
     * per-entry length.
     */
    private static void flat(Out.Bin b, List<int[]> list, int stride) throws IOException {
        b.shorts(list.size(), stride);
        for (int[] v : list) {
            b.shorts(v);
        }
    }

    private static void rows(Out.Bin b, List<int[]> list, int stride) throws IOException {
        // Each entry is prefixed with its group count. A frame of two pieces (8 shorts, stride 4)
        // writes 2 and then the 8 shorts; a frame with no pieces writes just 0.
        b.shorts(list.size(), stride);
        for (int[] v : list) {
            b.shorts(v.length / stride);
            b.shorts(v);
        }
    }
}
