/*
 * Holds one weapon's magazine and reserve, using per-type tables read once from /weapon_config.cfg
 * into static arrays indexed by weapon type. The constructor loads the tables on first use, then
 * fills the magazine from the saved ammo count of SessionState or GameState. A reserve of -1 means
 * unlimited: filling sets the magazine to loadCost without lowering the reserve, and hasReserve
 * stays true.
 */
package unnamed;

public final class WeaponConfig
{
  public byte type;
  public byte loadCost;
  public short upperLimit;
  public byte currentLoad = 0;
  public int reserve = 0;

  public static byte[] perBombLoad;
  public static short[] upperLimits;
  public static short[] loadSpeed;
  public static short[] fireSpace;
  public static byte[] aimType;
  public static byte[] hitType;
  public static short[] attackValue;
  public static short[] buyPrice;
  public static short[] powerLevelNum;
  public static short[][] powerLevelValues;
  public static short[][] powerLevelPrices;
  public static short[] maxBombLimitLevel;
  public static short[] perAddBombLimit;
  public static short[] addBombLimitPrice;
  public static short[] needAddLoadFaster;
  public static short[] addLoadFasterPrice;
  public static short[] supplyBombPrice;
  private static ConfigReader config = null;
  private static boolean loaded = false;

  /**
   * Fills the first magazine out of the saved ammo. Example with loadCost 5: a reserve of 12 gives
   * currentLoad 5 and reserve 7; a reserve of 3 gives currentLoad 3 and reserve 0.
   */
  public WeaponConfig(byte bombType, GameState gameState)
  {
    if (!loaded) {
      loadConfig();
    }
    this.type = bombType;
    this.loadCost = perBombLoad[this.type];
    this.upperLimit = upperLimits[this.type];
    this.reserve = (SessionState.active ? SessionState.ammo[this.type] : GameState.ammo[this.type]);
    if (this.reserve == -1) {
      this.currentLoad = this.loadCost;
    }
    else if (this.reserve >= this.loadCost) {
      this.currentLoad = this.loadCost;
      this.reserve -= this.loadCost;
    }
    else {
      this.currentLoad = (byte)this.reserve;
      this.reserve = 0;
    }
  }

  public final boolean hasReserve()
  {
    return this.reserve != 0;
  }

  public final boolean isEmpty()
  {
    return this.currentLoad == 0;
  }

  /**
   * Same rule as the constructor; when the reserve is short, the magazine takes all of it and the
   * reserve becomes 0.
   */
  public final void reload()
  {
    if (this.reserve == -1) {
      this.currentLoad = this.loadCost;
    }
    else if (this.reserve >= this.loadCost) {
      this.currentLoad = this.loadCost;
      this.reserve -= this.loadCost;
    }
    else {
      this.currentLoad = (byte)this.reserve;
      this.reserve = 0;
    }
  }

  /**
   * config and loaded both guard against a second read; config is nulled afterwards, so only the
   * tables remain.
   */
  public static final void loadConfig()
  {
    if ((config == null) && (!loaded)) {
      config = new ConfigReader("/weapon_config.cfg");
      perBombLoad = config.getByteArray("per_bomb_load");
      upperLimits = config.getShortArray("upper_limit");
      loadSpeed = config.getShortArray("load_speed");
      fireSpace = config.getShortArray("fire_space");
      aimType = config.getByteArray("aim_type");
      hitType = config.getByteArray("hit_type");
      attackValue = config.getShortArray("attack_value");
      buyPrice = config.getShortArray("buy_price");
      powerLevelNum = config.getShortArray("power_level_num");
      // One value row and one price row per entry of power_level_num, read from keys ending in _0,
      // _1 and so on.
      powerLevelValues = new short[powerLevelNum.length][];
      for (int i = 0; i < powerLevelValues.length; i++) {
        powerLevelValues[i] = config.getShortArray("power_level.power_level_value_" + i);
      }
      powerLevelPrices = new short[powerLevelNum.length][];
      for (int i = 0; i < powerLevelPrices.length; i++) {
        powerLevelPrices[i] = config.getShortArray("power_level.power_level_price_" + i);
      }
      maxBombLimitLevel = config.getShortArray("add_bomb_limit_num");
      perAddBombLimit = config.getShortArray("per_add_bomb_limit");
      addBombLimitPrice = config.getShortArray("add_bomb_limit_price");
      needAddLoadFaster = config.getShortArray("need_add_load_faster");
      addLoadFasterPrice = config.getShortArray("add_load_faster_price");
      supplyBombPrice = config.getShortArray("supply_bomb_price");
      config = null;
      loaded = true;
    }
  }
}
