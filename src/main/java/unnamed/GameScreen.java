/*
 * Runs one stage of a lane battle: it fills one enemy list per lane, lets the player's role act,
 * releases enemies batch by batch and turns the result into score, money and stage progress. load
 * builds the Scene, the Role and the lanes, and must come before startRound, update or paint,
 * because all three read lanes, player and laneTargets. After that, update is called once per
 * frame to handle the pause dialog, the tutorial pages, the upgrade pages, enemy updates, batch
 * release, copy spawning and target picking. paint draws the frame from the same state. The flags
 * busy, ended and exiting, together with startTime and pauseStart, decide which branch of update
 * runs.
 */
package unnamed;

import common.com.mbounce.game.midlet.MainMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
  public Scene backdrop = null;
  public Role player = null;
  /**
   * One Vector of Enemy per lane, sized to Scene.roleCount; an enemy sits in the list whose index
   * equals its lane.
   */
  public Vector[] lanes = null;
  public byte storyIndex = 0;
  public byte stageIndex = 0;
  /**
   * Index of the highest batch released so far; enemies whose batch equals it are switched to
   * attacking.
   */
  public byte progress = 0;
  /**
   * Reference time for batch delays; it is moved forward by each pause length, so paused time does
   * not count toward a release.
   */
  public long startTime = 0L;
  /**
   * Time of the last copy spawn; copies are made when more than 15000 ms have passed since this.
   */
  public long lastSpawnTime = 0L;
  public boolean ended = false;
  /**
   * While true the main play loop is skipped; it is set by the tutorial pages and the upgrade
   * pages and cleared when they finish or when the pause dialog is cancelled.
   */
  public boolean busy = false;
  /**
   * Before a resume it holds the moment play stopped; startRound and the cancel branch overwrite
   * it with the elapsed pause length and add that to startTime.
   */
  public long pauseStart = 0L;
  public boolean cleared = false;
  public GameCanvas2 game = null;
  /**
   * Load steps are written here as 0, 30, 60, 90, 99 and 100 while load runs; it is static, so it
   * can be read without a GameScreen reference.
   */
  public static int loadProgress = 0;
  public boolean exiting = false;
  public String message = null;
  public long endTime = 0L;
  public boolean showReady = false;
  public boolean shaking = false;
  public long shakeStart = 0L;
  public boolean hasTarget = false;
  public boolean highlight = false;
  public int streak = 0;
  public Vector effects = new Vector();
  /**
   * gunX and gunY hold five pointer anchors, indexed by gun type minus 2. paintBackground and
   * paintHud write them, and the upgrade-page pointer in paint reads them.
   */
  public int[] gunX = new int[] { 0, 0, 0, 0, 0 };
  public int[] gunY = new int[] { 0, 0, 0, 0, 0 };
  public int score = 0;
  public Font smallFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
  public Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public Image pauseImage = null;
  public Image clearImage = null;
  public Image readyHeadImage = null;
  public Image moneyBgImage = null;
  public Image hpBarImage = null;
  public Image headWomanImage = null;
  public Image groundImage = null;
  public Image bottomImage = null;
  public Image[] gunImages = null;
  public Image button0Image = null;
  public Image button1Image = null;
  public Image gunFrameImage = null;
  public Image gunFrameSelectedImage = null;
  public Image[] bulletImages = null;
  /**
   * For each lane, the attacking live enemy with the smallest x, rebuilt every play frame; an
   * entry is null when the lane has no such enemy.
   */
  public Enemy[] laneTargets = null;
  public SpriteDrawer targetSprite = null;
  /**
   * Starts at half the screen height and shrinks in paintTransition; while it is above zero, a
   * non-busy update only pins the timers and returns.
   */
  public int transitionStep = GameCanvas2.screenHeight / 2;
  public int transitionType = 0;
  /**
   * The last gate of this stage, shown on the preparation page.
   */
  public int lastStage = 0;
  public boolean fullScreenDialog = false;

  /**
   * The stage argument becomes storyIndex and level becomes stageIndex; the world's stats are
   * reset before anything is loaded.
   */
  public GameScreen(GameCanvas2 game, int stage, int level) {
    this.game = game;
    this.storyIndex = (byte) stage;
    this.stageIndex = (byte) level;
    game.gameWorld.resetStats();
  }

  /**
   * Builds the Scene before the Role and the lanes, because populateLevel, populateLevelOrdered
   * and laneTargets all take their sizes and positions from Scene values. When GameState.lives is
   * 0 the fixed-lane layout is used; otherwise lanes are chosen at random.
   */
  public final void load() {
    loadProgress = 0;
    this.backdrop = new Scene(this);
    loadProgress = 30;
    this.player = new Role(this, this.game.gameWorld.selectedRole);
    Bomb.loadSprites();
    loadProgress = 60;
    if (GameState.lives == 0)
      populateLevelOrdered(this.stageIndex);
    else
      populateLevel(this.stageIndex);
    // Sized like lanes, so a lane index can be used directly for both.
    this.laneTargets = new Enemy[Scene.roleCount];
    this.lastStage = Scene.tollGateNum - 1;
    loadProgress = 90;
    this.game.gameWorld.loadShopAssets();
    loadProgress = 99;
    // Interrupted or not, loading continues to 100.
    try {
      Thread.sleep(100L);
    }
    catch (Exception e)
    {
    }
    loadProgress = 100;
  }

  /**
   * Drops the scene, role and lanes and frees the shared Enemy and Bomb sprites, so paint or
   * update must not run again until load is called.
   */
  public final void unload() {
    this.backdrop = null;
    this.player = null;
    this.lanes = null;
    Enemy.releaseSprites();
    Bomb.releaseSprites();
  }

  /**
   * Resumes or begins a round: it clears the end and exit flags, shows the ready sprite and adds
   * 100 to the time bonus.
   */
  public final void startRound() {
    GameCanvas2.resetKeys();
    this.ended = false;
    this.exiting = false;
    this.showReady = true;

    this.game.gameWorld.timeBonus += 100;
    // Every enemy already attacking is set to state 3 and its money value is added to score; for
    // example, two attackers of kind 1 add twice moneyConfig[1].
    for (int i = 0; i < this.lanes.length; i++) {
      for (int j = 0; j < this.lanes[i].size(); j++) {
        Enemy enemy = (Enemy)this.lanes[i].elementAt(j);
        if (enemy.attacking) {
          enemy.setState((byte)3);
          this.score += Enemy.moneyConfig[enemy.kind];
        }
      }
    }
    // Round start gives the player at least an eighth of GameState.maxHp as energy; with maxHp
    // 800 the floor is 100, and a higher current energy is kept.
    this.player.energy = (this.player.energy > GameState.maxHp >> 3 ? this.player.energy : GameState.maxHp >> 3);
    // Turns pauseStart into the pause length and shifts startTime by it, so the time left until
    // the next batch release is kept.
    this.pauseStart = (System.currentTimeMillis() - this.pauseStart);
    this.startTime += this.pauseStart;
    this.busy = false;
  }

  public final void update() {
    // pause dialog: confirm leaves to the menu, cancel resumes the round
    if (this.exiting) {
      // The exit branch does not return, so the rest of update still runs in the same frame.
      if (GameCanvas2.isKeyHeld(4194304)) {
        GameCanvas2.resetKeys();
        // Leaving goes to screen state 0 and world screen 24 without calling unload.
        this.game.setScreenState((byte)0);
        this.game.gameWorld.setScreen((byte)24);
        ((MainMIDlet)GameCanvas2.midlet).sendPackInfo();
        System.out.println("111111");
      } else if (GameCanvas2.isKeyHeld(8388608)) {
        GameCanvas2.resetKeys();
        // the dialog's text box goes with it, so the next dialog shows its own text
        TextBox.reset();
        this.exiting = false;
        // After a cancel, the pause length is added to startTime the same way as in startRound, so
        // batch timing skips the paused span.
        this.endTime = System.currentTimeMillis();
        this.pauseStart = (System.currentTimeMillis() - this.pauseStart);
        this.startTime += this.pauseStart;
        this.busy = false;
      }
    }
    if (!this.busy) {
      // During the opening transition both timers are pinned to the current time, so the first
      // batch delay and the 15 s copy timer count from the moment the transition ends.
      if (this.transitionStep > 0) {
        this.startTime = System.currentTimeMillis();
        this.lastSpawnTime = System.currentTimeMillis();
        return;
      }
      if (this.game.gameWorld.soundOn) {
        this.game.gameWorld.soundPlayer.play(1, true);

      }
    }
    // tutorial pages are shown until the player has paged through them
    if (GameState.lives != 0 && GameState.records[1] == 0) {
      this.busy = true;
      // Each -1 key press turns one tutorial page. Reaching pageCount drops the highlight banner;
      // each press past pageCount raises streak, and the third one starts play, sets records[1]
      // and saves.
      if (GameCanvas2.isKeyHeld(-1)) {
        TextRenderer.page += 1;
        if (TextRenderer.page == TextRenderer.pageCount) {
          this.highlight = false;
        }
        if (TextRenderer.page > TextRenderer.pageCount) {
          this.streak += 1;
          if (this.streak == 3) {
            this.startTime = System.currentTimeMillis();
            this.lastSpawnTime = System.currentTimeMillis();
            this.busy = false;
            GameState.records[1] = 1;
            GameCanvas2.gameData.save();
          }
        }
      }
      // Keys are reset on every tutorial frame, so no input reaches the play loop while these
      // pages are up.
      GameCanvas2.resetKeys();
      return;
    }if (GameState.lives != 0) {
      // Finds the first owned upgrade, at index 2 or above, whose record is still 0; its page
      // blocks play until the -1 key marks it seen.
      int i = 0;
      this.hasTarget = false;
      for (int j = 2; j < GameState.owned.length; j++) {
        if ((GameState.owned[j] == 1) && (GameState.records[j] == 0)) {
          this.hasTarget = true;
          i = j;
          break;
        }
      }
      if (this.hasTarget) {
        this.busy = true;
        if (GameCanvas2.isKeyHeld(-1)) {
          TextRenderer.reset();
          GameState.records[i] = 1;
          // Play resumes only when the scan reaches the last index without finding another unseen
          // owned upgrade. If records is shorter than owned this check can never be met.
          for (int k = 2; k < GameState.records.length; k++) {
            if ((GameState.owned[k] == 1) && (GameState.records[k] == 0)) {
              break;
            }
            if (k == GameState.records.length - 1) {
              this.startTime = System.currentTimeMillis();
              this.lastSpawnTime = System.currentTimeMillis();
              this.busy = false;
              this.hasTarget = false;
              GameCanvas2.gameData.save();
            }
          }
        }
        GameCanvas2.resetKeys();
        return;
      }
    }
    if ((!this.busy) && (!this.ended)) {
      // The player acts first; then every live attacking enemy is updated, and i counts them.
      this.player.handleInput();

      int i = 0;
      for (int j = 0; j < this.lanes.length; j++) {
        for (int k = 0; k < this.lanes[j].size(); k++) {
          Enemy enemy = (Enemy)this.lanes[j].elementAt(k);
          if ((!enemy.dead) && (enemy.attacking)) {
            enemy.update();
            i++;
          }
        }
      }
        // No active enemy while the last batch is already out means the stage is cleared; with
        // batchNum 4 this happens at progress 3.
        if ((i == 0) && (this.progress == Scene.batchNum[this.stageIndex] - 1)) {
          this.ended = true;
          this.cleared = true;
          this.endTime = System.currentTimeMillis();
          return;
        }
        // An empty field with batches still waiting releases the next batch at once, without
        // waiting for its timer.
        if (i == 0) {
          if (this.progress < Scene.batchNum[this.stageIndex] - 1) {
            this.progress = ((byte)(this.progress + 1));
          }
          for (int j = 0; j < this.lanes.length; j++)
            for (int k = 0; k < this.lanes[j].size(); k++) {
              Enemy enemy = (Enemy)this.lanes[j].elementAt(k);
              // Batch membership is taken from enemy.batch, the batch byte passed to the Enemy
              // constructor; the lane vector that holds an enemy is a separate thing.
              if (enemy.batch == this.progress)
                enemy.attacking = true;
            }
        }
        else if (this.progress < Scene.batchNum[this.stageIndex] - 1) {
          // The delay for the next batch is enemyTime for that batch in seconds, measured from
          // startTime, which a release does not reset; an entry of 20 releases the batch once
          // 20000 ms of unpaused play have passed.
          long delay = Scene.enemyTime[this.stageIndex][(this.progress + 1)] * 1000;
          if (System.currentTimeMillis() - this.startTime > delay) {
            this.progress = ((byte)(this.progress + 1));

            for (int j = 0; j < this.lanes.length; j++) {
              for (int k = 0; k < this.lanes[j].size(); k++) {
                Enemy enemy = (Enemy)this.lanes[j].elementAt(k);
                if (enemy.batch == this.progress) {
                  enemy.attacking = true;
                }
              }
            }
          }
        }
        // Every 15 s, each live attacking enemy of kind 2 or less that is not in state 3 gets a
        // copy inserted at its own index. The extra k++ steps over the original, which has moved
        // to k+1, so the copy is not copied again.
        if (System.currentTimeMillis() - this.lastSpawnTime > 15000L) {
          for (int j = 0; j < this.lanes.length; j++) {
            for (int k = 0; k < this.lanes[j].size(); k++) {
              Enemy enemy = (Enemy)this.lanes[j].elementAt(k);
              if ((enemy.state != 3) && (!enemy.dead) && (enemy.attacking) && (enemy.kind <= 2)) {
                spawnCopy(enemy, j, k, this.progress);
                k++;
              }
            }
          }
          this.lastSpawnTime = System.currentTimeMillis();
        }
        for (int j = 0; j < this.laneTargets.length; j++) {
          this.laneTargets[j] = null;
        }
        // the target of each lane is its live enemy with the smallest x
        boolean bool = true;
        for (int j = 0; j < this.lanes.length; j++) {
          for (int k = 0; k < this.lanes[j].size(); k++) {
            Enemy enemy=(Enemy)this.lanes[j].elementAt(k);

            if ((bool) && (enemy.state != 3) && (!enemy.dead) && (enemy.attacking)) {
              this.laneTargets[j] = enemy;
              bool = false;
            }
            else if ((enemy.state != 3) && (!enemy.dead) && (enemy.attacking) &&
              (this.laneTargets[j].x>enemy.x)) {
              this.laneTargets[j] = enemy;
              
            }
          }
           // Resetting the flag per lane lets the first eligible enemy of every lane seed that
           // lane's target before the x comparisons.
           bool=true;
        }
        for (int j = 0; j < this.effects.size(); j++) {
          Bomb bomb = (Bomb)this.effects.elementAt(j);
          if (bomb.kind==1) {
              System.out.println("============y"+j+"="+bomb.y);
            }
           
          // Exploded effects are removed, and j-- keeps the loop on the element that shifted into
          // the freed index.
          if (bomb.exploded) {
            this.effects.removeElementAt(j);
            j--;
          }
           
        }


      
    
      return;
    }
    if (this.ended) {
      if (this.exiting)
        return;
      // The end screen waits 1500 ms after endTime and waits indefinitely while the exit dialog is
      // open.
      if (System.currentTimeMillis() - this.endTime > 1500L) {
        this.game.setScreenState((byte)0);
        // With GameState.lives at 0 the stage ends on screen 23 with no score, bonus or save.
        if (GameState.lives == 0) {
          this.game.gameWorld.setScreen((byte)23);
          unload();
          this.game.stageView = null;
          if (this.game.gameWorld.soundOn)
            this.game.gameWorld.soundPlayer.stop();
          return;
        }if (SessionState.active) {
          if (this.game.gameWorld.soundOn)
            this.game.gameWorld.soundPlayer.stop();
          this.game.gameWorld.isVictory = this.cleared;
          if (this.cleared) {
            // Energy bonus is energy * 200 / maxHp, so 400 of 800 gives 100; kill score, energy,
            // distance and time bonuses are summed into score and added to money and points.
            this.game.gameWorld.energyBonus= this.player.energy * 200 / SessionState.maxHp;
            this.game.gameWorld.killScore = this.score;
            this.score += this.game.gameWorld.energyBonus+ this.game.gameWorld.distanceBonus + this.game.gameWorld.timeBonus;
            SessionState.money+=this.score;
            SessionState.points+=this.score;
            // insert the score into the descending high score table
            for (int i = 0; i < GameState.topScores.length; i++) {
              if (SessionState.points < GameState.topScores[i])
                continue;
              for (int j = GameState.topScores.length - 2; j >= i; j--) {
                GameState.topScores[(j + 1)] = GameState.topScores[j];
              }
              GameState.topScores[i] = SessionState.points;
              GameCanvas2.gameData.save();
              break;
            }
            System.out.println("HighModeData.hm_score="+SessionState.points);
            // A cleared session stage moves to the next gate and shows screen 19; after the last
            // gate the index wraps to 0 and screen 20 is shown, as it is for a failed stage.
            if (SessionState.stageIndex < Scene.tollGateNum-1) {
              SessionState.stageIndex+=1;
              this.game.gameWorld.setScreen((byte)19);
            }
            else {
              this.game.gameWorld.setScreen((byte)20);
              SessionState.stageIndex =0;
            }
          }
          else
          {
              this.game.gameWorld.setScreen((byte)20);
          }
          
        }
        else
        {
            // Screen 6 is set first; the setScreen(22) call below replaces it only when the story
            // counter wraps.
            this.game.gameWorld.setScreen((byte)6);
            if (this.game.gameWorld.soundOn) {
                this.game.gameWorld.soundPlayer.stop();
              }
              this.game.gameWorld.isVictory = this.cleared;
              if (this.cleared) {
                // GameState.stageIndex acts as the gate counter here. After the last gate it goes
                // back to 0, and after 3 further full runs screen 22 is shown and challengeUnlocked
                // is set.
                if (GameState.stageIndex < Scene.tollGateNum-1)
                  GameState.stageIndex++;
                else {
                  if (GameState.storyIndex < 3) {
                    GameState.storyIndex += 1;
                  }
                  else {
                    GameState.storyIndex =0;
                    GameState.challengeUnlocked = 1;
                    this.game.gameWorld.setScreen((byte)22);
                  }
                  GameState.stageIndex=0;
                
                }
                // The same bonus sum as the session branch, but divided by GameState.maxHp and
                // added to GameState.money, then saved.
                this.game.gameWorld.energyBonus= this.player.energy * 200 / GameState.maxHp;
                this.game.gameWorld.killScore = this.score;
                this.score += this.game.gameWorld.energyBonus+ this.game.gameWorld.distanceBonus + this.game.gameWorld.timeBonus;
                GameState.money += this.score;
                GameCanvas2.gameData.save();
              }
              unload();
        }
        
        this.game.stageView = null;

      }
    }
  }

  /**
   * Draws back to front: scene, role, live attacking enemies, the role's bomb load, HUD, effects,
   * the ready sprite, the transition bars, tutorial pointers and finally the pause dialog.
   */
  public final void paint(Graphics g)
  {
    if (this.shaking) {
      // While shaking, g is shifted by a random amount up to screenHeight / 64 - 1 on each axis
      // for 1000 ms after shakeStart; the shift stays applied to g for the rest of this paint.
      g.translate(RandomUtil.random((GameCanvas2.screenHeight >> 6) - 1), RandomUtil.random((GameCanvas2.screenHeight >> 6) - 1));
      if (System.currentTimeMillis() - this.shakeStart > 1000L) {
        this.shaking = false;
      }
    }
    this.backdrop.drawLight(g);
    this.backdrop.drawBarrier(g);
    this.player.drawRole(g);
    for (int i = 0; i < this.lanes.length; i++) {
      for (int j = 0; j < this.lanes[i].size(); j++) {
        Enemy enemy = (Enemy)this.lanes[i].elementAt(j);
        if ((enemy.dead) || (!enemy.attacking)) {
          continue;
        }
        enemy.draw(g);
      }
    }
    this.player.drawBombLoad(g);
    paintHud(g);
    paintEffects(g);
    if (this.showReady) {
      SpriteDrawer.draw(g, Bomb.bombSprite, 160, Scene.roleY[1] - 5, 1);
      // Once the ready animation finishes, its frame index is set back to 0 so the shared bomb
      // sprite can play again next round.
      if (Bomb.bombSprite.finished) {
        this.showReady = false;
        Bomb.bombSprite.frameIndex=0;
      }
    }
    if (this.transitionStep > 0)
      paintTransition(g, this.transitionType);
    if ((this.transitionStep <= 0) && (GameState.lives != 0)) {
      if (GameState.records[1] == 0) {
        if (this.highlight) {
          this.game.gameWorld.paintTutorialBanner(g, 0, 170, Messages.tutorialTexts[0]);
        }
        else if (this.streak == 0) {
          // streak 0 shows text 1; streak values 1 and 2 then select texts 11 and 12.
          this.game.gameWorld.paintTutorialPointer(g, Messages.tutorialTexts[1], 15, 150, 15, 225,5,110,0);
        }
        else {
          this.game.gameWorld.paintTutorialPointer(g, Messages.tutorialTexts[(10 + this.streak)], 15, 105, 15, 175,5,110,-1);
        }
      }
      else if (this.hasTarget) {
        // The pointer for the first unseen owned upgrade j is placed at the anchor stored in gunX
        // and gunY at index j - 2 by the HUD painters, and text j is shown.
        for (int j = 2; j < GameState.owned.length; j++) {
          if ((GameState.owned[j] == 1) && (GameState.records[j] == 0)) {
            this.game.gameWorld.paintTutorialPointer(g, Messages.tutorialTexts[j], this.gunX[(j - 2)], this.gunY[j - 2], 15, 175,0,this.gunY[j - 2], j < 4 ? 3 : 2);
            break;
          }
        }
      }
    }if (this.exiting) {
      // Dialog types 8 and 9 build their message from payPrompts 4 and 5, filled with the next
      // count, the current count and how many sends are still required.
      if (GameCanvas.dialogType == 8) {
        this.message = this.game.gameWorld.fillTemplate(Messages.payPrompts[4],
          GameState.payCounts[4] + 1, GameState.payCounts[4], GameCanvas.requiredSends - GameState.payCounts[4]);
      }
      if (GameCanvas.dialogType == 9) {
        this.message = this.game.gameWorld.fillTemplate(Messages.payPrompts[5],
          GameState.payCounts[5] + 1, GameState.payCounts[5], GameCanvas.requiredSends - GameState.payCounts[5]);
      }
      this.game.gameWorld.paintDialog(g, this.message);
      System.out.println(this.message);
      this.game.gameWorld.paintSoftKeysAlt(g, this.smallFont, 16777215, "\u0421\u043f\u0440\u043e\u0441", "\u041d\u0430\u0437\u0430\u0434");
    }

  }

  /**
   * Splits the width right of the barrier into thirds: the near third gives 3, the middle gives 2,
   * and the far third gives RandomUtil.nextInt(0, 1). With screenWidth 240, barrierX 20 and
   * barrierW 20, maxX is 200, and posX 100 gives relativeX 60, which is at most 66, so the result
   * is 3.
   */
  public final int pickGunType(int posX) {
    int maxX = GameCanvas2.screenWidth - Scene.barrierX - Scene.barrierW;
    int relativeX = posX - Scene.barrierX - Scene.barrierW;
    if (relativeX <= maxX / 3) {
      return 3;
    }
    if (relativeX <= maxX * 2 / 3) {
      return 2;
    }
    return RandomUtil.nextInt(0, 1);
  }

  /**
   * Effects that have exploded or are hidden are skipped; removal happens in update.
   */
  public final void paintEffects(Graphics g)
  {
    for (int i = 0; i < this.effects.size(); i++) {
      Bomb bomb = (Bomb)this.effects.elementAt(i);
      if (bomb.exploded || !bomb.visible) continue;
      bomb.draw(g);
    }
  }

  /**
   * Images are loaded lazily on the first paint and kept in their fields. paintBackground runs
   * first, so the gunX and gunY values written here, for types above 3, replace the ones it set.
   */
  public final void paintHud(Graphics g)
  {
    paintBackground(g);
    if ((this.game.gameWorld.selectedRole == 1) && (this.headWomanImage == null))
      this.headWomanImage = ImageLoader.loadImage("head_woman.png");
    if (this.readyHeadImage == null) {
      this.readyHeadImage = ImageLoader.loadImage("ready_head.png");
    }
    if (this.moneyBgImage == null) {
      this.moneyBgImage = ImageLoader.loadImage("money_bg.png");
    }
    g.drawImage(this.moneyBgImage, GameCanvas2.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
    g.drawImage(this.readyHeadImage, 0, 0, 0);
    if (this.game.gameWorld.selectedRole == 1) {
      g.drawImage(this.headWomanImage, 0, 0, 0);
    }
    if (this.hpBarImage == null) {
      this.hpBarImage = ImageLoader.loadImage("hp.png");
    }
    int maxHp = SessionState.active ? SessionState.maxHp : GameState.maxHp;
    // The HP bar is clipped to energy * barWidth / maxHp, taking maxHp from the session when one
    // is active: energy 400 of 800 with a 100 px bar shows 50 px.
    g.setClip(36, 3, this.player.energy * this.hpBarImage.getWidth() / maxHp, GameCanvas2.screenHeight);
    g.drawImage(this.hpBarImage, 36, 3, 0);
    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    g.setColor(16776960);
    g.setFont(this.boldFont);
    // The score is centred on x 215 by subtracting half its rendered width.
    g.drawString("" + this.score, 215 - this.boldFont.stringWidth(new StringBuffer().append("").append(this.score).toString()) / 2, 10 - this.boldFont.getHeight() / 2, 0);
    int weaponOffset = 45;
    // Only bombs of type above 3 get an icon in the row at y 54, 45 px apart, showing reserve plus
    // loaded rounds; bulletImages has 6 entries, so types up to 6 are covered.
    for (int i = 0; i < this.player.bombs.length; i++) {
      byte b = this.player.bombs[i].type;
      if (b <= 3) {
        continue;
      }
      g.drawImage(this.bulletImages[(b - 1)], weaponOffset, 54, Graphics.LEFT | Graphics.VCENTER);
      this.game.gameWorld.paintDigits(g, weaponOffset + 30, 62, new StringBuffer().append("*").append(this.player.bombs[i].reserve + this.player.bombs[i].currentLoad).toString(), 0);

      this.gunX[(b - 2)] = (weaponOffset + 20);
      this.gunY[(b - 2)] = (54 + this.bulletImages[(b - 1)].getHeight() + 10);
      weaponOffset += 45;
    }

    if (this.targetSprite == null) {
      this.targetSprite = new SpriteDrawer("zx_s.sprite", "zx_s.png");
    }
    // The lock marker is drawn over the target in the player's current lane, raised by half that
    // enemy's frame value.
    if (this.laneTargets[this.player.position] != null) {
      SpriteDrawer.draw(g, this.targetSprite, this.laneTargets[this.player.position].x, this.laneTargets[this.player.position].y - (this.laneTargets[this.player.position].frame >> 1), 0);

    }

    if (this.pauseImage == null) {
      this.pauseImage = ImageLoader.loadImage("pause.png");
    }
    if (this.clearImage == null) {
      this.clearImage = ImageLoader.loadImage("clear.png");
    }
    g.drawImage(this.pauseImage, 4, GameCanvas2.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
    g.drawImage(this.clearImage, GameCanvas2.screenWidth - 2, GameCanvas2.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
  }

  /**
   * Images are loaded lazily as well; outside a session the ground image is chosen by storyIndex,
   * and gunImages gets one image per bomb, named from its type minus 1.
   */
  public final void paintBackground(Graphics g)
  {
    if (this.groundImage == null) {
      if (SessionState.active) {
        this.groundImage = ImageLoader.loadImage("bg_ground_1.png");
      }
      else {
        this.groundImage = ImageLoader.loadImage(new StringBuffer().append("bg_ground_").append(this.storyIndex).append(".png").toString());
      }
    }
    if (this.bottomImage == null) {
      this.bottomImage = ImageLoader.loadImage("bg_bottom.png");
    }
    if (this.gunImages == null) {
      this.gunImages = new Image[this.player.bombs.length];
      for (int i = 0; i < this.gunImages.length; i++)
      {
        this.gunImages[i] = ImageLoader.loadImage(new StringBuffer().append("gun").append(this.player.bombs[i].type - 1).append(".png").toString());
      }

    }

    if (this.button0Image == null) {
      this.button0Image = ImageLoader.loadImage("button0.png");
    }
    if (this.button1Image == null) {
      this.button1Image = ImageLoader.loadImage("button1.png");
    }
    if (this.gunFrameImage == null) {
      this.gunFrameImage = ImageLoader.loadImage("ready_gun_frame.png");
    }
    if (this.gunFrameSelectedImage == null) {
      this.gunFrameSelectedImage = ImageLoader.loadImage("ready_gun_frame_2.png");
    }
    if (this.bulletImages == null) {
      this.bulletImages = new Image[6];
      for (int j = 0; j < this.bulletImages.length; j++) {
        this.bulletImages[j] = ImageLoader.loadImage(new StringBuffer().append("bullete").append(j + 1).append(".png").toString());
      }
    }

    g.drawImage(this.groundImage, GameCanvas2.screenWidth, GameCanvas2.screenHeight - this.bottomImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    if (this.backdrop.wySprite != null) {
      SpriteDrawer.draw(g, this.backdrop.wySprite, 170, 220, 0);
    }
    // The bottom strip is tiled screenWidth / tileWidth + 1 times so that the remainder is
    // covered: a 100 px tile on a 240 px screen is drawn 3 times.
    for (int j = 0; j < GameCanvas2.screenWidth / this.bottomImage.getWidth() + 1; j++) {
      g.drawImage(this.bottomImage, j * this.bottomImage.getWidth(), GameCanvas2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
    }
    // index map entries hold the gun type in the units digit and the bomb index above it
    int slotStrideX = 1;
    int itemStrideX = this.gunFrameImage.getWidth() - 1;
    for (int i = 0; i < this.player.indexMap.length; i++) {
        int gType = player.indexMap[i] % 10;
        int bIndex = player.indexMap[i] / 10;
      if (this.player.bombs[this.player.selected].type == this.player.indexMap[i] % 10)
        g.drawImage(this.gunFrameSelectedImage, slotStrideX, 282, Graphics.LEFT | Graphics.VCENTER);
      else {
        g.drawImage(this.gunFrameImage, slotStrideX, 282, Graphics.LEFT | Graphics.VCENTER);
      }

      g.drawImage(this.gunImages[i], slotStrideX + this.gunFrameImage.getWidth() / 2, 282, Graphics.HCENTER | Graphics.VCENTER);
      // Slot 0 shows no ammo count; every other slot shows reserve plus loaded rounds of the bomb
      // at the index stored in its map entry.
      if (i != 0)
      {
        this.game.gameWorld.paintDigits(g, slotStrideX + itemStrideX - 2, 282 + this.gunFrameImage.getHeight() / 2 - 3,
          new StringBuffer().append("").append(this.player.bombs[(this.player.indexMap[i] / 10)].reserve + this.player.bombs[(this.player.indexMap[i] / 10)].currentLoad).toString(), 1);
      }
      if (gType > 1) {
        this.gunX[(gType - 2)] = (slotStrideX + this.gunFrameImage.getWidth() / 2);
        this.gunY[(gType - 2)] = (282 - this.gunFrameImage.getHeight());
      }
      switch (gType) {
      case 1:
        // Types 1 and 2 draw one bullet icon per loaded round, side by side.
        for (int k = 0; k < this.player.bombs[bIndex].currentLoad; k++)
          g.drawImage(this.bulletImages[0], slotStrideX + k * this.bulletImages[0].getWidth(), 282 + this.gunFrameImage.getHeight() / 2, 0);
        break;
      case 2:
        for (int k = 0; k < this.player.bombs[bIndex].currentLoad; k++)
          g.drawImage(this.bulletImages[1], slotStrideX + k * this.bulletImages[1].getWidth(), 282 + this.gunFrameImage.getHeight() / 2, 0);
        break;

      case 3:
        // Type 3 shows a bar clipped to currentLoad / upperLimit of the image width: 5 of 10 with
        // a 40 px image shows 20 px.
        g.setClip(slotStrideX, 0, this.player.bombs[bIndex].currentLoad * this.bulletImages[2].getWidth() / this.player.bombs[bIndex].upperLimit, GameCanvas2.screenHeight);
        g.drawImage(this.bulletImages[2], slotStrideX, 282 + this.gunFrameImage.getHeight() / 2, 0);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      }

      slotStrideX += itemStrideX;
    }

  }

  /**
   * Builds a kind 3 enemy already attacking in the current batch, at the base enemy's position and
   * lane and in state 5, and inserts it just before the base in that lane's list.
   */
  public final void spawnCopy(Enemy base, int lane, int index, byte currentBatch)
  {
    Enemy copy = new Enemy(this, (byte)3, currentBatch);
    copy.attacking = true;
    copy.x = base.x;
    copy.y = base.y;
    copy.lane = ((byte)lane);
    copy.setState((byte)5);
    this.lanes[lane].insertElementAt(copy, index);
  }

  /**
   * For each batch i and entry j, creates enemyNum[level][i][j] enemies of kind
   * enemyType[level][i][j], each in a random lane. Only batch 0 starts attacking.
   */
  public final void populateLevel(byte level)
  {
    this.lanes = new Vector[Scene.roleCount];
    for (int i = 0; i < this.lanes.length; i++) {
      this.lanes[i] = new Vector();
    }
    for (int i = 0; i < Scene.enemyType[level].length; i++)
      for (int j = 0; j < Scene.enemyType[level][i].length; j++)
        for (int k = 0; k < Scene.enemyNum[level][i][j]; k++) {
          Enemy enemy = new Enemy(this, Scene.enemyType[level][i][j], (byte)i);
          if (i == 0) {
            enemy.attacking = true;
          }
          int lane = RandomUtil.nextInt(0, Scene.roleCount - 1);
          enemy.lane = ((byte)lane);
          if (enemy.kind <= 2)
          {
            // Kinds 2 and below start on screen, 10 to 60 px from the right edge; other kinds
            // start from the right edge to 40 px past it.
            enemy.x = ((short)RandomUtil.nextInt(GameCanvas2.screenWidth - 60, GameCanvas2.screenWidth - 10));
          }
          else
          {
            enemy.x = ((short)RandomUtil.nextInt(GameCanvas2.screenWidth, GameCanvas2.screenWidth + 40));
          }
          enemy.y = Scene.roleY[lane];
          this.lanes[lane].addElement(enemy);
        }
  }

  /**
   * Fixed-lane layout: batch 0 goes to lane 1, batch 1 to lane 0, batch 2 to lane 2, batch 3 to
   * lane 1, and any later batch to lane 0.
   */
  public final void populateLevelOrdered(byte level)
  {
    this.lanes = new Vector[Scene.roleCount];
    for (int i = 0; i < this.lanes.length; i++) {
      this.lanes[i] = new Vector();
    }
    int index = 0;
    for (int i = 0; i < Scene.enemyType[level].length; i++) {
      for (int j = 0; j < Scene.enemyType[level][i].length; j++)
        for (int k = 0; k < Scene.enemyNum[level][i][j]; k++) {
          index++;
          Enemy enemy = new Enemy(this, Scene.enemyType[level][i][j], (byte)i);
          if (i == 0) {
            enemy.attacking = true;
          }
          int finalLane = 0;
          switch (i) {
          case 0:
            finalLane = 1;
            break;
          case 1:
            finalLane = 0;
            break;
          case 2:
            finalLane = 2;
            break;
          case 3:
            finalLane = 1;
          }

          enemy.lane = ((byte)finalLane);
          if (enemy.kind <= 2)
          {
            enemy.x = ((short)RandomUtil.nextInt(GameCanvas2.screenWidth - 60, GameCanvas2.screenWidth - 10));
          }
          else
          {
            // Kinds above 2 are lined up 40 px apart by their 1-based count within the batch: with
            // screenWidth 240 they sit at 200, 240, 280.
            enemy.x = ((short)(GameCanvas2.screenWidth - 80 + index * 40));
          }
          enemy.y = Scene.roleY[finalLane];
          this.lanes[finalLane].addElement(enemy);
        }
      // The count restarts for each batch, so every batch lines up from the same starting x.
      index = 0;
    }
  }

  /**
   * Each call draws one frame and shrinks transitionStep, and update keeps play frozen until it
   * reaches zero or below. Types 0 and 1 draw screenHeight / step bars spaced 20 px apart,
   * horizontal or vertical, shrinking by 1 per frame; with a height of 320 and a step of 160, type
   * 0 draws 2 bars 160 px tall at y 0 and 20. Type 2 closes top and bottom bands by 5 per frame.
   * Any other type leaves transitionStep unchanged.
   */
  public final void paintTransition(Graphics g, int transitionType)
  {
    switch (transitionType) {
    case 0:
      for (int i = 0; i < GameCanvas2.screenHeight / this.transitionStep; i++) {
        g.setColor(0);
        g.fillRect(0, i * 20, GameCanvas2.screenWidth, this.transitionStep);
      }
      this.transitionStep -= 1;
      break;
    case 1:
      for (int i = 0; i < GameCanvas2.screenHeight / this.transitionStep; i++) {
        g.setColor(0);
        g.fillRect(i * 20, 0, this.transitionStep, GameCanvas2.screenHeight);
      }
      this.transitionStep -= 1;
      break;
    case 2:
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas2.screenWidth, this.transitionStep);
      g.fillRect(0, GameCanvas2.screenHeight - this.transitionStep, GameCanvas2.screenWidth, this.transitionStep);
      this.transitionStep -= 5;
    }
  }
}
