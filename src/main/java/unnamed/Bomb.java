/*
 * Holds one bomb effect at a screen position in a lane. It draws from its own SpriteDrawer built
 * from one of four static sprite templates, chosen by kind 0 to 3. loadSprites must run before any
 * Bomb is constructed, because the constructor builds from those templates; releaseSprites clears
 * them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bomb
{
  public int x = 0;
  public int y = 0;
  public SpriteDrawer sprite = null;
  public int kind = 0;
  public boolean exploded = false;
  public boolean detonate = false;
  public int damage = 0;
  public boolean hit = false;
  public int lane = 0;
  public boolean visible = true;
  public static SpriteDrawer bombSprite = null;
  public static SpriteDrawer bomb1Sprite = null;
  public static SpriteDrawer bomb2Sprite = null;
  public static SpriteDrawer fireBombSprite = null;

  /**
   * Each template loads only while its field is null, so repeated calls keep the sprites already
   * loaded.
   */
  public static final void loadSprites()
  {
    if (bombSprite == null) {
      bombSprite = new SpriteDrawer("bomb.sprite", "bomb.png");
    }
    if (bomb1Sprite == null) {
      bomb1Sprite = new SpriteDrawer("bomb1.sprite", "bomb1.png");
    }
    if (bomb2Sprite == null) {
      bomb2Sprite = new SpriteDrawer("bomb2.sprite", "bomb2.png");
    }
    if (fireBombSprite == null)
      fireBombSprite = new SpriteDrawer("fire_bomb.sprite", "fire_bomb.png");
  }

  /**
   * kind must be 0 to 3: any other value leaves sprite null, and draw then dereferences it.
   */
  public Bomb(GameScreen gameScreen, int spriteX, int spriteY, int bombKind, int lane)
  {
    this.x = spriteX;
    this.y = spriteY;
    kind = bombKind;
    this.lane = lane;
    switch (kind) {
    case 0:
      this.sprite = new SpriteDrawer(bombSprite);
      this.sprite.shared = true;
      break;
    case 1:
      this.sprite = new SpriteDrawer(bomb1Sprite);
      this.sprite.shared = true;
      break;
    case 2:
      this.sprite = new SpriteDrawer(bomb2Sprite);
      this.sprite.shared = true;
      break;
    case 3:
      this.sprite = new SpriteDrawer(fireBombSprite);
      this.sprite.shared = true;
    }
  }

  public final void draw(Graphics graphics)
  {
    SpriteDrawer.draw(graphics, this.sprite, this.x, this.y, 0);
    // exploded is only ever set here, on the first draw after the sprite reports finished, and
    // nothing in this class clears it.
    if (this.sprite.finished)
      this.exploded = true;
  }

  /**
   * Bombs already built keep their sprite references; a Bomb built after this needs loadSprites to
   * run first.
   */
  public static final void releaseSprites()
  {
    bombSprite = null;
    bomb1Sprite = null;
    bomb2Sprite = null;
    fireBombSprite = null;
  }
}
