/*
 * Holds the saved player progress in static fields behind a lazily created singleton. On the first
 * call, getInstance loads the "CORPSE_DATA" string from Storage and either resets to defaults or
 * parses it; save writes serialize() back. The record is every field followed by '~', with arrays
 * written element by element in a fixed order. serialize, deserialize and the array lengths set in
 * resetState must therefore stay in step. startNewRound resets most values but keeps unlock,
 * payment and score data.
 */
package unnamed;

public final class GameState
{

    /**
     * Created once. The data itself is static, so every caller shares it.
     */
    private static GameState instance = null;
    public static int       level             = 0;
    public static int       lives             = 0;
    public static int       coins             = 0;
    public static int       money             = 0;
    public static int       storyIndex        = 0;
    public static int       stageIndex        = 0;
    public static int       progress          = 0;
    public static int[]     unlocked          = null;
    public static int[]     payCounts         = null;
    public static int       challengeUnlocked = 0;
    public static int       roleUnlocked      = 0;
    public static int       hp                = 0;
    public static int       maxHp             = 0;
    public static int[]     owned             = null;
    public static int[]     armorLeft         = null;
    public static int[]     weaponLevel       = null;
    public static int[]     weaponPower       = null;
    public static int[]     bombLimitLevel    = null;
    public static int[]     ammo              = null;
    public static int[]     installed         = null;
    public static int[]     bombLimit         = null;
    public static int[]     topScores         = null;
    public static int[]     records           = null;
    /**
     * Read cursor into the split tokens, advanced by deserialize and readArray. It is set to 0
     * only in the constructor, so each call continues from where the last one stopped.
     */
    private int index;

    private GameState()
    {
        index = 0;
    }

    public static final GameState getInstance(String s)
    {
        if (instance == null)
        {
            instance = new GameState();
            String s1;
            // With no saved record, defaults are used; otherwise the stored string is parsed.
            if ((s1 = Storage.loadString("CORPSE_DATA", null)) == null)
                instance.resetState();
            else
                instance.deserialize(s1);
        }
        return instance;
    }

    public static final void resetState()
    {
        // Loaded first, because the arrays below copy values from WeaponConfig.
        WeaponConfig.loadConfig();
        level = 0;
        lives = 0;
        coins = 0;
        money = 0;
        storyIndex = 0;
        stageIndex = 0;
        progress = 0;
        // Each call assigns new arrays, so references held elsewhere to the old arrays do not see
        // these defaults.
        unlocked = (new int[] {
            1, 1, 1, 1, 0, 0, 0
        });
        payCounts = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        challengeUnlocked = 0;
        roleUnlocked = 0;
        hp = 3000;
        maxHp = 3000;
        owned = (new int[] {
            1, 1, 0, 0, 0, 0, 0
        });
        armorLeft = (new int[] {
            10, 0, 0, 0, 0, 0, 0
        });
        weaponLevel = (new int[] {
            1, 1, 1, 1, 1, 1, 1
        });
        weaponPower = (new int[7]);
        for (int i = 0; i < weaponPower.length; i++)
        {
            weaponPower[i] = WeaponConfig.attackValue[i];
        }

        bombLimitLevel = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        ammo = (new int[7]);
        for (int i = 0; i < ammo.length; i++)
        {
            ammo[i] = WeaponConfig.upperLimits[i];
        }

        installed = (new int[7]);
        for (int i = 0; i < installed.length; i++)
        {
            // Slots where needAddLoadFaster is 0 get -1; the others start at 0.
            if (WeaponConfig.needAddLoadFaster[i] == 0)
                installed[i] = -1;
            else
                installed[i] = 0;
        }

        // The first two entries stay -1; entries 2 to 6 take their limits from
        // WeaponConfig.upperLimits.
        bombLimit = (new int[] {
            -1, -1, 0, 0, 0, 0, 0
        });
        for (int i = 2; i < bombLimit.length; i++)
            bombLimit[i] = WeaponConfig.upperLimits[i];

        topScores = (new int[] {
            0, 0, 0, 0, 0
        });
        records = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
    }

    /**
     * With level 2 and lives 3, the record starts "2~3~". Every value, including the last, ends in
     * '~', and split drops the empty piece after the final one.
     */
    public final String serialize()
    {
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append(level).append('~');
        stringbuffer.append(lives).append('~');
        stringbuffer.append(coins).append('~');
        stringbuffer.append(money).append('~');
        stringbuffer.append(storyIndex).append('~');
        stringbuffer.append(stageIndex).append('~');
        stringbuffer.append(progress).append('~');
        appendArray(stringbuffer, unlocked);
        appendArray(stringbuffer, payCounts);
        stringbuffer.append(challengeUnlocked).append('~');
        stringbuffer.append(roleUnlocked).append('~');
        stringbuffer.append(hp).append('~');
        stringbuffer.append(maxHp).append('~');
        appendArray(stringbuffer, owned);
        appendArray(stringbuffer, armorLeft);
        appendArray(stringbuffer, weaponLevel);
        appendArray(stringbuffer, weaponPower);
        appendArray(stringbuffer, bombLimitLevel);
        appendArray(stringbuffer, ammo);
        appendArray(stringbuffer, installed);
        appendArray(stringbuffer, bombLimit);
        appendArray(stringbuffer, topScores);
        appendArray(stringbuffer, records);
        return stringbuffer.toString();
    }

    // Reads the values back in the same order serialize() wrote them
    public final void deserialize(String s)
    {
        // resetState runs first because readArray fills existing arrays and takes their lengths
        // from them. A record with too few tokens throws ArrayIndexOutOfBoundsException, and a
        // non-numeric token throws NumberFormatException. Either exception propagates out of
        // getInstance.
        resetState();
        String as[];
        level = Integer.parseInt((as = StringUtils.split(s, '~'))[index++]);
        lives = Integer.parseInt(as[index++]);
        coins = Integer.parseInt(as[index++]);
        money = Integer.parseInt(as[index++]);
        storyIndex = Integer.parseInt(as[index++]);
        stageIndex = Integer.parseInt(as[index++]);
        progress = Integer.parseInt(as[index++]);
        readArray(as, unlocked);
        readArray(as, payCounts);
        challengeUnlocked = Integer.parseInt(as[index++]);
        roleUnlocked = Integer.parseInt(as[index++]);
        hp = Integer.parseInt(as[index++]);
        maxHp = Integer.parseInt(as[index++]);
        readArray(as, owned);
        readArray(as, armorLeft);
        readArray(as, weaponLevel);
        readArray(as, weaponPower);
        readArray(as, bombLimitLevel);
        readArray(as, ammo);
        readArray(as, installed);
        readArray(as, bombLimit);
        readArray(as, topScores);
        readArray(as, records);
    }

    public final void appendArray(StringBuffer stringbuffer, int ai[])
    {
        for (int i = 0; i < ai.length; i++)
            stringbuffer.append(ai[i]).append('~');

    }

    public final void readArray(String as[], int ai[])
    {
        // A null array is skipped and consumes no tokens.
        if (ai != null)
        {
            for (int i = 0; i < ai.length; i++)
                ai[i] = Integer.parseInt(as[index++]);

        }
    }

    public final void save()
    {
        try
        {
            Storage.saveString("CORPSE_DATA", serialize());
            return;
        }
        catch (Exception exception)
        {
            // Save failures are swallowed; the caller gets no signal.
            exception.toString();
        }
    }

    /**
     * Starts over while keeping progress, challengeUnlocked, roleUnlocked, unlocked, payCounts and
     * topScores.
     */
    public final void startNewRound()
    {
        int i = 0;
        // resetState zeroes these fields and assigns fresh arrays, so their values are set aside
        // first.
        int savedProgress = progress;
        int savedChallengeUnlocked = challengeUnlocked;
        int savedRoleUnlocked = roleUnlocked;
        int savedUnlocked[] = new int[unlocked.length];
        for (i = 0; i < savedUnlocked.length; i++)
            savedUnlocked[i] = unlocked[i];

        // The sizes 7 and 5 match the lengths resetState gives payCounts and topScores.
        int savedPayCounts[] = new int[7];
        for (i = 0; i < savedPayCounts.length; i++)
            savedPayCounts[i] = payCounts[i];

        int savedTopScores[] = new int[5];
        for (i = 0; i < savedTopScores.length; i++)
            savedTopScores[i] = topScores[i];

        resetState();
        level = 0;
        progress = savedProgress;
        challengeUnlocked = savedChallengeUnlocked;
        roleUnlocked = savedRoleUnlocked;
        unlocked = savedUnlocked;
        payCounts = savedPayCounts;
        topScores = savedTopScores;
        // The new round is written to storage at once.
        save();
    }
}
