/*
 * Plays and draws frame-based sprite animations from sprite data shared through CWASpDataManager.
 * Modules are image regions of five ints each: image slot, source x, source y, width and height.
 * Frames are lists of four-int entries: module, x offset, y offset and transform code. Actions are
 * lists of steps holding a delay and a frame id, with a stride of 4 when isSpeedSprint is set and
 * 2 otherwise. initSprite must run first; after that, each tick calls updateAction to count down
 * delays and advance curFrame, while drawSprite renders the current step's frame through drawFrame
 * and drawModule. The bounds methods repeat drawFrame's mirrored position arithmetic so the boxes
 * they return match what is drawn.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWAGlobal;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWASprite
  implements CWAGlobal
{
  /**
   * Maps a frame entry's transform code 0 to 7 to the transform passed to Graphics.drawRegion when
   * drawing unmirrored; the _R, _DR and _D tables do the same for mirror values 1, 3 and 4.
   */
  public static final int[] TRANSTODG = { 0, 5, 3, 6, 2, 4, 1, 7 };

  public static final int[] TRANSTODG_R = { 2, 4, 1, 7, 0, 5, 3, 6 };

  public static final int[] TRANSTODG_DR = { 3, 6, 0, 5, 1, 7, 2, 4 };
  public static final int[] TRANSTODG_D = { 1, 7, 2, 4, 3, 6, 0, 5 };
  /**
   * Looked up through column 0 of this sprite's objectSpriteIndex row; every draw, bounds and
   * timing method reads it, so it must be non-null between initSprite and releaseSprite or
   * removeSprite.
   */
  public CWASpriteStruct sprData;
  /**
   * Row of CWADataManager.objectSpriteIndex this sprite was built from, not the sprite data id
   * stored in column 0 of that row.
   */
  public int sprIndex;
  /**
   * Index of the current step within the action, not a frame id; the frame id sits in
   * actions[action] at 1 + curFrame * stride.
   */
  protected int curFrame;
  protected short action;
  /**
   * Set by setAction: 0 or more names the action to switch to at the end, -1 loops the action, -2
   * holds its last step.
   */
  private byte animeMode;
  /**
   * Ticks left before the current step may advance; setCurFrame loads it from the step and at once
   * takes one off.
   */
  private int delay;
  /**
   * Extra ticks added to every step; setCurFrame copies it into delayPosCount, which counts down
   * only once delay reaches 0.
   */
  private int delayPos;
  private int delayPosCount;
  /**
   * Indexed by a module's slot field and parallel to imgIndex, which holds the manager ids used to
   * fetch and hand back each image.
   */
  private Image[] img;
  private int[] imgIndex;
  /**
   * Number of steps in the current action: the action array length divided by the stride.
   */
  protected int maxFrame;
  protected int[] sndEffectFrame;

  // Extent of one frame entry relative to (minX, minY); odd transforms swap width and height.
  private int[] getModuleWH(int offset, int module, int frame, int minX, int minY, int[] size)
  {
    // Writes into the passed array and returns it so callers can reuse one array. Example: an
    // entry at (5, 2) with minX 0, minY 0 and a module 10 wide, 20 high gives {15, 22}; with an
    // odd code width and height swap, giving {25, 12}.
    if (this.sprData.frames[frame][(offset + 3)] % 2 == 1)
    {
      size[1] = (this.sprData.frames[frame][(offset + 2)] - minY + this.sprData.modules[(module * 5 + 3)]);
      size[0] = (this.sprData.frames[frame][(offset + 1)] - minX + this.sprData.modules[(module * 5 + 4)]);
    }
    else
    {
      size[0] = (this.sprData.frames[frame][(offset + 1)] - minX + this.sprData.modules[(module * 5 + 3)]);
      size[1] = (this.sprData.frames[frame][(offset + 2)] - minY + this.sprData.modules[(module * 5 + 4)]);
    }
    return size;
  }

  /**
   * The old id goes back to CWAImageManager through releaseImg when release is true and removeImg
   * otherwise, then the new id is fetched into the same slot; the slot must exist, since
   * initSprite sizes img.
   */
  public void changeImage(int slot, int imageId, boolean release)
  {
    this.img[slot] = null;
    if (release)
      CWAImageManager.releaseImg(this.imgIndex[slot]);
    else
      CWAImageManager.removeImg(this.imgIndex[slot]);
    this.imgIndex[slot] = imageId;
    this.img[slot] = CWAImageManager.getImg(this.imgIndex[slot]);
  }

  /**
   * Hands back the data under the current sprIndex, then loads the data id from column 0 of the
   * new row. Unlike initSprite it sets neither isSpeedSprint nor curFrame, and it leaves the image
   * slots as they are.
   */
  public void changeSprite(int sprIndex, boolean release)
  {
    this.sprData = null;
    if (release)
      CWASpDataManager.releaseSpriteData(this.sprIndex);
    else
      CWASpDataManager.removeSpriteData(this.sprIndex);
    this.sprIndex = sprIndex;
    this.sprData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[sprIndex][0]);
  }

  /**
   * Mirror 1 flips horizontally, 4 vertically and 3 both: a flipped offset becomes minus the
   * offset minus the module's drawn extent, so the module lands on the other side of (x, y), and
   * that mirror's transform table is used. A frame with no entries draws nothing.
   */
  public void drawFrame(Graphics g, int frame, int x, int y, byte mirror, int anchor)
  {
    if (this.sprData.frames[frame].length <= 0)
      return;
    switch (mirror)
    {
    case 0:
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
        drawModule(g, this.sprData.frames[frame][pos], x + this.sprData.frames[frame][(pos + 1)], y + this.sprData.frames[frame][(pos + 2)], TRANSTODG[this.sprData.frames[frame][(pos + 3)]], anchor);
      break;
    // Both axes flip, so for odd codes the module height is subtracted from x and its width from
    // y.
    case 3:
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
        {
          drawModule(g, this.sprData.frames[frame][pos], x - this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 4)], y - this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 3)], TRANSTODG_DR[this.sprData.frames[frame][(pos + 3)]], anchor);
        }
        else
        {
          drawModule(g, this.sprData.frames[frame][pos], x - this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 3)], y - this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 4)], TRANSTODG_DR[this.sprData.frames[frame][(pos + 3)]], anchor);
        }
      break;
    case 4:
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
          drawModule(g, this.sprData.frames[frame][pos], x + this.sprData.frames[frame][(pos + 1)], y - this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 3)], TRANSTODG_D[this.sprData.frames[frame][(pos + 3)]], anchor);
        else
          drawModule(g, this.sprData.frames[frame][pos], x + this.sprData.frames[frame][(pos + 1)], y - this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 4)], TRANSTODG_D[this.sprData.frames[frame][(pos + 3)]], anchor);
      break;
    case 1:
      // Example: a module 10 wide, 20 high at offset (5, 2) draws at (x - 15, y + 2) with an even
      // code, and at (x - 25, y + 2) with an odd code, because its drawn width is then the module
      // height.
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
          drawModule(g, this.sprData.frames[frame][pos], x - this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 4)], y + this.sprData.frames[frame][(pos + 2)], TRANSTODG_R[this.sprData.frames[frame][(pos + 3)]], anchor);
        else
          drawModule(g, this.sprData.frames[frame][pos], x - this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * this.sprData.frames[frame][pos] + 3)], y + this.sprData.frames[frame][(pos + 2)], TRANSTODG_R[this.sprData.frames[frame][(pos + 3)]], anchor);
    case 2:
    }
  }

  /**
   * Any exception, such as a null image or a region outside the image, is caught and logged with
   * the sprite index, image size and region. The bad module is then skipped and drawFrame goes on
   * with the remaining entries.
   */
  public void drawModule(Graphics g, int module, int x, int y, int transform, int anchor)
  {
    try
    {
      g.drawRegion(this.img[this.sprData.modules[(module * 5)]], this.sprData.modules[(module * 5 + 1)], this.sprData.modules[(module * 5 + 2)], this.sprData.modules[(module * 5 + 3)], this.sprData.modules[(module * 5 + 4)], transform, x, y, anchor);
    }
    catch (Exception e)
    {
      System.out.println(new StringBuilder(String.valueOf(this.sprIndex)).append("__________绘制出错啦！~____").toString());
      if (this.img[this.sprData.modules[(module * 5)]] != null)
        System.out.println(new StringBuilder(String.valueOf(this.img[this.sprData.modules[(module * 5)]].getWidth())).append(" || ").append(this.img[this.sprData.modules[(module * 5)]].getHeight()).toString());
      System.out.println(new StringBuilder(String.valueOf(this.sprData.modules[(module * 5 + 1)])).append(" | ").append(this.sprData.modules[(module * 5 + 2)]).toString());
      System.out.println(new StringBuilder(String.valueOf(this.sprData.modules[(module * 5 + 3)])).append(" | ").append(this.sprData.modules[(module * 5 + 4)]).toString());
      e.printStackTrace();
    }
  }

  /**
   * Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the origin that every frame offset is
   * measured from.
   */
  public void drawSprite(Graphics g, int x, int y, byte mirror)
  {
    if (this.sprData.isSpeedSprint)
      drawFrame(g, this.sprData.actions[this.action][(1 + this.curFrame * 4)], x, y, mirror, 20);
    else
      drawFrame(g, this.sprData.actions[this.action][(1 + this.curFrame * 2)], x, y, mirror, 20);
  }

  public short getAction()
  {
    return this.action;
  }

  /**
   * Returns {left, top, width, height} as the union of getFrameImgWH over every step for the given
   * mirror, or null for an action id out of range; empty frames are skipped. Example: boxes {-3,
   * 0, 13, 20} and {0, -5, 8, 10} give {-3, -5, 13, 25}.
   */
  public int[] getActionImgWH(int actionId, byte mirror)
  {
    if ((actionId < 0) || (actionId >= this.sprData.actions.length))
      return null;
    int top = 0;
    int left = 0;
    int right = 0;
    int bottom = 0;
    int[] frameRect = getFrameImgWH(this.sprData.actions[actionId][1], mirror);
    // An empty first frame leaves the bounds at the origin.
    if (frameRect != null)
    {
      left = frameRect[0];
      right = frameRect[0] + frameRect[2];
      top = frameRect[1];
      bottom = frameRect[1] + frameRect[3];
    }
    if (this.sprData.isSpeedSprint)
    {
      // Starts at step 1 because step 0 seeded the bounds; the frame id sits at 1 + n * 4 here and
      // at 1 + n * 2 below.
      for (int n = 1; n != this.sprData.actions[actionId].length / 4; n++)
      {
        frameRect = getFrameImgWH(this.sprData.actions[actionId][(1 + n * 4)], mirror);
        if (frameRect != null)
        {
          if (left > frameRect[0])
            left = frameRect[0];
          if (right < frameRect[0] + frameRect[2])
            right = frameRect[0] + frameRect[2];
          if (top > frameRect[1])
            top = frameRect[1];
          if (bottom < frameRect[1] + frameRect[3])
            bottom = frameRect[1] + frameRect[3];
        }
      }
    }
    else
    {
      for (int n = 1; n != this.sprData.actions[actionId].length / 2; n++)
      {
        frameRect = getFrameImgWH(this.sprData.actions[actionId][(1 + n * 2)], mirror);
        if (frameRect == null)
          continue;
        if (left > frameRect[0])
          left = frameRect[0];
        if (right < frameRect[0] + frameRect[2])
          right = frameRect[0] + frameRect[2];
        if (top > frameRect[1])
          top = frameRect[1];
        if (bottom < frameRect[1] + frameRect[3])
          bottom = frameRect[1] + frameRect[3];
      }
    }
    return new int[] { left, top, right - left, bottom - top };
  }

  public short[] getAttData()
  {
    // Returns the attData row for the frame id of the current step, or null when the sprite data
    // has no attData; getbeattData does the same with beattData.
    if (this.sprData.attData == null)
      return null;
    if (this.sprData.isSpeedSprint)
      return this.sprData.attData[this.sprData.actions[this.action][(1 + this.curFrame * 4)]];
    return this.sprData.attData[this.sprData.actions[this.action][(1 + this.curFrame * 2)]];
  }

  public int getCurFrame()
  {
    return this.curFrame;
  }

  public int getDelay()
  {
    return this.delay;
  }

  public int getDelayPosCount()
  {
    return this.delayPosCount;
  }

  /**
   * Returns {minX, minY, width, height} for the frame as drawn with the given mirror, or null for
   * an empty frame. width and height are the largest right and bottom edges from getModuleWH,
   * measured from the smallest entry offsets. Mirroring keeps the size, so each flipped case only
   * recomputes the minimum on each flipped axis, using drawFrame's arithmetic.
   */
  public int[] getFrameImgWH(int frame, byte mirror)
  {
    if (this.sprData.frames[frame].length <= 0)
      return null;
    int module = this.sprData.frames[frame][0];
    int minX = this.sprData.frames[frame][1];
    int minY = this.sprData.frames[frame][2];
    for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
    {
      module = this.sprData.frames[frame][pos];
      if (this.sprData.frames[frame][(pos + 1)] < minX)
        minX = this.sprData.frames[frame][(pos + 1)];
      if (this.sprData.frames[frame][(pos + 2)] < minY)
        minY = this.sprData.frames[frame][(pos + 2)];
    }
    int[] size = getModuleWH(0, this.sprData.frames[frame][0], frame, minX, minY, new int[2]);
    int width = size[0];
    int height = size[1];
    for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
    {
      size = getModuleWH(pos, this.sprData.frames[frame][pos], frame, minX, minY, size);
      if (size[0] > width)
        width = size[0];
      if (size[1] > height)
        height = size[1];
    }
    // Example: entries A (10 by 20) at (0, 0) and B (6 by 4) at (-3, 15), both with code 0, give
    // {-3, 0, 13, 20}; with mirror 1, A spans -10 to 0 and B spans -3 to 3, so minX becomes -10.
    switch (mirror)
    {
    case 0:
      break;
    // Both axes flip; the first entry seeds the minimums, then every entry is checked.
    case 3:
      module = this.sprData.frames[frame][0];
      if (this.sprData.frames[frame][3] % 2 == 1)
      {
        minX = -this.sprData.frames[frame][1] - this.sprData.modules[(5 * module + 4)];
        minY = -this.sprData.frames[frame][2] - this.sprData.modules[(5 * module + 3)];
      }
      else
      {
        minX = -this.sprData.frames[frame][1] - this.sprData.modules[(5 * module + 3)];
        minY = -this.sprData.frames[frame][2] - this.sprData.modules[(5 * module + 4)];
      }
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
      {
        module = this.sprData.frames[frame][pos];
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
        {
          if (-this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 4)] < minX)
            minX = -this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 4)];
          if (-this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 3)] < minY)
            minY = -this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 3)];
        }
        else
        {
          if (-this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 3)] < minX)
            minX = -this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 3)];
          if (-this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 4)] < minY)
            minY = -this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 4)];
        }
      }
      break;
    // Only y flips, so minX keeps its unmirrored value.
    case 4:
      module = this.sprData.frames[frame][0];
      if (this.sprData.frames[frame][3] % 2 == 1)
        minY = -this.sprData.frames[frame][2] - this.sprData.modules[(5 * module + 3)];
      else
        minY = -this.sprData.frames[frame][2] - this.sprData.modules[(5 * module + 4)];
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
      {
        module = this.sprData.frames[frame][pos];
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
        {
          if (-this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 3)] < minY)
            minY = -this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 3)];
        }
        else if (-this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 4)] < minY)
          minY = -this.sprData.frames[frame][(pos + 2)] - this.sprData.modules[(5 * module + 4)];
      }
      break;
    // Only x flips, so minY keeps its unmirrored value.
    case 1:
      module = this.sprData.frames[frame][0];
      if (this.sprData.frames[frame][3] % 2 == 1)
        minX = -this.sprData.frames[frame][1] - this.sprData.modules[(5 * module + 4)];
      else
        minX = -this.sprData.frames[frame][1] - this.sprData.modules[(5 * module + 3)];
      for (int pos = 0; pos < this.sprData.frames[frame].length; pos += 4)
      {
        module = this.sprData.frames[frame][pos];
        if (this.sprData.frames[frame][(pos + 3)] % 2 == 1)
        {
          if (-this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 4)] < minX)
            minX = -this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 4)];
        }
        else if (-this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 3)] < minX)
          minX = -this.sprData.frames[frame][(pos + 1)] - this.sprData.modules[(5 * module + 3)];
      }
    case 2:
    }
    return new int[] { minX, minY, width, height };
  }

  public int getMaxFrame()
  {
    return this.maxFrame;
  }

  public short[] getbeattData()
  {
    if (this.sprData.beattData == null)
      return null;
    if (this.sprData.isSpeedSprint)
      return this.sprData.beattData[this.sprData.actions[this.action][(1 + this.curFrame * 4)]];
    return this.sprData.beattData[this.sprData.actions[this.action][(1 + this.curFrame * 2)]];
  }

  /**
   * Column 0 of the objectSpriteIndex row is the sprite data id, and column n + 1 fills image slot
   * n. The flag is written onto the sprite data object itself. sprData must be set before
   * setCurFrame(0), which loads delay and maxFrame for the current action. Always returns true.
   */
  public boolean initSprite(int sprIndex, boolean isSpeedSprint)
  {
    this.imgIndex = new int[CWADataManager.objectSpriteIndex[sprIndex].length - 1];
    this.img = new Image[CWADataManager.objectSpriteIndex[sprIndex].length - 1];
    for (int n = 0; n < this.img.length; n++)
    {
      this.imgIndex[n] = CWADataManager.objectSpriteIndex[sprIndex][(n + 1)];
      this.img[n] = CWAImageManager.getImg(this.imgIndex[n]);
    }
    this.sprIndex = sprIndex;
    int[] soundFrames = new int[3];
    soundFrames[0] = 1;
    soundFrames[2] = 1;
    this.sndEffectFrame = soundFrames;
    this.sprData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[sprIndex][0]);
    this.sprData.isSpeedSprint = isSpeedSprint;
    setCurFrame(0);
    return true;
  }

  public boolean isCheckFrame(int frame)
  {
    return this.curFrame == frame;
  }

  /**
   * Also true on the last step itself, not only past it, because steps run from 0 to maxFrame - 1.
   */
  public boolean isEndFrame()
  {
    return this.curFrame >= this.maxFrame - 1;
  }

  /**
   * Hands every image id and the sprite data back through the release calls; removeSprite does the
   * same with the remove calls. Both leave imgIndex and sprData null, so the sprite needs
   * initSprite again before any other method.
   */
  public void releaseSprite()
  {
    for (int n = 0; n < this.imgIndex.length; n++)
    {
      this.img[n] = null;
      CWAImageManager.releaseImg(this.imgIndex[n]);
    }
    this.imgIndex = null;
    this.sprData = null;
    CWASpDataManager.releaseSpriteData(this.sprIndex);
  }

  public void removeSprite()
  {
    for (int n = 0; n < this.imgIndex.length; n++)
    {
      this.img[n] = null;
      CWAImageManager.removeImg(this.imgIndex[n]);
    }
    this.imgIndex = null;
    this.sprData = null;
    CWASpDataManager.removeSpriteData(this.sprIndex);
  }

  /**
   * Leaves curFrame, delay and maxFrame alone, so they still describe the previous action until
   * setCurFrame runs.
   */
  public void setAction(byte action, byte animeMode)
  {
    this.action = action;
    this.animeMode = animeMode;
  }

  /**
   * Keeps the current step when the action is unchanged and restart is false; otherwise starts at
   * step 0, which reloads delay and maxFrame. Always returns true.
   */
  public boolean setAction(short action, byte animeMode, boolean restart)
  {
    if ((this.action == action) && (!restart))
      this.action = action;
    else
    {
      this.action = action;
      setCurFrame(0);
    }
    this.animeMode = animeMode;
    return true;
  }

  public void setAnimeMode(byte animeMode)
  {
    this.animeMode = animeMode;
  }

  /**
   * Spends one tick the way updateAction does, because the call that moves onto a step counts as
   * that step's first tick. Example: delay 3 and delayPos 2 leave delay 2 and count 2; four more
   * updateAction calls drain them and the fifth advances, so the step lasts 5 calls, or 1 when
   * both are 0. When actions is null, only curFrame changes.
   */
  public void setCurFrame(int curFrame)
  {
    this.curFrame = curFrame;
    if (this.sprData.actions != null)
    {
      if (this.sprData.isSpeedSprint)
      {
        this.delay = this.sprData.actions[this.action][(this.curFrame * 4)];
        this.maxFrame = (this.sprData.actions[this.action].length / 4);
      }
      else
      {
        this.delay = this.sprData.actions[this.action][(this.curFrame * 2)];
        this.maxFrame = (this.sprData.actions[this.action].length / 2);
      }
      this.delayPosCount = this.delayPos;
      if (this.delay > 0)
        this.delay -= 1;
      else if (this.delayPosCount > 0)
        this.delayPosCount -= 1;
    }
  }

  /**
   * Also sets the counter so the current step gets the extra ticks; each later setCurFrame refills
   * it.
   */
  public void setdelayPos(int delayPos)
  {
    this.delayPos = delayPos;
    this.delayPosCount = delayPos;
  }

  // Returns true when the current action has run past its last frame.
  public boolean updateAction()
  {
    // delay drains first, then delayPosCount, and the step advances only when both are 0. Past the
    // last step, a mode of 0 or more calls the three-argument setAction, since the byte widens to
    // short, starting that action with mode -1. Mode -2 reloads the last step, so it is held and
    // true returns each time its delay runs out. Mode -1 restarts at step 0.
    boolean finished = true;
    if (this.delay > 0)
      this.delay -= 1;
    else if (this.delayPosCount > 0)
      this.delayPosCount -= 1;
    else
    {
      this.curFrame += 1;
      if (this.curFrame >= this.maxFrame)
      {
        if (this.animeMode >= 0)
        {
          setAction(this.animeMode, (byte)-1, true);
          return finished;
        }
        if (this.animeMode == -2)
        {
          this.curFrame -= 1;
          setCurFrame(this.curFrame);
          return finished;
        }
        if (this.animeMode == -1)
          setCurFrame(0);
        return finished;
      }
      // Still within the action, so the next step's delay and count are loaded and false is
      // returned.
      setCurFrame(this.curFrame);
    }
    return false;
  }
}
