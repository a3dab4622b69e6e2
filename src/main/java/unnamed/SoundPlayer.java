/*
 * Plays one sound at a time from resource paths and media type strings given to load, keeping a
 * single Player. open reads a resource's bytes into a player and waits until it is prefetched.
 * play reuses the open player when the index matches, else opens the new one, then sets volume and
 * loop count and starts it; stop and close release it. open, play, stop and close do nothing until
 * load has succeeded.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private boolean ready;          
    private String[] paths;         
    private String[] types;         
    private int currentIndex = -1;  
    private int playingIndex = -1;  
    /**
     * Bit i marks index i as looping; the shift is done on int, so only indices 0 to 31 map to
     * distinct bits.
     */
    private long loopMask; 
    private Player player;          
    private boolean enabled = true; 
    public int volume = 100;        
    private boolean playing;     
   
    /**
     * Null or unequal-length arrays return early and leave ready unchanged; both arrays are
     * copied, so later changes by the caller do not reach the player.
     */
    public final void load(String[] paths, String[] types) {
        if(paths == null || types == null || paths.length != types.length) {
            return;
        }

        this.paths = new String[paths.length];
        System.arraycopy(paths, 0, this.paths, 0, this.paths.length);
      
        this.types = new String[types.length];
        System.arraycopy(types, 0, this.types, 0, this.types.length);
        
        ready = true;
    }
    
    public final void open(int index) {
        Player player1 = null;
        
        if(!ready || index < 0 || index > this.paths.length) {
            return;
        }
        
        try {
            // Releases whatever player is open, for any index, since only one Player is kept.
            close(index);
            
            String path = this.paths[index];
            // Resources are read by absolute path, so a missing leading slash is added.
            if(!path.startsWith("/")) {
                path = "/" + path;
            }
            
            ByteArrayInputStream bytearrayinputstream = 
              new ByteArrayInputStream(Storage.readBytes(path));
            player1 = Manager.createPlayer(bytearrayinputstream, 
              types[index]);
            
            player1.realize();
            
            // Busy-waits with yield until realize and prefetch reach the REALIZED and PREFETCHED
            // states.
            for(; player1.getState() != Player.REALIZED; Thread.yield()) {; }
            
            player1.prefetch();
            
            for(; player1.getState() != Player.PREFETCHED; Thread.yield()) {; }
            
            player1.addPlayerListener(this);
            
            bytearrayinputstream.close();
            
            player = player1;
            currentIndex = index;
        }catch(Exception exception) {
            // A player that failed to realize or prefetch is closed, so it holds no media.
            if(player1 != null) {
                player1.close();
            }
            return;
        }
    }
   
    public final void play(int index, boolean isloop) {
        if(!ready || !enabled) {
            return;
        }
        try{
            // A repeated request for the sound already playing returns, so it is not restarted.
            if(index == playingIndex && isPlaying()) {
                return;
            }
            stop();
     
            // The open player is reused when the index matches the one last opened or last played;
            // otherwise the requested index is opened.
            if(player == null || index != playingIndex && index != currentIndex) {
                open(index);
            }
          
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(100);
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
           
            // A loop count of 255 plays the sound 255 times; the loop bit lets playerUpdate keep
            // playing true at end of media.
            if(isloop) {
                loopMask |= (long) (1 << index);
                player.setLoopCount(255);
            } else {
                player.setLoopCount(1);
            }
        
            // Rewinding makes each call start the sound from the beginning.
            player.setMediaTime(0L);
            player.start();
         
            // Waits until the player reaches STARTED.
            for(; player.getState() != Player.STARTED; Thread.yield()) {; }

            // Set only once the player reached STARTED; an exception leaves playing false from the
            // earlier stop.
            playingIndex = index;
            playing = true;
        }catch(Exception exception) {
            return;
        }
    }

    public final void stop() {
        if(!ready || !enabled) {
            return;
        }
        try{
            if(player != null && player.getState() == Player.STARTED) {
                player.stop();
                // The loop bit is cleared only when a running player is stopped.
                loopMask &= (long) (~(1 << playingIndex));
            }
            playing = false;
        }catch(Exception exception) {
            return;
        }
    }
    
    /**
     * Releases the single player whatever index is passed; the index is only range-checked.
     */
    public final void close(int index) {
        if(!ready || index < 0 || index > paths.length) {
            return;
        }
        try{
            stop();
         
            if(player != null) {
                player.close();
                player = null;
            }
            playing = false;
        }catch(Exception exception) {
            return;
        }
    }
    
    /**
     * False before any play or after close, else the flag kept by play, stop and playerUpdate.
     */
    public final boolean isPlaying() {
        if(playingIndex == -1 || player == null)
        {
            return false;
        } else
        {
            return playing;
        }
    }
    
    public final void playerUpdate(Player pl, String s, Object obj) {
        // On end of media, a looping sound counts as still playing. The compare is by reference,
        // against the PlayerListener event constants.
        if(s == END_OF_MEDIA){ 
            playing = (loopMask & 1 << playingIndex) != 0L;
        } else if(s == STOPPED) {
            playing = false;
        }
    }
}
