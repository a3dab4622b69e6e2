/*
 * Models one enemy in a lane: it walks left, attacks when its sprite meets the backdrop collision
 * map, and takes damage from bombs in the same lane. The first construction reads per-kind stats
 * once from /enemy_config.cfg into static arrays. Prototype sprites are kept in static fields, and
 * each instance draws through its own SpriteDrawer copy. update() runs a state machine keyed by
 * state, and setState() keeps the sprite's state in step with it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy {
  /**
   * 敌人当前状态标记。
   */
  public byte state = 0;
  /**
   * 敌人种类编号 0-2使用共用原型贴图 3以后按(kind-3)%5选择原型贴图
   */
  public byte kind = 0;
  public boolean attacking = false;
  /**
   * 敌人是否已死亡。
   */
  public boolean dead = false;
  /**
   * 敌人所属的出怪批次。
   */
  public byte batch = 0;
  /**
   * 敌人当前生命值。
   */
  public short health = 0;
  /**
   * 敌人移动速度参考值。
   */
  public short speed = 0;
  /**
   * 敌人移动间隔参考值。
   */
  public short moveInterval = 0;
  /**
   * 敌人攻击伤害参考值。
   */
  public short attackValue = 0;
  /**
   * 敌人所在地图区域标识。
   */
  public byte lane = 0;
  /**
   * 敌人屏幕坐标X。
   */
  public short x = 0;
  /**
   * 敌人屏幕坐标Y。
   */
  public short y = 0;
  /**
   * 敌人当前贴图当前帧。
   */
  public int frame = 0;
  /**
   * 敌人所在游戏场景引用。
   */
  public GameScreen game = null;

  /**
   * 种类0-2共用的原型贴图。
   */
  public static SpriteDrawer baseSprite = null;
  /**
   * 种类3以后使用的5种原型贴图。
   */
  public static SpriteDrawer[] spriteSheets = new SpriteDrawer[5];
  /**
   * 敌人贴图。
   */
  public SpriteDrawer sprite = null;
  /**
   * Stamped at construction; each step waits moveInterval milliseconds from this time.
   */
  public long lastMoveTime = System.currentTimeMillis();
  /**
   * 点名怪物 初始血量配置项。
   */
  public static short[] hpConfig = null;
  /**
   * 点名怪物 移动速度配置项。
   */
  public static byte[] moveSpeedConfig = null;
  /**
   * 点名怪物 类型分类配置项。
   */
  public static byte[] moveTypeConfig = null;
  /**
   * 点名怪物 步幅间隔时间。
   */
  public static short[] moveTimeConfig = null;
  /**
   * 点名怪物 伤害值配置项。
   */
  public static short[] attackValueConfig = null;
  /**
   * 点名怪物 消灭后累加的奖励值配置项。
   */
  public static short[] moneyConfig = null;
  /**
   * 配置读取工具。
   */
  private static ConfigReader configReader = null;
  /**
   * 点名怪物配置是否已加载完成。
   */
  private static boolean configLoaded = false;
  /**
   *
   * @param game GameScreen
   * @param kind byte
   * @param batch byte
   */
  public Enemy(final GameScreen game, final byte kind, final byte batch) {
    this.game = game;
    this.batch = batch;
    // The static config arrays must exist before the stats below index them by kind.
    if (!configLoaded) {
      loadConfig();
    }
    this.kind = kind;
    // kind must be a valid index into every config array.
    health = hpConfig[this.kind];
    speed = moveSpeedConfig[this.kind];
    moveInterval = moveTimeConfig[this.kind];
    attackValue = attackValueConfig[this.kind];
    initSprite();
  }
  /**
   * 初始化敌人贴图。
   */
  public final void initSprite() {
    if (baseSprite == null) {
      baseSprite = new SpriteDrawer("fm_s.sprite", "fm_s.png");
    
      baseSprite.persistent = true;
    }
    // Kinds 3 and up share five sheets chosen by (kind-3)%5, so kind 3 loads js3_s and kind 9
    // loads js4_s. The last argument is (kind-3)/5-1, e.g. -1 for kind 3 and 0 for kind 8.
    if (kind > 2 && spriteSheets[ (kind - 3) % 5] == null) {
      spriteSheets[ (kind - 3) % 5] = new SpriteDrawer("js" +
          ( ( (kind - 3) % 5) + 3) + "_s.sprite",
          "js" + ( ( (kind - 3) % 5) + 3) + "_s.png", (kind - 3) / 5 - 1);
      
      spriteSheets[ (kind - 3) % 5].persistent = true;
    }
    if (kind <= 2) {
      sprite = new SpriteDrawer(baseSprite);
      
      sprite.persistent = true;
    }
    else {
      sprite = new SpriteDrawer(spriteSheets[ (kind - 3) % 5]);
      
      sprite.persistent = true;
    }
    // Java's % keeps the sign, so kinds 0-2 give -3..-1 and take frame 0, while kinds 3, 8, 13 and
    // so on give 0 and take index 9.
    frame = sprite.getFrameIndex( ( (kind - 3) % 5 == 0 ? 9 : 0));
  }
  /**
   * 绘制敌人。
   * @param graphics Graphics
   */
  public final void draw(final Graphics graphics) {
    SpriteDrawer.draw(graphics, sprite, x, y, state);
  }
  /**
   * 更新敌人 有限状态机。
   */
  public final void update() {
    switch (state) {
      case 0: {
        boolean barrierDetected = false;
        // Kinds 0-2 never move or switch to state 1 here; they only check for hits.
        if (kind > 2) {
          if (sprite.getFrameCount() > 0) {
            barrierDetected = sprite.collides(game.backdrop.collisionMap,
                                              lane, 0, 1);
            if (barrierDetected) {
              setState( (byte) 1);
            }
          }
          if (!barrierDetected &&
              System.currentTimeMillis() - lastMoveTime > moveInterval) {
            lastMoveTime = System.currentTimeMillis();
            x -= speed;
          }
        }
        checkHits();
        break;
      }
      case 1: {
        attack();
        checkHits();
        break;
      }
      // States 2, 4 and 5 play one animation, then return to walking once the sprite reports
      // finished.
      case 2: {
        if (sprite.finished) {
          setState( (byte) 0);
        }
        break;
      }
      case 3: {
        if (sprite.finished) {  // 死亡动画执行完毕
          dead = true;
          attacking = false;
        }
        break;
      }
      default: {
        break;
      }
      case 4: {
        if (sprite.finished) {
          setState( (byte) 0);
        }
        break;
      }
      case 5: {
        if (sprite.finished) {
          setState( (byte) 0);
        }
        break;
      }
    }
  }
  
  /**
   * 攻击判定：命中时扣减玩家能量，能量耗尽则游戏结束。<br>
   * 种类0不攻击。
   */
  public final void attack() {
    if (kind == 0) { // 种类0不攻击
      return;
    }
    boolean hitDetected = false;
    if (sprite.getFrameCount() > 1) {
      hitDetected = sprite.collides(game.backdrop.collisionMap,
                                    lane, 1, 1);
    }
    if (hitDetected) {
      // Energy is only reduced while it is positive, so the last hit can push it below zero, e.g.
      // 3 energy and attack 5 leave -2. The next hit then ends the game.
      if (game.player.energy > 0) {
        game.player.energy -= attackValue;
      }
      else { // 能量耗尽，游戏结束
        game.ended = true;
        game.cleared = false;
        GameCanvas.dialogType = 9;
        game.exiting = true;
        game.message = Messages.payPrompts[5];
        game.pauseStart = System.currentTimeMillis();
      }
    }
  }
  /**
   * 检测子弹与敌人的碰撞并结算伤害。
   */
  public final void checkHits() {
    if (sprite.getFrameCount() > 0) {
      // The size is re-read on each pass because the loop adds and removes elements.
      for (int i = 0; i < game.effects.size(); i++) {
        Bomb bomb;
        // A kind-1 bomb in this lane that touches the enemy is replaced by a detonating kind-2
        // bomb 15 px left of the enemy. Its damage is slot 5 of SessionState.weaponPower while a
        // session is active, otherwise of GameState.weaponPower.
        if ( (bomb = (Bomb) game.effects.elementAt(i)).lane == lane &&
            bomb.kind == 1) {
          System.out.println("");
          if (bomb.sprite.collides(sprite)) {
            Bomb newBomb;
            (newBomb = new Bomb(game, x - 15, bomb.y, 2, bomb.lane)).detonate =
                true;
            newBomb.damage = (SessionState.active ? SessionState.weaponPower : GameState.weaponPower)[5];
            game.effects.addElement(newBomb);
            bomb.exploded = true;
            game.effects.removeElementAt(i);
            // Step back so the element that shifted into slot i after the removal is not skipped.
            i = i - 1;
          }
        }
        // The health > 0 check means a dying enemy takes no further damage and gives its reward
        // only once.
        if (bomb.detonate && bomb.lane == lane && health > 0 && !bomb.hit &&
            bomb.sprite.collides(sprite)) {
          health -= bomb.damage;
          if (health > 0) {
            setState( (byte) 2); // 受伤但未被消灭
          }
          else {
            // A kill adds to distanceBonus and adds this kind's money to the score before the
            // death animation starts.
            game.game.gameWorld.distanceBonus += game.pickGunType(x);
            game.score += moneyConfig[kind];
            setState( (byte) 3); // 死亡动画
            
          }
        }
      }
    }
  }
  /**
   * 释放敌人占用的资源。
   */
  public static final void releaseSprites() {
    // The next initSprite() call rebuilds these prototypes.
    baseSprite = null;
    for (int i = 0; i < spriteSheets.length; i++) {
      spriteSheets[i] = null;
    }
  }
  /**
   * 更新敌人状态。
   * @param newState byte 新状态
   */
  public final void setState(final byte newState) {
    // Only a change of state is passed on to the sprite.
    if (state == newState) {
      return;
    }
    state = newState;
    sprite.setState(state);
  }
  /**
   * 加载敌人配置。
   */
  public final void loadConfig() {
    // configReader is dropped once the arrays are taken out, and configLoaded stops later
    // constructors from loading again.
    if (configReader == null) {
      configReader = new ConfigReader("/enemy_config.cfg");
      hpConfig = configReader.getShortArray("hp");
      moveSpeedConfig = configReader.getByteArray("move_speed");
      moveTypeConfig = configReader.getByteArray("move_type");
      moveTimeConfig = configReader.getShortArray("move_time");
      attackValueConfig = configReader.getShortArray("attack_value");
      moneyConfig = configReader.getShortArray("money");
      configReader = null;
      configLoaded = true;
    }
  }
}
