/*
 * Lists two MIDI resource names, each paired by index with its content type.
 */
package unnamed;

public interface SoundConfig {
    
    public static final String midiFiles[] = {
        "menu.mid",
        "game.mid"
    };
    public static final String midiTypes[] = {
        "audio/midi",
        "audio/midi"
    };
}
