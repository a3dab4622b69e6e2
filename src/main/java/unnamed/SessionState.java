/*
 * Holds a second, unsaved set of player stats for a separate session. setDefaults marks the
 * session active and fills the same defaults GameState.resetState uses. While active is true,
 * GameCanvas2 builds a mode-4 stage from stageIndex and takes the player's energy from maxHp.
 */
package unnamed;

public final class SessionState
{

    /**
     * Set true only by setDefaults; nothing in this class clears it.
     */
    public static boolean active            = false;
    public static int     money             = 0;
    public static int     points            = 0;
    public static int     stageIndex        = 0;
    public static int     hp                = 0;
    public static int     maxHp             = 0;
    public static int[]   owned             = null;
    public static int[]   armorLeft         = null;
    public static int[]   weaponLevel       = null;
    public static int[]   weaponPower       = null;
    public static int[]   bombLimitLevel    = null;
    public static int[]   ammo              = null;
    public static int[]   installed         = null;
    public static int[]   bombLimit         = null;



    public static final void setDefaults()
    {
        // Loaded first, because the arrays below copy values from WeaponConfig.
        WeaponConfig.loadConfig();
        active = true;
        money = 0;
        points = 0;
        stageIndex = 0;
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
            if (WeaponConfig.needAddLoadFaster[i] == 0)
                installed[i] = -1;
            else
                installed[i] = 0;
        }
        
        // Unlike GameState.resetState, entries 2 to 6 stay 0 here instead of taking upperLimits
        // values.
        bombLimit = (new int[] {
            -1, -1, 0, 0, 0, 0, 0
        });
    }
}
