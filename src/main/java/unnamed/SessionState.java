package unnamed;

public final class SessionState
{

    public static boolean isNewGame = false;
    public static int     sessionLevel     = 0;
    public static int     sessionTime      = 0;
    public static int     sessionScore     = 0;
    public static int     sessionLimit     = 0;
    public static int     sessionMaxTime   = 0;
    public static int[]   sessionUpgrades  = null;
    public static int[]   sessionCosts     = null;
    public static int[]   sessionEnabled   = null;
    public static int[]   sessionLevelTimes = null;
    public static int[]   sessionStars     = null;
    public static int[]   sessionScores    = null;
    public static int[]   sessionFlags     = null;
    public static int[]   sessionExtras    = null;



    /**
     * Defaults for a game started from scratch. WeaponConfig is loaded first because the loops
     * below read its tables.
     */
    public static final void setDefaults()
    {
        WeaponConfig.loadConfig();
        isNewGame = true;
        sessionLevel = 0;
        sessionTime = 0;
        sessionScore = 0;
        sessionLimit = 3000;
        sessionMaxTime = 3000;
        sessionUpgrades = (new int[] {
            1, 1, 0, 0, 0, 0, 0
        });
        sessionCosts = (new int[] {
            10, 0, 0, 0, 0, 0, 0
        });
        sessionEnabled = (new int[] {
            1, 1, 1, 1, 1, 1, 1
        });
        sessionLevelTimes = (new int[7]);
        for (int i = 0; i < sessionLevelTimes.length; i++)
        {
            sessionLevelTimes[i] = WeaponConfig.attackValue[i];
        }
        
        sessionStars = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        sessionScores = (new int[7]);
        for (int i = 0; i < sessionScores.length; i++)
        {
            sessionScores[i] = WeaponConfig.upperLimits[i];
        }
        
        sessionFlags = (new int[7]);
        for (int i = 0; i < sessionFlags.length; i++)
        {
            // -1 where needAddLoadFaster is 0; otherwise 0.
            if (WeaponConfig.needAddLoadFaster[i] == 0)
                sessionFlags[i] = -1;
            else
                sessionFlags[i] = 0;
        }
        
        // This array has seven slots, and the first two start at -1.
        sessionExtras = (new int[] {
            -1, -1, 0, 0, 0, 0, 0
        });
    }
}
