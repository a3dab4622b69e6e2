/*
 * Checks the game's data as the code reads it: WeaponConfig's tables after loadConfig, the enemy
 * table and the six scene configs through ConfigReader, the SMS settings from ConfigLoader, and
 * every tune in SoundConfig.midiFiles. The tests press no keys and start no MIDlet; they only read
 * data and compare sizes, so a table edited out of step with another fails here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiSystem;

import org.junit.Test;

/** The configs as the game reads them through ConfigReader, and the tunes. */
public class GameDataTest {

    @Test
    public void weaponConfigHasSevenItemsAndTheirLevels() {
        // Fills the static arrays read below, so it has to come before any of them.
        WeaponConfig.loadConfig();
        assertEquals(7, WeaponConfig.buyPrice.length);
        assertEquals(-1, WeaponConfig.upperLimits[1]);
        for (int i = 0; i < 7; i++) {
            // Level counts include the starting level, so a weapon with powerLevelNum 3 lists two
            // prices and two values, one for each step bought.
            assertEquals(WeaponConfig.powerLevelNum[i] - 1, WeaponConfig.powerLevelPrices[i].length);
            assertEquals(WeaponConfig.powerLevelNum[i] - 1, WeaponConfig.powerLevelValues[i].length);
            assertTrue(WeaponConfig.fireSpace[i] >= 0 && WeaponConfig.supplyBombPrice[i] >= 0);
        }
        assertEquals(7, WeaponConfig.maxBombLimitLevel.length);
        assertEquals(7, WeaponConfig.addLoadFasterPrice.length);
    }

    @Test
    public void scenesNameOnlyKnownEnemiesAndHaveWholeGates() {
        ConfigReader enemies = new ConfigReader("/enemy_config.cfg");
        // The number of enemy kinds is taken from the hp list; each other per-kind list must have
        // that length so any valid kind index works in all of them.
        int kinds = enemies.getShortArray("hp").length;
        String[] keys = {"move_speed", "move_type", "move_time", "attack_value", "money"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(kinds, enemies.getShortArray(keys[i]).length);
        }
        for (int scene = 0; scene <= 5; scene++) {
            ConfigReader config = new ConfigReader("/scene" + scene + "_config.cfg");
            assertTrue(config.getShortArray("role_y").length >= 3);
            assertEquals(config.getShortArray("role_x").length, config.getShortArray("role_y").length);
            assertTrue(config.getShort("barrier_h") > 0);
            int gates = config.getByte("toll_gate_num");
            assertTrue(gates > 0);
            for (int gate = 0; gate < gates; gate++) {
                String prefix = "toll_gate" + gate + ".";
                int batches = config.getByte(prefix + "batch_num");
                // Batches are split on '#' and each batch's kinds and counts on ','; an enemy_type
                // of "0,1#2" gives two batches, the first with two kinds.
                String[] times = StringUtils.split(config.getString(prefix + "enemy_time"), '#');
                String[] types = StringUtils.split(config.getString(prefix + "enemy_type"), '#');
                String[] nums = StringUtils.split(config.getString(prefix + "enemy_num"), '#');
                assertEquals(batches, times.length);
                assertEquals(batches, types.length);
                for (int b = 0; b < batches; b++) {
                    String[] kindsOfBatch = StringUtils.split(types[b], ',');
                    assertEquals(kindsOfBatch.length, StringUtils.split(nums[b], ',').length);
                    for (int k = 0; k < kindsOfBatch.length; k++) {
                        // Each kind a gate names must be an index into the enemy lists, below the
                        // count read from hp.
                        assertTrue(Integer.parseInt(kindsOfBatch[k]) < kinds);
                    }
                }
            }
        }
        assertEquals(4, StringUtils.split(new ConfigReader("/scene5_config.cfg").getString("toll_gate0.enemy_time"), '#').length);
        // a list of blank pieces only has nothing to give
        assertNull(StringUtils.split(" # ", '#'));
    }

    @Test
    public void smsSettingsAndTunesAreThere() throws Exception {
        TextEntry sms = ConfigLoader.getSmsConfig("449", "039", "01", "108", "2");
        assertNotNull(sms.number);
        assertEquals(2, sms.chargeLevel);
        // MidiSystem.getSequence throws on bytes it cannot parse as MIDI, and a tick length above
        // zero means the tune holds events after its start.
        for (int i = 0; i < SoundConfig.midiFiles.length; i++) {
            byte[] tune = Storage.readBytes(SoundConfig.midiFiles[i]);
            assertTrue(MidiSystem.getSequence(new ByteArrayInputStream(tune)).getTickLength() > 0);
        }
    }
}
