/*
 * Controls the player character: its lane, its owned weapons, firing and reloading, and their
 * sprites. init puts the role in lane 1 with 300 energy and needs Scene's lane tables already
 * loaded. loadBombs must then run before handleInput or drawRole, since both index
 * bombs[selected]. handleInput moves between lanes, cycles the selection while steering away from
 * types above 3, fires the selected weapon at the enemy in the current lane, or triggers a type 4
 * to 6 weapon that adds a Bomb to game.effects. state 0 is idle, 1 loading and 2 a fire animation;
 * drawBombLoad ends state 1 and drawRole ends state 2 when their sprites finish.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Role {
    /**
     * Shared by every Role: the time in milliseconds of the last regular shot, compared with
     * WeaponConfig.fireSpace to space shots.
     */
    public static long lastFireTime = 0L;
    public GameScreen game = null;
    public int roleId = 0;
    /**
     * Lane index into Scene.roleX and roleY; handleInput keeps it between 0 and Scene.roleCount -
     * 1.
     */
    public short position = 1;
    public short spriteX;
    public short spriteY;
    public int energy;
    public boolean locked = false;
    /**
     * 0 idle, 1 loading a magazine, 2 playing a fire animation; setState restarts roleSprite
     * whenever it changes.
     */
    public byte state = 0;
    public byte aim = 0;
    /**
     * An index into bombs, not a weapon type.
     */
    public int selected = 0;
    public WeaponConfig[] bombs = null;
    public int spriteHeight = 0;
    /**
     * For each owned type 1 to 3, that type plus ten times its index in bombs.
     */
    public int[] indexMap = null;
    /**
     * Selection restored by drawRole once a fire animation ends.
     */
    public int lastSelected = 0;
    public SpriteDrawer roleSprite = null;
    public SpriteDrawer bombSprite = null;
    /**
     * fired is false only before the first regular shot, so that shot skips the spacing check.
     */
    public static boolean fired = false;
    public static int fireCount = 0;

    public Role(GameScreen gScreen, int roleId) {
        this.game = gScreen;
        this.roleId = roleId;
        this.init();
    }

    public final void init() {
        if (this.roleSprite == null) {
            this.roleSprite = new SpriteDrawer("role" + this.roleId + "_s.sprite", "role" + this.roleId + "_s.png");
            this.roleSprite.shared = true;
        }

        if (this.bombSprite == null) {
            this.bombSprite = new SpriteDrawer("load_bomb.sprite", "load_bomb.png");
            this.bombSprite.shared = true;
        }

        // Height of frame 0; fire reads it through game.player to place bombs above the role.
        this.spriteHeight = this.roleSprite.getHeight(0);
        this.energy = 300;
        this.locked = false;
        // Draws at lane 1, matching position's initial value of 1, so Scene.roleX and roleY need
        // at least two entries.
        this.spriteX = Scene.roleX[1];
        this.spriteY = Scene.roleY[1];
        // setState resets roleSprite only if state or aim was not already 0.
        setState((byte)0, (byte)0);
    }

    /**
     * Builds bombs from every owned type index from 1 upward, in ascending type order, so any
     * types 1 to 3 come before types 4 and above; handleInput relies on that order. Example: owned
     * types 1, 3 and 5 give bombs of types 1, 3, 5 and indexMap {1, 13}, since type 3 sits at
     * bombs index 1. Index 0 of the owned array is never read.
     */
    public final void loadBombs() {
        int actualLength = 0;
        int regularCount = 0;

        int i;
        // A saved game reads GameState.owned and a new session reads
        // SessionState.owned; the two branches are otherwise identical.
        if (!SessionState.active) {
            // The first pass only counts, so both arrays are sized exactly before the second pass
            // fills them.
            for (i = 1; i < GameState.owned.length; ++i) {
                if (GameState.owned[i] == 1) {
                    ++actualLength;
                    if (i < 4) {
                        ++regularCount;
                    }
                }
            }

            this.bombs = new WeaponConfig[actualLength];
            this.indexMap = new int[regularCount];
            int idx1 = 0;
            int idx2 = 0;

            for (i = 1; i < GameState.owned.length; ++i) {
                if (GameState.owned[i] == 1) {
                    // Each WeaponConfig takes its first magazine out of the saved ammo when
                    // constructed.
                    this.bombs[idx1] = new WeaponConfig((byte)i, GameCanvas2.gameData);
                    if (i < 4) {
                        this.indexMap[idx2] = i + idx1 * 10;
                        ++idx2;
                    }
                    ++idx1;
                }
            }
        } else {
            for (i = 1; i < SessionState.owned.length; ++i) {
                if (SessionState.owned[i] == 1) {
                    ++actualLength;
                    if (i < 4) {
                        ++regularCount;
                    }
                }
            }

            this.bombs = new WeaponConfig[actualLength];
            this.indexMap = new int[regularCount];
            int idx1 = 0;
            int idx2 = 0;

            for (i = 1; i < SessionState.owned.length; ++i) {
                if (SessionState.owned[i] == 1) {
                    this.bombs[idx1] = new WeaponConfig((byte)i, GameCanvas2.gameData);
                    if (i < 4) {
                        this.indexMap[idx2] = i + idx1 * 10;
                        ++idx2;
                    }

                    ++idx1;
                }
            }
        }
    }

    /**
     * Resetting only on a real change lets callers repeat the same state without restarting the
     * animation.
     */
    public final void setState(byte rolestate, byte newAim) {
        if (this.state != rolestate || this.aim != newAim) {
            this.roleSprite.reset();
            this.state = rolestate;
            this.aim = newAim;
        }
    }

    public final void handleInput() {
        // Input is ignored while locked or during a fire animation. Each key below resets the keys
        // so a press counts once, except the fire key, which keeps acting while held.
        if (!this.locked && this.state != 2) {
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                // Moves to a lower lane index, stopping at 0.
                if (this.position > 0) {
                    --this.position;
                }

                this.spriteX = Scene.roleX[this.position];
                this.spriteY = Scene.roleY[this.position];
            } else if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                System.out.println("down");
                // Moves to a higher lane index, stopping at the last lane.
                if (this.position < Scene.roleCount - 1) {
                    ++this.position;
                }

                this.spriteX = Scene.roleX[this.position];
                this.spriteY = Scene.roleY[this.position];
            } else {
                int index;
                if (GameCanvas2.isKeyHeld(16384)) {
                    GameCanvas2.resetKeys();
                    // Steps back with wrap-around; adding bombs.length keeps the operand of %
                    // non-negative. Example: types {1, 2, 5} with selected 0 give index 2, type 5,
                    // so the loop below moves to index 1. If no type below 4 precedes it, the
                    // special weapon stays selected.
                    this.selected = (this.selected - 1 + this.bombs.length) % this.bombs.length;
                    if (this.bombs[this.selected].type > 3) {
                        for (index = this.selected - 1; index >= 0; --index) {
                            if (this.bombs[index].type < 4) {
                                this.selected = index;
                                break;
                            }
                        }
                    }

                    this.lastSelected = this.selected;
                    if (this.bombSprite != null) {
                        this.bombSprite.reset();
                    }

                    // aim carries the selection index, so a new choice restarts the role
                    // animation.
                    setState((byte)0, (byte)this.selected);
                } else if (GameCanvas2.isKeyHeld(32768)) {
                    GameCanvas2.resetKeys();
                    // Steps forward; because special types sit last, reaching one wraps to the
                    // first weapon. Example: types {1, 2, 5} with selected 1 give index 2, type 5,
                    // so selected becomes 0.
                    this.selected = (this.selected + 1) % this.bombs.length;
                    if (this.bombs[this.selected].type > 3) {
                        this.selected = 0;
                    }

                    this.lastSelected = this.selected;
                    if (this.bombSprite != null) {
                        this.bombSprite.reset();
                    }

                    setState((byte)0, (byte)this.selected);
                } else {
                    if (GameCanvas2.isKeyHeld(65536)) {
                        // No new shot while loading or while a shot is animating.
                        if (this.state != 1 && this.state != 2) {
                            if (this.bombs[this.selected].isEmpty()) {
                                // A reserve of -1 also counts as available; state 1 hands the
                                // reload to drawBombLoad.
                                if (this.bombs[this.selected].hasReserve()) {
                                    setState((byte)1, (byte)this.selected);
                                } else {
                                    // With the magazine and reserve both empty, selection falls
                                    // back to the first weapon.
                                    this.selected = 0;
                                    this.lastSelected = this.selected;
                                    System.out.println("no bullete!");
                                }
                            } else {
                                if (Role.fired) {
                                    // Shots are spaced by fireSpace of the weapon type, in
                                    // milliseconds, with one timer for all roles. A held key that
                                    // comes too soon just returns, and a later call tries again.
                                    if (System.currentTimeMillis() - Role.lastFireTime < (long)WeaponConfig.fireSpace[this.bombs[this.selected].type]) {
                                        return;
                                    }

                                    ++Role.fireCount;
                                    Role.lastFireTime = System.currentTimeMillis();
                                } else {
                                    Role.fired = true;
                                    ++Role.fireCount;
                                    Role.lastFireTime = System.currentTimeMillis();
                                }

                                byte type;
                                switch(type = this.bombs[this.selected].type) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        // Only types 1 to 3 hit directly, and only a live target
                                        // in this lane; with no such target the shot still spends
                                        // ammo below.
                                        if (this.game.laneTargets[this.position] != null && this.game.laneTargets[this.position].health > 0) {
                                            // Type 2 also pushes targets of kind above 2 back by
                                            // 20 in x.
                                            if (type == 2 && this.game.laneTargets[this.position].kind > 2) {
                                                this.game.laneTargets[this.position].x += 20;
                                            }

                                            // Damage is weaponPower for this type, from
                                            // SessionState when a session is active, else from
                                            // GameState.
                                            this.game.laneTargets[this.position].health -= (SessionState.active ? SessionState.weaponPower : GameState.weaponPower)[this.bombs[this.selected].type];
                                            if (this.game.laneTargets[this.position].health > 0) {
                                                if (this.bombs[this.selected].type == 3) {
                                                    this.game.laneTargets[this.position].setState((byte)4);
                                                } else {
                                                    this.game.laneTargets[this.position].setState((byte)2);
                                                }
                                            } else {
                                                // A kill adds pickGunType's value for the target's x
                                                // to the distance bonus, and the kind's money to the
                                                // score.
                                                this.game.game.gameWorld.distanceBonus += this.game.pickGunType(this.game.laneTargets[this.position].x);
                                                this.game.score = this.game.score + Enemy.moneyConfig[this.game.laneTargets[this.position].kind];
                                                this.game.laneTargets[this.position].setState((byte)3);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                if (this.bombs[this.selected].currentLoad > 0) {
                                    // Type 3 spends three rounds per shot, or the rest if fewer
                                    // remain; other types spend one. Example: 4 left becomes 1, 2
                                    // left becomes 0.
                                    if (this.bombs[this.selected].type == 3) {
                                        if (this.bombs[this.selected].currentLoad >= 3) {
                                            this.bombs[this.selected].currentLoad = (byte)(this.bombs[this.selected].currentLoad - 3);
                                        } else {
                                            this.bombs[this.selected].currentLoad = 0;
                                        }
                                    } else {
                                        --this.bombs[this.selected].currentLoad;
                                    }
                                }

                                // State 2 blocks further input until drawRole sees the fire
                                // animation finish.
                                setState((byte)2, (byte)1);
                            }
                        }

                        // Returning here means the special keys below are not read while the fire
                        // key is held.
                        return;
                    }

                    if (GameCanvas2.isKeyHeld(1024)) {
                        GameCanvas2.resetKeys();
                        this.fire(4);
                    } else if (GameCanvas2.isKeyHeld(1)) {
                        GameCanvas2.resetKeys();
                        this.fire(5);
                    } else if (GameCanvas2.isKeyHeld(2048)) {
                        GameCanvas2.resetKeys();
                        this.fire(6);
                    }
                }
            }

        }
    }

    /**
     * Fires the first owned weapon of the given type, reloading first if its magazine is empty; if
     * it is empty with no reserve, or the type is not owned, nothing happens. Unlike the held fire
     * key, no fireSpace spacing applies. The previous selection goes to lastSelected so drawRole
     * can restore it.
     */
    public final void fire(int type) {
        for(int i = 0; i < this.bombs.length; ++i) {
            if (this.bombs[i].type == type) {
                if (this.bombs[i].isEmpty()) {
                    if (!this.bombs[i].hasReserve()) {
                        return;
                    }

                    this.bombs[i].reload();
                }

                --this.bombs[i].currentLoad;
                this.lastSelected = this.selected;
                this.selected = i;
                Bomb bomb;
                // Types above 3 start the fire animation; a lower type only switches the idle
                // pose.
                if (type > 3) {
                    setState((byte)2, (byte)this.selected);
                } else {
                    setState((byte)0, (byte)this.selected);
                }

                switch(type) {
                    case 4:
                        // Type 4 places a fire bomb 30 to the right and half the player's height
                        // plus 10 above the role, with weaponPower[4] as its damage.
                        bomb = new Bomb(this.game, this.spriteX + 30, this.spriteY - (this.game.player.spriteHeight >> 1) - 10, 3, this.position);
                        bomb.detonate = true;
                        bomb.damage = (SessionState.active ? SessionState.weaponPower : GameState.weaponPower)[4];
                        this.game.effects.addElement(bomb);
                        break;
                    case 5:
                        // Type 5 uses bomb sprite 1 at the player's position and is marked not to
                        // detonate.
                        bomb = new Bomb(this.game, this.game.player.spriteX + 40, this.game.player.spriteY - this.game.player.spriteHeight + 10, 1, this.position);
                        bomb.detonate = false;
                        this.game.effects.addElement(bomb);
                        break;
                    case 6:
                        // Type 6 places a hidden bomb 150 to the right with weaponPower[6] as
                        // damage and starts the screen shake; drawRole reveals it later as the
                        // last element of effects.
                        bomb = new Bomb(this.game, this.spriteX + 150, this.spriteY, 0, this.position);
                        bomb.detonate = true;
                        bomb.visible = false;
                        bomb.damage = (SessionState.active ? SessionState.weaponPower : GameState.weaponPower)[6];
                        this.game.effects.addElement(bomb);
                        this.game.shaking = true;
                        this.game.shakeStart = System.currentTimeMillis();
                }
                return;
            }
        }
    }

    /**
     * Frames come in pairs per weapon type: (type - 1) * 2 is the idle frame and the next one the
     * firing frame. Example: type 3 uses frame 4 idle and 5 firing. State 1 draws nothing here
     * because drawBombLoad draws the role while loading.
     */
    public final void drawRole(Graphics g) {
        int frame;
        switch(this.state) {
            case 0:
                SpriteDrawer.draw(g, this.roleSprite, this.spriteX, this.spriteY, (this.bombs[this.selected].type - 1) * 2);
                break;
            case 1:
            default:
                break;
            case 2:
                frame = (this.bombs[this.selected].type - 1) * 2 + 1;
                SpriteDrawer.draw(g, this.roleSprite, this.spriteX, this.spriteY, frame);
                if (this.roleSprite.finished) {
                    if (this.bombs[this.selected].type == 6) {
                        // Relies on the type 6 bomb that fire added still being the last element
                        // of effects.
                        Bomb bomb = (Bomb)this.game.effects.elementAt(this.game.effects.size() - 1);
                        bomb.visible = true;
                    }

                    // After a regular shot lastSelected already equals selected, so only a type 4
                    // to 6 shot changes the selection here.
                    this.selected = this.lastSelected;
                    setState((byte)0, (byte)0);
                }
        }

    }

    /**
     * While loading, draws the load animation and the role's idle frame; when the load sprite
     * finishes, the magazine is refilled and the role returns to idle. The refill happens at the
     * end, so the magazine stays empty for the whole animation.
     */
    public final void drawBombLoad(Graphics graphics) {
        if (this.state == 1) {
            int idx = 0;
            // Picks bomb sprite frame 1 when the fast loader of the current type is installed (1),
            // otherwise frame 0.
            if ((SessionState.active ? SessionState.installed : GameState.installed)[this.bombs[this.selected].type] == 1) {
                idx = 1;
            }

            SpriteDrawer.draw(graphics, this.bombSprite, GameCanvas2.screenWidth >> 1, GameCanvas2.screenHeight / 3, idx);
            SpriteDrawer.draw(graphics, this.roleSprite, this.spriteX, this.spriteY, (this.bombs[this.selected].type - 1) * 2);
            if (this.bombSprite.finished) {
                this.bombSprite.reset();
                this.bombs[this.selected].reload();
                setState((byte)0, (byte)0);
            }
        }

    }
}
