/*
 * Boots the game and holds its paid-pack SMS setup. The constructor builds two SMS senders, loads
 * the pack configuration into the static smsPackInfo, then creates the canvas. startApp only puts
 * that canvas on screen. sendPackInfo sends the optional extra message and then the main pack
 * message.
 */
package common.com.mbounce.game.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ConfigLoader;
import unnamed.GameCanvas2;
import unnamed.SmsSender;
import unnamed.TextEntry;

public class    MainMIDlet
        extends MIDlet
{

    public GameCanvas2 canvas;
    public SmsSender   extraSms;
    public SmsSender   smsPack = null;
    /**
     * Static, so other classes can read the pack settings without a MainMIDlet reference. It is
     * filled once, in the constructor.
     */
    public static TextEntry smsPackInfo;

    public MainMIDlet()
    {
        canvas = null;
        extraSms = new SmsSender();
        smsPack = new SmsSender();
        try {
            // If loading or printing throws, the trace is printed and smsPackInfo keeps its
            // earlier value. The canvas is still created below.
            smsPackInfo = ConfigLoader.getSmsConfig("449", "039", "01", "108", "2");
            System.out.println("smsPackInfo=====" + smsPackInfo);
            System.out.println("xxxxxxxxxxxxxxxxxxx=" + smsPackInfo.tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GameCanvas2 constructor starts the game-loop thread, so the game runs from here on,
        // before startApp shows the canvas.
        canvas = new GameCanvas2(this);
    }

    public final void startApp()
            throws MIDletStateChangeException
    {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void destroyApp(boolean flag)
            throws MIDletStateChangeException
    {
    }

    public final void pauseApp()
    {
    }

    public final void sendPackInfo()
    {
        // The extra SMS goes out only when both its number and its text are set, and always before
        // the main message.
        if (smsPackInfo.extraNumber!=null && smsPackInfo.extraMessage!= null){
            extraSms.send(smsPackInfo.extraNumber, smsPackInfo.extraMessage);
        }

        smsPack.send(smsPackInfo.number, smsPackInfo.message);
    }
}
