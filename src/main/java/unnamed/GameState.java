package unnamed;

/**
 * Progress that persists across runs. It is held in static fields and stored under the
 * "CORPSE_DATA" key as one '~'-separated string.
 */
public final class GameState
{

    private static GameState instance = null;
    public static int       level             = 0;
    public static int       lives             = 0;
    public static int       coins             = 0;
    public static int       money             = 0;
    public static int       retries           = 0;
    public static int       timeBonus         = 0;
    public static int       progress          = 0;
    public static int[]     unlocked          = null;
    public static int[]     payCounts         = null;
    public static int       bestScore         = 0;
    public static int       bestTime          = 0;
    public static int       timeLimit         = 0;
    public static int       maxTime           = 0;
    public static int[]     upgrades          = null;
    public static int[]     costs             = null;
    public static int[]     weaponLevel       = null;
    public static int[]     startLevels       = null;
    public static int[]     levelStars        = null;
    public static int[]     levelScores       = null;
    public static int[]     levelTimes        = null;
    public static int[]     levelFlags        = null;
    public static int[]     extras            = null;
    public static int[]     records           = null;
    private int index;

    private GameState()
    {
        index = 0;
    }

    /**
     * Builds the instance once. Saved data is restored if present; otherwise the defaults are set.
     */
    public static final GameState getInstance(String s)
    {
        if (instance == null)
        {
            instance = new GameState();
            String s1;
            if ((s1 = Storage.loadString("CORPSE_DATA", null)) == null)
                instance.resetState();
            else
                instance.deserialize(s1);
        }
        return instance;
    }

    /**
     * WeaponConfig is loaded first because the per-slot arrays below copy from its tables.
     */
    public static final void resetState()
    {
        WeaponConfig.loadConfig();
        level = 0;
        lives = 0;
        coins = 0;
        money = 0;
        retries = 0;
        timeBonus = 0;
        progress = 0;
        unlocked = (new int[] {
            1, 1, 1, 1, 0, 0, 0
        });
        payCounts = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        bestScore = 0;
        bestTime = 0;
        timeLimit = 3000;
        maxTime = 3000;
        upgrades = (new int[] {
            1, 1, 0, 0, 0, 0, 0
        });
        costs = (new int[] {
            10, 0, 0, 0, 0, 0, 0
        });
        weaponLevel = (new int[] {
            1, 1, 1, 1, 1, 1, 1
        });
        startLevels = (new int[7]);
        for (int i = 0; i < startLevels.length; i++)
        {
            startLevels[i] = WeaponConfig.attackValue[i];
        }

        levelStars = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        levelScores = (new int[7]);
        for (int i = 0; i < levelScores.length; i++)
        {
            levelScores[i] = WeaponConfig.upperLimits[i];
        }

        levelTimes = (new int[7]);
        for (int i = 0; i < levelTimes.length; i++)
        {
            // -1 marks slots whose needAddLoadFaster entry is 0. The others start at 0.
            if (WeaponConfig.needAddLoadFaster[i] == 0)
                levelTimes[i] = -1;
            else
                levelTimes[i] = 0;
        }

        levelFlags = (new int[] {
            -1, -1, 0, 0, 0, 0, 0
        });
        // The first two slots keep -1; slots from 2 up take their upper limits.
        for (int i = 2; i < levelFlags.length; i++)
            levelFlags[i] = WeaponConfig.upperLimits[i];

        extras = (new int[] {
            0, 0, 0, 0, 0
        });
        records = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
    }

    /**
     * Every value, array entries included, is followed by '~'. For level 3 and lives 2 the string
     * starts "3~2~". The order here must match deserialize exactly.
     */
    public final String serialize()
    {
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(level).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(lives).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(coins).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(money).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(retries).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(timeBonus).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(progress).append('~').toString());
        appendArray(stringbuffer, unlocked);
        appendArray(stringbuffer, payCounts);
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(bestScore).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(bestTime).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(timeLimit).append('~').toString());
        stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                .append(maxTime).append('~').toString());
        appendArray(stringbuffer, upgrades);
        appendArray(stringbuffer, costs);
        appendArray(stringbuffer, weaponLevel);
        appendArray(stringbuffer, startLevels);
        appendArray(stringbuffer, levelStars);
        appendArray(stringbuffer, levelScores);
        appendArray(stringbuffer, levelTimes);
        appendArray(stringbuffer, levelFlags);
        appendArray(stringbuffer, extras);
        appendArray(stringbuffer, records);
        return stringbuffer.toString();
    }

    // Reads the values back in the same order serialize() wrote them
    public final void deserialize(String s)
    {
        // Reset first so every array exists at its default length. readArray relies on those
        // lengths to know how many fields to consume.
        resetState();
        String as[];
        level = Integer.parseInt((as = StringUtils.split(s, '~'))[index++]);
        lives = Integer.parseInt(as[index++]);
        coins = Integer.parseInt(as[index++]);
        money = Integer.parseInt(as[index++]);
        retries = Integer.parseInt(as[index++]);
        timeBonus = Integer.parseInt(as[index++]);
        progress = Integer.parseInt(as[index++]);
        readArray(as, unlocked);
        readArray(as, payCounts);
        bestScore = Integer.parseInt(as[index++]);
        bestTime = Integer.parseInt(as[index++]);
        timeLimit = Integer.parseInt(as[index++]);
        maxTime = Integer.parseInt(as[index++]);
        readArray(as, upgrades);
        readArray(as, costs);
        readArray(as, weaponLevel);
        readArray(as, startLevels);
        readArray(as, levelStars);
        readArray(as, levelScores);
        readArray(as, levelTimes);
        readArray(as, levelFlags);
        readArray(as, extras);
        readArray(as, records);
    }

    public final void appendArray(StringBuffer stringbuffer, int ai[])
    {
        for (int i = 0; i < ai.length; i++)
            stringbuffer.append((new StringBuffer(String.valueOf(String.valueOf(""))))
                    .append(ai[i]).append('~').toString());

    }

    /**
     * Overwrites the array in place and takes exactly ai.length fields, advancing the shared
     * index.
     */
    public final void readArray(String as[], int ai[])
    {
        if (ai != null)
        {
            for (int i = 0; i < ai.length; i++)
                ai[i] = Integer.parseInt(as[index++]);

        }
    }

    /**
     * A failed write is swallowed, so the stored copy keeps its previous contents.
     */
    public final void save()
    {
        try
        {
            Storage.saveString("CORPSE_DATA", serialize());
            return;
        }
        catch (Exception exception)
        {
            exception.toString();
        }
    }

    /**
     * Starts over while keeping progress, best score, best time, unlocked, payCounts and extras.
     */
    public final void startNewRound()
    {
        int i = 0;
        int j = progress;
        int k = bestScore;
        int l = bestTime;
        // These are copied before resetState, which replaces every array with a fresh default.
        int ai[] = new int[unlocked.length];
        for (i = 0; i < ai.length; i++)
            ai[i] = unlocked[i];

        int ai1[] = new int[7];
        for (i = 0; i < ai1.length; i++)
            ai1[i] = payCounts[i];

        int ai2[] = new int[5];
        for (i = 0; i < ai2.length; i++)
            ai2[i] = extras[i];

        resetState();
        level = 0;
        progress = j;
        bestScore = k;
        bestTime = l;
        unlocked = ai;
        payCounts = ai1;
        extras = ai2;
        save();
    }
}
