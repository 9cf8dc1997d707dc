/*
 * Builds scene files for the game. room() adds a Room, and callers fill it with actors through the
 * typed adders and with events made of Items. write() asks every room for its encoded block before
 * writing anything, so the table of block lengths can come before the blocks. Items hold their
 * strings as text; event() puts them in the room's string table, and bytes() writes table indices
 * in their place. All numbers are big-endian, and strings are a count followed by UTF-16 chars.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene file data/world/Scenes/scene_N.mid: short room count, the byte length of each room
 * block, then the blocks. A room block: its event string table, its name, map id, light (unused),
 * actors, NPC names and GarroDor events (see CWADataManager.loadRoomEvent).
 */
public class Scene {

    /**
     * The order of this list is the room index in the file.
     */
    private final List<Room> rooms = new ArrayList<>();

    public Room room(String name, int mapId) {
        Room r = new Room(name, mapId);
        rooms.add(r);
        return r;
    }

    public void write(Out out, int sceneId) throws IOException {
        // All blocks are built first so their lengths can come before them. A room that throws
        // leaves no file, because Bin saves only in done().
        List<byte[]> blocks = new ArrayList<>();
        for (Room r : rooms) {
            blocks.add(r.bytes());
        }
        Out.Bin b = out.bin("world/Scenes/scene_" + sceneId + ".mid");
        b.writeShort(blocks.size());
        for (byte[] x : blocks) {
            // Lengths must fit a signed short: 32767 passes and 32768 throws.
            if (x.length > Short.MAX_VALUE) {
                throw new IllegalStateException("room block too long");
            }
            b.writeShort(x.length);
        }
        for (byte[] x : blocks) {
            b.write(x);
        }
        b.done();
    }

    /** One script item: type, numeric params, strings (indices into the room's table). */
    public static class Item {
        final int type;
        final int[] p;
        final String[] words;

        Item(int type, int[] p, String... words) {
            this.type = type;
            this.p = p;
            this.words = words;
        }
    }

    /** Item with numeric params only. */
    public static Item it(int type, int... p) {
        return new Item(type, p);
    }

    /** Item with numeric params and strings. */
    public static Item its(int type, int[] p, String... words) {
        return new Item(type, p, words);
    }

    /** A talk page (type 9): text (two short lines a page), speaker name, no portrait. */
    public static Item say(String name, String text) {
        // The words go text first, then name, so their indices follow the two zero params in that
        // order.
        return new Item(9, new int[] {0, 0}, text, name);
    }

    /** An option label (type 10) shown by a type-11 item. */
    public static Item option(String label) {
        return new Item(10, new int[0], label);
    }

    public static class Room {
        final String name;
        final int mapId;
        /**
         * Event strings in first-use order, without duplicates; a string param of an item is
         * written as its index here.
         */
        final List<String> strings = new ArrayList<>();
        /**
         * NPC names are kept apart from the event strings; npc() writes an index into this list.
         */
        final List<String> npcNames = new ArrayList<>();
        /**
         * The complete encoded record of each actor, in actor-index order.
         */
        final List<byte[]> actors = new ArrayList<>();
        final List<List<Item>> events = new ArrayList<>();

        Room(String name, int mapId) {
            this.name = name;
            this.mapId = mapId;
        }

        /** Actor index of the next actor added. */
        public int next() {
            return actors.size();
        }

        private DataOutputStream head(ByteArrayOutputStream bo, int type, int spr, int action, int x, int y,
                boolean visible, int branch) throws IOException {
            // DataOutputStream writes straight through to bo, so add() can take bo's bytes without
            // a flush. The header is 13 bytes (a short, a byte, four shorts and two bytes), and
            // the type-specific fields follow it.
            DataOutputStream d = new DataOutputStream(bo);
            d.writeShort(13); // array length; index 12 is the highest any type fills
            d.writeByte(type);
            d.writeShort(spr);
            d.writeShort(action);
            d.writeShort(x);
            d.writeShort(y);
            d.writeByte(visible ? 1 : 0);
            d.writeByte(branch);
            return d;
        }

        private int add(ByteArrayOutputStream bo) {
            actors.add(bo.toByteArray());
            // The returned index is the actor's position in the room, the number that doors and
            // next() refer to.
            return actors.size() - 1;
        }

        /** Type 4: a hero. */
        public int hero(int spr, int action, int x, int y, boolean visible) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 4, spr, action, x, y, visible, 0);
            d.writeByte(0); // layer
            d.writeByte(1); // collision
            return add(bo);
        }

        /** Type 0: an NPC; branch 1..3 opens shop branch-1, anything else runs its talk event. */
        public int npc(int spr, int x, int y, boolean visible, int branch, String name) throws IOException {
            // Equal names share one entry, and null writes -1 (FF FF): Guard, Smith, Guard get 0,
            // 1, 0.
            int nameIdx = -1;
            if (name != null) {
                nameIdx = npcNames.indexOf(name);
                if (nameIdx < 0) {
                    npcNames.add(name);
                    nameIdx = npcNames.size() - 1;
                }
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 0, spr, 0, x, y, visible, branch);
            d.writeByte(0); // layer
            d.writeByte(1); // facing
            d.writeByte(1); // collision
            d.writeByte(0); // first frame
            d.writeShort(0); // words id (unused)
            d.writeShort(nameIdx);
            return add(bo);
        }

        /** Type 1: a door to (scene, room), arriving on actor `toDoor` of that room. */
        public int door(int spr, int x, int y, int scene, int room, int toDoor) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 1, spr, 0, x, y, true, 0);
            d.writeByte(1); // hero direction
            d.writeShort(scene);
            d.writeShort(room);
            d.writeShort(toDoor);
            return add(bo);
        }

        /** Type 2: a roaming enemy patrolling ±dx,±dy around its place at sx,sy px a frame. */
        public int enemy(int spr, int x, int y, int level, int dx, int dy, int sx, int sy) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 2, spr, 0, x, y, true, 0);
            // Level, ranges and speeds go out as single bytes, so only the low 8 bits survive: 300
            // becomes 44.
            d.writeByte(1); // active (AI) enemy
            d.writeByte(level);
            d.writeByte(dx);
            d.writeByte(dy);
            d.writeByte(sx);
            d.writeByte(sy);
            return add(bo);
        }

        /** Type 3: a box (action 3 ordinary, 1 paid) giving `count` of reward type/item id. */
        public int box(int spr, int action, int x, int y, int boxId, int rewardType, int itemId, int count)
                throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 3, spr, action, x, y, true, 0);
            // The field order differs from the parameters: count, a zero byte and the reward type,
            // then box id and item id as shorts. count keeps only its low 8 bits.
            d.writeByte(count);
            d.writeByte(0);
            d.writeByte(rewardType);
            d.writeShort(boxId);
            d.writeShort(itemId);
            return add(bo);
        }

        /** Type 6: a trigger zone (x, y, w, h) with its id. */
        public int trigger(int spr, int x, int y, int w, int h, int id, boolean visible) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = head(bo, 6, spr, 0, x, y, visible, 0);
            // Width, height and id follow the header as shorts; the action is always 0.
            d.writeShort(w);
            d.writeShort(h);
            d.writeShort(id);
            return add(bo);
        }

        public void event(Item... items) {
            List<Item> e = new ArrayList<>();
            for (Item i : items) {
                e.add(i);
                // Adds each item's strings to the room table as they are first seen, so the same
                // text used in several events is stored once.
                for (String w : i.words) {
                    if (!strings.contains(w)) {
                        strings.add(w);
                    }
                }
            }
            events.add(e);
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bo);
            d.writeShort(strings.size());
            for (String s : strings) {
                // The length is the char count, which matches writeChars' two bytes per char, so
                // "Hi" takes 00 02 and then four bytes.
                d.writeShort(s.length());
                d.writeChars(s);
            }
            // The name length is a single byte, so names must stay within 255 chars.
            d.writeByte(name.length());
            d.writeChars(name);
            d.writeShort(mapId);
            d.writeShort(0); // light
            if (actors.size() < 3) {
                throw new IllegalStateException("actors 0..2 must be the heroes");
            }
            d.writeShort(actors.size());
            for (byte[] a : actors) {
                d.write(a);
            }
            d.writeShort(npcNames.size());
            for (String s : npcNames) {
                d.writeByte(s.length());
                d.writeChars(s);
            }
            if (events.isEmpty()) {
                throw new IllegalStateException("a room needs an event");
            }
            d.writeShort(events.size());
            for (List<Item> e : events) {
                d.writeShort(e.size());
                for (Item i : e) {
                    d.writeShort(i.type);
                    // The first byte counts all params and the second only the numeric ones, so a
                    // reader can tell where the string indices start. say("Guard", "Hi") gives 4
                    // and 2, then 0 and 0, then the indices of Hi and Guard.
                    d.writeByte(i.p.length + i.words.length);
                    d.writeByte(i.p.length);
                    for (int v : i.p) {
                        d.writeShort(v);
                    }
                    for (String w : i.words) {
                        // indexOf finds every word, because event() added each one to the table.
                        d.writeShort(strings.indexOf(w));
                    }
                }
            }
            d.flush();
            return bo.toByteArray();
        }
    }
}
