/*
 * A singleton purchase overlay. interSmsPage picks the entry for a page and switches to state 20,
 * and update reads input on the game thread and sends a text. The reply callbacks only store a
 * code in the volatile answer; applyAnswer turns that code into a grant on the game thread, at the
 * next update or the next opening. Granting sets the entry's flag in smsIdIndex, adds goods and
 * the price, and saves record 3 at once. Closing restores the earlier state, and render draws that
 * state beneath a dimmed dialog.
 */
package com;

import android.content.Context;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.galvelor.xcj.yxdj.XCJActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 短信计费界面(GameManager 状态 20)。interSmsPage 记下来时的状态并打开页面;确认后用 MySmsSender
 * 发一条短信,只有发送回执为成功时才发放物品、累计 smsMoney 并写入记录 3;返回、失败或没有回执都不发放。
 */
public class Sms extends CWACommon implements MySmsSenderInterface {

	private static Sms instance;
	private static MySmsSender sender;

	// 永久计费点的购买状态: 0 游戏激活, 1 御剑飞行, 2 极品宝箱
	public static byte[] smsIdIndex = new byte[8];
	// 已通过短信支付的总金额(元)
	public static short smsMoney;
	// 本存档已领取免费灵石 / 免费礼包
	public static boolean freeFlink;
	public static boolean freePackege;

	// 计费点: 页面号, 价格(元), smsIdIndex 下标(-1 为消耗品), 名称, 说明
	private static final int[][] POINT = {
			{ -5, 6, 0 }, { -1, 4, 1 }, { -4, 2, 2 }, { -6, 2, -1 }, { -2, 2, -1 }, { -7, 2, -1 } };
	private static final String[][] POINT_STR = {
			{ "激活正版游戏", "解锁全部剧情,继续冒险。" },
			{ "御剑飞行", "永久开启御剑飞行。" },
			{ "极品宝箱", "永久开启所有极品宝箱。" },
			{ "金钱补给", "获得20000金钱和200灵石。" },
			{ "满血复活", "获得满血复活丹x2。" },
			{ "破", "获得破x3。" } };
	// 物品页的发放数量
	private static final int GOLD = 20000, FLINT = 200, REVIVE = 2, KILL = 3;

	private static final byte OFFER = 0, SENDING = 1, RESULT = 2;

	private int page;
	private int point;
	private int returnState;
	private byte phase;
	private boolean paid;
	// 发送中的计费点, 收到回执前一直保留
	private int pending = -1;
	/**
	 * 0 means no reply yet, 1 success and 2 failure; applyAnswer reads it once and puts it back to
	 * 0.
	 */
	private volatile int answer;

	public static Sms getInstance() {
		if (instance == null) {
			instance = new Sms();
		}
		return instance;
	}

	/** 计费点 id 是否已购买;没有副作用。 */
	public static boolean checkPay(int id) {
		return id >= 0 && id < smsIdIndex.length && smsIdIndex[id] > 0;
	}

	/** 打开计费页面 page, 关闭后回到当前状态。 */
	public static void interSmsPage(int page) {
		Sms sms = getInstance();
		GameManager gm = GameManager.getInstance();
		// Already open: a second call would store 20 in returnState, and closing would then never
		// leave the page.
		if (gm.getState() == 20) {
			return;
		}
		// Settles a reply that came while the page was closed, before point and paid are reset for
		// the new page.
		sms.applyAnswer();
		sms.page = page;
		sms.point = 0;
		// The last entry whose page matches wins; a page with no entry, such as the shop list page
		// 1, starts at entry 0.
		for (int i = 0; i < POINT.length; i++) {
			if (POINT[i][0] == page) {
				sms.point = i;
			}
		}
		sms.returnState = gm.getState();
		sms.paid = false;
		sms.phase = OFFER;
		if (sms.pending >= 0) {
			// 上一条短信还没有回执: 只显示它的发送状态
			sms.point = sms.pending;
			sms.phase = SENDING;
		}
		gm.setState((byte) 20);
	}

	public boolean init() {
		return true;
	}

	public void release() {
	}

	public void sendSuccess() {
		answer = 1;
	}

	public void sendFail() {
		answer = 2;
	}

	public void update() {
		if (!onListen) {
			return;
		}
		getKey();
		if (GameWorld.isScreenDark) {
			clearKey();
		}
		applyAnswer();
		switch (phase) {
		case OFFER:
			if (page == 1) {
				if (isKeyDown(4100)) {
					// Moves back with wrap-around: from entry 0, (0 + 6 - 1) % 6 = 5, the last
					// entry.
					point = (point + POINT.length - 1) % POINT.length;
				} else if (isKeyDown(8448)) {
					point = (point + 1) % POINT.length;
				}
				for (int i = 0; i < POINT.length; i++) {
					// A tap on a row selects it; each row is 340 px wide from x 150, and its top
					// is listY(i).
					if (isTouchUp(150, listY(i), 340, getFontHeight() + 8)) {
						point = i;
					}
				}
			}
			if (isKeyDown(196640) || isTouchUp(475, 189, 50, 50)) {
				send();
			} else if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
				close();
			}
			break;
		case SENDING:
			if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
				close();
			}
			break;
		default:
			if (isKeyDown(-1) || isTouchScreen()) {
				close();
			}
			break;
		}
	}

	private void send() {
		if (sender == null) {
			sender = new MySmsSender();
		}
		sender.addMySmsSenderInterface(this);
		// answer is cleared first so an old reply is not taken for this one, and pending is set
		// before sending so applyAnswer accepts the new reply.
		answer = 0;
		pending = point;
		phase = SENDING;
		Context c = XCJActivity.context;
		try {
			int id = c.getResources().getIdentifier("sms_address", "string", c.getPackageName());
			// The body joins page and price, so entry 0 gives XCJ-5#6; the address comes from the
			// app's string resource sms_address.
			sender.sendOnce(c, c.getString(id), "XCJ" + POINT[point][0] + "#" + POINT[point][1]);
		} catch (Exception e) {
			// A failure to send counts as a failed reply, so the next applyAnswer ends the wait
			// and the page shows a failure.
			answer = 2;
			e.printStackTrace();
		}
	}

	/** 在游戏线程上处理发送回执: 成功则发放并保存。 */
	private void applyAnswer() {
		// Read once, since a callback may change the field between the check and its use.
		int a = answer;
		if (a == 0 || pending < 0) {
			return;
		}
		answer = 0;
		if (a == 1) {
			grant(pending);
			// Only a success for the entry on show marks the page as paid; a late reply for an
			// earlier entry still grants its goods.
			paid = paid || pending == point;
		}
		pending = -1;
		if (sender != null) {
			sender.resetSendState();
		}
		if (phase == SENDING) {
			phase = RESULT;
		}
	}

	private static void grant(int p) {
		// Consumables (third column -1) set no flag and can be bought again.
		if (POINT[p][2] >= 0) {
			smsIdIndex[POINT[p][2]] = 1;
		}
		switch (POINT[p][0]) {
		case -1:
			HeroControl.flyClic = 0;
			break;
		case -2:
			HeroControl.addItem((short) 823, (short) REVIVE);
			break;
		case -6:
			HeroControl.changeMoney(GOLD);
			HeroControl.changeFlintMoney(FLINT);
			break;
		case -7:
			HeroControl.addItem((short) 807, (short) KILL);
			break;
		}
		// Added on every grant, repeats included; smsMoney is a short.
		smsMoney += POINT[p][1];
		saveSmsData();
	}

	/** 写记录 3(与 GameManager.saveRMSData 同样的格式), 不改动存档栏的数据。 */
	private static void saveSmsData() {
		GameManager gm = GameManager.getInstance();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(gm.newIndex);
			dos.writeShort(smsMoney);
			for (int i = 0; i < gm.rmsData.length; i++) {
				for (int j = 0; j < gm.rmsData[i].length; j++) {
					dos.writeInt(gm.rmsData[i][j]);
				}
			}
			for (int i = 0; i < smsIdIndex.length; i++) {
				dos.writeByte(smsIdIndex[i]);
			}
			dos.close();
			// Switches to record 3 for this write only, then back to the slot in rmsIndex, so
			// later game saves still go to the save slot.
			gm.gameRMS.setRecordID(3);
			gm.gameRMS.save(bos);
			gm.gameRMS.setRecordID(GameManager.rmsIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void close() {
		GameManager.getInstance().setState((byte) returnState);
		if (page == -5 && returnState == 17) {
			// 付费后跳过剧本的未付费分支, 否则执行它
			if (paid) {
				GarroDorScript.getInstance().runSceneScript();
			} else {
				GarroDorScript.getInstance().runScript();
			}
		}
	}

	private int listY(int i) {
		return 70 + i * (getFontHeight() + 10);
	}

	public void render(Graphics g) {
		// Redraws the screen the page came from as a backdrop; other return states show only the
		// dimmed dialog.
		switch (returnState) {
		case 10:
			GameBattle.getInstance().render(g);
			break;
		case 17:
			GameManager.getInstance().drawRunFilm(g);
			break;
		case 19:
			GameManager.getInstance().drawRunScene(g);
			break;
		}
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
		CWADraw.drawDialogBG(g, 130, 40, 380, 240, 0xFF, 1);
		int x = getWidth() >> 1;
		if (phase == OFFER && page == 1) {
			CWADraw.drawString(g, "短信商城", x, 48, 17, 0);
			for (int i = 0; i < POINT.length; i++) {
				CWADraw.drawString(g, POINT_STR[i][0] + "  " + POINT[i][1] + "元", x, listY(i) + 4, 17,
						i == point ? 0xC00000 : 0);
			}
		} else {
			CWADraw.drawString(g, POINT_STR[point][0], x, 60, 17, 0);
			CWADraw.drawString(g, POINT_STR[point][1], x, 100, 17, 0);
			CWADraw.drawString(g, "资费" + POINT[point][1] + "元,通过短信支付", x, 140, 17, 0);
		}
		// paid, not the reply, picks the wording, so a late grant for another entry still reads as
		// a failure here.
		String state = phase == SENDING ? "短信发送中..." : phase == RESULT ? (paid ? "购买成功" : "购买失败") : null;
		if (state != null) {
			CWADraw.drawString(g, state, x, 230, 17, 0xC00000);
		}
		if (phase == OFFER) {
			MenuUI.drawForward(g, 500, 214, 3);
		}
		// In RESULT any key or touch closes the page, so no return button is drawn.
		if (phase != RESULT) {
			MenuUI.drawReturn(g);
		}
	}
}
