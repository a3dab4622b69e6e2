package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Vector;

import org.junit.Test;

/** A stage's waves: batches start by the scene's times, and spawners send out a zombie every 15 s. */
public class WaveTimingTest {

    @Test
    public void batchesStartOnTimeAndSpawnersSpawn() {
        startToMainMenu();
        // past the first run and its tutorials, at gate 2 of stage 0 (a spawner in batch 0)
        GameState.level = 1;
        GameState.lives = 1;
        GameState.records[0] = 1;
        GameState.records[1] = 1;
        GameState.stageIndex = 2;
        campaignToStage();
        long start = stage().startTime;
        assertEquals(0, stage().progress);
        waitFor(new Condition() { public boolean holds() { return stage().progress == 1; } });
        // Times are in seconds; the batch must start no sooner than its time and within 2 s of it.
        long batchDelay = Scene.enemyTime[2][1] * 1000L;
        assertTrue(System.currentTimeMillis() - start >= batchDelay);
        assertTrue(System.currentTimeMillis() - start < batchDelay + 2000);
        // Taken as a final value so the condition can compare against the count before the
        // spawner's next zombie.
        final int zombies = zombies();
        waitFor(new Condition() { public boolean holds() { return zombies() > zombies; } });
        // The spawner's first zombie comes no sooner than 15 s after the stage started.
        assertTrue(System.currentTimeMillis() - start >= 15000);
    }

    /** Zombies of kind 3, the kind that spawners send out. */
    private static int zombies() {
        int count = 0;
        Vector[] lanes = stage().lanes;
        for (int i = 0; i < lanes.length; i++) {
            for (int j = 0; j < lanes[i].size(); j++) {
                Enemy enemy = (Enemy) lanes[i].elementAt(j);
                if (enemy.kind == 3) {
                    count++;
                }
            }
        }
        return count;
    }
}
