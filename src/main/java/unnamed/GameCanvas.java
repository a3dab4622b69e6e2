/*
 * Runs the game's menu and result pages. On each call, paintScreen switches on the screen field,
 * draws that page through its paint helpers, then polls GameCanvas2's key state to move the
 * selection, open a dialog or change page. Page changes go through setScreen, which remembers the
 * previous page and selection for restoreScreen. It resets the selection unless a dialog with
 * dialogType above 4 is open, and clears TextBox and, for some pages, TextRenderer state. Images
 * and sprites load lazily the first time a paint method finds them null and are freed by nulling
 * the fields. The shop pages read GameState or SessionState depending on SessionState.active:
 * buildDisplayCodes and rebuildActionLists turn that state into per-weapon code arrays, which
 * paintUpgradeDetail draws and applyUpgrade acts on.
 */
package unnamed;

import common.com.mbounce.game.midlet.MainMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas {

    /**
     * Back-reference set by the constructor. Pages use it to switch the top-level state with
     * setScreenState and to reach stageView, which the preparation, upgrading and pause pages
     * dereference directly.
     */
    public GameCanvas2 game = null;

    /** Current menu page */
    public int screen = 0;

    /** Page shown before the current one */
    public int savedScreen = 0;

    /** Selection on the page shown before the current one */
    public int savedSelection = 0;
    /** The selected option */
    public int selection = 0;
    /** Option to select again when coming back to a menu */
    public int returnSelection = 0;

    /**
     * The four fonts are created once per instance and shared by every paint method, so no font is
     * looked up per frame.
     */
    public Font smallFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Font mediumFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Loaded by paintSplash on first draw and nulled when screen 1 hands over to the main menu.
     */
    public Image splashImage = null;

    /**
     * Loaded lazily by paintDescription and nulled when the right soft key leaves screen 14.
     */
    public Image descriptionImage = null;

    /**
     * Start screen show company logo
     */
    public Image logoImage = null;
    /**
     * Company logo showing time
     */
    public long startTime = 0L;
    /**
     * Start screen displays the channel pictures
     */
    private Image channelImage;
    /**
     * Frame counter of the send status page
     */
    public int frameCounter;
    /**
     * Number of successful sends needed
     */
    public static int requiredSends = 1;

    /**
     * Loaded by paintEnding; its height sets where the clipped ending text starts. It is nulled
     * when screen 22 returns to the main menu.
     */
    public Image finalImage = null;

    /**
     * Cost of refilling the owned weapons
     */
    public static int upgradeCost = 0;
    /**
     * Whether any owned weapon needs a refill
     */
    public boolean needsRefill = false;
    /**
     * Start splash screen
     */
    public SpriteDrawer splashSprite = null;

    /**
     * 0 while the splash sprite plays animation 0; set to 1 once that animation reports finished.
     * At 1 animation 1 is drawn, the prompt blinks, and screen 1 starts accepting the key check
     * that moves on.
     */
    public int splashState = 0;
    /**
     * paintPressAnyKey hides the prompt whenever this is a multiple of 10 and resets it to 0
     * before the increment. So after the first call the prompt is hidden on one call in ten:
     * values 1 to 9 draw it, and 10 hides it and restarts at 1.
     */
    public int blinkCounter = 0;

    /**
     * Set by the sound prompt (screen 9) and the two sound settings pages. Every soundPlayer.play
     * call in this class is guarded by it, apart from the ones on screens 9 and 12 that run right
     * after it is set to true.
     */
    public boolean soundOn = false;
    /**
     * Created in the constructor. Menus play track 0 in a loop and resuming a stage plays track 1.
     */
    public SoundPlayer soundPlayer = null;

    /**
     * distanceBonus, energyBonus and timeBonus are the second to fourth result lines in paintBonus
     * and are summed with killScore into the total. resetStats zeroes them.
     */
    public int distanceBonus = 0;
    public int energyBonus = 0;
    public int timeBonus = 0;

    /**
     * Header animation of the victory page, created by paintBonus together with a reset of
     * winPhase. clearResultSprites nulls it, so the next result replays from the start.
     */
    public SpriteDrawer winSprite = null;
    /**
     * Plays once under the total line in paintBonus. Nulling it through clearResultSprites also
     * lets starDone be reset when it is recreated.
     */
    public SpriteDrawer starSprite = null;
    /**
     * Set once the star animation finishes. On a victory result it gates the soft key labels and
     * both key handlers of screen 6.
     */
    public boolean starDone = false;

    /**
     * Passed as the animation index when drawing winSprite. It is 0 while the header plays and 1
     * afterwards, and the stat lines are only revealed at 1.
     */
    public int winPhase = 0;

    /**
     * Chooses between paintBonus and paintStats on screen 6, and so which completion flag
     * (starDone or bonusPhase) the keys wait for.
     */
    public boolean isVictory = false;
    public int killScore = 0;

    /**
     * Time of the last reveal step in paintBonus. Reveals and the total line wait until more than
     * 500 ms have passed since it.
     */
    public long lastTickTime = 0L;
    /**
     * Number of result lines paintBonus draws. It starts at 1, grows by one per reveal step, is
     * clamped to resultLabels.length and goes back to 1 in resetStats.
     */
    public int statsRevealed = 1;

    /**
     * Animation of the defeat page, created lazily by paintStats with bonusPhase reset to 0, and
     * nulled by clearResultSprites.
     */
    public SpriteDrawer bonusSprite = null;
    /**
     * 0 while bonusSprite plays, 1 once it has finished. On a defeat, screen 6 ignores fire and
     * the right soft key until it is 1.
     */
    public int bonusPhase = 0;

    /**
     * Copied from selection when a hero is confirmed on screen 13. A value of 1 makes
     * loadShopAssets load headWomanImage and paintPrepare draw it over the standard head.
     */
    public int selectedRole = 0;
    /**
     * Portraits for the two hero slots, loaded by paintRoleSelect and nulled as soon as a hero is
     * confirmed.
     */
    public Image role0Image = null;
    public Image role1Image = null;
    /**
     * Slot frame sprite for hero select; animation 1 marks the selected slot and 0 the other.
     */
    public SpriteDrawer roleSprite = null;

    /**
     * Help images indexed [category][page]. loadAssets only fills row 1, sized to
     * helpTitles[1].length, and it stays cached until releaseHelpAssets.
     */
    public Image[][] gunImages = null;

    /**
     * One sprite per page of help category 0, indexed by the page selection. loadAssets rebuilds
     * the whole array each time category 0 is opened.
     */
    public SpriteDrawer[] itemSprites = null;

    /**
     * Help category 2 draws one frame of this sprite per page, using the page selection as the
     * frame index.
     */
    public SpriteDrawer helpSprite = null;

    /** Help category being shown */
    public int category = 0;
    /**
     * Green text box used by paintScrollText for the first-run story steps after the first.
     */
    public TextBox greenTextBox = new TextBox(0x00ff00, smallFont);
    /**
     * Index into Messages.introTexts for the first-run story on screen 23. It goes from 0 to 1 on
     * the first right soft key and back to 0 when the story ends.
     */
    public int introStep = 0;

    /**
     * Full-screen background shared by almost every page. It is created once by paintBackground
     * and never nulled in this class.
     */
    public SpriteDrawer menuBgSprite = null;

    /**
     * Highlight bar drawn behind the selected row in paintMenuList and behind the player's own
     * score in paintScoreTable. Each of those methods creates it if null.
     */
    public SpriteDrawer menuBarSprite = null;

    /** Index of the tip shown while loading */
    public int tipIndex = 0;
    /**
     * Label passed to many paintSoftKeys calls. paintSoftKeys skips a null label, so while this is
     * null only the other key's label is drawn.
     */
    public String leftLabel = null;
    /**
     * Digit sprite
     */
    public SpriteDrawer digitSprite = null;

    /**
     * Text of the open dialog. Screens 13 and 17 rebuild it every frame from a pay prompt template
     * so the counts it shows stay current.
     */
    public String dialogText = null;
    /**
     * While true, screens 7, 15 and 16 give their keys only to the dialog and return early;
     * screens 13 and 17 handle the dialog and then carry on. setScreen also checks it to decide
     * whether to keep the selection.
     */
    public boolean dialogOpen = false;
    /**
     * Static kind of the open dialog. 0 is the locked-mode notice, 1 the new-game confirmation, 2
     * the stage start, 3 going back to the main menu and 4 a weapon description. 5, 6 and 7 are
     * the hero, weapon and money send prompts, 8 and 9 are read by paintSendStatus, and -1 means
     * none. Types below 5 draw as a popup in paintDialog; paintSendStatus uses the type to know
     * what to credit.
     */
    public static int dialogType;

    /**
     * Gold text box used for the centred text of popup dialogs other than type 4.
     */
    public TextBox infoTextBox = new TextBox(0xd8b100, smallFont);

    /**
     * Id of the TextBox used by the full-page dialog. It is set back to 0 on every page change and
     * weapon change so the box is rebuilt for new text.
     */
    public int textBoxId = 0;

    /**
     * True while the banner text of the upgrading tutorial is shown. It becomes false once
     * TextRenderer.page reaches pageCount, and the pointer steps follow.
     */
    public boolean tutorialActive = false;
    /**
     * Current pointer step of the upgrading tutorial, 0 to 2. Reaching 3 records the tutorial as
     * seen in GameState.records[0] and saves.
     */
    public int tutorialIndex = 0;
    /**
     * Banner background tile and title image for paintTutorialBanner, loaded on first use.
     */
    public Image tutorialBgImage = null;
    public Image tutorialTitleImage = null;
    /**
     * Pointer sprite for paintTutorialPointer. Modes 2 to 5 draw only this one.
     */
    public SpriteDrawer tutorialSprite = null;
    /**
     * Built from tutorialSprite by the SpriteDrawer copy constructor and used for the second
     * pointer that modes 0 and 1 draw.
     */
    public SpriteDrawer tutorialSpriteMirror = null;
    /**
     * White text box used by the ending, the defeat page, loading tips and the full-page dialog.
     */
    public TextBox whiteTextBox = new TextBox(0xffffff, smallFont);
    /**
     * Upgraded menu bar of background image
     */
    public Image popBgBarImage = null;

    /**
     * paintPrepare overwrites both entries on every call. Entry 0 is the refill cost, or 0 when
     * nothing needs a refill; entry 1 is 400 × (5 − hp / (maxHp / 5)). With hp and maxHp both 5000
     * that is 400 × (5 − 5000 / 1000) = 0, and a maxHp below 5 would divide by zero.
     */
    public static final int[] barValues = {2000, 1500};

    /**
     * Plate drawn behind the money amount on the preparation page.
     */
    public Image moneyBgImage = null;
    /**
     * Current selected model head
     */
    public Image readyHeadImage = null;
    /**
     * Weapon slot frame
     */
    public Image readyGunFrameImage = null;
    /**
     * Weapon slot frame of a weapon not owned
     */
    public Image readyGunFrameEmptyImage = null;
    /**
     * Weapon icons
     */
    public Image[] weaponIcons = null;
    /**
     * HP bar image. paintPrepare clips its width to the share hp / maxHp.
     */
    public Image hpImage = null;

    /**
     * Head image for hero 1, loaded by loadShopAssets only when selectedRole is 1 at that moment.
     */
    public Image headWomanImage = null;
    /**
     * Selected menu
     */
    public SpriteDrawer selectorSprite = null;
    /**
     * The two panel sprites frame the preparation and upgrading pages. paintDialog also creates
     * panelSprite2 if it is null, so dialogs work on pages that never called loadShopAssets.
     */
    public SpriteDrawer panelSprite1 = null;
    public SpriteDrawer panelSprite2 = null;
    /**
     * Stat lines shown per weapon
     */
    public static int[][] displayCodes = new int[7][];
    /**
     * Actions available per weapon
     */
    public static int[][] actionCodes = new int[7][];
    /**
     * Prices of the actions available per weapon
     */
    public static final int[][] actionPrices = new int[7][];

    /**
     * Weapon tabs on the upgrading page: buttonImage0 for the unselected tabs, buttonImage1 for
     * the selected one. buttonImage1's size is used to lay out every tab label.
     */
    public Image buttonImage0 = null;
    public Image buttonImage1 = null;
    /**
     * Selected action of the weapon upgrading page
     */
    public int subSelection = 0;

    /**
     * Starts on screen 0 (logo), loads the sound resources and creates the digit sprite that
     * paintDigits needs. No other method in this class creates that sprite.
     */
    public GameCanvas(GameCanvas2 game) {
        this.screen = 0;
        this.game = game;

        soundPlayer = new SoundPlayer();
        soundPlayer.load(SoundConfig.midiFiles, SoundConfig.midiTypes);

        if (this.digitSprite == null) {
            // Every SpriteDrawer in this class gets loaded set to true right after construction
            // before it is drawn.
            this.digitSprite = new SpriteDrawer("wz_s.sprite", "wz_s.png");
            this.digitSprite.loaded = true;
        }
    }

    /**
     * Replaces '*', 'X' and 'Y' in a string with single digits
     *
     * @param str original string
     * @param nextCount digit for '*'
     * @param doneCount digit for 'X'
     * @param remainingCount digit for 'Y'
     * @return string after be completed
     */
    public final String fillTemplate(String str, int nextCount, int doneCount,
            int remainingCount) {
        // Each placeholder becomes the single char value + '0', so only values 0 to 9 produce a
        // digit. For example, "*-X-Y" with 2, 1, 0 becomes "2-1-0". String.replace swaps every
        // occurrence of a placeholder, not just the first.
        int starIndex = str.indexOf('*');
        int xIndex = str.indexOf('X');
        int yIndex = str.indexOf('Y');

        // The indexes are taken before any replacement, which is safe because the digits written
        // in never match 'X' or 'Y'.
        if (starIndex != -1)
            str = str.replace('*', (char) (nextCount + '0'));
        if (xIndex != -1)
            str = str.replace('X', (char) (doneCount + '0'));
        if (yIndex != -1)
            str = str.replace('Y', (char) (remainingCount + '0'));
        return str;
    }

    /**
     * Draw the interface and handle the keys of the current page
     *
     * @param g graphic
     */
    public final void paintScreen(Graphics g) {
        // Each case draws its page and then checks keys. A handler calls resetKeys before acting
        // so one press is consumed once, and most handlers return right after changing state so
        // later checks in the same case don't see a changed selection.
        switch (screen) {
        case 0:
            // company logo
            g.setColor(0xffffff);
            g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            // The first call loads both images and stamps startTime. The channel image shows for
            // the first 500 ms and the logo until 1000 ms; then logoImage is dropped and the sound
            // prompt (screen 9) follows. channelImage is not nulled here.
            if (logoImage == null) {
                logoImage = ImageLoader.loadImage("mb_logo.png");
                channelImage = ImageLoader.loadImage("channel.png");
                startTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - startTime < 500L) {
                g.drawImage(channelImage, GameCanvas2.screenWidth >> 1,
                        GameCanvas2.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(logoImage, GameCanvas2.screenWidth >> 1,
                        GameCanvas2.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (System.currentTimeMillis() - startTime > 1000L) {
                this.logoImage = null;
                this.setScreen((byte) 9);
                return;
            }
            break;
        case 1:
            paintSplash(g);
            // The key check only counts once splashState is 1, so the first splash animation
            // always plays in full. The splash assets are freed before the main menu opens.
            if (splashState == 1 && GameCanvas2.isKeyHeld(-1)) {
                GameCanvas2.resetKeys();
                splashImage = null;
                splashSprite = null;
                setScreen((byte) 2);
                return;
            }
            break;
        case 2:
            // main menu
        {
            paintMainMenu(g, smallBoldFont, Messages.mainMenu);
            // On screen 2 the last main menu entry is not drawn by paintMenuList, so the wrap uses
            // one less item. With six entries, num is 5 and pressing up from 0 selects 4.
            int num = Messages.mainMenu.length;
            if (this.screen == 2) {
                num = Messages.mainMenu.length - 1;
            }

            // up
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                // Adding num before the modulo keeps the result non-negative: (0 − 1 + 5) % 5 = 4.
                this.selection = (this.selection - 1 + num) % num;
                return;
            }
            // down
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % num;
                return;
            }
            // fire
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                switch (this.selection) {
                case 0:
                    // start game
                    if (GameState.level == 0) {
                        setScreen((byte) 23);
                        GameState.level = 1;
                        GameCanvas2.gameData.save();
                        TextRenderer.reset();
                        break;
                    }
                    setScreen((byte) 15);
                    break;
                case 1:
                    // sound settings, preselect the current state
                    this.setScreen((byte) 12);
                    // setScreen has just reset selection to 0, so the preselection must come after
                    // it. The sound page opens on 0 when sound is on and on 1 when it is off.
                    this.selection = this.soundOn ? 0 : 1;
                    // returnSelection is the main menu entry to reselect when the sound, help or
                    // about page returns to the main menu.
                    returnSelection = 1;
                    break;
                case 2:
                    this.setScreen((byte) 4);
                    returnSelection = 2;
                    break;
                case 3:
                    this.setScreen((byte) 3);
                    returnSelection = 3;
                    break;
                case 4:
                    // Entries 4 and 5 both clear GameCanvas2.running.
                    GameCanvas2.running = false;
                    break;
                case 5:
                    GameCanvas2.running = false;
                    break;
                default:
                    break;
                }
                return;
            }
            break;
        }
        case 3:
            paintInfoScreen(g);
            // right soft key
            if (GameCanvas2.isKeyHeld(8388608)) {
                this.setScreen((byte) 2);
                this.selection = this.returnSelection;
                return;
            }
            break;
        case 4:
            // help categories
            paintHelpMenu(g);
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.helpMenu.length)
                        % Messages.helpMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.helpMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                // The category is stored and its assets loaded before screen 21 is drawn, because
                // the help pages index the arrays loadAssets creates. setScreen saves this page
                // and selection for restoreScreen and starts the help pages at page 0.
                this.category = this.selection;
                loadAssets(this.category);
                TextRenderer.reset();
                this.setScreen((byte) 21);
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                this.setScreen((byte) 2);
                this.selection = this.returnSelection;
                return;
            }
            break;
        case 6:
            // stage result
            if (this.isVictory) {
                paintBonus(g);
            } else {
                paintStats(g);
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                // On a victory, fire waits for the star animation. Stage index 0 sets top-level
                // state 0 and asks game.gameWorld for screen 14; any other stage goes to state 1.
                // On a defeat, fire waits for bonusPhase 1 and then goes to state 1.
                if (this.isVictory && this.starDone) {
                    if (this.winPhase == 1) {
                        clearResultSprites();
                        if (GameState.stageIndex == 0) {
                            this.game.setScreenState((byte) 0);
                            this.game.gameWorld.setScreen((byte) 14);
                            return;
                        }
                        this.game.setScreenState((byte) 1);
                        return;
                    }
                    break;
                }
                if (this.bonusPhase == 1) {
                    clearResultSprites();
                    this.game.setScreenState((byte) 1);
                    return;
                }
                break;
            }
            // The right soft key waits for the same completion flag as fire, then frees the result
            // sprites and returns to the main menu.
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                if (this.isVictory) {
                    if (!this.starDone)
                        return;
                } else if (this.bonusPhase == 0) {
                    return;
                }
                // come back to the main menu
                clearResultSprites();
                this.setScreen((byte) 2);
                if (this.soundOn) {
                    this.soundPlayer.play(0, true);
                    return;
                }
            }
            break;
        case 7:
            // pause menu
            paintPauseMenu(g);
            // While a dialog is open, only its keys are handled. The trailing resetKeys and return
            // keep the pause menu underneath from reacting in the same frame.
            if (this.dialogOpen) {
                paintDialog(g, dialogText);
                if (dialogType == 3) {
                    paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
                }
                // left soft key
                if (GameCanvas2.isKeyHeld(4194304)) {
                    GameCanvas2.resetKeys();
                    // Confirming dialog 3 drops the stage view, switches the top-level state to 0
                    // and opens the main menu.
                    if (dialogType == 3) {
                        this.game.stageView.unload();
                        this.game.stageView = null;
                        this.dialogOpen = false;
                        this.game.setScreenState((byte) 0);
                        setScreen((byte) 2);
                    }
                } else if (GameCanvas2.isKeyHeld(8388608)) {
                    GameCanvas2.resetKeys();
                    this.dialogOpen = false;
                }
                GameCanvas2.resetKeys();
                return;
            }

            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.pauseMenu.length)
                        % Messages.pauseMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.pauseMenu.length;
                return;
            }
            // The right soft key resumes play. If the stage was busy, pauseStart is turned from a
            // timestamp into the paused duration and added to startTime, so the pause doesn't
            // count as stage time. Paused at 10000 and resumed at 13000 gives pauseStart 3000 and
            // startTime + 3000.
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // back to the game
                this.game.setScreenState((byte) 2);
                if (this.soundOn) {
                    this.soundPlayer.play(1, true);
                }
                if (this.game.stageView != null) {
                    if (this.game.stageView.busy) {
                        this.game.stageView.pauseStart = System.currentTimeMillis()
                                - this.game.stageView.pauseStart;
                        this.game.stageView.startTime += this.game.stageView.pauseStart;
                    }
                    this.game.stageView.busy = false;
                    return;
                }
                break;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                switch (this.selection) {
                // Entry 0 resumes exactly like the right soft key above.
                case 0:
                    // resume
                    GameCanvas2.resetKeys();
                    this.game.setScreenState((byte) 2);
                    if (this.soundOn) {
                        this.soundPlayer.play(1, true);
                    }
                    if (this.game.stageView != null) {
                        if (this.game.stageView.busy) {
                            this.game.stageView.pauseStart = System.currentTimeMillis()
                                    - this.game.stageView.pauseStart;
                            this.game.stageView.startTime += this.game.stageView.pauseStart;
                        }
                        this.game.stageView.busy = false;
                    }
                    break;
                case 1:
                    // Entry 1 drops the current stage view, stops the music and switches to
                    // top-level state 1.
                    this.game.stageView.unload();
                    this.game.stageView = null;
                    if (this.soundOn)
                        this.soundPlayer.stop();
                    this.game.setScreenState((byte) 1);
                    break;
                case 2:
                    // set sounds, preselect the current state
                    setScreen((byte) 11);
                    this.selection = this.soundOn ? 0 : 1;
                    break;
                case 3:
                    // return to main menu
                    dialogOpen = true;
                    dialogType = 3;
                    dialogText = "\u0422\u044b \u0443\u0432\u0435\u0440\u0435\u043d \u0432 \u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u0432 \u0433\u043b\u0430\u0432\u043d\u043e\u0435 \u043c\u0435\u043d\u044e?";
                    break;
                default:
                    break;
                }
                return;
            }
            break;
        case 9:
            // ask for sound
            paintSoundPrompt(g);
            // The left soft key turns sound on and starts track 0; the right soft key turns it
            // off. Both continue to the splash screen.
            if (GameCanvas2.isKeyHeld(4194304)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 1);
                this.soundOn = true;
                this.soundPlayer.play(0, true);
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 1);
                this.soundOn = false;
                return;
            }
            break;
        case 10:
            // Fire goes on to screen 14 and the right soft key to hero select (screen 13); up and
            // down wrap through pointsOptions.
            paintPointsSelect(g);
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.pointsOptions.length)
                        % Messages.pointsOptions.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.pointsOptions.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 14);
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 13);
                return;
            }
            break;
        case 11:
            // sound settings from the pause menu
            paintSoundMenu(g);
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.soundOptions.length)
                        % Messages.soundOptions.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.soundOptions.length;
                return;
            }
            // Both exits go back to the pause menu with entry 2, the sound entry, selected again.
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 7);
                this.selection = 2;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                // Turning sound on here only sets the flag; music starts when the stage resumes
                // with track 1. Turning it off stops playback at once.
                if (this.selection == 0) {
                    this.soundOn = true;
                } else {
                    this.soundOn = false;
                    this.soundPlayer.stop();
                }
                setScreen((byte) 7);
                this.selection = 2;
                return;
            }
            break;
        case 12:
            // sound settings from the main menu
            paintSoundMenu(g);
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.soundOptions.length)
                        % Messages.soundOptions.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.soundOptions.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 2);
                this.selection = this.returnSelection;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                // From the main menu, turning sound on starts track 0 straight away, and both
                // exits reselect the main menu entry saved in returnSelection.
                if (this.selection == 0) {
                    this.soundOn = true;
                    this.soundPlayer.play(0, true);
                } else {
                    this.soundOn = false;
                    this.soundPlayer.stop();
                }
                setScreen((byte) 2);
                this.selection = this.returnSelection;
                return;
            }
            break;
        case 13:
            // character select
            paintRoleSelect(g);
            if (this.dialogOpen) {
                // The prompt is rebuilt every frame from pay counter 0, so its digits follow the
                // counter. With payCounts[0] = 0 and requiredSends = 1 it shows next 1, done 0,
                // remaining 1.
                this.dialogText = fillTemplate(Messages.payPrompts[0],
                        GameState.payCounts[0] + 1, GameState.payCounts[0],
                        requiredSends - GameState.payCounts[0]);
                paintDialog(g, dialogText);
                paintSoftKeysAlt(g, smallFont, 0xffffff, "\u0421\u043f\u0440\u043e\u0441", "\u041d\u0430\u0437\u0430\u0434");
                if (GameCanvas2.isKeyHeld(4194304)) {
                    GameCanvas2.resetKeys();
                    // Only a type 5 dialog sends, and the send status page (screen 24) takes over
                    // from there.
                    if (dialogType == 5) {
                        ((MainMIDlet) GameCanvas2.midlet).sendPackInfo();
                        setScreen((byte) 24);
                    }
                } else if (GameCanvas2.isKeyHeld(8388608)) {
                    GameCanvas2.resetKeys();
                    this.dialogOpen = false;
                }
                // No return follows, so the left, right and fire checks below still run in this
                // frame after the keys are cleared.
                GameCanvas2.resetKeys();
            }
            // left
            if (GameCanvas2.isKeyHeld(16384)) {
                GameCanvas2.resetKeys();
                // With two heroes, (selection − 1 + 2) % 2 and (selection + 1) % 2 both just
                // toggle between 0 and 1.
                this.selection = (this.selection - 1 + 2) % 2;
                return;
            }
            // right
            if (GameCanvas2.isKeyHeld(32768)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % 2;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                // Hero 1 needs roleUnlocked; until then fire opens send prompt 5 instead of
                // choosing.
                if (this.selection == 1 && GameState.roleUnlocked == 0) {
                    // second hero is locked
                    this.dialogOpen = true;
                    dialogType = 5;
                    this.dialogText = Messages.payPrompts[0];
                    return;
                }
                this.selectedRole = this.selection;
                // In session mode the score table (screen 18) comes next; otherwise the
                // description page (screen 14). The portraits are freed either way.
                if (SessionState.active) {
                    setScreen((byte) 18);
                } else {
                    setScreen((byte) 14);
                }
                this.role0Image = null;
                this.role1Image = null;
                this.roleSprite = null;
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // In session mode the right soft key goes back to mode select with entry 1, the
                // entry that starts session mode, selected.
                if (SessionState.active) {
                    setScreen((byte) 15);
                    this.selection = 1;
                    return;
                }
                setScreen((byte) 2);
                return;
            }
            break;
        case 14:
            paintDescription(g);
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // Leaving the description page switches the top-level state to 1 and frees its
                // image.
                this.game.setScreenState((byte) 1);
                this.descriptionImage = null;
                return;
            }
            break;
        case 15:
            // mode select
            paintModeMenu(g);
            if (this.dialogOpen) {
                // Dialog 0 only shows a back label; dialog 1 shows both labels, and its left soft
                // key starts a new round, saves level 1 and opens the story intro.
                System.out.println(dialogText);
                paintDialog(g, dialogText);
                if (dialogType == 0) {
                    paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
                } else if (dialogType == 1) {
                    paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
                }
                if (GameCanvas2.isKeyHeld(4194304)) {
                    GameCanvas2.resetKeys();
                    if (dialogType == 1) {
                        // new game
                        GameCanvas2.gameData.startNewRound();
                        GameState.level = 1;
                        GameCanvas2.gameData.save();
                        setScreen((byte) 23);
                        TextRenderer.reset();
                        this.dialogOpen = false;
                    }
                } else if (GameCanvas2.isKeyHeld(8388608)) {
                    GameCanvas2.resetKeys();
                    this.dialogOpen = false;
                }
                GameCanvas2.resetKeys();
                return;
            }
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection - 1 + Messages.modeMenu.length)
                        % Messages.modeMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                this.selection = (this.selection + 1) % Messages.modeMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                switch (this.selection) {
                case 0:
                    // Entry 0 clears session mode and goes to hero select. Entry 1 needs
                    // challengeUnlocked: while it is 0, dialog 0 opens; otherwise
                    // SessionState.setDefaults starts a session first. Entry 2 clears session mode
                    // and asks to confirm a new game.
                    SessionState.active = false;
                    setScreen((byte) 13);
                    break;
                case 1:
                    if (GameState.challengeUnlocked == 0) {
                        this.dialogOpen = true;
                        dialogType = 0;
                        this.dialogText = "\u042d\u0442\u0430 \u043c\u043e\u0434\u0435\u043b\u044c \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u0442\u0430";
                        break;
                    }
                    SessionState.setDefaults();
                    setScreen((byte) 13);
                    break;
                case 2:
                    SessionState.active = false;
                    this.dialogOpen = true;
                    dialogType = 1;
                    this.dialogText = "\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b \u043e \u0441\u0431\u0440\u043e\u0441\u0435 \u0438\u0433\u0440\u044b?";
                    break;
                default:
                    break;
                }
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                this.setScreen((byte) 2);
                return;
            }
            break;
        case 16:
            // stage preparation
            paintPrepare(g);
            if (this.dialogOpen) {
                paintDialog(g, dialogText);
                paintSoftKeys(g, smallFont, 0xffffff, "\u0414\u0430", "\u041d\u0435\u0442");
                // Unlike the other pages, this dialog confirms with the fire mask, not the left
                // soft key. Type 2 frees the shop assets, loads bombs, sets energy to the active
                // mode's maxHp and starts play. Type 3 drops the stage and returns to the main
                // menu.
                if (GameCanvas2.isKeyHeld(4259840)) {
                    GameCanvas2.resetKeys();
                    if (dialogType == 2) {
                        // start the stage
                        releaseShopAssets();
                        game.stageView.player.loadBombs();
                        game.stageView.player.energy = SessionState.active ? SessionState.maxHp
                                : GameState.maxHp;
                        this.game.setScreenState((byte) 2);
                        // transitionType 2 starts its step at half the screen height; any other
                        // type starts at 20.
                        this.game.stageView.transitionType = RandomUtil.nextInt(0, 2);
                        if (this.game.stageView.transitionType == 2)
                            this.game.stageView.transitionStep = GameCanvas2.screenHeight >> 1;
                        else
                            this.game.stageView.transitionStep = 20;
                        this.dialogOpen = false;
                    } else if (dialogType == 3) {
                        releaseShopAssets();
                        this.game.setScreenState((byte) 0);
                        setScreen((byte) 2);
                        this.game.stageView.unload();
                        this.game.stageView = null;
                        dialogOpen = false;
                    }
                } else if (GameCanvas2.isKeyHeld(8388608)) {
                    GameCanvas2.resetKeys();
                    this.dialogOpen = false;
                }
                GameCanvas2.resetKeys();
                return;
            }
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                // scrollOffset goes back to 0 whenever the highlighted entry changes, so the new
                // entry's text starts from the top.
                TextRenderer.scrollOffset = 0;
                this.selection = (this.selection - 1 + Messages.prepareMenu.length)
                        % Messages.prepareMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                TextRenderer.scrollOffset = 0;
                this.selection = (this.selection + 1) % Messages.prepareMenu.length;
                return;
            }
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                switch (this.selection) {
                case 0:
                    this.dialogOpen = true;
                    dialogType = 2;
                    this.dialogText = "\u0412 \u0438\u0433\u0440\u0435 \u0432\u044b \u043d\u0435 \u0441\u0440\u0430\u0437\u0443 \u0443\u043b\u0443\u0447\u0448\u0438\u0442\u0435 \u0438\u043b\u0438 \u043f\u0440\u0438\u043e\u0431\u0440\u0435\u0442\u0435\u0442\u0435 \u043e\u0440\u0443\u0436\u0438\u0435,\u0432\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b?";
                    break;
                case 1:
                    // weapon upgrading
                    TextRenderer.scrollOffset = 0;
                    buildDisplayCodes();
                    rebuildActionLists();
                    subSelection = 0;
                    returnSelection = this.selection;
                    this.setScreen((byte) 17);
                    this.selection = 1;

                    // first visit shows the tutorial
                    if (GameState.records[0] == 0) {
                        TextRenderer.reset();
                        tutorialActive = true;
                        tutorialIndex = 0;
                    }
                    break;
                default:
                    break;
                }
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // The right soft key opens confirmation dialog 3 instead of leaving at once.
                this.dialogOpen = true;
                dialogType = 3;
                dialogText = "\u0422\u044b \u0443\u0432\u0435\u0440\u0435\u043d \u0432 \u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u0432 \u0433\u043b\u0430\u0432\u043d\u043e\u0435 \u043c\u0435\u043d\u044e?";
                return;
            }
            break;
        case 17:
            // weapon upgrading
            paintUpgradeDetail(g);
            // While records[0] is 0, the banner shows first and then three pointer steps. Each
            // press of any key adds one to TextRenderer.page: reaching pageCount hides the banner,
            // and each press past it advances tutorialIndex. The third advance sets records[0] to
            // 1 and saves. The keys are cleared at the end of each tutorial frame, before the
            // page's own checks.
            if (GameState.records[0] == 0) {
                if (!tutorialActive) {
                    switch (tutorialIndex) {
                    case 0:
                        // Each pointer step aims at a different part of the page; the last
                        // argument picks the pointer frames in paintTutorialPointer.
                        paintTutorialPointer(g, Messages.tutorialTexts[8], 30, 35,
                                GameCanvas2.screenWidth - 30, 35, 0, 20, 1);
                        break;
                    case 1:
                        paintTutorialPointer(g, Messages.tutorialTexts[9], 33, 150, 33, 239, 0,
                                239, 0);
                        break;
                    case 2:
                        paintTutorialPointer(g, Messages.tutorialTexts[10], 14,
                                GameCanvas2.screenHeight - 50, 0, 0, 0, GameCanvas2.screenHeight - 50, 5);
                        break;
                    default:
                        break;
                    }
                } else {
                    paintTutorialBanner(g, 0, 170, Messages.tutorialTexts[7]);
                }
                if (GameCanvas2.isKeyHeld(-1)) {
                    System.out.println("pageId===========" + TextRenderer.page);
                    System.out.println("pageNum===========" + TextRenderer.pageCount);
                    TextRenderer.page++;

                    System.out.println("00000000000000000000000");
                    if (TextRenderer.page == TextRenderer.pageCount) {
                        System.out.println("11111111111111111");
                        tutorialActive = false;
                    } else if (TextRenderer.page > TextRenderer.pageCount) {
                        System.out.println("-----i_tutorial" + tutorialIndex);
                        tutorialIndex++;
                        if (tutorialIndex == 3) {
                            GameState.records[0] = 1;
                            GameCanvas2.gameData.save();
                        }
                    }
                }
                GameCanvas2.resetKeys();
            }
            if (this.dialogOpen) {
                // Send prompts for payable weapons use index selection − 3, so weapon 4 uses
                // payPrompts[1] and payCounts[1]. Money prompt 7 uses slot 6.
                if (dialogType == 6) {
                    this.dialogText = fillTemplate(Messages.payPrompts[selection - 3],
                            GameState.payCounts[selection - 3] + 1,
                            GameState.payCounts[selection - 3], requiredSends
                                    - GameState.payCounts[selection - 3]);
                }
                if (dialogType == 7) {
                    this.dialogText = fillTemplate(Messages.payPrompts[6],
                            GameState.payCounts[6] + 1, GameState.payCounts[6],
                            requiredSends - GameState.payCounts[6]);
                }
                paintDialog(g, dialogText);
                // Types 6 and 7 get the send and back labels, type 4 gets leftLabel and back, and
                // other types get no labels here.
                if (dialogType != 6 && dialogType != 7) {
                    if (dialogType == 4) {
                        paintSoftKeys(g, smallFont, 0xffffff, leftLabel,
                                "\u041d\u0430\u0437\u0430\u0434");
                    }
                } else {
                    paintSoftKeysAlt(g, smallFont, 0xffffff, "\u0421\u043f\u0440\u043e\u0441", "\u041d\u0430\u0437\u0430\u0434");
                }
                if (GameCanvas2.isKeyHeld(4194304)) {
                    // The left soft key on a send prompt goes to screen 24. dialogType stays 6 or
                    // 7 and the dialog stays open, so setScreen keeps the weapon selection that
                    // paintSendStatus needs.
                    if (dialogType == 6) {
                        ((MainMIDlet) GameCanvas2.midlet).sendPackInfo();
                        setScreen((byte) 24);
                    } else if (dialogType == 7) {
                        ((MainMIDlet) GameCanvas2.midlet).sendPackInfo();
                        setScreen((byte) 24);
                    }
                } else if (GameCanvas2.isKeyHeld(8388608)) {
                    // Clearing the type to -1 means the next setScreen resets the selection
                    // normally.
                    this.dialogOpen = false;
                    dialogType = -1;
                }
                GameCanvas2.resetKeys();
            }
            // left / right change the weapon
            if (GameCanvas2.isKeyHeld(16384)) {
                // Changing weapon resets the description box and textBoxId so it is rebuilt, and
                // resets subSelection because each weapon has its own action list.
                GameCanvas2.resetKeys();
                TextBox.reset();
                this.textBoxId = 0;
                this.selection = (this.selection - 1 + Messages.weaponNames.length)
                        % Messages.weaponNames.length;
                this.subSelection = 0;
                return;
            }
            if (GameCanvas2.isKeyHeld(32768)) {
                GameCanvas2.resetKeys();
                TextBox.reset();
                this.textBoxId = 0;
                this.selection = (this.selection + 1) % Messages.weaponNames.length;
                this.subSelection = 0;
                return;
            }
            // up / down change the action
            if (GameCanvas2.isKeyHeld(4096)) {
                GameCanvas2.resetKeys();
                // A weapon can have a null action list when every upgrade is done; up and down
                // then do nothing.
                if (actionCodes[this.selection] != null) {
                    this.subSelection = (this.subSelection - 1 + actionCodes[this.selection].length)
                            % actionCodes[this.selection].length;
                }
                return;
            }
            if (GameCanvas2.isKeyHeld(8192)) {
                GameCanvas2.resetKeys();
                if (actionCodes[this.selection] != null) {
                    this.subSelection = (this.subSelection + 1)
                            % actionCodes[this.selection].length;
                }
                return;
            }
            // The left soft key shows the weapon's description as popup dialog 4 with scrolling
            // text.
            if (GameCanvas2.isKeyHeld(4194304)) {
                GameCanvas2.resetKeys();
                this.dialogOpen = true;
                this.dialogText = Messages.weaponDescriptions[this.selection];
                dialogType = 4;
                TextRenderer.reset();
                return;
            }
            // Back returns to the preparation page and reselects the entry saved on the way in.
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 16);
                this.selection = returnSelection;
                return;
            }
            // center fire applies the action
            if (GameCanvas2.isKeyHeld(65536)) {
                GameCanvas2.resetKeys();
                if (actionCodes[this.selection] != null) {
                    // On success, both tables are rebuilt so finished upgrades drop out. On
                    // failure the money prompt (type 7) opens, unless applyUpgrade has just opened
                    // the weapon prompt for action 0, which leaves dialogType at 6.
                    if (applyUpgrade(this.selection,
                            actionCodes[this.selection][subSelection])) {
                        buildDisplayCodes();
                        rebuildActionLists();
                        return;
                    }
                    if (dialogType != 6) {
                        this.dialogOpen = true;
                        dialogType = 7;
                        this.dialogText = Messages.payPrompts[6];
                        return;
                    }
                }
            }
            break;
        case 18:
            // Score table reached in session mode after hero select; the right soft key continues
            // to top-level state 1.
            paintScoreTable(g, smallBoldFont, "\u0422\u043e\u043f", GameState.topScores);
            paintSoftKeys(g, smallBoldFont, 0xffffff, leftLabel, "\u041f\u0440\u043e\u043f.");
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                this.game.setScreenState((byte) 1);
                return;
            }
            break;
        case 19:
            // Session result page: fire continues to top-level state 1, and the right soft key
            // shows the score table on screen 20.
            paintBonus(g);
            if (GameCanvas2.isKeyHeld(4259840)) {
                GameCanvas2.resetKeys();
                clearResultSprites();
                this.game.setScreenState((byte) 1);
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                clearResultSprites();
                this.setScreen((byte) 20);
                if (this.soundOn) {
                    this.soundPlayer.play(0, true);
                    return;
                }
            }
            break;
        case 20:
            paintScoreTable(g, smallBoldFont, "\u0422\u043e\u043f", GameState.topScores);
            paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", leftLabel);
            // The left soft key leaves the score table for the main menu.
            if (GameCanvas2.isKeyHeld(4194304)) {
                GameCanvas2.resetKeys();
                setScreen((byte) 2);
                if (this.soundOn) {
                    this.soundPlayer.play(0, true);
                    return;
                }
            }
            break;
        case 21:
            // help pages
            switch (category) {
            case 0:
                paintHelpSpritePage(g, Messages.helpTitles[category][selection], itemSprites[selection],
                        Messages.helpTexts[category][selection]);
                break;
            case 1:
                paintHelpImagePage(g, Messages.helpTitles[category][selection], gunImages[category][selection],
                        Messages.helpTexts[category][selection]);
                break;
            case 2:
                paintHelpTextPage(g, Messages.helpTitles[category][selection],
                        Messages.helpTexts[category][selection]);
                break;
            case 3:
                paintScrollText(g, Messages.introTexts[0] + Messages.introTexts[1]);
                paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
                break;
            default:
                break;
            }
            // Left and right wrap over the category's pages, and TextRenderer is reset so the new
            // page's text starts from the top.
            if (GameCanvas2.isKeyHeld(16384)) {
                GameCanvas2.resetKeys();
                TextRenderer.reset();
                this.selection = (this.selection - 1 + Messages.helpTitles[category].length)
                        % Messages.helpTitles[category].length;
                return;
            }
            if (GameCanvas2.isKeyHeld(32768)) {
                GameCanvas2.resetKeys();
                TextRenderer.reset();
                this.selection = (this.selection + 1) % Messages.helpTitles[category].length;
                return;
            }
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // restoreScreen returns to the help menu with the category highlighted, because
                // setScreen saved both when screen 21 opened. The category's assets are freed
                // afterwards.
                restoreScreen();
                releaseHelpAssets();
                return;
            }
            break;
        case 22:
            paintEnding(g);
            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();
                // The right soft key is ignored until the ending text has scrolled to its end.
                if (!TextRenderer.scrollFinished)
                    return;
                finalImage = null;
                setScreen((byte) 2);
                if (this.soundOn)
                    this.soundPlayer.play(0, true);
            }
            break;
        case 23:
            // story intro
            if (GameState.lives == 0) {
                // On the first run (lives 0), each intro text is shown separately; otherwise the
                // first two are shown joined.
                paintScrollText(g, Messages.introTexts[this.introStep]);
            } else {
                paintScrollText(g, Messages.introTexts[0] + Messages.introTexts[1]);
            }

            paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041f\u0440\u043e\u043f.");
            if (this.soundOn) {
                this.soundPlayer.play(0, true);
            }

            if (GameCanvas2.isKeyHeld(8388608)) {
                GameCanvas2.resetKeys();

                // On the first run, the first press switches the top-level state to 1, marks every
                // weapon owned and moves to intro step 1. The next press clears ownership from
                // index 2 up, leaving weapons 0 and 1 owned, saves lives 1 and level 1, and opens
                // hero select.
                if (GameState.lives == 0) {
                    if (this.introStep == 0) {
                        this.game.setScreenState((byte) 1);
                        for (int i = 0; i < GameState.owned.length; i++) {
                            GameState.owned[i] = 1;
                        }
                        this.introStep++;
                        return;
                    }
                    for (int i = 2; i < GameState.owned.length; i++) {
                        GameState.owned[i] = 0;
                    }
                    GameState.owned[2] = 0;
                    GameState.owned[5] = 0;

                    GameState.lives = 1;
                    GameState.level = 1;
                    GameCanvas2.gameData.save();
                    setScreen((byte) 13);
                    this.introStep = 0;
                    return;
                }
                // After the first run, the intro goes straight to hero select.
                setScreen((byte) 13);
                return;
            }
            break;
        case 24:
            paintSendStatus(g);
            // The send status page makes its own page changes, so no key is handled here.
            return;
        default:
            break;
        }
    }

    /**
     * Send show page
     *
     * @param g graphic
     */
    public final void paintSendStatus(Graphics g) {
        paintPopBackground(g);
        String text;

        g.setFont(smallFont);
        // requiredSends is forced to 1 on every call, so a single successful send completes any
        // pending unlock.
        requiredSends = 1;
        frameCounter++;

        // A result is acted on only after more than 10 calls; frameCounter then restarts at 0 so
        // the action runs once per result.
        if (SmsSender.getSendState() == 1) {
            // send information success
            text = "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e";
            if (frameCounter > 10) {
                frameCounter = 0;
                switch (dialogType) {
                case 5:
                    // second hero
                    setScreen((byte) 13);
                    // Each successful send adds one to the hero's counter, and reaching
                    // requiredSends unlocks hero 1. The save happens after every send, complete or
                    // not.
                    GameState.payCounts[0]++;
                    if (GameState.payCounts[0] >= requiredSends) {
                        GameState.roleUnlocked = 1;
                        this.dialogOpen = false;
                    }
                    GameCanvas2.gameData.save();
                    break;
                case 6:
                    // weapon unlock
                    setScreen((byte) 17);
                    // selection still names the weapon because setScreen kept it while dialog 6
                    // was open. Completing the unlock marks the weapon unlocked and owned, fills
                    // its ammo to the upper limit and rebuilds both code tables.
                    GameState.payCounts[this.selection - 3]++;
                    if (GameState.payCounts[this.selection - 3] >= requiredSends) {
                        this.dialogOpen = false;
                        GameState.unlocked[this.selection] = 1;
                        GameState.owned[this.selection] = 1;
                        GameState.ammo[this.selection] = WeaponConfig.upperLimits[this.selection];
                        this.subSelection = 0;
                        buildDisplayCodes();
                        rebuildActionLists();
                        dialogType = -1;
                    }
                    GameCanvas2.gameData.save();
                    break;
                case 7:
                    // money
                    setScreen((byte) 17);
                    // A completed money purchase resets counter 6 to 0 so it can be bought again,
                    // and adds 1000 to the money of whichever mode is active.
                    GameState.payCounts[6]++;
                    if (GameState.payCounts[6] >= requiredSends) {
                        GameState.payCounts[6] = 0;
                        dialogType = -1;
                        this.dialogOpen = false;
                        if (SessionState.active) {
                            SessionState.money += 1000;
                        } else {
                            GameState.money += 1000;
                        }
                    }
                    GameCanvas2.gameData.save();
                    break;
                case 8:
                    System.out.println("charu");
                    this.game.setScreenState((byte) 2);
                    // Types 8 and 9 return to play (state 2) and use counters 4 and 5. Completion
                    // resets the counter and calls stageView.startRound.
                    GameState.payCounts[4]++;
                    if (GameState.payCounts[4] >= requiredSends) {
                        GameState.payCounts[4] = 0;
                        this.game.stageView.startRound();
                    }
                    GameCanvas2.gameData.save();
                    break;
                case 9:
                    System.out.println("charu");
                    this.game.setScreenState((byte) 2);
                    GameState.payCounts[5]++;
                    if (GameState.payCounts[5] >= requiredSends) {
                        GameState.payCounts[5] = 0;
                        this.game.stageView.startRound();
                    }
                    GameCanvas2.gameData.save();
                    break;
                default:
                    break;
                }
            }
        } else if (SmsSender.getSendState() == -1) {
            // transmission failure, return to the page that sent it
            if (frameCounter > 10) {
                // On a failed send nothing is credited; the same wait applies, then the page that
                // sent returns.
                switch (dialogType) {
                case 5:
                    setScreen((byte) 13);
                    break;
                case 6:
                    setScreen((byte) 17);
                    break;
                case 7:
                    setScreen((byte) 17);
                    break;
                case 8:
                    this.game.setScreenState((byte) 2);
                    break;
                case 9:
                    System.out.println("charu");
                    this.game.setScreenState((byte) 2);
                    break;
                default:
                    break;
                }
                frameCounter = 0;
            }
            text = "\u0421\u0431\u043e\u0439 \u043f\u0440\u0438 \u043e\u0442\u043f\u0440\u0430\u0432\u043a\u0435";
        } else {
            // Any other send state shows the pending message until a result arrives.
            text = "\u041e\u0442\u0441\u044b\u043b\u043a\u0430...";
        }

        g.setColor(0xffffff);
        // The message is centred horizontally one font height above the screen middle.
        g.drawString(text, (GameCanvas2.screenWidth - smallFont.stringWidth(text)) >> 1,
                GameCanvas2.screenHeight / 2 - smallFont.getHeight(), 0);
    }

    /**
     * End draw
     *
     * @param g graphic
     */
    public final void paintEnding(Graphics g) {
        // The ending image sits at the top. The text is clipped to the area from 25 px below the
        // image to the bottom of the screen.
        if (this.finalImage == null) {
            this.finalImage = ImageLoader.loadImage("final.png");
        }
        fillScreen(g, 0x000000);

        g.drawImage(this.finalImage, 0, 0, 0);
        int top = this.finalImage.getHeight() + 25;

        g.setClip(0, top, GameCanvas2.screenWidth, GameCanvas2.screenHeight - top);
        // The story text scrolls until TextRenderer.scrollFinished, then a centred closing box
        // replaces it. The soft keys appear only after that, matching the gate on screen 22.
        if (!TextRenderer.scrollFinished) {
            TextRenderer.drawScrolling(g,
                    "\u0420\u0430\u0441\u0441\u0432\u0435\u0442, \u043d\u0430\u043a\u043e\u043d\u0435\u0446, \u043f\u0440\u0438\u0431\u044b\u043b! ~ ~ \u0422\u0443\u043c\u0430\u043d \u043f\u043e\u0441\u0442\u0435\u043f\u0435\u043d\u043d\u043e \u0440\u0430\u0441\u0441\u0435\u0438\u0432\u0430\u0435\u0442\u0441\u044f,",
                    smallBoldFont, 0xffffff, true);
        } else {
            whiteTextBox.draw(g, GameCanvas2.screenWidth >> 1, (GameCanvas2.screenHeight - top) >> 1,
                    "\u0421\u043f\u0430\u0441\u0438\u0431\u043e~~Bytefield 2010", 1025);
        }
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        if (TextRenderer.scrollFinished) {
            paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041f\u0440\u043e\u043f.");
        }
    }

    /**
     * Sums the refill price of every owned weapon that is not full
     */
    public final void computeRefillCost() {
        // Only owned weapons from index 2 up with ammo below their limit are counted; entries 0
        // and 1 never are. With weapons 3 and 5 short, the cost is supplyBombPrice[3] +
        // supplyBombPrice[5] and needsRefill becomes true.
        upgradeCost = 0;
        needsRefill = false;
        if (!SessionState.active) {
            for (int i = 2; i < GameState.ammo.length; i++) {
                if (GameState.owned[i] == 1
                        && GameState.ammo[i] < GameState.bombLimit[i]) {
                    this.needsRefill = true;
                    upgradeCost += WeaponConfig.supplyBombPrice[i];
                }
            }
            return;
        }
        // Session mode applies the same rule to SessionState's arrays.
        for (int i = 2; i < SessionState.ammo.length; i++) {
            if (SessionState.owned[i] == 1
                    && SessionState.ammo[i] < SessionState.bombLimit[i]) {
                this.needsRefill = true;
                upgradeCost += WeaponConfig.supplyBombPrice[i];
            }
        }
    }

    /**
     * Start splash screen
     */
    public final void paintSplash(Graphics g) {
        if (this.splashImage == null) {
            this.splashImage = ImageLoader.loadImage("splash.png");
        }

        g.drawImage(this.splashImage, 0, 0, 0);

        if (splashSprite == null) {
            this.splashSprite = new SpriteDrawer("lx_s.sprite", "lx_s.png");
            this.splashSprite.loaded = true;
        }
        // The splash animation is centred horizontally, 90 px above the bottom edge.
        int x = GameCanvas2.screenWidth >> 1;
        int y = GameCanvas2.screenHeight - 90;

        if (splashState == 0) {
            SpriteDrawer.draw(g, splashSprite, x, y, 0);
            if (this.splashSprite.finished) {
                splashState = 1;
            }
        } else {
            SpriteDrawer.draw(g, splashSprite, x, y, 1);
        }

        if (this.splashState == 1) {
            paintPressAnyKey(g);
        }
    }

    public final void paintPressAnyKey(Graphics g) {
        g.setColor(0xffffff);
        g.setFont(smallFont);

        // blink
        if (this.blinkCounter % 10 == 0) {
            this.blinkCounter = 0;
        } else {
            String str = "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443 \u0434\u043b\u044f \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0435\u043d\u0438\u044f";
            // The prompt is centred horizontally at seven eighths of the screen height.
            g.drawString(str, (GameCanvas2.screenWidth - smallFont.stringWidth(str)) >> 1,
                    GameCanvas2.screenHeight * 7 / 8, 0);
        }
        this.blinkCounter++;
    }

    /**
     * Ask whether to turn the sound on
     */
    public final void paintSoundPrompt(Graphics g) {
        // Black page with the sound question centred above the middle; the soft keys give the yes
        // and no answers that screen 9 handles.
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(0xffffff);
        g.setFont(smallFont);
        g.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?",
                (GameCanvas2.screenWidth - smallFont.stringWidth("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?")) >> 1,
                GameCanvas2.screenHeight / 2 - smallFont.getHeight(), 0);
        paintSoftKeys(g, mediumFont, 0xffffff, "\u0414\u0430", "\u041d\u0435\u0442");
    }

    /**
     * Score table
     *
     * @param g graphic
     * @param font text font
     * @param title title, may be null
     * @param scores scores to list
     */
    public final void paintScoreTable(Graphics g, Font font, String title,
            int[] scores) {

        // Each score row is one font height plus 15 px tall, and row 0 holds the title. With a 16
        // px font and five scores, h = 31 and the list is 31 × 6 − 15 = 171 px. On a 320 px screen
        // the top is ((320 − 171) >> 1) − 12 = 62, and score i is drawn at 62 + (i + 1) × 31.
        if (menuBarSprite == null) {
            this.menuBarSprite = new SpriteDrawer("menu_bar.sprite",
                    "menu_bar.png");
            this.menuBarSprite.loaded = true;
        }

        paintBackground(g);
        int fh = font.getHeight();
        g.setFont(font);

        // list item height
        int h = fh + 15;
        int listHeight = h * (scores.length + 1) - 15;
        int y = ((GameCanvas2.screenHeight - listHeight) >> 1) - 12;

        if (title != null) {
            int x = (GameCanvas2.screenWidth - font.stringWidth(title)) >> 1;
            g.setColor(0xd8b100);
            g.drawString(title, x, y, Graphics.LEFT | Graphics.TOP);
        }
        if (scores != null) {
            for (int i = 0; i < scores.length; i++) {
                int nameX = GameCanvas2.screenWidth >> 2;
                int pointX = GameCanvas2.screenWidth - nameX;

                // highlight the current score
                if (SessionState.points == scores[i]) {
                    if (this.screen != 18 && scores[i] != 0) {
                        SpriteDrawer.draw(g, this.menuBarSprite,
                                GameCanvas2.screenWidth >> 1, y + (i + 1) * h + fh / 2 + 1, 0);
                        g.setColor(0xff4800);
                    }
                } else {
                    g.setColor(0xd8b100);
                }

                // The row number sits at a quarter of the width; the score is right-aligned at
                // three quarters.
                g.drawString("\u0421\u0442\u0430\u0442\u044c\u044f" + (i + 1) + "\u0418\u043c\u044f", nameX,
                        y + (i + 1) * h, 0);
                g.drawString("" + scores[i] + "\u0422\u043e\u0447\u043a\u0430", pointX,
                        y + (i + 1) * h, Graphics.RIGHT | Graphics.TOP);
            }
        }
        // The player's point total goes at row 6, just below a five-score list, on every page
        // except screen 18.
        if (this.screen != 18) {
            String str = "\u041a\u043e\u043b\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0431\u0430\u043b\u043b\u043e\u0432:"
                    + SessionState.points;
            g.drawString(str, (GameCanvas2.screenWidth - smallBoldFont.stringWidth(str)) >> 1,
                    y + 6 * h, 0);
        }
    }

    /**
     * Reset the result statistics.
     */
    public final void resetStats() {
        // Puts the result page back to its first state: all values zero, no star yet and one line
        // revealed.
        energyBonus = 0;
        distanceBonus = 0;
        timeBonus = 0;
        killScore = 0;
        starDone = false;
        statsRevealed = 1;
    }

    /**
     * Victory result with statistics shown one by one
     *
     * @param g
     */
    public final void paintBonus(Graphics g) {

        // Each sprite is created on the first draw after clearResultSprites, and its phase flag is
        // reset with it so the animations replay.
        if (this.winSprite == null) {
            this.winSprite = new SpriteDrawer("wc_s.sprite", "wc_s.png");
            this.winSprite.loaded = true;
            this.winPhase = 0;
        }

        if (this.starSprite == null) {
            this.starSprite = new SpriteDrawer("star_s.sprite", "star_s.png");
            this.starSprite.loaded = true;
            this.starDone = false;
        }

        // Stat lines start at 100 + 40 = 140, below the header animation drawn at y 100.
        int currentY = 100;

        paintBackground(g);

        SpriteDrawer.draw(g, winSprite, GameCanvas2.screenWidth >> 1, 100, winPhase);

        if (this.winSprite.finished) {
            this.winPhase = 1;
            this.lastTickTime = System.currentTimeMillis();
        }

        if (this.winPhase == 1) {
            // reveal one more line every half second
            if (statsRevealed < Messages.resultLabels.length
                    && System.currentTimeMillis() - lastTickTime > 500L) {
                statsRevealed++;
                lastTickTime = System.currentTimeMillis();

                if (statsRevealed > Messages.resultLabels.length)
                    statsRevealed = Messages.resultLabels.length;
            }

            currentY += 40;
            String displayValue = null;

            // Each line draws its label and the value chosen by its index: kills, distance,
            // energy, then time. Each line moves down one bold font height plus 5 px.
            for (int i = 0; i < statsRevealed; i++) {
                g.setColor(0xb79a6d);
                g.setFont(smallBoldFont);

                g.drawString(Messages.resultLabels[i], 30, currentY, 0);
                switch (i) {
                case 0:
                    displayValue = "" + killScore;
                    break;
                case 1:
                    displayValue = "" + distanceBonus;
                    break;
                case 2:
                    displayValue = "" + energyBonus;
                    break;
                case 3:
                    displayValue = "" + timeBonus;
                    break;
                default:
                    break;
                }

                g.drawString(displayValue, GameCanvas2.screenWidth - 30, currentY, Graphics.RIGHT | Graphics.TOP);
                currentY += smallBoldFont.getHeight() + 5;
            }

            // total line
            if (statsRevealed == Messages.resultLabels.length
                    && System.currentTimeMillis() - lastTickTime > 500L) {
                g.drawLine(15, currentY + 2, GameCanvas2.screenWidth - 15, currentY + 2);

                int totalY = currentY + 5;

                g.drawString("" + (killScore + distanceBonus + energyBonus + timeBonus),
                        GameCanvas2.screenWidth - 30, totalY, Graphics.RIGHT | Graphics.TOP);

                // The star plays once beside the total; after that starDone stays true until
                // resetStats or a fresh starSprite.
                if (!this.starDone) {
                    SpriteDrawer.draw(g, this.starSprite, GameCanvas2.screenWidth - 30 - 20,
                            totalY + 20, 0);
                    if (this.starSprite.finished) {
                        this.starDone = true;
                    }
                }
            }
        }

        // The continue label shows only when the star is done. The right label depends on session
        // mode.
        if (this.starDone) {
            paintSoftKeys(g, smallFont, 0xffffff,
                    "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
                    SessionState.active ? "\u041a\u043e\u043d\u0435\u0446"
                            : "\u041d\u0430\u0437\u0430\u0434");
        }
    }

    /**
     * Clear the result page sprites
     */
    public final void clearResultSprites() {
        // Nulling these makes the next result page build fresh sprites and reset winPhase,
        // starDone and bonusPhase.
        this.winSprite = null;
        this.starSprite = null;
        this.bonusSprite = null;
    }

    /**
     * Defeat result
     */
    public final void paintStats(Graphics g) {

        // Created on the first draw with bonusPhase reset, so the defeat animation plays from the
        // start.
        if (this.bonusSprite == null) {
            this.bonusSprite = new SpriteDrawer("sb_s.sprite", "sb_s.png");
            this.bonusSprite.loaded = true;
            this.bonusPhase = 0;
        }

        paintBackground(g);

        SpriteDrawer.draw(g, this.bonusSprite, GameCanvas2.screenWidth >> 1,
                (GameCanvas2.screenHeight >> 1) + 10, this.bonusPhase);

        if (this.bonusSprite.finished) {
            this.bonusPhase = 1;
        }

        if (this.bonusPhase == 1) {
            // Stage text is shown only when storyIndex is 0, clipped to 10 px side margins.
            if (GameState.storyIndex == 0) {
                g.setClip(10, 0, GameCanvas2.screenWidth - 20, GameCanvas2.screenHeight);
                whiteTextBox.draw(g, 0, 95, Messages.stageTexts[GameState.stageIndex], 4098);
                g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            }
            paintSoftKeys(g, smallFont, 0xffffff,
                    "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
                    "\u041d\u0430\u0437\u0430\u0434");
        }
    }

    /**
     * Main menu
     */
    public final void paintMainMenu(Graphics g, Font font, String[] choices) {
        // Draws the menu from Messages.mainMenu in the small bold font, with OK on the left soft
        // key.
        paintMenuList(g, smallBoldFont, null, Messages.mainMenu);
        paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", leftLabel);
    }

    /**
     * Story description
     *
     * @param g
     */
    public final void paintDescription(Graphics g) {

        // The image is centred on screen and the story title is centred on x 180, y 60. The story
        // text scrolls in a clip 140 px tall starting at y 150, 5 px inside the image's sides.
        if (descriptionImage == null)
            descriptionImage = ImageLoader.loadImage("description.png");

        paintBackground(g);

        g.drawImage(descriptionImage, GameCanvas2.screenWidth >> 1, GameCanvas2.screenHeight >> 1,
                Graphics.VCENTER | Graphics.HCENTER);

        // Draw Title
        g.setColor(0xffffff);
        g.setFont(mediumBoldFont);
        int x = 180 - mediumBoldFont.stringWidth(Messages.storyTitles[GameState.storyIndex])
                / 2;
        int y = 60 - mediumBoldFont.getHeight() / 2;
        g.drawString(Messages.storyTitles[GameState.storyIndex], x, y, 0);

        x = (GameCanvas2.screenWidth - descriptionImage.getWidth()) / 2 + 5;
        y = 150;
        int w = descriptionImage.getWidth() - 10;
        int h = 140;
        g.setClip(x, y, w, h);
        TextRenderer.drawScrolling(g, Messages.storyTexts[GameState.storyIndex],
                smallBoldFont, 0);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintSoftKeys(g, this.mediumFont, 0xffffff, leftLabel, "\u041f\u0440\u043e\u043f.");
    }

    /**
     * Paint background
     *
     * @param g
     */
    public final void paintBackground(Graphics g) {

        // Draws at the screen centre, so every page that calls this is first covered by the same
        // backdrop.
        if (this.menuBgSprite == null) {
            this.menuBgSprite = new SpriteDrawer("menu_bg.sprite",
                    "menu_bg.png");
            this.menuBgSprite.loaded = true;
        }

        // center point
        SpriteDrawer.draw(g, menuBgSprite, GameCanvas2.screenWidth >> 1,
                GameCanvas2.screenHeight >> 1, 0);
    }

    public final void paintRoleSelect(Graphics g) {
        paintBackground(g);

        if (this.roleSprite == null) {
            this.roleSprite = new SpriteDrawer("xr_s.sprite", "xr_s.png");
            this.roleSprite.loaded = true;
        }
        if (this.role0Image == null) {
            this.role0Image = ImageLoader.loadImage("role0.png");
        }
        if (this.role1Image == null) {
            this.role1Image = ImageLoader.loadImage("role1.png");
        }

        g.setColor(0xffffff);
        g.setFont(smallBoldFont);
        g.drawString("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0433\u0435\u0440\u043e\u044f",
                (GameCanvas2.screenWidth - smallBoldFont.stringWidth("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0433\u0435\u0440\u043e\u044f")) >> 1,
                50, 0);

        int w0 = this.role0Image.getWidth();
        this.role0Image.getHeight();

        // Both slots sit 10 px plus half of role0Image's width either side of the centre. On a 240
        // px screen with an 80 px image, x0 = 120 − 10 − 40 = 70 and x1 = 170.
        int x0 = GameCanvas2.screenWidth / 2 - 10 - w0 / 2;
        int x1 = GameCanvas2.screenWidth / 2 + 10 + w0 / 2;

        int y = GameCanvas2.screenHeight >> 1;

        // The selected slot uses animation 1 and gets a mode 4 pointer 25 px below the sprite's
        // half-height.
        if (this.selection == 0) {
            SpriteDrawer.draw(g, this.roleSprite, x0, y, 1);
            SpriteDrawer.draw(g, this.roleSprite, x1, y, 0);
            paintTutorialPointer(g, null, x0, y + roleSprite.getHeight(0) / 2 + 25,
                    0, 0, 0, 0, 4);
        } else {
            SpriteDrawer.draw(g, this.roleSprite, x0, y, 0);
            SpriteDrawer.draw(g, this.roleSprite, x1, y, 1);
            paintTutorialPointer(g, null, x1, y + roleSprite.getHeight(0) / 2 + 25,
                    0, 0, 0, 0, 4);
        }

        g.drawImage(this.role0Image, x0 - 1, y - 3, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.role1Image, x1 - 1, y - 3, Graphics.HCENTER | Graphics.VCENTER);

        // The OK and back labels are hidden while a dialog draws its own.
        if (!this.dialogOpen)
            paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Points selection menu
     */
    public final void paintPointsSelect(Graphics g) {
        // The title row comes from the string passed to paintMenuList, above pointsOptions.
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintMenuList(g, smallFont, "\u0412\u044b\u0431\u0435\u0440\u0435\u043c \u0442\u043e\u0447\u043a\u0438",
                Messages.pointsOptions);
        paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Mode selection menu
     */
    public final void paintModeMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintMenuList(g, smallBoldFont, null, Messages.modeMenu);
        if (!this.dialogOpen)
            paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Help categories menu
     */
    public final void paintHelpMenu(Graphics g) {
        paintMenuList(g, smallBoldFont, null, Messages.helpMenu);
        paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Release the help page resources
     */
    public final void releaseHelpAssets() {
        // Drops the help images and sprites; loadAssets rebuilds them the next time a category
        // opens.
        gunImages = null;
        helpSprite = null;
        itemSprites = null;
    }

    /**
     * Load the resources of a help category
     */
    public final void loadAssets(int type) {
        switch (type) {
        case 0:
            // Category 0 gets one sprite per page. Every page but the last uses "js" plus (index +
            // 3) as its file name, and the last uses fm. With four pages that gives js3, js4, js5
            // and fm.
            itemSprites = new SpriteDrawer[Messages.helpTitles[type].length];
            for (int i = 0; i < itemSprites.length; i++) {
                if (i == itemSprites.length - 1) {
                    itemSprites[i] = new SpriteDrawer("fm_s.sprite", "fm_s.png");
                } else {
                    itemSprites[i] = new SpriteDrawer("js" + (i + 3) + "_s.sprite",
                            "js" + (i + 3) + "_s.png");
                }
                itemSprites[i].loaded = true;
            }
            return;
        case 1:
            // Category 1 loads gun0 to gun(n − 1) into row 1, only while gunImages is null.
            if (gunImages == null) {
                gunImages = new Image[2][];
                gunImages[type] = new Image[Messages.helpTitles[type].length];
                for (int i = 0; i < gunImages[type].length; i++) {
                    gunImages[type][i] = ImageLoader.loadImage("gun" + i + ".png");
                }
                return;
            }
            break;
        case 2:
            // Category 2 needs only helpSprite, created once.
            if (helpSprite == null) {
                helpSprite = new SpriteDrawer("help_s.sprite", "help_s.png");
                helpSprite.loaded = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Help page with the help sprite frame
     */
    public final void paintHelpTextPage(Graphics g, String title, String text) {
        paintBackground(g);
        g.setColor(0xd8b100);
        g.setFont(smallBoldFont);
        // The help sprite frame for the page sits at 15, 120 and the title just below it. The text
        // clip runs from under the title to 10 px above the arrow row at y 280.
        helpSprite.drawFrame(g, 15, 120, selection);
        if (title != null) {
            g.drawString(title, 15, 130, Graphics.LEFT | Graphics.TOP);
        }
        int top = 130 + (smallBoldFont.getHeight() + 5);
        if (text != null) {
            g.setClip(10, top, GameCanvas2.screenWidth - 20, 280 - top - 10);
            TextRenderer.drawScrolling(g, text, smallFont, 0xffffff);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        // The left and right arrows sit at a third and two thirds of the width. Between them a
        // "page/total" counter shows, for example "1/5" for selection 0 of five pages.
        paintArrow(g, 5, 0xffff00, 3, GameCanvas2.screenWidth / 3, 280);
        paintArrow(g, 5, 0xffff00, 4, GameCanvas2.screenWidth * 2 / 3, 280);
        String page = "" + (selection + 1) + "/" + Messages.helpTitles[category].length;
        g.drawString(page, (GameCanvas2.screenWidth - smallBoldFont.stringWidth(page)) >> 1,
                280 - (smallBoldFont.getHeight() >> 1) + 2, 0);
        paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Help page with a sprite
     */
    public final void paintHelpSpritePage(Graphics g, String title, SpriteDrawer sprite, String text) {
        paintBackground(g);
        g.setColor(0xd8b100);
        g.setFont(smallBoldFont);
        if (title != null) {
            // The title is bottom-aligned at y 100 with the sprite above it. The text scrolls in a
            // 165 px clip starting at y 110.
            g.drawString(title, 10, 100, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (sprite != null) {
            SpriteDrawer.draw(g, sprite, GameCanvas2.screenWidth >> 1, 92 - smallBoldFont.getHeight(), 1);
        }
        if (text != null) {
            g.setClip(10, 110, GameCanvas2.screenWidth - 20, 165);
            TextRenderer.drawScrolling(g, text, smallFont, 0xffffff);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        paintArrow(g, 5, 0xffff00, 3, GameCanvas2.screenWidth / 3, 280);
        paintArrow(g, 5, 0xffff00, 4, GameCanvas2.screenWidth * 2 / 3, 280);
        String page = "" + (selection + 1) + "/" + Messages.helpTitles[category].length;
        g.drawString(page, (GameCanvas2.screenWidth - smallBoldFont.stringWidth(page)) >> 1,
                280 - (smallBoldFont.getHeight() >> 1) + 2, 0);
        paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Help page with an image
     */
    public final void paintHelpImagePage(Graphics g, String title, Image image, String text) {
        paintBackground(g);
        g.setColor(0xd8b100);
        g.setFont(smallBoldFont);
        if (title != null) {
            System.out.println("3333333333333");
            g.drawString(title, 10, 100, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (image != null) {
            // The image is centred 30 px above the title's top. The text area and page controls
            // match paintHelpSpritePage.
            g.drawImage(image, GameCanvas2.screenWidth >> 1, 100 - smallBoldFont.getHeight() - 30,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        if (text != null) {
            g.setClip(10, 110, GameCanvas2.screenWidth - 20, 165);
            TextRenderer.drawScrolling(g, text, smallFont, 0xffffff);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        paintArrow(g, 5, 0xffff00, 3, GameCanvas2.screenWidth / 3, 280);
        paintArrow(g, 5, 0xffff00, 4, GameCanvas2.screenWidth * 2 / 3, 280);
        String page = "" + (selection + 1) + "/" + Messages.helpTitles[category].length;
        g.drawString(page, (GameCanvas2.screenWidth - smallBoldFont.stringWidth(page)) >> 1,
                280 - (smallBoldFont.getHeight() >> 1) + 2, 0);
        paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Triangle arrow; direction 1 up, 2 down, 3 left, 4 right
     */
    public final void paintArrow(Graphics g, int size, int color, int direction, int x, int y) {
        g.setColor(color);
        switch (direction) {
        case 1:
            for (int i = 1; i <= size; i++) {
                g.drawLine(x - (size - i), y - i, x + (size - i), y - i);
            }
            return;
        case 2:
            for (int i = 1; i <= size; i++) {
                g.drawLine(x - (size - i), y + i, x + (size - i), y + i);
            }
            return;
        case 3:
            for (int i = 1; i <= size; i++) {
                g.drawLine(x - i, y - (size - i), x - i, y + (size - i));
            }
            return;
        case 4:
            for (int i = 1; i <= size; i++) {
                g.drawLine(x + i, y - (size - i), x + i, y + (size - i));
            }
            break;
        default:
            break;
        }
    }

    /**
     * About
     */
    public final void paintInfoScreen(Graphics g) {
        paintBackground(g);
        // The text box covers three quarters of the width from x at one eighth, starting at a
        // sixth of the height, with the title just above it.
        int x = GameCanvas2.screenWidth >> 3;
        int y = GameCanvas2.screenHeight / 6;
        int w = GameCanvas2.screenWidth * 3 / 4;
        int h = GameCanvas2.screenHeight * 3 / 4;

        g.setColor(0xffff00);
        g.setFont(smallBoldFont);
        g.drawString("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f",
                (GameCanvas2.screenWidth - smallBoldFont.stringWidth("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f")) >> 1,
                y - 5, Graphics.LEFT | Graphics.BOTTOM);
        g.setClip(x, y, w, h);
        TextRenderer.drawScrolling(g,
                "\u041f\u0435\u0440\u0435\u0432\u0435\u043b symbian os \u041c\u043e\u0440\u0435 java, symbian, \u0430ndroid \u043d\u0430 ports.example",
                smallFont, 0xffffff);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintSoftKeys(g, smallFont, 0xffffff, leftLabel, "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Scroll text
     */
    public final void paintScrollText(Graphics g, String str) {
        paintBackground(g);
        int width = GameCanvas2.screenWidth - 20;
        int height = GameCanvas2.screenHeight - 35;
        g.setClip(10, 10, width, height);
        // The first-run story after step 0 uses the green text box; everything else scrolls green
        // text with TextRenderer. Both stay within 10 px margins.
        if (GameState.lives == 0 && this.introStep > 0) {
            greenTextBox.draw(g, 0, height >> 1, str, 1026);
        } else {
            TextRenderer.drawScrolling(g, str, smallFont, 0x00ff00);
        }
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }

    /**
     * Pause menu
     */
    public final void paintPauseMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintMenuList(g, smallBoldFont, null, Messages.pauseMenu);
        paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * sound set
     */
    public final void paintSoundMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintMenuList(g, smallBoldFont, "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?",
                Messages.soundOptions);
        paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Draw a vertical menu with the selected option highlighted
     */
    public final void paintMenuList(Graphics g, Font font, String title,
            String[] choices) {

        // Each row is one font height plus 15 px, and row 0 is the title's. With a 16 px font,
        // four choices and a 320 px screen, h = 31 and the top is (320 − 155) >> 1 = 82. The
        // choices sit at 113, 144, 175 and 206.
        if (menuBarSprite == null) {
            this.menuBarSprite = new SpriteDrawer("menu_bar.sprite",
                    "menu_bar.png");
            this.menuBarSprite.loaded = true;
        }

        paintBackground(g);
        int fh = font.getHeight();
        g.setFont(font);

        int h = fh + 15;
        int y = (GameCanvas2.screenHeight - h * (choices.length + 1)) >> 1;

        if (title != null) {
            int x = (GameCanvas2.screenWidth - font.stringWidth(title)) >> 1;
            g.setColor(0xd8b100);
            g.drawString(title, x, y, Graphics.LEFT | Graphics.TOP);
        }
        if (choices != null) {
            int num = choices.length;
            // the last main menu option is hidden
            if (this.screen == 2) {
                num = choices.length - 1;
            }
            for (int i = 0; i < num; i++) {
                int x = (GameCanvas2.screenWidth - font.stringWidth(choices[i])) >> 1;
                if (i == this.selection) {
                    // The bar is centred on the row's text: row top plus half the font height plus
                    // 1.
                    SpriteDrawer.draw(g, this.menuBarSprite,
                            GameCanvas2.screenWidth >> 1, y + (i + 1) * h + fh / 2 + 1, 0);
                    g.setColor(0xff4800);
                    g.drawString(choices[i], x, y + (i + 1) * h,
                            Graphics.LEFT | Graphics.TOP);
                } else {
                    g.setColor(0xd8b100);
                    g.drawString(choices[i], x, y + (i + 1) * h,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Loading page with progress bar
     */
    public final void paintLoading(Graphics g) {
        paintBackground(g);
        int y = GameCanvas2.screenHeight * 5 / 8;
        // The tip text shows only when lives is nonzero.
        if (GameState.lives != 0) {
            g.setClip(10, 0, GameCanvas2.screenWidth - 20, GameCanvas2.screenHeight);
            whiteTextBox.draw(g, 0, y - 10, Messages.loadingTips[tipIndex], 4098);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        g.setColor(0x2f2d26);
        g.fillRect(0, y, GameCanvas2.screenWidth, 1);
        g.setColor(0xff0000);
        // The bar width follows GameScreen.loadProgress from 0 to 100; at 50 it covers half the
        // screen.
        g.fillRect(0, y, GameScreen.loadProgress * GameCanvas2.screenWidth / 100, 1);
        g.setColor(0xffffff);
        g.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...",
                (GameCanvas2.screenWidth - smallFont.stringWidth("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...")) >> 1,
                y + 10, 0);
    }

    /**
     * Soft key labels at the bottom corners
     */
    public final void paintSoftKeys(Graphics g, Font font, int color, String left, String right) {
        // Labels are anchored to the bottom corners, 2 px in from the sides, always in smallFont.
        // A null label is skipped.
        g.setFont(smallFont);
        g.setColor(color);
        if (left != null) {
            g.drawString(left, 2, GameCanvas2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != null) {
            g.drawString(right, GameCanvas2.screenWidth - 2, GameCanvas2.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Draws exactly like paintSoftKeys; the send prompts use it.
     */
    public final void paintSoftKeysAlt(Graphics g, Font font, int color, String left, String right) {
        g.setFont(smallFont);
        g.setColor(color);
        if (left != null) {
            g.drawString(left, 2, GameCanvas2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != null) {
            g.drawString(right, GameCanvas2.screenWidth - 2, GameCanvas2.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public final void paintCenteredBottom(Graphics g, String str) {
        g.setFont(smallFont);
        g.setColor(0xffffff);
        // Bottom-aligned and centred horizontally in white; the upgrading page uses it for the
        // current action's hint.
        g.drawString(str, (GameCanvas2.screenWidth - smallFont.stringWidth(str)) >> 1, GameCanvas2.screenHeight,
                Graphics.LEFT | Graphics.BOTTOM);
    }

    /**
     * Draw a number with the digit sprite; align 0 draws rightwards, otherwise
     * leftwards from the last digit
     */
    public final void paintDigits(Graphics g, int x, int y, String digits, int align) {
        // A digit d uses frame d + 10 and '*' uses frame 20. Any other character makes
        // Integer.parseInt throw NumberFormatException.
        int cx = x;
        int cy = y;
        // Align 0 draws left to right, adding 3 px after frame 11, the digit 1. Otherwise drawing
        // starts with the last character at x and moves left: "12" draws frame 12 at x and then
        // frame 11 at x minus the width of frame 12.
        if (align == 0) {
            for (int i = 0; i < digits.length(); i++) {
                char ch = digits.charAt(i);
                int frame;
                if (ch == '*') {
                    frame = 20;
                } else {
                    frame = Integer.parseInt("" + ch) + 10;
                }
                digitSprite.drawFrame(g, cx, cy, frame);
                cx += digitSprite.getWidth(frame) + (frame == 11 ? 3 : 0);
            }
            return;
        }
        for (int i = digits.length() - 1; i >= 0; i--) {
            char ch = digits.charAt(i);
            int frame;
            if (ch == '*') {
                frame = 20;
            } else {
                frame = Integer.parseInt("" + ch) + 10;
            }
            digitSprite.drawFrame(g, cx, cy, frame);
            cx -= digitSprite.getWidth(frame);
        }
    }

    /**
     * Dialog; small popup over the current page or a full page scroll box
     */
    public final void paintDialog(Graphics g, String text) {
        System.out.println(-1);
        if (panelSprite2 == null) {
            panelSprite2 = new SpriteDrawer("jm_2_s.sprite", "jm_2_s.png");
            panelSprite2.loaded = true;
        }
        System.out.println(-3);
        int w = panelSprite2.getWidth(1) - 10;
        int h = panelSprite2.getHeight(1) - 10;
        System.out.println(-4);
        // Types below 5 draw as a popup, unless a stage view is present with fullScreenDialog set:
        // the pop background is tiled, panel frame 1 is drawn, and the text is clipped 5 px inside
        // the panel. Type 4 scrolls; other types are centred in infoTextBox.
        if (dialogType < 5 && (this.game.stageView == null || !this.game.stageView.fullScreenDialog)) {
            System.out.println(0);
            paintPopBackground(g);
            System.out.println(1);
            panelSprite2.drawFrame(g, GameCanvas2.screenWidth >> 1, GameCanvas2.screenHeight / 2 + (h + 10) / 2, 1);
            System.out.println(2);
            g.setClip((GameCanvas2.screenWidth - w) / 2, (GameCanvas2.screenHeight - h) / 2, w, h);
            System.out.println(3);
            if (dialogType == 4) {
                TextRenderer.drawScrolling(g, text, smallFont, 0xd8b100);
            } else {
                infoTextBox.draw(g, w / 2, h / 2, text, 1025);
            }
            System.out.println(4);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            return;
        }
        System.out.println(-5);
        // Otherwise the dialog fills the page. Its TextBox is created on the first call with the
        // current text and reused afterwards until setScreen or a weapon change resets textBoxId
        // and TextBox.
        paintBackground(g);
        System.out.println(-6);
        int topY = 0;
        int bottomY = 0;
        if (text != null) {
            int boxW = GameCanvas2.screenWidth - 20;
            int boxH = GameCanvas2.screenHeight - 45;
            topY = 15;
            bottomY = 15 + boxH;
            short[] box;
            if ((box = TextBox.getBox(textBoxId)) == null) {
                TextBox.create(text, 10, 15, boxW, boxH, 0, 0, 2050, 2, 0, 5, whiteTextBox, false);
                box = TextBox.getBox(textBoxId);
            }
            box[11] = 1;
            TextBox.paintBox(g, textBoxId);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
        // scroll arrows
        if (TextBox.scrollState(textBoxId) == 1) {
            paintArrow(g, 5, 0xffffff, 1, GameCanvas2.screenWidth >> 1, topY);
        }
        if (TextBox.scrollState(textBoxId) == 2) {
            paintArrow(g, 5, 0xffffff, 2, GameCanvas2.screenWidth >> 1, bottomY);
        }
        if (TextBox.scrollState(textBoxId) == 3) {
            paintArrow(g, 5, 0xffffff, 1, GameCanvas2.screenWidth >> 1, topY);
            paintArrow(g, 5, 0xffffff, 2, GameCanvas2.screenWidth >> 1, bottomY);
        }
        // Up and down scroll the most recently created box and are consumed here, before the
        // calling page checks its keys.
        if (GameCanvas2.isKeyHeld(4096)) {
            GameCanvas2.resetKeys();
            TextBox.scroll(TextBox.count() - 1, false);
        }
        if (GameCanvas2.isKeyHeld(8192)) {
            GameCanvas2.resetKeys();
            TextBox.scroll(TextBox.count() - 1, true);
        }
    }

    /**
     * Tutorial text banner
     */
    public final void paintTutorialBanner(Graphics g, int x, int y, String text) {
        if (tutorialBgImage == null) {
            tutorialBgImage = ImageLoader.loadImage("tutorial_bg.png");
        }
        if (tutorialTitleImage == null) {
            tutorialTitleImage = ImageLoader.loadImage("tutorial_title.png");
        }
        // The title image sits bottom-aligned just above y. W / tileWidth + 1 background tiles
        // cover the full width: a 240 px screen with 50 px tiles uses 5 tiles, 250 px in all.
        g.drawImage(tutorialTitleImage, x, y + 1, Graphics.LEFT | Graphics.BOTTOM);
        for (int i = 0; i < GameCanvas2.screenWidth / tutorialBgImage.getWidth() + 1; i++) {
            g.drawImage(tutorialBgImage, x + i * tutorialBgImage.getWidth(), y, 0);
        }
        // The text is clipped to three small font lines starting 15 px below y and is shown page
        // by page, the pages that screen 17 steps through.
        g.setClip(x + 10, y + 15, GameCanvas2.screenWidth - x - 20, smallFont.getHeight() * 3);
        TextRenderer.drawPaged(g, text, smallFont, 0xffffff);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }

    /**
     * Tutorial pointer with an optional text line
     */
    public final void paintTutorialPointer(Graphics g, String text, int x1, int y1, int x2, int y2,
            int textX, int textY, int mode) {
        // The mirror is created together with the main sprite, so both always exist once any mode
        // is drawn.
        if (tutorialSprite == null) {
            tutorialSprite = new SpriteDrawer("jt_s.sprite", "jt_s.png");
            tutorialSprite.loaded = true;
            tutorialSpriteMirror = new SpriteDrawer(tutorialSprite);
            tutorialSpriteMirror.loaded = true;
        }
        // Modes 0 and 1 draw two pointers, the first at (x1, y1) and the second at (x2, y2). Modes
        // 2 to 5 draw one pointer, each with its own frame.
        switch (mode) {
        case 0:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 2);
            SpriteDrawer.draw(g, tutorialSpriteMirror, x2, y2, 3);
            break;
        case 1:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 0);
            SpriteDrawer.draw(g, tutorialSpriteMirror, x2, y2, 1);
            break;
        case 2:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 6);
            break;
        case 3:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 7);
            break;
        case 4:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 5);
            break;
        case 5:
            SpriteDrawer.draw(g, tutorialSprite, x1, y1, 4);
            break;
        default:
            break;
        }
        // The text strip spans the full width in orange, ending at textY. In mode 2 it starts at
        // textY instead, and the marquee text is clipped to the strip.
        if (text != null) {
            g.setColor(0xffc800);
            g.fillRect(0, textY + (mode == 2 ? 0 : -smallFont.getHeight()), GameCanvas2.screenWidth,
                    smallFont.getHeight());
            g.setClip(textX, textY + (mode == 2 ? 0 : -smallFont.getHeight()), GameCanvas2.screenWidth,
                    smallFont.getHeight());
            TextRenderer.drawMarquee(g, smallFont, 0, text);
            g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        }
    }

    /**
     * Tile the popup background bar down the screen
     */
    public final void paintPopBackground(Graphics g) {
        if (popBgBarImage == null) {
            popBgBarImage = ImageLoader.loadImage("pop_bg_bar.png");
        }
        int height = popBgBarImage.getHeight();
        int y = 0;
        // Only whole bars are tiled: screenHeight / barHeight of them, so a 320 px screen with 30
        // px bars gets 10 bars covering 300 px.
        for (int i = 0; i < GameCanvas2.screenHeight / height; i++) {
            g.drawImage(popBgBarImage, 0, y, 0);
            y += height;
        }
    }

    /**
     * Load the preparation and upgrading page resources
     */
    public final void loadShopAssets() {
        // Each asset loads only while its field is null, so calling this again is cheap.
        // paintPrepare and paintUpgradeDetail use these fields without null checks, so this must
        // run before them.
        if (panelSprite1 == null) {
            panelSprite1 = new SpriteDrawer("jm_1_s.sprite", "jm_1_s.png");
            panelSprite1.loaded = true;
        }
        if (panelSprite2 == null) {
            panelSprite2 = new SpriteDrawer("jm_2_s.sprite", "jm_2_s.png");
            panelSprite2.loaded = true;
        }
        if (hpImage == null) {
            hpImage = ImageLoader.loadImage("hp.png");
        }
        if (readyHeadImage == null) {
            readyHeadImage = ImageLoader.loadImage("ready_head.png");
        }
        if (selectedRole == 1 && headWomanImage == null) {
            headWomanImage = ImageLoader.loadImage("head_woman.png");
        }
        if (moneyBgImage == null) {
            moneyBgImage = ImageLoader.loadImage("money_bg.png");
        }
        if (readyGunFrameImage == null) {
            readyGunFrameImage = ImageLoader.loadImage("ready_gun_frame.png");
        }
        if (readyGunFrameEmptyImage == null) {
            readyGunFrameEmptyImage = ImageLoader.loadImage("ready_gun_frame_1.png");
        }
        // Icon 0 uses its own file and icons 1 to 6 use gun0 to gun5, so icon i matches help gun
        // image i − 1.
        if (weaponIcons == null) {
            weaponIcons = new Image[7];
            for (int i = 0; i < weaponIcons.length; i++) {
                if (i == 0) {
                    weaponIcons[i] = ImageLoader.loadImage("barrier_icon.png");
                } else {
                    weaponIcons[i] = ImageLoader.loadImage("gun" + (i - 1) + ".png");
                }
            }
        }
        if (buttonImage0 == null) {
            buttonImage0 = ImageLoader.loadImage("button0.png");
        }
        if (buttonImage1 == null) {
            buttonImage1 = ImageLoader.loadImage("button1.png");
        }
        if (selectorSprite == null) {
            selectorSprite = new SpriteDrawer("xz_s.sprite", "xz_s.png");
            selectorSprite.loaded = true;
        }
    }

    /**
     * Release the preparation page resources
     */
    public final void releaseShopAssets() {
        // Drops the preparation assets but keeps both panel sprites and hpImage. System.gc then
        // asks the VM to reclaim the images.
        readyHeadImage = null;
        moneyBgImage = null;
        readyGunFrameImage = null;
        readyGunFrameEmptyImage = null;
        weaponIcons = null;
        buttonImage0 = null;
        buttonImage1 = null;
        selectorSprite = null;
        headWomanImage = null;
        System.gc();
    }

    /**
     * Stage preparation page
     */
    public final void paintPrepare(Graphics g) {
        // The page is laid out from the bottom up: the bottom bar (frame 5 height), then the menu
        // panel, then the slot panel, with the head image bottom-aligned above them.
        this.game.stageView.backdrop.drawScene(g);
        int hp = SessionState.active ? SessionState.maxHp : GameState.maxHp;
        int maxHp = SessionState.active ? SessionState.maxHp : GameState.maxHp;
        barValues[1] = 400 * (5 - hp / (maxHp / 5));
        barValues[0] = needsRefill ? upgradeCost : 0;

        int bottomH = panelSprite1.getHeight(5);
        int bottomY = GameCanvas2.screenHeight - bottomH - 5;
        panelSprite1.drawFrame(g, GameCanvas2.screenWidth >> 1, bottomY, 0);
        int menuH = panelSprite1.getHeight(0);
        int slotsY = GameCanvas2.screenHeight - bottomH - menuH - 10;
        panelSprite2.drawFrame(g, GameCanvas2.screenWidth >> 1, slotsY, 0);
        int slotsH = panelSprite2.getHeight(0);
        int headY = GameCanvas2.screenHeight - bottomH - slotsH - menuH - 20;
        g.drawImage(readyHeadImage, GameCanvas2.screenWidth >> 1, headY, Graphics.HCENTER | Graphics.BOTTOM);
        if (selectedRole == 1) {
            g.drawImage(headWomanImage, (GameCanvas2.screenWidth - readyHeadImage.getWidth()) >> 1,
                    headY - readyHeadImage.getHeight(), 0);
        }
        g.setColor(0xffffff);
        g.setFont(smallFont);
        // Story mode shows the current stage out of the last stage, one-based; session mode shows
        // only the current stage.
        String stageText = "\u041e\u0447\u043a\u0438" + (this.game.stageView.stageIndex + 1) + "/"
                + (this.game.stageView.lastStage + 1);
        if (SessionState.active) {
            stageText = "\u041e\u0447\u043a\u0438" + (this.game.stageView.stageIndex + 1);
        }
        g.drawString(stageText, GameCanvas2.screenWidth - (GameCanvas2.screenWidth - readyHeadImage.getWidth()) / 2,
                headY - readyHeadImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        // hp bar
        int hpX = 36 + (GameCanvas2.screenWidth - readyHeadImage.getWidth()) / 2;
        int hpY = 3 + (headY - readyHeadImage.getHeight());
        g.setClip(hpX, hpY, hp * hpImage.getWidth() / maxHp, GameCanvas2.screenHeight);
        g.drawImage(hpImage, hpX, hpY, 0);
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);

        // money
        int moneyX = GameCanvas2.screenWidth - (GameCanvas2.screenWidth - readyHeadImage.getWidth()) / 2 - 10;
        g.drawImage(moneyBgImage, moneyX, headY - 8, Graphics.RIGHT | Graphics.BOTTOM);
        g.setColor(0xffff00);
        g.setFont(smallFont);
        String moneyText = "" + (SessionState.active ? SessionState.money : GameState.money);
        g.drawString(moneyText, moneyX - (moneyBgImage.getWidth() - smallFont.stringWidth(moneyText)) / 2,
                headY - 8 - (moneyBgImage.getHeight() - smallFont.getHeight()) / 2,
                Graphics.RIGHT | Graphics.BOTTOM);

        String bagText = "\u0438\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044c";
        panelSprite1.drawFrame(g, 83, 93, 1);
        g.setColor(0x8d8673);
        g.setFont(smallFont);
        g.drawString(bagText, 83 - smallFont.stringWidth(bagText) / 2, 93 - smallFont.getHeight() / 2, 0);

        // weapon slots, two per row from the last weapon up
        int slotY = GameCanvas2.screenHeight - bottomH - menuH - 10;
        int slotX = GameCanvas2.screenWidth >> 1;
        int index = weaponIcons.length;
        for (int row = 0; row < 3; row++) {
            g.drawImage(readyGunFrameImage, slotX - 2, slotY, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(readyGunFrameImage, slotX + 2, slotY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(weaponIcons[index - 2], slotX - 2 - readyGunFrameImage.getWidth() / 2,
                    slotY - readyGunFrameImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(weaponIcons[index - 1], slotX + 2 + readyGunFrameImage.getWidth() / 2,
                    slotY - readyGunFrameImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            int leftOwned = SessionState.active ? SessionState.owned[index - 2] : GameState.owned[index - 2];
            int leftAmmo = SessionState.active ? SessionState.ammo[index - 2] : GameState.ammo[index - 2];
            // Unlock state is always read from GameState, but ownership and ammo come from the
            // active mode. An owned unlocked slot shows its ammo unless it is −1; any other slot
            // gets the empty overlay.
            if (GameState.unlocked[index - 2] != 0 && leftOwned != 0) {
                if (leftAmmo != -1) {
                    paintDigits(g, slotX - 4 - 2, slotY - 2, "" + leftAmmo, 1);
                }
            } else {
                g.drawImage(readyGunFrameEmptyImage, slotX - 2, slotY, Graphics.RIGHT | Graphics.BOTTOM);
            }
            int rightOwned = SessionState.active ? SessionState.owned[index - 1] : GameState.owned[index - 1];
            int rightAmmo = SessionState.active ? SessionState.ammo[index - 1] : GameState.ammo[index - 1];
            if (GameState.unlocked[index - 1] != 0 && rightOwned != 0) {
                if (rightAmmo != -1) {
                    paintDigits(g, slotX + 2 + readyGunFrameEmptyImage.getWidth() - 4, slotY - 2,
                            "" + rightAmmo, 1);
                }
            } else {
                g.drawImage(readyGunFrameEmptyImage, slotX + 2, slotY, Graphics.LEFT | Graphics.BOTTOM);
            }
            slotY = slotY - 2 - readyGunFrameImage.getHeight();
            index -= 2;
        }

        // menu items
        int itemH = panelSprite1.getHeight(4);
        int itemY = GameCanvas2.screenHeight - bottomH - 5 - menuH + (menuH - 10 - itemH * 2) / 2;
        for (int i = 0; i < 2; i++) {
            panelSprite1.drawFrame(g, GameCanvas2.screenWidth >> 1, itemY, i == selection ? 3 : 4);
            g.setColor(0xd8b100);
            g.setFont(smallFont);
            g.drawString(Messages.prepareMenu[i], (GameCanvas2.screenWidth - smallFont.stringWidth(Messages.prepareMenu[i])) >> 1,
                    itemY + (itemH - smallFont.getHeight()) / 2, 0);
            if (i == selection) {
                SpriteDrawer.draw(g, selectorSprite, GameCanvas2.screenWidth >> 1, itemY + itemH / 2, 0);
            }
            itemY += itemH + 10;
        }
        if (!dialogOpen) {
            paintSoftKeys(g, smallFont, 0xffffff, "\u041e\u041a", "\u041d\u0430\u0437\u0430\u0434");
        }
    }

    /**
     * Build the stat lines shown for each weapon
     */
    public final void buildDisplayCodes() {
        // Lists stat line codes per weapon, used as Messages.statLabels indexes: 0 when locked, 1
        // when not owned. Otherwise: 2 for weapon 0 only, 3 when it has more than one power level,
        // 4 when its bomb limit can grow, 5 when GameState.installed is 1. These always read
        // GameState, even in session mode.
        for (int i = 0; i < displayCodes.length; i++) {
            Vector codes = new Vector();
            if (GameState.unlocked[i] == 0) {
                codes.addElement("0");
            } else if (GameState.owned[i] == 0) {
                codes.addElement("1");
            } else {
                if (i == 0) {
                    codes.addElement("2");
                }
                if (WeaponConfig.powerLevelNum[i] > 1) {
                    codes.addElement("3");
                }
                if (WeaponConfig.maxBombLimitLevel[i] > 0) {
                    codes.addElement("4");
                }
                if (GameState.installed[i] == 1) {
                    codes.addElement("5");
                }
            }
            // An owned weapon matching none of the codes gets null, which paintUpgradeDetail
            // checks for.
            if (codes.size() == 0) {
                displayCodes[i] = null;
            } else {
                int[] values = new int[codes.size()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = Integer.parseInt(codes.elementAt(j).toString());
                }
                displayCodes[i] = values;
            }
        }
    }

    /**
     * Apply an upgrade action to a weapon
     *
     * @return true if it was paid and applied
     */
    public final boolean applyUpgrade(int item, int action) {
        boolean done = false;
        // Both modes share prices and action codes but change different state: GameState here and
        // SessionState below. Only this branch saves.
        if (!SessionState.active) {
            // Action codes are the ones rebuildActionLists gives. Only actions the player can pay
            // for change state and return true; subSelection returns to 0 whenever the chosen
            // action leaves the rebuilt list, so it stays in range.
            switch (action) {
            case 0:
                // locked, ask for payment
                dialogOpen = true;
                dialogType = 6;
                dialogText = Messages.payPrompts[item - 3];
                break;
            case 1:
                if (GameState.money >= WeaponConfig.buyPrice[item]) {
                    GameState.owned[item] = 1;
                    GameState.money -= WeaponConfig.buyPrice[item];
                    GameState.ammo[item] = WeaponConfig.upperLimits[item];
                    done = true;
                    subSelection = 0;
                }
                break;
            case 2:
                // Armor costs a flat 2000 and adds 1000 to both hp and maxHp; armorLeft counts how
                // many more can be bought.
                if (GameState.money >= 2000) {
                    GameState.armorLeft[item]--;
                    GameState.hp += 1000;
                    GameState.maxHp += 1000;
                    GameState.money -= 2000;
                    if (GameState.armorLeft[item] == 0) {
                        subSelection = 0;
                    }
                    done = true;
                }
                break;
            case 3:
                // Prices and power steps are indexed by level − 1: at level 1 the first entry is
                // charged and added, then the level becomes 2. Reaching powerLevelNum drops the
                // action from the list.
                if (GameState.money >= WeaponConfig.powerLevelPrices[item][GameState.weaponLevel[item] - 1]) {
                    GameState.money -= WeaponConfig.powerLevelPrices[item][GameState.weaponLevel[item] - 1];
                    GameState.weaponPower[item] += WeaponConfig.powerLevelValues[item][GameState.weaponLevel[item] - 1];
                    GameState.weaponLevel[item]++;
                    done = true;
                    if (GameState.weaponLevel[item] == WeaponConfig.powerLevelNum[item]) {
                        subSelection = 0;
                    }
                }
                break;
            case 4:
                // Raising the bomb limit also refills ammo to the new limit.
                if (GameState.money >= WeaponConfig.addBombLimitPrice[item]) {
                    GameState.bombLimitLevel[item]++;
                    System.out.println("MainCanvas.rms.weapon_bomb_limit_current" + GameState.bombLimit);
                    System.out.println("Weapon.per_add_bomb_limits" + WeaponConfig.perAddBombLimit);
                    GameState.bombLimit[item] += WeaponConfig.perAddBombLimit[item];
                    GameState.money -= WeaponConfig.addBombLimitPrice[item];
                    GameState.ammo[item] = GameState.bombLimit[item];
                    done = true;
                    if (GameState.bombLimitLevel[item] == WeaponConfig.maxBombLimitLevel[item]) {
                        subSelection = 0;
                    }
                }
                break;
            case 5:
                if (GameState.money >= WeaponConfig.addLoadFasterPrice[item]) {
                    GameState.installed[item] = 1;
                    GameState.money -= WeaponConfig.addLoadFasterPrice[item];
                    done = true;
                    subSelection = 0;
                }
                break;
            default:
                break;
            }
            // Only story-mode purchases are saved; session changes stay in SessionState.
            if (done) {
                GameCanvas2.gameData.save();
            }
        } else {
            switch (action) {
            case 0:
                dialogOpen = true;
                dialogType = 6;
                dialogText = Messages.payPrompts[item - 3];
                break;
            case 1:
                if (SessionState.money >= WeaponConfig.buyPrice[item]) {
                    SessionState.owned[item] = 1;
                    SessionState.money -= WeaponConfig.buyPrice[item];
                    SessionState.ammo[item] = WeaponConfig.upperLimits[item];
                    done = true;
                    subSelection = 0;
                }
                break;
            case 2:
                if (SessionState.money >= 2000) {
                    SessionState.armorLeft[item]--;
                    SessionState.hp += 1000;
                    SessionState.maxHp += 1000;
                    SessionState.money -= 2000;
                    if (SessionState.armorLeft[item] == 0) {
                        subSelection = 0;
                    }
                    done = true;
                }
                break;
            case 3:
                if (SessionState.money >= WeaponConfig.powerLevelPrices[item][SessionState.weaponLevel[item] - 1]) {
                    SessionState.money -= WeaponConfig.powerLevelPrices[item][SessionState.weaponLevel[item] - 1];
                    SessionState.weaponPower[item] += WeaponConfig.powerLevelValues[item][SessionState.weaponLevel[item] - 1];
                    SessionState.weaponLevel[item]++;
                    done = true;
                    if (SessionState.weaponLevel[item] == WeaponConfig.powerLevelNum[item]) {
                        subSelection = 0;
                    }
                }
                break;
            case 4:
                if (SessionState.money >= WeaponConfig.addBombLimitPrice[item]) {
                    SessionState.bombLimitLevel[item]++;
                    SessionState.bombLimit[item] += WeaponConfig.perAddBombLimit[item];
                    SessionState.money -= WeaponConfig.addBombLimitPrice[item];
                    SessionState.ammo[item] = SessionState.bombLimit[item];
                    done = true;
                    if (SessionState.bombLimitLevel[item] == WeaponConfig.maxBombLimitLevel[item]) {
                        subSelection = 0;
                    }
                }
                break;
            case 5:
                if (SessionState.money >= WeaponConfig.addLoadFasterPrice[item]) {
                    SessionState.installed[item] = 1;
                    SessionState.money -= WeaponConfig.addLoadFasterPrice[item];
                    done = true;
                    subSelection = 0;
                }
                break;
            default:
                break;
            }
        }
        return done;
    }

    /**
     * Build the actions and prices available for each weapon
     */
    public final void rebuildActionLists() {
        // Builds parallel code and price arrays per weapon, in the order 2, 3, 4, 5 so
        // subSelection means the same action in both. A locked weapon gets code 0 with price 1,
        // and paintUpgradeDetail shows a different label instead of that price for code 0.
        if (!SessionState.active) {
            for (int i = 0; i < actionCodes.length; i++) {
                Vector codes = new Vector();
                Vector prices = new Vector();
                if (GameState.unlocked[i] == 0) {
                    codes.addElement("0");
                    prices.addElement("1");
                } else if (GameState.owned[i] == 0) {
                    codes.addElement("1");
                    prices.addElement("" + WeaponConfig.buyPrice[i]);
                } else {
                    if (GameState.armorLeft[i] > 0) {
                        codes.addElement("2");
                        prices.addElement("2000");
                    }
                    if (GameState.weaponLevel[i] < WeaponConfig.powerLevelNum[i]) {
                        codes.addElement("3");
                        // The upgrade price uses index weaponLevel − 1, as applyUpgrade does.
                        prices.addElement("" + WeaponConfig.powerLevelPrices[i][GameState.weaponLevel[i] - 1]);
                    }
                    if (GameState.bombLimitLevel[i] < WeaponConfig.maxBombLimitLevel[i]) {
                        codes.addElement("4");
                        prices.addElement("" + WeaponConfig.addBombLimitPrice[i]);
                    }
                    if (GameState.installed[i] == 0) {
                        codes.addElement("5");
                        prices.addElement("" + WeaponConfig.addLoadFasterPrice[i]);
                    }
                }
                // A weapon with nothing left to buy gets null in both tables, which the upgrading
                // page checks for.
                if (codes.size() == 0) {
                    actionCodes[i] = null;
                    actionPrices[i] = null;
                } else {
                    int[] codeValues = new int[codes.size()];
                    int[] priceValues = new int[prices.size()];
                    for (int j = 0; j < codeValues.length; j++) {
                        codeValues[j] = Integer.parseInt(codes.elementAt(j).toString());
                        priceValues[j] = Integer.parseInt(prices.elementAt(j).toString());
                    }
                    actionCodes[i] = codeValues;
                    actionPrices[i] = priceValues;
                }
            }
            return;
        }
        // Session mode builds the same lists from SessionState, but the locked check still reads
        // GameState.unlocked.
        for (int i = 0; i < actionCodes.length; i++) {
            Vector codes = new Vector();
            Vector prices = new Vector();
            if (GameState.unlocked[i] == 0) {
                codes.addElement("0");
                prices.addElement("1");
            } else if (SessionState.owned[i] == 0) {
                codes.addElement("1");
                prices.addElement("" + WeaponConfig.buyPrice[i]);
            } else {
                if (SessionState.armorLeft[i] > 0) {
                    codes.addElement("2");
                    prices.addElement("2000");
                }
                if (SessionState.weaponLevel[i] < WeaponConfig.powerLevelNum[i]) {
                    codes.addElement("3");
                    prices.addElement("" + WeaponConfig.powerLevelPrices[i][SessionState.weaponLevel[i] - 1]);
                }
                if (SessionState.bombLimitLevel[i] < WeaponConfig.maxBombLimitLevel[i]) {
                    codes.addElement("4");
                    prices.addElement("" + WeaponConfig.addBombLimitPrice[i]);
                }
                if (SessionState.installed[i] == 0) {
                    codes.addElement("5");
                    prices.addElement("" + WeaponConfig.addLoadFasterPrice[i]);
                }
            }
            if (codes.size() == 0) {
                actionCodes[i] = null;
                actionPrices[i] = null;
            } else {
                int[] codeValues = new int[codes.size()];
                int[] priceValues = new int[prices.size()];
                for (int j = 0; j < codeValues.length; j++) {
                    codeValues[j] = Integer.parseInt(codes.elementAt(j).toString());
                    priceValues[j] = Integer.parseInt(prices.elementAt(j).toString());
                }
                actionCodes[i] = codeValues;
                actionPrices[i] = priceValues;
            }
        }
    }

    /**
     * Weapon upgrading page
     */
    public final void paintUpgradeDetail(Graphics g) {
        fillScreen(g, 0);
        this.game.stageView.backdrop.drawScene(g);
        int halfBar = panelSprite1.getHeight(5) / 2;
        int panelH = panelSprite2.getHeight(0);
        int panelW = panelSprite2.getWidth(0);
        // The panel pair is centred vertically around half the bottom bar height, and the weapon's
        // frame and icon sit 10 px inside the top panel.
        int top = (GameCanvas2.screenHeight - halfBar - panelH * 2 + 20) >> 1;
        panelSprite2.drawFrame(g, GameCanvas2.screenWidth >> 1, top + panelH, 0);
        int frameY = top + 10;
        int textX = ((GameCanvas2.screenWidth - panelW) >> 1) + 10;
        g.drawImage(readyGunFrameImage, GameCanvas2.screenWidth >> 1, frameY, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(weaponIcons[selection], GameCanvas2.screenWidth >> 1, frameY + readyGunFrameImage.getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        SpriteDrawer.draw(g, selectorSprite, GameCanvas2.screenWidth >> 1, frameY + readyGunFrameImage.getHeight() / 2, 1);
        int owned = SessionState.active ? SessionState.owned[selection] : GameState.owned[selection];
        // A weapon the active mode does not own gets the empty frame overlay.
        if (owned == 0) {
            g.drawImage(readyGunFrameEmptyImage, GameCanvas2.screenWidth >> 1, frameY, Graphics.HCENTER | Graphics.TOP);
        }
        g.setFont(smallFont);
        g.setColor(0x00ff00);
        g.drawString(Messages.weaponNames[selection], textX, frameY + readyGunFrameImage.getHeight(), 0);
        int lineY = frameY + smallFont.getHeight();
        g.setColor(0xc4aa77);
        // Each stat code draws its label from Messages.statLabels, one line per code. Codes 2, 3
        // and 4 add the active mode's maxHp, weapon level or bomb limit.
        if (displayCodes[selection] != null) {
            for (int i = 0; i < displayCodes[selection].length; i++) {
                String suffix = "";
                switch (displayCodes[selection][i]) {
                case 2:
                    suffix = " " + (SessionState.active ? SessionState.maxHp : GameState.maxHp);
                    break;
                case 3:
                    suffix = " " + (SessionState.active ? SessionState.weaponLevel[selection]
                            : GameState.weaponLevel[selection]);
                    break;
                case 4:
                    suffix = " " + (SessionState.active ? SessionState.bombLimit[selection]
                            : GameState.bombLimit[selection]);
                    break;
                default:
                    break;
                }
                g.drawString(Messages.statLabels[displayCodes[selection][i]] + suffix, textX,
                        lineY + readyGunFrameImage.getHeight(), 0);
                lineY += smallFont.getHeight();
            }
        }
        if (actionCodes[selection] != null) {
            // The hint at the bottom edge depends on the highlighted action; codes 0 and 1 share
            // one hint.
            switch (actionCodes[selection][subSelection]) {
            case 0:
            case 1:
                paintCenteredBottom(g, "\u0410\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u044f");
                break;
            case 2:
                paintCenteredBottom(g, "\u0410\u0440\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435");
                break;
            case 3:
                paintCenteredBottom(g, "\u0423\u043a\u0440\u0435\u043f\u0438\u0442\u044c");
                break;
            case 4:
                paintCenteredBottom(g, "\u041a\u0443\u043f\u0438\u0442\u044c");
                break;
            case 5:
                paintCenteredBottom(g, "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430");
                break;
            default:
                break;
            }
        }

        // weapon tabs, the selected one is drawn last on top
        int tabX = (GameCanvas2.screenWidth - panelW) >> 1;
        int tabY = top - 13;
        int selTabX = 0;
        int selTabY = 0;
        // Tabs overlap by 4 px. The selected tab is skipped in the loop and drawn last so it sits
        // on top, unless it is the last tab, which is drawn in place and ends the loop.
        for (int i = 0; i < Messages.weaponNames.length; i++) {
            if (i == selection) {
                if (i == Messages.weaponNames.length - 1) {
                    g.drawImage(buttonImage1, tabX, tabY, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xc4aa77);
                    g.setFont(smallFont);
                    g.drawString("" + (selection + 1),
                            tabX + buttonImage1.getWidth() / 2 - 2,
                            tabY + (buttonImage1.getHeight() - smallFont.getHeight()) / 2 + 2,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                }
                selTabX = tabX;
                selTabY = tabY;
                tabX += buttonImage1.getWidth() - 4;
            } else {
                g.drawImage(buttonImage0, tabX, tabY, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xc4aa77);
                g.setFont(smallFont);
                g.drawString("" + (i + 1),
                        tabX + buttonImage1.getWidth() / 2 - 2,
                        tabY + (buttonImage1.getHeight() - smallFont.getHeight()) / 2 + 2,
                        Graphics.LEFT | Graphics.TOP);
                tabX += buttonImage1.getWidth() - 4;
                if (i == Messages.weaponNames.length - 1) {
                    g.drawImage(buttonImage1, selTabX, selTabY, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xc4aa77);
                    g.setFont(smallFont);
                    g.drawString("" + (selection + 1),
                            selTabX + buttonImage1.getWidth() / 2 - 2,
                            selTabY + (buttonImage1.getHeight() - smallFont.getHeight()) / 2 + 2,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }

        // money
        int panelY = tabY + panelH - 1 + 10;
        int moneyX = GameCanvas2.screenWidth - (GameCanvas2.screenWidth - panelW) / 2;
        panelSprite2.drawFrame(g, GameCanvas2.screenWidth >> 1, panelY + panelH, 0);
        int moneyW = panelSprite1.getWidth(1);
        panelSprite1.drawFrame(g, moneyX - moneyW / 2, panelY, 1);
        g.setColor(0xffff00);
        g.setFont(smallFont);
        int money = SessionState.active ? SessionState.money : GameState.money;
        g.drawString("$" + money,
                moneyX - moneyW / 2 + (smallFont.stringWidth("$" + money) >> 1),
                panelY - smallFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);

        // actions
        int actionH = panelSprite1.getHeight(4);
        int actionX = ((GameCanvas2.screenWidth - panelW) >> 1) + 10;
        int actionY = panelY + 20 + actionH / 2;
        if (actionCodes[selection] != null) {
            for (int i = 0; i < actionCodes[selection].length; i++) {
                if (i == subSelection) {
                    panelSprite1.drawFrame(g, GameCanvas2.screenWidth >> 1, actionY - actionH / 2, 3);
                    g.setColor(0xd8b100);
                } else {
                    panelSprite1.drawFrame(g, GameCanvas2.screenWidth >> 1, actionY - actionH / 2, 4);
                    g.setColor(0x8d8673);
                }
                g.drawString(Messages.actionLabels[actionCodes[selection][i]], actionX,
                        actionY - smallFont.getHeight() / 2, 0);
                String prefix = "";
                if (MainMIDlet.smsPackInfo.chargeLevel == 1) {
                    prefix = "1";
                } else if (MainMIDlet.smsPackInfo.chargeLevel == 2) {
                    prefix = "2";
                }
                if (actionCodes[selection][i] == 0) {
                    g.setColor(0x00ff00);
                    g.drawString(prefix + "\u042e\u0430\u043d\u044c",
                            actionX + panelSprite1.getWidth(0) - 20, actionY - smallFont.getHeight() / 2,
                            Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawString("$" + actionPrices[selection][i],
                            actionX + panelSprite1.getWidth(0) - 20, actionY - smallFont.getHeight() / 2,
                            Graphics.RIGHT | Graphics.TOP);
                }
                actionY += actionH + 5;
            }
        }
        paintSoftKeys(g, smallFont, 0xffffff, "\u0412\u0432\u0435\u0434\u0435\u043d\u0438\u0435",
                "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Fills the whole screen with one colour.
     */
    public final void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }

    /**
     * Switch to another page, remembering the current one
     */
    public final void setScreen(byte next) {
        // Saves the current page and selection for restoreScreen before switching.
        savedScreen = this.screen;
        savedSelection = selection;
        this.screen = next;
        // The selection resets to 0 unless a dialog with type above 4 is open. That keeps the
        // weapon index through the send flow on screens 17 and 24.
        if (dialogType <= 4 || !dialogOpen) {
            selection = 0;
        }
        // Every switch to the main menu starts track 0 when sound is on.
        if (next == 2 && soundOn) {
            soundPlayer.play(0, true);
        }
        // Pages 14, 3 and 22 get a fresh TextRenderer so their text scrolls from the top. Every
        // switch resets TextBox and textBoxId.
        if (next == 14 || next == 3 || next == 22) {
            TextRenderer.reset();
        }
        textBoxId = 0;
        TextBox.reset();
    }

    /**
     * Go back to the page remembered by setScreen
     */
    public final void restoreScreen() {
        // Goes back only one level and does not call setScreen, so no music, text or box state is
        // reset.
        screen = savedScreen;
        selection = savedSelection;
    }
}
