/*
 * Loads one level's lane layout and enemy waves from a config file into static tables, and draws
 * the background, barrier and light. The constructor takes the level from game.storyIndex and
 * loads config and images, using config 5 instead when GameState.lives is 0. roleX and roleY give
 * lane positions for Role, collisionMap a barrier box per lane, and enemyTime, enemyType and
 * enemyNum the batches of each gate. Because the tables are static, a new Scene replaces those of
 * the previous one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scene
{
  public GameScreen game = null;
  public int sceneId = 0;
  public SpriteDrawer barrierSprite = null;
  public Image background = null;
  public SpriteDrawer lightSprite = null;
  public SpriteDrawer wySprite = null;
  /**
   * Number of lanes, taken from the length of role_x; role_y needs at least as many entries.
   */
  public static byte roleCount = 0;
  public static short[] roleX = null;
  public static short[] roleY = null;
  public static short barrierX = 0;
  public static short barrierY = 0;
  public static short barrierW = 0;
  /**
   * Where the barrier stands in each lane: x, y, w, h.
   */
  public static short[][] collisionMap = null;
  public static byte tollGateNum = 0;
  /**
   * batchNum[g] is the batch count of gate g; enemyTime is indexed by gate and batch, enemyType
   * and enemyNum by gate, batch and entry.
   */
  public static byte[] batchNum = null;
  public static short[][] enemyTime = null;
  public static byte[][][] enemyType = null;
  public static byte[][][] enemyNum = null;
  private static ConfigReader config = null;
  /**
   * Per instance, so each new Scene reads its config once even though the tables are shared.
   */
  private boolean loaded = false;

  public Scene(GameScreen gameScreen)
  {
    this.game = gameScreen;
    this.sceneId = this.game.storyIndex;
    initSprites();
  }

  public final void initSprites()
  {
    if (GameState.lives == 0) {
      loadScene(5);
    }
    else {
      loadScene(this.sceneId);
    }
    if (this.barrierSprite == null) {
      this.barrierSprite = new SpriteDrawer("barrier_0.sprite", "barrier_0.png");
      this.barrierSprite.shared = true;
    }
    // In a session the background is scene_1.png for every sceneId; otherwise it follows sceneId,
    // even when the tables came from config 5. A failed load leaves background null.
    if (this.background == null)
      if (SessionState.active)
        this.background = ImageLoader.loadImage("scene_1.png");
      else {
        this.background = ImageLoader.loadImage("scene_" + this.sceneId + ".png");
      }

    // Only scene 0 gets the light sprite and only scene 2 the wy_s sprite; drawLight skips the
    // light when it is null.
    if ((this.sceneId == 0) && (this.lightSprite == null)) {
      this.lightSprite = new SpriteDrawer("light.sprite", "light.png");
      this.lightSprite.shared = true;
    }

    if ((this.sceneId == 2) && (this.wySprite == null)) {
      this.wySprite = new SpriteDrawer("wy_s.sprite", "wy_s.png");
      this.wySprite.shared = true;
    }
  }

  public final void drawScene(Graphics paramGraphics) {
    // Anchor 0 places the image's top-left corner at the origin.
    paramGraphics.drawImage(background, 0, 0, 0);
    game.game.gameWorld.paintPopBackground(paramGraphics);
  }

  /**
   * Unlike drawScene, this does not paint the world's pop background.
   */
  public final void drawLight(Graphics paramGraphics)
  {
    paramGraphics.drawImage(background, 0, 0, 0);
    if (lightSprite != null)
    {
      SpriteDrawer.draw(paramGraphics, lightSprite, 26, 65, 0);
    }
  }

  public final void drawBarrier(Graphics graphics) {
    // Picks barrier frame 0, 1 or 2 by energy in thirds of maxHp. With maxHp 300, energy above
    // 200 shows frame 0, above 100 frame 1, else frame 2.
    if (this.game.player.energy > GameState.maxHp * 2 / 3) {
      SpriteDrawer.draw(graphics, this.barrierSprite, barrierX, barrierY, 0);
    }
    else if (this.game.player.energy > GameState.maxHp / 3) {
      SpriteDrawer.draw(graphics, this.barrierSprite, barrierX, barrierY, 1);
    }
    else {
      SpriteDrawer.draw(graphics, this.barrierSprite, barrierX, barrierY, 2);
    }
  }

  /**
   * Reads /scene<n>_config.cfg once per Scene; later calls return at once. Lists use '#' between
   * batches and ',' within a batch: an enemy_type of "0,1#2" gives batches {0, 1} and {2}.
   * enemy_type and enemy_num need at least batch_num entries and enemy_time at most that many, or
   * array indexing throws.
   */
  public final void loadScene(int paramInt) {
    if (!this.loaded) {
      config = new ConfigReader("/scene" + paramInt + "_config.cfg");
      roleX = config.getShortArray("role_x");
      roleY = config.getShortArray("role_y");
      roleCount = (byte)roleX.length;
      barrierX = config.getShort("barrier_x");
      barrierY = config.getShort("barrier_y");
      barrierW = config.getShort("barrier_w");
      int i_h = config.getShort("barrier_h");
      collisionMap = new short[roleCount][];
      for (int i_l = 0; i_l < roleCount; i_l++) {
        // Each lane's box ends at that lane's y and reaches barrier_h above it. Example: barrier_x
        // 100, barrier_w 40, barrier_h 30 and roleY 120 give {100, 90, 40, 30}.
        collisionMap[i_l] = new short[] {barrierX, (short)(roleY[i_l] - i_h), barrierW, (short)i_h};
      }
      tollGateNum = config.getByte("toll_gate_num");
      batchNum = new byte[tollGateNum];
      enemyTime = new short[tollGateNum][];
      enemyType = new byte[tollGateNum][][];
      enemyNum = new byte[tollGateNum][][];
      for (int i_i = 0; i_i < tollGateNum; i_i++) {
        String s_e = "toll_gate" + i_i + ".";
        batchNum[i_i] = config.getByte(s_e + "batch_num");
        enemyTime[i_i] = new short[batchNum[i_i]];
        enemyType[i_i] = new byte[batchNum[i_i]][];
        enemyNum[i_i] = new byte[batchNum[i_i]][];
        String s_enemyTime = config.getString(s_e + "enemy_time");

        String[] st_enemyTime = StringUtils.split(s_enemyTime, '#');
        for (int i_j = 0; i_j < st_enemyTime.length; i_j++) {
          enemyTime[i_i][i_j] = Short.parseShort(st_enemyTime[i_j]);
        }
        String s_enemyType = config.getString(s_e + "enemy_type");
        String[] st_enemyType = StringUtils.split(s_enemyType, '#');
        for (int i_j = 0; i_j < batchNum[i_i]; i_j++) {
          String[] st_em = StringUtils.split(st_enemyType[i_j], ',');
          enemyType[i_i][i_j] = new byte[st_em.length];
          for (int i_k = 0; i_k < st_em.length; i_k++) {
            enemyType[i_i][i_j][i_k] = Byte.parseByte(st_em[i_k]);
          }
        }
        String s_enemyNum = config.getString(s_e + "enemy_num");
        String st_enemyNum[] = StringUtils.split(s_enemyNum, '#');
        for (int i_j = 0; i_j < batchNum[i_i]; i_j++) {
          String[] enByte = StringUtils.split(st_enemyNum[i_j], ',');
          enemyNum[i_i][i_j] = new byte[enByte.length];
          for (int i_k = 0; i_k < enByte.length; i_k++) {
            enemyNum[i_i][i_j][i_k] = Byte.parseByte(enByte[i_k]);
          }
        }
      }
      this.loaded = true;
      // The reader is dropped after parsing, leaving only the tables.
      config = null;
    }
  }
}
